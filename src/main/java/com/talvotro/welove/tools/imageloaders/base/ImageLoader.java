/*
 * Holds the settings for one image request as a value object filled in through the nested Builder.
 * The settings are the source (a single url, a url list or a resource id), placeholder and error
 * drawables, target size, caching flags, blur, and circle and rounded-corner options. Callers
 * chain Builder setters and call build(), whose constructor copies each builder field across. The
 * result goes to ImageLoaderManager methods, which read it through the getters. newBuilder() works
 * the other way, seeding a fresh Builder from an existing loader so a variant can be derived
 * without touching the original. cornerType and margin are the only fields changed after
 * construction, through their own setters.
 */
package com.talvotro.welove.tools.imageloaders.base;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * The fields down to resourceId are assigned once in the constructor from the Builder; only
     * cornerType and margin have setters on this class.
     */
    private Context context;
    private String url;
    private int placeHolderId;
    private int errorHolderId;
    private int loadingProgress;

    private int width;
    private int height;

    private int roundCornerRadius;
    private RoundedCornersTransformation.CornerType cornerType;
    private int circleBorder;
    private int circleBorderColor;
    private int blurRadius;

    /**
     * isCached and isSkipMemoryCache are independent booleans that default to false;
     * diskCacheStrategy is a separate Glide setting and stays null when the builder never set it.
     */
    private boolean isCached;
    private boolean isSkipMemoryCache;
    private boolean asCircle;
    private boolean needBlur;

    private DiskCacheStrategy diskCacheStrategy;

    /**
     * Which Builder constructor was used decides whether url or urls is filled; the other stays
     * null unless its setter was called, so a loader can carry either one or both.
     */
    private List<String> urls;
    private int resourceId;
    /**
     * margin has no builder counterpart, so every freshly built loader starts with 0 here until
     * setMargin is called.
     */
    private int margin;

    /**
     * Per-corner rounding flags, each false by default and set independently of roundCornerRadius
     * and cornerType.
     */
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    /**
     * Copies builder values one by one; the builder's erroHolderId becomes errorHolderId here.
     * cornerType and margin are not read from the builder, so they start as null and 0.
     */
    public ImageLoader(Builder builder) {
        context = builder.context;
        url = builder.url;
        urls = builder.urls;
        diskCacheStrategy = builder.diskCacheStrategy;
        placeHolderId = builder.placeHolderId;
        errorHolderId = builder.erroHolderId;
        loadingProgress = builder.loadingProgress;
        width = builder.width;
        height = builder.height;
        isCached = builder.isCached;
        isSkipMemoryCache = builder.isSkipMemoryCache;
        roundCornerRadius = builder.roundCornerRadius;
        blurRadius = builder.blurRadius;
        needBlur = builder.needBlur;
        asCircle = builder.asCircle;
        circleBorder = builder.circleBorder;
        circleBorderColor = builder.circleBorderColor;
        roundTopLeft = builder.roundTopLeft;
        roundTopRight = builder.roundTopRight;
        roundBottomLeft = builder.roundBottomLeft;
        roundBottomRight = builder.roundBottomRight;
        resourceId = builder.resourceId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same field as getDiskCacheStrategy, so callers may use either name.
     */
    public DiskCacheStrategy getDiskStrategy() {
        return diskCacheStrategy;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getPlaceHolderId() {
        return placeHolderId;
    }

    public int getErrorHolderId() {
        return errorHolderId;
    }

    public int getLoadingProgress() {
        return loadingProgress;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCached() {
        return isCached;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return isSkipMemoryCache;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public int getCircleBorder() {
        return circleBorder;
    }

    public int getCircleBorderColor() {
        return circleBorderColor;
    }

    public boolean isNeedBlur() {
        return needBlur;
    }

    public boolean isAsCircle() {
        return asCircle;
    }

    public boolean isRoundTopLeft() {
        return roundTopLeft;
    }

    public boolean isRoundTopRight() {
        return roundTopRight;
    }

    public boolean isRoundBottomLeft() {
        return roundBottomLeft;
    }

    public boolean isRoundBottomRight() {
        return roundBottomRight;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Creates a Builder pre-filled from this loader through the copying constructor. cornerType
     * and margin are not carried over, so a loader rebuilt this way starts again with null and 0
     * for them.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    /**
     * Changes this loader in place; any code holding the same instance sees the new value on its
     * next read.
     */
    public void setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Int codes named after RoundedCornersTransformation corner types, numbered 0 to 14 in
     * declaration order; the loader itself stores the library enum in cornerType, not one of these
     * ints.
     */
    public static class CornerType {
        public static final int ALL = 0;
        public static final int TOP_LEFT = 1;
        public static final int TOP_RIGHT = 2;
        public static final int BOTTOM_LEFT = 3;
        public static final int BOTTOM_RIGHT = 4;
        public static final int TOP = 5;
        public static final int BOTTOM = 6;
        public static final int LEFT = 7;
        public static final int RIGHT = 8;
        public static final int OTHER_TOP_LEFT = 9;
        public static final int OTHER_TOP_RIGHT = 10;
        public static final int OTHER_BOTTOM_LEFT = 11;
        public static final int OTHER_BOTTOM_RIGHT = 12;
        public static final int DIAGONAL_FROM_TOP_LEFT = 13;
        public static final int DIAGONAL_FROM_TOP_RIGH = 14;
    }

    /**
     * Mutable collector for ImageLoader settings: every option defaults to 0, false or null until
     * set, and each setter returns this so calls can be chained. Each build() call makes a new
     * ImageLoader from the current builder state. The urls list is passed by reference, so later
     * edits to that list show in every loader built from it.
     */
    public static class Builder {
        private Context context;
        private String url;
        private int placeHolderId;
        private int erroHolderId;
        private int loadingProgress;

        private int width;
        private int height;

        private int roundCornerRadius;
        private int circleBorder;
        private int circleBorderColor;
        private int blurRadius;

        private boolean isCached;
        private boolean isSkipMemoryCache;
        private boolean asCircle;
        private boolean needBlur;

        private DiskCacheStrategy diskCacheStrategy;

        private boolean roundTopLeft;
        private boolean roundTopRight;
        private boolean roundBottomLeft;
        private boolean roundBottomRight;

        private List<String> urls;
        /**
         * Public as well as set through setResourceId, so callers can also assign it directly
         * before build().
         */
        public int resourceId;

        /**
         * Single-url form: urls stays null unless setUrls is called later.
         */
        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * List form: url stays null unless setUrl is called later, which matters to manager
         * methods that read getUrl().
         */
        public Builder(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        /**
         * Copies every field the Builder holds from the given loader; the urls list reference is
         * shared, not duplicated, with that loader.
         */
        public Builder(ImageLoader imageLoader) {
            context = imageLoader.context;
            diskCacheStrategy = imageLoader.diskCacheStrategy;

            url = imageLoader.url;
            urls = imageLoader.urls;

            placeHolderId = imageLoader.placeHolderId;
            erroHolderId = imageLoader.errorHolderId;
            loadingProgress = imageLoader.loadingProgress;
            width = imageLoader.width;
            height = imageLoader.height;

            roundCornerRadius = imageLoader.roundCornerRadius;
            circleBorder = imageLoader.circleBorder;
            circleBorderColor = imageLoader.circleBorderColor;
            blurRadius = imageLoader.blurRadius;

            width = imageLoader.width;
            height = imageLoader.height;

            needBlur = imageLoader.needBlur;
            isCached = imageLoader.isCached;
            isSkipMemoryCache = imageLoader.isSkipMemoryCache;
            asCircle = imageLoader.asCircle;

            roundTopLeft = imageLoader.roundTopLeft;
            roundTopRight = imageLoader.roundTopRight;
            roundBottomLeft = imageLoader.roundBottomLeft;
            roundBottomRight = imageLoader.roundBottomRight;
            resourceId = imageLoader.resourceId;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrls(List<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder setPlaceHolderId(int placeHolderId) {
            this.placeHolderId = placeHolderId;
            return this;
        }

        /**
         * The value stored here is what the built loader returns from getErrorHolderId.
         */
        public Builder setErroHolderId(int erroHolderId) {
            this.erroHolderId = erroHolderId;
            return this;
        }

        public Builder setLoadingProgress(int loadingProgress) {
            this.loadingProgress = loadingProgress;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCached(boolean isCached) {
            this.isCached = isCached;
            return this;
        }

        public Builder setSkipMemoryCache(boolean isSkipMemoryCache) {
            this.isSkipMemoryCache = isSkipMemoryCache;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setRoundCornerRadius(int roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
            return this;
        }

        /**
         * Writes the same flag as setAsCircle below; whichever of the two is called last decides
         * the value.
         */
        public Builder asCircle(boolean asCircle) {
            this.asCircle = asCircle;
            return this;
        }

        public Builder setCircleBorder(int circleBorder) {
            this.circleBorder = circleBorder;
            return this;
        }

        public Builder setCircleBorderColor(int circleBorderColor) {
            this.circleBorderColor = circleBorderColor;
            return this;
        }

        public Builder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder setNeedBlur(boolean needBlur) {
            this.needBlur = needBlur;
            return this;
        }

        public Builder setAsCircle(boolean asCircle) {
            this.asCircle = asCircle;
            return this;
        }

        public Builder setRoundTopLeft(boolean roundTopLeft) {
            this.roundTopLeft = roundTopLeft;
            return this;
        }

        public Builder setRoundTopRight(boolean roundTopRight) {
            this.roundTopRight = roundTopRight;
            return this;
        }

        public Builder setRoundBottomLeft(boolean roundBottomLeft) {
            this.roundBottomLeft = roundBottomLeft;
            return this;
        }

        public Builder setRoundBottomRight(boolean roundBottomRight) {
            this.roundBottomRight = roundBottomRight;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        /**
         * Builds a new loader on each call, so one builder can produce several loaders that differ
         * only in options changed between calls.
         */
        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }

}
