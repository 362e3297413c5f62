/*
 * Displays one page of emoticons as a grid and shows an enlarged preview in a popup while the user
 * long-presses and then drags across cells. A long press records the window position of every
 * visible cell and opens the first popup. While the static showPopup flag is set, touch moves are
 * hit-tested against the recorded cells and the popup is moved to the cell under the finger. The
 * grid's view id is reused to hold the index of the cell last previewed. Lifting the finger
 * dismisses the popup and clears the flag.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每一页表情（Grid view）
 */
public class EmoticonPageView extends RelativeLayout implements OnTouchListener, OnItemLongClickListener {
    private static final String TAG = EmoticonPageView.class.getSimpleName();

    private GridView mGvEmotion;

    private EmoticonClickListener emoticonClickListener;

    /**
     * Window coordinates of the grid, filled on long press, used to turn touch coordinates
     * relative to the grid into window coordinates.
     */
    private int[] gvLocation = new int[2];
    private View contentView;
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Raw list indexed by grid position, read by showPopupLayout and chooseReportCustom; it must
     * be set before either runs.
     */
    private List emotions;

    /**
     * One map per visible cell, with its window x and y stored as strings under "x" and "y",
     * rebuilt on each long press.
     */
    private ArrayList<HashMap<String,String>> listDynamicFace = new ArrayList<>();

    /**
     * Static, so the flag is shared by every page instance; it is set on long press and cleared on
     * touch up.
     */
    public static boolean showPopup;

    public EmoticonPageView(Context context) {
        this(context, null);
    }

