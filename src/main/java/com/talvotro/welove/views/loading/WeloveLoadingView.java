/*
 * A RelativeLayout that inflates a shared loading and reload layout and switches it among loading,
 * error and empty states. showLoading hides both buttons and starts a one-minute CountDownTimer
 * that cycles through three loading texts, one per second. Each other state method, and
 * hideLoading, cancels that timer first through stopTimer. Clicks on the reload and publish
 * buttons go to a LoadingViewListener set by the host, as does hideLoading's request to reveal the
 * real content. The setters check their view for null.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;

public class WeloveLoadingView extends RelativeLayout {

    protected View loadingRoot;
    protected LoadingViewListener listener;
    protected ImageView loadingImage;
    protected TextView loadingDesc;
    protected RelativeLayout reloadBtn;
    protected TextView reloadBtnText;
    protected RelativeLayout publishBtn;
    protected TextView publishBtnText;

    private CountDownTimer countDownTimer;
    private boolean pending = false;

    public WeloveLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public WeloveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeloveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        // The layout is inflated with a null parent and then added. Its root therefore gets
        // default layout params from this RelativeLayout instead of the ones in its XML.
        loadingRoot = inflate(context, R.layout.common_loading_reload_layout, null);
        addView(loadingRoot);

        loadingImage = (ImageView) loadingRoot.findViewById(R.id.loading_image);
        loadingDesc = (TextView) loadingRoot.findViewById(R.id.loading_des);

        reloadBtn = (RelativeLayout) loadingRoot.findViewById(R.id.reload_btn);
        reloadBtnText = (TextView) loadingRoot.findViewById(R.id.reload_btn_text);
        // Clicks are forwarded only when a listener is set, so clicks before setListener are
        // dropped.
        reloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickReload();
                }
            }
        });

        publishBtn = (RelativeLayout) loadingRoot.findViewById(R.id.publish_btn);
        publishBtnText = (TextView) loadingRoot.findViewById(R.id.publish_btn_text);
        publishBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickPublish();
                }

            }
        });
    }

    public void setLoadingImage(int resId) {
        if (loadingImage != null) {
            loadingImage.setImageResource(resId);
        }
    }

    public void setLoadingDesc(int resId) {
        if (loadingDesc != null) {
            loadingDesc.setText(resId);
        }
    }

    public void setLoadingDesc(String resId) {
        if (loadingDesc != null) {
            loadingDesc.setText(resId);
        }
    }

    public void setReloadBtnText(int resId) {
        if (reloadBtnText != null) {
            reloadBtnText.setText(resId);
        }
    }

    public void setReloadBtnText(String resId) {
        if (reloadBtnText != null) {
            reloadBtnText.setText(resId);
        }
    }

    public void setReloadBtnVisibility(int visibility) {
        if (reloadBtn != null) {
            reloadBtn.setVisibility(visibility);
        }
    }

    public void setPublishBtnText(int resId) {
        if (publishBtnText != null) {
            publishBtnText.setText(resId);
        }
    }

    public void setPublishBtnText(String resId) {
        if (publishBtnText != null) {
            publishBtnText.setText(resId);
        }
    }

    public void setPublishBtnVisibility(int visibility) {
        if (publishBtn != null) {
            publishBtn.setVisibility(visibility);
        }
    }

    public void setListener(LoadingViewListener listener) {
        this.listener = listener;
    }

    /**
     * 夜间模式: dark background and light text; day mode gives back the plain look.
     */
    public void setNightMode(boolean nightMode) {
        // Night mode paints an opaque dark grey. Day mode sets a fully transparent colour, so
        // whatever lies behind the view shows through.
        loadingRoot.setBackgroundColor(nightMode ? 0xFF1E1E1E : 0x00000000);
        if (loadingDesc != null) {
            loadingDesc.setTextColor(getResources().getColor(nightMode ? R.color.color_b8b9be : R.color.color_303032));
        }
    }

    /**
     * 加载中
     */
    public void showLoading() {

        // Stopping first means that calling this while already loading restarts the text cycle
        // from the first message with a fresh timer.
        stopTimer();
        setReloadBtnVisibility(GONE);
        setPublishBtnVisibility(GONE);
        if (loadingDesc != null) {
            loadingDesc.setText(R.string.life_loading_network_loading2);
            loadingDesc.setVisibility(VISIBLE);
        }

        setLoadingImage(R.drawable.life_fragment_loading_reloading);

        // stopTimer has just set the timer to null, so this is true on every call and each
        // showLoading builds a new timer.
        if (countDownTimer == null) {
            // 60000 ms with a 1000 ms interval gives about 60 ticks, after which the text stops
            // changing because onFinish does nothing.
            countDownTimer = new CountDownTimer(60000, 1000) {
                private int[] loadingTexts = new int[] {
                        R.string.life_loading_network_loading0,
                        R.string.life_loading_network_loading1,
                        R.string.life_loading_network_loading2
                };

                private int tickCount = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // tickCount % 3 walks through loading0, loading1 and loading2 and repeats. For
                    // example, tick 0 shows loading0 and tick 4 shows loading1.
                    loadingDesc.setText(loadingTexts[tickCount % 3]);
                    tickCount++;
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    public void hideLoading() {
        stopTimer();
        // The listener is told to show content before this view hides itself. With no listener the
        // view only hides.
        if(listener != null) {

            //显示内容布局
            listener.showContent();
        }
        // No method in this class sets the view back to VISIBLE, so a host that calls hideLoading
        // must make the view visible again before reusing it.
        setVisibility(GONE);
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 显示加载失败
     * @param isNoNetwork
     * @param stringRes
     */
    public void showError(boolean isNoNetwork, int stringRes) {
        stopTimer();
        setPublishBtnVisibility(GONE);
        setLoadingImage(R.drawable.life_fragment_loading_reloading_faild);
        if (loadingDesc != null) {
            loadingDesc.setVisibility(VISIBLE);
            // When isNoNetwork is true, stringRes is ignored and the fixed network message is
            // shown instead.
            if(isNoNetwork) {
                loadingDesc.setText(R.string.common_loading_failed_network);
            } else {
                loadingDesc.setText(stringRes);
            }
        }
        // In the error state only the reload button is shown; publish was hidden above.
        setReloadBtnVisibility(VISIBLE);
    }

    /**
     * 显示加载为空
     * @param isNoNetwork
     * @param visibility
     * @param text
     */
    public void showEmpty(boolean isNoNetwork, int visibility, String text) {
        stopTimer();
        setReloadBtnVisibility(GONE);
        setLoadingImage(R.drawable.life_blank_pic);

        if (loadingDesc != null) {
            loadingDesc.setVisibility(VISIBLE);
            if(isNoNetwork) {
                // The description comes from one of two fixed strings chosen by network state; the
                // caller supplies no description text here.
                loadingDesc.setText(R.string.common_loading_empty_2);
            } else {
                loadingDesc.setText(R.string.common_loading_empty_1);
            }
        }

        // A null text keeps the publish button's current label, while the visibility argument is
        // applied in either case.
        if(text != null) {
            setPublishBtnText(text);
        }

        setPublishBtnVisibility(visibility);

    }

    /**
     * Same as showEmpty, except the description is supplied by the caller and shown as given
     * whatever the network state.
     */
    public void showCustomEmpty(String description, int visibility, String text) {
        stopTimer();
        setReloadBtnVisibility(GONE);
        setLoadingImage(R.drawable.life_blank_pic);

        if (loadingDesc != null) {
            loadingDesc.setVisibility(VISIBLE);
            loadingDesc.setText(description);
        }

        if(text != null) {
            setPublishBtnText(text);
        }

        setPublishBtnVisibility(visibility);

    }

    /**
     * Implemented by the host. onClickReload and onClickPublish come from the two buttons, and
     * showContent comes from hideLoading.
     */
    public interface LoadingViewListener {

        void onClickReload();

        void onClickPublish();

        void showContent();
    }
}
