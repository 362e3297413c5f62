/*
 * ListView adapter that draws each TestResult as one padded TextView, reusing the recycled view
 * when it is already a TextView. Pending rows are grey with an ellipsis appended, status 1 is
 * green and any other status is red. The list is kept by reference, not copied.
 */
package com.talvotro.welove.settings.test;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.tools.DensityUtil;

import java.util.List;

/**
 * Rows of the mobile environment test: the description, coloured by status (grey pending, green
 * ok, red error).
 */
public class TestResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<TestResult> results;

    public TestResultAdapter(Context context, List<TestResult> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public TestResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dip2px(10);
        textView.setPadding(padding, padding, padding, padding);
        TestResult result = getItem(position);
        if (result.getStatus() == 0) {
            // A pending row with a description shows it followed by " …", while one without a
            // description shows just "…".
            textView.setText(result.getDescription() == null ? "…" : result.getDescription() + " …");
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setText(result.getDescription());
            // Any status other than 0 and 1 is drawn red, not only 2.
            textView.setTextColor(result.getStatus() == 1 ? Color.rgb(0x2e, 0x9b, 0x4a) : Color.RED);
        }
        return textView;
    }
}
