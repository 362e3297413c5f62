/*
 * Lays out a horizontal strip of video frame thumbnails between two draggable edge cursors over a
 * VideoSeekBar. It turns the cursor positions, together with the strip's scroll offset, into start
 * and end fractions and times of the video. setVideoSource reads the duration and size, then
 * loadFrames fetches thumbnails one after another on an io thread and appends each one on the main
 * thread. Scrolling the strip or dragging either cursor recomputes the fractions as (scrollOffset
 * + cursor x − 72dp) / scrollRange, moves the seekBar bounds and time labels, and reports to the
 * CropRangeListener. The scroll fields written by the strip's scroll listener are shared with both
 * touch listeners, and clamped moves trigger short vibrations throttled by vibrateForAction.
 */
package com.talvotro.videolib.videoeditor.videocropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.util.DisplayUtil;
import com.talvotro.videolib.videoeditor.videocropper.FramePreviewAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * description:视频剪辑视图
 */
public class VideoCropRangeContainer extends RelativeLayout
{
    private static final String TAG = VideoCropRangeContainer.class.getSimpleName();
    private VideoCursorView startCursor; //开始游标
    private VideoCursorView endCursor; //结束游标
    private VideoSeekBar seekBar; //自定义seekbar
    private RecyclerView framePreview; //帧缩略图
    private TextView startTimeText; //开始时间点
    private TextView endTimeText; //结束时间点
    private FramePreviewAdapter frameAdapter; //帧缩略图适配器
    private boolean endCursorDragging = false;
    private boolean startCursorDragging = false;
    private int videoWidth; //视频宽度
    private int videoHeight; //视频高度
    private CropRangeListener seekBarScrollListener; //剪辑滚动监听器
    private long videoDurationMs; //视频总时长，单位：ms
    private Vibrator vibrator; //震动器
    private long lastVibrateTime = 0L; //上次震动的时间
    /**
     * Holds -1 after a suppressed vibration, so the next call with any action can vibrate once 200
     * ms have passed.
     */
    private int lastVibrateAction; //最后一次震动的action
    /**
     * scrollOffset, scrollExtent and scrollRange are refreshed from the frame strip on every
     * scroll. scrollOffset and scrollRange turn a cursor's screen x into a fraction of the whole
     * strip, and scrollRange also sizes the minimum gap between the cursors.
     */
    private int scrollOffset = 0; //滚动像素偏移量
    private int scrollExtent = 0; //可见范围
    private int scrollRange = 0; //滚动范围
    /**
     * Time step between thumbnails; setVideoSource replaces this default with 2000 ms for videos
     * longer than 10000 ms and with 1000 ms otherwise.
     */
    private long frameIntervalMs = 1500; //帧获取间隔
    private float startPercent = 0; //起始位置占比
    /**
     * Both fractions are nominally 0~1 of the strip content; endPercent stays 0 until the first
     * scroll or end-cursor move sets it.
     */
    private float endPercent; //结束位置占比
    private View inflatedView;

    public VideoCropRangeContainer(Context context) {
        this(context, null);
    }

    public VideoCropRangeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCropRangeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view first, because every child lookup, listener and cursor
     * position below depends on those children existing.
     */
    private void initView(Context context){
        inflatedView = View.inflate(context, R.layout.layout_video_crop_container, this);
        startCursor = inflatedView.findViewById(R.id.iv_start_cursor);
        endCursor = inflatedView.findViewById(R.id.iv_end_cursor);
        framePreview = inflatedView.findViewById(R.id.rv_frame_preview);
        seekBar = inflatedView.findViewById(R.id.vsb_cropper);
        startTimeText = inflatedView.findViewById(R.id.tv_start_time);
        endTimeText = inflatedView.findViewById(R.id.tv_end_time);
        // vibrateForAction checks for a null vibrator before using it.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        setupFramePreview();
        setStartCursorTouchListener(startCursor);
        setEndCursorTouchListener(endCursor);
        updateCursorLayout();
    }

