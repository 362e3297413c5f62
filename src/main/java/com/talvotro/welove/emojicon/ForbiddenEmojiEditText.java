/*
 * EditText that rejects multi-char insertions holding any char outside an allowed set by putting
 * back the text from before the change. A TextWatcher saves the old text in beforeTextChanged,
 * scans the inserted run in onTextChanged, and on a hit calls setText with the saved text; the
 * ignoreChange flag makes the watcher skip the change events that this restoring setText fires
 * itself.
 */
package com.talvotro.welove.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talvotro.welove.tools.log.WeloveLog;

public class ForbiddenEmojiEditText extends EditText {

    private String lastText;
    private int lastSelection;
    /**
     * Set just before the restoring setText. beforeTextChanged then keeps lastText, and
     * onTextChanged clears the flag, so it covers exactly one change.
     */
    private boolean ignoreChange;
    private Context context;

    public ForbiddenEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initListener();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListener();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initListener();
    }

    private void initListener() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {
                    return;
                }

                WeloveLog.d("ForbiddenEmojiEditText", "beforeTextChanged s:" + s.toString()  + " start:" + start  + " before:" + before  + " count:" + count);
                // Caret position and text are saved before each change so onTextChanged can restore
                // the old text.
                lastSelection = getSelectionEnd();
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreChange) {
                    ignoreChange = false;
                    return;
                }

                // don't check trivial insertion.
                if (count < 2 ) {
                    // Deletions (count 0) and single-char insertions stop here; only runs of two
                    // or more chars, such as a paste, are scanned below.
                    return;
                }

                try {
                    WeloveLog.d("ForbiddenEmojiEditText", "onTextChanged s:" + s.toString()  + " start:" + start  + " before:" + before  + " count:" + count);

                    // The inserted text is taken from start, where the change begins. For example,
                    // with start at 3 and count 4, chars 3 to 6 are taken.
                    String input = s.subSequence(start, start + count).toString();
                    if (ForbiddenEmojiEditText.containsInvalidChar(input)) {
                        ignoreChange = true;

                        // Puts back the whole earlier text, dropping the entire inserted run and
                        // not just its bad chars.
                        setText(lastText);
                        Editable editable = getText();
                        if (editable instanceof Spannable) {
                            // The caret goes to the end of the restored text, not back to where it
                            // was.
                            Selection.setSelection(editable, editable.length());
                        }
                    }
                } catch (IndexOutOfBoundsException  e) {
                    // A range past the end of the current text is logged and the text is left as
                    // it is.
                    WeloveLog.d("ForbiddenEmojiEditText", "exception:" + e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true at the first char failing isValidChar; an empty string gives false.
     */
    public static boolean containsInvalidChar(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!isValidChar(c)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Surrogate
     * chars 0xD800 to 0xDFFF fail, so any character Java stores as a surrogate pair, such as a
     * two-char emoji, makes the input invalid.
     */
    private static boolean isValidChar(char c) {
        return (c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD))
                || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

}
