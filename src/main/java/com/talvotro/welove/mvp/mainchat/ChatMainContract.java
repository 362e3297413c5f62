package com.talvotro.welove.mvp.mainchat;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.mvp.base.BaseView;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;
import com.talvotro.welove.widget.image.ProgressImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contract between the main chat screen and its presenter, with the presenter owning chat state
 * and the view only rendering and forwarding events.
 */
public interface ChatMainContract {

    /**
     * Lifecycle callbacks are expected to be forwarded from the hosting screen in the matching
     * order.
     */
    interface Presenter {
        void loadInitialData();
        void onDestroy();
        void onPause();
        void onResume();
        void onStop();

        //---upload photos---
        void uploadPhotos(List<String> selected, int requestCode);

        // ---audio---
        void sendAudio(LoveAudio loveAudio);

        void setAudioEffect(LoveAudioEffType loveAudioEffType);

        // ---video---
        void sendVideo(String videoPath, int offsetLeft, int offsetRight);

        /**
         * Takes the same trim offsets as sendVideo, so a resend keeps the original cut of the
         * clip.
         */
        void resendVideo(String videoPath, int offsetLeft, int offsetRight);

        //---emoji---
        EmoticonClickListener getEmoticonClickListener();

        void initEmoticons();
        long getLastFeedTime();
        int getUnreadCount();
        int getKeyboardHeight();

        void refreshMessages(boolean justSend);

        void sendLocation(String coupleId, String loveGuid, double longitude, int type);

        void loadMore();

        /**
         * Messages are identified by their click time together with the couple id rather than by
         * list position.
         */
        void onItemClicked(long clickTime, String clickCoupleId);

        // ---getter---
        ChatPresenter.AudioRecordCallback getAudioRecordCallback();
        /**
         * Views are held weakly so recycled or destroyed rows can be collected while uploads still
         * report progress by key.
         */
        Map<String, WeakReference<ImageView>> getImageViews();
        Map<String, WeakReference<ProgressImageView>> getProgressImageViews();
        Map<String, WeakReference<VideoViewProvider.ViewHolder>> getVideoViewHolders();
        ChatMultiTypeAdapter getChatAdapter();
        PageSetAdapter getPageSetAdapter();
        ChatItemBinder getItemBinder();
        LinkedList<String> getQueuedItems();

        /**
         * Uses the same time and couple-id key as onItemClicked.
         */
        int getItemPosition(long clickTime, String clickCoupleId);

        BaseItem getItem(long clickTime, String clickCoupleId);

        boolean canRecall(long clickTime, String clickCoupleId);

        boolean canDelete(long clickTime, String clickCoupleId);

        boolean canCopy(long clickTime, String clickCoupleId);

        boolean canForward(long clickTime, String clickCoupleId);

        /**
         * Decides whether a timestamp header shows above an item; firstTimeOnly limits the check
         * to the first item.
         */
        boolean shouldShowTime(long clickTime, String clickCoupleId, long currentItemTime, Date firstTimeDate, boolean firstTimeOnly);

        void onElementClicked(String elementId);

        void clearUnread();

        void cancelRecord();

        void addChatHistoryItem(BaseItem chatHistoryItem);

        ChatMultiTypeAdapter getMessageAdapter();

        void markMessagesRead();

        void startRecord();

        void stopRecord();

        void onViewClicked(int viewId);

        void onKeyboardShown();

        void showEmoticons();

        void onInputFocus();

        void hideEmoticons();

        /**
         * Keyboard height is passed in so the emoticon panel can match it.
         */
        void onKeyboardHeightChanged(int keyBoardHeight);

        void handleResultData(Intent data);

        void onKeyboardHidden();

        void setEmoticonsKeyBoard(XhsEmoticonsKeyBoard ekBar);
    }

    /**
     * View side of the contract; the presenter reaches the hosting activity through getActivity.
     */
    interface View2 extends BaseView<Presenter> {

        XhsEmoticonsKeyBoard getEkBar();
        void refreshPhotoUploadProgress(ProgressImageView progressImageView, int position);
        void refreshVideoUploadProgress(VideoViewProvider.ViewHolder holder, String videoPath, int percent);
        void sendPresence(int val);
        void addCustomPageSetEntity(EmotionXmlParser.EmotionPreview entity, List<EmotionPacketUtil.SingleEmotion> emos, PageSetAdapter pageSetAdapter);
        void changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState currentState, String durationSeconds);
        void scrollListToBottom();

        void showInputBar(boolean isShow);

        void startFlyingHeart();

        void stopFlyingHeart();

        void recordActionUp(boolean b);

        void stopAudioRecordBall();

        void startRain(int holidayType);

        void recyclerViewLoadComplete();

        void audioBtnMove(float leftOffsetX, float bottomOffsetY, TextView tvShareTime);

        void showLoadMore(boolean showLoadMore);

        void showConnectionState();

        void sendChatItemToService(ArrayList<ChatSendItem> sendChatItems);

        void sendMediaItemToService(ArrayList<PairOrder> mediaItems);

        /**
         * Returns an Rx lifecycle activity so subscriptions can be bound to its lifecycle.
         */
        RxAppCompatActivity getActivity();

        void setLoadingMoreEnabled(boolean enabled);
    }
}
