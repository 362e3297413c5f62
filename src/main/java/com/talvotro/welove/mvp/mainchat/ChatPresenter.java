/*
 * Runs a chat screen between users. It keeps the shown message list, turns user input (text,
 * emoji, emoticons, a location, photos, a recorded file and audio) into send items for the view,
 * and updates each item's send state as results arrive. Messages live in chatItems, which is bound
 * to chatAdapter, and itemsByKey indexes the same items by "userId_clientId" so that adds skip
 * duplicates and lookups are direct. History is read from the local LoveFeedListDao first; when
 * that returns nothing, a chat list request goes to the network, and its results are stored
 * locally and appended. loadInitialData, initData and initAudio must run before the list, storage,
 * progress maps or recording are used.
 */
package com.talvotro.welove.mvp.mainchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.chat.feed.LoveFeedListDao;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.InviteGame;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.model.base.ItemTypeDef;
import com.talvotro.welove.chat.network.NetworkViewAdapter;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.chat.network.request.ChatListReq;
import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.provider.AudioProvider;
import com.talvotro.welove.chat.provider.DoingProvider;
import com.talvotro.welove.chat.provider.EmoticonViewProvider;
import com.talvotro.welove.chat.provider.GroupShareProvider;
import com.talvotro.welove.chat.provider.InviteGameViewProvider;
import com.talvotro.welove.chat.provider.LifeShareProvider;
import com.talvotro.welove.chat.provider.LocationViewProvider;
import com.talvotro.welove.chat.provider.PhotoViewProvider;
import com.talvotro.welove.chat.provider.RichEmoticonViewProvider;
import com.talvotro.welove.chat.provider.TextViewProvider;
import com.talvotro.welove.chat.provider.UnknownProvider;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.chat.provider.WelcomeViewProvider;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.widget.audio.AudioPlayController;
import com.talvotro.welove.chat.widget.audio.RecordController;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.data.EmotionPacketCache;
import com.talvotro.welove.emotion.service.EmotionPacketManager;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.pair.ChatReadSendTask;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.push.notification.PushNotifier;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.settings.background.ChatBackgroundManager;
import com.talvotro.welove.tools.AntispamUtil;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.user.UserListSyncer;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.widget.image.ProgressImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The constructor registers this presenter with its view. The view then drives it through the
 * ChatMainContract.Presenter calls and reads the adapters, maps and queues it exposes.
 */
public class ChatPresenter implements ChatMainContract.Presenter {

    private ChatMainContract.ChatView view;
    private CompositeSubscription subscriptions;

    /**
     * Index of chatItems keyed by buildKey(userId, clientId). The add methods put into both
     * collections, and removeItem and onPause remove from both, which keeps the two in step. For
     * example, user 42 with client id "abc" is stored under "42_abc".
     */
    private Map<String, BaseItem> itemsByKey = new HashMap<>();
    /**
     * Items from loadNewerMessages and addItemToFront go to index 0, and older pages are appended
     * at the end. getLastOrderId and getLastTimestamp read the last element as the paging anchor
     * for older loads, and loadNewerMessages reads element 0.
     */
    private ChatItemBinder chatItems;

    /**
     * Filled by loadEmotionCategoryIds with the current user's emotion rows, and replaced on each
     * call.
     */
    private List<UserEmotion> userEmotions;

    /**
     * 录音
     */
    private RecordController audioRecorder;
    /**
     * Built by createAudioRecordCallback and returned by getVoiceRecorder. It stays null until
     * that call.
     */
    private AudioRecordCallback audioRecordCallback;
    /**
     * Repeating task that sends presence 2 every 10 s while the record button is held. A non-null
     * value means it is running; button-up cancels it, clears it and sends presence 0.
     */
    private ScheduledFuture<?> audioPresenceFuture;
    /**
     * Set only in initAudio. requestAudioFocus and the button-up cleanup dereference it.
     */
    private AudioManager audioManager;
    /**
     * Set through setAudioEffect and read when recording starts. It is null until the view sets
     * it.
     */
    private LoveAudioEffType effectType;
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, which is how the
     * focus request is matched when it is released.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * adapter
     */
    private ChatMultiTypeAdapter chatAdapter;
    /**
     * Created by createEmoticonPageAdapter. It must exist before addEmoticonPages, bindEmoticonBar
     * or the local packet listener use it.
     */
    private PageSetAdapter emoticonPageAdapter;

    /**
     * 播放
     */
    private AudioPlayController audioPlayer;

    /**
     * 图片上传
     */
    private Map<String, WeakReference<ProgressImageView>> photoUploadViews;
    /**
     * Created in initData and handed out by getImageViewRefs. The weak references let views be
     * collected while their entries remain.
     */
    private Map<String, WeakReference<ImageView>> cachedImageViews;

    /**
     * 视频上传
     */
    private Map<String, WeakReference<VideoViewProvider.ViewHolder>> videoViewHolders;

    /**
     * Built in loadInitialData from the view's activity and shared by every item view provider
     * registered there.
     */
    private ChatActivity.ChatCallback viewContext;
    /**
     * Exposed by getQueuedItems and passed to ChatReadSendTask in onResume. initData swaps in a
     * new list, so holders of the old one stop seeing later changes.
     */
    private LinkedList<String> pendingIds = new LinkedList<>();

    /**
     * 异步执行的工具
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so the timeout tasks and presence ticks run one at a time. Each posts its view
     * work to mainHandler instead of touching the view from this thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * A non-null value means a short timeout is pending. The task posted to the main thread checks
     * this field before it acts.
     */
    private ScheduledFuture<?> shortTimeoutFuture;
    private ScheduledFuture<?> longTimeoutFuture;

    /**
     * Both counters are reset to 0 only when their timeout fires. Otherwise they change only
     * through the setters the view calls.
     */
    private int shortTimeoutCount = 0;
    private int longTimeoutCount = 0;

    /**
     * Created in initData. It is queried on RxJava io threads by the load methods and written by
     * the network result path.
     */
    private LoveFeedListDao chatStorage;

    /**
     * 表情
     */
    private EmotionPacketManager emotionPacketManager;
    private UserEmotionDAO userEmotionDao;
    /**
     * Static, so it is shared by every presenter instance. It starts at 0,
     * AntispamUtil.isCanSendMsg checks it, and it is updated only after an emoticon send passes
     * that check; text sends neither check nor update it.
     */
    private static long lastSendTime;

