/*
 * Shows a clear button only while its input holds non-blank text, and empties the input when the
 * button is clicked. The text callback sets visibility, while bindListeners attaches the click and
 * touch handlers, so the button stays inert until that method has been called. A null button is
 * tolerated throughout.
 */
package com.talvotro.welove.register.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class ClearButtonTextWatcher implements TextWatcher {

	private EditText input;
	
	private ImageView clearButton;
	
	public ClearButtonTextWatcher(ImageView button, EditText input){
		this.clearButton = button;
		this.input = input;
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		String content = input.getText().toString().trim();
		
		if (!TextUtils.isEmpty(content)){
			if (null != clearButton){
				clearButton.setVisibility(View.VISIBLE);
			}			
		}else{
			if (null != clearButton){
				clearButton.setVisibility(View.INVISIBLE);
			}			
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	
	public void bindListeners(){
		
		if (null != clearButton){
			clearButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// If this watcher is attached to the input, setting empty text fires
					// onTextChanged, which then hides the button.
					input.setText("");
				}
			});
		}
		
		/**A touch outside the input hides the clear button**/
		input.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE && null != clearButton){
					clearButton.setVisibility(View.INVISIBLE);
				}				
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}
		});
	}
}
