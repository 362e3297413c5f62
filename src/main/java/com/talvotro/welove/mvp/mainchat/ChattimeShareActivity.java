/*
 * Shows a share card of chat statistics and turns it into an image file that is handed back to the
 * caller. onCreate reads a ChattimeDetailResult from the intent extra "chatdata" and fills the
 * bound views with its date, counts, HTML descriptions and picture types. The first onResume
 * registers a one-shot layout listener on shareLayout; once laid out, the view is drawn into a
 * bitmap, passed through BitmapUtil and written as a JPEG by a background task. When the file is
 * ready the activity sets result code 1 with the file in the extra "file" and finishes with a
 * fade.
 */
package com.talvotro.welove.mvp.mainchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.network.response.ChattimeDetailResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

public class ChattimeShareActivity extends ScreenLockBaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate; none of these fields may be used before that call.
     */
    @BindView(R.id.tv_we_together_chat)
    TextView tvWeTogetherChat;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.iv_chat_use_time)
    ImageView ivChatUseTime;
    @BindView(R.id.tv_chat_use_time)
    TextView tvChatUseTime;
    @BindView(R.id.iv_chat_count)
    ImageView ivChatCount;
    @BindView(R.id.tv_chat_count)
    TextView tvChatCount;
    @BindView(R.id.rl_heart_popup)
    RelativeLayout rlHeartPopup;
    @BindView(R.id.iv_share_title)
    ImageView ivShareTitle;
    @BindView(R.id.rl_chattime_dec)
    RelativeLayout rlChattimeDec;
    @BindView(R.id.rl_text_left)
    RelativeLayout rlTextLeft;
    @BindView(R.id.rl_text_right)
    RelativeLayout rlTextRight;
    @BindView(R.id.share_layout)
    RelativeLayout shareLayout;
    @BindView(R.id.tv_time_dec)
    TextView tvTimeDec;
    @BindView(R.id.iv_time_photo)
    ImageView ivTimePhoto;
    @BindView(R.id.tv_time_multiple)
    TextView tvTimeMultiple;
    @BindView(R.id.tv_length_dec)
    TextView tvLengthDec;
    @BindView(R.id.iv_length_photo)
    ImageView ivLengthPhoto;
    @BindView(R.id.tv_length_multiple)
    TextView tvLengthMultiple;
    @BindView(R.id.ll_length_photo)
    LinearLayout llLengthPhoto;
    @BindView(R.id.iv_two_code)
    ImageView ivTwoCode;

    /**
     * Set on the first onResume so later resumes don't add another layout listener and save a
     * second screenshot.
     */
    private boolean shareCaptureStarted = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lay out content behind the status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets given to the layout fixed as system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.chattime_share_layout);
        // Must follow setContentView so the @BindView ids can be found in the inflated layout.
        ButterKnife.bind(this);
        // The caller must supply this extra; if it is missing the cast yields null and the next
        // line throws NullPointerException.
        ChattimeDetailResult chattimeDetailResult = (ChattimeDetailResult) getIntent().getSerializableExtra("chatdata");

        // getCreateTime is used as epoch milliseconds for Date, formatted with DateUtil's format
        // code 6 in the server time zone, then placed into the from_date_we_chat_count string.
        tvWeTogetherChat.setText(ResourceUtil.getFormatStr(R.string.from_date_we_chat_count, DateUtil.formatTime(new Date(chattimeDetailResult.getCreateTime()), 6, TimeZoneUtil.getServerTimeZone())));
        tvChatUseTime.setText(String.valueOf(chattimeDetailResult.getChatMin()));
        tvChatCount.setText(String.valueOf(chattimeDetailResult.getChatCount()));
        // The descriptions are parsed as HTML, so markup in them becomes styled text instead of
        // showing as tags.
        tvTimeDec.setText(Html.fromHtml(chattimeDetailResult.getTimeDesc()));
        tvLengthDec.setText(Html.fromHtml(chattimeDetailResult.getLengthDesc()));
        tvTimeMultiple.setText(chattimeDetailResult.getTimePicDesc());
        tvWeTogetherChat.setText(ResourceUtil.getFormatStr(R.string.from_date_we_chat_count, DateUtil.formatTime(new Date(chattimeDetailResult.getCreateTime()), 6, TimeZoneUtil.getServerTimeZone())));
        tvLengthMultiple.setText(chattimeDetailResult.getLengthPicDesc());
        // Picture types map to drawables through timePicResource and lengthPicResource; a type
        // outside 1 to 9 gives 0.
        ivTimePhoto.setImageResource(timePicResource(chattimeDetailResult.getTimePicType()));
        ivLengthPhoto.setImageResource(lengthPicResource(chattimeDetailResult.getLengthPicType()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the layout listener is registered only once.
        if (!shareCaptureStarted) {
            shareCaptureStarted = true;
            startShareCapture();
        }
    }

    /**
     * 开始截屏分享
     */
    private void startShareCapture() {
        // Single entry point for the capture, reached only from onResume behind the
        // shareCaptureStarted flag.
        captureShareLayout();
    }

    /**
     * 截取preview控件，做分享
     */
    private void captureShareLayout() {
        // If binding left shareLayout null, nothing is captured, no result is set and the activity
        // stays open.
        if (shareLayout == null) {
            return;
        }
        // Capture waits for a global layout pass so shareLayout has its measured size before it is
        // drawn into a bitmap.
        shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {            @Override
        public void onGlobalLayout() {
            // The listener removes itself first so later layout passes don't repeat the capture;
            // removeGlobalOnLayoutListener is the older name of the same call for API levels below
            // 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                shareLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                shareLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            // The cache is copied into a mutable ARGB_8888 bitmap because destroyDrawingCache
            // below frees the cache, while the copy outlives it.
            Bitmap sourcebmp = shareLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            shareLayout.setDrawingCacheEnabled(false);
            shareLayout.destroyDrawingCache();
            // The copy is passed to BitmapUtil.WeChatBitmapToByteArray with 1024, and the bitmap
            // it returns is what gets saved.
            Bitmap outputBmp = BitmapUtil.WeChatBitmapToByteArray(sourcebmp, 1024);
            // The task holds the application context, not the activity, for finding the storage
            // directory.
            ShareScreenshotTask shareScreenshotTask = new ShareScreenshotTask(getApplicationContext());
            shareScreenshotTask.execute(outputBmp);

            // Setting the callback after execute still comes before onPostExecute, because that
            // runs on the main thread, which is busy in this listener until it returns.
            shareScreenshotTask.setCallback(new ChatActivity.FileCallback() {
                @Override
                public void onFileReady(File file) {
                    final Intent intent = new Intent();
                    // file can be null when ScreenShotUtil.getImageFileStoreDir returned null;
                    // after a FileNotFoundException the File is still passed here.
                    intent.putExtra("file", file);
                    setResult(1, intent);
                    finish();

                    // Called right after finish so this exit uses the fade animations.
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim_fast);
                }
            });
        }
        });
    }

    /**
     * Writes the bitmap to disk off the main thread, then hands the File to the callback on the
     * main thread.
     */
    private class ShareScreenshotTask extends AsyncTask<Bitmap, Void, File> {
        private Context context;

        /**
         * Must be set before the task completes; notifyFinished calls it without a null check.
         */
        private ChatActivity.FileCallback callback = null;

        public ShareScreenshotTask(Context context) {
            this.context = context;
        }

        public void setCallback(ChatActivity.FileCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Bitmap... params) {
            return saveScreenshot(params);
        }

        /**
         * Gets the target file named screenshot_chattime.jpg through ScreenShotUtil and compresses
         * params[0] into it as JPEG at quality 100. A FileNotFoundException is logged and the same
         * File is still returned.
         */
        protected File saveScreenshot(Bitmap... params) {
            File file = null;
            try {
                file = ScreenShotUtil.getImageFileStoreDir(context, "screenshot_chattime.jpg");
                if (file != null) {
                    params[0].compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                }
            } catch (FileNotFoundException e) {
                WeloveLog.e("share", e);
            }
            return file;
        }

        @Override
        protected void onPostExecute(final File file) {
            // 在主线程发送消息
            notifyFinished(file);
        }

        /**
         * Runs on the main thread, called from onPostExecute.
         */
        protected void notifyFinished(File file) {
            super.onPostExecute(file);
            callback.onFileReady(file);
        }
    }

    /**
     * Maps a length picture type from 1 to 9 to its drawable, for example 3 gives length_three;
     * any other value, such as 0 or 10, returns 0.
     */
    private int lengthPicResource(int lengthPicType) {
        int resource = 0;
        switch (lengthPicType) {
            case 1:
                resource = R.drawable.length_one;
                break;
            case 2:
                resource = R.drawable.length_two;
                break;
            case 3:
                resource = R.drawable.length_three;
                break;
            case 4:
                resource = R.drawable.length_four;
                break;
            case 5:
                resource = R.drawable.length_five;
                break;
            case 6:
                resource = R.drawable.length_six;
                break;
            case 7:
                resource = R.drawable.length_seven;
                break;
            case 8:
                resource = R.drawable.length_eight;
                break;
            case 9:
                resource = R.drawable.length_nine;
                break;
            default:
                break;
        }
        return resource;
    }

    /**
     * Maps a time picture type from 1 to 9 to its drawable, for example 9 gives time_nine; any
     * other value returns 0.
     */
    private int timePicResource(int timePicType) {
        int resource = 0;
        switch (timePicType) {
            case 1:
                resource = R.drawable.time_one;
                break;
            case 2:
                resource = R.drawable.time_two;
                break;
            case 3:
                resource = R.drawable.time_three;
                break;
            case 4:
                resource = R.drawable.time_four;
                break;
            case 5:
                resource = R.drawable.time_five;
                break;
            case 6:
                resource = R.drawable.time_six;
                break;
            case 7:
                resource = R.drawable.time_seven;
                break;
            case 8:
                resource = R.drawable.time_eight;
                break;
            case 9:
                resource = R.drawable.time_nine;
                break;
            default:
                break;
        }
        return resource;
    }

}
