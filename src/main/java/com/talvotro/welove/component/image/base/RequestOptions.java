package com.talvotro.welove.component.image.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Named wrappers over the library's request options; each cast holds because the library returns
 * this same instance type.
 */
public final class RequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    public RequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (RequestOptions) super.b(sizeMultiplier);
    }

    public RequestOptions setCacheEnabled(boolean isCacheable) {
        return (RequestOptions) super.a(isCacheable);
    }

    public RequestOptions setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (RequestOptions) super.a(diskCacheStrategy);
    }

    public RequestOptions setPriority(Priority priority) {
        return (RequestOptions) super.a(priority);
    }

    public RequestOptions setPlaceholder(Drawable drawable) {
        return (RequestOptions) super.a(drawable);
    }

    public RequestOptions setPlaceholderRes(int placeholderResId) {
        return (RequestOptions) super.a(placeholderResId);
    }

    public RequestOptions setErrorRes(int resId) {
        return (RequestOptions) super.b(resId);
    }

    public RequestOptions setSkipFlag(boolean isSkipMemoryCacheWithCompletePreviousRequest) {
        return (RequestOptions) super.b(isSkipMemoryCacheWithCompletePreviousRequest);
    }

    public RequestOptions setOverrideSize(int width, int height) {
        return (RequestOptions) super.c(width, height);
    }

    public RequestOptions setTransformation(Transformation transformation) {
        return (RequestOptions) super.a(transformation);
    }

    /**
     * Returns a copy, so changes to it leave this instance untouched.
     */
    public RequestOptions copy() {
        return (RequestOptions) super.c();
    }

    public <Y> RequestOptions setOption(Option<Y> option, Y value) {
        return (RequestOptions) super.a(option, value);
    }

    public RequestOptions setResourceClass(Class<?> resourceClass) {
        return (RequestOptions) super.a(resourceClass);
    }

    public RequestOptions setDecodeFormat(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (RequestOptions) super.a(decodeFormat);
    }

    public RequestOptions setDownsample(DownsampleStrategy downsampleStrategy) {
        return (RequestOptions) super.a(downsampleStrategy);
    }

    public RequestOptions centerCrop() {
        return (RequestOptions) super.f();
    }

    public RequestOptions fitCenter() {
        return (RequestOptions) super.g();
    }

    public RequestOptions centerInside() {
        return (RequestOptions) super.h();
    }

    public RequestOptions circleCrop() {
        return (RequestOptions) super.i();
    }

    public RequestOptions optionalCenterCrop() {
        return (RequestOptions) super.j();
    }

    public RequestOptions setBitmapTransformation(Transformation<Bitmap> transformation) {
        return (RequestOptions) super.a(transformation);
    }

    public RequestOptions optionalFitCenter() {
        return (RequestOptions) super.k();
    }

    /**
     * Merges the given options into this one, and values set there win over the current ones.
     */
    public RequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (RequestOptions) super.b(o);
    }

    public RequestOptions optionalCircleCrop() {
        return (RequestOptions) super.l();
    }

    public RequestOptions noTransform() {
        return (RequestOptions) super.m();
    }

}
