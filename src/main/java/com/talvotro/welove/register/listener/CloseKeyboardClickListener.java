/*
 * Forwards any click on the view to a callback that closes the keyboard.
 */
package com.talvotro.welove.register.listener;

import android.view.View;

public class CloseKeyboardClickListener implements View.OnClickListener{

	private KeyboardCloseCallback listener;
	
	public CloseKeyboardClickListener(KeyboardCloseCallback listener){
		this.listener = listener;
	}	
	@Override
	public void onClick(View v) {
		// The callback must be non-null when a click arrives.
		listener.closeKeyboard();
	}

	public interface KeyboardCloseCallback{
		void closeKeyboard();
	}
}
