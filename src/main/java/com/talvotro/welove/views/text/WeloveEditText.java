/*
 * Adds no behaviour to EmojiEditText and only forwards the constructors used from code and from
 * XML inflation.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.emojicon.emoji.EmojiEditText;

public class WeloveEditText  extends EmojiEditText{
	public WeloveEditText(Context context) {
		super(context);
	}

	public WeloveEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
