/*
 * Collects a feedback message, an optional contact and up to four photos, then sends them in one
 * of two ways. With no photos, the text goes out through SendFeedbackReq and the shared
 * sendCallback. With photos, the files are first compressed on a serial background scheduler. The
 * resulting ImageUpload list is handed to FeedBackUpLoadPhotoService through startService. When
 * that service reports the uploaded keys, a SendFeedbackNewReq carries the text, contact and photo
 * ids. The service is bound in onResume and unbound in onPause, and its listeners are attached
 * only while the activity is resumed. The send button is live only while the text has between 1
 * and 300 characters.
 */
package com.talvotro.welove.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.rxapi.settings.request.SendFeedbackNewReq;
import com.talvotro.welove.rxapi.settings.request.SendFeedbackReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.test.MobileEnvTestActivity;
import com.talvotro.welove.timeline.PhotoListFilter;
import com.talvotro.welove.timeline.gallery.EditSelectedImageActivity;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.tools.AntispamUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends ScreenLockBaseActivity {

    /**
     * Static, so it outlives this activity instance within the process. It starts at 0, is set
     * only when sendCallback succeeds, and is checked with a 15000 ms window in onSendClicked.
     */
    private static long lastSendTime = 0;

    /**
     * ButterKnife.bind in onCreate fills these view fields, so they are null until setContentView
     * and bind have run.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.feedback_container)
    LinearLayout feedbackContainer;

    @BindView(R.id.edit_feedback)
    EditText editFeedback;
    @BindView(R.id.edit_feedback_contact)
    EditText editFeedbackContact;

    @BindView(R.id.send_feedback_btn)
    TextView sendFeedbackBtn;
    @BindView(R.id.feed_back_text_counter)
    TextView feedBackTextCounter;
    @BindView(R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(R.id.rv_choose_photo)
    RecyclerView rvChoosePhoto;

    @BindView(R.id.loading_pic)
    ImageView loadingPic;
    @BindView(R.id.loading_desc)
    TextView loadingDesc;
    @BindView(R.id.loading_btn)
    Button loadingBtn;
    @BindView(R.id.loading_container)
    RelativeLayout loadingContainer;

    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;

    /**
     * Extra read in onCreate into feedbackPlatform; when the starting intent lacks it,
     * getStringExtra yields null and that null replaces the "web" default.
     */
    public static final String INTENT_KEY_FEEDBACK = "intent_key_feedback";
    public static final int TYPE_LOVESPACE_FEEDBACK = 11;
    public static final int REQUEST_CODE_PICK_PHOTO = 903;

    /**
     * The counter shows MAX_TEXT_COUNT minus the text length; a negative result turns it red and
     * disables sending.
     */
    public static final int MAX_TEXT_COUNT = 300;
    /**
     * Also bounds how many more photos the chooser may pick, and matches the four-column grid
     * built in initPhotoList.
     */
    public static final int MAX_PHOTO_COUNT = 4;

    private FeedBackAdapter photoAdapter;
    /**
     * Handed to the adapter in initPhotoList and grown in onActivityResult. onSendClicked and
     * buildUploadModels strip a null entry from it before the photos are uploaded.
     */
    private ArrayList<PhotoData> photoList;

    private String feedbackPlatform = "web";
    /**
     * Stays null until the first text change; afterwards it mirrors the whole text on every
     * afterTextChanged call.
     */
    private String feedbackText = null;

    /**
     * Time of the previous tap on the feedback container, used with clickCount to detect a run of
     * quick taps.
     */
    private long lastClickTime;
    private int clickCount;

    /**
     * Created once on the first onResume and reused for every later bind.
     */
    private Intent serviceIntent;
    /**
     * Non-null only between a connection made while resumed and the next onPause or
     * onServiceDisconnected, which both clear it after removing the listener.
     */
    private FeedBackUpLoadPhotoService uploadService;
    private ServiceConnection uploadServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (uploadService != null) {
                // The listener key must be the same string in register and unregister, or the old
                // listener stays attached to the service.
                uploadService.unregisterUploadListener("AlbumSendingActivity");
                uploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            try {
                // Binding completes asynchronously, so this callback can arrive after onPause. In
                // that case no listeners are attached and uploadService stays null.
                if (isResumed) {
                    FeedBackUpLoadPhotoService.LocalBinder localBinder = (FeedBackUpLoadPhotoService.LocalBinder) binder;
                    uploadService = localBinder.getService();
                    // Called with the keys of the uploaded photos; from them it builds the
                    // photo-aware request that ends the send.
                    uploadService.setCompletionListener("AlbumSendingActivity", new FeedBackUpLoadPhotoService.TaskDoneListener() {
                        @Override
                        public void onCidsUploaded(String keys) {
                            // On success it hides progress, reports the platform and finishes. On
                            // error it only hides progress and shows the failure message; the send
                            // button stays as onSendClicked left it.
                            SendFeedbackNewReq sendFeedbackNewReq = new SendFeedbackNewReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object response) {
                                    onSuccess((JsonModel) response);
                                }

                                public void onSuccess(JsonModel response) {
                                    hideProgress();
                                    ResourceUtil.showMsg(R.string.str_feedback_succeed);
                                    KibanaUtil.reportData("app", "feedback", "platform", feedbackPlatform);

                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    hideProgress();
                                    ResourceUtil.showMsg(R.string.send_feedback_failed);
                                }
                            }, getApplicationContext());

                            sendFeedbackNewReq.setType(1);
                            sendFeedbackNewReq.setText(feedbackText);
                            // The contact is read when the uploads finish, not when send was
                            // tapped, so edits made during the upload are what gets sent.
                            sendFeedbackNewReq.setContact(editFeedbackContact.getText().toString());
                            // The OS name and the app version name are joined with no separator,
                            // the same way as in sendFeedbackText.
                            sendFeedbackNewReq.setVersionName(AppInfo.getInstance().getOsName() + ResourceUtil.getAppVersionName());
                            sendFeedbackNewReq.setPhotoIds(keys);
                            RequestExecutor.getInstance().submit(sendFeedbackNewReq);
                        }
                    });
                    uploadService.registerUploadListener("AlbumSendingActivity", new FeedBackUpLoadPhotoService.UploadListener() {
                        @Override
                        public void onFailed(String cid, long albumId, int errorCode) {
                            hideProgress();
                            ResourceUtil.showMsg(R.string.anniversary_bg_upload_failed);
                        }

                        @Override
                        public void onSucceed(String cid, long albumId, Photo photo) {

                        }

                        @Override
                        public void onProgress(String cid, double progress) {

                        }

                        @Override
                        public void onTasksReset() {

                        }

                    });
                } else {
                    WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                }
            } catch (Exception e) {
                // Failures such as a binder that is not a LocalBinder are logged and swallowed,
                // leaving uploadService unset.
                Log.e("FeedbackActivity", "", e);
            }
        }
    };
    /**
     * True from onResume until onPause; read by the connection callback and by startUploadService
     * to decide whether to rebind.
     */
    private boolean isResumed;

    //决定是否有信息未发送
    private boolean hasEdited = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_fragment);
        ButterKnife.bind(this);

        feedbackPlatform = getIntent().getStringExtra(INTENT_KEY_FEEDBACK);

        initToolbar();

        initComponent();
        initTextWatcher();
        initPhotoList();
        // The text is empty at start, so the button begins grey, unclickable and without a click
        // listener.
        disableSendButton();

        // Only the picture, description and button of the loading view are hidden; the loading
        // containers are toggled by showProgress and hideProgress.
        hideLoadingViews();
    }

    private void hideLoadingViews() {
        loadingPic.setVisibility(View.GONE);
        loadingDesc.setVisibility(View.GONE);
        loadingBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        if (serviceIntent == null) {
            serviceIntent = new Intent(this, FeedBackUpLoadPhotoService.class);
        }

        // Bound on every resume, paired with the unbind in onPause. The connection callback then
        // runs again and registers fresh listeners.
        bindService(serviceIntent, uploadServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;

        if (uploadService != null) {
            uploadService.unregisterUploadListener("AlbumSendingActivity");
            uploadService = null;

        }
        // Runs even when the service never connected, because the binding was requested in
        // onResume.
        unbindService(uploadServiceConnection);
    }

    private void initToolbar() {
        // Only the toolbar is null-checked; tvTitle and rlBack are expected to be bound whenever
        // it is found.
        if (toolbar != null) {
            tvTitle.setText(R.string.bug_feedback);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void initPhotoList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rvChoosePhoto.getContext(), 4);
        rvChoosePhoto.setLayoutManager(gridLayoutManager);
        photoAdapter = new FeedBackAdapter();
        // On a fresh onCreate the list is still null here, so a new empty list is shared with the
        // adapter.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        photoAdapter.setPhotos(photoList);
        // Adds the add-photo cell that onPhotoItemClick reports as view type 0.
        photoAdapter.addPlaceholder();

        photoAdapter.setItemClickListener(this::onPhotoItemClick);
        rvChoosePhoto.setAdapter(photoAdapter);
    }

    /**
     * View type 1 is a photo cell and opens the editor with request code 703; view type 0 is the
     * add cell and opens the chooser.
     */
    private void onPhotoItemClick(View view, ArrayList dataSource, int viewType, int position) {
        switch (viewType) {
            case 1:
                Intent intent = new Intent(this, EditSelectedImageActivity.class);
                ArrayList<PhotoData> validPhotos = photoAdapter.filterValidPhotos(dataSource);
                intent.putExtra("selected_photo_path", validPhotos);
                // the add cell stands first while it shows: the page is the photo's place among the photos
                intent.putExtra("position", validPhotos.indexOf(dataSource.get(position)));
                startActivityForResult(intent, 703);
                break;
            case 0:
                PickData pickData = new PickData();
                pickData.setPickMode(PickData.PICK_MODE_MULTI);
                pickData.setSingleMode(false);
                // dataSource counts the add cell as one entry, hence the +1. With one photo and
                // the add cell, size 2 gives 4 - 2 + 1 = 3 more picks; with no photos, size 1
                // gives 4.
                pickData.setSelectLimit(MAX_PHOTO_COUNT - dataSource.size() + 1);
                pickData.setCropEnabled(false);
                pickData.setMaxCount(MAX_PHOTO_COUNT);

                PhotoChooserDialogFragment photoChooserDialogFragment = new PhotoChooserDialogFragment();
                photoChooserDialogFragment.setPickData(pickData);
                // The chooser's result comes back to onActivityResult under
                // PhotoChooserDialogFragment.REQUEST_CODE_PICK.
                photoChooserDialogFragment.show(getSupportFragmentManager(), FeedbackActivity.class.getSimpleName());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two pick routes share one handling: the chooser returns a serialized list, and request
        // code 401 returns paths read through Matisse.
        if (requestCode == 401 || requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK) {
            // A cancelled pick returns without touching the list or the add cell.
            if (resultCode != RESULT_OK) {
                return;
            }

            List pickedList;
            if (requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK) {
                pickedList = (List) data.getSerializableExtra("intent_img_list_select");
            } else {
                pickedList = Matisse.obtainPathResult(data);
            }

            // When the conversion yields null, the grid and photoList are left unchanged.
            ArrayList<PhotoData> photoDataList = PhotoListFilter.toPhotoDataList(pickedList);
            if (photoDataList != null) {
                // The add cell is taken out before appending and put back after replacePhotos, so
                // the new photos do not end up on either side of it.
                photoAdapter.removePlaceholder();
                photoList.addAll(photoDataList);

                photoAdapter.replacePhotos(photoList);
                photoAdapter.addPlaceholder();
            }
            return;
        }

        // The editor returns the photos the user removed under "deleteList"; each one is located
        // with indexOfPhoto and removed from the adapter.
        if (requestCode == 703 && resultCode == RESULT_OK) {
            ArrayList<PhotoData> photoDataList = (ArrayList<PhotoData>) data.getSerializableExtra("deleteList");
            for (PhotoData photoData : photoDataList) {
                int index = photoAdapter.indexOfPhoto(photoData);
                photoAdapter.removePhotoAt(index);
            }

            //保证gridview中有且只有一个placeholder
            if (photoAdapter.getItemCount() < MAX_PHOTO_COUNT) {
                // A PhotoData with an empty thumbnail path is the probe for the add cell;
                // addPhoto(null) runs only when indexOfPhoto reports -1.
                PhotoData temp = new PhotoData();
                temp.setThumbnailPath("");
                int index = photoAdapter.indexOfPhoto(temp);
                if (index == -1) {
                    photoAdapter.addPhoto(null);
                }
            }

            // One full refresh after all removals and the possible re-add, rather than a notify
            // per change.
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar back area end up in confirmExit.
        confirmExit();
    }

    public void initComponent() {
        editFeedback.setHint(ResourceUtil.getStr(R.string.help_input_hint));

        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        feedBackTextCounter.setTypeface(myFont);
        // Before any typing the counter shows the full 300.
        feedBackTextCounter.setText(String.valueOf(MAX_TEXT_COUNT));

        feedbackContainer.setOnClickListener(this::onFeedbackContainerClicked);
    }

    private void onFeedbackContainerClicked(View view) {
        // Tapping outside the fields hides the keyboard and drops focus from both inputs before
        // the tap is counted.
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.hideSoftInputFromWindow(feedbackContainer.getWindowToken(), 0, null);
        }

        editFeedback.clearFocus();
        editFeedbackContact.clearFocus();

        // nine quick taps in a row open the environment test screen
        long curClickTime = System.currentTimeMillis();
        // A tap more than 500 ms after the previous one sets the count to 0, and each tap within
        // 500 ms adds one. The test screen opens once the count reaches 9, and the count is reset
        // so it does not open again on the next tap.
        if ((curClickTime - lastClickTime) < 500) {
            ++clickCount;
        } else {
            clickCount = 0;
        }
        lastClickTime = curClickTime;

        if (clickCount >= 9) {
            clickCount = 0;
            startActivity(new Intent(this, MobileEnvTestActivity.class));
        }
    }

    private void initTextWatcher() {
        // Only below Honeycomb does the text field request focus here; on newer systems focus is
        // left to the user.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            editFeedback.setFocusable(true);
            editFeedback.setFocusableInTouchMode(true);
            editFeedback.requestFocus();

        }

        editFeedback.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Worked values: 12 characters leave 288 and enable send; empty text leaves 300
                // and disables it; 305 characters leave -5, turn the counter red and disable it.
                int leftCount = MAX_TEXT_COUNT - s.toString().length();
                if (leftCount < 0) {
                    feedBackTextCounter.setTextColor(Color.rgb(255, 0, 0));
                    disableSendButton();
                } else {
                    feedBackTextCounter.setTextColor(ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                    if (leftCount == MAX_TEXT_COUNT) {
                        disableSendButton();
                    } else {
                        enableSendButton();
                    }
                }
                feedBackTextCounter.setText(String.valueOf(leftCount));
                feedbackText = s.toString();
                hasEdited = true;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    public void sendSendBtnEvents() {
        // Called on every enable; disableSendButton removes the listener again, so a disabled
        // button has neither clickability nor a handler.
        sendFeedbackBtn.setOnClickListener(this::onSendClicked);
    }

    private void onSendClicked(View v) {
        // Whitespace-only text passes this check; only null or a zero-length string is refused.
        if (feedbackText == null || "".equalsIgnoreCase(feedbackText)) {
            ResourceUtil.showMsg(R.string.str_should_not_empty);
            return;
        }

        // Refuses a send within 15000 ms of lastSendTime; only a successful text-only send sets
        // that time.
        if (!AntispamUtil.isCanSendMsg(lastSendTime, 15000L)) {
            ResourceUtil.showMsg(R.string.str_chat_spammer);
            return;
        }

        // Despite its name, content holds the contact field's text.
        String content = editFeedbackContact.getText().toString();
        // ArrayList.remove(Object) removes only the first null entry, which is how the add cell is
        // stored when the editor path re-adds it.
        photoList.remove(null);
        if (photoList != null && photoList.size() > 0) {
            uploadPhotos();
        } else {
            sendFeedbackText(feedbackText, content);
        }
        // Disabled on both routes so a second tap cannot send again while a request or upload is
        // pending; sendCallback re-enables it.
        disableSendButton();
    }

    private void sendFeedbackText(String text, String content) {
        SendFeedbackReq req = new SendFeedbackReq(sendCallback, this);
        req.setType(1);
        req.setText(text);
        req.setContact(content);
        req.setVersionName(AppInfo.getInstance().getOsName() + ResourceUtil.getAppVersionName());

        RequestExecutor.getInstance().submit(req);
    }

    private void uploadPhotos() {
        // Runs on the serial "default" queue: compression happens in doAsync off the main thread,
        // and its list is delivered back on the main thread.
        AsyncSerialSchedulerManager.getInstance().execute("default", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return buildUploadModels();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                ArrayList<ImageUpload> imageUploadArrayList = (ArrayList) result;
                startUploadService(imageUploadArrayList);
            }

            protected ArrayList<ImageUpload> buildUploadModels() {
                if (photoList != null) {
                    // Strips a null entry again, because this task runs later and the list can
                    // change in between.
                    photoList.remove(null);
                    ArrayList<ImageUpload> imageUploadList = new ArrayList<>(photoList.size());
                    for (int i = 0; i < photoList.size(); i++) {

                        String pathForUpload = photoList.get(i).getThumbnailPath();
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("path in doAsync " + pathForUpload);
                        }
                        // Entries with an empty thumbnail path are skipped, and photos whose
                        // compression leaves no file are dropped. The upload list can therefore be
                        // shorter than photoList.
                        if (!WeloveStringUtil.isEmpty(pathForUpload)) {
                            ImageUpload imageUpload = beforeUploadPhoto(pathForUpload, getPos(i, photoList.size()));
                            if (imageUpload != null) {
                                imageUploadList.add(imageUpload);
                            } else {
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d("photoFeedModel is null");
                                }
                            }
                        }

                    }
                    return imageUploadList;
                }
                // Null only when photoList is null; startUploadService then just logs.
                return null;
            }

            protected void startUploadService(ArrayList<ImageUpload> imageUploadList) {
                // The progress is shown before the null check, so it is visible even on the
                // logging branch.
                showProgress();

                if (imageUploadList != null) {
                    // While resumed, unbinds and then rebinds around startService, so the connection
                    // callback fires again and attaches fresh listeners for this batch of uploads.
                    if (isResumed) {
                        unbindService(uploadServiceConnection);
                    }

                    Intent intent = new Intent(FeedbackActivity.this, FeedBackUpLoadPhotoService.class);
                    intent.setAction("add");
                    intent.putExtra("IMAGE_UPLOAD_MODELS", imageUploadList);
                    startService(intent);

                    if (isResumed) {
                        bindService(intent, uploadServiceConnection, BIND_AUTO_CREATE);
                    }
                } else {
                    WeloveLog.e("crashed !!!");
                }
            }

        });
    }

    /**
     * Gives each photo a new id and compresses it through a content Uri, using the fixed numeric
     * arguments shown. It returns null when the compressor's output path does not exist as a file.
     * The original path is kept in the note, and the album id, album name and retry count start at
     * 0, "" and 0.
     */
    public ImageUpload beforeUploadPhoto(String fileUri, int pos) {
        String cid = UniqueIdGenerator.getInstance().newId();
        //file compression

        String compressedFilePath = ImageCompressor.getInstance(getApplicationContext()).compressImage(UriUtil.getUriForFile(this, new File(fileUri)).toString(), 1280, 1920,
                500);

        File compressedFile = new File(compressedFilePath);
        if (compressedFile.exists()) {
            ImageUpload imageUpload = new ImageUpload();
            imageUpload.setCid(cid);
            imageUpload.setAlbumId(0L);
            imageUpload.setAlbumName("");
            imageUpload.setImagePath(compressedFilePath);
            imageUpload.setNote(fileUri);
            imageUpload.setPos(pos);
            imageUpload.setRetryTimes(0);

            return imageUpload;
        } else {
            return null;
        }
    }

    private void confirmExit() {
        // Without edits the activity closes at once; otherwise finish waits for the user to
        // confirm the dialog, and cancel keeps the page open.
        if (hasEdited) {
            SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
            simpleConfirmDialogFragment.setContext(getResources().getString(R.string.str_timeline_abandon_confirm));
            simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object data, int code) {
                    finish();
                }

                @Override
                public void onCancel(Object data, int code) {

                }
            });
            simpleConfirmDialogFragment.showDialog(getSupportFragmentManager());
        } else {
            finish();
        }
    }

    /**
     * Shared subscriber for the text-only request built in sendFeedbackText.
     */
    ApiSubscriber sendCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object response) {
            onSuccess((JsonModel) response);
        }

        public void onSuccess(JsonModel response) {
            ResourceUtil.showMsg(R.string.str_feedback_succeed);
            enableSendButton();

            // The feedback text is cleared only when its field has focus, which also hides the
            // keyboard; the activity finishes right after either way.
            if (editFeedback != null && editFeedback.isFocused()) {
                editFeedback.setText("");
                editFeedback.clearFocus();
                InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imManager != null) {
                    imManager.hideSoftInputFromWindow(editFeedback.getWindowToken(), 0);
                }
            }

            if (editFeedbackContact != null) {
                editFeedbackContact.setText("");
            }

            // The only place lastSendTime is set, so the 15000 ms spam check counts from a
            // successful text-only send.
            lastSendTime = System.currentTimeMillis();
            hasEdited = false;

            KibanaUtil.reportData("app", "feedback", "platfrom", feedbackPlatform);

            finish();
        }

        @Override
        public void onError(Throwable e) {
            // Errors go first to the account handler and then, through the handler chain, to a
            // toast with the failure message. The button is then re-enabled for a retry.
            super.onError(e);
            ErrorDispatcher targetErrorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(FeedbackActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_feedback_failed));
            targetErrorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            targetErrorDispatcher.dispatch(e);

            enableSendButton();
        }
    };



    private void enableSendButton() {
        sendFeedbackBtn.setClickable(true);
        // Both enable and disable set clickable twice and keep white text; only the background
        // pair and the listener differ.
        sendFeedbackBtn.setTextColor(ResourceUtil.getColor(R.color.white));
        ResourceUtil.setCompatBackground(sendFeedbackBtn, R.drawable.btn_feedback_pink_radian,
                R.drawable.ripple_f74869_radian);
        sendFeedbackBtn.setClickable(true);
        sendSendBtnEvents();
    }

    private void disableSendButton() {
        sendFeedbackBtn.setClickable(false);
        sendFeedbackBtn.setTextColor(ResourceUtil.getColor(R.color.white));
        ResourceUtil.setCompatBackground(sendFeedbackBtn, R.drawable.btn_feedback_gray_pink_radian,
                R.drawable.ripple_fba3b4_radian);
        sendFeedbackBtn.setClickable(false);
        sendFeedbackBtn.setOnClickListener(null);
    }


    /**
     * Three stacked layers are shown together; hideProgress hides the same three, so both must
     * change in step.
     */
    private void showProgress() {
        loadingContainer.setVisibility(View.VISIBLE);
        rlLoadingView.setVisibility(View.VISIBLE);
        simpleProgressLayout.setVisibility(View.VISIBLE);
    }


    private void hideProgress() {
        loadingContainer.setVisibility(View.GONE);
        rlLoadingView.setVisibility(View.GONE);
        simpleProgressLayout.setVisibility(View.GONE);
    }


    /**
     * Gives each photo a position from its index and the list size, with -1 for the last one. Size
     * 3 maps indices 0, 1, 2 to 1, 2, -1, and a single photo gets -1.
     */
    public int getPos(int loop, int size) {
        if (size == 1) {
            return -1;
        }

        if (loop + 1 == size) {
            return -1;
        }
        return loop + 1;
    }

    public static String OTHER = "other";
}