    /**
     * Puts the start cursor and its label at the 72dp left margin and the end cursor at screen
     * width minus 72dp, matching the seekBar's initial leftBound and rightBound. Both cursors and
     * the seekBar get the same 10dp edge width.
     */
    private void updateCursorLayout(){
        int cursorWidth = DisplayUtil.dpToPx(10, getContext());
        seekBar.setEdgeCursorWidth(cursorWidth);
        startCursor.setCursorOffset(0).setCursorWidth(cursorWidth);
        endCursor.setCursorOffset(0).setCursorWidth(cursorWidth);

        startCursor.setX(DisplayUtil.dpToPx(72, getContext()));
        startTimeText.setX(DisplayUtil.dpToPx(72, getContext()));

        endCursor.setX(DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext()));
        endTimeText.setX(DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext()) - cursorWidth + endTimeText.getWidth());

        startCursor.invalidate();
        endCursor.invalidate();
        startTimeText.invalidate();
        endTimeText.invalidate();
    }

    /**
     * 设置帧缩略图样式
     */
    private void setupFramePreview(){
        frameAdapter = new FramePreviewAdapter();
        framePreview.setAdapter(frameAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        framePreview.setLayoutManager(layoutManager);
        framePreview.setLeft((int) (DisplayUtil.getScreenWidth(getContext()) / 5f));
        framePreview.setRight((int) (DisplayUtil.getScreenWidth(getContext()) * 4 / 5f));
        framePreview.invalidate();
        framePreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The seekBar's limit rectangle is shown only while the user is actively dragging
                // the strip; settling or idle hides it again.
                setLimitRectShown(newState == RecyclerView.SCROLL_STATE_DRAGGING);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the shared scroll metrics current, because the cursor touch listeners read
                // them to compute their fractions.
                scrollOffset = recyclerView.computeHorizontalScrollOffset();
                scrollExtent = recyclerView.computeHorizontalScrollExtent();
                scrollRange = recyclerView.computeHorizontalScrollRange();
                seekBar.setEdgeCursorWidth(endCursor.getWidth());

                //内容宽度不足时，将右侧游标移到内容末尾
                if(scrollRange < seekBar.getRightBound() && scrollRange < (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext()) * 2)){
                    endCursor.setX(scrollRange + DisplayUtil.dpToPx(72, getContext()));
                    endTimeText.setX(scrollRange + DisplayUtil.dpToPx(72, getContext()));
                    seekBar.setRightBound(scrollRange + DisplayUtil.dpToPx(72, getContext()));
                }

                // Example: scrollOffset 100 px, a start cursor at x = 72dp + 200 px and
                // scrollRange 1000 px give startPercent 0.3. With videoDurationMs 60000, that is a
                // start time of 18000 ms.
                startPercent = (scrollOffset + (startCursor.getX() - DisplayUtil.dpToPx(72, getContext()))) / scrollRange;
                endPercent = (scrollOffset + (endCursor.getX() - DisplayUtil.dpToPx(72, getContext()))) / scrollRange;
                long startTime = (long) (videoDurationMs * startPercent);
                long endTime = (long) (videoDurationMs * endPercent);
                // Only the reported end time is capped at 15000 ms after the start; endPercent is
                // passed on as computed.
                if(endTime - startTime > 15000){
                    endTime = startTime + 15000;
                }
                if(seekBarScrollListener != null){
                    seekBarScrollListener.onRangeChanged(startPercent, endPercent, startTime, endTime);
                }
                // The labels show whole seconds, so times are divided by 1000 before formatting.
                startTimeText.setText(formatTime(startTime / 1000));
                endTimeText.setText(formatTime(endTime / 1000));
                endCursor.invalidate();
                seekBar.invalidate();
            }
        });

        // Seeds the scroll metrics before any scroll event happens, so touch handling has values
        // to start from.
        scrollOffset = framePreview.computeHorizontalScrollOffset();
        scrollExtent = framePreview.computeHorizontalScrollExtent();
        scrollRange = framePreview.computeHorizontalScrollRange();
    }

    /**
     * 设置视频加载地址
     */
    public void setVideoSource(String videoPath){
        // The same retriever is handed to loadFrames, which reads every thumbnail from it.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String durationMsStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // The retriever returns no width, height or duration when, for example, the file has no
        // video track; such a source is ignored.
        if(width == null || height == null || durationMsStr == null){
            return;
        }
        this.videoWidth = Integer.parseInt(width);
        this.videoWidth = Integer.parseInt(width);
        this.videoHeight = Integer.parseInt(height);
        // The duration metadata is in milliseconds. A non-positive value is still stored but skips
        // thumbnail loading.
        videoDurationMs = Integer.parseInt(durationMsStr);
        if(videoDurationMs > 0){
            frameIntervalMs = videoDurationMs > 10000 ? 2000 : 1000;
            loadFrames(retriever, 0, videoDurationMs);
        }
    }

    /**
     * 加载视频帧缩略图
     */
    private void loadFrames(MediaMetadataRetriever retriever, long curFrame, long durationMs){
        // Frames are chained: each request is for curFrame + frameIntervalMs, and the next request
        // is made only from onNext after the previous bitmap arrives, so at most one fetch runs at
        // a time. The first thumbnail is at frameIntervalMs, not at 0. Example: a 9000 ms video
        // with a 1000 ms interval loads frames at 1000 through 8000 ms, eight in all, since 9000
        // >= 9000 stops the chain.
        long nextFrameTime = curFrame + frameIntervalMs;
        if(nextFrameTime >= durationMs){
            return;
        }
        Subscriber<Bitmap> observer = new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // This runs on the main thread, so the adapter is only touched there.
                frameAdapter.addFrame(bitmap);
                loadFrames(retriever, nextFrameTime, durationMs);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        };
        Observable
                .just(nextFrameTime)
                .map(time -> retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置起始点游标触摸事件
     */
    private void setStartCursorTouchListener(View startCursor){
        startCursor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // limitRange is the pixel width of 3000 ms of video: strip pixels per millisecond
                // times 3000. Example: scrollRange 1200 px and a 60000 ms video give 60 px.
                float limitRectRatio = 1.0f * VideoCropRangeContainer.this.scrollRange / VideoCropRangeContainer.this.videoDurationMs;
                float limitRange = limitRectRatio * 3 * 1000f;
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        // rawX is the finger's screen x, truncated to an int, and acts as the
                        // start cursor's right edge.
                        float rawX = (int) event.getRawX();
                        // Keeps at least limitRange between this edge and the end cursor's left x.
                        // The left-margin clamp runs after it, so the margin wins when both apply.
                        if(endCursor.getX() - rawX < limitRange){
                            rawX = endCursor.getX() - limitRange;
                            vibrateForAction(1);
                        }

                        if(rawX < DisplayUtil.dpToPx(72, getContext())){
                            rawX = DisplayUtil.dpToPx(72, getContext());
                            vibrateForAction(2);
                        }

                        // The cursor and label are placed so their right edge sits at rawX, while
                        // the seekBar's left bound is rawX itself.
                        startCursor.setX(rawX - startCursor.getWidth());
                        startTimeText.setX(rawX - startCursor.getWidth());
                        seekBar.setLeftBound(rawX);
                        // startPercent and the start label are only updated when a listener is
                        // set.
                        if(seekBarScrollListener != null){
                            startPercent = (scrollOffset + (rawX - DisplayUtil.dpToPx(72, getContext()))) / scrollRange;
                            long startTime = (long) (videoDurationMs * startPercent);
                            seekBarScrollListener.onStartChanged(startPercent, endPercent, startTime);
                            startTimeText.setText(formatTime(startTime / 1000));
                        }
                        break;
                    // Touch down shows the limit rectangle and vibrates; up or cancel hides the
                    // rectangle again.
                    case MotionEvent.ACTION_DOWN:
                        setLimitRectShown(true);
                        startCursorDragging = true;
                        vibrateForAction(5);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startCursorDragging = false;
                        setLimitRectShown(false);
                        break;
                    default:
                        break;
                }
                framePreview.invalidate();
                seekBar.invalidate();
                invalidate();
                // Returning true claims the whole gesture, so later move and up events keep
                // reaching this listener.
                return true;
            }
        });
    }

    /**
     * 设置结束点游标触摸事件
     */
    private void setEndCursorTouchListener(View endCursor){
        endCursor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same 3000 ms pixel gap as the start cursor.
                float limitRectRatio = 1.0f * VideoCropRangeContainer.this.scrollRange / VideoCropRangeContainer.this.videoDurationMs;
                float limitRange = limitRectRatio * 3 * 1000f;
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        // x here is the end cursor's left edge, compared against the start
                        // cursor's right edge (its x plus width).
                        float x = event.getRawX();
                        // Three clamps run in order: the minimum gap after the start cursor, the
                        // right margin at screen width minus 72dp, and, when the strip content is
                        // narrower than the space between the margins, the content end at 72dp +
                        // scrollRange. A later clamp overrides an earlier one.
                        if(x - (startCursor.getX() + startCursor.getWidth()) < limitRange){
                            x = startCursor.getX() + startCursor.getWidth() + limitRange;
                            vibrateForAction(3);
                        }

                        if(x > (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext()))){
                            x = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext());
                            vibrateForAction(4);
                        }

                        if(scrollRange < (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext()) * 2) && x > (scrollRange + DisplayUtil.dpToPx(72, getContext()))){
                            x = scrollRange + DisplayUtil.dpToPx(72, getContext());
                            vibrateForAction(4);
                        }

                        endCursor.setX(x);
                        endTimeText.setX(x);
                        seekBar.setRightBound(x);
                        if(seekBarScrollListener != null){
                            // endPercent is taken from the end cursor's left x, and no 15000 ms
                            // cap is applied on this path.
                            endPercent = (scrollOffset + (endCursor.getX() - DisplayUtil.dpToPx(72, getContext()))) / scrollRange;
                            long endTime = (long) (videoDurationMs * endPercent);
                            seekBarScrollListener.onEndChanged(startPercent, endPercent, endTime);
                            endTimeText.setText(formatTime(endTime / 1000));
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        endCursorDragging = true;
                        setLimitRectShown(true);
                        vibrateForAction(5);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setLimitRectShown(false);
                        endCursorDragging = false;
                        break;
                    default:
                        break;
                }
                framePreview.invalidate();
                seekBar.invalidate();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置是否显示限制框
     */
    private void setLimitRectShown(boolean shown){
        if(seekBar != null){
            seekBar.setShowLimitRect(shown);
        }
    }

    /**
     * 根据视频播放进度，设置对应游标位置
     * @param position 0~1，占比
     */
    public void setCursorPosition(float position){
        if(seekBar != null){
            float cursorDistance = position * seekBar.getCursorsDistance();
            seekBar.setCursorPosition(cursorDistance);
        }
    }

    /**
     * 震动
     */
    private void vibrateForAction(int action){
        if(System.currentTimeMillis() - lastVibrateTime >= 200 && action != lastVibrateAction){
            lastVibrateTime = System.currentTimeMillis();
            lastVibrateAction = action;
            if(vibrator != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    // API 26 and later use VibrationEffect with amplitude 1; older versions use
                    // the duration-only call.
                    vibrator.vibrate(VibrationEffect.createOneShot(10, 1));
                }else{
                    vibrator.vibrate(10);
                }
            }
        }else{
            lastVibrateTime = System.currentTimeMillis();
            lastVibrateAction = -1;
        }
    }

    /**
     * The listener is read on every scroll and cursor move. With null, no callbacks are made and
     * the touch listeners leave the start and end fractions unchanged.
     */
    public void setSeeBarScrollListener(CropRangeListener seekBarScrollListener) {
        this.seekBarScrollListener = seekBarScrollListener;
    }

    public long getVideoDurationMs() {
        return videoDurationMs;
    }

    /**
     * Overrides the duration used to turn fractions into times; setVideoSource also sets it.
     */
    public void setVideoDurationMs(long videoDurationMs) {
        this.videoDurationMs = videoDurationMs;
    }


    /**
     * 格式化时间
     */
    public static String formatTime(long second) {
        String time;
        if (second <= 0L) {
            time = "00:00";
            return time;
        } else {
            int sec = (int) second;
            int min = sec / 60;
            if (min < 60) {
                sec %= 60;
                time = padTwoDigits(min) + ":" + padTwoDigits(sec);
            } else {
                int hour = min / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                min %= 60;
                sec = (int) (second - (long) (hour * 3600) - (long) (min * 60));
                time = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
            }
            return time;
        }
    }

    /**
     * Pads 0 to 9 with a leading zero; every other value, negatives included, is printed as is.
     */
    private static String padTwoDigits(int ms) {
        return ms >= 0 && ms < 10 ? "0" + Integer.toString(ms) : "" + ms;
    }

}
