/*
 * A RelativeLayout that switches between a loading area and an end-state container with an image,
 * a description and a clickable text. showLoading and showEndState toggle the two areas.
 * showError, showCustom and showCustomText each record a mode, then fill in the image, description
 * and click text. A click on the text reports to the LoadingV2Listener with a code chosen from
 * that mode. The view method hands control to the host's content and then hides this view.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

public class WeloveLoadingViewV2 extends RelativeLayout {


    protected View rootView;
    protected LoadingV2Listener listener;

    RelativeLayout loadingView, endContainer, loadingLayout;

    LottieAnimationView lottieLoading;

    ImageView loadingImage;

    TextView loadingDesc, clickText;

    /**
     * Mode codes checked in onRetryClick. MODE_DEFAULT is the starting value, and a click in that
     * mode triggers no callback.
     */
    public static int MODE_DEFAULT = 100;
    public static int MODE_FAILED = 101;
    public static int MODE_NO_NET = 102;
    public static int MODE_CUSTOM = 103;

    private int mode = MODE_DEFAULT;

    public WeloveLoadingViewV2(Context context) {
        super(context);
        initViews(context);
    }

    public WeloveLoadingViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeloveLoadingViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        // The layout is inflated against this view with attachToRoot false, so the XML root keeps
        // its own layout params when addView attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.loading_v2_layout, this, false);
        addView(rootView);
        loadingView = findViewById(R.id.rl_loading_view);
        loadingImage = findViewById(R.id.iv_loading_image);
        loadingDesc = findViewById(R.id.tv_loading_des);
        clickText = findViewById(R.id.tv_click);
        endContainer = findViewById(R.id.rl_loading_end);
        lottieLoading = findViewById(R.id.lv_loading);
        loadingLayout = findViewById(R.id.rl_loading);

    }

    private void setLoadingImage(int resId) {
        if (loadingImage != null) {
            loadingImage.setImageResource(resId);
        }
    }

    private void setLoadingDesc(int resId) {
        setLoadingDesc(ResourceUtil.getStr(resId));
    }

    private void setLoadingDesc(String resId) {
        if (loadingDesc != null) {
            // An empty string hides the description instead of setting it. Non-empty text does not
            // make it visible again; only showError sets it back to VISIBLE.
            if(!resId.isEmpty()) {
                loadingDesc.setText(resId);
            } else {
                loadingDesc.setVisibility(GONE);
            }
        }
    }

    private void setClickText(int resId) {
        setClickText(ResourceUtil.getStr(resId));
    }

    /**
     * A null string throws at isEmpty. The listener is attached again on every call, and an empty
     * text hides the view until a later call sets non-empty text.
     */
    private void setClickText(String resId) {
        if (clickText != null) {
            clickText.setText(resId);
        }
        if(resId.isEmpty()) {
            clickText.setVisibility(GONE);
        } else {
            clickText.setVisibility(VISIBLE);
        }
        clickText.setOnClickListener(view -> {
            onRetryClick(view);
        });
    }

    private void onRetryClick(View view) {
        if (listener != null) {
            // 110: reload after failure, 111: custom action
            if(mode == MODE_FAILED || mode == MODE_NO_NET) {
                listener.onClickReload(110);
            } else if (mode == MODE_CUSTOM) {
                listener.onClickReload(111);
            }
        }
    }
    public interface LoadingV2Listener {
        void onClickReload(int type);
        void showContent();
    }

    public void setListener(LoadingV2Listener listener) {
        this.listener = listener;
    }

    /**
     * Works like hideLoading in the first loading view, but with no timer to stop. The view stays
     * GONE until the host makes it visible.
     */
    public void view() {
        if(listener != null) {
            listener.showContent();
        }
        setVisibility(GONE);
    }

    private void showEndState() {
        // loadingLayout and endContainer are toggled together here and in showLoading, so only one
        // of them shows after either call.
        loadingLayout.setVisibility(GONE);
        endContainer.setVisibility(VISIBLE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        endContainer.setVisibility(GONE);
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public void showError(boolean isNoNetWork, int textRes, String customText) {
        showEndState();
        if (loadingDesc != null) {
            loadingDesc.setVisibility(VISIBLE);
            if (isNoNetWork) {
                setMode(MODE_NO_NET);
                setLoadingImage(R.drawable.loading_no_net);
                setLoadingDesc(R.string.common_loading_failed_network);
                // The no-network branch ignores textRes and customText and uses fixed strings; a
                // click then reports code 110.
                setClickText(R.string.common_loading_reload);
            } else {
                setMode(MODE_FAILED);
                setLoadingImage(R.drawable.loading_failed);
                setLoadingDesc(textRes);
                // An empty customText hides the click text, which leaves no retry action in the
                // failed state.
                setClickText(customText);
            }
        }
    }

    public void showCustom(int loadingImge, int STRDesc, int clickRes) {
        showEndState();
        // Custom mode makes a click on the text report code 111.
        setMode(MODE_CUSTOM);
        setLoadingImage(loadingImge);
        setLoadingDesc(STRDesc);
        setClickText(clickRes);

    }

    /**
     * Text variant of showCustom; an empty description or click text hides that view.
     */
    public void showCustomText(int loadingImge, String STRDesc, String clickText) {
        showEndState();
        setMode(MODE_CUSTOM);
        setLoadingImage(loadingImge);
        setLoadingDesc(STRDesc);
        setClickText(clickText);
    }



}
