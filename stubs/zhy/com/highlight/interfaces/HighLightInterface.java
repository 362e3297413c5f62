// Replacement for the HighLight guide library (zhy.com.highlight, not served by the registry). The callbacks of a guide.
package zhy.com.highlight.interfaces;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public interface HighLightInterface {

    /** The guide was clicked. */
    interface OnClickCallback {
        void onClick();
    }

    /** The anchor was laid out: its views can now be highlighted. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /**
     * Places a highlight's decor layout: rightMargin and bottomMargin are the target's distances from
     * the anchor's right and bottom, rectF the target's bounds in the anchor; fill marginInfo.
     */
    interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
    }
}
