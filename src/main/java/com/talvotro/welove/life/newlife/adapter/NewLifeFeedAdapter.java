/*
 * Drives the post-detail list: the header row shows the post plus the All/Author tabs and the sort
 * toggle, and each later row shows comments.get(position - 1). The host pushes state in through
 * setters: feed detail, ads, filter type and sort order. Only setComments and replaceComments
 * trigger a redraw; the other setters wait for the next bind. Header tab and sort clicks, and
 * comment clicks, go to the CommentListener. Like taps bypass the listener: they send a
 * LifeFeedActionReq and update the row when the reply arrives. Each header bind rebuilds the arrow
 * animators into fields that the sort click handler later starts.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.checkin.CheckInHomeActivity;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.callback.CommentListener;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.util.List;

/**
 * Feeds a RecyclerView whose row 0 is always the header (the post, then the filter/sort); later rows
 * are comments, or a single empty placeholder when there are none.
 */
public class NewLifeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the first element is ever shown, inside the third comment row. A null or empty list
     * means no ad is shown.
     */
    List<LifeFeedDetailResult.Ads> adList;
    /**
     * This is the caller's list reference, kept as passed, not copied. Row p displays element p -
     * 1, and getItemCount and getItemViewType read its size on every call.
     */
    List<LifeComment> comments;
    private NewLifeFeedActivity activity;
    private CommentListener listener;

    /**
     * Read by both row kinds. The header skips binding when this or its feed is null, but comment
     * rows call getFeed() directly. A detail holding a feed must therefore be set before any
     * comment row is bound or tapped.
     */
    private LifeFeedDetailResult feedDetail;

    /**
     * 0 highlights the All tab; any other value highlights the Author tab. It is read only when
     * row 0 is bound; the tab clicks change the highlight but not this field.
     */
    private int filterType = 0;
    /**
     * Compared against the activity's ascending and descending constants. The sort click handler
     * flips it between them, and setSortOrder overwrites it. A value matching neither constant
     * makes the sort click do nothing.
     */
    private int sortOrder = 0;
    private AdManager adManager;

    /**
     * Both colors are resolved once, when the adapter is built, and reused by selectAll and
     * selectAuthor.
     */
    private int selectedColor = ResourceUtil.getColor(R.color.text_pink_primary);
    private int normalColor = ResourceUtil.getColor(R.color.text_primary);

    /**
     * All four animators are rebuilt by initAnimators on every header bind, and each targets that
     * header's arrow. The 250 ms pair is started by the sort click handler; the zero-duration pair
     * restores the arrow's angle when the header is bound.
     */
    private ObjectAnimator collapseAnim;
    private ObjectAnimator expandAnim;

    private ObjectAnimator collapseInstantAnim;
    private ObjectAnimator expandInstantAnim;

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder builds a comment holder for
     * any value other than typeHead or typeEmpty.
     */
    private int typeHead = 0;
    private int typeComment = 1;
    private int typeEmpty = 2;

    /**
     * The activity supplies layout inflation, image loading and ad construction, and is also the
     * context for starting other screens. The listener receives header and row actions.
     */
    public NewLifeFeedAdapter(NewLifeFeedActivity activity, List<LifeComment> commnetList, CommentListener listener) {
        this.activity = activity;

        this.comments = commnetList;
        this.listener = listener;
        adManager = new AdManager(activity);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == typeHead) {
            return createHeadViewHolder(parent);
        } else if (viewType == typeEmpty) {
            return createNothingViewHolder(parent);
        }

        return createCommentViewHolder(parent);
    }

    private CommentViewHolder createCommentViewHolder(ViewGroup parent) {

        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_layout, parent, false));
    }

    private HeadViewHolder createHeadViewHolder(ViewGroup parent) {

        return new HeadViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_comment_item_head_layout, parent, false));
    }

    private NothingViewHolder createNothingViewHolder(ViewGroup parent) {
        return new NothingViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_life_nothing_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (position == 0) {

            if (holder instanceof HeadViewHolder) {
                final HeadViewHolder head = (HeadViewHolder) holder;
                // This must come before the sort listener and the instant animators below are
                // used, because both read the animator fields this call fills.
                initAnimators(head.lifeFeedItemArrows);
                head.rlLifeCommentHead.setVisibility(View.VISIBLE);
                head.itemView.setTag(1);
                bindFeed(head);

                // The All tab updates the highlight before notifying the listener, and the Author
                // tab does the reverse. Neither changes filterType, so a later header rebind shows
                // whatever filterType holds.
                head.tvFeedAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // FastClickUtil is keyed by the view id, so rapid repeat taps on the same
                        // tab are dropped.
                        if (FastClickUtil.notFastClick(v.getId())) {
                            selectAll(head);
                            listener.onAllSelected();
                        }
                    }
                });

                head.tvFeedAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.notFastClick(v.getId())) {
                            listener.onAuthorSelected();
                            selectAuthor(head);
                        }
                    }
                });

                // This restores the tab highlight from filterType each time the header is
                // (re)bound. Example: after setFilterType(1) and a rebind, the Author tab is shown
                // as selected.
                if (filterType == 0) {
                    selectAll(head);
                } else {
                    selectAuthor(head);
                }



                // Each tap flips the order and runs the matching animation. Example, starting
                // ascending: the label changes, the arrow turns 0 to 180 over 250 ms, the listener
                // gets onInverted, and sortOrder becomes descending. The next tap runs the
                // collapse animation, calls onDefault and sets sortOrder back to ascending.
                head.llChooseSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.notFastClick(v.getId())) {
                            if (sortOrder == NewLifeFeedActivity.COMMENT_ORDER_STATE_ASC) {

                                head.tvChooseSort.setText("倒序查看");
                                expandAnim.start();
                                listener.onInverted();
                                sortOrder = NewLifeFeedActivity.COMMENT_ORDER_STATE_DESC;

                            } else if (sortOrder == NewLifeFeedActivity.COMMENT_ORDER_STATE_DESC) {
                                collapseAnim.start();
                                head.tvChooseSort.setText("默认排序");
                                listener.onDefault();
                                sortOrder = NewLifeFeedActivity.COMMENT_ORDER_STATE_ASC;

                            }

                        }
                    }
                });
                // Puts the arrow straight at the angle for the current order without visible
                // motion, since the zero-duration animators jump to their end value. Ascending
                // ends at 0 degrees and descending at 180.
                if (sortOrder == NewLifeFeedActivity.COMMENT_ORDER_STATE_ASC) {
                    head.tvChooseSort.setText("默认排序");
                    collapseInstantAnim.start();
                } else if (sortOrder == NewLifeFeedActivity.COMMENT_ORDER_STATE_DESC) {
                    head.tvChooseSort.setText("倒序查看");
                    expandInstantAnim.start();
                }
            }

        } else if (holder instanceof CommentViewHolder) {
            // Row positions are shifted by one for the header. Example: position 1 shows
            // comments.get(0), and position 3 shows comments.get(2).
            final LifeComment comment = comments.get(position - 1);
            final CommentViewHolder commentHolder = (CommentViewHolder) holder;

            // Holders are recycled, so the ad block and its divider are hidden on every bind. They
            // are shown again only in the one row that qualifies below.
            commentHolder.rlAd.setVisibility(View.GONE);
            commentHolder.viewDivider2.setVisibility(View.GONE);

            // the first ad is shown inside the third comment row
            if (position == 3 && comments.size() > 3) {
                if (adList != null && adList.size() > 0) {
                    final LifeFeedDetailResult.Ads ad = adList.get(0);

                    commentHolder.rlAd.setVisibility(View.VISIBLE);
                    // The ad avatar's gender option is taken from the comment in this row, not
                    // from the ad.
                    ImageLoader.getInstance().load(ad.getAdHeadurl()).gender(comment.getSex()).placeholder(R.color.background_primary).into(commentHolder.ivAdAvatar);

                    commentHolder.tvAdName.setText(ad.getAdName());
                    commentHolder.tvAdContent.setText(ad.getText());

                    ImageLoader.with(activity).load(ad.getAdUrl())
                            .placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder)
                            .into(commentHolder.ivAd);

                    commentHolder.viewDivider2.setVisibility(View.VISIBLE);

                    // The ad's opType picks the action on tap. 1 launches a feature chosen by
                    // gameType, 2 and 5 both open another feed page by feedId, and 3 opens the ad
                    // link in the web view. Any other opType does nothing.
                    commentHolder.rlAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // gameType values without a case fall out of the switch without any
                            // action.
                            if (ad.getOpType() == 1) {

                                int gameType = ad.getGameType();
                                switch (gameType) {

                                    case 1:

                                        // The tree screen is offered through a confirm dialog only
                                        // when external storage is available; otherwise a message
                                        // is shown instead. Cancel does nothing.
                                        if (DiskUtil.isExternalStorageAvailable()) {

                                            AdTimeUtil.showConfirmDialog(activity, new SimpleConfirmDialogFragment.ConfirmListener() {
                                                @Override
                                                public void onConfirm(Object data, int position) {
                                                    TreeActivity.launchActivity(activity);
                                                }

                                                @Override
                                                public void onCancel(Object data, int position) {

                                                }
                                            });

                                        } else {
                                            ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
                                        }

                                        break;
                                    case 2:
                                        HouseGameLoadingActivity.launchActivity(activity, 1);
                                        break;
                                    case 8:
                                        HouseGameLoadingActivity.launchActivity(activity, 5);
                                        break;
                                    case 3:
                                        KissGameActivity.launchActivity(activity);
                                        break;
                                    case 5:
                                        AlarmActivity.launchActivity(activity);
                                        break;
                                    case 12:
                                        // This case starts the farm loader with the application
                                        // context from AppContextHolder instead of the activity.
                                        FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
                                        break;
                                    case 4:
                                        SugarGameLoadingActivity.launchActivity(activity);
                                        break;
                                    case 9:
                                        CheckInHomeActivity.launchActivity(activity);
                                        break;
                                    case 13:
                                        // Opens the link in the web view with the shop type, and
                                        // only when the link is non-empty.
                                        if (!WeloveStringUtil.isEmpty(ad.getLink())) {
                                            Intent intent = new Intent(activity, CommonWebviewActivity.class);
                                            intent.putExtra("TITLE", ad.getAdName());
                                            intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                                            intent.putExtra("WEB_URL", ad.getLink());
                                            activity.startActivity(intent);
                                        }
                                        break;
                                }
                            } else if (ad.getOpType() == 2) {
                                Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, ad.getFeedId());
                                activity.startActivity(intent);
                            } else if (ad.getOpType() == 5) {
                                Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, ad.getFeedId());
                                activity.startActivity(intent);
                            } else if (ad.getOpType() == 3) {
                                // Uses the ad web type instead of the shop type that gameType 13
                                // uses. An empty link does nothing.
                                if (!WeloveStringUtil.isEmpty(ad.getLink())) {
                                    Intent intent = new Intent(activity, CommonWebviewActivity.class);
                                    intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
                                    intent.putExtra("TITLE", ad.getAdName());
                                    intent.putExtra("WEB_URL", ad.getLink());
                                    activity.startActivity(intent);
                                }
                            }


                        }
                    });
                }

            }

            commentHolder.itemView.setTag(3);

            // Role 1 gets the super-manager icon, while roles 2 and 3 share the moderator icon.
            // Role 0 hides the icon, and any other value leaves it as the recycled holder had it.
            switch (comment.getRole()) {
                case 0:
                    commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.GONE);

                    break;
                case 1:
                    commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                    break;
                case 2:
                    commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);

                    break;
                case 3:
                    commentHolder.ivLifePracticeModeratorIcon.setVisibility(View.VISIBLE);
                    commentHolder.ivLifePracticeModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);

                    break;

            }

            //设置楼主icon
            if (comment.getUserId() == feedDetail.getFeed().getUserId()) {
                commentHolder.ivLifeFloorIcon.setVisibility(View.VISIBLE);
            } else {
                commentHolder.ivLifeFloorIcon.setVisibility(View.GONE);
            }

            // Row label from the comment's floor number; see getFloorText.
            commentHolder.tvFloorName.setText(getFloorText(comment.getPos()));

            // Only the text of the first content element is shown.
            commentHolder.tvCommentContent.setText(comment.getContent().get(0).getTxt());

            // The reply button is hidden on every comment row.
            commentHolder.llReplyBtn.setVisibility(View.GONE);

            commentHolder.tvUsername.setText(comment.getName());
            ImageLoader.getInstance().load(comment.getHead()).gender(comment.getSex()).placeholder(R.color.background_primary).into(commentHolder.ivAvatar);

            // The time is formatted in the client's time zone.
            commentHolder.tvDisplayTime.setText(DateUtil.formatENTime(comment.getTime(), TimeZoneUtil.getClientTimeZone()));

            // Sex 0 shows the female badge; every other value shows the male badge.
            if (comment.getSex() == 0) {
                commentHolder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_female);
            } else {
                commentHolder.ivAvatarSex.setImageResource(R.drawable.ab_life_talent_item_male);
            }

            // The initial like state comes from the model. isLike 0 shows the plain icon with a
            // grey count; any other value shows the selected icon with a pink count.
            if (comment.getIsLike() == 0) {
                commentHolder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
                commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
            } else {
                commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
                commentHolder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);
            }

            commentHolder.tvCommentGoodCount.setText(String.valueOf(comment.getLikeCnt()));


            // A tap sends a like or an unlike depending on the model's isLike at tap time. The row
            // changes only after the server answers successfully.
            commentHolder.ivCommentGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The icon stays unclickable while the request is in flight, which blocks
                    // duplicate requests. Both the success and the error paths turn it back on.
                    commentHolder.ivCommentGood.setClickable(false);

                    if (comment.getIsLike() == 0) {

                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onLikeSuccess((JsonModel) o);
                            }

                            public void onLikeSuccess(JsonModel response) {

                                // The new count comes from the number currently displayed, not
                                // from the model's likeCnt. Example: "7" on screen becomes 8 after
                                // a successful like.
                                int likeCount = Integer.parseInt(commentHolder.tvCommentGoodCount.getText().toString());
                                showLike(likeCount, comment, commentHolder);
                                commentHolder.ivCommentGood.setClickable(true);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Re-enables the icon before handing the error to the base
                                // subscriber, so the user can retry.
                                commentHolder.ivCommentGood.setClickable(true);
                                super.onError(e);
                            }


                        }, activity);
                        // The request names the post, the action and the comment. It is submitted
                        // through the shared RequestExecutor and completes in the subscriber
                        // above.
                        lifeFeedActionReq.setFeedId(feedDetail.getFeed().getFeedId());
                        lifeFeedActionReq.setAction(LifeFeedActionReq.GOOD);
                        lifeFeedActionReq.setCommentId(comment.getCommentId());
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    } else {
                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onLikeSuccess((JsonModel) o);
                            }

                            public void onLikeSuccess(JsonModel response) {

                                // Same count read as the like path; showCancelLike then subtracts
                                // one, so "7" on screen becomes 6.
                                int likeCount = Integer.parseInt(commentHolder.tvCommentGoodCount.getText().toString());
                                showCancelLike(likeCount, comment, commentHolder);
                                commentHolder.ivCommentGood.setClickable(true);

                            }

                            @Override
                            public void onError(Throwable e) {
                                commentHolder.ivCommentGood.setClickable(true);
                                super.onError(e);
                            }


                        }, activity);
                        lifeFeedActionReq.setFeedId(feedDetail.getFeed().getFeedId());
                        lifeFeedActionReq.setAction(LifeFeedActionReq.CANCEL_GOOD);
                        lifeFeedActionReq.setCommentId(comment.getCommentId());
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    }
                }
            });

            // When replies is null, none of the reply views are changed. An empty list hides the
            // whole reply block, and otherwise at most two replies are shown.
            if (comment.getReplies() != null) {
                if (comment.getReplies().size() < 1) {
                    commentHolder.llOriginCommentLayout.setVisibility(View.GONE);
                } else {
                    commentHolder.llOriginCommentLayout.setVisibility(View.VISIBLE);
                    bindReplyText(comment, commentHolder.tvCommentReplyOne, 0);

                    // The second reply view is shown only when a second reply exists, so a
                    // recycled row does not keep an old one.
                    if (comment.getReplies().size() >= 2) {
                        commentHolder.tvCommentReplyTwo.setVisibility(View.VISIBLE);
                        bindReplyText(comment, commentHolder.tvCommentReplyTwo, 1);
                    } else {
                        commentHolder.tvCommentReplyTwo.setVisibility(View.GONE);
                    }

                    // The "all replies" line depends on the total replyCnt, not on the size of the
                    // replies list. Example: replyCnt 5 shows two replies plus this line with 5
                    // formatted in; replyCnt 2 hides it.
                    if (comment.getReplyCnt() > 2) {
                        String allReplyCountStr = ResourceUtil.getFormatStr(R.string.new_life_all_reply_count, comment.getReplyCnt());
                        commentHolder.tvMoreReply.setText(allReplyCountStr);
                        commentHolder.tvMoreReply.setVisibility(View.VISIBLE);
                    } else {
                        commentHolder.tvMoreReply.setVisibility(View.GONE);
                    }
                }
            }

            // Passes the comment and the adapter position it was bound at, which is its list index
            // plus one.
            commentHolder.llFeedComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClickListener(comment, position);
                    }
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            commentHolder.llFeedComment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClickListener(comment, position);
                    return true;
                }
            });

        }


    }

    /**
     * The post itself above the filter: its author, title, text and one full-width photo per image.
     */
    private void bindFeed(HeadViewHolder head) {
        // Without a feed, the post views keep whatever they showed before.
        if (feedDetail == null || feedDetail.getFeed() == null) {
            return;
        }
        LifeFeedDetailResult.Feed feed = feedDetail.getFeed();
        head.tvFeedDetailAuthor.setText(feed.getUserName());
        ImageLoader.getInstance().load(feed.getHead()).placeholder(R.color.background_primary).into(head.ivFeedDetailAvatar);
        // An empty or null title hides the title view; the text is still set either way.
        head.tvFeedDetailTitle.setVisibility(TextUtils.isEmpty(feed.getTitle()) ? View.GONE : View.VISIBLE);
        head.tvFeedDetailTitle.setText(feed.getTitle());
        head.tvFeedDetailText.setText(feed.getText());
        // The image container is cleared first so that rebinding the header does not append a
        // second copy of the photos.
        head.llFeedDetailImages.removeAllViews();
        if (feed.getImages() != null) {
            for (String url : feed.getImages()) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each photo is full width, 200 dp tall, with an 8 dp gap above it. A post with
                // three images adds three views.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(200));
                params.topMargin = DensityUtil.dip2px(8);
                head.llFeedDetailImages.addView(image, params);
                ImageLoader.with(activity).load(url).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(image);
            }
        }
    }

    /**
     * Builds one reply line into tv. Callers make sure index is within the replies list. Only the
     * replier's name is colored, from character 0 up to the name's length, so the name "Ann"
     * colors characters 0 to 2.
     */
    private void bindReplyText(LifeComment comment, WeloveTextView tv, int index) {

        // With a target name, the line reads name, a fixed reply word, the target name, a colon,
        // then the content. Without one, it is just name, colon, content.
        if (!TextUtils.isEmpty(comment.getReplies().get(index).getToName())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " 回复 " + comment.getReplies().get(index).getToName() + " : " + comment.getReplies().get(index).getContent());
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF3E85C7"));
            ssb.setSpan(fcs, 0, comment.getReplies().get(index).getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(ssb);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(comment.getReplies().get(index).getName() + " : " + comment.getReplies().get(index).getContent());
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF3E85C7"));
            ssb.setSpan(fcs, 0, comment.getReplies().get(index).getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(ssb);

        }

    }


    /**
     * This only stores the detail. Rows already on screen change only when they are next bound.
     */
    public void setFeedDetail(LifeFeedDetailResult feedDetail) {
        this.feedDetail = feedDetail;
    }


    /**
     * Updates the model and the row together, so a later bind and the next tap both see the
     * unliked state. Example: a likeCount of 8 shows 7.
     */
    private void showCancelLike(int likeCount, LifeComment comment, CommentViewHolder commentHolder) {

        comment.setIsLike(0);

        commentHolder.tvCommentGoodCount.setText(String.valueOf(likeCount - 1));

        commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_B7B8BE));
        commentHolder.ivCommentGood.setImageResource(R.drawable.normal_life_good_small);
    }


    /**
     * The mirror of showCancelLike: isLike becomes 1, the count goes up by one (8 shows 9), and
     * the row switches to the pink count and the selected icon.
     */
    private void showLike(int likeCount, LifeComment comment, CommentViewHolder commentHolder) {

        comment.setIsLike(1);

        commentHolder.tvCommentGoodCount.setText(String.valueOf(likeCount + 1));

        commentHolder.tvCommentGoodCount.setTextColor(ResourceUtil.getColor(R.color.text_pink_primary));
        commentHolder.ivCommentGood.setImageResource(R.drawable.selected_life_good_small);

    }

    /**
     * Exactly one indicator is visible, and the selected tab is bold and colored. selectAll is the
     * exact mirror.
     */
    private void selectAuthor(HeadViewHolder head) {
        head.viewAuthorSelected.setVisibility(View.VISIBLE);
        head.viewAllSelected.setVisibility(View.GONE);

        head.tvFeedAuthor.setTextColor(selectedColor);
        head.tvFeedAuthor.setTypeface(null, Typeface.BOLD);
        head.tvFeedAll.setTextColor(normalColor);
        head.tvFeedAll.setTypeface(null, Typeface.NORMAL);
    }

    private void selectAll(HeadViewHolder head) {
        head.viewAllSelected.setVisibility(View.VISIBLE);
        head.viewAuthorSelected.setVisibility(View.GONE);

        head.tvFeedAll.setTextColor(selectedColor);
        head.tvFeedAll.setTypeface(null, Typeface.BOLD);
        head.tvFeedAuthor.setTextColor(normalColor);
        head.tvFeedAuthor.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Builds the two animated and two zero-duration rotations for the header arrow. Each call
     * replaces the previous four, so the sort handler always turns the arrow of the most recently
     * bound header.
     */
    public void initAnimators(ImageView iv) {

        // Turns the arrow from 0 to 180 degrees over 250 ms.
        expandAnim = ObjectAnimator.ofFloat(iv, "rotation", 0, 180);
        expandAnim.setDuration(250);
        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

        // Starts at -180, which looks the same as 180, and turns to 0, so an arrow pointing one
        // way rotates back to rest.
        collapseAnim = ObjectAnimator.ofFloat(iv, "rotation", -180, 0);
        collapseAnim.setDuration(250);
        collapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

        // With duration 0, these two jump straight to their end value: 180 for expand and 0 for
        // collapse.
        expandInstantAnim = ObjectAnimator.ofFloat(iv, "rotation", 0, 180);
        expandInstantAnim.setDuration(0);
        expandInstantAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

        collapseInstantAnim = ObjectAnimator.ofFloat(iv, "rotation", -180, 0);
        collapseInstantAnim.setDuration(0);
        collapseInstantAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

    }

    @Override
    public int getItemCount() {
        if (comments.size() > 0) {
            return comments.size() + 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return typeHead;
        } else {
            if (comments.size() == 0) {
                return typeEmpty;
            } else {
                return typeComment;
            }
        }
    }

    /**
     * This only stores the list; the ad appears when the third comment row is next bound.
     */
    public void setAds(List<LifeFeedDetailResult.Ads> list) {
        this.adList = list;
    }


    /**
     * Keeps the given list reference and redraws every row; dataType has no effect here.
     */
    public void setComments(List<LifeComment> items, int dataType) {
        this.comments = items;
        this.notifyDataSetChanged();
    }

    public List<LifeComment> getComments() {

        return comments;
    }


    /**
     * Same effect as setComments: the reference is kept and every row is redrawn.
     */
    public void replaceComments(List<LifeComment> items) {
        this.comments = items;
        this.notifyDataSetChanged();
    }


    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor. The five post-detail
     * views are found by id afterwards, and bindFeed uses them.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_feed_all)
        TextView tvFeedAll;
        @BindView(R.id.view_all_selected)
        View viewAllSelected;
        @BindView(R.id.tv_feed_author)
        TextView tvFeedAuthor;
        @BindView(R.id.view_author_selected)
        View viewAuthorSelected;
        @BindView(R.id.tv_choose_sort)
        TextView tvChooseSort;
        @BindView(R.id.life_feed_item_arrows)
        ImageView lifeFeedItemArrows;
        @BindView(R.id.ll_choose_sort)
        LinearLayout llChooseSort;
        @BindView(R.id.rl_life_comment_head)
        RelativeLayout rlLifeCommentHead;
        ImageView ivFeedDetailAvatar;
        TextView tvFeedDetailAuthor;
        TextView tvFeedDetailTitle;
        TextView tvFeedDetailText;
        LinearLayout llFeedDetailImages;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivFeedDetailAvatar = itemView.findViewById(R.id.iv_life_feed_detail_avatar);
            tvFeedDetailAuthor = itemView.findViewById(R.id.tv_life_feed_detail_author);
            tvFeedDetailTitle = itemView.findViewById(R.id.tv_life_feed_detail_title);
            tvFeedDetailText = itemView.findViewById(R.id.tv_life_feed_detail_text);
            llFeedDetailImages = itemView.findViewById(R.id.ll_life_feed_detail_images);
        }
    }

    /**
     * ivAvatar and tvCommentContent take their ids from the other R class. The companion binding
     * class must use the same ids, or the lookup fails when the row is built.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {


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
        @BindView(R.id.iv_ad_avatar)
        ImageView ivAdAvatar;
        @BindView(R.id.tv_ad_name)
        WeloveTextView tvAdName;
        @BindView(R.id.rl_ad_name)
        RelativeLayout rlAdName;
        @BindView(R.id.tv_ad_content)
        WeloveTextView tvAdContent;
        @BindView(R.id.iv_ad)
        ImageView ivAd;
        @BindView(R.id.rl_ad)
        LinearLayout rlAd;
        @BindView(R.id.view_divider_2)
        View viewDivider2;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * This holder only carries the inflated placeholder layout; onBindViewHolder never binds
     * anything into it.
     */
    class NothingViewHolder extends RecyclerView.ViewHolder {

        public NothingViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Floors 1 and 2 use their own strings. Every other floor puts the number in front of a shared
     * suffix string, so 5 becomes "5" followed by that suffix.
     */
    private String getFloorText(int pos) {
        String floorText;

        if (pos == 1) {
            floorText = ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        } else if (pos == 2) {
            floorText = ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        } else {
            floorText = pos + ResourceUtil.getStr(R.string.ab_group_comment_floor);
        }
        return floorText;
    }

    /**
     * Read only when row 0 is bound. Nothing is redrawn here, so the caller must trigger a rebind
     * for the change to show.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Read by the sort click handler and by the next header bind, which restores the arrow and the
     * label to match this value.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