    /**
     * 表情点击回调，发送对应的表情
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        // Dispatches on actionType. Delete-button clicks act only for emoji and kaomoji. Any other
        // click with a null object returns early; emoji and kaomoji insert text into the input
        // box, and sweet, report and custom emoticons are sent at once.
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                // Both delete branches end in SimpleCommonUtils.delClick, because deleteLastChar
                // only calls deleteChar.
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteChar();

                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteLastChar();

                }
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String emojiCode = null;
                    if (o instanceof EmojiBean) {
                        emojiCode = ((EmojiBean)o).emoji;
                    }

                    insertEmoji(emojiCode);

                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity)o).getContent();
                    }
                    // Kaomoji text is inserted without moving the cursor. Emoji go through
                    // insertEmoji, which places the cursor after the inserted text.
                    insertTextAtCursor(content);

                } else if (actionType == Constants.EMOTICON_CLICK_SWEET) {
                    if (o instanceof EmoticonEntity) {
                        int emoId = ((EmoticonEntity)o).getSubType();
                        // A sub type of 0 is not sent for sweet or custom emoticons, while the
                        // report branch below sends any sub type, including 0.
                        if(0 != emoId) {
                            sendSweetEmoticon(emoId);
                        }
                    }
                } else if (actionType == Constants.EMOTICON_CLICK_REPORT) {
                    if (o instanceof EmoticonEntity) {
                        int emoId = ((EmoticonEntity)o).getSubType();
                        sendReportEmoticon(emoId);
                    }
                } else if (actionType == Constants.EMOTICON_CLICK_CUSTOM_EMOITON) {
                    if(null == o) {
                        return;
                    }
                    if (o instanceof EmoticonEntity) {
                        int emoId = ((EmoticonEntity)o).getSubType();
                        if (0 != emoId) {
                            sendCustomEmoticon(emoId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the order id of the last element, which loadOlderMessages uses as its paging anchor.
     * It returns 0 when the list is missing or empty, or when that element is null.
     */
    public int getLastOrderId() {
        if (null == chatItems || chatItems.size() <= 0) {
            return 0;
        }
        BaseItem item = (BaseItem)chatItems.get(chatItems.size() - 1);
        if (null != item) {
            return item.feedBasic.getOrderId();
        }
        return 0;
    }

    /**
     * Returns the last element's raw timestamp string, or null when the list is empty.
     * addItemsAndRefresh passes this value on as the end time of the network request, null
     * included.
     */
    public String getLastTimestamp() {
        if (null == chatItems || chatItems.size() <= 0) {
            return null;
        }
        BaseItem item = (BaseItem)chatItems.get(chatItems.size() - 1);
        if (null != item) {
            return item.feedBasic.getTimestamp();
        }
        return null;
    }

    /**
     * Parses every item's timestamp in the server time zone and returns the latest one in epoch
     * milliseconds. Items whose timestamp is null or does not parse are skipped. If times parse to
     * 1000, 3000 and 2000, sorting gives [1000, 2000, 3000] and the method returns 3000; it
     * returns 0 when nothing parses.
     */
    @Override
    public long getCurrentTimestamp() {
        List<Long> timestamps = new ArrayList<>();
        for (int i = 0; i < chatItems.size(); i++) {
            BaseItem item = (BaseItem)chatItems.get(i);
            if (null != item && null != item.feedBasic.getTimestamp()) {
                Date date = DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                if (null != date) {
                    timestamps.add(date.getTime());
                }
            }
        }
        if (timestamps.size() > 0) {
            Collections.sort(timestamps);
            return timestamps.get(timestamps.size() - 1);
        }
        return 0;
    }

    /**
     * Sets send state 0 on the item with this sender and client id. It returns false when no such
     * item is indexed. Upload progress is shown only while an item is in state 0.
     */
    @Override
    public boolean markSending(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        if (null != item && null != item.feedBasic) {
            item.feedBasic.setSendState(0);
            return true;
        }
        return false;
    }

    /**
     * setPresenter is called last, so the view receives a presenter whose subscriptions already
     * exist. The list, adapter and storage are created later by loadInitialData and initData.
     */
    public ChatPresenter(ChatMainContract.ChatView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        view.setPresenter(this);
    }

    public static ChatPresenter create(ChatMainContract.ChatView view) {
        return new ChatPresenter(view);
    }

    /**
     * Registers one view provider per item model class, so the adapter draws each item with the
     * provider registered for its class. setItems binds chatItems itself, so later changes to that
     * list appear after notifyDataSetChanged. itemsByKey is not reset here.
     */
    @Override
    public void loadInitialData() {
        // The cast requires the view's activity to be a ChatActivity; any other activity throws
        // ClassCastException.
        viewContext = new ChatActivity.ChatCallback((ChatActivity)view.getActivity());
        chatItems = new ChatItemBinder();
        chatAdapter = new ChatMultiTypeAdapter();
        chatAdapter.register(Welcome.class, new WelcomeViewProvider(viewContext));
        chatAdapter.register(Text.class, new TextViewProvider(viewContext));
        chatAdapter.register(Doing.class, new DoingProvider(viewContext));
        chatAdapter.register(Emoticon.class, new EmoticonViewProvider(viewContext));
        chatAdapter.register(Photo.class, new PhotoViewProvider(viewContext));
        chatAdapter.register(Location.class, new LocationViewProvider(viewContext));
        chatAdapter.register(Audio.class, new AudioProvider(viewContext));
        chatAdapter.register(Video.class, new VideoViewProvider(viewContext));
        chatAdapter.register(RichEmoticon.class, new RichEmoticonViewProvider(viewContext));
        chatAdapter.register(LifeShare.class, new LifeShareProvider(viewContext));
        chatAdapter.register(GroupShare.class, new GroupShareProvider(viewContext));
        chatAdapter.register(InviteGame.class, new InviteGameViewProvider(viewContext));
        chatAdapter.register(Unknown.class, new UnknownProvider(viewContext));
        chatAdapter.setItems(chatItems);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        photoUploadViews = new HashMap<>();
        cachedImageViews = new HashMap<>();
        videoViewHolders = new HashMap<>();
        // Replaces the list given out earlier through getQueuedItems or to an earlier
        // ChatReadSendTask.
        pendingIds = new LinkedList<>();
        chatStorage = new LoveFeedListDao();
    }


    /**
     * The manager and its listener are created only once. Each call starts a new local read, and
     * its results come back through localPacketListener.
     */
    @Override
    public void loadEmotionPackets() {
        Context context = AppContextHolder.getInstance().getContext();
        if (null == emotionPacketManager) {
            emotionPacketManager = new EmotionPacketManager(context);
            emotionPacketManager.setReadLocalEmotionPacketListener(localPacketListener);
        }
        emotionPacketManager.readLocalPacket(context);

    }

