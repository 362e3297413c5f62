/*
 * Turns a long press on a chat feed item into a menu chosen by feed type and send state, then
 * carries out the chosen action. The same object listens to every dialog it opens. Chooser dialogs
 * answer through chooseItem with request codes 101 to 103, the delete confirmation answers through
 * onConfirm with code 100, and the platform picker answers through onShareDialogItem. A feed with
 * a server id is deleted on the server first and then locally; other feeds are deleted locally
 * only. A local delete also updates the listener's list and removes cached image or video files.
 * Sharing fetches audio URLs before calling ShareManager, and the emoticon action fetches details
 * and opens EmotionDetailActivity.
 */
package com.talvotro.welove.chat.feedmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.network.request.AudioUrlReq;
import com.talvotro.welove.chat.network.request.DeleteFeedReq;
import com.talvotro.welove.chat.network.request.RichEmoticonReq;
import com.talvotro.welove.chat.network.response.AudioUrlResult;
import com.talvotro.welove.chat.network.response.RichEmoticonResult;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.emotion.EmotionDetailActivity;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.shareV2.ShareConfig;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One instance is bound to one feed item; its model and feedBasic are read again by every later
 * callback, from the menu choice to the network response.
 */
public class ItemLongClickListener implements View.OnLongClickListener, SharePlatformDialog.ShareDialogListener, SimpleChooserDialogFragment.ChooseListener, SimpleConfirmDialogFragment.ConfirmListener {
    private Context context;
    private RxAppCompatActivity activity;
    private FragmentManager fragmentManager;
    private BaseModel model;
    private FeedBasic feedBasic;
    private ChatActionListener listener;
    /**
     * Platform code picked in the share dialog. It is kept from onShareDialogItem until the
     * asynchronous audio URL response reaches shareAudio, which acts only on 1, 2 or 4.
     */
    private int shareType;
    /** Set when a long press has shown a menu, so that the press is consumed and the lift taps nothing. */
    private boolean menuShown;

    /**
     * fragmentManager comes from any FragmentActivity, but activity is set only for an
     * RxAppCompatActivity; requests and error handlers receive activity, while menus need only
     * fragmentManager.
     */
    public ItemLongClickListener(Context context, BaseModel model, FeedBasic feedBasic, ChatActionListener listener) {
        this.context = context;
        if (context instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }

        if (context instanceof RxAppCompatActivity) {
            activity = (RxAppCompatActivity) context;
        }

        this.model = model;
        this.feedBasic = feedBasic;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        // Reset on every press so that a press which opens no dialog returns false and is not
        // consumed.
        menuShown = false;
        // With either model object missing there is nothing to act on, so the press stays
        // unconsumed.
        if (model == null || feedBasic == null) {
            return false;
        }

        int feedType = model.feedType;

        // 18: voice, 7: text, 27: rich emoticon
        if (feedType == 4) {
            // Type 4 gets no menu, and the press is not consumed.
            return false;
        } else if (feedType == 18) {
            showAudioMenu(feedBasic.getSendState(), feedBasic.getSubType());
        } else if (feedType == 7) {
            showTextMenu(feedBasic.getSendState());
        } else if (feedType == 27) {
            showEmoticonMenu(feedBasic.getSendState());
        } else {
            // Every type other than 4, 18, 7 and 27 offers only a delete confirmation.
            showOtherMenu(feedBasic.getSendState());
        }
        // True only if one of the show methods displayed a dialog; for example, a text feed in
        // send state 0 returns false.
        return menuShown;
    }

    /**
     * Send states 1, 3 and 4 get either a share-or-delete chooser under code 103 or, for
     * normal-effect audio, only a delete confirmation. State 2 gets only the delete confirmation,
     * and any other state shows nothing, leaving menuShown false.
     */
    private void showAudioMenu(int sendState, int subType) {
        if (fragmentManager == null) {
            return;
        }

        if (sendState == 3 || sendState == 4 || sendState == 1) {
            // Only audio with a non-normal effect can be shared; shareAudio later maps the same
            // subType back to an effect to pick the share picture and text.
            if (subType != LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL.getIntValue()) {
                SimpleChooserDialogFragment dialogFragment = new SimpleChooserDialogFragment();
                // The value given to setPosition is the same value that chooseItem and onConfirm
                // test as requestCode, so the two sides must be changed together.
                dialogFragment.setPosition(103);
                dialogFragment.setButton1Text(ResourceUtil.getStr(R.string.ab_chat_feed_share));
                dialogFragment.setButton2Text(ResourceUtil.getStr(R.string.ab_chat_feed_share_delete));
                dialogFragment.setListener(this);
                dialogFragment.show(fragmentManager, "feedOptShare");
                menuShown = true;
            } else {
                SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                confirmDialogFragment.setPosition(100);
                confirmDialogFragment.setListener(this);
                confirmDialogFragment.show(fragmentManager, "FeedShareDelete");
                menuShown = true;
            }

        } else if (sendState == 2) {
            SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
            confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
            confirmDialogFragment.setPosition(100);
            confirmDialogFragment.setListener(this);
            confirmDialogFragment.show(fragmentManager, "FeedDeleteNormal");
            menuShown = true;
        }
    }

