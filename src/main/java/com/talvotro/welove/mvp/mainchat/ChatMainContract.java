/*
 * Declares the two sides of the main chat screen's presenter–view contract. Presenter covers
 * loading older and newer messages, sending text, audio and media, upload progress, audio
 * recording and effects, emoticon pages, and two timeouts. Many Presenter methods name a message
 * by user id plus client id, not by list position. ChatView extends BaseView typed on Presenter
 * and offers the screen operations the presenter can drive: progress refreshes, record-button and
 * animation state, scrolling, input bar and load-more toggles, and handing send batches to a
 * service. Its Activity getter returns an RxAppCompatActivity, so callers get a lifecycle-aware
 * Activity for Rx subscriptions.
 */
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

public interface ChatMainContract {

    /**
     * Work the chat screen hands off, from lifecycle callbacks and data loading to item status
     * changes and recording.
     */
    interface Presenter {
        void loadInitialData();
        void onDestroy();
        void onPause();
        void onResume();
        void onStart();

        //---upload photos---
        void resendItems(List<String> items, int imageType);

        // ---audio---
        void handleAudioRecordDone(LoveAudio audio);

        /**
         * Takes one LoveAudioEffType value for the audio effect.
         */
        void setAudioEffect(LoveAudioEffType loveAudioEffType);

        // ---video---
        void updateVideoUploadProgress(String clientId, int contentLength, int totalRead);

        /**
         * Takes the same arguments as updateVideoUploadProgress, for a photo's upload progress instead of a
         * video's.
         */
        void updatePhotoUploadProgress(String clientId, int contentLength, int totalRead);

        //---emoji---
        EmoticonClickListener getEmoticonClickListener();

        /**
         * Fills the emoticon keyboard with the emotion packets.
         */
        void loadEmotionPackets();
        long getCurrentTimestamp();
        /**
         * The short and long timeouts each have a getter and setter for their count, plus start
         * and cancel calls, declared below.
         */
        int getShortTimeoutCount();
        int getLongTimeoutCount();

        /**
         * The boolean flag is passed straight through; its meaning is left to the implementing
         * presenter.
         */
        void loadNewerMessages(boolean created);

        /**
         * Duration is a double, and subType is an int whose values are not set by this contract.
         */
        void sendAudioMessage(String filePath, String clientId, double duration, int subType);

        void initData();

        /**
         * Messages are identified by their user id together with the client id rather than by
         * list position.
         */
        void removeItem(long userId, String clientId);

        // ---getter---
        ChatPresenter.AudioRecordCallback getVoiceRecorder();
        /**
         * The view-holder maps are keyed by string and hold only weak references, so they do not
         * keep recycled views alive; a lookup can return a cleared reference.
         */
        Map<String, WeakReference<ImageView>> getImageViewRefs();
        Map<String, WeakReference<ProgressImageView>> getPhotoViewHolders();
        Map<String, WeakReference<VideoViewProvider.ViewHolder>> getVideoViewHolders();
        ChatMultiTypeAdapter getChatAdapter();
        PageSetAdapter getEmoticonPageAdapter();
        ChatItemBinder getDataSource();
        /**
         * Items waiting to be sent, kept in insertion order in a LinkedList.
         */
        LinkedList<String> getQueuedItems();

        /**
         * Uses the same user-id and client-id key as removeItem.
         */
        int getItemPosition(long senderId, String clientId);

        /**
         * Looks up by the same user-id and client-id key as removeItem, instead of by list
         * position.
         */
        BaseItem findItem(long userId, String clientId);

        /**
         * Each mark method takes the same key as findItem and reports its outcome as a boolean.
         */
        boolean markSending(long userId, String clientId);

        boolean markPeerRead(long userId, String clientId);

        boolean markSendFailed(long userId, String clientId);

        boolean markUnread(long userId, String clientId);

        /**
         * Marks an item sent with its feed id and time; isTimestampEnable decides whether a
         * timestamp header shows above it.
         */
        boolean markSent(long userId, String clientId, long feedId, Date msgTime, boolean isTimestampEnable);

        void sendTextMessage(String text);

        void initAudio();

        /**
         * Starts the short timeout; cancelShortTimeout stops it again.
         */
        void startShortTimeout();

        /**
         * Puts an item at the head of the list, as opposed to the newer-message path.
         */
        void addItemToFront(BaseItem item);

        ChatMultiTypeAdapter getMessageAdapter();

        void loadOlderMessages();

        void createEmoticonPageAdapter();

        void addEmoticonPages();

        void setShortTimeoutCount(int count);

        void createAudioRecordCallback();

        void startLongTimeout();

        void cancelLongTimeout();

        void cancelShortTimeout();

        void setLongTimeoutCount(int count);

        void handleIntent(Intent intent);

        void stopAudio();

        void bindEmoticonBar(XhsEmoticonsKeyBoard bar);
    }

    /**
     * Screen operations the presenter drives.
     */
    interface ChatView extends BaseView<Presenter> {

        XhsEmoticonsKeyBoard getEkBar();
        /**
         * Photo progress is redrawn from a ProgressImageView and a list position.
         */
        void refreshPhotoUploadProgress(ProgressImageView progressImageView, int position);
        /**
         * Video progress is given both as display text and as a whole-number percent.
         */
        void refreshVideoUploadProgress(VideoViewProvider.ViewHolder holder, String progress, int percent);
        void sendPresence(int state);
        void addCustomPageSetEntity(EmotionXmlParser.EmotionPreview entity, List<EmotionPacketUtil.SingleEmotion> emos, PageSetAdapter pageSetAdapter);
        /**
         * Record state comes from ChatAudioRecordPopupNew and is paired with the duration already
         * formatted as a string.
         */
        void changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState currentState, String durationSeconds);
        void scrollListToBottom();

        void showInputBar(boolean isShow);

        void startFlyingHeart();

        void stopFlyingHeart();

        void recordActionUp(boolean isCancelSended);

        void stopAudioRecordBall();

        void startRain(int drawableRes);

        void recyclerViewLoadComplete();

        void audioBtnMove(float leftOffsetX, float bottomOffsetY, TextView tvShareTime);

        void showLoadMore(boolean showLoadMore);

        void showConnectionState();

        /**
         * Send batches reach the service as ArrayLists: text items as ChatSendItem and media as
         * PairOrder.
         */
        void sendChatItemToService(ArrayList<ChatSendItem> sendChatItems);

        void sendMediaItemToService(ArrayList<PairOrder> mediaItems);

        /**
         * Returns an RxAppCompatActivity, so callers can bind Rx subscriptions to the screen's
         * lifecycle.
         */
        RxAppCompatActivity getActivity();

        void setLoadingMoreEnabled(boolean enabled);
    }
}
