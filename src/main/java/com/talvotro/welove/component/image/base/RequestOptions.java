/*
 * Glide RequestOptions subclass with the same set-prefixed names as GlideRequestBuilder, so option
 * chains keep this type. Each method calls the matching library method and casts the result.
 * GlideRequestManager converts plain library options into this class before storing them.
 */
package com.talvotro.welove.component.image.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    public RequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (RequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public RequestOptions setCacheEnabled(boolean isCacheable) {
        // Inverted: true turns the memory cache on by calling skipMemoryCache(false), while
        // setSkipFlag(true) turns it off.
        return (RequestOptions) super.skipMemoryCache(!isCacheable);
    }

    public RequestOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public RequestOptions setPriority(Priority priority) {
        return (RequestOptions) super.priority(priority);
    }

    public RequestOptions setPlaceholder(Drawable drawable) {
        return (RequestOptions) super.placeholder(drawable);
    }

    public RequestOptions setPlaceholderRes(int placeholderResId) {
        return (RequestOptions) super.placeholder(placeholderResId);
    }

    public RequestOptions setErrorRes(int resId) {
        return (RequestOptions) super.error(resId);
    }

    public RequestOptions setSkipFlag(boolean isSkipMemoryCacheWithCompletePreviousRequest) {
        // Passes the flag straight through, so true skips the memory cache.
        return (RequestOptions) super.skipMemoryCache(isSkipMemoryCacheWithCompletePreviousRequest);
    }

    public RequestOptions setOverrideSize(int width, int height) {
        // Width and height are pixels that replace the size taken from the target.
        return (RequestOptions) super.override(width, height);
    }

    public RequestOptions setTransformation(Transformation transformation) {
        return (RequestOptions) super.transform(transformation);
    }

    public RequestOptions copy() {
        // The clone can be changed without touching these options.
        return (RequestOptions) super.clone();
    }

    public <Y> RequestOptions setOption(Option<Y> option, Y value) {
        // Sets one typed option, replacing any earlier value for the same option.
        return (RequestOptions) super.set(option, value);
    }

    public RequestOptions setResourceClass(Class<?> resourceClass) {
        // Restricts decoding to the given resource class.
        return (RequestOptions) super.decode(resourceClass);
    }

    public RequestOptions setDecodeFormat(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (RequestOptions) super.format(decodeFormat);
    }

    public RequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
        // Chooses how large sources are scaled down while decoding.
        return (RequestOptions) super.downsample(downsampleStrategy);
    }

    public RequestOptions centerCrop() {
        return (RequestOptions) super.centerCrop();
    }

    public RequestOptions fitCenter() {
        // Scales up or down to fit inside the target, whereas centerInside below only ever scales
        // down.
        return (RequestOptions) super.fitCenter();
    }

    public RequestOptions centerInside() {
        return (RequestOptions) super.centerInside();
    }

    public RequestOptions circleCrop() {
        // Crops to a circle inside a square bitmap with transparent corners.
        return (RequestOptions) super.circleCrop();
    }

    public RequestOptions optionalCenterCrop() {
        // Applies only to resource types with a matching transformation and skips the others
        // instead of failing.
        return (RequestOptions) super.optionalCenterCrop();
    }

    public RequestOptions setBitmapTransformation(Transformation<Bitmap> transformation) {
        // Typed form of setTransformation for Bitmap transformations.
        return (RequestOptions) super.transform(transformation);
    }

    public RequestOptions optionalFitCenter() {
        return (RequestOptions) super.optionalFitCenter();
    }

    public RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges o into these options; values set in o replace the ones already here.
        return (RequestOptions) super.apply(o);
    }

    public RequestOptions optionalCircleCrop() {
        return (RequestOptions) super.optionalCircleCrop();
    }

    public RequestOptions noTransform() {
        // Clears transformations set earlier, including those from the crop and fit calls.
        return (RequestOptions) super.dontTransform();
    }

}
