// Replacement for PhotoView (com.github.chrisbanes.photoview, not served by the registry). An ImageView that shows its image fitted in the view, zoomed by pinching or double tapping and
// moved by dragging; a PhotoViewAttacher does the work.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ImageView.ScaleType.MATRIX);
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            // called by ImageView's constructor (and the attacher's), before the attacher is set
            if (scaleType != ScaleType.MATRIX) {
                pendingScaleType = scaleType;
            }
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        attacher.setOnClickListener(listener);
    }

    public void setScale(float scale) {
        attacher.setScale(scale, false);
    }
}
