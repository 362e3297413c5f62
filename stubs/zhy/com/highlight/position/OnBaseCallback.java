// Replacement for the HighLight guide library (zhy.com.highlight, not served by the registry). A position callback with an offset the subclass adds to the place it computes.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;

public abstract class OnBaseCallback implements HighLightInterface.OnPosCallback {

    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        getPosition(rightMargin, bottomMargin, rectF, marginInfo);
    }

    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}
