/*
 * Drives a chat history list that opens at a date taken from the launching intent, shows stored
 * chat items, and pages further from the local database or, when that falls short, from the chat
 * list API. Call setUp before initFromIntent: setUp builds the shared item list and the adapter,
 * and initFromIntent creates the DAO that refresh and loadFromDb also need. Every batch, from
 * either source, first has its timestampEnable flags set by fixTimestamps and then goes through
 * appendItems or prependItems, which drop items whose userId_clientId key is already in itemKeys.
 * Network results are converted to items and written to the DAO on an io thread, then added to the
 * list on the main thread. The nested PresenterBridge gives view providers a weak link back for
 * audio, brightness, refresh and lookup callbacks.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.UI.AudioPlayAnimationPopWindow;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.chat.feed.LoveFeedListDao;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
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
import com.talvotro.welove.chat.widget.audio.AudioPlayController;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserListSyncer;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.widget.image.ProgressImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatHistoryPresenter implements ChatHistoryContract.ChatHistoryPresenter{
    /**
     * Maps each listed item's userId_clientId key (see keyOf) to the item; appendItems and
     * prependItems use it to skip duplicates and findItem to look items up, so it must change
     * together with items, as removeItem does.
     */
    private Map<String, BaseItem> itemKeys = new HashMap();
    /**
     * Date read from the "feed_time" intent extra; loadFromDate starts the history at it.
     */
    private Date feedTime;
    private LoveFeedListDao dataSource;
    /**
     * Set once loadFromDb has delivered a result; from then on an empty network page also shows
     * the no-chat message, not only disabling load-more.
     */
    private boolean loadedFromDb;
    /**
     * Created in initFromIntent; filled and emptied only through PresenterBridge.putImageView and
     * removeImageView.
     */
    private Map<String, WeakReference<ImageView>> imageViews;
    private ChatHistoryContract.ChatHistoryView view;
    /**
     * Item list bound to the adapter in setUp; paging adds at its end and refresh inserts at index
     * 0.
     */
    private ChatItemBinder items;
    /**
     * One bridge instance is shared by every view provider registered in setUp.
     */
    private PresenterBridge callback;
    private ChatMultiTypeAdapter adapter;

    /**
     * Registers itself with the view immediately; items, adapter and dataSource stay null until
     * setUp and initFromIntent run.
     */
    public ChatHistoryPresenter(ChatHistoryContract.ChatHistoryView view){
        this.view = view;
        this.view.setPresenter(this);
    }

    public static ChatHistoryPresenter create(ChatHistoryContract.ChatHistoryView view){
        return new ChatHistoryPresenter(view);
    }

    /**
     * Must run before initFromIntent, because loading appends to items and notifies the adapter,
     * both created here. Each model class is registered with its own provider, and all providers
     * receive the same bridge.
     */
    public void setUp(){
        view.setListRefreshEnabled(true);
        view.setListLoadMoreEnabled(true);

        callback = new PresenterBridge(this);
        items = new ChatItemBinder();

        adapter = new ChatMultiTypeAdapter();
        adapter.register(Welcome.class, new WelcomeViewProvider(callback));
        adapter.register(Text.class, new TextViewProvider(callback));
        adapter.register(Doing.class, new DoingProvider(callback));
        adapter.register(Emoticon.class, new EmoticonViewProvider(callback));
        adapter.register(Photo.class, new PhotoViewProvider(callback));
        adapter.register(Location.class, new LocationViewProvider(callback));
        adapter.register(Audio.class, new AudioProvider(callback));
        adapter.register(Video.class, new VideoViewProvider(callback));
        adapter.register(RichEmoticon.class, new RichEmoticonViewProvider(callback));
        adapter.register(LifeShare.class, new LifeShareProvider(callback));
        adapter.register(GroupShare.class, new GroupShareProvider(callback));
        adapter.register(InviteGame.class, new InviteGameViewProvider(callback));
        adapter.register(Unknown.class, new UnknownProvider(callback));
        adapter.setItems(items);

        adapter.notifyDataSetChanged();
        view.setListAdapter(adapter);
        view.setListLoadListener();

    }

    /**
     * Loads items newer than the top item's timestamp, parsed in the server time zone, and inserts
     * them above the current list. The DAO query runs when just() is built, on the calling thread;
     * the scheduler calls only move delivery of its result to the main thread.
     */
    public void refresh() {
        Observable.just(dataSource.getNewFeedItemList(DateUtil.parseTime(getFirstTimestamp(), TimeZoneUtil.getServerTimeZone()), false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BaseItem>>() {
                    @Override
                    public void call(List<BaseItem> feedItems) {
                        // The result is handled 1500 ms after delivery; loadComplete runs on every
                        // branch, so the refresh indicator stops whether or not items arrived.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(feedItems != null) {
                                    if(feedItems.size() > 0) {
                                        // Flags are set on the batch before dedupe, so they are
                                        // computed from neighbours inside this batch only.
                                        fixTimestamps(feedItems);
                                        prependItems(feedItems);
                                    } else {
                                        ResourceUtil.showMsg(R.string.str_no_chat);
                                    }
                                }else {
                                    ResourceUtil.showMsg(R.string.str_no_chat);
                                }
                                view.loadComplete();
                            }
                        }, 1500l);
                    }
                });
    }

    /**
     * Asks the DAO for up to 20 older items keyed by the last item's order id and timestamp, which
     * are 0 and null when the list is empty. As in refresh, the query runs when just() is built.
     */
    public void loadFromDb() {
        Observable.just(dataSource.getOldFeedList(getLastOrderId(), getLastTimestamp(), 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BaseItem>>(){

                    @Override
                    public void call(List<BaseItem> feedItems) {
                        if(WeloveLog.isLogEnabled()){
                            WeloveLog.d("data size from db " + (feedItems == null ? 0 : feedItems.size()));
                        }
                        // Set before showItems so that, if it falls back to the network and the
                        // reply is empty, handleResult shows the no-chat message.
                        loadedFromDb = true;

                        showItems(feedItems, true);
                    }
                });
    }

    /**
     * Needs setUp first. Without an intent only an error message is shown; dataSource is still
     * created, so later refresh or loadFromDb calls can run.
     */
    public void initFromIntent(Intent intent){
        imageViews = new HashMap<>();
        dataSource = new LoveFeedListDao();

        if (intent != null) {
            feedTime = (Date) intent.getSerializableExtra("feed_time");

            loadFromDate(feedTime);
        } else {
            ResourceUtil.showMsg(R.string.request_error);
        }

    }


    /**
     * 加载指定时间的信息
     */
    private void loadFromDate(Date date) {
        // Runs synchronously on the calling thread. When the date yields no rows nothing is shown
        // and no network request is made, unlike the empty case in showItems.
        List<BaseItem> chats = dataSource.getNewFeedItemList(date, true);

        if(chats.size() > 0){
            showItems(chats, true);
        }
    }

    /**
     *         1. try to find chat information from db firstly.
     *         2. if no data found, request from network.
     *         3. if found data from db is less than a full page, also request from network.
     */
    private void showItems(List<BaseItem> feedItems, boolean fromDb){
        // Example: 12 rows from the database are appended, and since 12 is short of a page the API
        // is asked for 20 items ending at the last listed item's timestamp; a batch of exactly 20
        // instead finishes loading and redraws.
        if (feedItems != null && feedItems.size() > 0) {
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d("add data to items");
            }

            fixTimestamps(feedItems);
            appendItems(feedItems);

            // The count is taken before dedupe, so a full page made only of duplicates still
            // counts as enough and requests nothing.
            if (feedItems.size() == 20) {
                if(WeloveLog.isLogEnabled()){
                    WeloveLog.d("notifyDataSetChanged and finish");
                }
                view.loadComplete();
                adapter.notifyDataSetChanged();
            } else {
                if(WeloveLog.isLogEnabled()){
                    WeloveLog.d("data from db is not enough");
                }
                requestChatList(null, getLastTimestamp(), 20, 0);
            }
        } else {
            WeloveLog.d("data from db is 0");
            requestChatList(null, getLastTimestamp(), 20, 0);
        }
    }

    /**
     * Keeps batch order and records each key as it is accepted, so a repeat inside the same batch
     * is dropped too. Returns how many items were actually added; the adapter is not notified
     * here, callers do that.
     */
    private int appendItems(List<BaseItem> feedItems) {
        if(feedItems == null || feedItems.size() == 0) {
            return 0;
        }
        final List<BaseItem> ctn = new ArrayList<>();
        for(BaseItem item : feedItems) {
            final String key = keyOf(item);
            if(!itemKeys.containsKey(key)) {
                ctn.add(item);
                itemKeys.put(key, item);
            }
        }

        items.addAll(ctn);
        return ctn.size();
    }

    /**
     * Same dedupe as appendItems, but the accepted items go in at index 0 in batch order; then the
     * adapter is notified and the list scrolls to ctn.size() + 3, e.g. position 7 when 4 items
     * were added.
     */
    private void prependItems(List<BaseItem> feedItems) {
        if(feedItems == null || feedItems.size() == 0) {
            return ;
        }
        final List<BaseItem> ctn = new ArrayList<>();
        for(BaseItem item : feedItems) {
            final String key = keyOf(item);
            if(!itemKeys.containsKey(key)) {
                ctn.add(item);
                itemKeys.put(key, item);
            }
        }
        items.addAll(0, ctn);
        adapter.notifyDataSetChanged();
        if(view.getListView() != null)
            view.getListView().scrollToPosition(ctn.size() + 3);
    }

    /**
     * User 42 with clientId "a1" gives "42_a1". A null item and an item without feedBasic both
     * give "0_null", so only the first such item ever added is kept; a null clientId becomes the
     * text null through string concatenation.
     */
    private String keyOf(BaseItem item) {
        if(item == null) {
            return "0_null";
        }
        return buildKey(
                item.feedBasic != null ? item.feedBasic.getUserId() : 0,
                item.feedBasic != null ? item.feedBasic.getClientId() : "null"
        );
    }

    private String buildKey(long userId, String clientId) {
        return userId + "_" + clientId;
    }

    /**
     * Shows the load-more indicator, then asks the chat list API for up to count feeds between
     * minTime and maxTime in the current love space, always from offset 0. The reply arrives in
     * resultSubscriber; callers here pass no begin time and the last listed timestamp as end time.
     */
    private void requestChatList(String minTime, String maxTime, Integer count, int order) {
        view.showLoadMore(true);

        ChatListReq req = new ChatListReq(resultSubscriber, view.getActivity());
        req.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        req.setBeginTime(minTime);
        req.setEndTime(maxTime);
        req.setStart(0);
        req.setCount(count);
        req.setOrder(order);

        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Handles replies to requestChatList; the reply, error and cancel paths each end with
     * view.loadComplete so the loading indicator stops.
     */
    ApiSubscriber resultSubscriber = new ApiSubscriber(){
        @Override
        public void onNext(Object result) {
            handleResult((ChatListResult) result);
        }

        @Override
        public void onCacheNext(String json) {
            view.loadComplete();
            Gson gson = new Gson();
            ChatListResult result = gson.fromJson(json, new TypeToken<ChatListResult>(){}.getType());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            view.loadComplete();

            // Handlers are linked as dispatcher, then account handler, then toast handler, and the
            // error enters at the dispatcher; the toast carries the get-data-failed text.
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(view.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            dispatcher.setNextHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            dispatcher.handleError(e);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            view.loadComplete();
        }

        // Updates the cached user list first. Because of subscribeOn, converting feeds to items
        // and writing them to the DAO both run on an io thread; only the final step that changes
        // the list runs on the main thread.
        public void handleResult(ChatListResult result){
            UserListSyncer.updateUsers(result.getUsers());

            Observable.just(result.getFeeds()).map(new Func1<List<Feed>, List<BaseItem>>(){

                @Override
                public List<BaseItem> call(List<Feed> feeds) {
                    // Returns null rather than an empty list; both later steps treat null and
                    // empty alike.
                    if (feeds == null || feeds.size() == 0){
                        return null;
                    }
                    List<BaseItem> chats = new ArrayList<>();

                    for(Feed feed : feeds){

                        FeedBasic.Builder builder = new FeedBasic.Builder();

                        // clientId and origin come only from a non-empty extension that parses.
                        // Without one the feed id stands in for the clientId, so each such item
                        // keeps its own key.
                        builder.clientId(String.valueOf(feed.getFeedId()));
                        if(!WeloveStringUtil.isEmpty(feed.getExtension())) {
                            Extension extension = Extension.fromString(feed.getExtension());
                            if (extension != null) {
                                builder.clientId(extension.getCid()).from(extension.getOrigin());
                            }
                        }
                        builder.feedId(feed.getFeedId());
                        builder.userId(feed.getUserId());
                        builder.subType(feed.getSubType());
                        builder.timestamp(feed.getTime());
                        // Server items get the fixed send state 1 and ext state 0, and start
                        // unselected with timestampEnable off until fixTimestamps decides.
                        builder.sendState(1);
                        builder.extState(0);

                        // Alignment is looked up per sender from the user cache, so all items from
                        // one user share a side.
                        builder.align(UserCachePrefs.getInstance().getChatAlign(feed.getUserId()));
                        builder.timestampEnable(false);
                        builder.chatSelected(false);

                        // Pairs the converted feed content with the basic fields built above.
                        BaseItem chatWrapper = new BaseItem(NetworkViewAdapter.adapte(feed), builder.build());
                        chats.add(chatWrapper);
                    }
                    return chats;
                }
            })
                    .map(new Func1<List<BaseItem>, List<BaseItem>>(){

                        @Override
                        public List<BaseItem> call(List<BaseItem> chatList) {

                            if (chatList != null && chatList.size() > 0) {
                                // Stored through the DAO before being shown, still on the io
                                // thread.
                                dataSource.insertOldFeedList(chatList);
                            }
                            return chatList;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<BaseItem>>() {

                        @Override
                        public void call(List<BaseItem> chatList) {
                            if (chatList != null && chatList.size() > 0) {
                                fixTimestamps(chatList);
                                appendItems(chatList);
                            }

                            else {
                                // Load-more is switched off on any empty reply, so the list stops
                                // offering further pages; the message appears only once loadFromDb
                                // has run.
                                if (loadedFromDb){
                                    ResourceUtil.showMsg(R.string.str_no_chat);
                                }
                                view.setListLoadMoreEnabled(false);
                            }

                            view.loadComplete();
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    };


    /**
     * Timestamp of the last listed item, or null when the list is empty; assumes every item has
     * feedBasic.
     */
    private String getLastTimestamp(){
        if(items != null && items.size() > 0){
            BaseItem chat = (BaseItem) items.get(items.size() - 1);
            if (chat != null){
                return chat.feedBasic.getTimestamp();
            }
        }
        return null;
    }

    /**
     * Timestamp of the first listed item, or null when the list is empty.
     */
    private String getFirstTimestamp(){
        if(items != null && items.size() > 0){
            BaseItem chat = (BaseItem) items.get(0);
            if (chat != null){
                return chat.feedBasic.getTimestamp();
            }
        }
        return null;
    }

    /**
     * Order id of the last listed item, or 0 when the list is empty.
     */
    private int getLastOrderId(){
        int orderId = 0;
        if(items != null && items.size() > 0){
            BaseItem chat = (BaseItem) items.get(items.size() - 1);
            if (chat != null){
                orderId = chat.feedBasic.getOrderId();
            }
        }
        return orderId;
    }

    /**
     * Walks neighbouring pairs from the end of the batch toward its start and sets the flag on the
     * lower-index item of each pair: on when its time minus the next item's time is at least
     * 120000 ms, off otherwise. Example: 150000 ms apart turns it on, 90000 ms turns it off, and
     * any negative gap turns it off. The last item of the batch is never changed.
     */
    private void fixTimestamps(List<BaseItem> chats){

        if (chats != null && chats.size() != 0) {
            BaseItem newItem;
            BaseItem oldItem;

            Date oldDate;
            Date newDate;

            for (int i = chats.size() - 1; i > 0; i--){
                newItem = chats.get(i);
                oldItem = chats.get(i - 1);

                if (newItem == null || oldItem == null){
                    continue ;
                }

                // When the higher-index item is a welcome item, the lower-index item's flag is
                // left as it was.
                if(newItem.baseModel.feedType == ItemTypeDef.TYPE_WELCOME){
                    continue ;
                }

                newDate = DateUtil.parseTime(newItem.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
                oldDate = DateUtil.parseTime(oldItem.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());

                // A parsed time of 0 falls back to the item's local time in milliseconds.
                if (newDate.getTime() == 0) {
                    newDate = new Date(newItem.feedBasic.getLocalTime());
                }
                if (oldDate.getTime() == 0) {
                    oldDate = new Date(oldItem.feedBasic.getLocalTime());
                }

                if(WeloveLog.isLogEnabled()){
                    WeloveLog.d("oldDate is " + DateUtil.formatTime(newDate, 6, TimeZoneUtil.getClientTimeZone()) + ", newDate is " + DateUtil.formatTime(oldDate, 6, TimeZoneUtil.getClientTimeZone()));
                }

                long o = oldDate != null ? oldDate.getTime() : 0;
                long n = newDate != null ? newDate.getTime() : 0;

                if ( o- n < 1000 * 60 * 2) {
                    oldItem.feedBasic.setTimestampEnable(false);
                } else {
                    oldItem.feedBasic.setTimestampEnable(true);
                }
            }
        }
    }

    public ChatMultiTypeAdapter getAdapter() {
        return adapter;
    }

    public Map<String, WeakReference<ImageView>> getImageViews() {
        return imageViews;
    }

    /**
     * Position of the first matching item, by one of three rules: with a clientId and a non-zero
     * userId both must match; with userId 0 only clientId is compared; with an empty clientId only
     * userId is. Both missing returns -1, and no match returns items.size(), because the counter
     * runs past the last item.
     */
    public int indexOf(long userId, String clientId) {
        if(WeloveStringUtil.isEmpty(clientId) && userId == 0) return -1;
        int i = 0;
        for(final ListIterator<?> iter = items.listIterator(); iter.hasNext();i++) {
            final BaseItem b = (BaseItem) iter.next();
            if((!WeloveStringUtil.isEmpty(clientId) && userId != 0 )
                    && (b.feedBasic.getUserId() == userId && b.feedBasic.getClientId().equals(clientId))) {
                break;
            }
            if(userId == 0 && clientId.equals(b.feedBasic.getClientId())) {
                break;
            }
            if((WeloveStringUtil.isEmpty(clientId) && b.feedBasic.getUserId() == userId)) {
                break;
            }
        }
        return i;
    }

    /**
     * Finds only items added through appendItems or prependItems, since only they fill itemKeys.
     */
    public BaseItem findItem(long userId, String clientId) {
        return itemKeys.get(buildKey(userId, clientId));
    }

    /**
     * The key is dropped only when the item really left items, keeping items and itemKeys in step;
     * the adapter is not notified here.
     */
    public void removeItem(long userId, String clientId) {
        final BaseItem item = findItem(userId, clientId);
        if(item == null) {
            return ;
        }
        if(items.remove(item)) {
            itemKeys.remove(buildKey(userId, clientId));
        }
    }

    /**
     * Holds the presenter weakly so providers that keep this bridge do not keep the presenter
     * alive; each callback that uses the presenter checks it first and does nothing once it has
     * been collected.
     */
    public static class PresenterBridge implements ChatActionListener {
        private WeakReference<ChatHistoryPresenter> presenter;

        public PresenterBridge(ChatHistoryPresenter presenter){
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void recoverScreenBrightness() {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                p.view.recoverScreenBrightness();
            }
        }

        @Override
        public void onAudioEffectChanged(LoveAudioEffType effType) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // The popup is built once and reused until onAudioPause clears it; tapping it
                // stops playback through the shared AudioPlayController.
                if(p.view.getAudioAnimationDialog() == null){
                    p.view.setAudioAnimationDialog(AudioPlayAnimationPopWindow.createNewInstance(effType, p.view.getActivity()));
                }
                p.view.getAudioAnimationDialog().startAudioAnmation(effType.getPlayAnimationId(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioPlayController.getInstance().stopPlay();
                    }
                });
            }
        }

        @Override
        public void removePhotoView(String clientId) {
        }

        @Override
        public void onAudioPause() {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // Clearing the view's reference makes the next effect change build a fresh popup.
                if(p.view.getAudioAnimationDialog() != null && p.view.getAudioAnimationDialog().isShowing()){
                    p.view.getAudioAnimationDialog().stopAudioAnmation();
                    p.view.getAudioAnimationDialog().dismiss();
                    p.view.setAudioAnimationDialog(null);
                }
            }
        }

        @Override
        public void onAudioDeviceChanged(LoveAudioDevice device) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // Earpiece play dims the screen to 0.1 unless force-earphone is set, and always
                // shows the ear hint; speaker play restores the saved brightness only if it was
                // changed; any other device sets full brightness 1.0.
                switch (device){
                    case LOVE_AUDIO_DEVICE_EARPHONE:
                        if(!SettingsPrefs.getInstance().isForceEarPhone()) {
                            p.view.setScreenBrightness(0.1f);
                        }
                        ResourceUtil.showMsg(R.string.str_audio_play_use_ear);
                        break;
                    case LOVE_AUDIO_DEVEICE_SPEAKER:
                        if (p.view.isScreenBrightnessChanged()) {
                            p.view.setScreenBrightness(p.view.getScreenOriginBrightness());
                        }
                        break;
                    default:
                        p.view.setScreenBrightness(1.0f);
                        break;
                }
            }
        }

        @Override
        public void onSelectionChanged(boolean selected, long userId, String clientId) {

        }

        @Override
        public void refreshList() {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                if(p.getAdapter() != null){
                    p.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void removeVideoHolder(String clientId) {

        }

        @Override
        public void refreshItem(long userId, String clientId) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                final int idx = p.indexOf(userId, clientId);
                // The position notified is one past the items index: the item at index 3 notifies
                // position 4.
                p.getAdapter().notifyItemChanged(idx + 1);
            }
        }

        @Override
        public BaseItem findAudioItem(long userId, String clientId, long mid) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // Looks the item up by its userId_clientId key in itemKeys.
                return p.findItem(userId, clientId);
            }
            return null;
        }

        @Override
        public void removeItem(long userId, String clientId) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                p.removeItem(userId, clientId);
            }
        }

        @Override
        public int queueReadReceipt(String clientId) {
            return -1;
        }

        @Override
        public boolean markSending(long userId, String clientId) {
            return false;
        }
        @Override
        public void putImageView(String clientId, ImageView view) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // Image views are kept by clientId through weak references so rows that have been
                // recycled can be collected; removeImageView drops the entry.
                p.getImageViews().put(clientId, new WeakReference<ImageView>(view));
            }
        }

        @Override
        public void putPhotoView(String clientId, ProgressImageView imageView) {

        }

        @Override
        public void putVideoHolder(String clientId, VideoViewProvider.ViewHolder viewHolder) {

        }

        @Override
        public void removeImageView(String clientId) {
            ChatHistoryPresenter p = presenter.get();
            if(p != null){
                // Drops the weak entry stored by putImageView for this clientId.
                p.getImageViews().remove(clientId);
            }
        }

        @Override
        public void sendReadReceipts() {

        }

    }
}
