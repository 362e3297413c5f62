/*
 * Forwards both constructors to EmojiTextView without adding behaviour; ExpandTextView uses it as
 * its content view.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.emojicon.emoji.EmojiTextView;

public class WeloveTextView extends EmojiTextView {
    public WeloveTextView(Context context) {
        super(context);
    }

    public WeloveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
