/*
 * RecyclerView adapter for the user's feedback entries, each row a code-built vertical layout of
 * three TextViews: content, grey time and support reply. setFeedbacks replaces the whole list and
 * redraws every row. The adapter copies the entries into its own list, so later changes to the
 * caller's list do not reach it.
 */
package com.talvotro.welove.settings;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.rxapi.settings.model.Feedback;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈：每条反馈的内容、时间和客服回复
 */
public class FeedBackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Feedback> feedbacks = new ArrayList<>();

    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (feedbacks != null) {
            this.feedbacks.addAll(feedbacks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(12);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Child order matters, because onBindViewHolder finds the content, time and reply views by
        // index 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            layout.addView(new TextView(parent.getContext()));
        }
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);
        LinearLayout layout = (LinearLayout) holder.itemView;
        ((TextView) layout.getChildAt(0)).setText(feedback.getContent());
        TextView time = (TextView) layout.getChildAt(1);
        time.setText(feedback.getTime());
        time.setTextColor(Color.GRAY);
        TextView reply = (TextView) layout.getChildAt(2);
        // An empty or null reply sets the third line to empty text, so a recycled row never keeps
        // an earlier item's reply.
        reply.setText(TextUtils.isEmpty(feedback.getReply()) ? "" : "客服回复：" + feedback.getReply());
    }
}
