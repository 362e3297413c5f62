// Replacement for the HighLight guide library (zhy.com.highlight, not served by the registry). A guide over the activity's content: a dark mask with a hole cut around each target view, and
// each target's decor layout placed by its position callback. A click on the guide goes to the click
// callback and then removes it when autoRemove is on; with enableNext the highlights are shown one at
// a time and a click moves to the next. The layout callback runs once the content is laid out. An activity
// holds one guide: show() while one is there takes it over.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;

public class HighLight {

    /** Where a decor layout goes, as margins in the anchor. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static final class Target {
        final int viewId;
        final int decorLayoutId;
        final HighLightInterface.OnPosCallback posCallback;
        final BaseLightShape shape;

        Target(int viewId, int decorLayoutId, HighLightInterface.OnPosCallback posCallback, BaseLightShape shape) {
            this.viewId = viewId;
            this.decorLayoutId = decorLayoutId;
            this.posCallback = posCallback;
            this.shape = shape;
        }
    }

    private final Context context;
    private final ViewGroup anchor;
    private final List<Target> targets = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private int shownIndex;
    private final int maskColor = 0xCC000000;
    private HighLightInterface.OnClickCallback clickCallback;
    private GuideView guideView;

    public HighLight(Context context) {
        this.context = context;
        this.anchor = ((Activity) context).findViewById(android.R.id.content);
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback layoutCallback) {
        if (anchor.isLaidOut()) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    layoutCallback.onLayouted();
                }
            });
        } else {
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutCallback.onLayouted();
                }
            });
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, HighLightInterface.OnPosCallback posCallback,
                                  BaseLightShape shape) {
        targets.add(new Target(viewId, decorLayoutId, posCallback, shape));
        return this;
    }

    public HighLight show() {
        if (guideView != null) {
            return this;
        }
        // one guide per activity, as the library keeps its view under one id: a guide already shown
        // there (by another HighLight, from an earlier resume) is taken over, not covered by a second
        for (int i = 0; i < anchor.getChildCount(); i++) {
            if (anchor.getChildAt(i) instanceof GuideView) {
                guideView = (GuideView) anchor.getChildAt(i);
                return this;
            }
        }
        guideView = new GuideView(context);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (guideView == null) {
                    return;
                }
                if (next && shownIndex + 1 < targets.size()) {
                    shownIndex++;
                    guideView.showTargets();
                } else if (autoRemove) {
                    remove();
                }
            }
        });
        anchor.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.showTargets();
        return this;
    }

    public HighLight remove() {
        if (guideView != null) {
            anchor.removeView(guideView);
            guideView = null;
        }
        return this;
    }

    private List<Target> shownTargets() {
        if (!next || targets.isEmpty()) {
            return targets;
        }
        return targets.subList(shownIndex, shownIndex + 1);
    }

    /** The bounds of a view in the anchor, or null when the activity has no such view. */
    private RectF boundsInAnchor(int viewId) {
        View view = anchor.findViewById(viewId);
        if (view == null) {
            return null;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        anchor.offsetDescendantRectToMyCoords(view, rect);
        return new RectF(rect);
    }

    /** The mask with its holes, and the decor layouts of the targets shown. */
    private final class GuideView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showTargets() {
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Target target : shownTargets()) {
                RectF bounds = boundsInAnchor(target.viewId);
                if (bounds == null || target.decorLayoutId == 0) {
                    continue;
                }
                View decor = inflater.inflate(target.decorLayoutId, this, false);
                MarginInfo info = new MarginInfo();
                if (target.posCallback != null) {
                    target.posCallback.getPos(anchor.getWidth() - bounds.right, anchor.getHeight() - bounds.bottom,
                            bounds, info);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) info.leftMargin;
                params.topMargin = (int) info.topMargin;
                params.rightMargin = (int) info.rightMargin;
                params.bottomMargin = (int) info.bottomMargin;
                // a margin given from the right or bottom side only anchors the decor to that side
                params.gravity = (info.rightMargin != 0 && info.leftMargin == 0 ? Gravity.END : Gravity.START)
                        | (info.bottomMargin != 0 && info.topMargin == 0 ? Gravity.BOTTOM : Gravity.TOP);
                addView(decor, params);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawColor(maskColor);
            for (Target target : shownTargets()) {
                RectF bounds = boundsInAnchor(target.viewId);
                if (bounds != null && target.shape != null) {
                    target.shape.shape(maskCanvas, clearPaint, bounds);
                }
            }
            canvas.drawBitmap(mask, 0, 0, null);
            mask.recycle();
        }
    }
}
