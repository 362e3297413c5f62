/*
 * Glide RequestBuilder subclass that re-exposes the library's options under set-prefixed and other
 * names, narrowing each return to GlideRequestBuilder so chained calls keep this type. Each method
 * delegates to the matching library call and casts the result. The casts hold because the library
 * returns this builder or a clone of it. GlideRequestManager creates the instances, and
 * download-only requests pass through asFile, so they keep this type as well.
 */
package com.talvotro.welove.component.image.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Copy constructor that carries another builder's settings over to a new transcode type, used
     * by asFile.
     */
    GlideRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequestManager.ofType to start a fresh request for the given resource class.
     */
    GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Keeps the download-only request of the library a GlideRequestBuilder
    @Override
    protected RequestBuilder getDownloadOnlyRequest() {
        return asFile();
    }

    protected GlideRequestBuilder<File> asFile() {
        // Applies the library's download-only options, so the request yields the cached source
        // File instead of a decoded image.
        return new GlideRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    public GlideRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideRequestBuilder<TranscodeType> setCacheEnabled(boolean isCacheable) {
        // Inverted on purpose: true means skipMemoryCache(false), the opposite sense from
        // setSkipFlag, and whichever of the two runs last wins.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(!isCacheable);
    }

    public GlideRequestBuilder<TranscodeType> setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // Picks what goes to the disk cache: source data, transformed resource, both or neither.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideRequestBuilder<TranscodeType> setPriority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GlideRequestBuilder<TranscodeType> setPlaceholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    public GlideRequestBuilder<TranscodeType> setPlaceholderRes(int placeholderResId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(placeholderResId);
    }

    public GlideRequestBuilder<TranscodeType> setErrorRes(int resId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(resId);
    }

    public GlideRequestBuilder<TranscodeType> setSkipFlag(boolean isSkipMemoryCacheWithCompletePreviousRequest) {
        // Passes the flag straight through, so true skips the memory cache.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(isSkipMemoryCacheWithCompletePreviousRequest);
    }

    public GlideRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        // Width and height are in pixels and replace the size Glide would otherwise take from the
        // target view.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    public GlideRequestBuilder<TranscodeType> setTransformation(Transformation transformation) {
        // Takes a raw Transformation, so its resource type is not checked when compiled;
        // setBitmapTransformation is the typed form of the same call.
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        // The clone is independent, so options changed on it do not leak into the builder it came
        // from.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public <Y> GlideRequestBuilder<TranscodeType> setOption(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Sets one typed library option, replacing any value already set for the same option.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public GlideRequestBuilder<TranscodeType> setResourceClass(Class<?> resourceClass) {
        // Restricts decoding to the given resource class.
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    public GlideRequestBuilder<TranscodeType> setDecodeFormat(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    public GlideRequestBuilder<TranscodeType> setDownsample(DownsampleStrategy downsampleStrategy) {
        // Chooses how the source is scaled down while decoding when it is larger than the
        // requested size.
        return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // Scales to fill the target and crops the overflow, keeping the centre.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        // Scales down only, so the whole image fits inside the target; images already smaller stay
        // as they are.
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    public GlideRequestBuilder<TranscodeType> circleCrop() {
        // Crops to a circle; the result is a square bitmap with transparent corners.
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        // Scales up or down until the whole image fits inside the target.
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        // Applies the centre crop only to resource types that have a matching transformation and
        // skips the rest without an error.
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    public GlideRequestBuilder<TranscodeType> setBitmapTransformation(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    public GlideRequestBuilder<TranscodeType> noTransform() {
        // Clears transformations set earlier in the chain, including the ones added by the crop
        // and fit calls.
        return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
    }

    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the given options into this builder; values set in them replace the ones already
        // here.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> setTransitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets how the loaded resource is animated onto the target.
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> setRequestListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Replaces any listener set earlier, whereas addRequestListener adds one more alongside
        // the existing ones.
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Passes a listener to the library call taking a listener, not a
     * thumbnail request.
     */
    public GlideRequestBuilder<TranscodeType> addRequestListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        // Loads a smaller copy in parallel at a fraction of the target size; 0.25 on a 400-pixel
        // target gives a 100-pixel thumbnail shown until the full image arrives.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        // Accepts any model for which Glide has a registered loader; the typed load methods below
        // narrow the argument type.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    public GlideRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> loadResId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }
}
