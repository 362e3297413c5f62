package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvotro.videolib.videoeditor.util.DisplayUtil;

/**
 * A {@link GLSurfaceView} that can be resized to the size of the window.
 */
public class AutoFitGLSurfaceView extends GLSurfaceView {

    public AutoFitGLSurfaceView(Context context) {
        super(context);
    }

    public AutoFitGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the size of this view to the size of the window.
     *
     * @param windowManager window manager
     */
    public void setAspectRatio(WindowManager windowManager) {
        // Ignores the video size entirely, so the surface takes the full window width and height
        // whatever the content ratio.
        int windowWidth = DisplayUtil.getScreenWidth(windowManager);
        int windowHeight = DisplayUtil.getScreenHeight(windowManager);

        // Needs layout params from a parent; calling this before the view is added to a layout
        // would dereference null.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = windowWidth;
        params.height = windowHeight;
        this.setLayoutParams(params);
        requestLayout();
    }

}
