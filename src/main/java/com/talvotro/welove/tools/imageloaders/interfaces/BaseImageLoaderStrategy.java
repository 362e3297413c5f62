/*
 * Declares what an image-loading backend must offer: putting an image from a URL, a list of URLs
 * or an ImageLoader config into an ImageView, with placeholder and error drawables, shape or blur
 * variants, progress or download callbacks, and memory and disk cache upkeep. Its parameter types
 * include Glide's Transformation and the glide-transformations
 * RoundedCornersTransformation.CornerType, so any implementation is tied to Glide and that
 * library. Callers pick an overload by the arguments they hold.
 */
package com.talvotro.welove.tools.imageloaders.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.talvotro.welove.rxnetwork.base.progress.listener.DownloadCallback;
import com.talvotro.welove.rxnetwork.base.progress.listener.ProgressLoadListener;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.views.image.GifImageView;

import java.util.List;

public interface BaseImageLoaderStrategy {

    void loadImage(String url, ImageView img);

    void loadImage(String url, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId);

    void loadImageWithOutGif(String url, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId);

    /**
     * Overloads are chosen at compile time from the static type, so a GifImageView held in an
     * ImageView variable goes to the ImageView overload above, not this one.
     */
    void loadImageWithOutGif(String url, GifImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId);

    void loadImageNoAnim(String url, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId);

    /**
     * Takes several URLs for one view; how the list is used, and what an empty list does, is left
     * to the implementation.
     */
    void loadImageNoAnim(List<String> list, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId);

    void loadImage(ImageLoader config, ImageView img);

    void loadImageWithUrls(ImageLoader config, ImageView img, ProgressLoadListener listener);

    void loadImageWithUrls(List<String> list, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId, ProgressLoadListener listener);

    void loadImageWithDownload(ImageLoader config, ImageView img, DownloadCallback callback);

    void trimMemory(Context context, int level);

    void clearImageMemoryCache(Context context);

    void clearImageDiskCache(Context context);

    String getCacheSize(Context context);

    void loadCircleImage(String url, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId, float borderWidth, @ColorRes int borderColor);

    void loadMaskImage(int maskResId, ImageView imgView, @DrawableRes int placeholderResId, @DrawableRes int errorResId, int width, int height);

    /**
     * The only difference from the previous overload is the type of the mask argument, String
     * instead of int.
     */
    void loadMaskImage(String maskResId, ImageView imgView, @DrawableRes int placeholderResId, @DrawableRes int errorResId, int width, int height);

    void loadMaskImage(String maskResId, ImageView imgView, @DrawableRes int placeholderResId, @DrawableRes int errorResId, int width, int height, ProgressLoadListener listener);

    void loadBlurImage(String url, ImageView img, @DrawableRes int placeholderImageResId, @DrawableRes int errorImageResId, int radius, int sampling);

    void loadImageWithProgress(String url, ImageView img, ProgressLoadListener listener);

    void loadRoundedCornerImage(ImageLoader config, ImageView imgView, int width, int height, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener);

    void loadRoundedCornerImage(String url, ImageView imgView, int width, int height, int placeholderImageResId, int errorImageResId, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener);

    void loadRoundedCornerImage(String url, ImageView imgView, int width, int height, int placeholderImageResId, int errorImageResId, boolean oval, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener);

    void loadRoundedCornerImage(String url, ImageView imgView, int width, int height, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener);

    /**
     * Java cannot create a Transformation<Bitmap>[] directly, so callers build a raw
     * Transformation[] and get an unchecked conversion warning.
     */
    void displayTranformImageWithOutGif(ImageLoader config, ImageView img, Transformation<Bitmap>[] bitmapTransformations);

    void loadImageWithTransformations(ImageLoader config, ImageView img, Transformation<Bitmap>[] bitmapTransformations);
}
