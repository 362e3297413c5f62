/*
 * Binds video messages. A bind returns early when the row already carries the same preview URL
 * list. Otherwise it registers the whole holder with the ChatActionListener under the feed's
 * client id and switches between an upload-progress overlay and a play button according to the
 * send state. It then loads a preview image and prints the rounded duration. The holder exposes
 * its progress bar, progress text, mask and play button publicly, so code holding the registered
 * holder can update them outside a bind.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;

import java.util.List;

/**
 * {@link BaseProvider} for {@link Video}
 */

public class VideoViewProvider extends BaseProvider<Video, VideoViewProvider.ViewHolder> {


    public VideoViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_video, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, Video item, int position, FeedBasic feedBasic) {

        Object url = holder.itemView.getTag(R.id.chat_video_provider_url);
        // An equal URL list on the row's tag skips the whole bind, including registration,
        // progress and duration updates.
        if (url != null && ((List<String>) url).equals(item.getPreviewUrls())) {
            return;
        }

        Object cid = holder.itemView.getTag(R.id.chat_video_provider_cid);
        // A row recycled from another client id drops that id's holder entry before this feed
        // registers the holder.
        if (cid != null) {
            String oldCid = (String) cid;
            if (!oldCid.equals(feedBasic.getClientId())) {
                if (actionListener != null) {
                    actionListener.removeVideoHolder(oldCid);
                }
            }
        }
        if (actionListener != null) {
            actionListener.putVideoHolder(feedBasic.getClientId(), holder);
        }

        // show progress
        Object object = holder.progresstv.getTag(R.id.chat_video_upload_progress);
        Integer progress = 0;
        if (object != null) {
            progress = (Integer) object;
        }
        // send state 0: still uploading
        if (feedBasic.getSendState() == 0) {
            String per = String.valueOf(progress);

            holder.progresstv.setText(per + "%");

            holder.progressbar.setVisibility(View.VISIBLE);
            holder.progresstv.setVisibility(View.VISIBLE);
            holder.mask.setVisibility(View.VISIBLE);
            holder.playBtn.setVisibility(View.GONE);
        } else {
            holder.progresstv.setText("");
            holder.progressbar.setVisibility(View.GONE);
            holder.progresstv.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.playBtn.setVisibility(View.VISIBLE);
            // Clearing the stored progress stops a finished video's value from reappearing when
            // this holder later shows a video that is still uploading.
            holder.progresstv.setTag(R.id.chat_video_upload_progress, 0);
        }

        // Falls back to the local preview path when there is no non-empty URL list.
        String previewUrl = item.getPreviewUrls() != null && item.getPreviewUrls().size() > 0 ?
                item.getPreviewUrls().get(0) : item.getPreviewPath();
        ImageLoader.getInstance().load(previewUrl)
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder)
                .into(holder.preview);

        // Adding 0.5 before truncating rounds a non-negative duration to the nearest second: 7.6
        // becomes 8 and prints as 00:08 followed by two spaces. The minutes field is always 00.
        int duration = (int) (item.getDuration() + 0.5);
        holder.duration.setText(String.format("00:%02d  ", duration));
    }

    public static class ViewHolder extends ChatItemViewHolder {
        @BindView(R.id.preview)
        ImageView preview;
        @BindView(R.id.progressbar)
        public ProgressBar progressbar;
        @BindView(R.id.progresstv)
        public TextView progresstv;
        @BindView(R.id.mask)
        public View mask;
        @BindView(R.id.play_btn)
        public ImageView playBtn;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.background)
        CardView background;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
