/*
 * Renders every chat row by wrapping a type-specific content view in a shared container that holds
 * the avatars, hat decorations, timestamp, send-state icons and selection controls.
 * onCreateViewHolder inflates the container and asks the subclass for its content holder, and
 * BaseHolder keeps the two together. On each bind the shared parts are drawn from FeedBasic and
 * the model, the content view is placed in the left or right container by alignment, click and
 * touch listeners are attached, and the subclass binds its own content. Unread incoming feeds are
 * then queued for a read receipt. The static selectMode, roundAvatars and hideExportName flags are
 * shared by all providers and are read on every bind.
 */
package com.talvotro.welove.chat.provider.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.feedmenu.ChatFeedClickListener;
import com.talvotro.welove.chat.feedmenu.FailedIconClickListener;
import com.talvotro.welove.chat.feedmenu.FeedSelectClickListener;
import com.talvotro.welove.chat.feedmenu.FeedSelectGuardClickListener;
import com.talvotro.welove.chat.feedmenu.ItemLongClickListener;
import com.talvotro.welove.chat.feedmenu.TextFeedTouchListener;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.theme.AvatarDecorateItem;
import com.talvotro.welove.theme.HatInfoManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.IllegalListUtils;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <P><b>Binds generic chat items.</b></P>
 * It provides a generic {@link BaseHolder} whose left or right container hosts the sub view holder's view,
 * depending on the feed's alignment.
 *
 * @param <Content> The model class which extends {@link BaseModel} to be attached to RecyclerView's {@link RecyclerView.ViewHolder}.
 * @param <SubViewHolder> {@link RecyclerView.ViewHolder} subclass specially design for provide views details which attached to inner container at {@link BaseHolder}.
 */