    /**
     * Any send state except 0 gets the copy-or-delete chooser, which chooseItem handles under code
     * 101.
     */
    private void showTextMenu(int sendState) {
        if (fragmentManager == null) {
            return;
        }

        if (sendState != 0) {
            SimpleChooserDialogFragment dialogFragment = new SimpleChooserDialogFragment();
            dialogFragment.setPosition(101);
            dialogFragment.setButton1Text(ResourceUtil.getStr(R.string.ab_chat_feed_text_copy));
            dialogFragment.setButton2Text(ResourceUtil.getStr(R.string.ab_chat_feed_text_delete));
            dialogFragment.setListener(this);
            dialogFragment.show(fragmentManager, "feedOptCopy");
            menuShown = true;
        }
    }

    /**
     * Any send state except 0 gets a chooser under code 102; its first button leads to
     * requestEmotion and its second to delete.
     */
    private void showEmoticonMenu(int sendState) {
        if (fragmentManager == null) {
            return;
        }

        if (sendState != 0) {
            SimpleChooserDialogFragment dialogFragment = new SimpleChooserDialogFragment();
            dialogFragment.setPosition(102);
            dialogFragment.setButton1Text(ResourceUtil.getStr(R.string.ab_chat_feed_custom_emotion_special));
            dialogFragment.setButton2Text(ResourceUtil.getStr(R.string.ab_chat_feed_text_delete));
            dialogFragment.setListener(this);
            dialogFragment.show(fragmentManager, "feedOptCopy");
            menuShown = true;
        }

    }

    /**
     * Any send state except 0 gets a delete confirmation, which onConfirm handles under code 100.
     */
    private void showOtherMenu(int sendState) {
        if (fragmentManager == null) {
            return;
        }

        if (sendState != 0) {
            SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
            confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
            confirmDialogFragment.setPosition(100);
            confirmDialogFragment.setListener(this);
            confirmDialogFragment.show(fragmentManager, "FeedDeleteOther");
            menuShown = true;
        }

    }

    /**
     * i is the button index: 1 is the first button, and any other value takes the second, delete
     * branch. Delete is never done here. It always goes through a second confirmation under code
     * 100, so onConfirm is the only place that starts a delete.
     */
    @Override
    public void chooseItem(int i, Object tag, int requestCode) {
        if (fragmentManager == null) {
            return;
        }

        if (requestCode == 103) {
            if (i == 1) {
                SharePlatformDialog dialog = new SharePlatformDialog();
                // Share type 9 is passed to the platform dialog as given; the platform the user
                // picks comes back through onShareDialogItem.
                dialog.setShareType(9);
                dialog.setListener(this);
                dialog.setCancelable(true);
                dialog.show(fragmentManager, "chatAudioShare");
            } else {
                SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                confirmDialogFragment.setPosition(100);
                confirmDialogFragment.setListener(this);
                confirmDialogFragment.show(fragmentManager, "FeedShareDelete");
            }
        } else if (requestCode == 101) {
            if (i == 1) {
                // Copying needs the concrete Text model for its text; with any other model, the
                // copy button does nothing.
                if (!(model instanceof Text)) {
                    return;
                }

                // android.text.ClipboardManager.setText replaces the clipboard content with the
                // message text.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(((Text) model).text);

                ResourceUtil.showMsg(R.string.str_feed_opt_copy_succ_info);
            } else {
                SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                confirmDialogFragment.setPosition(100);
                confirmDialogFragment.setListener(this);
                confirmDialogFragment.show(fragmentManager, "FeedTextOptDelete");
            }
        } else if (requestCode == 102) {
            if (i == 1) {
                if (!(model instanceof RichEmoticon)) {
                    return;
                }
                // The feed's subType tells the server which emoticon to fetch; emoticonSubscriber
                // then opens its detail screen.
                requestEmotion(feedBasic.getSubType());
            } else {
                SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                confirmDialogFragment.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                confirmDialogFragment.setPosition(100);
                confirmDialogFragment.setListener(this);
                confirmDialogFragment.show(fragmentManager, "FeedTextOptDelete");
            }
        }
    }

