/*
 * Drives an email AutoCompleteTextView. Typing "@" offers one suggestion per known domain, and the
 * clear button is shown whenever the trimmed text is non-blank. Each keystroke runs through
 * onTextChanged, which swaps adapters and, once the text ends with "@", installs focus, item-click
 * and touch listeners that hide the drop-down after a pick and restore focus on the next touch.
 * bindClearButton must be called separately for the clear button to work.
 */
package com.talvotro.welove.register.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DensityUtil;

public class EmailSuggestWatcher implements TextWatcher {

    private AutoCompleteTextView emailInput;

    private ImageView clearButton;

    /**
     * An empty adapter, set while the text has no "@", so the input offers no drop-down.
     */
    private ArrayAdapter<String> defaultAdapter = new ArrayAdapter<String>(AppContextHolder.getInstance().getContext(),
            R.layout.register_email_item, R.id.register_email_text, new String[]{});
    private String[] domains = new String[]{"qq.com", "163.com",
            "sina.com", "gmail.com", "hotmail.com", "126.com", "yahoo.com", "yahoo.com.tw", "sina.cn",
            "sohu.com", "139.com", "189.com", "21cn.com", "outlook.com", "live.com", "icloud.com"};

    private String []domainsWithTest = new String[]{"test.com", "qq.com", "163.com",
            "sina.com", "gmail.com", "hotmail.com", "126.com", "yahoo.com", "yahoo.com.tw", "sina.cn", "sohu.com",
            "139.com", "189.com", "21cn.com", "outlook.com", "live.com", "icloud.com"};

    /**
     * Reused on every "@" and sized to domains, so it always holds exactly one entry per domain,
     * the newest prefix overwriting the last.
     */
    private String[] suggestions = new String[domains.length];

    public EmailSuggestWatcher(ImageView button, AutoCompleteTextView emailInput) {
        this.clearButton = button;
        this.emailInput = emailInput;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String content = emailInput.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            if (null != clearButton) {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != clearButton) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        if (content.endsWith("@")) {
            showSuggestions(content);
        }

        // Deleting the "@" drops the suggestion adapter, so stale domains are not offered for a
        // different name.
        if (!content.contains("@")) {
            emailInput.setAdapter(defaultAdapter);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    private void showSuggestions(String content) {

        // The content has already been trimmed, so stray spaces around the name never reach the
        // suggestions.
        for (int i = 0; i < domains.length; i++) {
            suggestions[i] = content + domains[i];
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContextHolder.getInstance().getContext(),
                R.layout.register_email_item, R.id.register_email_text, suggestions);

        emailInput.setAdapter(adapter);
        emailInput.setDropDownHorizontalOffset(DensityUtil.dip2px(40f));
        emailInput.setDropDownVerticalOffset(DensityUtil.dip2px(0.5f));
        emailInput.setDropDownWidth(DensityUtil.dip2px(245f));

        // These setters replace any focus, item-click or touch listener set elsewhere on this
        // input, and they are reinstalled each time the text ends with "@".
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView emailInput = (AutoCompleteTextView) v;
                if (hasFocus) {
                    emailInput.showDropDown();
                }
            }
        });

        emailInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Leaving touch mode focus and clearing focus ends editing after a suggestion is
                // picked, and the touch listener below undoes it on the next press.
                emailInput.setFocusableInTouchMode(false);
                emailInput.clearFocus();
            }
        });

        emailInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Restores the focusability that an item pick removed, so the field can be
                    // edited again.
                    emailInput.setFocusableInTouchMode(true);
                    emailInput.requestFocus();
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE && null != clearButton) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    public void bindClearButton() {

        if (null != clearButton) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    emailInput.setText("");
                    // A pick may have left the input unfocusable, so clearing also restores focus
                    // for retyping.
                    emailInput.setFocusableInTouchMode(true);
                    emailInput.requestFocus();
                }
            });
        }
    }
}
