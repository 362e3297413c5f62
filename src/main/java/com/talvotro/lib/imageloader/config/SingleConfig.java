package com.talvotro.lib.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;

/**
 * What one image load asks for, collected on a ConfigBuilder and handed to Glide by into (or by
 * a bitmap call). Several names of the builder mean one thing, as the app's screens call them:
 * the scale mode (mode, type, loadType, option, scaleMode: 1 crops to fill, 2 fits inside), the
 * corner radius (radius, roundedCorners, cornerRadius, roundRadius; transformType, displayType
 * and roundType 2 ask for a circle), the avatar border (border, setBorder, borderWidth,
 * borderColor: the image is cut to a circle with that ring) and the defaults (build,
 * defaultOptions, withDefaultOptions, applyDefaults: the grey thumbnail colour while loading and
 * on failure, unless set).
 */
public class SingleConfig {

    public static final int SCALE_NONE = 0;
    public static final int SCALE_CENTER_CROP = 1;
    public static final int SCALE_FIT_CENTER = 2;

    public static final int SHAPE_ROUNDED = 1;
    public static final int SHAPE_CIRCLE = 2;

    /**
     * Receives a loaded bitmap; the start, the failure and the clearing are optional.
     */
    public interface BitmapListener {

        default void onLoadStarted(Drawable placeholder) {
        }

        void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition);

        default void onLoadFailed(Drawable errorDrawable) {
        }

