package com.talvotro.videolib.videoeditor.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.ui.sticker.StickerViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * A picture sticker placed on the video is drawn by its container.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStickerInItsContainerShowsItsPicture() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView sticker = StickerViewFactory.createStickerView(context);
        sticker.setImageBitmap(red);
        FrameLayout container = new FrameLayout(context);
        container.addView(sticker, new FrameLayout.LayoutParams(40, 40));
        int exactly = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        container.measure(exactly, exactly);
        container.layout(0, 0, 40, 40);

        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(shot));
        assertEquals(Integer.toHexString(shot.getPixel(20, 20)), Color.RED, shot.getPixel(20, 20));
    }

    @Test
    public void aWordStickerIsAddedToTheContainer() {
        StickerContainerView container = new StickerContainerView(RuntimeEnvironment.getApplication());
        container.addWordSticker(new WordStickerView.WordStickerState("hi", 24f, Color.WHITE));
        FrameLayout frame = container.findViewById(R.id.fl_sticker_container);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void aStickerWithoutADragListenerFollowsTheFinger() {
        Context context = RuntimeEnvironment.getApplication();
        StickerView sticker = StickerViewFactory.createStickerView(context);
        sticker.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        sticker.setContainerWidth(400);
        sticker.setContainerHeight(400);
        new FrameLayout(context).addView(sticker, new FrameLayout.LayoutParams(40, 40));

        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 25, 0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(15, params.topMargin);
    }
}
