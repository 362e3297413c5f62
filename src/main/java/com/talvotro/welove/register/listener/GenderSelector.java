/*
 * Click handler for one of a pair of gender buttons. Each button gets its own instance that holds
 * both views, so a click repaints the pair and then passes this instance's fixed gender value to
 * the listener.
 */
package com.talvotro.welove.register.listener;

import android.view.View;

/**
 * Gender button: a click shows this button selected and the other one unselected, then reports
 * the gender (1 male, 0 female).
 */
public class GenderSelector implements View.OnClickListener {

    public interface GenderChangeListener {
        void changeGender(int newGender);
    }

    private final GenderChangeListener listener;
    private final View selfButton;
    private final View otherButton;
    private final int otherNormalRes;
    private final int selfSelectedRes;
    /**
     * Fixed at construction and sent on every click, so clicking the same button again reports the
     * same value again.
     */
    private final int gender;

    public GenderSelector(GenderChangeListener listener, View selfButton, View otherButton,
                          int otherNormalRes, int selfSelectedRes, int gender) {
        this.listener = listener;
        this.selfButton = selfButton;
        this.otherButton = otherButton;
        this.otherNormalRes = otherNormalRes;
        this.selfSelectedRes = selfSelectedRes;
        this.gender = gender;
    }

    @Override
    public void onClick(View view) {
        selfButton.setBackgroundResource(selfSelectedRes);
        otherButton.setBackgroundResource(otherNormalRes);
        // A null listener is allowed; in that case the backgrounds still change.
        if (listener != null) {
            listener.changeGender(gender);
        }
    }
}
