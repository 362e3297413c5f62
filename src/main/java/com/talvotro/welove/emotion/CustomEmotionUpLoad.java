/*
 * Shows a server-side custom emoticon in one ImageView by starting an asynchronous loader and
 * reacting to its callbacks. The callbacks swap the view between a loading icon, the first
 * downloaded frame loaded through Glide, and a failure icon. All callbacks share the one view
 * reference and do nothing when it is null.
 */
package com.talvotro.welove.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.emotion.load.SingleEmotionAsyncLoader;

import java.io.File;
import java.util.List;

public class CustomEmotionUpLoad implements SingleEmotionAsyncLoader.SingleEmotionLoaderListener {
    /**
     * Every callback draws into this view and skips drawing when it is null.
     */
    private ImageView imageView;
    private Context context;

    public CustomEmotionUpLoad(ImageView imageView) {
        this.imageView = imageView;
        context = AppContextHolder.getInstance().getContext();
    }

    /**
     * Each call creates and registers a fresh loader, so all loaders started from one instance
     * report back here and draw into the same view.
     */
    public void upLoad(int serverEmotionId) {
        SingleEmotionAsyncLoader singleEmotionAsyncLoader = new SingleEmotionAsyncLoader(context);
        singleEmotionAsyncLoader.setListener(this);
        singleEmotionAsyncLoader.loadEmotion(imageView, serverEmotionId);
    }

    @Override
    public void emotionLoadingWillStart(View view, Object obj) {
        if (null != imageView) {
            imageView.setImageResource(R.drawable.icon_chat_rich_emoticon_loading);
        }
    }

    @Override
    public void emotionLoadingDidSuccess(View view, final List<File> emotionFrames, Object obj) {
        if (null != imageView) {
            ImageLoader.getInstance().load(emotionFrames.get(0))
                    .placeholder(R.drawable.icon_chat_rich_emoticon_loading).error(R.drawable.sel_rich_emoticon_failed)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The first frame could not be decoded; drop it so it is fetched again next time
                            emotionFrames.get(0).delete();
                            // Returning false lets Glide carry on and show the error drawable set
                            // above.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the view itself.
                            return false;
                        }
                    }).into(imageView);
        }
    }

    @Override
    public void emotionLoadingDidFailed(View view, Object obj) {
        if (null != imageView) {
            imageView.setImageResource(R.drawable.sel_rich_emoticon_failed);
        }
    }

    /**
     * Left empty, so the view keeps whatever image it already shows.
     */
    @Override
    public void emotionLoadingCancelledWithoutWifi(View view, Object obj) {
    }
}
