/*
 * Binds photo messages. Each bind registers the holder's ProgressImageView with the
 * ChatActionListener under the feed's client id and sizes the bubble from the photo's own width
 * and height. It then shows or clears upload progress according to the send state, and loads the
 * first preview URL masked to a left or right bubble. The client id is kept as a tag on the row,
 * so a recycled row can drop its registration for the feed it showed before. applySizeToLayout and
 * bindPhotoImage use the same sizing rule, so the container and the loaded bitmap line up only
 * while both stay in step.
 */
package com.talvotro.welove.chat.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.provider.base.ChatItemViewHolder;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.widget.image.ProgressImageView;

public class PhotoViewProvider extends BaseProvider<Photo, PhotoViewProvider.ViewHolder> {

    public PhotoViewProvider(ChatActionListener actionListener) {
        super(actionListener);
    }

    @Override
    protected ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_photo, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Photo item, int position, FeedBasic feedBasic) {
        // the recycled view may still be tied to another feed
        Object cid = holder.itemView.getTag(R.id.chat_photo_provider_cid);
        // If the row last showed a different client id, that id is unregistered, so the listener
        // no longer maps it to a view that now shows another photo.
        if (cid != null) {
            String oldCid = (String) cid;
            if (!oldCid.equals(feedBasic.getClientId())) {
                if (actionListener != null) {
                    actionListener.removePhotoView(oldCid);
                }
            }
        }
        if (actionListener != null) {
            actionListener.putPhotoView(feedBasic.getClientId(), holder.photo);
        }
        // Stored after registering, so the next bind of this row knows which id to remove.
        holder.itemView.setTag(R.id.chat_photo_provider_cid, feedBasic.getClientId());
        holder.itemView.setTag(0);

        applySizeToLayout(holder.background, item.getWidth(), item.getHeight());

        // Progress is whatever value was last stored on the photo view under this key; with no tag
        // it starts at 0.
        Object object = holder.photo.getTag(R.id.chat_photo_upload_progress);
        Integer progress = 0;
        if (object != null) {
            progress = (Integer) object;
        }

        // send state 0: still uploading
        if (feedBasic.getSendState() == 0) {
            int maskId = feedBasic.getAlign() == 0 ? R.drawable.background_chat_item_left_gray_deep
                    : R.drawable.background_chat_item_right_gray_deep;
            holder.photo.setMaskId(maskId);
            holder.photo.setInProgress(true);
            holder.photo.setProgress(progress);
        } else {
            holder.photo.setInProgress(false);
            holder.photo.setProgress(0);
            // Resetting the stored progress keeps a finished photo's value from showing if this
            // view is later bound to a photo that is still uploading.
            holder.photo.setTag(R.id.chat_photo_upload_progress, 0);
        }

        bindPhotoImage(holder, item, feedBasic);


    }

    /**
     * The longer side is capped: landscape or square photos get a 155dp width, portrait ones a
     * 150dp height, and the other side keeps the ratio. For 310x155 the box is 155dp by 77.5dp;
     * for 100x300 it is 50dp by 150dp.
     */
    private void applySizeToLayout(RelativeLayout background, int originWidth, int originHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) background.getLayoutParams();
        if (originWidth >= originHeight) {
            int maxWidth = 155;
            lp.width = DensityUtil.dip2px(maxWidth);
            lp.height = DensityUtil.dip2px((float) maxWidth * originHeight / originWidth);
        } else {
            int maxHeight = 150;
            lp.height = DensityUtil.dip2px(maxHeight);
            lp.width = DensityUtil.dip2px((float) maxHeight * originWidth / originHeight);
        }

    }

    private void bindPhotoImage(ViewHolder holder, Photo item, FeedBasic feedBasic) {
        int finalWidth = 0;
        int finalHeight = 0;
        int originWidth = item.getWidth();
        int originHeight = item.getHeight();
        if (originWidth >= originHeight) {
            int maxWidth = 155;
            finalWidth = DensityUtil.dip2px(maxWidth);
            finalHeight = DensityUtil.dip2px((float) maxWidth * originHeight / originWidth);
        } else {
            int maxHeight = 150;
            finalHeight = DensityUtil.dip2px(maxHeight);
            finalWidth = DensityUtil.dip2px((float) maxHeight * originWidth / originHeight);
        }

        int placeholder = feedBasic.getAlign() == 0 ? R.drawable.bg_chat_item_left_gray
                : R.drawable.bg_chat_item_right_gray;
        int mask = feedBasic.getAlign() == 0 ? R.drawable.background_chat_item_left
                : R.drawable.background_chat_item_right;

        // Only the first preview URL is used; when there is no list, the URL passed to the loader
        // is null.
        String url = item.getPreviewUrl() != null ? item.getPreviewUrl().get(0) : null;
        ImageLoader.getInstance()
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .resize(finalWidth, finalHeight)
                .transformType(1)
                .mask(mask)
                .into(holder.photo);
    }

    public static class ViewHolder extends ChatItemViewHolder {

        @BindView(R.id.photo)
        ProgressImageView photo;

        @BindView(R.id.background)
        RelativeLayout background;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
