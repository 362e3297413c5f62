/*
 * Adds no behaviour to EmojiLongTextView and only forwards the constructors used from code and
 * from XML inflation.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.emojicon.emoji.EmojiLongTextView;

public class WeloveLongTextView extends EmojiLongTextView {
	public WeloveLongTextView(Context context) {
		super(context);
	}

	public WeloveLongTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
