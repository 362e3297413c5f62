package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.talvotro.welove.tools.DensityUtil;

public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmoji();
    }

    /**
     * Loads the emoji data unless in edit mode.
     */
    private void initEmoji() {
        // The layout preview skips loading emoji data.
        if (!isInEditMode()) {
            EmojiManager.getInstance().load();
        }
        // Check if EditText has text, apply the span to display Emoji.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Spans are rebuilt over the whole text at 24dp on every change. addEmojiSpans skips
        // ranges that are already spanned, so repeated calls do not stack spans.
        EmojiSpanHelper.addEmojiSpans(getContext(), getText(), DensityUtil.dip2px(24.0F));
    }
}
