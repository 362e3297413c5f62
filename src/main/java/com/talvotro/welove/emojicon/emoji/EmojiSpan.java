/*
 * Inline span that draws an emoji drawable as a square of size pixels and adjusts the line metrics
 * so the image sits vertically around the text.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * @hide
 */
final class EmojiSpan extends DynamicDrawableSpan {

  private final Context context;
  private final int resId;
  private final int size;
  private Drawable drawable;

  EmojiSpan(Context context, int resId, int size) {
    this.context = context;
    this.resId = resId;
    this.size = size;
  }

  @Override
  public Drawable getDrawable() {
    // The drawable is loaded and sized on first use only; a missing resource throws
    // IllegalArgumentException through Preconditions.
    if (drawable == null) {
      drawable = Preconditions.checkNotNull(AppCompatResources.getDrawable(context, resId),
          "emoji drawable == null");
      drawable.setBounds(0, 0, size, size);
    }
    return drawable;
  }

  @Override
  public int getSize(Paint paint, CharSequence text,
                     int start, int end,
                     Paint.FontMetricsInt fm) {
    Drawable drawable = getDrawable();
    Rect rect = drawable.getBounds();
    if (fm != null) {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      int fontHeight = fmPaint.bottom - fmPaint.top;
      int drHeight = rect.bottom - rect.top;

      // Example: a 48px drawable with a 40px font gives ascent -34 and descent 14, so the line is
      // 48px tall and the image is raised by a quarter of the font height.
      fm.ascent = -(drHeight / 2 + fontHeight / 4);
      fm.top = fm.ascent ;
      fm.bottom = drHeight / 2 - fontHeight / 4;
      fm.descent = fm.bottom;
    }
    // The width equals size, because the bounds start at 0.
    return rect.right;
  }
}
