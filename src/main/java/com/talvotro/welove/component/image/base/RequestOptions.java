package com.talvotro.welove.component.image.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e.h;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n;
import com.bumptech.glide.load.resource.bitmap.l;

/**
 * Named wrappers over the library's request options; each cast holds because the library returns
 * this same instance type.
 */
public final class RequestOptions extends h implements Cloneable {
    public RequestOptions setSizeMultiplier(float sizeMultiplier) {
        return (RequestOptions) super.b(sizeMultiplier);
    }

    public RequestOptions setCacheEnabled(boolean isCacheable) {
        return (RequestOptions) super.a(isCacheable);
    }

    public RequestOptions setDiskCacheStrategy(j diskCacheStrategy) {
        return (RequestOptions) super.a(diskCacheStrategy);
    }

    public RequestOptions setPriority(g_2 priority) {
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

    public RequestOptions setTransformation(g transformation) {
        return (RequestOptions) super.a(transformation);
    }

    /**
     * Returns a copy, so changes to it leave this instance untouched.
     */
    public RequestOptions copy() {
        return (RequestOptions) super.c();
    }

    public <Y> RequestOptions setOption(i<Y> option, Y value) {
        return (RequestOptions) super.a(option, value);
    }

    public RequestOptions setResourceClass(Class<?> resourceClass) {
        return (RequestOptions) super.a(resourceClass);
    }

    public RequestOptions setDecodeFormat(com.bumptech.glide.load.b_2 decodeFormat) {
        return (RequestOptions) super.a(decodeFormat);
    }

    public RequestOptions setDownsample(l downsampleStrategy) {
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

    public RequestOptions setBitmapTransformation(n<Bitmap> transformation) {
        return (RequestOptions) super.a(transformation);
    }

    public RequestOptions optionalFitCenter() {
        return (RequestOptions) super.k();
    }

    /**
     * Merges the given options into this one, and values set there win over the current ones.
     */
    public RequestOptions apply(com.bumptech.glide.e.a_2<?> o) {
        return (RequestOptions) super.b(o);
    }

    public RequestOptions optionalCircleCrop() {
        return (RequestOptions) super.l();
    }

    public RequestOptions noTransform() {
        return (RequestOptions) super.m();
    }

}
