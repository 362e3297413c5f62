/*
 * Connects the four views of one album-management grid cell to the fields of its holder, and later
 * releases them. The constructor looks up each view by id in the inflated cell. ButterKnife's
 * findRequiredViewAsType stops with an error naming the field if a view is missing or has another
 * type. unbind can run only once: a second call finds target already null and throws.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.image.GifImageView;

public class AlbumManageImageActivity$AlbumManageImageAdapter$AlbumManageHolder_ViewBinding implements Unbinder {

    private AlbumManageImageActivity.AlbumManageImageAdapter.AlbumManageHolder target;

    public AlbumManageImageActivity$AlbumManageImageAdapter$AlbumManageHolder_ViewBinding(AlbumManageImageActivity.AlbumManageImageAdapter.AlbumManageHolder target, View source) {
        this.target = target;

        target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
        target.ivAlbumImage = Utils.findRequiredViewAsType(source, R.id.iv_album_image, "field 'ivAlbumImage'", GifImageView.class);
        target.flVideoMask = Utils.findRequiredViewAsType(source, R.id.fl_video_mask, "field 'flVideoMask'", FrameLayout.class);
        target.imageChoose = Utils.findRequiredViewAsType(source, R.id.image_choose, "field 'imageChoose'", ImageView.class);
    }

    @Override
    public void unbind() {
        AlbumManageImageActivity.AlbumManageImageAdapter.AlbumManageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the holder drop its view references after unbind.
        target.rlItemLayout = null;
        target.ivAlbumImage = null;
        target.flVideoMask = null;
        target.imageChoose = null;
    }
}
