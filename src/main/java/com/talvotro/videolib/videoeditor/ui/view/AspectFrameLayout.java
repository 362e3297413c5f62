/*
 * Sizes this FrameLayout through its layout params so the video's height equals the window height,
 * with the width scaled by the same factor to keep the video's aspect ratio.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvotro.videolib.videoeditor.util.DisplayUtil;

/**
 * FrameLayout that resizes itself so that the video fills the window height while keeping the
 * video's aspect ratio.
 */
public class AspectFrameLayout extends FrameLayout {

    private static final String TAG = AspectFrameLayout.class.getSimpleName() + "-AFL";
    private double aspectRatio = -1;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateAspectRatio(int videoWidth, int videoHeight, WindowManager windowManager) {
        int windowWidth = DisplayUtil.getScreenWidth(windowManager);
        int windowHeight = DisplayUtil.getScreenHeight(windowManager);

        // One factor for both axes keeps the ratio: a 1280x720 video in a 1440-high window gives
        // 2.0, so the params become 2560x1440. A videoHeight of zero makes the factor infinite.
        float h_scale = windowHeight * 1.0f / videoHeight;

        // The layout params exist only once the view has them, for example after it is added to a
        // parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (videoWidth * h_scale);
        params.height = (int) (videoHeight * h_scale);
        this.setLayoutParams(params);
        requestLayout();
    }
}
