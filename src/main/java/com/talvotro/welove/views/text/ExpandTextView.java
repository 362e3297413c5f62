/*
 * Shows text clipped to a set number of lines, with a button that expands or collapses it. setText
 * posts a check that runs after layout, when the line count is known. The button appears only if
 * the text needs more than collapsedLines lines. The button's own label is the only record of
 * whether the view is expanded.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;

public class ExpandTextView extends LinearLayout {

    private WeloveTextView contentView;
    private TextView expandButton;
    /**
     * Lines shown while collapsed; the constructors that receive attributes read it from
     * collapsed_lines before initView runs.
     */
    private int collapsedLines = 3;

    public ExpandTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentView = findViewById(R.id.contentText);
        expandButton = findViewById(R.id.textPlus);
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This label is the one setText assigns when it collapses the text, so a match
                // means the view is collapsed. The line limit is then lifted and the label
                // switched; otherwise collapsedLines is restored.
                if("全文".equals(expandButton.getText().toString().trim())) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandButton.setText("收起");
                }else {
                    contentView.setMaxLines(collapsedLines);
                    expandButton.setText("全文");
                }
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ExpandTextView, 0, 0);
        try {
            // The collapsed line count defaults to 3 when the attribute is absent; the
            // no-attribute constructor also uses 3.
            collapsedLines = a.getInt(R.styleable.ExpandTextView_collapsed_lines, 3);
        } finally {
            a.recycle();
        }
    }

    public void setText(CharSequence charSequence) {
        contentView.setText(charSequence);
        // getLineCount reflects the new text only after layout, so the check is queued on the view
        // instead of run at once.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(contentView.getLineCount() > collapsedLines) {
                    contentView.setMaxLines(collapsedLines);
                    expandButton.setVisibility(View.VISIBLE);
                    expandButton.setText("全文");
                }else {
                    expandButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int size) {
        // The given size is applied in sp units.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    public void setMaxWidth(int maxWidth) {
        contentView.setMaxWidth(maxWidth);
    }

}
