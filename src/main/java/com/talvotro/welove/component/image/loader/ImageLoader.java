/*
 * Builds image requests for the couple's avatars on top of the lib's loader. Every public method
 * ends in a fresh SingleConfig.ConfigBuilder from with(). The plain methods hand that builder
 * straight back. The avatar methods pass it through avatarOf, which adds the ring and sets the
 * head URL and gender of one SpaceUser. That user is read from the UserSpaceData singleton at call
 * time: directly for the current user and the partner, or through userByGender for left and right.
 * Nothing is cached, so a builder reflects the space as it was when the builder was made.
 */
package com.talvotro.welove.component.image.loader;

import android.content.Context;

import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;

/**
 * The couple's avatars on top of com.talvotro.lib.imageloader.ImageLoader: each call returns the
 * lib's SingleConfig.ConfigBuilder, started by its into. An avatar load shows the user's head
 * photo cut round with a thin white ring, and the default avatar of the user's gender while
 * loading and when there is none. Screens name the two sides in several ways: myAvatar for the
 * current user, peerAvatar for the partner, leftAvatar and rightAvatar for the boy and the girl.
 */
public class ImageLoader {

    /**
     * Eager instance with no fields of its own; all state lives in UserSpaceData and the lib.
     */
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static SingleConfig.ConfigBuilder with() {
        return com.talvotro.lib.imageloader.ImageLoader.with();
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return com.talvotro.lib.imageloader.ImageLoader.with(context);
    }

    /**
     * An avatar request built step by step (forCurrentUser, forPartner, border ...).
     */
    public static ImageRequest.Builder builder() {
        return new ImageRequest.Builder();
    }

    /**
     * Unlike load() with no argument, this loads the given model as it is, with no ring and no
     * gender placeholder.
     */
    public SingleConfig.ConfigBuilder load(Object model) {
        return with().load(model);
    }

    public SingleConfig.ConfigBuilder url(String url) {
        return with().url(url);
    }

    /**
     * A request with nothing to load yet: what it shows is its placeholder and background.
     */
    public SingleConfig.ConfigBuilder request() {
        return with();
    }

    public SingleConfig.ConfigBuilder newRequest() {
        return request();
    }

    public SingleConfig.ConfigBuilder createRequest() {
        return request();
    }

    /**
     * The border is set first in both branches. A null user gets no source and gender(1), so only
     * the placeholder shows. Otherwise the head URL becomes the source and the user's own gender
     * value is passed on.
     */
    private SingleConfig.ConfigBuilder avatarOf(UserSpaceData.SpaceUser user) {
        SingleConfig.ConfigBuilder builder = with()
                .border(DensityUtil.dip2px(1.0f), R.color.white);
        if (user == null) {
            return builder.gender(1);
        }
        return builder.load(user.getHeadUrl()).gender(user.getGender());
    }

    /**
     * Of the two users, the one whose id is (male) or is not (female) the space's male id.
     */
    private UserSpaceData.SpaceUser userByGender(boolean male) {
        // Checks cur before peer. Example: maleId 7, cur 7, peer 9 gives cur for male and peer for
        // female. If neither id is 7, male finds no one and returns null, while female returns
        // cur, the first user whose id differs.
        UserSpaceData data = UserSpaceData.getInstance();
        long maleId = data.getMaleId();
        UserSpaceData.SpaceUser cur = data.getCurUser();
        UserSpaceData.SpaceUser peer = data.getPeerUser();
        if (cur != null && (cur.getUserId() == maleId) == male) {
            return cur;
        }
        if (peer != null && (peer.getUserId() == maleId) == male) {
            return peer;
        }
        return null;
    }

    public SingleConfig.ConfigBuilder myAvatar() {
        // Reads the current user anew on each call, so a builder made before the space changes
        // keeps the old user.
        return avatarOf(UserSpaceData.getInstance().getCurUser());
    }

    public SingleConfig.ConfigBuilder peerAvatar() {
        return avatarOf(UserSpaceData.getInstance().getPeerUser());
    }

    /**
     * The current user's avatar.
     */
    public SingleConfig.ConfigBuilder load() {
        return myAvatar();
    }

    public SingleConfig.ConfigBuilder getMyAvatar() {
        return myAvatar();
    }

    public SingleConfig.ConfigBuilder loadMyAvatar() {
        return myAvatar();
    }

    public SingleConfig.ConfigBuilder getSelfLoader() {
        return myAvatar();
    }

    public SingleConfig.ConfigBuilder getLoader() {
        return myAvatar();
    }

    public SingleConfig.ConfigBuilder getPeerAvatar() {
        return peerAvatar();
    }

    public SingleConfig.ConfigBuilder loadLoverAvatar() {
        return peerAvatar();
    }

    public SingleConfig.ConfigBuilder getPeerLoader() {
        return peerAvatar();
    }

    public SingleConfig.ConfigBuilder getLoverLoader() {
        return peerAvatar();
    }

    public SingleConfig.ConfigBuilder getCircleLoader() {
        return peerAvatar();
    }

    /**
     * The boy's avatar (the left one of the pair).
     */
    public SingleConfig.ConfigBuilder leftAvatar() {
        return avatarOf(userByGender(true));
    }

    /**
     * The girl's avatar (the right one of the pair).
     */
    public SingleConfig.ConfigBuilder rightAvatar() {
        return avatarOf(userByGender(false));
    }
}
