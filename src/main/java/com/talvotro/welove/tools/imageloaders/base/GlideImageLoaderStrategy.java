/*
 * Implements the image loader strategy on Glide. Each public method builds one Glide request from
 * the view's context and applies RequestOptions made by small static helpers: holders for
 * placeholder and error images, optionsOf for size and caching, and shapeOf, maskOptions and
 * roundedOptions for transformations. Where asked, it attaches a listener that tells a
 * ProgressLoadListener when the load ended. Lists of URLs are chained through Glide's error
 * fallback, so each URL is requested only after the one before it fails. Cache upkeep forwards to
 * the Glide singleton, and getCacheSize walks Glide's photo cache folder on disk.
 */
package com.talvotro.welove.tools.imageloaders.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.welove.rxnetwork.base.progress.listener.DownloadCallback;
import com.talvotro.welove.rxnetwork.base.progress.listener.ProgressLoadListener;
import com.talvotro.welove.tools.imageloaders.interfaces.BaseImageLoaderStrategy;
import com.talvotro.welove.tools.imageloaders.progress.ProgressTargetImpl;
import com.talvotro.welove.views.image.GifImageView;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * ImageLoaderManager's strategy on Glide: every call becomes one Glide request into the view,
 * with the placeholder and error images, transformations and listeners asked for.
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    private static Context contextOf(ImageView view) {
        return view.getContext();
    }

    private static RequestOptions holders(int placeholderResId, int errorResId) {
        RequestOptions options = new RequestOptions();
        // Zero means no resource, so the option stays unset and Glide is never given resource id
        // 0.
        if (placeholderResId != 0) {
            options = options.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            options = options.error(errorResId);
        }
        return options;
    }

    /**
     * Options of an ImageLoader config: holders, size, caching.
     */
    private static RequestOptions optionsOf(ImageLoader config) {
        RequestOptions options = holders(config.getPlaceHolderId(), config.getErrorHolderId());
        // The size is overridden only when both sides are positive; otherwise Glide sizes the
        // image from the target view.
        if (config.getWidth() > 0 && config.getHeight() > 0) {
            options = options.override(config.getWidth(), config.getHeight());
        }
        // A null strategy leaves Glide's default disk caching in place.
        if (config.getDiskCacheStrategy() != null) {
            options = options.diskCacheStrategy(config.getDiskCacheStrategy());
        }
        if (config.isSkipMemoryCache()) {
            options = options.skipMemoryCache(true);
        }
        return options;
    }

    /**
     * The model of a config: its first URL, its URL, or its drawable resource.
     */
    private static Object modelOf(ImageLoader config) {
        // Precedence runs from a non-empty URL list, to the single URL, to a resource id. Only the
        // list's first URL is used here; withFallbacks is what tries the rest. With none of these
        // set, the model is null.
        if (config.getUrls() != null && !config.getUrls().isEmpty()) {
            return config.getUrls().get(0);
        }
        if (config.getUrl() != null) {
            return config.getUrl();
        }
        return config.getResourceId() != 0 ? config.getResourceId() : null;
    }

    /**
     * The config's shape: blur, circle (with its border) or rounded corners.
     */
    private static RequestOptions shapeOf(ImageLoader config, RequestOptions options, Context context) {
        // The shapes exclude one another in this order: blur (only with a positive radius), then
        // circle, then rounded corners. Only the chosen one is set as the transformation.
        if (config.isNeedBlur() && config.getBlurRadius() > 0) {
            options = options.transform(new BlurTransformation(config.getBlurRadius()));
        } else if (config.isAsCircle()) {
            // The border colour is a colour resource id resolved through ContextCompat. An id of 0
            // passes the colour value 0, which is fully transparent.
            int color = config.getCircleBorderColor() != 0 ? ContextCompat.getColor(context, config.getCircleBorderColor()) : 0;
            options = options.transform(new CropCircleWithBorderTransformation(config.getCircleBorder(), color));
        } else if (config.getRoundCornerRadius() > 0) {
            // Without a corner type, all four corners are rounded. CenterCrop runs before the
            // rounding, so the corners are cut from the cropped bitmap.
            RoundedCornersTransformation.CornerType cornerType = config.getCornerType() != null
                    ? config.getCornerType() : RoundedCornersTransformation.CornerType.ALL;
            options = options.transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                    new RoundedCornersTransformation(config.getRoundCornerRadius(), config.getMargin(), cornerType)));
        }
        return options;
    }

    private static RequestListener<Drawable> progressListener(final ProgressLoadListener listener) {
        if (listener == null) {
            return null;
        }
        // Both callbacks return false, so Glide still sets the image or error drawable on the
        // target. The listener only learns that the load ended, not whether it succeeded.
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onFinished();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onFinished();
                return false;
            }
        };
    }

    @Override
    public void loadImage(String url, ImageView img) {
        Glide.with(contextOf(img)).load(url).into(img);
    }

    @Override
    public void loadImage(String url, ImageView img, int placeholderImageResId, int errorImageResId) {
        Glide.with(contextOf(img)).load(url).apply(holders(placeholderImageResId, errorImageResId)).into(img);
    }

    @Override
    public void loadImageWithOutGif(String url, ImageView img, int placeholderImageResId, int errorImageResId) {
        // asBitmap decodes only the first frame, so an animated GIF shows as a still image.
        Glide.with(contextOf(img)).asBitmap().load(url).apply(holders(placeholderImageResId, errorImageResId)).into(img);
    }

    @Override
    public void loadImageWithOutGif(String url, GifImageView img, int placeholderImageResId, int errorImageResId) {
        Glide.with(contextOf(img)).asBitmap().load(url).apply(holders(placeholderImageResId, errorImageResId)).into(img);
    }

    @Override
    public void loadImageNoAnim(String url, ImageView img, int placeholderImageResId, int errorImageResId) {
        // dontAnimate drops the transition from placeholder to image.
        Glide.with(contextOf(img)).load(url).apply(holders(placeholderImageResId, errorImageResId).dontAnimate()).into(img);
    }

    @Override
    public void loadImageNoAnim(List<String> list, ImageView img, int placeholderImageResId, int errorImageResId) {
        // The same options, placeholder and error image included, apply to every URL in the chain.
        RequestBuilder<Drawable> request = withFallbacks(img, list, holders(placeholderImageResId, errorImageResId).dontAnimate());
        if (request != null) {
            request.into(img);
        } else if (errorImageResId != 0) {
            img.setImageResource(errorImageResId);
        }
    }

    /**
     * A request for the first URL that falls back to the next ones in turn; null for no URL.
     */
    private static RequestBuilder<Drawable> withFallbacks(ImageView img, List<String> urls, RequestOptions options) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        RequestBuilder<Drawable> request = null;
        // The chain is built from the last URL backwards so each request can take the
        // already-built request for the later URLs as its error fallback. For example, [a, b, c]
        // gives a.error(b.error(c)), which is tried as a, then b, then c.
        for (int i = urls.size() - 1; i >= 0; i--) {
            RequestBuilder<Drawable> current = Glide.with(contextOf(img)).load(urls.get(i)).apply(options);
            request = request == null ? current : current.error(request);
        }
        return request;
    }

    @Override
    public void loadImage(ImageLoader config, ImageView img) {
        Glide.with(contextOf(img)).load(modelOf(config))
                .apply(shapeOf(config, optionsOf(config), contextOf(img))).into(img);
    }

    @Override
    public void loadImageWithUrls(ImageLoader config, ImageView img, ProgressLoadListener listener) {
        RequestOptions options = shapeOf(config, optionsOf(config), contextOf(img));
        // A non-empty list goes through withFallbacks, which then cannot return null; otherwise
        // the single URL or resource id is loaded.
        RequestBuilder<Drawable> request = config.getUrls() != null && !config.getUrls().isEmpty()
                ? withFallbacks(img, config.getUrls(), options)
                : Glide.with(contextOf(img)).load(modelOf(config)).apply(options);
        request.listener(progressListener(listener)).into(img);
    }

    @Override
    public void loadImageWithUrls(List<String> list, ImageView img, int placeholderImageResId, int errorImageResId, ProgressLoadListener listener) {
        // Unlike loadImageNoAnim, this path keeps the default transition.
        RequestBuilder<Drawable> request = withFallbacks(img, list, holders(placeholderImageResId, errorImageResId));
        if (request != null) {
            request.listener(progressListener(listener)).into(img);
        } else if (errorImageResId != 0) {
            img.setImageResource(errorImageResId);
        }
    }

    /**
     * Shows the image and hands its downloaded file to the callback.
     */
    @Override
    public void loadImageWithDownload(ImageLoader config, ImageView img, final DownloadCallback callback) {
        // Two requests run for the same model. One displays the shaped image in the view; the
        // other asks Glide for the source file behind it, which is what the callback receives.
        loadImage(config, img);
        Glide.with(contextOf(img)).asFile().load(modelOf(config)).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (callback != null) {
                    callback.onDownloadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onDownloadFailed(new Exception("download failed: " + modelOf(config)));
                }
            }

            // This target holds no drawable, so there is nothing to drop when Glide clears it.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void trimMemory(Context context, int level) {
        // Glide frees memory cache and bitmap pool in proportion to the trim level it is given.
        Glide.get(context).trimMemory(level);
    }

    @Override
    public void clearImageMemoryCache(Context context) {
        // Glide requires clearMemory on the main thread, unlike clearDiskCache below.
        Glide.get(context).clearMemory();
    }

    /**
     * Runs on a worker thread, as Glide requires.
     */
    @Override
    public void clearImageDiskCache(final Context context) {
        // Each call starts a new thread, and the caller is not told when clearing has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }, "glide-clear-disk").start();
    }

    /**
     * The size of Glide's disk cache, e.g. "12.3MB".
     */
    @Override
    public String getCacheSize(Context context) {
        long bytes = sizeOf(Glide.getPhotoCacheDir(context));
        // Locale.US keeps the decimal point a dot in any device language. For example, 12,900,000
        // bytes / 1,048,576 = 12.30…, shown as 12.3MB.
        return String.format(java.util.Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
    }

    /**
     * Recurses through folders. A missing path counts as 0, and so does a folder whose listFiles
     * returns null.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    @Override
    public void loadCircleImage(String url, ImageView img, int placeholderImageResId, int errorImageResId, float borderWidth, int borderColor) {
        // borderColor is a colour resource id (0 for none). The width is rounded to whole pixels
        // because the transformation takes an int.
        int color = borderColor != 0 ? ContextCompat.getColor(contextOf(img), borderColor) : 0;
        Glide.with(contextOf(img)).load(url)
                .apply(holders(placeholderImageResId, errorImageResId)
                        .transform(new CropCircleWithBorderTransformation(Math.round(borderWidth), color)))
                .into(img);
    }

    /**
     * ImageLoaderManager.displayMaskImage passes (source, view, mask, width, height, holder) into
     * these parameters in order, so "placeholderResId" carries the mask, "errorResId" the width,
     * "width" the height and "height" the image shown while loading and on failure.
     */
    private static RequestOptions maskOptions(int maskResId, int width, int height, int holderResId) {
        // The holder image serves as both placeholder and error image. The mask cuts the already
        // centre-cropped bitmap, and the override is skipped unless both sides are positive.
        RequestOptions options = holders(holderResId, holderResId)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new MaskTransformation(maskResId)));
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        return options;
    }

    @Override
    public void loadMaskImage(int maskResId, ImageView imgView, int placeholderResId, int errorResId, int width, int height) {
        // The first parameter is the model that is loaded. The next four go on unchanged to
        // maskOptions, which reads them as mask, width, height and holder.
        Glide.with(contextOf(imgView)).load(maskResId)
                .apply(maskOptions(placeholderResId, errorResId, width, height)).into(imgView);
    }

    @Override
    public void loadMaskImage(String maskResId, ImageView imgView, int placeholderResId, int errorResId, int width, int height) {
        Glide.with(contextOf(imgView)).load(maskResId)
                .apply(maskOptions(placeholderResId, errorResId, width, height)).into(imgView);
    }

    @Override
    public void loadMaskImage(String maskResId, ImageView imgView, int placeholderResId, int errorResId, int width, int height, ProgressLoadListener listener) {
        // Same as the overload above, plus a listener told when the load ends.
        Glide.with(contextOf(imgView)).load(maskResId)
                .apply(maskOptions(placeholderResId, errorResId, width, height))
                .listener(progressListener(listener)).into(imgView);
    }

    @Override
    public void loadBlurImage(String url, ImageView img, int placeholderImageResId, int errorImageResId, int radius, int sampling) {
        // Sampling shrinks the bitmap by that factor before it is blurred with the given radius.
        Glide.with(contextOf(img)).load(url)
                .apply(holders(placeholderImageResId, errorImageResId).transform(new BlurTransformation(radius, sampling)))
                .into(img);
    }

    @Override
    public void loadImageWithProgress(String url, ImageView img, ProgressLoadListener listener) {
        // setModel must come before into(): the target registers the model's URL for progress when
        // Glide calls its onLoadStarted.
        ProgressTargetImpl<Drawable> target = new ProgressTargetImpl<Drawable>(new DrawableImageViewTarget(img), listener);
        target.setModel(url);
        Glide.with(contextOf(img)).load(url).into(target);
    }

    private static RequestOptions roundedOptions(int width, int height, int radius, int margin,
                                                 RoundedCornersTransformation.CornerType cornerType) {
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                new RoundedCornersTransformation(radius, margin,
                        cornerType != null ? cornerType : RoundedCornersTransformation.CornerType.ALL)));
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        return options;
    }

    @Override
    public void loadRoundedCornerImage(ImageLoader config, ImageView imgView, int width, int height,
                                       RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener) {
        // The config's holders, size and caching are merged with the rounded-corner options. The
        // later apply wins where both set the same thing, so a positive width and height here
        // replace the config's size.
        Glide.with(contextOf(imgView)).load(modelOf(config))
                .apply(optionsOf(config).apply(roundedOptions(width, height, config.getRoundCornerRadius(), config.getMargin(), cornerType)))
                .listener(progressListener(listener)).into(imgView);
    }

    /**
     * Here the two ints after the size are the corner radius and the margin (as
     * ImageLoaderManager.displayRoundCornerImage passes them).
     */
    @Override
    public void loadRoundedCornerImage(String url, ImageView imgView, int width, int height, int placeholderImageResId,
                                       int errorImageResId, RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener) {
        // No placeholder or error image is set on this path.
        Glide.with(contextOf(imgView)).load(url)
                .apply(roundedOptions(width, height, placeholderImageResId, errorImageResId, cornerType))
                .listener(progressListener(listener)).into(imgView);
    }

    /**
     * As above; oval (isAll) rounds all corners whatever the corner type.
     */
    @Override
    public void loadRoundedCornerImage(String url, ImageView imgView, int width, int height, int placeholderImageResId,
                                       int errorImageResId, boolean oval, RoundedCornersTransformation.CornerType cornerType,
                                       ProgressLoadListener listener) {
        // With oval, the corner type passed on is ALL and the given type is ignored. Otherwise the
        // type passes through unchanged, and a null type still becomes ALL in roundedOptions.
        loadRoundedCornerImage(url, imgView, width, height, placeholderImageResId, errorImageResId,
                oval ? RoundedCornersTransformation.CornerType.ALL : cornerType, listener);
    }

    /**
     * No radius is given here: a tenth of the smaller side is used.
     */
    @Override
    public void loadRoundedCornerImage(String url, ImageView imgView, int width, int height,
                                       RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener listener) {
        // For example, 300×200 gives radius 200 / 10 = 20. When the smaller side is under 10, the
        // division gives 0 and Math.max keeps the radius at 1. The margin is always 0.
        loadRoundedCornerImage(url, imgView, width, height, Math.max(1, Math.min(width, height) / 10), 0, cornerType, listener);
    }

    @Override
    public void displayTranformImageWithOutGif(ImageLoader config, ImageView img, Transformation<Bitmap>[] bitmapTransformations) {
        // Only the config's holders, size and caching are used. Its blur, circle and corner
        // settings are not applied; the given array runs in order as one MultiTransformation
        // instead.
        RequestOptions options = optionsOf(config);
        if (bitmapTransformations != null && bitmapTransformations.length > 0) {
            options = options.transform(new MultiTransformation<Bitmap>(bitmapTransformations));
        }
        Glide.with(contextOf(img)).asBitmap().load(modelOf(config)).apply(options).into(img);
    }

    @Override
    public void loadImageWithTransformations(ImageLoader config, ImageView img, Transformation<Bitmap>[] bitmapTransformations) {
        RequestOptions options = optionsOf(config);
        if (bitmapTransformations != null && bitmapTransformations.length > 0) {
            options = options.transform(new MultiTransformation<Bitmap>(bitmapTransformations));
        }
        // Same as the method above but without asBitmap, so Glide chooses the decoded type itself.
        Glide.with(contextOf(img)).load(modelOf(config)).apply(options).into(img);
    }
}
