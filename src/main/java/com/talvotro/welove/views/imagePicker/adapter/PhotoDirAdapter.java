/*
 * Lists photo folders, one row per name in the ImageListEvent's dirNames. Each row shows a cover,
 * the folder's photo count and a radio mark for the folder that PhotoDataManager reports as
 * selected. The folder list and the name-to-paths map are both read from the PhotoDataManager
 * singleton once, in the constructor. Each row carries its folder name in a tag, so the single
 * click listener passed in can tell which folder was tapped.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;
import com.talvotro.welove.views.imagePicker.model.ImageListEvent;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;

import java.util.List;

public class PhotoDirAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ImageListEvent dirList;
    private DirPhotoMap dirData;

    private View.OnClickListener clickListener;

    public PhotoDirAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        dirData = PhotoDataManager.getInstance(context).getDirPhotoMap();
        dirList = PhotoDataManager.getInstance(this.context).getImageListEvent();

        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.pick_item_list_layout, viewGroup, false);
        PhotoDirViewHolder viewHolder = new PhotoDirViewHolder(view);
        // One listener serves every row and is attached at creation; bind supplies the per-row
        // folder name through the tag.
        viewHolder.itemView.setOnClickListener(clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // With no folder list, getItemCount returns 0, so binding never reaches a null list.
        if (dirList != null) {
            String dirName = dirList.dirNames.get(i);
            List<String> paths = dirData.dirPhotos.get(dirName);
            ((PhotoDirViewHolder)  viewHolder).bind(dirName, paths);
        }
    }

    @Override
    public int getItemCount() {
        return dirList != null ? dirList.dirNames.size() : 0;
    }

    private class PhotoDirViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView, chooseIcon;
        private TextView dirNameView, photoSizeView;

        PhotoDirViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            chooseIcon = itemView.findViewById(R.id.dir_item_choose);
            dirNameView = itemView.findViewById(R.id.tv_dir_name);
            photoSizeView = itemView.findViewById(R.id.tv_photo_size);
        }

        void bind(String dirName, List<String> paths) {
            // The literal name "All Photos" is shown with the localized pick_all_photo label; any
            // other name is shown as it is.
            if (dirName.equals("All Photos")) {
                dirNameView.setText(ResourceUtil.getStr(R.string.pick_all_photo));
            } else {
                dirNameView.setText(dirName);
            }

            // The count goes into the pick_photo_size format as a string. The cover is the
            // folder's first path, so each folder's list must be non-empty.
            photoSizeView.setText(String.format(context.getString(R.string.pick_photo_size), paths.size()+""));

            ImageManager.getInstance().load("file://"+paths.get(0), coverView);

            // The selected folder is read at bind time, so notifying the adapter after the
            // selection changes moves the radio mark.
            if (dirName.equals(PhotoDataManager.getInstance(context).getSelectedDirName())) {
                chooseIcon.setImageResource(R.drawable.icon_radio_selected);
            } else {
                chooseIcon.setImageResource(R.drawable.icon_radio_default);
            }

            itemView.setTag(R.id.pick_dir_name, dirName);
        }
    }

}
