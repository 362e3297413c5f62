/*
 * Vertical status panel that shows either a static image or a Lottie loading animation above a
 * message. setStatus picks the image and the message, chooses which of the two is visible, makes
 * the panel a retry button only in the failed state, and hides the whole panel once loading has
 * succeeded.
 */
package com.talvotro.welove.component.loading.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.billy.android.loading.Gloading;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.NetworkUtil;

public class LoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final ImageView statusImage;
    private final TextView messageText;
    private final LottieAnimationView loadingAnim;
    private final Runnable retryAction;

    /**
     * retryAction may be null; taps in the failed state then do nothing.
     */
    public LoadingStatusView(Context context, Runnable retryAction) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attaching to this layout places the inflated children inside the panel itself.
        LayoutInflater.from(context).inflate(R.layout.global_loading_status_layout, this, true);
        statusImage = (ImageView) findViewById(R.id.image);
        messageText = (TextView) findViewById(R.id.text);
        loadingAnim = (LottieAnimationView) findViewById(R.id.anim_loading);

        this.retryAction = retryAction;
    }

    public void setMsgViewVisibility(boolean visibility){
        messageText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    // status: 1 loading, 2 loaded (hidden), 3 failed (click to retry), 4 empty
    public void setStatus(int status) {
        // These defaults cover the loading state and any status not handled below.
        boolean hide = false;
        int bg = R.drawable.icon_loading;
        int msg = R.string.load_loading;

        // Left null outside the failed state, so setting it below also clears a retry listener
        // left over from an earlier failure.
        View.OnClickListener clickListener = null;
        switch (status) {
            case Gloading.STATUS_EMPTY_DATA:
                statusImage.setVisibility(View.VISIBLE);
                loadingAnim.setVisibility(View.GONE);
                bg = R.drawable.loading_no_data;
                msg = R.string.load_empty;
                break;
            case Gloading.STATUS_LOAD_FAILED:
                hide = false;
                statusImage.setVisibility(View.VISIBLE);
                loadingAnim.setVisibility(View.GONE);
                clickListener = this;
                Boolean isWifi = NetworkUtil.isWifiConnected();
                // A null result counts as connected, so only a definite false shows the no-network
                // image and message.
                if (isWifi == null || isWifi) {
                    bg = R.drawable.loading_failed;
                    msg = R.string.load_failed;
                    break;
                }else{
                    bg = R.drawable.loading_no_net;
                    msg = R.string.load_no_wifi;
                }
                break;
            case Gloading.STATUS_LOAD_SUCCESS:
                // The image and text are still reset below, but the panel itself is hidden.
                hide = true;
                break;
            case Gloading.STATUS_LOADING:
                hide = false;
                statusImage.setVisibility(View.GONE);
                loadingAnim.setVisibility(View.VISIBLE);
                break;
        }

        // Applied in every state, including success, where the panel is hidden anyway.
        statusImage.setImageResource(bg);
        setOnClickListener(clickListener);
        messageText.setText(msg);
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(retryAction != null){
            retryAction.run();
        }
    }
}
