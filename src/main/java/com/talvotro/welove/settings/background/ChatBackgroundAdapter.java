/*
 * Shows a fixed grid of 27 chat background thumbnails. Each list position is also the id of the
 * ChatBackgroundItem that is looked up in the shared ChatBackgroundManager, so loadBackgrounds
 * must have filled the manager before any bind. Each bind picks the overlays from the item's
 * state. Position 0 may swap its drawable for a cropped image read from disk. Click handlers are
 * cached per position in ChangeBgActivity, so one handler per position lives across rebinds and is
 * given the views currently shown.
 */
package com.talvotro.welove.settings.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.settings.actions.ChangeBackgroundHandler;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.loading.CommonProgressBar;

public class ChatBackgroundAdapter extends RecyclerView.Adapter<ChatBackgroundAdapter.BackgroundViewHolder> {

	/**
	 * Supplies the context for inflation and owns the per-position handler cache that bindHolder
	 * reads and fills.
	 */
	private ChangeBgActivity activity;

	public ChatBackgroundAdapter(ChangeBgActivity activity) {
		this.activity = activity;
	}

	public ChangeBgActivity getChangeBgActivity(){
		return activity;
	}

	public FragmentActivity getActivity() {
		return this.activity;
	}

	@Override
	public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public BackgroundViewHolder createHolder(ViewGroup viewGroup, int i) {
		return new BackgroundViewHolder(LayoutInflater.from(activity).inflate(R.layout.change_bg_item, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(BackgroundViewHolder viewHolder, int i) {
		bindHolder(viewHolder, i);
	}

	@Override
	public int getItemCount() {
		// Matches the 27 items that loadBackgrounds registers, whose ids run 0 to 26, so every
		// position finds an item by id.
		return 27;
	}

	public void bindHolder(BackgroundViewHolder viewHolder, int i){
		// The adapter position is used as the item id (not the manager's map key); findById scans
		// the map values for it.
		ChatBackgroundItem item = ChatBackgroundManager.getInstance().findById(i);

		// 此处防止循环复用
		viewHolder.setIsRecyclable(false);
		viewHolder.thumb.setImageResource(item.getResId());

		// DOWNLOADED hides the download overlay and the flag; USING hides the overlay and shows
		// the flag; any other state shows the overlay with the icon, hides the progress bar and
		// removes the flag.
		if (item.getState() == ChatBackgroundItem.STATE_DOWNLOADED) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.flagView.setVisibility(View.INVISIBLE);
		} else if (item.getState() == ChatBackgroundItem.STATE_USING) {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.flagView.setVisibility(View.VISIBLE);
		} else {
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.flagView.setVisibility(View.GONE);
		}
        // For position 0 only, the image file stored for id 0, when it exists, replaces the
        // drawable set above with a square crop 91 dp on each side.
        if (i == 0) {
            if (ChatBackgroundManager.getInstance().isDownloaded(getActivity(),0)) {
                String path = BackgroundImageHelper.getBackgroundFile(getActivity(), 0).getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                int width = DensityUtil.dip2px(91.0F);
                bitmap = BackgroundImageHelper.centerCrop(bitmap, width, width);
                viewHolder.thumb.setImageBitmap(bitmap);
            }
        }

		// The first bind of a position creates a handler and stores it in the activity. Later
		// binds reuse it and pass the freshly bound views through updateHolder, so the handler
		// works on what is on screen now.
		if(activity.getListener(i) == null) {
			ChangeBackgroundHandler handler = new ChangeBackgroundHandler(activity, this, i, viewHolder.downloadLayout, viewHolder.progressBar, viewHolder.downloadIcon, viewHolder.layout);
            viewHolder.layout.setOnClickListener(handler);
			activity.setListener(i, handler);
		} else {
			ChangeBackgroundHandler handler = activity.getListener(i);
			handler.updateHolder(viewHolder.downloadLayout, viewHolder.progressBar, viewHolder.downloadIcon, viewHolder.layout);
            viewHolder.layout.setOnClickListener(handler);
		}
	}

	/**
	 * Caches the views of one change_bg_item row; the adapter reads these fields directly.
	 */
	class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView thumb;
        public RelativeLayout downloadLayout;
        public CommonProgressBar progressBar;
        public ImageView downloadIcon;
        public ImageView flagView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.ab_theme_bg_layout);
            thumb = itemView.findViewById(R.id.ab_theme_bg_thumb);
            downloadLayout = itemView.findViewById(R.id.ab_bg_download_layout);
            progressBar = itemView.findViewById(R.id.ab_bg_progress);
            downloadIcon = itemView.findViewById(R.id.ab_bg_download);
            flagView = itemView.findViewById(R.id.ab_theme_bg_flag);
        }
    }
}
