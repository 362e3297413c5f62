/*
 * Plays one chat video full-screen, described by the extras of the launching Intent. onCreate
 * copies the extras into a ShareMessage, and initViews wires up the seek bar, the MediaPlayer and
 * the surface. Once the surface exists, playback starts from the given local path, from an earlier
 * download in the per-user videos folder, or after downloading to a temp file that is renamed on
 * success. playVideo prepares the player and starts a ProgressThread that polls the position every
 * 100 ms for the seek bar and posts to ProgressHandler, which updates the time label. The volatile
 * isRunning flag and the activity's monitor keep that thread in step with close, back and
 * onDestroy, which releases the player.
 */
package com.talvotro.welove.videoplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.ChatMessage.ShareMessage;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.CommonProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class VideoPlayActivity extends FragmentActivity implements SimplePromptDialogFragment.PromptListener, BinaryDataDownloader.DownloadStatusListener {

    /**
     * The nine bundle keys are stored in ShareMessage fields with other names: url goes to
     * shareTitle, local path to shareCover, size to shareType, duration to ratio and sub type to
     * shareStatus, user id to fromId and feed id to msgId.
     */
    public static final String BUNDLE_KEY_VIDEO_LOCAL_PATH = "video_local_path";
    public static final String BUNDLE_KEY_VIDEO_URL = "video_url";
    public static final String BUNDLE_KEY_SUBTYPE = "sub_type";
    public static final String BUNDLE_KEY_SIZE = "size";
    public static final String BUNDLE_KEY_DURATION = "duration";
    public static final String BUNDLE_KEY_FEED_ID = "feed_id";
    public static final String BUNDLE_KEY_USER_ID = "user_id";
    public static final String BUNDLE_KEY_CLIENT_ID = "client_id";
    public static final String BUNDLE_KEY_EXT_STATE = "ext_state";

    /**
     * Bundle key for the downloaded byte count carried in each progress message that downloading
     * posts to its main-looper handler.
     */
    private static String KEY_FILE_SIZE = "file_size";

    /**
     * Formats whole seconds after a fixed "00:" prefix, so 7 seconds shows as "00:07".
     */
    private static String TIME_FORMAT = "00:%02d";

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer;
    private ImageView playController;
    private ImageView playStateImage;

    private TextView maxTimeText;
    private TextView progressInfoText;
    private CommonProgressBar progressBar;

    private ImageView decoImage;
    private TextView decoText;

    private ProgressThread progressThread;
    private ProgressHandler progressHandler;

    public SeekBar seekbar;
    private TextView currentTimeText;

    private int playPosition;
    /**
     * Position in ms saved by pausePlayback; the next playVideo seeks to it and then sets it back
     * to 0.
     */
    private int resumePosition;

    private BinaryDataDownloader downloader;

    private ShareMessage videoInfo;

    private String localVideoPath;
    /**
     * Per-user folder for downloaded videos; for user id 42 it is "/videos/42".
     */
    private String videoDir;
    private String fileName;
    private String fileExtension;
    private String tempFileName;
    private String tempExtension;
    /**
     * File that the play buttons replay; it stays null until a local, cached or downloaded file is
     * found, and playVideo then only shows the failure message.
     */
    private String playbackPath;
    private ChatFeedDao feedSender;

    /**
     * Volatile because ProgressThread reads it while the main thread writes it; nothing shown sets
     * it back to true, so once it is cleared no progress loop runs again.
     */
    private volatile boolean isRunning = true;

    /**
     * Used only to take a frame from the chosen file so updateSurfaceSize can learn the video's
     * size.
     */
    private MediaMetadataRetriever retriever;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_play_activity);

        feedSender = new ChatFeedDao();

        Intent intent = getIntent();

        // The Intent must carry extras: with none, bundle is null and the calls below throw.
        Bundle bundle = intent.getExtras();
        videoInfo = new ShareMessage();
        // The code below reads these fields through their ShareMessage names. Size is read back as
        // getVideoSize() and the remote url as getVideoUrl().
        videoInfo.setClientId(bundle.getString(BUNDLE_KEY_CLIENT_ID));
        // Missing numeric keys read as 0; an ext state of 0 is what later marks the video as not
        // yet played.
        videoInfo.setFromId(bundle.getLong(BUNDLE_KEY_USER_ID));
        videoInfo.setMsgId(bundle.getLong(BUNDLE_KEY_FEED_ID));
        videoInfo.setDuration(bundle.getDouble(BUNDLE_KEY_DURATION));
        videoInfo.setVideoUrl(bundle.getString(BUNDLE_KEY_VIDEO_URL));
        videoInfo.setLocalVideoPath(bundle.getString(BUNDLE_KEY_VIDEO_LOCAL_PATH));
        videoInfo.setVideoSize(bundle.getInt(BUNDLE_KEY_SIZE));
        videoInfo.setVideoSubType(bundle.getInt(BUNDLE_KEY_SUBTYPE));
        videoInfo.setExtState(bundle.getInt(BUNDLE_KEY_EXT_STATE));

        initViews();
    }

    private void initViews() {

        // The player is created before the surface callback is registered, so playVideo has a
        // player when surfaceCreated fires.
        initSeekBar();
        initMediaPlayer();
        initSurface();

        ((ImageView) findViewById(R.id.btn_videoplay_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag first so a running ProgressThread leaves its loop instead of
                // polling a player that is being torn down.
                isRunning = false;
                finish();
            }
        });

        playController = (ImageView)findViewById(R.id.video_play_controller);
        playStateImage = (ImageView)findViewById(R.id.video_btn_state);
        maxTimeText = (TextView)findViewById(R.id.vedio_time_max);
        progressInfoText = (TextView)findViewById(R.id.progress_info);
        progressBar = (CommonProgressBar)findViewById(R.id.progress_bar);

        decoImage = (ImageView)findViewById(R.id.video_play_deco);

        currentTimeText = (TextView)findViewById(R.id.vedio_time_now);
        currentTimeText.setText(String.format(TIME_FORMAT, 0));

        decoText = (TextView)findViewById(R.id.video_deco_play_content);
        decoText.setVisibility(View.GONE);


        retriever = new MediaMetadataRetriever();


        localVideoPath = videoInfo.getLocalVideoPath();

        videoDir = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
        fileName = videoInfo.getClientId();
        fileExtension = ".mp4";

        // With client id "abc", the download is written to "__abc.temp" and renamed to "abc.mp4"
        // only once it checks out.
        tempFileName = "__" + fileName;
        tempExtension = ".temp";


        playController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays from the start, or from resumePosition after a pause, through a full
                // reset and prepare.
                playVideo(playbackPath);

            }
        });


        playStateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stopped or finished player reports not playing, so this button plays in that
                // state and pauses otherwise.
                if(!mediaPlayer.isPlaying()){

                    playVideo(playbackPath);
                }
                else{
                    pausePlayback();
                }
            }
        });

        // The no-argument Handler binds to the calling thread's looper, here the main thread,
        // which lets ProgressThread update the time label through it.
        progressHandler = new ProgressHandler(this);

    }

    private void initSurface(){
        surfaceView = (SurfaceView)findViewById(R.id.video_play_surface_view);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The display surface exists only from here on; playVideo hands this holder to the
                // player.
                VideoPlayActivity.this.surfaceHolder = holder;

                // A non-empty local path is used only if that file exists; if it does not, nothing
                // plays and no download starts.
                if(!TextUtils.isEmpty(localVideoPath)){
                    File localVideoFile = new File(localVideoPath);
                    if(localVideoFile.exists()) {

                        // Set before any resize, because surfaceChanged calls updateSurfaceSize,
                        // which reads a frame from this source.
                        retriever.setDataSource(localVideoFile.getAbsolutePath());
                        playbackPath = localVideoFile.getAbsolutePath();
                        playVideo(playbackPath);
                        if(videoInfo.getExtState() == 0){ //若尚未播放过才修改
                            // Records the video as played (ext state 1) in the feed store.
                            feedSender.updateExtState(videoInfo.getClientId(), 1);
                        }
                    }


                }
                else{
                    // With no local path, a finished earlier download named after the client id is
                    // tried before the network.
                    boolean exist = DiskUtil.isVideoDataFileExists(VideoPlayActivity.this, videoDir, fileName, fileExtension);
                    if(!exist) {

                        if(videoInfo.getVideoUrl() == null){
                            ResourceUtil.showMsg(R.string.video_download_failed);
                        }
                        else {
                            startDownload(videoInfo.getVideoUrl());
                        }

                    } else {

                        File targetFile = DiskUtil.getVideoDataFileStoreDir(VideoPlayActivity.this, videoDir, fileName, fileExtension);
                        if(targetFile != null){
                            retriever.setDataSource(targetFile.getAbsolutePath());

                            playbackPath = targetFile.getAbsolutePath();
                            playVideo(playbackPath);
                            if(videoInfo.getExtState() == 0){ //若尚未播放过才修改
                                feedSender.updateExtState(videoInfo.getClientId(), 1);
                            }
                        }


                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Re-fits the surface to the video's aspect ratio whenever the surface changes.
                updateSurfaceSize();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

    }

    private void initSeekBar(){
        seekbar = (SeekBar)findViewById(R.id.video_play_seekBar);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek; the polling thread's setProgress calls report fromUser
                    // false, so they don't feed back into seekTo.
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void initMediaPlayer(){
        mediaPlayer = new MediaPlayer();

        mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Seek bar max is the duration in ms, the same unit that ProgressThread takes
                    // from getCurrentPosition.
                    public void onPrepared(MediaPlayer arg0) {
                        surfaceView.setVisibility(View.VISIBLE);
                        playController.setVisibility(View.GONE);
                        playStateImage.setImageResource(R.drawable.btn_videoplay_pause);
                        int max = mediaPlayer.getDuration();
                        seekbar.setMax(max);
                        // Rounds to the nearest second: 12,600 ms gives (12,600 + 500) / 1000 =
                        // 13, shown as "00:13".
                        maxTimeText.setText(String.format(TIME_FORMAT, (max + 500) / 1000));
                        // playVideo never calls start(), so playback begins only here.
                        mediaPlayer.start();
                        progressThread = new ProgressThread(VideoPlayActivity.this);
                        progressThread.start();
                    }
                });
        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        playController.setVisibility(View.VISIBLE);
                        playStateImage.setImageResource(R.drawable.btn_videoplay_play);
                        playPosition = 0;
                    }
                });
    }


    /**
     * Scales the surface to fit inside the screen at the video's aspect ratio. For a 1080x1920
     * screen (ratio 0.5625) and a 1280x720 frame (ratio 1.78), width limits: the width becomes
     * 1080 and the height 720 * 1080 / 1280 = 607.
     */
    private void updateSurfaceSize() {

        // With no frame available the layout is left unchanged.
        Bitmap bitmap = retriever.getFrameAtTime();
        if (bitmap != null) {
            int videoWidth = bitmap.getWidth();
            int videoHeight = bitmap.getHeight();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

            int surfaceWidth = DensityUtil.getScreenWidth();
            int surfaceHeight = DensityUtil.getScreenHeight();


            float maxRatio = surfaceWidth / (surfaceHeight * 1.0f);
            float videoRatio = videoWidth / (videoHeight * 1.0f);


            if (maxRatio < videoRatio) {
                params.width = surfaceWidth;
                // Multiplies before dividing so integer division loses at most one pixel.
                params.height = videoHeight * surfaceWidth / videoWidth;
            } else {
                params.height = surfaceHeight;
                params.width = videoWidth * surfaceHeight / videoHeight;
            }


            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Shows the download progress UI and downloads to the temp file; this activity gets the
     * downloadSucceed, downloadFailed and downloading callbacks.
     */
    private void startDownload(String url) {

        if(url == null){
            return;
        }

        playController.setVisibility(View.GONE);
        progressInfoText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The bar's range is the expected byte size from the extras, so progress is counted in
        // bytes.
        progressBar.setMax(videoInfo.getVideoSize());
        progressInfoText.setText("");

        File tempFile = DiskUtil.getVideoDataFileStoreDir(this, videoDir, tempFileName, tempExtension);
        if (tempFile != null) {

            downloader = new BinaryDataDownloader(this, null);
            downloader.setListener(this);
            // Uses the stored url, which is the same value passed in from the only call site.
            downloader.execute(videoInfo.getVideoUrl(), tempFile.getAbsolutePath());
        }
    }

    /**
     * Any failure while opening or preparing shows a prompt, and confirming it closes the activity
     * through onConfirm.
     */
    private void playVideo(final String videoPath) {

        if(videoPath == null){
            ResourceUtil.showMsg(R.string.video_download_failed);
            return;
        }

        playController.setVisibility(View.GONE);
        progressInfoText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);


        try {
            playController.setVisibility(View.GONE);
            // Reset returns the player to idle, which is required before a new data source whether
            // it was never started, stopped or finished.
            mediaPlayer.reset();

            File videoFile = new File(videoPath);

            FileInputStream is = new FileInputStream(videoFile);

            mediaPlayer.setDataSource(is.getFD());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            // Prepares synchronously on the calling thread.
            mediaPlayer.prepare();
            // Resumes where pausePlayback stopped.
            mediaPlayer.seekTo(resumePosition);

            progressThread = new ProgressThread(this);
            progressThread.start();

            playStateImage.setImageResource(R.drawable.btn_videoplay_pause);
            resumePosition = 0;

        } catch (Exception ex) {
            Log.e("VideoPlayActivity", "", ex);
            SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
            promptDialog.setContext(getResources().getString(R.string.video_play_error_info));
            promptDialog.setListener(this);
            promptDialog.show(getSupportFragmentManager(), "videoPlayPrompt");
        }

    }


    /**
     * Uses stop rather than pause, so the player leaves the prepared state and resuming needs the
     * full setup in playVideo; resumePosition keeps the spot.
     */
    private void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            playController.setVisibility(View.VISIBLE);
            playStateImage.setImageResource(R.drawable.btn_videoplay_play);
        }
    }

    @Override
    public void downloadSucceed(String successFilePath, Context ctx, Object extraDataObj) {

        File file = new File(successFilePath);
        // The file must match the size from the extras byte for byte: 1,999,000 bytes against an
        // expected 2,000,000 fails, leaving the temp file in place.
        if(!file.exists() || videoInfo.getVideoSize() != file.length()){
            ResourceUtil.showMsg(R.string.video_download_failed);
            return;
        }

        File targetFile = DiskUtil.getVideoDataFileStoreDir(this, videoDir, fileName, fileExtension);
        if(targetFile != null){
            File parentDir = targetFile.getParentFile();
            if (parentDir == null) return;
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            // Renaming to the final .mp4 name lets a later open find the video through
            // isVideoDataFileExists and skip the download.
            file.renameTo(targetFile);

            playbackPath = targetFile.getAbsolutePath();
            // The retriever gets its source only now, so the resize below can read a frame.
            retriever.setDataSource(playbackPath);

            updateSurfaceSize();
            playVideo(playbackPath);
        }

        // Marks the video played after any size-checked download, even when no target file could
        // be resolved.
        feedSender.updateExtState(videoInfo.getClientId(), 1);

    }

    @Override
    public void downloadFailed(String failedCallBackKey, Context ctx, Object extraDataObj) {
        ResourceUtil.showMsg(R.string.video_download_failed);

    }

    @Override
    public void downloading(int totalSize, int progress, Object extraDataObj) {

        // the progress handler is created once and kept in the progress bar's tag
        Handler h = (Handler) progressBar.getTag();
        if (h == null) {
            h = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle msgBundle = msg.getData();
                    int fileSize = msgBundle.getInt(KEY_FILE_SIZE, 0);
                    // Messages posted below leave what at its default 0, so they take the progress
                    // branch.
                    if (msg.what != 0) {
                        ResourceUtil.showMsg(R.string.video_download_failed);
                        progressBar.setVisibility(View.GONE);
                    }
                    else {
                        progressBar.setProgress(fileSize);
                        // At 512,000 of 2,048,000 bytes this shows 25% and "500k / 2000k".
                        progressInfoText.setText(String.format("%s  %d%% ( %dk / %dk )", ResourceUtil.getStr(R.string.video_load_info), fileSize * 100 / videoInfo.getVideoSize(), fileSize / 1024, videoInfo.getVideoSize()/1024));

                    }
                    super.handleMessage(msg);
                }
            };

            progressBar.setTag(h);
        }

        // The handler is bound to the main looper, so the bar and text are updated on the UI
        // thread whichever thread calls this.
        Message msg = new Message();
        Bundle msgBundle = new Bundle();
        msgBundle.putInt(KEY_FILE_SIZE, progress);
        msg.setData(msgBundle);
        h.sendMessage(msg);
    }




    /**
     * The only prompt given this listener is the play-error dialog, so confirming it closes the
     * activity.
     */
    @Override
    public void onConfirm(Object data, int action) {
        finish();
    }



    @Override
    public void onDestroy() {
        isRunning = false;
        if(downloader != null){
            downloader.cancel(true);
        }

        // Releases under the activity's monitor, the same lock ProgressThread holds while touching
        // the player, so the thread sees either a live player or null.
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops the progress loop before the activity finishes.
        isRunning = false;
        super.onBackPressed();
    }

    /**
     * Inner class, so the isRunning it reads is the enclosing activity's field. Each pass takes
     * the activity lock, copies the position to the seek bar, posts a what-1 message for the time
     * label, and quits at the end of the bar, when the player stops playing, or when the flag
     * clears.
     */
    class ProgressThread extends Thread {

        private WeakReference<VideoPlayActivity> mActivity;

        public ProgressThread(VideoPlayActivity activity) {
            this.mActivity = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void run() {
            final VideoPlayActivity activity = mActivity.get();

            while (isRunning) {
                synchronized (activity) {
                    if (!isRunning || activity.mediaPlayer == null) {
                        break;
                    }
                    int current = activity.mediaPlayer.getCurrentPosition();
                    activity.seekbar.setProgress(current);

                    Message msg = new Message();
                    msg.what = 1;
                    activity.progressHandler.sendMessage(msg);
                    // Progress equal to max means the end of the video, because the bar's max is
                    // the duration.
                    if (activity.seekbar.getProgress() == activity.seekbar.getMax()) {
                        break;
                    }

                    if( !activity.mediaPlayer.isPlaying() ){
                        break;
                    }
                }

                // Sleeps outside the lock so onDestroy can take it between polls.
                SystemClock.sleep(100);
            }

        }

    }

    /**
     * Runs on the main thread, because it is created there in initViews; it turns each what-1
     * message into the current time in seconds.
     */
    class ProgressHandler extends Handler {

        private WeakReference<VideoPlayActivity> mActivity;

        public ProgressHandler(VideoPlayActivity activity) {
            this.mActivity = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayActivity activity = mActivity.get();
            if (activity != null) {

                if (msg.what == 1) {

                    if (activity.mediaPlayer != null) {
                        // Truncates: 7,900 ms shows as "00:07", while the maximum label rounds to
                        // the nearest second.
                        activity.currentTimeText.setText((String.format(TIME_FORMAT, activity.mediaPlayer.getCurrentPosition() / 1000)));
                    }

                }

            }

        }
    }


}
