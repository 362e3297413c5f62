/*
 * Draws a square focus marker with short ticks at the middle of each side and shows it briefly at
 * a given spot. The view starts invisible. showAt sizes and places it through its FrameLayout
 * margins, plays a scale pulse and then an alpha pulse, and schedules hideRunnable to hide it
 * again. The size field set in showAt also drives onDraw.
 */
package com.talvotro.welove.videoediter.ui.camera.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class FocusIndicatorView extends View {
    private Paint paint;
    private int size = 0;
    private int strokeWidth = 2;

    public FocusIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Two density-independent pixels, rounded to the nearest pixel: at density 3.0 this is
        // (int)(6.5) = 6.
        strokeWidth = (int)(2 * density + 0.5f);
        setVisibility(INVISIBLE);
    }

    public void showAt(int x, int y, int size) {
        // Cancels any pending hide so that a new tap restarts the one-second timer instead of the
        // marker being hidden early.
        removeCallbacks(hideRunnable);
        this.size = size;

        // The cast requires the parent to be a FrameLayout. The margins place the top-left corner
        // at (x, y), not the centre.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(x, y, 0, 0);
        params.width = this.size;
        params.height = this.size;

        setVisibility(View.VISIBLE);
        requestLayout();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1, 0.5f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1.3f, 1f, 1.3f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1.3f, 1f, 1.3f, 1f);

        alphaAnim.setInterpolator(new LinearInterpolator());
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleYAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet setFast = new AnimatorSet();
        setFast.setDuration(200);
        setFast.playTogether(scaleXAnim, scaleYAnim);

        // The 300 ms set on the outer set is applied to its children and overrides the 200 ms on
        // setFast. As a result the scale pulse and the alpha pulse each run about 300 ms, one
        // after the other.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(setFast, alphaAnim);
        set.setDuration(300);
        set.start();

        postDelayed(hideRunnable, 1000);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Rect rect = new Rect(0, 0, size, size);
        paint.setColor(Color.parseColor("#ff5164"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawRect(rect, paint);
        // Each tick is 10 px long and points inward from the midpoint of its side. With size 100,
        // the left tick runs from (0, 50) to (10, 50).
        canvas.drawLine(0, size / 2f, 10, size / 2f, paint);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, 10, paint);
        canvas.drawLine(getWidth() - 10, size / 2f, getWidth(), size / 2f, paint);
        canvas.drawLine(getWidth() / 2f, size - 10, getWidth() / 2f, size, paint);

        canvas.restore();
        super.onDraw(canvas);
    }

}