    /**
     * Cancelling needs no cleanup, because nothing changes until a choice is made.
     */
    @Override
    public void onCancel(Object tag, int requestCode) {

    }

    @Override
    public void onConfirm(Object tag, int requestCode) {
        if (requestCode == 100) {
            // Send state is read again when the user confirms, not taken from when the menu
            // opened.
            if (feedBasic.getSendState() == 3 || feedBasic.getSendState() == 4 || feedBasic.getSendState() == 1) {
                // a feed without a server id only exists locally
                if (feedBasic.getFeedId() == 0) {
                    deleteFeedLocally(feedBasic);
                } else {
                    deleteFeed(feedBasic.getFeedId());
                }
            } else if (feedBasic.getSendState() == 2) {
                // Send state 2 is removed only locally, with no server request, whatever its
                // feedId.
                deleteFeedLocally(feedBasic);
            }
        }
    }

    @Override
    public void onShareDialogItem(int type, Object tag) {
        // The platform is only stored here. The actual share waits for audioSubscriber to deliver
        // the URLs and call shareAudio, which reads this value.
        shareType = type;
        requestAudioUrl(feedBasic.getFeedId());
    }

    /**
     * Submitted asynchronously; the response arrives in emoticonSubscriber.
     */
    private void requestEmotion(int subType) {
        ApiSubscriber subscriber = emoticonSubscriber;
        RichEmoticonReq req = new RichEmoticonReq(subscriber, activity);
        req.setSubType(subType);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * On success, deleteSubscriber also removes the local row. On error the local feed stays, and
     * the error chain shows the delete-failed message.
     */
    private void deleteFeed(long feedId) {
        DeleteFeedReq req = new DeleteFeedReq(deleteSubscriber, activity);
        req.setSubjectId(feedId);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * The database delete runs on an io thread, and its result is handled on the main thread,
     * where the list is updated and files are removed. The last argument tells ChatFeedDao whether
     * the current user sent the feed.
     */
    private void deleteFeedLocally(final FeedBasic feed) {

        Observable.just(feed)
                .map(new Func1<FeedBasic, Boolean>() {
                    @Override
                    public Boolean call(FeedBasic feedBasic) {
                        ChatFeedDao helper = new ChatFeedDao();
                        return helper.deleteChatFeed(feedBasic.getFeedId(), feedBasic.getClientId(), feedBasic.getSendState(), feedBasic.getUserId() == UserSpaceData.getInstance().getCurUserId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ret) {
                        // Boolean.TRUE.equals treats a null result the same as false.
                        if (Boolean.TRUE.equals(ret)) {
                            // Without a listener the list is not updated, but the cached media
                            // files are still deleted.
                            if (listener != null) {
                                listener.removeItem(feed.getUserId(), feed.getClientId());
                                listener.refreshList();
                            }
                            // 8: image, 28: video; remove the cached media file as well
                            if (model.feedType == 8) {
                                File imageFile = ImageFileUtil.getImageFile(context, feed.getClientId(), 1, false);
                                if (imageFile != null) {
                                    imageFile.delete();
                                }
                            } else if (model.feedType == 28) {
                                // For current user id 42 this gives "/videos/42"; the client id is
                                // the file name prefix and ".mp4" the extension.
                                String dirToSave = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
                                String videoFilePrefix = feed.getClientId();
                                String videoFileExt = ".mp4";
                                if (DiskUtil.isVideoDataFileExists(context, dirToSave, videoFilePrefix, videoFileExt)) {
                                    File videoFile = DiskUtil.getVideoDataFileStoreDir(context, dirToSave, videoFilePrefix, videoFileExt);
                                    if (videoFile != null) {
                                        videoFile.delete();
                                    }
                                }
                            }
                        } else {
                            // On failure the item stays in the list and only the message is shown.
                            ResourceUtil.showMsg(R.string.delete_failed);
                        }
                    }
                });
    }

    /**
     * The feed's server id is used as the audio id; audioSubscriber receives the reply and calls
     * shareAudio.
     */
    private void requestAudioUrl(long audioId) {
        ApiSubscriber subscriber = audioSubscriber;
        AudioUrlReq req = new AudioUrlReq(subscriber, activity);
        req.setAudioId(audioId);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Both URLs must be non-empty, or nothing is shared and no message appears. The effect's share
     * picture resource id is the key for the share text and, for Qzone, for the image URL in
     * ShareConfig. The same resource is decoded as the thumbnail.
     */
    private void shareAudio(String audioMp3Url, String audioUrl) {
        if (audioMp3Url == null || audioMp3Url.length() <= 0 || audioUrl == null || audioUrl.length() <= 0) {
            return;
        }

        LoveAudioEffType effType = LoveAudioEffType.getEffFromInt(feedBasic.getSubType());
        int defaultRes = effType.getSharePicId();

        String title = ResourceUtil.getStr(R.string.str_feed_audio_weixin_share_title);
        String content = ShareConfig.shareTexts.get(defaultRes);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);

        // Each platform appends its own platform parameter to the web URL; for shareType 2, a URL
        // u becomes u&platform=friend. Types other than 1, 2 and 4 share nothing.
        if (1 == shareType) {
            ShareManager.getInstance().shareMusicToWechat(title, content, bitmap, audioMp3Url, audioUrl + "&platform=wechat", "200", 5);
        } else if (2 == shareType) {
            ShareManager.getInstance().shareMusicToWechatFriend(title, content, bitmap, audioMp3Url, audioUrl + "&platform=friend", "300", 5);
        } else if (4 == shareType) {
            ShareManager.getInstance().shareWebToQzone(activity, title, content, audioUrl + "&platform=qzone", ShareConfig.imageUrls.get(defaultRes), "400", 5);
        }
    }

    /**
     * Copies the listed bean fields one by one into an EmotionPreview, which is then put into the
     * intent as a Serializable extra.
     */
    private EmotionPreview buildEmotionPreview(RichEmoticonResult.EmotionBean bean) {
        EmotionPreview.Builder builder = new EmotionPreview.Builder();
        builder.name(bean.getName()).configBackupUrls(bean.getConfig_backup_urls()).configMd5(bean.getConfig_md5()).configSize(bean.getConfig_size()).configUrl(bean.getConfig_url())
                .emotionId(bean.getEmotion_id()).isNew(bean.getIs_new()).logoBackupUrls(bean.getLogo_backup_urls()).logoMd5(bean.getLogo_md5())
                .logoSize(bean.getLogo_size()).logoUrl(bean.getLogo_url()).price(bean.getPrice()).time(bean.getTime());
        return builder.build();
    }

    /**
     * onNext casts its argument to RichEmoticonResult, so this subscriber matches only
     * RichEmoticonReq.
     */
    ApiSubscriber emoticonSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object object) {
            RichEmoticonResult result = (RichEmoticonResult) object;
            handleEmotion(result);
        }

        public void handleEmotion(RichEmoticonResult result) {

            RichEmoticonResult.EmotionBean emotionBean = result.getEmotion();
            EmotionPreview preview = buildEmotionPreview(emotionBean);
            // The preview goes under the key EMOTION_SERVICE_PREVIEW, and the screen is started
            // from the stored context.
            Intent intent = new Intent(context, EmotionDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EMOTION_SERVICE_PREVIEW", preview);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @Override
        public void onCacheNext(String s) {
            Gson gson = new Gson();
            RichEmoticonResult result = gson.fromJson(s, new TypeToken<RichEmoticonResult>() {
            }.getType());
        }

        // Errors go first to AccountErrorHandler and then, through setNextHandler, to a toast with
        // the request-error text. The chain is built anew for each error.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(activity);
            ToastErrorHandler errorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(errorHandler);
            dispatcher.dispatch(e);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };
    /**
     * Any successful response starts the local delete; handleDelete does not read the response
     * body.
     */
    ApiSubscriber deleteSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object object) {
            JsonModel resp = (JsonModel) object;

            handleDelete(resp);
        }

        public void handleDelete(JsonModel resp) {
            // Deletes this listener's feedBasic, the same feed whose id deleteFeed sent.
            deleteFeedLocally(feedBasic);
        }

        @Override
        public void onCacheNext(String s) {
            Gson gson = new Gson();
            JsonModel result = gson.fromJson(s, new TypeToken<JsonModel>() {
            }.getType());
        }

        // Same handler chain as emoticonSubscriber, except that the toast shows delete_failed.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(activity);
            ToastErrorHandler errorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.delete_failed));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(errorHandler);
            dispatcher.dispatch(e);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };
    ApiSubscriber audioSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object object) {
            AudioUrlResult result = (AudioUrlResult) object;
            handleAudioUrl(result);
        }

        public void handleAudioUrl(AudioUrlResult result) {
            // Passes the MP3 URL and the web URL to shareAudio, which then reads the shareType
            // stored before the request.
            shareAudio(result.getAudioMp3Url(), result.getAudioWebUrl());
        }

        @Override
        public void onCacheNext(String s) {
            Gson gson = new Gson();
            JsonModel result = gson.fromJson(s, new TypeToken<AudioUrlResult>() {
            }.getType());
        }

        // Same handler chain as the other subscribers, with get_data_failed as the toast text.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(activity);
            ToastErrorHandler errorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(errorHandler);
            dispatcher.dispatch(e);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };
}