    /**
     * Called per packet read. A category is added to the shared EmotionPacketCache only if it is
     * absent, and a keyboard page is added only if the adapter lacks one keyed by that category id
     * string. Repeated reads therefore do not duplicate pages.
     */
    private EmotionPacketManager.ReadLocalEmotionPacketListener localPacketListener = new EmotionPacketManager.ReadLocalEmotionPacketListener() {
        @Override
        public void readLocalEmotionPacketSuccess(EmotionXmlParser.EmotionPreview emotionPreview, List<EmotionPacketUtil.SingleEmotion> singleEmotionList) {
            if (!EmotionPacketCache.getCategoryMap().containsKey(emotionPreview.getCategoryId())) {
                LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>> tempMap = new LinkedHashMap<>();
                LinkedList<EmotionPacketUtil.SingleEmotion> tempList = new LinkedList<>();
                tempList.addAll(singleEmotionList);
                tempMap.put(emotionPreview.getEmotionId(), tempList);
                EmotionPacketCache.getCategoryMap().put(emotionPreview.getCategoryId(), tempMap);
            }

            if (!getEmoticonPageAdapter().contains(String.valueOf(emotionPreview.getCategoryId()))) {
                view.addCustomPageSetEntity(emotionPreview, singleEmotionList, getEmoticonPageAdapter());
                getEmoticonPageAdapter().notifyDataSetChanged();
            }

        }

        @Override
        public void readLocalEmotionPacketFailed() {
            ResourceUtil.showMsg(R.string.load_custom_emotion_failed);
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("read local packet failed...");
            }
        }
    };

    /**
     * Loads the current user's emotion rows with flag 3 and returns their category ids as strings.
     * This is the same String.valueOf form the packet listener checks pages by.
     */
    public List<String> loadEmotionCategoryIds() {
        userEmotionDao = new UserEmotionDAO(AppContextHolder.getInstance().getContext());
        userEmotions = userEmotionDao.findByFlagAndUserId(UserSpaceData.getInstance().getCurUserId(), 3);

        List<String> ids = new ArrayList<>();
        for (UserEmotion userEmotion : userEmotions) {
            ids.add(String.valueOf(userEmotion.getCategoryId()));
        }
        return ids;
    }

    @Override
    public void createEmoticonPageAdapter() {
        emoticonPageAdapter = new PageSetAdapter();
    }

    /**
     * Requires createEmoticonPageAdapter to have run. Both pages report clicks to
     * emoticonClickListener.
     */
    @Override
    public void addEmoticonPages() {
        SimpleCommonUtils.addEmojiPageSetEntity(emoticonPageAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(emoticonPageAdapter, emoticonClickListener);
    }

    /**
     * Wraps the emoji code with EmoticonUtil before inserting it, and moves the cursor past it.
     */
    private void insertEmoji(String value) {
        insertTextAndMoveCursor(EmoticonUtil.wrapEmoticonCode(value));
    }

    /**
     * 插入文字
     *
     * @param text text
     */
    private void insertTextAndMoveCursor(String text) {
        // getSelectionEnd returns -1 when the field has no selection. In that case the text goes
        // in at the start.
        int index = view.getEkBar().getEtChat().getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        view.getEkBar().getEtChat().getText().insert(index, text);
        // For an insert at index 5 of text 4 characters long, the cursor moves to 9, just after
        // the new text.
        view.getEkBar().getEtChat().setSelection(index + text.length());
    }

    /**
     * Like insertTextAndMoveCursor, a negative index is clamped to 0, but the cursor is not moved.
     */
    private void insertTextAtCursor(String text) {
        int index = view.getEkBar().getEtChat().getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        view.getEkBar().getEtChat().getText().insert(index, text);
    }

    /**
     * 删除
     */
    private void deleteChar() {
        SimpleCommonUtils.delClick(view.getEkBar().getEtChat());
    }

    private void deleteLastChar() {
        deleteChar();
    }

    /**
     * The rain effect check runs first inside its own try, so a failure there is logged and the
     * message is still sent. A text send skips the antispam gate and leaves lastSendTime
     * unchanged. After handing the item over, it sends presence 0.
     */
    @Override
    public void sendTextMessage(String text) {
        try {
            int resId = ResourceUtil.getRainIconResId(text);
            if (resId > 0) {
                startRain(resId);
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
        }
        view.getEkBar().setClickEventTouched(true);
        // findItem keys on user id and client id, so this new id is what later state updates use
        // to find the item.
        String clientId = UniqueIdGenerator.getInstance().newId();

        PairOrder pairOrder = FeedItemGenerator.buildSimpleFeed(0, UserSpaceData.getInstance().getCurUserId(), clientId, ItemTypeDef.TYPE_TEXT, text, 0, 0, new Date().getTime(), 0);

        // Item type 0 carries a whole feed in one send item. The audio chunks built in
        // handleAudioRecordDone use type 1.
        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem chatSendItem = new ChatSendItem();
        chatSendItem.setItemType(0);
        chatSendItem.setItemData(pairOrder);
        sendItems.add(chatSendItem);

        view.sendChatItemToService(sendItems);

        view.sendPresence(0);
    }

    /**
     * Refuses with a toast when AntispamUtil rejects the time since lastSendTime. Otherwise it
     * sends a sub type feed for emoId and records the send time.
     */
    public void sendSweetEmoticon(int emoId) {
        if (!AntispamUtil.isCanSendMsg(lastSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
            return;
        }

        String clientId = UniqueIdGenerator.getInstance().newId();
        PairOrder pairOrder = FeedItemGenerator.buildSubTypeFeed(0, UserSpaceData.getInstance().getCurUser().getUserId(), clientId, 5, emoId, 0, 0, new Date().getTime(), 0);

        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem chatSendItem = new ChatSendItem();
        chatSendItem.setItemType(0);
        chatSendItem.setItemData(pairOrder);
        sendItems.add(chatSendItem);

        view.sendChatItemToService(sendItems);
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Same flow as sendSweetEmoticon with feed type 6. It is the only emoticon send that passes on
     * a sub type of 0.
     */
    public void sendReportEmoticon(int emoId) {
        if (!AntispamUtil.isCanSendMsg(lastSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
            return;
        }

        String clientId = UniqueIdGenerator.getInstance().newId();
        PairOrder pairOrder = FeedItemGenerator.buildSubTypeFeed(0, UserSpaceData.getInstance().getCurUser().getUserId(), clientId, 6, emoId, 0, 0, new Date().getTime(), 0);

        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem chatSendItem = new ChatSendItem();
        chatSendItem.setItemType(0);
        chatSendItem.setItemData(pairOrder);
        sendItems.add(chatSendItem);

        view.sendChatItemToService(sendItems);
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Same gate and send flow, but it builds an emotion feed with type 27 through
     * buildEmotionFeed.
     */
    public void sendCustomEmoticon(int emoId) {
        if (!AntispamUtil.isCanSendMsg(lastSendTime)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
            return;
        }

        String clientId = UniqueIdGenerator.getInstance().newId();
        PairOrder pairOrder = FeedItemGenerator.buildEmotionFeed(0, UserSpaceData.getInstance().getCurUser().getUserId(), clientId, 27, emoId, 0, 0, 0, new Date().getTime(), 0);

        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem chatSendItem = new ChatSendItem();
        chatSendItem.setItemType(0);
        chatSendItem.setItemData(pairOrder);
        sendItems.add(chatSendItem);

        view.sendChatItemToService(sendItems);
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Uses the application context for the audio service. The recorder and player are the shared
     * singletons, and the recorder's listener becomes a RecordCallback bound to this view's
     * ChatActivity.
     */
    @Override
    public void initAudio() {
        audioManager = (AudioManager)AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        audioRecorder = RecordController.getInstance();
        audioRecorder.setListener(new ChatActivity.RecordCallback((ChatActivity)view.getActivity()));
        audioPlayer = AudioPlayController.getInstance();

        // The listener has an empty body, so focus changes are ignored. It exists only to be
        // passed to the request and abandon calls.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    /**
     * The null check covers a call made before initAudio.
     */
    @Override
    public void stopAudio() {
        if (null != audioPlayer) {
            audioPlayer.stopPlay();
        }
    }

    /**
     * Skips the item if its key is already indexed. It does not notify the adapter; the caller
     * must do that.
     */
    @Override
    public void addItemToFront(BaseItem item) {
        String key = keyOf(item);
        if (!itemsByKey.containsKey(key)) {
            chatItems.add(0, item);
            itemsByKey.put(key, item);
        }
    }

    /**
     * Keys go into the index as the loop runs, so a duplicate within newItems is dropped too. Two
     * items keyed "7_x" add one and return 1. Order is kept, the adapter is not notified, and the
     * count of items actually added is returned.
     */
    public int addItemsToEnd(List<BaseItem> newItems) {
        if (null == newItems || newItems.size() == 0) {
            return 0;
        }
        List<BaseItem> toAdd = new ArrayList<>();
        for (BaseItem item : newItems) {
            String key = keyOf(item);
            if (!itemsByKey.containsKey(key)) {
                toAdd.add(item);
                itemsByKey.put(key, item);
            }
        }
        chatItems.addAll(toAdd);
        return toAdd.size();
    }

    /**
     * Scans linearly. With both ids set, both must match; with senderId 0, only the client id must
     * match; with an empty client id, only the sender must match. It returns -1 when both are
     * empty and the list size when nothing matches, so a 3-item list with no match gives 3.
     */
    @Override
    public int getItemPosition(long senderId, String clientId) {
        if (WeloveStringUtil.isEmpty(clientId) && senderId == 0l) {
            return -1;
        }

        int position = 0;
        ListIterator<Object> localChats = getDataSource().listIterator();
        while (localChats.hasNext()) {
            BaseItem localChat = (BaseItem)localChats.next();

            if ((!WeloveStringUtil.isEmpty(clientId) && senderId != 0) && (localChat.feedBasic.getUserId() == senderId && clientId.equals(localChat.feedBasic.getClientId()))
                    || (senderId == 0 && clientId.equals(localChat.feedBasic.getClientId()))
                    || (WeloveStringUtil.isEmpty(clientId) && localChat.feedBasic.getUserId() == senderId)) {
                return position;
            }
            position++;
        }

        // not found: the position after the last item
        return position;
    }

    /**
     * A hash lookup through the same key form keyOf uses. It returns null when nothing is indexed
     * under it.
     */
    @Override
    public BaseItem findItem(long userId, String clientId) {
        String key = buildKey(userId, clientId);
        return itemsByKey.get(key);
    }

    /**
     * The index entry is removed only if the list removal succeeded, which keeps both collections
     * in step. The adapter is not notified.
     */
    @Override
    public void removeItem(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        if (item == null) {
            return;
        }

        boolean removed = chatItems.remove(item);
        if (removed) {
            itemsByKey.remove(buildKey(userId, clientId));
        }
    }

    /**
     * A null item maps to "0_null". A missing feedBasic maps to user 0 with client id "null". A
     * null client id also concatenates as "null", so these cases share keys with such items.
     */
    private String keyOf(BaseItem item) {
        if (item == null) {
            return "0_null";
        }
        return buildKey(item.feedBasic != null ? item.feedBasic.getUserId() : 0L, item.feedBasic != null ? item.feedBasic.getClientId() : "null");
    }

    /**
     * For example, user 42 and client id "abc" give "42_abc".
     */
    private String buildKey(long userId, String clientId) {
        return userId + "_" + clientId;
    }

    /**
     * Reads location_name, longitude, latitude and other_place from the extras. Missing numeric
     * extras read as 0, and a missing name as null. It then sends a place feed (type 9) under a
     * fresh client id.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle values = intent.getExtras();
        String locationName = values.getString("location_name");
        double longitude = values.getDouble("longitude");
        double latitude = values.getDouble("latitude");
        int otherPlace = values.getInt("other_place");

        String clientId = UniqueIdGenerator.getInstance().newId();

        PairOrder pairOrder = FeedItemGenerator.buildPlaceFeed(0, UserSpaceData.getInstance().getCurUser().getUserId(), clientId, 9, locationName, latitude, longitude, otherPlace, 0, 0, new Date().getTime(), 0);

        ArrayList<ChatSendItem> sendItems = new ArrayList<>(1);
        ChatSendItem chatSendItem = new ChatSendItem();
        chatSendItem.setItemType(0);
        chatSendItem.setItemData(pairOrder);
        sendItems.add(chatSendItem);

        view.sendChatItemToService(sendItems);
    }

    @Override
    public ChatMultiTypeAdapter getMessageAdapter() {
        return chatAdapter;
    }

    /**
     * The counter reset and nulling happen only inside the posted check, so a timeout cancelled in
     * time leaves shortTimeoutCount as the view last set it.
     */
    @Override
    public void startShortTimeout() {

        // Fires once after 4500 ms. The runnable rechecks the field on the main thread, so a call
        // to cancelShortTimeout that nulls the field stops the state display even if the task has
        // already run.
        shortTimeoutFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shortTimeoutFuture != null) {
                            view.showConnectionState();
                            shortTimeoutCount = 0;
                            shortTimeoutFuture = null;
                        }
                    }
                });
            }
        }, 4500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void startLongTimeout() {
        // This is the same pattern with 11000 ms; cancelLongTimeout cancels it.
        longTimeoutFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (longTimeoutFuture != null) {
                            view.showConnectionState();
                            longTimeoutCount = 0;
                            longTimeoutFuture = null;
                        }
                    }
                });
            }
        }, 11000, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) may interrupt the scheduled task. Nulling the field also stops an already
     * posted main-thread runnable, because that runnable checks the field first.
     */
    @Override
    public void cancelShortTimeout() {
        if (shortTimeoutFuture != null) {
            shortTimeoutFuture.cancel(true);
            shortTimeoutFuture = null;
        }
    }

    /**
     * Same as cancelShortTimeout, but for the 11000 ms task.
     */
    @Override
    public void cancelLongTimeout() {
        if (longTimeoutFuture != null) {
            longTimeoutFuture.cancel(true);
            longTimeoutFuture = null;
        }
    }

    /**
     * The same ChatItemBinder the adapter is bound to. getItemPosition iterates it directly.
     */
    @Override
    public ChatItemBinder getDataSource() {
        return chatItems;
    }

    @Override
    public ChatMultiTypeAdapter getChatAdapter() {
        return chatAdapter;
    }

    /**
     * getVoiceRecorder returns null until this has run.
     */
    @Override
    public void createAudioRecordCallback() {
        audioRecordCallback = new AudioRecordCallback(this);
    }

    /**
     * Holds the presenter weakly so the record UI does not keep it alive. Each callback does
     * nothing once the presenter has been collected.
     */
    static class AudioRecordCallback implements ChatAudioRecordUIFragment.ChatAudioRecordUICallback {
        private WeakReference<ChatPresenter> presenterRef;

        public AudioRecordCallback(ChatPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onAudioRecordBtnDown() {
            final ChatPresenter presenter = presenterRef.get();
            if (null != presenter) {
                // The view calls sit in their own try, so a failure there is logged and recording
                // still starts.
                try {
                    presenter.view.startFlyingHeart();
                    presenter.view.showInputBar(false);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                }
                String clientId = UniqueIdGenerator.getInstance().newId();
                final LoveAudioEffType type = presenter.getEffectType();
                // Initial delay 0 and period 10000 ms, so presence 2 is sent at once and then
                // every 10 s, each time on the main thread.
                presenter.audioPresenceFuture = presenter.scheduler.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        presenter.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.view.sendPresence(2);
                            }
                        });
                    }
                }, 0, 10000, TimeUnit.MILLISECONDS);
                // audioManager is set in initAudio, so initAudio must run before recording
                // starts.
                presenter.requestAudioFocus();
                presenter.audioRecorder.startRecord(type, clientId);

            }

        }

        @Override
        public void onAudioRecordBtnUp() {
            // The record ball stops at once, and the rest runs 500 ms later. new Handler() binds
            // to the calling thread's Looper, so this must be called on a thread that has one.
            final ChatPresenter presenter = presenterRef.get();
            if (null != presenter) {
                try {
                    presenter.view.stopAudioRecordBall();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.view.stopFlyingHeart();
                            presenter.view.recordActionUp(true);
                            presenter.view.changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Invisiable, null);

                            // Cleanup runs only while a presence task exists, so a second
                            // button-up does not send presence 0 or abandon focus again.
                            if (null != presenter.audioPresenceFuture) {
                                presenter.view.sendPresence(0);
                                presenter.audioPresenceFuture.cancel(true);
                                presenter.audioPresenceFuture = null;
                                presenter.audioManager.abandonAudioFocus(presenter.audioFocusListener);
                            }
                        }
                    }, 500);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                }
            }
        }

        /**
         * Move events are forwarded only while the shared RecordController reports that it is
         * recording.
         */
        @Override
        public void onAudioRecordBtnMove(float downX, float downY, TextView refreshText) {
            if (RecordController.getInstance().isRecording()) {
                final ChatPresenter presenter = presenterRef.get();
                if (null != presenter) {
                    presenter.view.audioBtnMove(downX, downY, refreshText);
                }
            }
        }
    }

    @Override
    public AudioRecordCallback getVoiceRecorder() {
        return this.audioRecordCallback;
    }

    @Override
    public Map<String, WeakReference<ProgressImageView>> getPhotoViewHolders() {
        return this.photoUploadViews;
    }

    @Override
    public Map<String, WeakReference<ImageView>> getImageViewRefs() {
        return this.cachedImageViews;
    }

    @Override
    public Map<String, WeakReference<VideoViewProvider.ViewHolder>> getVideoViewHolders() {
        return this.videoViewHolders;
    }

    @Override
    public EmoticonClickListener getEmoticonClickListener() {
        return this.emoticonClickListener;
    }

    @Override
    public LinkedList<String> getQueuedItems() {
        return this.pendingIds;
    }

    /**
     * Acts only for the current user's item while its send state is 0, and hides that item's
     * timestamp during the upload. Progress is a whole percent: 2500 of 10000 bytes gives 25. It
     * never goes below the value stored on the view under chat_video_upload_progress, so with 40
     * stored, a new 25 still shows 40.
     */
    @Override
    public void updateVideoUploadProgress(String clientId, int contentLength, int totalRead) {
        BaseItem baseItem = findItem(UserSpaceData.getInstance().getCurUserId(), clientId);

        if (baseItem != null) {
            if (baseItem.feedBasic.getSendState() == 0) {
                baseItem.feedBasic.setTimestampEnable(false);
                WeakReference<VideoViewProvider.ViewHolder> viewHolderRef = this.getVideoViewHolders().get(clientId);
                if (viewHolderRef != null) {
                    VideoViewProvider.ViewHolder viewHolder = viewHolderRef.get();
                    if (viewHolder != null) {
                        int totalProgress = (int)(totalRead * 100d / (double)contentLength);
                        int storedProgress = 0;
                        Object storedProgressTag = viewHolder.progresstv.getTag(R.id.chat_video_upload_progress);
                        if (storedProgressTag != null) {
                            storedProgress = (Integer)storedProgressTag;
                        }
                        if (totalProgress < storedProgress) {
                            totalProgress = storedProgress;
                        }

                        view.refreshVideoUploadProgress(viewHolder, totalProgress + "%", totalProgress);
                    }
                }
            }
        }
    }

    /**
     * Same gating as the video path, but the raw byte count is passed through without converting
     * to a percent. It is raised to the value stored under chat_photo_upload_progress, so with
     * 5000 stored, a read of 3000 shows 5000.
     */
    @Override
    public void updatePhotoUploadProgress(String clientId, int contentLength, int totalRead) {
        BaseItem baseItem = findItem(UserSpaceData.getInstance().getCurUserId(), clientId);
        if (baseItem != null) {
            if (baseItem.feedBasic.getSendState() == 0) {
                baseItem.feedBasic.setTimestampEnable(false);
                WeakReference<ProgressImageView> viewHolderRef = this.getPhotoViewHolders().get(clientId);
                if (viewHolderRef != null) {
                    ProgressImageView viewHolder = viewHolderRef.get();
                    if (viewHolder != null) {
                        int storedProgress = 0;
                        Object storedProgressTag = viewHolder.getTag(R.id.chat_photo_upload_progress);
                        if (storedProgressTag != null) {
                            storedProgress = (Integer)storedProgressTag;
                        }
                        if (totalRead < storedProgress) {
                            totalRead = storedProgress;
                        }

                        view.refreshPhotoUploadProgress(viewHolder, totalRead);
                    }

                }
            }
        }
    }

    /**
     * Each path becomes its own photo feed with imageType as its sub type, and empty paths are
     * skipped. A non-empty input whose paths are all empty still passes an empty list to the view.
     */
    @Override
    public void resendItems(List<String> items, int imageType) {
        if (items != null && items.size() > 0) {
            ArrayList<PairOrder> sendItems = new ArrayList<>(items.size());
            for (String item : items) {
                PairOrder pairOrder = buildPhotoMessage(item, imageType);
                if (pairOrder == null) {
                    continue;
                }

                sendItems.add(pairOrder);
            }

            view.sendMediaItemToService(sendItems);
        }
    }

    /**
     * Builds a video feed (type 28) for the file at filePath. It makes a video thumbnail, saves it
     * as a JPEG image file for clientId, converts duration from milliseconds to seconds, and sends
     * the result as a media item. It returns without sending when the path is null, the file is
     * missing or writing the thumbnail fails.
     */
    @Override
    public void sendAudioMessage(String filePath, String clientId, double duration, int subType) {

        if (filePath == null) {
            return;
        }
        File audioFile = new File(filePath);
        if (!audioFile.exists()) {
            return;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("filePath:" + filePath + " clientId:" + clientId + " duration:" + duration / 100000 + " subType:" + subType);
        }

        // If no thumbnail is produced, thumb is null and compress throws inside the try. The catch
        // logs it and the method returns without sending.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        File thumbFile = ImageFileUtil.getImageFile(AppContextHolder.getInstance().getContext(), clientId, 1, true);

        FileOutputStream fileOutputStream = null;
        try {

            // Creates the thumbnail's parent directory when missing, so the FileOutputStream can
            // open the file.
            File folder = thumbFile.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            fileOutputStream = new FileOutputStream(thumbFile);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            WeloveLog.e("", e);
            return;
        } finally {
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                WeloveLog.e("", e);
            }
        }

        // Milliseconds to seconds with a floor of 1: 450 ms gives 0.45 and is raised to 1, while
        // 2500 ms gives 2.5.
        double dd_secord = duration / 1000d;
        if (dd_secord < 1d) {
            dd_secord = 1d;
        }

        PairOrder pairOrder = FeedItemGenerator.buildVideoFeed(0, UserSpaceData.getInstance().getCurUserId(), clientId, 28, filePath, thumbFile.getAbsolutePath(), null, null, 0, dd_secord, subType, (int)audioFile.length(), thumb.getWidth(),
                thumb.getHeight(), 1, 0, 0, new Date().getTime(), 0);

        ArrayList<PairOrder> sendItems = new ArrayList<>(1);
        sendItems.add(pairOrder);

        view.sendMediaItemToService(sendItems);
    }

    /**
     * Ignores null audio and recordings shorter than RecordController.countDownWindowMillis. The
     * cast binds before the division, so 3700 ms becomes 3 whole seconds. One audio feed is built
     * and shared by every chunk; the file is then split into 7986-byte ChatSendItems of type 1
     * with sequence numbers 0, 1, 2 and so on.
     */
    @Override
    public void handleAudioRecordDone(LoveAudio audio) {
        if (audio == null) {
            return;
        }
        if (audio.getDurationMillis() < RecordController.countDownWindowMillis) {
            return;
        }
        String clientId = audio.getCid();
        int duration = (int)audio.getDurationMillis() / 1000;

        final PairOrder pairOrder = FeedItemGenerator.buildAudioFeed(0l, UserSpaceData.getInstance().getCurUserId(), clientId, 18, audio.getAudioId(), null, audio.getClientFilePath(), audio.getAudioUrl(), duration, audio.getEffType().getIntValue(), 0, 0, new Date().getTime(), 0);

        // The feed is built before this check, but the return comes before anything is sent, so a
        // missing file path only logs remotely and shows a failure toast.
        if (audio.getClientFilePath() == null) {
            RemoteLog.traceCritical("audioRecordDone: audio.getClientFilePath() = " + audio.getClientFilePath() + ", audio.getCid() = " + audio.getCid(), true);
            ResourceUtil.showMsg(R.string.str_audio_record_failed);
            return;
        }
        //to check the file
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("recorded audio file (" + audio.getClientFilePath() + ") length: " + new File(audio.getClientFilePath()).length());
        }

        ArrayList<ChatSendItem> sendItems = new ArrayList<>();
        ChatSendItem sendItem;
        int ord = 0;
        byte[] buf;
        InputStream audioInput = null;
        try {
            audioInput = new BufferedInputStream(new FileInputStream(audio.getClientFilePath()));
            int bytesRead = 0;
            int bufLength = 0;
            // split the recording into fixed-size chunks, the last one flagged as final
            do {
                // A new array is made on each pass, so a full chunk can be stored as-is without
                // the next read overwriting it.
                buf = new byte[7986];
                bufLength = 0;
                // read may return fewer bytes than asked for. The loop keeps filling until the
                // buffer is full or the stream ends.
                while (bufLength < buf.length) {
                    bytesRead = audioInput.read(buf, bufLength, buf.length - bufLength);
                    if (bytesRead < 0) {
                        break;
                    } else {
                        bufLength += bytesRead;
                    }
                }
                sendItem = new ChatSendItem();
                sendItem.setItemType(1);
                // A short read marks the last chunk. A 20000-byte file gives chunks of 7986, 7986
                // and 4028 bytes with sequences 0, 1 and 2. A file of exactly 15972 bytes ends
                // with a third, empty EOF item. An empty file hits ord 0 here, so it shows a toast
                // and sends nothing.
                if (bufLength < 7986) {
                    if (bufLength > 0) {
                        byte[] segment = new byte[bufLength];
                        System.arraycopy(buf, 0, segment, 0, bufLength);
                        sendItem.setAudioSegment(segment);
                    } else {
                        if (ord == 0) {
                            ResourceUtil.showMsg(R.string.str_audio_record_failed);
                            return;
                        }
                    }
                    sendItem.setEof(true);
                } else {
                    sendItem.setAudioSegment(buf);
                    sendItem.setEof(false);
                }
                sendItem.setItemData(pairOrder);
                sendItem.setAudioSeq((long)ord);
                sendItems.add(sendItem);
                ord++;

            } while (bufLength == 7986);

        } catch (IOException e) {
            WeloveLog.e("", e);
        } finally {
            if (audioInput != null) {
                try {
                    audioInput.close();
                } catch (IOException e) {
                    WeloveLog.e("", e);
                }
            }
        }

        view.sendChatItemToService(sendItems);
    }

    /**
     * Returns null for an empty path. When subType is 1, the same file is also recorded as the
     * origin path. If BitmapUtil cannot read the size, width and height are sent as 0.
     */
    private PairOrder buildPhotoMessage(String filePath, int subType) {
        if (WeloveStringUtil.isEmpty(filePath)) {
            WeloveLog.e("photo path is empty");
            return null;
        }

        String clientId = UniqueIdGenerator.getInstance().newId();

        String originPath = null;
        if (subType == 1) {
            originPath = filePath;
        }

        BitmapUtil.BitmapSize photoSize = BitmapUtil.getBitmapSize(filePath);
        int width = photoSize != null ? photoSize.getWidth() : 0;
        int height = photoSize != null ? photoSize.getHeight() : 0;

        PairOrder pairOrder = FeedItemGenerator.buildPhotoFeed(0, UserSpaceData.getInstance().getCurUser().getUserId(), clientId, 8, subType, 0, filePath, null, originPath, width, height, 0, 0, new Date().getTime(), 0);

        return pairOrder;
    }

    /**
     * Requests transient focus that allows ducking on the music stream. audioManager is set in
     * initAudio, so this fails before that has run.
     */
    public void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    @Override
    public void onResume() {
        // The task receives the pendingIds list as it stands now. initData replaces the field
        // with a new list, so a task created earlier keeps the old one.
        ChatReadSendTask task = new ChatReadSendTask(AppContextHolder.getInstance().getContext(), pendingIds);
        mainHandler.postDelayed(task, 300);
    }

    public LoveAudioEffType getEffectType() {
        return this.effectType;
    }

    /**
     * The value is read by the record callback when the next recording starts.
     */
    @Override
    public void setAudioEffect(LoveAudioEffType effectType) {
        this.effectType = effectType;
    }

    /**
     * Receives chat list responses from requestChatList. onNext casts the result to
     * ChatListResult, updates users, converts feeds to items on an io thread, stores them locally
     * and appends them on the main thread.
     */
    ApiSubscriber chatListCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object chatListResult) {
            handleResult((ChatListResult)chatListResult);
        }

        public void handleResult(final ChatListResult chatListResult) {
            // Users are updated on the callback's own thread before any feed is converted.
            UserListSyncer.updateUsers(chatListResult.getUsers());

            Observable.just(chatListResult.getFeeds()).map(new Func1<List<Feed>, List<BaseItem>>() {
                @Override
                public List<BaseItem> call(List<Feed> feeds) {
                    // An empty or missing feed list becomes null. The next steps skip the store,
                    // and the final step treats null as "nothing more".
                    if (null == feeds || feeds.size() == 0) {
                        return null;
                    }

                    List<BaseItem> items = new ArrayList<>();

                    for (Feed feed : feeds) {

                        FeedBasic.Builder basicBuilder = new FeedBasic.Builder();
                        // The client id and origin come from the extension string when it is
                        // present and parses. Otherwise the origin is left unset and the feed id
                        // stands in for the client id, so each such feed keeps its own key.
                        basicBuilder.clientId(String.valueOf(feed.getFeedId()));
                        if (!WeloveStringUtil.isEmpty(feed.getExtension())) {
                            Extension extension = Extension.fromString(feed.getExtension());
                            if (extension != null) {
                                basicBuilder.clientId(extension.getCid()).from(extension.getOrigin());
                            }
                        }

                        // Network items start with send state 1, the timestamp hidden and no
                        // selection. Alignment comes from the per-user chat align preference.
                        basicBuilder.feedId(feed.getFeedId()).userId(feed.getUserId()).subType(feed.getSubType()).timestamp(feed.getTime()).sendState(1)
                                .extState(0).align(UserCachePrefs.getInstance().getChatAlign(feed.getUserId()))
                                .timestampEnable(false).chatSelected(false);

                        BaseItem item = new BaseItem(NetworkViewAdapter.adapte(feed), basicBuilder.build());
                        items.add(item);
                    }

                    return items;
                }
            }).map(new Func1<List<BaseItem>, List<BaseItem>>() {
                @Override
                public List<BaseItem> call(List<BaseItem> baseItems) {
                    if (null != baseItems && baseItems.size() > 0) {
                        // Items are written as old feeds to the local store before the UI sees
                        // them, so later local loads can return them.
                        chatStorage.insertOldFeedList(baseItems);
                    }
                    return baseItems;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
                @Override
                public void call(List<BaseItem> items) {

                    if (null != items && items.size() > 0) {
                        // Network results are appended at the end, the same side older local pages
                        // go to, after their timestamp flags are computed.
                        updateTimestampVisibility(items);
                        addItemsToEnd(items);
                    } else {
                        // historyLoaded is true only after a page loaded through loadOlderMessages, so
                        // the no-chat message appears when paging back runs out. It stays silent
                        // after the initial latest load.
                        if (historyLoaded) {
                            ResourceUtil.showMsg(R.string.str_no_chat);
                        }
                        // Any empty result turns loading-more off, whichever load started the
                        // request.
                        view.setLoadingMoreEnabled(false);
                    }
                    view.recyclerViewLoadComplete();
                    chatAdapter.notifyDataSetChanged();
                }
            });
        }

        // A cached response only ends the loading indicator; nothing is added to the list.
        @Override
        public void onCacheNext(String data) {
            view.recyclerViewLoadComplete();
        }

        // The account handler gets the error first; anything it passes on goes to the toast
        // handler with the get_data_failed message.
        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            view.recyclerViewLoadComplete();
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(view.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(throwable);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            view.recyclerViewLoadComplete();
        }
    };

    /**
     * Walks adjacent pairs from the end and sets only the earlier element's flag in each pair; the
     * last element is untouched. In this method oldDate holds items[i]'s time and newDate holds
     * items[i-1]'s. A pair is skipped when items[i] is a welcome item.
     */
    public void updateTimestampVisibility(List<BaseItem> items) {
        if (null == items || items.size() == 0) {
            return;
        }
        BaseItem oldItem;
        BaseItem newItem;
        Date oldDate;
        Date newDate;
        for (int i = items.size() - 1; i > 0; i--) {
            newItem = items.get(i);
            oldItem = items.get(i - 1);
            if (newItem != null && oldItem != null && newItem.baseModel.feedType != ItemTypeDef.TYPE_WELCOME) {

                oldDate = DateUtil.parseTime(newItem.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                newDate = DateUtil.parseTime(oldItem.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                // When the server time is missing, does not parse or is 0, the item's local time
                // is used instead.
                if (oldDate == null || oldDate.getTime() == 0) {
                    oldDate = new Date(newItem.feedBasic.getLocalTime());
                }
                if (newDate == null || newDate.getTime() == 0) {
                    newDate = new Date(oldItem.feedBasic.getLocalTime());
                }
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("oldDate is " + DateUtil.formatTime(oldDate, 6, TimeZoneUtil.getClientTimeZone()) + ", newDate is " + DateUtil.formatTime(newDate, 6, TimeZoneUtil.getClientTimeZone()));
                }
                // The earlier element's timestamp shows only when its time is at least 2 minutes
                // (120000 ms) after the later element's. At 10:05 against 10:02 the 3-minute gap
                // shows it; at 10:03 against 10:02 it stays hidden.
                if (((null != newDate) ? newDate.getTime() : 0) - ((null != oldDate) ? oldDate.getTime() : 0) < 2 * 60 * 1000) {
                    oldItem.feedBasic.setTimestampEnable(false);
                } else {
                    oldItem.feedBasic.setTimestampEnable(true);
                }
            }
        }
    }

    /**
     * Starts the rain effect for the first matching unread text in the batch, if any.
     */
    private void showRainIfNeeded(List<BaseItem> newItems) {
        int resId = findRainIconResId(newItems);
        if (resId > 0) {
            startRain(resId);
        }
    }

    /**
     * Checks unread items (read 0) whose feed type is 7, which this code casts to Text, and
     * returns the first positive rain icon id. It returns -1 when there is none.
     */
    private int findRainIconResId(List<BaseItem> newItems) {
        for (BaseItem item : newItems) {
            if (item.feedBasic.getRead() == 0 && item.baseModel.feedType == 7) {
                int rainIconResId = ResourceUtil.getRainIconResId(((Text)item.baseModel).text);
                if (rainIconResId > 0) {
                    return rainIconResId;
                }
            }
        }
        return -1;
    }

    /**
     * Set false by onRecentLoaded and true by loadOlderMessages. The network result path reads it
     * to decide whether to show the no-chat toast.
     */
    private boolean historyLoaded;

    /**
     * Loads chat backgrounds only when the manager has none. Exceptions are printed and otherwise
     * ignored.
     */
    @Override
    public void onStart() {
        try {
            if (ChatBackgroundManager.getInstance().getBackgrounds().isEmpty()) {
                ChatBackgroundManager.getInstance().loadBackgrounds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the latest 20 feeds from the local store on an io thread and adds them on the main
     * thread through onRecentLoaded. loadNewerMessages also calls this when the list is empty.
     */
    @Override
    public void onDestroy() {
        Observable.just(20).map(count -> {
            return queryMessages(count);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            onRecentLoaded(data);
        });
    }

    private List queryMessages(Integer count) {
        return chatStorage.getLatestFeedList(count.intValue());
    }

    /**
     * Clearing historyLoaded keeps an empty network reply from this path silent.
     */
    private void onRecentLoaded(List messages) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("data size from db " + (messages == null ? 0 : messages.size()));
        }
        historyLoaded = false;
        addItemsAndRefresh(messages);
    }

    /**
     * Queries 20 local feeds older than the last item's order id and timestamp on io, then adds
     * them on the main thread. Paging relies on getLastOrderId and getLastTimestamp reading the
     * current end of the list.
     */
    @Override
    public void loadOlderMessages() {
        Observable.just(0).map(new Func1<Integer, List<BaseItem>>() {
            @Override
            public List<BaseItem> call(Integer i) {
                return chatStorage.getOldFeedList(getLastOrderId(), getLastTimestamp(), 20);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BaseItem>>() {
            @Override
            public void call(List<BaseItem> items) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("data size from db " + (items == null ? 0 : items.size()));
                }
                historyLoaded = true;
                addItemsAndRefresh(items);
            }
        });
    }

    /**
     * A non-empty batch gets timestamp flags, is appended, and the loading indicator ends. An
     * empty or null batch makes a network request for 20 items that ends at the current last
     * timestamp.
     */
    private void addItemsAndRefresh(List<BaseItem> items) {
        if (items != null && items.size() > 0) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("add data to items");
            }
            updateTimestampVisibility(items);
            addItemsToEnd(items);
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("notifyDataSetChanged and finish");
            }
            view.recyclerViewLoadComplete();
            chatAdapter.notifyDataSetChanged();
        } else {
            // nothing in the local db: load from network
            WeloveLog.d("data from db is 0");
            // The begin time is null, and the end time is null when the list is empty. Order 0 and
            // the count of 20 are passed straight to the request.
            requestChatList(null, getLastTimestamp(), 20, 0);
        }
    }

    /**
     * Shows the load-more indicator. The result comes back through chatListCallback, which ends it
     * on success, cache, error or cancel.
     */
    private void requestChatList(String beginTs, String endTs, Integer fetchCount, int order) {
        view.showLoadMore(true);
        ChatListReq chatListReq = new ChatListReq(chatListCallback, view.getActivity());
        chatListReq.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        chatListReq.setBeginTime(beginTs);
        chatListReq.setEndTime(endTs);
        chatListReq.setStart(0);
        chatListReq.setCount(fetchCount);
        chatListReq.setOrder(order);
        RequestExecutor.getInstance().submit(chatListReq);
    }

    /**
     * Uses the first list element as the anchor for newer local feeds. With an empty list it falls
     * back to the latest-20 load in onDestroy. created is forwarded to onRefreshed to choose the
     * sound and vibration.
     */
    @Override
    public void loadNewerMessages(boolean created) {
        BaseItem item = chatItems.isEmpty() ? null : (BaseItem)chatItems.get(0);
        if (item != null) {
            Observable.<List>create(subscriber -> {
                emitDbQuery(item, subscriber);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                onRefreshed(created, list);
            });
        } else {
            onDestroy();
        }
    }

    /**
     * A missing feedBasic or a timestamp that does not parse gives order id 0 and time 0. The
     * query is skipped if the subscriber has already unsubscribed.
     */
    private void emitDbQuery(BaseItem item, Subscriber subscriber) {
        int orderId = item.feedBasic != null ? item.feedBasic.getOrderId() : 0;
        Date date = DateUtil.parseTime(item.feedBasic != null ? item.feedBasic.getTimestamp() : null, TimeZoneUtil.getServerTimeZone());
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(chatStorage.getNewFeedListAfter(orderId, date != null ? date.getTime() : 0));
        }
    }

    /**
     * Does nothing for an empty result. Otherwise it inserts the batch at the front, refreshes,
     * scrolls, starts rain if needed, and also plays a ringtone and vibrates when created is true.
     */
    private void onRefreshed(boolean created, List items) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("data size from db " + (items == null ? 0 : items.size()));
        }
        if (items != null && items.size() > 0) {
            updateTimestampVisibility(items);
            addItemsToFront(items);
            chatAdapter.notifyDataSetChanged();
            view.scrollListToBottom();
            showRainIfNeeded(items);
            if (created) {
                Context context = AppContextHolder.getInstance().getContext();
                PushNotifier.playRingtone(context, R.raw.msg_success);
                PushNotifier.vibrate(context);
            }
        }
    }

    /**
     * Filters duplicates the same way as addItemsToEnd, then inserts the survivors as one block at
     * index 0 in their original order. A list [C] with batch [A, B] becomes [A, B, C]. The adapter
     * is not notified here.
     */
    private void addItemsToFront(List<BaseItem> newItems) {
        if (null == newItems || newItems.size() == 0) {
            return;
        }
        List<BaseItem> toAdd = new ArrayList<>();
        for (BaseItem item : newItems) {
            String key = keyOf(item);
            if (!itemsByKey.containsKey(key)) {
                toAdd.add(item);
                itemsByKey.put(key, item);
            }
        }
        chatItems.addAll(0, toAdd);
    }

    /**
     * Clears the index and the list together so they stay in step. The adapter is not notified
     * here.
     */
    @Override
    public void onPause() {
        itemsByKey.clear();
        chatItems.clear();
    }

    public void startRain(int resId) {
        view.startRain(resId);
    }

    /**
     * Reads the current user's category ids from the database each time and passes them with the
     * bar and page adapter to removeCustomPageSetEntity.
     */
    @Override
    public void bindEmoticonBar(XhsEmoticonsKeyBoard bar) {
        SimpleCommonUtils.removeCustomPageSetEntity(loadEmotionCategoryIds(), bar, emoticonPageAdapter);
    }

    @Override
    public PageSetAdapter getEmoticonPageAdapter() {
        return this.emoticonPageAdapter;
    }

    /**
     * Sets send state 4. markSent and markSendFailed leave state 4 in place.
     */
    @Override
    public boolean markPeerRead(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        if (null != item && null != item.feedBasic) {
            item.feedBasic.setSendState(4);
            return true;
        }
        return false;
    }

    /**
     * These counters are shared with the timeout tasks, which reset them to 0 when they fire.
     */
    @Override
    public int getShortTimeoutCount() {
        return shortTimeoutCount;
    }

    @Override
    public int getLongTimeoutCount() {
        return longTimeoutCount;
    }

    @Override
    public void setShortTimeoutCount(int count) {
        shortTimeoutCount = count;
    }

    @Override
    public void setLongTimeoutCount(int count) {
        longTimeoutCount = count;
    }

    /**
     * Keeps state 4 and otherwise sets 3. It stores the server feed id, formats msgTime in the
     * server zone with format 5, and applies the given timestamp visibility. It returns false when
     * the item is not indexed.
     */
    @Override
    public boolean markSent(long userId, String clientId, long feedId, Date msgTime, boolean isTimestampEnable) {
        BaseItem item = findItem(userId, clientId);
        if (null != item && null != item.feedBasic) {
            if (item.feedBasic.getSendState() != 4) {
                item.feedBasic.setSendState(3);
            }
            item.feedBasic.setFeedId(feedId);
            item.feedBasic.setTimestamp(DateUtil.formatTime(msgTime, 5, TimeZoneUtil.getServerTimeZone()));
            item.feedBasic.setTimestampEnable(isTimestampEnable);
            return true;
        }
        return false;
    }

    @Override
    public boolean markSendFailed(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        if (null != item && null != item.feedBasic) {
            // As in markSent, state 4 is kept and any other state becomes 2.
            if (item.feedBasic.getSendState() != 4) {
                item.feedBasic.setSendState(2);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets read to 0, the value findRainIconResId requires before an item can start the rain
     * effect.
     */
    @Override
    public boolean markUnread(long userId, String clientId) {
        BaseItem item = findItem(userId, clientId);
        if (null != item && null != item.feedBasic) {
            item.feedBasic.setRead(0);
            return true;
        }
        return false;
    }
}
