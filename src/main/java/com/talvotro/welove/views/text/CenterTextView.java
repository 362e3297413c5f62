package com.talvotro.welove.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws its text through its own StaticLayout, centring each line within the view's current width.
 */
public class CenterTextView extends AppCompatTextView {

    /** Static layout that performs layout. */
    private StaticLayout layout;

    /** Paint set up. */
    private TextPaint paint;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout width comes from getWidth(), so it is rebuilt on every size change; text or
        // colour set later is picked up when the next draw finds the layout out of date.
        this.prepareLayout();
    }

    /** Prepare layout, determining text dimension and position parameters. */
    private void prepareLayout() {
        // Prepare paint for the use in a static layout used to render these texts.
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(this.getTextSize());
        paint.setColor(this.getCurrentTextColor());
        layout = new StaticLayout(this.getText(), paint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces the TextView drawing entirely; the layout is rebuilt when it is missing or out of
        // date with the current text, colour, size or width.
        if (layout == null || layout.getText() != this.getText() || layout.getWidth() != this.getWidth()
                || paint.getColor() != this.getCurrentTextColor() || paint.getTextSize() != this.getTextSize()) {
            this.prepareLayout();
        }
        layout.draw(canvas);
    }


}