    public EmoticonPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mGvEmotion = (GridView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.input_bar_item_emoticonpage, this).findViewById(R.id.gv_emotion);
        // Turning off splitting keeps a second finger from sending touches to another cell during
        // the long-press drag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mGvEmotion.setMotionEventSplittingEnabled(false);
        }
        mGvEmotion.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGvEmotion.setCacheColorHint(Color.TRANSPARENT);
        mGvEmotion.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGvEmotion.setVerticalScrollBarEnabled(false);

        // Both listeners work as a pair: the long press records the cell layout and the touch
        // listener then follows the drag.
        mGvEmotion.setOnItemLongClickListener(this);
        mGvEmotion.setOnTouchListener(this);
    }

    public GridView getEmoticonsGridView() {
        return mGvEmotion;
    }

    public void setList(List emotions){
       this.emotions = emotions;
    }

    public void setListener(EmoticonClickListener listener) {
        this.emoticonClickListener = listener;
    }

    public void setNumColumns(int numColumns) {
        mGvEmotion.setNumColumns(numColumns);
    }

    public void setGridViewVerticalSpacing(int size) {
        mGvEmotion.setVerticalSpacing(size);
    }

    public void setGridViewHorizontalSpacing(int size) {
        mGvEmotion.setHorizontalSpacing(size);
    }

    @Override public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: grid at window y 800 and touch y 50 gives rawY 850, which is then
                // compared with the stored cell corners.
                float rawX = gvLocation[0] + event.getX();
                float rawY = gvLocation[1] + event.getY();
                for (int i = 0; i < listDynamicFace.size(); i++) {
                    HashMap<String, String> point = listDynamicFace.get(i);
                    int x1 = Integer.parseInt(point.get("x"));
                    int y1 = Integer.parseInt(point.get("y"));
                    // Each hit box is a 70dp square from the cell's top-left corner; at density 2,
                    // a cell at x 20 covers rawX 20 to 160.
                    int x2 = x1 + DensityUtil.dip2px(70);
                    int y2 = y1 + DensityUtil.dip2px(70);
                    if (rawX >= x1 && rawX <= x2 &&
                            rawY >= y1 && rawY <= y2) {
                        // The grid's id holds the last previewed index, so staying inside the same
                        // cell does not rebuild the popup.
                        if (i == v.getId()) {
                            //重复触发区域
                            return false;
                        }
                        v.setId(i);
                        // Here i is the index among the recorded visible cells, and it is passed
                        // on as the emotions position.
                        showPopupLayout(v, i, x1, y1);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showPopup = false;
                break;
            default:
                break;
        }
        // While a preview is active, returning true consumes the move so the grid does not scroll
        // or click.
        return showPopup;
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showPopup = true;

        // Taken again on every long press, so the grid's current window position is used for
        // hit-testing.
        mGvEmotion.getLocationInWindow(gvLocation);

        listDynamicFace.clear();
        int start = parent.getFirstVisiblePosition();
        int end = parent.getLastVisiblePosition();
        // The loop covers only the visible children; getChildAt indexes are relative to the first
        // visible position.
        for (int i = 0; i <= end - start; i++) {
            HashMap<String, String> map = new HashMap<>();
            View currGv = parent.getChildAt(i);

            int[] location = new int[2];
            if (currGv == null) {
                continue;
            }
            currGv.getLocationInWindow(location);
            //判断i是否为选中项
            if (currGv == view) {
                // Stores the pressed cell's index so a following move inside it is treated as a
                // repeat.
                mGvEmotion.setId(i);
            }
            map.put("x", location[0] + "");
            map.put("y", location[1] + "");
            listDynamicFace.add(map);
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // The popup for the pressed cell is placed from that cell's own window corner.
        showPopupLayout(view, position, location[0], location[1]);

        return true;
    }

    /**
     * 显示自定义表情大图
     *
     * @param view: 锚点
     * @param xpox: 开始显示的位置
     * @param ypox: 开始显示的位置
     */
    private void showPopupLayout(View view, int position, int xpox, int ypox) {
        // Returns quietly when no list is set or the position lies past its end, for example
        // position 5 in a list of 5.
        if (emotions == null || emotions.size()-1 < position){
            return;
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.emotion_detail_popuplayout,null);
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.emotion_popup_progressbar);
        ImageView popupImageView = (ImageView) contentView.findViewById(R.id.emotion_pop_bg);
        // The arrow image and horizontal shift depend on the cell's x. At density 2, x 40 is below
        // 60, so the left image is used, offsetX is -20, and the popup opens at x 60.
        int offsetX = 0;
        if (xpox < DensityUtil.dip2px(30)){
            popupImageView.setImageResource(R.drawable.emotion_popup_left);
            offsetX = -DensityUtil.dip2px(10);
        }
        if (xpox > DensityUtil.dip2px(250)){
            popupImageView.setImageResource(R.drawable.emotion_popup_right);
            offsetX = DensityUtil.dip2px(45);
        }
        // The middle image covers 30dp to 250dp inclusive, so each x matches exactly one of the
        // three cases.
        if (xpox >= DensityUtil.dip2px(30) && xpox <= DensityUtil.dip2px(250)){
            popupImageView.setImageResource(R.drawable.emotion_popup_middle);
            offsetX = DensityUtil.dip2px(18);
        }


        // The popup opens only during a long press; after touch up the flag is false and nothing
        // is shown.
        if (showPopup){
            Object object = emotions.get(position);
            // Any open popup is closed first, so at most one preview is on screen as the finger
            // moves.
            if (popupWindow != null){
                popupWindow.dismiss();
            }
            if (object instanceof EmoticonEntity){

                List<String> urlList = new ArrayList<>();
                EmoticonEntity emoticonEntity = (EmoticonEntity) object;
                String frame = emoticonEntity.getFrameUrl();
                if (!TextUtils.isEmpty(frame)){
                    urlList.add(frame);
                }
                String frame2 = emoticonEntity.getFrameUrl2();
                if (!TextUtils.isEmpty(frame2)){
                    urlList.add(frame2);
                }
                // The first URL must be non-null. If it is empty but the second is set, the list
                // holds only the second URL and that one is shown.
                if (frame != null && !urlList.isEmpty()){
                    popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, true);
                    ImageView imageView = (ImageView) contentView.findViewById(R.id.emotion_demo_pop_image);

                    showPopupDetail(imageView, urlList,progressBar);

                    // The popup is placed 122dp above the cell's top corner and shifted left by
                    // offsetX.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xpox-offsetX, ypox-DensityUtil.dip2px(122));

                    // Clearing the field on dismiss lets the null checks elsewhere tell whether a
                    // popup is still open.
                    popupWindow.setOnDismissListener(() -> popupWindow = null);
                }
            }
        }
    }

    private void showPopupDetail(final ImageView imageView, List<String> frames, final ProgressBar progressBar) {
        // Only the first URL in the list is loaded; Glide shows the placeholder color while
        // loading and the failure image on error.
        String urlString = frames.get(0);

        Glide.with(getContext()).load(urlString).placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.drawable.emotion_loading_failed).into(imageView);
        // The progress bar is hidden right after the load starts, not when it finishes.
        progressBar.setVisibility(GONE);
    }

    /**
     * 把多帧图片合成为GIF
     */
    public byte[] generateGIF(List<Bitmap> frames) {
        // Each frame is written in list order to an in-memory stream, and the bytes are returned
        // after finish.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(baos);
        for (Bitmap frame : frames) {
            encoder.addFrame(frame);
        }
        encoder.setTransparent(0xFF000000);
        encoder.setDelay(200);
        encoder.setRepeat(0);
        encoder.finish();

        return baos.toByteArray();
    }

    /**
     * 选择是触发默认表情还是自定义Emotion（普、皮）
     */
    public int chooseReportCustom(int position) {
        // 有图标地址就上报自定义表情，否则上报默认表情
        int reportAction = Constants.EMOTICON_CLICK_REPORT;
        // Needs emotions set, a position within range, and an EmoticonEntity at that position,
        // because the entry is cast directly.
        Object entry = emotions.get(position);
        if (((EmoticonEntity) entry).getIconUri() != null) {
            reportAction = Constants.EMOTICON_CLICK_CUSTOM_EMOITON;
        }
      return reportAction;
    }



}
