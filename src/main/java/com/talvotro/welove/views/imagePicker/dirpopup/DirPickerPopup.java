/*
 * Shows a focusable popup holding a vertical list of photo directories and reports the tapped
 * directory's name to a DirSelectListener. The constructor inflates the layout, sets it as the
 * content and then builds the list, whose adapter receives the shared click listener. After the
 * adapter's data changes, callers refresh the rows through notifyDataChanged.
 */
package com.talvotro.welove.views.imagePicker.dirpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.views.imagePicker.adapter.PhotoDirAdapter;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

public class DirPickerPopup extends PopupWindow {

    private Context context;
    private DirSelectListener listener;
    private View contentView;

    private PhotoDirAdapter adapter;
    private RecyclerView dirList;

    public interface DirSelectListener {
        void onDirSelected(String dirName);
    }

    public DirPickerPopup(int width, int height, DirSelectListener listener) {
        super(width, height);
        this.context = AppContextHolder.getInstance().getContext();
        this.listener = listener;

        // Focus lets the popup receive key events such as back, and PopupWindow needs a non-null
        // background before it reacts to touches outside its bounds.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        contentView = LayoutInflater.from(context).inflate(R.layout.ab_imagepick_list_dir,null);

        setContentView(contentView);


        initDirList();

    }

    private void initDirList(){
        dirList = (RecyclerView) contentView.findViewById(R.id.ab_imagepicker_dir_list);
        dirList.setLayoutManager(new LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false));
        dirList.addItemDecoration(new DividerItemDecoration2(context,0,2, Color.parseColor("#e9e5d9")));
        // itemClickListener is set by a field initializer, which runs before the constructor body
        // that calls initDirList, so it is already non-null here.
        adapter = new PhotoDirAdapter(context,itemClickListener);
        RecyclerView.ItemAnimator itemAnimator = dirList.getItemAnimator();
        // Turns off the change animation so refreshed rows redraw in place.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        dirList.setAdapter(adapter);
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects each row view to carry its directory name as a String tag under
            // R.id.pick_dir_name. The listener is called without a null check, so it must be
            // non-null.
            String dirName = (String) view.getTag(R.id.pick_dir_name);
            listener.onDirSelected(dirName);
        }
    };

    /**
     * notify change
     */
    public void notifyDataChanged(){
        PhotoDirAdapter localAdapter = this.adapter;
        if(localAdapter != null){
            localAdapter.notifyDataSetChanged();
        }
    }
}
