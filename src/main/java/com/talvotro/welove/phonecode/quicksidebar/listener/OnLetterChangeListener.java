/*
 * Receives the letter, its position and y coordinate on each change, plus whether a touch is in
 * progress.
 */
package com.talvotro.welove.phonecode.quicksidebar.listener;

public interface OnLetterChangeListener {
	public void onLetterChanged(String letter, int position, float y);
	public void onLetterTouching(boolean touching);
}
