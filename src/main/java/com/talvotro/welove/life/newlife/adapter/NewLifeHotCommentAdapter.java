/*
 * Shows a feed's hot comments in a RecyclerView with a single row type; each row is bound from the
 * LifeComment at the same list position. onBindViewHolder fills in the role badge, floor label,
 * author, time, gender and like state, shows up to two reply previews, and wires the tap,
 * long-press and like handlers. A like tap sends a GOOD or CANCEL_GOOD request through
 * RequestExecutor, and on success likeComment or unlikeComment updates both the LifeComment and
 * the visible row. setFeedInfo supplies the feed id sent with those requests and the user id that
 * decides the floor icon, so it has to run before rows are bound and tapped.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.life.newlife.NewLifeHotCommentsActivity;
import com.talvotro.welove.life.newlife.callback.CommentListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

public class NewLifeHotCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private NewLifeHotCommentsActivity activity;

    private int previewReplyLimit = 3;
    /**
     * Holds the exact list passed to the constructor or to setComments. getItemCount and
     * onBindViewHolder both read it, so it must not be null.
     */
    List<LifeComment> comments;

    /**
     * Both stay 0 until setFeedInfo runs. currentUserId decides which rows show the floor icon,
     * and feedId goes into every like request.
     */
    private long currentUserId;
    private long feedId;

    private CommentListener itemListener;
    private int visibleItemCount = 0;

    private int initialRole = 0;

    private int loadingState = 1;
    private int errorState = 0;

    private int pinkTextColor = ResourceUtil.getColor(R.color.text_pink_primary);
    private int primaryTextColor = ResourceUtil.getColor(R.color.text_primary);


    private AdManager adManager;


    /**
     * Keeps references to the list and the listener as given, and creates an AdManager for the
     * activity.
     */
    public NewLifeHotCommentAdapter(NewLifeHotCommentsActivity activity,List<LifeComment> comments,CommentListener commentListener) {
        this.activity = activity;
        this.comments = comments;
        this.itemListener = commentListener;

        adManager = new AdManager(activity);
    }


    /**
     * Ignores the view type, because getItemViewType returns 0 for every position, so every row is
     * a CommentViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCommentViewHolder(viewGroup);
    }


    private CommentViewHolder createCommentViewHolder(ViewGroup viewGroup) {
        // Inflates with attachToRoot false because RecyclerView attaches rows itself. The holder's
        // constructor then binds its view fields.
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_layout, viewGroup, false));
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        // The item is read before the type check. Since this adapter only creates
        // CommentViewHolder, the check holds for every row.
        final LifeComment comment = getComments().get(i);
        if(viewHolder instanceof CommentViewHolder){
            final CommentViewHolder holder = (CommentViewHolder)viewHolder;

            // Role 1 shows the ab_group_super_manager_icon drawable, and roles 2 and 3 share the
            // moderator drawable. Role 0 hides the badge, and any other value leaves the badge as
            // it is.
            int role = comment.getRole();
            switch (role){
                case 0:
                    holder.ivLifePracticeModeratorIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    holder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                    break;
                case 2:
                    holder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    holder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                    break;
                case 3:
                    holder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    holder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                    break;
                default:
                    break;
            }


            // Compares against the id passed to setFeedInfo. For example, a comment with userId 42
            // shows the icon only after setFeedInfo(42, feedId).
            if(comment.getUserId() == currentUserId){
                holder.ivLifeFloorIcon.setVisibility(View.VISIBLE);
            }else {
                holder.ivLifeFloorIcon.setVisibility(View.GONE);
            }

            // For example, pos 1 and pos 2 get their own strings, while pos 7 becomes "7" followed
            // by the generic floor string.
            holder.tvFloorName.setText(getFloorLabel(comment.getPos()));

            // Only the first content entry's text is shown, so the content list needs at least one
            // entry or get(0) throws.
            holder.tvCommentContent.setText(comment.getContent().get(0).getTxt());
            // The reply button is hidden on every row this adapter binds.
            holder.llReplyBtn.setVisibility(View.GONE);

            holder.tvUsername.setText(comment.getName());

            com.talvotro.welove.component.image.loader.ImageLoader.getInstance().load(comment.getHead())
                    .gender(comment.getSex()).placeholder(R.color.background_primary).into(holder.ivAvatar);


            holder.tvDisplayTime.setText(DateUtil.formatENTime(comment.getTime(), TimeZoneUtil.getClientTimeZone()));
            // Sex 0 gets the female badge, and every other value gets the male badge.
            if (comment.getSex() == 0) {
                holder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_female);
            } else {
                holder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_male);
            }
            // isLike 0 shows the normal icon, and any other value shows the selected one.
            if(comment.getIsLike() == 0){
                holder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
            }else {
                holder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
            }
            holder.tvCommentGoodCount.setText(String.valueOf(comment.getLikeCnt()));
            holder.ivCommentGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turns off clickability until the request answers in onActionSuccess or
                    // onError, so further taps are ignored in the meantime.
                    holder.ivCommentGood.setClickable(false);
                    // Branches on the model's flag rather than the icon: 0 sends GOOD and any
                    // other value sends CANCEL_GOOD.
                    if(comment.getIsLike() == 0){
                        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onActionSuccess((JsonModel)o);
                            }
                            public void onActionSuccess(JsonModel response) {
                                // The new count starts from the number currently on screen, not
                                // from the model. For example, "5" becomes 6 and isLike becomes 1.
                                // The text must parse as an int or parseInt throws.
                                int curCommentGoodNum = Integer.parseInt(holder.tvCommentGoodCount.getText().toString());
                                likeComment(curCommentGoodNum, comment, holder);
                                holder.ivCommentGood.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Re-enables the button before the base handler runs, and leaves
                                // the model and the row unchanged on failure.
                                holder.ivCommentGood.setClickable(true);
                                super.onError(t);
                            }
                        }, activity);

                        // Sends the feedId from setFeedInfo together with this comment's id.
                        req.setFeedId(feedId);
                        req.setAction(LifeFeedActionReq.GOOD);
                        req.setCommentId(comment.getCommentId());
                        RequestExecutor.getInstance().submit(req);
                    }else {
                        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onActionSuccess((JsonModel)o);
                            }
                            public void onActionSuccess(JsonModel response) {
                                // Reads the count the same way as the like path, then lowers it by
                                // one. For example, "6" becomes 5 and isLike becomes 0.
                                int curCommentGoodNum = Integer.parseInt(holder.tvCommentGoodCount.getText().toString());
                                unlikeComment(curCommentGoodNum, comment, holder);
                                holder.ivCommentGood.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                holder.ivCommentGood.setClickable(true);
                                super.onError(t);
                            }
                        }, activity);

                        req.setFeedId(feedId);
                        req.setAction(LifeFeedActionReq.CANCEL_GOOD);
                        req.setCommentId(comment.getCommentId());
                        RequestExecutor.getInstance().submit(req);
                    }

                }
            });

            // A null reply list leaves the preview block untouched, while an empty list hides it.
            if(comment.getReplies() != null){
                if(comment.getReplies().size() < 1){
                    holder.llOriginCommentLayout.setVisibility(View.GONE);
                }else {
                    holder.llOriginCommentLayout.setVisibility(View.VISIBLE);
                    //第一条回复
                    setReplyText(comment,holder.tvCommentReplyOne,0);
                    //第二条回复
                    if(comment.getReplies().size() >= 2){
                        holder.tvCommentReplyTwo.setVisibility(View.VISIBLE);
                        setReplyText(comment,holder.tvCommentReplyTwo,1);
                    }else {
                        holder.tvCommentReplyTwo.setVisibility(View.GONE);
                    }

                    // Decided by getReplyCnt rather than by the size of the replies list. For
                    // example, 5 shows the formatted text with 5, and 2 or less hides it.
                    if(comment.getReplyCnt() > 2){
                        String moreReplyContent = ResourceUtil.getFormatStr(R.string.new_life_all_reply_count, comment.getReplyCnt());
                        holder.tvMoreReply.setText(moreReplyContent);
                        holder.tvMoreReply.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvMoreReply.setVisibility(View.GONE);
                    }

                }
            }

            // Both listeners capture i, the adapter position at bind time, and pass it to the
            // listener along with the comment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemListener != null){
                        itemListener.onItemClickListener(comment,i);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClickListener(comment,i);
                    // Returning false leaves the long press unconsumed, so the row's click
                    // listener can still fire when the touch ends.
                    return false;
                }
            });

        }
    }

    /**
     * Builds "name 回复 toName : content" when the reply has a target name, and "name : content"
     * otherwise, coloring only the leading name. For example, name "Ann", toName "Bo" and content
     * "hi" give "Ann 回复 Bo : hi" with characters 0 to 3 colored. index must be within the replies
     * list.
     */
    private void setReplyText(LifeComment comment, WeloveTextView tv, int index){
        if(!TextUtils.isEmpty(comment.getReplies().get(index).getToName())){
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " 回复 " + comment.getReplies().get(index).getToName() + " : " +  comment.getReplies().get(index).getContent());
            //ForegroundColorSpan 为文字前景色

            int startNnmber = 0;
            int ednNumber = comment.getReplies().get(index).getName().length();
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#c1a580"));
            // SPAN_INCLUSIVE_EXCLUSIVE extends the color to text inserted at the start of the
            // span, but not to text inserted at its end.
            builder.setSpan(colorSpan1,startNnmber, ednNumber,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " : " + comment.getReplies().get(index).getContent());
            //ForegroundColorSpan 为文字前景色

            int startNnmber = 0;
            int ednNumber = comment.getReplies().get(index).getName().length();
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#c1a580"));
            builder.setSpan(colorSpan1,startNnmber, ednNumber,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * Sets the viewer id and feed id that onBindViewHolder and the like requests read. Rows bound
     * before this call compare against 0.
     */
    public void setFeedInfo(long userId,long feedId){
        this.currentUserId = userId;
        this.feedId = feedId;
    }

    /**
     * Updates the local flag, likeCnt on the model and the on-screen count, so a rebind shows the
     * same count.
     */
    private void unlikeComment(int cur, LifeComment comment, CommentViewHolder holder){
        // cur is the count shown before the tap. Both the model and the text get cur - 1, so 1
        // becomes 0, and the text switches to the grey color and the normal icon.
        comment.setIsLike(0);
        comment.setLikeCnt(cur-1);
        holder.tvCommentGoodCount.setText(String.valueOf(cur-1));
        holder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
        holder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
    }

    /**
     * Sets isLike to 1 and writes cur + 1 to both the model and the text (for example, 5 gives 6),
     * then switches to the pink color and the selected icon.
     */
    private void likeComment(int cur, LifeComment comment, CommentViewHolder holder){
        comment.setIsLike(1);
        comment.setLikeCnt(cur+1);
        holder.tvCommentGoodCount.setText(String.valueOf(cur+1));
        holder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
        holder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
    }

    @Override
    public int getItemCount() {
        return getComments().size();
    }

    /**
     * Swaps in the new list reference and redraws every row. Later reads go to this list object
     * itself.
     */
    public void setComments(List<LifeComment> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    public List<LifeComment> getComments(){
        return comments;
    }
    /**
     * Floors 1 and 2 have their own strings. Any other number, including 0, is the number followed
     * by the generic floor string, so 3 gives "3" plus that string.
     */
    private String getFloorLabel(int floor) {
        if (floor == 1) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        } else if (floor == 2) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        }

        return floor + ResourceUtil.getStr(R.string.ab_group_comment_floor);
    }

    /**
     * A single view type, matching onCreateViewHolder, which never reads it.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the views of one row; ButterKnife.bind fills the annotated fields from itemView in the
     * constructor, so every annotated id has to exist in new_life_comment_item_layout.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{

        /**
         * This id and the tv_comment_content id come from com.talvotro.qqsweet.R, unlike the
         * other ids; changing one side alone can break the binding.
         */
        @BindView(com.talvotro.qqsweet.R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.iv_avatar_sex)
        ImageView ivAvatarSex;
        @BindView(R.id.tv_username)
        WeloveTextView tvUsername;
        @BindView(R.id.iv_life_identify_icon)
        ImageView ivLifeIdentifyIcon;
        @BindView(R.id.iv_life_practice_moderator_icon)
        ImageView ivLifePracticeModeratorIcon;
        @BindView(R.id.iv_life_floor_icon)
        ImageView ivLifeFloorIcon;
        @BindView(R.id.ll_name_icon)
        LinearLayout llNameIcon;
        @BindView(R.id.tv_floor_name)
        TextView tvFloorName;
        @BindView(R.id.tv_display_time)
        TextView tvDisplayTime;
        @BindView(R.id.rl_life_floor_name_layout)
        LinearLayout rlLifeFloorNameLayout;
        @BindView(R.id.rl_avatar_name_time)
        RelativeLayout rlAvatarNameTime;
        @BindView(R.id.tv_comment_good_count)
        TextView tvCommentGoodCount;
        @BindView(R.id.iv_comment_good)
        ImageView ivCommentGood;
        @BindView(com.talvotro.qqsweet.R.id.tv_comment_content)
        WeloveTextView tvCommentContent;
        @BindView(R.id.iv_life_comment_ad_image)
        ImageView ivLifeCommentAdImage;
        @BindView(R.id.tv_comment_reply_one)
        WeloveTextView tvCommentReplyOne;
        @BindView(R.id.tv_comment_reply_two)
        WeloveTextView tvCommentReplyTwo;
        @BindView(R.id.tv_more_reply)
        TextView tvMoreReply;
        @BindView(R.id.ll_origin_comment_layout)
        LinearLayout llOriginCommentLayout;
        @BindView(R.id.ll_reply_btn)
        LinearLayout llReplyBtn;
        @BindView(R.id.ll_feed_comment)
        LinearLayout llFeedComment;
        @BindView(R.id.view_divider)
        View viewDivider;


        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
