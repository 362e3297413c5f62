/*
 * TextView that adds web-URL auto-linking and draws emoji at 24dp. setText passes text through
 * QQEmotionUtil.getRichText and then EmojiSpanHelper.addEmojiSpans, while append only adds emoji
 * spans to the appended text, skipping the getRichText step.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.QQEmotionUtil;

/**
 * Draw text view by emoji. Load emoji's span into text.
 */
public class EmojiTextView extends AppCompatTextView {
  private static final String TAG = EmojiTextView.class.getSimpleName();


  public EmojiTextView(Context context) {
    this(context, null);
  }

  public EmojiTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * Loads the emoji data unless in edit mode.
   */
  private void initView() {
    if (!isInEditMode()) {
      EmojiManager.getInstance().load();
    }
    // The mask is set before the setText below, so inflated text is linked as well.
    setAutoLinkMask(Linkify.WEB_URLS);
    // Check if TextView has text, apply the span to display Emoji.
    setText(getText());
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    text = text == null ? "" : text;
    SpannableStringBuilder builder = new SpannableStringBuilder(QQEmotionUtil.getRichText(text));
    EmojiSpanHelper.addEmojiSpans(getContext(), builder, DensityUtil.dip2px(24.0F));
    super.setText(builder, type);
  }

  @Override
  public void append(CharSequence text, int start, int end) {
    // null is taken as empty text; start and end still index into the given text.
    text = text == null ? "" : text;
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    EmojiSpanHelper.addEmojiSpans(getContext(),builder, DensityUtil.dip2px(24.0F));
    super.append(builder, start, end);
  }
}
