/*
 * Backs a RecyclerView of replies that has one row type. Each Replies item is inflated into a
 * reply row whose views ButterKnife fills in. The row is bound with the sender name tinted, an
 * optional reply target, the content and a formatted time. Taps and long presses go to the
 * ReplyListener given at construction, so the owning screen decides what they do. The list is held
 * by reference: setReplies swaps it and redraws every row, and getReplies hands out the same list.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.life.newlife.NewLifeCommentActivity;
import com.talvotro.welove.life.newlife.callback.ReplyListener;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference with whoever calls getReplies. It must be non-null, because getItemCount
     * calls size() on it.
     */
    List<Replies> replies;
    private NewLifeCommentActivity activity;
    private ReplyListener listener;
    private AdManager adManager;

    public NewLifeCommentAdapter(NewLifeCommentActivity activity, List<Replies> replies,ReplyListener listener) {
        this.activity = activity;
        this.replies = replies;
        this.listener = listener;
        this.adManager = new AdManager(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The second argument is really the view type, always 0 from getItemViewType, so every row
        // gets a reply holder.
        return createReplyViewHolder(parent);
    }

    private ReplyViewHolder createReplyViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to RecyclerView.
        return new ReplyViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_reply_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Replies reply = replies.get(position);

        if(holder instanceof ReplyViewHolder){
            ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            // The top divider is made visible for the first row only.
            if(position == 0){
                replyViewHolder.topDivider.setVisibility(View.VISIBLE);
            }
            replyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reply is the final local captured at bind time, so the listener gets the
                    // item this row was bound to.
                    listener.onItemClickListener(reply);
                }
            });
            replyViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false reports the long press to the view system as not consumed.
                    listener.onItemLongClickListener(reply,position);
                    return false;
                }
            });
            // A null toName means a plain reply, "name : content". A non-empty one gives "name 回复
            // toName : content". An empty toName is shown as a plain reply, "name : content".
            if(reply.getToName() != null && !reply.getToName().isEmpty()){
                // The tint span covers only the name, from index 0 to its length: for name "abc",
                // toName "xy" and content "hi" the text is "abc 回复 xy : hi" with characters 0 to 2
                // tinted. getName() must be non-null because its length is taken.
                SpannableStringBuilder builder = new SpannableStringBuilder(reply.getName()
                        + " 回复 " + reply.getToName() + " : " + reply.getContent());
                ForegroundColorSpan name_span = new ForegroundColorSpan(Color.parseColor("#c1a580"));
                builder.setSpan(name_span, 0, reply.getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                replyViewHolder.tvUsernameContent.setText(builder);
            }else {
                SpannableStringBuilder builder = new SpannableStringBuilder(reply.getName() + " : " + reply.getContent());
                ForegroundColorSpan name_span = new ForegroundColorSpan(Color.parseColor("#c1a580"));
                builder.setSpan(name_span, 0, reply.getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                replyViewHolder.tvUsernameContent.setText(builder);
            }
            // The time is formatted by DateUtil in the client's time zone.
            replyViewHolder.tvTime.setText(DateUtil.formatENTime(reply.getTime(), TimeZoneUtil.getClientTimeZone()));

        }
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row.
     */
    public void setReplies(List<Replies> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    public List<Replies> getReplies(){
        return replies;
    }

    /**
     * The generated ReplyViewHolder binding fills these fields when the constructor calls
     * ButterKnife.bind.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_divider)
        View topDivider;
        @BindView(R.id.tv_username_content)
        WeloveTextView tvUsernameContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rl_texts)
        RelativeLayout rlTexts;
        @BindView(R.id.bottom_divider)
        View bottomDivider;

        public ReplyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, and onCreateViewHolder relies on it.
        return 0;
    }
}
