/*
 * A URLSpan with no URL of its own that draws its text like a link but without an underline.
 */
package com.talvotro.welove.dialog;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class NoLineUrlSpan extends URLSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);    //去掉下划线
    }

    protected NoLineUrlSpan() {
        super((String) null);
    }
}