public abstract class BaseProvider<Content extends BaseModel, SubViewHolder extends ChatItemViewHolder>
        extends ItemViewBinder<BaseItem<Content>, BaseProvider.BaseHolder> {

    /**
     * Pairs the shared container views with the subclass's content holder, so one recycled row
     * always reuses the same content view.
     */
    static class BaseHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.left_container)
        FrameLayout    leftContainer;
        @BindView(R.id.right_container)
        FrameLayout    rightContainer;


        @BindView(R.id.left_avatar)
        RelativeLayout leftHeadLayout;
        @BindView(R.id.right_avatar)
        RelativeLayout rightHeadLayout;
        @BindView(R.id.left_avatar_head)
        ImageView      leftAvatar;
        @BindView(R.id.right_avatar_head)
        ImageView      rightAvatar;
        //头饰
        @BindView(R.id.hat_pic_left)
        ImageView      hatLeft;
        @BindView(R.id.hat_pic_right)
        ImageView      hatRight;

        @BindView(R.id.audio_played)
        View              audioPlayed;
        @BindView(R.id.chat_checkbox)
        ImageView         chatCheckbox;
        @BindView(R.id.timestamp)
        TextView          timestamp;
        @BindView(R.id.right_read_icon)
        ImageView         rightReadIcon;
        @BindView(R.id.right_failed_icon)
        ImageView         rightFailedIcon;
        @BindView(R.id.right_progressbar)
        ProgressBar       rightProgressBar;
        @BindView(R.id.tv_bottom_tips)
        TextView          tvBottomTips;
        @BindView(R.id.chat_checkbox_layout)
        RelativeLayout    chatCheckboxLayout;

        @BindView(R.id.rl_chat_item)
        RelativeLayout    rlChatItem;

        @BindView(R.id.timestamp_holder)
        LinearLayout timestampHolder;

        /**
         * Created once in onCreateViewHolder and kept for the holder's life; every bind moves its
         * itemView into one of the two containers.
         */
        private ChatItemViewHolder contentHolder;


        BaseHolder(View view, ChatItemViewHolder contentHolder) {
            super(view);
            ButterKnife.bind(this, view);
            this.contentHolder = contentHolder;
        }
    }

    /**
     * Shared by all provider instances; a change shows up only on rows that are bound again
     * afterwards.
     */
    public static boolean selectMode;
    public static boolean roundAvatars; //头像是否做圆角处理
    public static boolean hideExportName; //导出聊天记录时隐藏双方头像，只显示默认头像

    /**
     * Can be null; markRead checks for null, but the listeners built in onBindViewHolder receive
     * it unchecked.
     */
    protected ChatActionListener actionListener;

    public BaseProvider(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * The container layout and the subclass's content holder are created together, and the content
     * view is attached to a container only at bind time.
     */
    @Override
    protected BaseHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.chat_item_container, root, false);
        final ChatItemViewHolder viewHolder = createSubViewHolder(inflater, root);
        return new BaseHolder(view, viewHolder);
    }

    /**
     * Order matters: the layout, state and listener steps run first, then the subclass bind, and
     * markRead runs last. As a result, every read value used above and the subclass's view of the
     * feed still show read == 0 before the feed is marked read.
     */
    @Override
    protected void onBindViewHolder(BaseHolder baseHolder, BaseItem<Content> baseItem) {
        // Can be null when the content view's context chain holds no Activity; that value goes
        // straight to the click, long-click and touch listeners.
        final Context context = findActivity(baseHolder.contentHolder.itemView);

        final BaseModel      baseModel = baseItem.baseModel; //内容model
        final FeedBasic      feedBasic = baseItem.feedBasic; //基本feed信息

        final int            feedType  = baseModel.feedType;
        final long           userId    = feedBasic.getUserId();
        final int            msgAlign  = feedBasic.getAlign();
        final int            read      = feedBasic.getRead();
        final boolean        chatSelected  = feedBasic.isChatSelected();

        final String         timestamp     = feedBasic.getTimestamp();
        final boolean        timestampEnabled = feedBasic.isTimestampEnable();
        final int            sendState     = feedBasic.getSendState();

        //头像
        bindAvatar(baseHolder, feedType, userId, msgAlign);
        // 塞入inner
        layoutBubble(baseHolder, baseItem);
        // 状态
        updateVisibility(baseHolder.audioPlayed, feedType, msgAlign, read);
        //多选
        updateCheckbox(baseHolder, feedType, chatSelected);

        // The first branch parses the stored timestamp as server time and re-renders it in the
        // client time zone using DateUtil format 5; showTimestamp then formats the result again
        // with formatChatTime.
        final String showTimestamp = (sendState != 4 || sendState != 3) ?
                DateUtil.formatTime(DateUtil.parseTime(feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone()), 5, TimeZoneUtil.getClientTimeZone())
                : timestamp;
        showTimestamp(timestampEnabled, showTimestamp, baseHolder.timestamp, baseHolder.timestampHolder);
        updateSendState(baseHolder, feedType, msgAlign, sendState);

        //=========Listener特定处理===========
        baseHolder.contentHolder.itemView.setOnClickListener(new ChatFeedClickListener(context, baseModel, feedBasic, actionListener));
        // Listeners are rebuilt on every bind because a recycled holder may now show a different
        // feed.
        if (selectMode) {
            //选择模式不需要长按
            baseHolder.contentHolder.itemView.setOnLongClickListener(null);
        } else {
            baseHolder.contentHolder.itemView.setOnLongClickListener(new ItemLongClickListener(context, baseModel, feedBasic, actionListener));
        }
        baseHolder.contentHolder.itemView.setOnTouchListener(new TextFeedTouchListener(context, baseModel, feedBasic));

        baseHolder.rightFailedIcon.setOnClickListener(new FailedIconClickListener(context, baseModel, feedBasic, actionListener));

        baseHolder.chatCheckboxLayout.setOnClickListener(new FeedSelectClickListener(baseModel, feedBasic, actionListener));
        baseHolder.rlChatItem.setOnClickListener(new FeedSelectGuardClickListener(baseModel, feedBasic, actionListener));

        // The hat follows the sender's gender: if the feed's user id matches the current user,
        // that user's gender is used, otherwise the peer's.
        int gender = (feedBasic.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()
                ? UserSpaceData.getInstance().getCurUser() : UserSpaceData.getInstance().getPeerUser()).getGender();
        applyHat(msgAlign, gender, baseHolder);

        //==============子类具体处理=============
        onBindViewHolder((SubViewHolder) baseHolder.contentHolder, (Content) baseModel, getPosition(baseHolder), feedBasic);

        markRead(baseItem);
    }

    /**
     * Walks down the ContextWrapper chain, because a view's context may wrap the Activity (for
     * example, a themed wrapper). It returns null for a null view or when the chain ends without
     * an Activity.
     */
    private Context findActivity(View view) {
        if (view != null) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Resource id 0 means the hat has no image for that slot; clearing the drawable stops a
     * recycled row from keeping the previous feed's hat.
     */
    private void setResourceOrClear(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * A new HatInfoManager is created on every bind. When there is no current hat nothing changes;
     * otherwise only the side matching the alignment is set. For example, gender 1 with align 1
     * uses getMaleRightRes on hatRight.
     */
    private void applyHat(int msgAlign, int gender, BaseHolder baseHolder) {
        HatInfoManager hatInfoManager = new HatInfoManager(baseHolder.itemView.getContext());
        AvatarDecorateItem hatInfoItem = hatInfoManager.getCurrentHat();
        if (hatInfoItem != null) {
            int leftHatResId, rightHatResId;
            // Gender 1 picks the male hat set and any other value picks the female set. Align 1
            // uses the right hat, any other value the left one.
            if (gender == 1) {
                if (msgAlign == 1) {
                    rightHatResId = hatInfoItem.getMaleRightRes();
                    setResourceOrClear(baseHolder.hatRight, rightHatResId);
                } else {
                    leftHatResId = hatInfoItem.getMaleLeftRes();
                    setResourceOrClear(baseHolder.hatLeft, leftHatResId);
                }
            } else {
                if (msgAlign == 1) {
                    rightHatResId = hatInfoItem.getFemaleRightRes();
                    setResourceOrClear(baseHolder.hatRight, rightHatResId);
                } else {
                    leftHatResId = hatInfoItem.getFemaleLeftRes();
                    setResourceOrClear(baseHolder.hatLeft, leftHatResId);
                }
            }
        }
    }

    /**
     * Places the content view in the left container for align 0 and in the right container for any
     * other value, and controls the left-only tip below illegal text.
     */
    private void layoutBubble(BaseHolder baseHolder, BaseItem baseItem) {
        final int msgAlign = baseItem.feedBasic.getAlign();
        final int feedType = baseItem.baseModel.feedType;
        final BaseModel model = baseItem.baseModel;

        // Both containers are emptied first because the content view may still be attached to
        // either one from an earlier bind; adding a view that already has a parent throws
        // IllegalStateException.
        baseHolder.leftContainer.removeAllViews();
        baseHolder.rightContainer.removeAllViews();

        // These feed types get a transparent container background instead of the layout's bubble
        // background.
        if(feedType == 4
                || feedType == 6
                || feedType == 8
                || feedType == 9
                || feedType == 28
                || feedType == 27
                || feedType == -2
                || feedType == -3) {
            baseHolder.leftContainer.setBackgroundResource(R.color.transparent_black);
            baseHolder.rightContainer.setBackgroundResource(R.color.transparent_black);
        }
        // After addView, the FrameLayout has turned the child's layout params into
        // FrameLayout.LayoutParams, so the cast on the next line is valid.
        if (msgAlign == 0) {
            baseHolder.leftContainer.addView(baseHolder.contentHolder.itemView);
            ((FrameLayout.LayoutParams) baseHolder.contentHolder.itemView.getLayoutParams()).gravity = Gravity.CENTER;
            baseHolder.leftContainer.setVisibility(View.VISIBLE);
            baseHolder.rightContainer.setVisibility(View.GONE);
            // Only incoming type-7 Text feeds are checked against IllegalListUtils, passing isMine
            // false. Every other case hides the tip, so recycled rows don't keep it.
            if (feedType == 7 && model instanceof Text) {
                String text = ((Text) model).text;
                boolean isMine = false; //左侧消息都是对方发的
                boolean isIllegal = IllegalListUtils.isIllegalText(text, isMine);
                if (isIllegal) {
                    baseHolder.tvBottomTips.setVisibility(View.VISIBLE);
                } else {
                    baseHolder.tvBottomTips.setVisibility(View.GONE);
                }
            } else {
                baseHolder.tvBottomTips.setVisibility(View.GONE);
            }
        } else {
            baseHolder.tvBottomTips.setVisibility(View.GONE);
            // Types 50 and 51 on the right use a white bubble drawable in place of the default
            // container background.
            if (feedType == 50 || feedType == 51){
                baseHolder.rightContainer.setBackgroundResource(R.drawable.background_chat_item_right_white);
            }
            baseHolder.rightContainer.addView(baseHolder.contentHolder.itemView);
            ((FrameLayout.LayoutParams) baseHolder.contentHolder.itemView.getLayoutParams()).gravity = Gravity.CENTER;
            baseHolder.rightContainer.setVisibility(View.VISIBLE);
            baseHolder.leftContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Types 4, -2 and -3 show no avatar on either side; any other type shows exactly one avatar,
     * on the side set by the alignment.
     */
    private void bindAvatar(BaseHolder baseHolder, int feedType, long userId, int msgAlign) {
        String url;
        int genDefaultRes;

        if (feedType != 4
                && feedType != -2
                && feedType != -3) {
            // In export mode no URL is passed, so only the per-user placeholder resource is
            // available to the loader.
            url = hideExportName ? null : UserSpaceData.getInstance().getAvatarUrlByUserId(userId);
            genDefaultRes = UserSpaceData.getInstance().getGenderByUserId(userId);

            if (msgAlign == 0) {
                baseHolder.leftHeadLayout.setVisibility(View.VISIBLE);
                baseHolder.rightHeadLayout.setVisibility(View.GONE);
                loadAvatar(baseHolder.leftAvatar, url, genDefaultRes);
            } else {
                baseHolder.rightHeadLayout.setVisibility(View.VISIBLE);
                baseHolder.leftHeadLayout.setVisibility(View.GONE);
                loadAvatar(baseHolder.rightAvatar, url, genDefaultRes);
            }
        } else {
            baseHolder.leftHeadLayout.setVisibility(View.GONE);
            baseHolder.rightHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The roundAvatars flag chooses between a plain load and one that adds transform(15, 1); both
     * use the same placeholder.
     */
    private void loadAvatar(ImageView avatarView, String url, int genDefaultRes) {
        //根据配置决定是否是圆角
        if (roundAvatars) {
            ImageLoader.getInstance().load(url).placeholder(genDefaultRes).transform(15, 1).into(avatarView);
        } else {
            ImageLoader.getInstance().load(url).placeholder(genDefaultRes).into(avatarView);
        }
    }

    /**
     * The unplayed marker appears only for incoming (align 0) type-18 feeds with read == 0. For
     * example, a type-18 feed on the right stays hidden even when unread.
     */
    private void updateVisibility(View audioPlayed, int feedType, int msgAlign, int read) {
        if (msgAlign == 0) {
            if (feedType == 18 && read == 0) {
                audioPlayed.setVisibility(View.VISIBLE);
            } else {
                audioPlayed.setVisibility(View.GONE);
            }
        } else {
            //右侧消息不显示未播放标记
            audioPlayed.setVisibility(View.GONE);
        }
    }
    /**
     * From API 23, any view supports setForeground, so selection appears as an overlay on
     * rlChatItem and the checkbox image stays hidden: transparent_black when selected or outside
     * select mode, transparent_black_50 on unselected rows in select mode. Older versions show the
     * checkbox layout instead.
     */
    private void updateCheckbox(BaseHolder baseHolder, int feedType, boolean chatSelected) {
        //6.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseHolder.chatCheckbox.setVisibility(View.GONE);
            if (selectMode) {
                if (chatSelected) {
                    baseHolder.rlChatItem.setForeground(baseHolder.rlChatItem.getResources().getDrawable(R.color.transparent_black));
                } else {
                    baseHolder.rlChatItem.setForeground(baseHolder.rlChatItem.getResources().getDrawable(R.color.transparent_black_50));
                }
            } else {
                baseHolder.rlChatItem.setForeground(baseHolder.rlChatItem.getResources().getDrawable(R.color.transparent_black));
            }

        } else {
            //6.0以下版本
            if (selectMode) {
                // Only these types show a checkbox in select mode; other types use INVISIBLE,
                // which keeps their space, so rows stay aligned.
                if (feedType == 7 || feedType == 6
                        || feedType == 5 || feedType == 8
                        || feedType == 9 || feedType == 18
                        || feedType == 50 || feedType == 51
                        || feedType == 28) {
                    baseHolder.chatCheckboxLayout.setVisibility(View.VISIBLE);
                } else {
                    baseHolder.chatCheckboxLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                baseHolder.chatCheckboxLayout.setVisibility(View.GONE);
            }
            if (chatSelected) {
                baseHolder.chatCheckbox.setImageResource(R.drawable.common_checkbox_selected);
            } else {
                baseHolder.chatCheckbox.setImageResource(R.drawable.common_checkbox_empty);
            }
        }
    }


    private void showTimestamp(boolean timestampEnabled, String timestamp, TextView timestampView, LinearLayout timestampLayout) {

        if (timestampEnabled) {
            timestampView.setText(DateUtil.formatChatTime(timestamp, TimeZoneUtil.getClientTimeZone()));
            timestampLayout.setVisibility(View.VISIBLE);
        } else {
            // When logging is enabled, the debug text is still written, but the layout stays GONE,
            // so it is not displayed.
            if (WeloveLog.isLogEnabled()) {
                timestampView.setText("debug : " + DateUtil.formatTime(timestamp, 5, TimeZoneUtil.getClientTimeZone()));
                timestampLayout.setVisibility(View.GONE);
            } else {
                timestampLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * All three status views are hidden first so a recycled row never keeps a stale icon. Only
     * right-aligned (align 1) feeds show any of them.
     */
    private void updateSendState(BaseHolder baseHolder, int feedType, int msgAlign, int sendState) {
        baseHolder.rightReadIcon.setVisibility(View.GONE);
        baseHolder.rightFailedIcon.setVisibility(View.GONE);
        baseHolder.rightProgressBar.setVisibility(View.GONE);

        // sendState 0 shows the progress bar, except for types 4, 8 and 28. States 3 and 4 show
        // the delivered and read icons in the same view, and state 2 shows the failed icon, whose
        // click listener is set in onBindViewHolder.
        if (msgAlign == 1) {
            if(feedType != 4
                    && feedType != 8
                    && feedType != 28){
                if (sendState == 0) {
                    baseHolder.rightProgressBar.setVisibility(View.VISIBLE);
                }
            }

            if (sendState == 3) {
                baseHolder.rightReadIcon.setImageResource(R.drawable.icon_chat_item_delivered);
                baseHolder.rightReadIcon.setVisibility(View.VISIBLE);
            } else if (sendState == 4) {
                baseHolder.rightReadIcon.setImageResource(R.drawable.icon_chat_item_read);
                baseHolder.rightReadIcon.setVisibility(View.VISIBLE);
            } else if (sendState == 2){
                baseHolder.rightFailedIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Queues a receipt for each unread incoming feed and asks for receipts to be sent only when
     * the queue call returns 1. For example, the first queued feed returns 1 and triggers
     * sendReadReceipts, while a second one returning 2 does not trigger it from here.
     */
    private void markRead(BaseItem baseItem) {
        if(isUnreadIncoming(baseItem.feedBasic.getClientId(), baseItem.baseModel.feedType, baseItem.feedBasic.getAlign(), baseItem.feedBasic.getRead())){
            int queuedCount = 0;
            if (actionListener != null) {
                queuedCount = actionListener.queueReadReceipt(baseItem.feedBasic.getClientId());
            }
            // The feed is marked read before the count check, so binding the same item again does
            // not queue it a second time.
            baseItem.feedBasic.setRead(1); // 标记为已读
            if (queuedCount == 1) {
                if (actionListener != null) {
                    actionListener.sendReadReceipts();
                }
            }
        }
    }
    /**
     * True only for left-aligned (align 0) feeds with read == 0 and a non-null client id whose
     * type is in the listed set; other types never produce receipts.
     */
    private boolean isUnreadIncoming(String clientId, int feedType, int align, int read) {
        return read == 0
                && clientId != null
                && align == 0
                && (feedType == 7
                || feedType == 6
                || feedType == 5
                || feedType == 8
                || feedType == 9
                || feedType == 28
                || feedType == 27
                || feedType == 50
                || feedType == 51
                || feedType == 52);
    }

    /**
     * 创建内部实际的ViewHolder 由子类自行创建处理
     * */
    protected abstract ChatItemViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup root);

    /**
     * 绑定实际内容的UI 由子类自行处理
     *
     * @param subViewHolder
     * @param content
     * @param position
     * @param feed
     */
    protected abstract void onBindViewHolder(final SubViewHolder subViewHolder, final Content content, int position, final FeedBasic feed);

}
