/*
 * Provides a single process-wide entry point that forwards image display requests to a swappable
 * BaseImageLoaderStrategy, created by default as GlideImageLoaderStrategy. Callers get the
 * instance with get(), may replace the strategy with setStratagy, then call a display method. Each
 * display method takes a url, url list, resource id or ImageLoader config plus a target ImageView.
 * Many of them check their arguments and throw before delegating; loading, transforms and progress
 * callbacks are left to the strategy. Cache size queries and disk clearing also go through the
 * strategy, while memory clearing calls Glide directly on the main thread.
 */
package com.talvotro.welove.tools.imageloaders.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.talvotro.welove.rxnetwork.base.progress.listener.DownloadCallback;
import com.talvotro.welove.rxnetwork.base.progress.listener.ProgressLoadListener;
import com.talvotro.welove.tools.imageloaders.interfaces.BaseImageLoaderStrategy;
import com.talvotro.welove.views.image.GifImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoaderManager {
    private static final String TAG = ImageLoaderManager.class.getSimpleName();

    /**
     * volatile makes the write of the new instance visible to other threads, so the unlocked first
     * check in get() cannot hand out a partly constructed manager.
     */
    private volatile static ImageLoaderManager INSTANCE = null;

    /**
     * Shared by every caller of the singleton; replacing it through setStratagy changes how every
     * later request is loaded.
     */
    private BaseImageLoaderStrategy mStratagy;

    private ImageLoaderManager() {
        // 初始化ImageLoader策略，默认采用Glide的实现方案，若是调整，可调用setStratagy方法来完成调整
        mStratagy = new GlideImageLoaderStrategy();
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, inside the
     * lock, stops two threads that both saw null from each creating a manager.
     */
    public static ImageLoaderManager get() {
        if (INSTANCE == null) {
            synchronized (ImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageLoaderManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 加载策略
     *
     * @param strategy
     */
    public void setStratagy(BaseImageLoaderStrategy strategy) {
        // No null check: passing null makes every later delegating call throw NullPointerException
        // when it reaches mStratagy.
        mStratagy = strategy;
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        // TextUtils.isEmpty is true for both null and "", so either one is rejected with
        // NullPointerException before the strategy is reached.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Image url cannot be null...");
        }
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadImage(url, imageView);
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView, int placeHolderIcon, int errorIcon) {
        // Unlike the two-argument overload, the url is not checked here; a null or empty url goes
        // to the strategy as it is.
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadImage(url, imageView, placeHolderIcon, errorIcon);
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void displayImageWithoutGif(String url, ImageView imageView, int placeHolderIcon, int errorIcon) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadImageWithOutGif(url, imageView, placeHolderIcon, errorIcon);
    }

    /**加载图片
     * @param url
     * @param imageView
     */
    public void loadImageWithOutGif(String url, GifImageView imageView, int placeHolderIcon, int errorIcon) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }
        // Stores the url on the GifImageView before delegating; the load itself is the same
        // strategy call that displayImageWithoutGif makes.
        imageView.setUrl(url);
        mStratagy.loadImageWithOutGif(url, imageView, placeHolderIcon, errorIcon);
    }

    /**
     * 加载图片没有渐变动画的
     *
     * @param url
     * @param view
     * @param resIdholder
     * @param errorResIdHolder
     */
    public void displayImageNoAnim(String url, ImageView view, int resIdholder, int errorResIdHolder) {
        // Same empty-url rule as displayImage(String, ImageView): null and "" both throw
        // NullPointerException.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Image url cannot be null");
        }
        if (view == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadImageNoAnim(url, view, resIdholder, errorResIdHolder);
    }

    public void displayImageNoAnim(List<String> urls, ImageView view, int resIdholder, int errorResIdHolder) {
        // Only a null list is rejected; an empty list still reaches the strategy.
        if (urls == null) {
            throw new NullPointerException("Image urls cannot be null");
        }
        if (view == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadImageNoAnim(urls, view, resIdholder, errorResIdHolder);
    }


    /**
     * 加载图片
     *
     * @param imageLoader
     * @param imageView
     */
    public void displayImage(ImageLoader imageLoader, ImageView imageView) {
        if (imageLoader == null) {
            throw new RuntimeException("ImageLoader cannot be null...");
        }
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // Whichever of the loader's settings apply is up to the strategy's loadImage(ImageLoader,
        // ImageView); this method only checks for null.
        mStratagy.loadImage(imageLoader, imageView);
    }

    /**
     * @param imageLoader
     * @param imageView
     * @param width
     * @param height
     * @param cornerType
     * @param callback
     */
    public void displayRoundCornerImage(ImageLoader imageLoader, ImageView imageView, int width, int height, RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener callback) {
        if (imageLoader == null) {
            throw new RuntimeException("ImageLoader cannot be null...");
        }
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // width, height and cornerType come from the arguments, not from the loader's own width,
        // height or cornerType fields.
        mStratagy.loadRoundedCornerImage(imageLoader, imageView, width, height, cornerType, callback);
    }

    /**
     * @param url
     * @param imageView
     * @param width
     * @param height
     * @param cornerType
     * @param callback
     */
    public void displayRoundCornerImage(String url, ImageView imageView, int width, int height, RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener callback) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // Only the view is checked; url, size and callback go to the strategy unchecked.
        mStratagy.loadRoundedCornerImage(url, imageView, width, height, cornerType, callback);
    }

    /**
     * 加载圆角图片
     *
     * @param url
     * @param imageView
     * @param width
     * @param height
     * @param radius     圆角大小
     * @param margin     边框
     * @param cornerType 方向
     * @param callback
     */
    public void displayRoundCornerImage(String url, ImageView imageView, int width, int height, int radius, int margin, RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener callback) {
        // Delegates with isAll set to false, so only the given cornerType is applied by the
        // nine-argument overload.
        displayRoundCornerImage(url, imageView, width, height, radius, margin, false, cornerType, callback);
    }

    /**
     * 加载圆角图片
     *
     * @param url
     * @param imageView
     * @param width
     * @param height
     * @param radius     圆角大小
     * @param margin     边框
     * @param isAll
     * @param cornerType 方向
     * @param callback
     */
    public void displayRoundCornerImage(String url, ImageView imageView, int width, int height, int radius, int margin, boolean isAll, RoundedCornersTransformation.CornerType cornerType, ProgressLoadListener callback) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadRoundedCornerImage(url, imageView, width, height, radius, margin, isAll, cornerType, callback);
    }

    /**
     * 加载圆形图片
     *
     * @param url              url
     * @param imageView
     * @param placeHolderResId
     * @param errorResId
     * @param borderWidth      边框宽度
     * @param borderColorResId 边框颜色
     */
    public void displayCircleImage(String url, ImageView imageView, int placeHolderResId, int errorResId, int borderWidth, @ColorRes int borderColorResId) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        mStratagy.loadCircleImage(url, imageView, placeHolderResId, errorResId, borderWidth, borderColorResId);
    }

    /**
     * 加载圆形图片
     *
     * @param imageLoader
     * @param imageView
     * @param borderWidth      边框宽度
     * @param borderColorResId 边框颜色
     */
    public void displayCircleImage(ImageLoader imageLoader, ImageView imageView, int borderWidth, int borderColorResId) {
        if (imageLoader == null) {
            throw new RuntimeException("ImageLoader cannot be null...");
        }
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }
        // Only url, placeholder id and error id are taken from the loader; its size, blur, caching
        // and corner settings are not passed on. A loader built from a url list has a null url
        // here, which the target overload does not check.
        displayCircleImage(imageLoader.getUrl(), imageView, imageLoader.getPlaceHolderId(), imageLoader.getErrorHolderId(), borderWidth, borderColorResId);

    }


    /**
     * 下载进度
     *
     * @param loader
     * @param imageView
     * @param callback
     */
    public void displayImageWithProgress(ImageLoader loader, ImageView imageView, final ProgressLoadListener
            callback) {
        if (loader == null) {
            throw new RuntimeException("ImageLoader cannot be null...");
        }
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }
        // Needs a loader whose urls list is non-null and non-empty. A loader built with the
        // single-url constructor throws NullPointerException here, and an empty list throws
        // IndexOutOfBoundsException. Only the first url is loaded.
        mStratagy.loadImageWithProgress(loader.getUrls().get(0), imageView, callback);
    }

    /**加载图片
     * @param urls
     * @param imageView
     * @param placeHolderIcon
     * @param errorIcon
     */
    public void displayImage(List<String> urls, ImageView imageView, int placeHolderIcon, int errorIcon, ProgressLoadListener callback) {
        // No argument checks: a null list or view reaches the strategy, whose behaviour then
        // decides what happens.
        mStratagy.loadImageWithUrls(urls, imageView, placeHolderIcon, errorIcon, callback);
    }

    /**
     * 加载图片
     *
     * @param loader
     * @param imageView
     */
    public void displayImage(ImageLoader loader, ImageView imageView, ProgressLoadListener callback) {
        // Neither loader nor view is checked here, unlike the other ImageLoader-based overloads.
        mStratagy.loadImageWithUrls(loader, imageView, callback);
    }

    /**
     * 加载图片
     *
     * @param loader
     * @param imageView
     */
    public void displayWithDownloadImage(ImageLoader loader, ImageView imageView, final DownloadCallback callback) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // Only the view is checked; a null loader is passed to the strategy.
        mStratagy.loadImageWithDownload(loader, imageView, callback);
    }

    /**
     * 加载带遮罩的图片
     *
     * @param url
     * @param imageView
     * @param maskResId
     * @param width
     * @param height
     */
    public void displayMaskImage(String url, ImageView imageView, int maskResId, int width, int height, int defHolder) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // Loads the url through the mask given by maskResId at width by height, with defHolder as
        // the default drawable.
        mStratagy.loadMaskImage(url, imageView, maskResId, width, height, defHolder);
    }

    /**
     * 加载带遮罩的图片
     *
     * @param resId
     * @param imageView
     * @param maskResId
     * @param width
     * @param height
     */
    public void displayMaskImage(int resId, ImageView imageView, int maskResId, int width, int height, int defHolder) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // Same as the url overload but with a drawable resource id as the source.
        mStratagy.loadMaskImage(resId, imageView, maskResId, width, height, defHolder);
    }

    /**
     * 加载带遮罩的图片
     *
     * @param url
     * @param imageView
     * @param maskResId
     * @param width
     * @param height
     */
    public void displayMaskImage(String url, ImageView imageView, int maskResId, int width, int height, int defHolder, ProgressLoadListener callback) {
        // Unlike the two overloads above, this one does no null check on the view.
        mStratagy.loadMaskImage(url, imageView, maskResId, width, height, defHolder, callback);
    }

    /**
     * 模糊效果
     *
     * @param url
     * @param imageView
     * @param placeHolderResId
     * @param errorHolderDefResId
     * @param radius
     * @param sampling
     */
    public void displayBlurImage(String url,
                                 ImageView imageView,
                                 @DrawableRes int placeHolderResId,
                                 @DrawableRes int errorHolderDefResId,
                                 int radius,
                                 int sampling) {
        if (imageView == null) {
            throw new RuntimeException("ImageView cannot be null...");
        }

        // radius and sampling are passed straight to the strategy without range checks, so zero or
        // negative values are left for it to handle.
        mStratagy.loadBlurImage(url, imageView, placeHolderResId, errorHolderDefResId, radius, sampling);
    }

    /**
     * 自定义图片效果
     *
     * @param imageLoader    包含图片的配置参数
     * @param imageView
     * @param transformation 自定义的图片处理类
     */
    public void displayTranformImage(ImageLoader imageLoader,
                                     ImageView imageView,
                                     Transformation<Bitmap>... transformation) {
        // Varargs: calling with no transformations passes an empty array, not null. No argument
        // checks are made here.
        mStratagy.loadImageWithTransformations(imageLoader, imageView, transformation);
    }

    /**
     * 自定义图片效果
     *
     * @param imageLoader    包含图片的配置参数
     * @param imageView
     * @param transformation 自定义的图片处理类
     */
    public void displayTranformImageWithOutGif(ImageLoader imageLoader,
                                               ImageView imageView,
                                               Transformation<Bitmap>... transformation) {
        // Calls a strategy method of the same name; like displayTranformImage it checks nothing
        // itself.
        mStratagy.displayTranformImageWithOutGif(imageLoader, imageView, transformation);
    }

    /**
     * 获取缓存大小
     *
     * @param context
     * @return
     */
    public String getCacheSize(Context context) {
        // Returns whatever text the strategy produces for the cache size; this method does not
        // format or compute it.
        return mStratagy.getCacheSize(context);
    }

    /**
     * 清除图片磁盘缓存
     *
     * @param context
     */
    public void clearImageDiskCache(Context context) {
        mStratagy.clearImageDiskCache(context);
    }

    /**
     * 清除图片内存缓存
     *
     * @param applicationCtx
     */
    public void clearImageMemoryCache(final Context applicationCtx) {
        // Glide's clearMemory must run on the main thread, so posting to the main looper lets this
        // be called from any thread. Because it is posted, the clear happens later and may not be
        // done when this method returns. It calls Glide directly, bypassing mStratagy, so it
        // clears Glide's memory cache whatever strategy is set.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Glide.get(applicationCtx).clearMemory();
            }
        });
    }
}
