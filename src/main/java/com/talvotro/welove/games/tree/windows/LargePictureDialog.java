/*
 * Shows a full-size preview of a shop accessory in an Android dialog. It reads the image from a
 * local cache file when one exists and loads it from the network otherwise. setGoodsId must be
 * called before the dialog is shown, because onCreateDialog unboxes goodsId to look up the
 * accessory. It then finds the preview entry in PreviewImageRegistry by the accessory's preview
 * name plus ".png". The progress bar is visible only while a remote load is pending, and touches
 * outside the dialog do not dismiss it, while the exit button does.
 */
package com.talvotro.welove.games.tree.windows;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.ButtonClickable;
import com.talvotro.welove.games.tree.data.PreviewImageInfo;
import com.talvotro.welove.games.tree.data.PreviewImageRegistry;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargePictureDialog extends DialogFragment {
    private Integer goodsId;
    private ProgressBar progressBar;

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog returned by super is discarded; a new Dialog with the magic house style and
        // layout is built instead.
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new Dialog(getActivity(), R.style.MagichouseDialog);
        dialog.setContentView(R.layout.game_tree_magic_house_show_large_picture);

        ImageButton magichouseExit = (ImageButton) dialog.findViewById(R.id.magichouse_exit);
        ImageView magichouseGoodsPreview = (ImageView) dialog.findViewById(R.id.magichouse_goods_preview);
        ImageView magichouseShowLargePicture = (ImageView) dialog.findViewById(R.id.magichouse_show_large_picture);
        progressBar = (ProgressBar) dialog.findViewById(R.id.magichouse_show_large_picture_progress);

        ButtonClickable buttonClickable = new ButtonClickable(getActivity());
        // The exit button gets a state-list background built from the named images, and the
        // preview frame gets a file drawable from the tree cache.
        magichouseExit.setBackgroundDrawable(buttonClickable.createStateListDrawable("magichouse_exit", "magichouse_exit_press", "magichouse_exit_press"));
        magichouseGoodsPreview.setBackgroundDrawable(DiskUtil.getFileDrawable(getActivity(), "tree", "magichouse_goods_preview", "_png"));

        String accessoryName = TreeAccessoryManager.getInstance().getAccessoryById(goodsId.intValue()).getPreviewImg();
        // The registry key is the preview name with ".png" appended; e.g. a preview name of "hat"
        // is looked up as "hat.png".
        PreviewImageInfo previewImageInfo = PreviewImageRegistry.getInstance().getPreviews().get(accessoryName + ".png");

        // the cached file name uses '_' in place of '.'
        String filePath = previewImageInfo.getPath().replace('.', '_');
        // Every '.' in the path is replaced, including any in directory names; e.g.
        // "/data/tree/hat.png" becomes "/data/tree/hat_png".
        File file = new File(filePath);
        if (file.exists()) {
            progressBar.setVisibility(View.GONE);
            // Cached branch: the progress bar is hidden at once and the image is read by accessory
            // name with the "_png" suffix.
            magichouseShowLargePicture.setBackgroundDrawable(DiskUtil.getFileDrawable(getActivity(), "tree", accessoryName, "_png"));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            List<String> urlList = new ArrayList<String>();
            urlList.add(previewImageInfo.getUrl());
            String otherUrls = previewImageInfo.getBackupUrls();
            if(!TextUtils.isEmpty(otherUrls)){
                String [] urls = otherUrls.split(",");
                for(String url : urls){
                    urlList.add(url.trim());
                }
            }

            // Only the primary URL is passed to the loader; the placeholder colour shows while the
            // image is pending and again if it fails.
            ImageLoader
                    .getInstance()
                    .load(previewImageInfo.getUrl())
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false leaves the loader to apply its error drawable or the
                            // loaded image to the view as usual; this callback only hides the
                            // spinner.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(magichouseShowLargePicture);
        }

        if (magichouseExit != null) {
            magichouseExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            magichouseExit.requestFocus();
        }
        // Only the exit button's click dismisses through touch, because touches outside the dialog
        // are ignored.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


}
