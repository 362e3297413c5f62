/*
 * Shows timeline comments as one inflated row per comment. setDatas reorders the comments so each
 * top-level comment is followed by its replies, then populateViews rebuilds every row through
 * createItemView. createItemView fills a CommentListTextView with the nickname and text and routes
 * click and long-click to the listeners. The listeners receive the row's index in the reordered
 * list.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {

    private LayoutInflater inflater;
    private List<TimelineComment> datas;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Both are read from the PraiseListView attributes; the one-argument constructor skips
     * readAttributes, so they stay 0.
     */
    private int defaultColor;
    private int selectorColor;

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return this.onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * A comment with subjectCid 0 is added, followed by every comment whose subjectCid equals its
     * commentId, in input order. Example: [reply to 5, comment 5, comment 7] becomes [comment 5,
     * reply to 5, comment 7]. A reply whose subject is not a top-level comment in the list is left
     * out. A null list throws.
     */
    public void setDatas(List<TimelineComment> datas) {

        List<TimelineComment> targetDatas = new ArrayList<>();

        for (TimelineComment sourceData : datas) {
            if(sourceData.getSubjectCid() == 0) {
                targetDatas.add(sourceData);

                for (TimelineComment actionData : datas) {
                    if(actionData.getSubjectCid() == sourceData.getCommentId()) {
                        targetDatas.add(actionData);
                    }
                }
            }
        }

        this.datas = targetDatas;
        this.populateViews();
    }

    public List<TimelineComment> getDatas() {
        return datas;
    }

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    protected void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.PraiseListView, 0, 0);
        // The TypedArray must be recycled, and the finally block does so even if a lookup throws;
        // a missing attribute falls back to the colour resource.
        try {
            defaultColor = a.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.praise_item_default));
            selectorColor = a.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            a.recycle();
        }
    }

    public void populateViews() {
        // Each call starts from an empty container, so no rows from an earlier list remain.
        this.removeAllViews();
        if (this.datas == null || this.datas.size() == 0) {
            return;
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < this.datas.size();  i++) {
            View view = createItemView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            this.addView(view, i, lp);
        }

    }

    private View createItemView(final int index) {
        View itemView;
        
        if(inflater == null) {
            inflater = LayoutInflater.from(this.getContext());
        }
        
        // Inflating with a null root drops the item root's own layout parameters, and
        // populateViews supplies lp instead. Each row is freshly inflated, so the visibility
        // changes below start from the layout's values.
        itemView = inflater.inflate(R.layout.comment_listview_item_comment, null, false);

        LinearLayout layoutView = (LinearLayout)itemView.findViewById(R.id.comments_item_layout);
        CommentListTextView tvContent = (CommentListTextView)itemView.findViewById(R.id.cltv_comment_user);
        View decorationView = itemView.findViewById(R.id.timeline_comment_decoration);
        View contentSpace = itemView.findViewById(R.id.space_content);

        // Decides whether a touch on the item should be handled as an item click.
        final CommentClickHelper clickHelper = new CommentClickHelper(selectorColor, selectorColor);

        TimelineComment comment = this.datas.get(index);
        comment.getCommentId();

        CharSequence charSequence = buildContentText(comment.getUserName(), comment.getNewAdd());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(UrlUtils.formatUrlString(comment.getText()));
        tvContent.setComment(charSequence, spannableStringBuilder, comment.getNewAdd());
        tvContent.setNicknameColor(Color.parseColor("#5d7077"));
        tvContent.setCommentColor(Color.parseColor("#1f1f21"));

        // Both lambdas capture index, which is the position in the reordered datas and not in the
        // list given to setDatas.
        layoutView.setOnClickListener(v -> CommentListView.this.handleItemClick(clickHelper, index, v));
        layoutView.setOnLongClickListener(v -> CommentListView.this.handleItemLongClick(clickHelper, index, v));

        // Replies show the spacer view. Top-level comments show the decoration view, except the
        // first row.
        if(comment.getSubjectCid() != 0) {
            contentSpace.setVisibility(View.VISIBLE);
        }else {
            if(index != 0) {
                decorationView.setVisibility(View.VISIBLE);
            }
        }

        return itemView;
    }

    private void handleItemClick(CommentClickHelper clickHelper, int position, View view) {
        if(clickHelper.isItemClickable()) {
            if( this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Returning true consumes the long press. When the helper reports the item not clickable,
     * false leaves the press unconsumed.
     */
    private boolean handleItemLongClick(CommentClickHelper clickHelper, int position, View view) {
        if(clickHelper.isItemClickable()) {
            if( this.onItemLongClickListener != null) {
                this.onItemLongClickListener.onItemLongClick(position);
            }

            return true;
        }

        return false;
    }

    /**
     * A name over 10 characters is cut to 10 plus "...", so a 12-character name becomes 13
     * characters. When highlight is 1, the name gets the bracketed R.string.ab_life_latest_publish
     * prefix, and the first four characters from the opening bracket are coloured. The result
     * needs at least four characters.
     */
    private CharSequence buildContentText(String title, int highlight) {
        String pureTitle = TextUtils.isEmpty(title) ? "" : title;
        if( pureTitle.length() > 10)
            pureTitle = pureTitle.substring(0,10) + "...";

        boolean isHighlight = highlight == 1;

        if (!isHighlight) {
            return pureTitle;
        }

        String pureTitleNew = "[" + ResourceUtil.getStr(R.string.ab_life_latest_publish) + "]" + pureTitle;
        SpannableStringBuilder spannNew = new SpannableStringBuilder(pureTitleNew);
        spannNew.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5164")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannNew;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
