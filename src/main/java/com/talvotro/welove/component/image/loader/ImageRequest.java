/*
 * Builds and starts an avatar load through the imageloader library. The Builder collects url,
 * gender, border and an optional size, and into() copies them into an ImageRequest and loads at
 * once. The placeholder and error image are both a default avatar chosen by gender. forCurrentUser
 * and forPartner fill the url and gender from UserSpaceData.
 */
package com.talvotro.welove.component.image.loader;

import android.view.View;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;

public class ImageRequest {
    private String url;
    private int gender = 1;
    /**
     * 1 dp converted to pixels once, when the object is created.
     */
    private float borderWidth = DensityUtil.dip2px(1.0f);
    /**
     * Holds the resource id R.color.white, which is passed unchanged to border().
     */
    private int borderColor = R.color.white;
    private boolean sizeSet = false;
    private int width;
    private int height;
    private View target;

    /**
     * Copies every builder field, so later changes to the builder do not affect this request.
     */
    public ImageRequest(Builder builder){
        url = builder.url;
        gender = builder.gender;
        borderWidth = builder.borderWidth;
        borderColor = builder.borderColor;
        sizeSet = builder.sizeSet;
        width = builder.width;
        height = builder.height;

        target = builder.target;
    }

    private void load() {
        SingleConfig.ConfigBuilder builder = ImageLoader.with(AppContextHolder.getInstance().getContext())
                .url(url)
                .placeholder(defaultAvatarRes())
                .error(defaultAvatarRes())
                .border(borderWidth, borderColor);
        // Without setSize no resize is requested and the library decides the size.
        if(sizeSet) {
            builder.resize(width, height);
        }

        builder.into(target);
    }

    // Default avatar drawable for the gender
    private int defaultAvatarRes(){
        // Only gender 1 picks the boy avatar; any other value, such as 0 or 2, picks the girl
        // avatar.
        if(gender == 1){
            return R.drawable.ic_avatar_default_boy_oval;
        }

        return R.drawable.ic_avatar_default_girl_oval;
    }

    public static class Builder {
        private String url;
        private int gender = 1;
        private float borderWidth = DensityUtil.dip2px(1.0f);
        private int borderColor = R.color.white;
        private boolean sizeSet = false;
        private int width;
        private int height;
        private View target;

        public Builder(){

        }

        public Builder forCurrentUser() {
            long curUserId = UserSpaceData.getInstance().getCurUserId();
            url = UserSpaceData.getInstance().getAvatarUrlByUserId(curUserId);

            UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
            // With no current user the gender stays at its earlier value, 1 by default.
            if(curUser != null) {
                gender = curUser.getGender();
            }

            return this;
        }

        public Builder forPartner() {
            long peerUserId = UserSpaceData.getInstance().getPeerUserId();
            url = UserSpaceData.getInstance().getAvatarUrlByUserId(peerUserId);
            UserSpaceData.SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();
            // As in forCurrentUser, a missing partner leaves the gender unchanged.
            if(peerUser != null) {
                gender = peerUser.getGender();
            }

            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;

            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;

            return this;
        }

        /**
         * Takes whole pixels and replaces the 1 dp default, so 3 means 3 pixels at any screen
         * density.
         */
        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;

            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;

            return this;
        }

        public Builder setSize(int width, int height) {
            // Setting the size also sets the flag, which is how load knows to call resize.
            this.sizeSet = true;
            this.width = width;
            this.height = height;

            return this;
        }

        /**
         * This call finishes the chain and starts the load, so every setter must run before it.
         */
        public void into(View target) {
            this.target = target;
            new ImageRequest(this).load();
        }
    }

}
