// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib, native engine not served by any
// registry and not run here). No GL context and no Lua game: once the view is laid out it hands its
// renderer the surface callbacks (created, then changed with the view's size), so the host's
// loading cover comes off; frames are never drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    private GLSurfaceView.Renderer renderer;
    private boolean surfaceCreated;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setCocos2dxRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer == null) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            // Runs on the UI thread with null GL objects; a GLSurfaceView calls these on its GL
            // thread.
            renderer.onSurfaceCreated(null, null);
        }
        renderer.onSurfaceChanged(null, w, h);
    }
}