        default void onLoadCleared(Drawable placeholder) {
        }
    }

    public static class ConfigBuilder {
        private final Context context;
        private Object model;
        private int placeholderResId;
        private int errorResId;
        private int backgroundResId;
        private int width;
        private int height;
        private int scaleMode = SCALE_NONE;
        private int shape;
        private int cornerRadius;
        private boolean circle;
        private float borderWidth = -1f;
        private int borderColorResId;
        private int maskResId;
        private boolean asBitmap;
        private boolean asGif;
        private boolean thumbnail;
        private boolean skipMemoryCache;
        private boolean dontAnimate;
        private DecodeFormat format;
        private DiskCacheStrategy diskCacheStrategy;
        private RequestListener requestListener;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            this.model = url;
            return this;
        }

        /**
         * A URL, a file path, a Uri, a File, a Bitmap or a drawable resource id.
         */
        public ConfigBuilder load(Object model) {
            this.model = model;
            return this;
        }

        public ConfigBuilder loadResource(int resId) {
            this.model = resId;
            return this;
        }

        public ConfigBuilder imageRes(int resId) {
            return loadResource(resId);
        }

        public ConfigBuilder placeholder(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        public ConfigBuilder error(int resId) {
            this.errorResId = resId;
            return this;
        }

        /**
         * Shown while loading and on failure.
         */
        public ConfigBuilder defaultImage(int resId) {
            this.placeholderResId = resId;
            this.errorResId = resId;
            return this;
        }

        public ConfigBuilder defaultPlaceholder() {
            return placeholder(R.color.imageloader_thumbnail_placeholder);
        }

        /**
         * A colour laid behind the image, seen while it loads and through its transparent parts.
         */
        public ConfigBuilder placeholderColor(int colorResId) {
            this.backgroundResId = colorResId;
            return this;
        }

        public ConfigBuilder background(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        /**
         * The default avatar of the gender (1: boy, any other: girl) while loading and on
         * failure.
         */
        public ConfigBuilder gender(int gender) {
            return defaultImage(gender == 1 ? R.drawable.ic_avatar_default_boy_oval
                    : R.drawable.ic_avatar_default_girl_oval);
        }

        public ConfigBuilder setGender(int gender) {
            return gender(gender);
        }

        public ConfigBuilder defaultAvatarForGender(int gender) {
            return gender(gender);
        }

        public ConfigBuilder applyDefaults() {
            if (placeholderResId == 0) {
                placeholderResId = R.color.imageloader_thumbnail_placeholder;
            }
            if (errorResId == 0) {
                errorResId = R.color.imageloader_thumbnail_placeholder;
            }
            return this;
        }

        public ConfigBuilder build() {
            return applyDefaults();
        }

        public ConfigBuilder defaultOptions() {
            return applyDefaults();
        }

        public ConfigBuilder withDefaultOptions() {
            return applyDefaults();
        }

        public ConfigBuilder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ConfigBuilder size(int width, int height) {
            return resize(width, height);
        }

        public ConfigBuilder size(int size) {
            return resize(size, size);
        }

        public ConfigBuilder scaleMode(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public ConfigBuilder mode(int scaleMode) {
            return scaleMode(scaleMode);
        }

        public ConfigBuilder type(int scaleMode) {
            return scaleMode(scaleMode);
        }

        public ConfigBuilder loadType(int scaleMode) {
            return scaleMode(scaleMode);
        }

        public ConfigBuilder option(int scaleMode) {
            return scaleMode(scaleMode);
        }

        public ConfigBuilder centerCrop() {
            return scaleMode(SCALE_CENTER_CROP);
        }

        public ConfigBuilder transformType(int shape) {
            this.shape = shape;
            return this;
        }

        public ConfigBuilder displayType(int shape) {
            return transformType(shape);
        }

        public ConfigBuilder roundType(int shape) {
            return transformType(shape);
        }

        public ConfigBuilder cornerRadius(int radiusPx) {
            this.cornerRadius = radiusPx;
            return this;
        }

        public ConfigBuilder roundRadius(int radiusPx) {
            return cornerRadius(radiusPx);
        }

        public ConfigBuilder radius(int radiusPx) {
            return cornerRadius(radiusPx);
        }

        public ConfigBuilder roundedCorners(int radiusPx) {
            this.shape = SHAPE_ROUNDED;
            return cornerRadius(radiusPx);
        }

        /**
         * Radius and shape in one call.
         */
        public ConfigBuilder transform(int radiusPx, int shape) {
            this.shape = shape;
            return cornerRadius(radiusPx);
        }

        public ConfigBuilder circle() {
            this.circle = true;
            return this;
        }

        /**
         * Cuts the image to a circle with a ring of the given width (pixels) and colour.
         */
        public ConfigBuilder border(float widthPx, int colorResId) {
            this.borderWidth = widthPx;
            this.borderColorResId = colorResId;
            return this;
        }

        public ConfigBuilder setBorder(float widthPx, int colorResId) {
            return border(widthPx, colorResId);
        }

        public ConfigBuilder borderWidth(float widthPx) {
            this.borderWidth = widthPx;
            return this;
        }

        public ConfigBuilder borderWidth(int widthPx) {
            return borderWidth((float) widthPx);
        }

        public ConfigBuilder borderColor(int colorResId) {
            if (borderWidth < 0) {
                borderWidth = 0;
            }
            this.borderColorResId = colorResId;
            return this;
        }

        /**
         * Shows the image only where the mask drawable is opaque (chat bubbles).
         */
        public ConfigBuilder mask(int maskResId) {
            this.maskResId = maskResId;
            return this;
        }

        public ConfigBuilder asBitmap() {
            this.asBitmap = true;
            return this;
        }

        public ConfigBuilder asGif() {
            this.asGif = true;
            return this;
        }

        public ConfigBuilder thumbnail() {
            this.thumbnail = true;
            return this;
        }

        public ConfigBuilder skipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        public ConfigBuilder dontAnimate() {
            this.dontAnimate = true;
            return this;
        }

        public ConfigBuilder format(DecodeFormat format) {
            this.format = format;
            return this;
        }

        /**
         * 1: no disk cache, 2: source and result, 3: source only, 4: result only; others: Glide's
         * choice.
         */
        public ConfigBuilder diskCacheStrategy(int strategy) {
            switch (strategy) {
                case 1:
                    diskCacheStrategy = DiskCacheStrategy.NONE;
                    break;
                case 2:
                    diskCacheStrategy = DiskCacheStrategy.ALL;
                    break;
                case 3:
                    diskCacheStrategy = DiskCacheStrategy.DATA;
                    break;
                case 4:
                    diskCacheStrategy = DiskCacheStrategy.RESOURCE;
                    break;
                default:
                    diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
                    break;
            }
            return this;
        }

        public ConfigBuilder cacheStrategy(int strategy) {
            return diskCacheStrategy(strategy);
        }

        /**
         * Glide's listener, typed as the load: Drawable, or Bitmap after asBitmap.
         */
        public ConfigBuilder listener(RequestListener listener) {
            this.requestListener = listener;
            return this;
        }

        private RequestOptions options() {
            RequestOptions options = new RequestOptions();
            if (placeholderResId != 0) {
                options = options.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                options = options.error(errorResId);
            }
            if (width > 0 && height > 0) {
                options = options.override(width, height);
            }
            if (skipMemoryCache) {
                options = options.skipMemoryCache(true);
            }
            if (diskCacheStrategy != null) {
                options = options.diskCacheStrategy(diskCacheStrategy);
            }
            if (format != null) {
                options = options.format(format);
            }
            if (dontAnimate) {
                options = options.dontAnimate();
            }
            List<Transformation<Bitmap>> transformations = new ArrayList<Transformation<Bitmap>>();
            if (scaleMode == SCALE_CENTER_CROP) {
                transformations.add(new CenterCrop());
            } else if (scaleMode == SCALE_FIT_CENTER) {
                transformations.add(new FitCenter());
            }
            if (borderWidth >= 0) {
                int color = borderColorResId != 0 ? ContextCompat.getColor(context, borderColorResId) : 0;
                transformations.add(new CropCircleWithBorderTransformation(Math.round(borderWidth), color));
            } else if (circle || shape == SHAPE_CIRCLE) {
                transformations.add(new CircleCrop());
            } else if (cornerRadius > 0) {
                transformations.add(new RoundedCorners(cornerRadius));
            }
            if (maskResId != 0) {
                transformations.add(new MaskTransformation(maskResId));
            }
            if (transformations.size() == 1) {
                options = options.transform(transformations.get(0));
            } else if (transformations.size() > 1) {
                options = options.transform(new MultiTransformation<Bitmap>(transformations));
            }
            return options;
        }

        @SuppressWarnings("unchecked")
        private RequestBuilder request(boolean bitmap) {
            RequestManager manager = Glide.with(context);
            RequestBuilder builder;
            if (bitmap || asBitmap) {
                builder = manager.asBitmap();
            } else if (asGif) {
                builder = manager.asGif();
            } else {
                builder = manager.asDrawable();
            }
            builder = builder.load(model).apply(options());
            if (thumbnail) {
                builder = builder.thumbnail(0.1f);
            }
            if (requestListener != null && !bitmap) {
                builder = builder.listener(requestListener);
            }
            return builder;
        }

        /**
         * Starts the load into the view: an ImageView shows the image, any other view gets it as
         * its background.
         */
        @SuppressWarnings("unchecked")
        public void into(View view) {
            if (view == null) {
                return;
            }
            if (backgroundResId != 0) {
                view.setBackgroundResource(backgroundResId);
            }
            if (view instanceof ImageView) {
                request(false).into((ImageView) view);
                return;
            }
            request(false).into(new CustomViewTarget<View, Object>(view) {
                @Override
                public void onResourceReady(Object resource, Transition<? super Object> transition) {
                    if (resource instanceof Drawable) {
                        getView().setBackground((Drawable) resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    getView().setBackground(errorDrawable);
                }

                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    getView().setBackground(placeholder);
                }
            });
        }

        @SuppressWarnings("unchecked")
        public void into(Target target) {
            request(false).into(target);
        }

        public void display(View view) {
            into(view);
        }

        public void loadInto(View view) {
            into(view);
        }

        /**
         * Loads the image as a bitmap and hands it to the listener.
         */
        @SuppressWarnings("unchecked")
        public void asBitmap(final BitmapListener listener) {
            request(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    listener.onLoadStarted(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    listener.onResourceReady(resource, transition);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    listener.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    listener.onLoadCleared(placeholder);
                }
            });
        }

        public void intoBitmap(BitmapListener listener) {
            asBitmap(listener);
        }

        public void getBitmap(BitmapListener listener) {
            asBitmap(listener);
        }
    }
}
