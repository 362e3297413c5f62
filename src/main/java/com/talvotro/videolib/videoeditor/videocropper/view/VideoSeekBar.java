/*
 * Draws the selection overlay above the frame strip: a dark mask outside leftBound..rightBound, an
 * optional limit rectangle, and, when the range is not empty, a white border around it with a thin
 * playback cursor bar. The bounds start 72dp in from each screen edge and are moved by
 * VideoCropRangeContainer as its cursors are dragged. Every setter that affects drawing calls
 * invalidate, so the next frame shows the change.
 */
package com.talvotro.videolib.videoeditor.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.videolib.videoeditor.util.DisplayUtil;

public class VideoSeekBar extends View
{
    private static final String TAG = VideoSeekBar.class.getSimpleName();
    private Paint rangePaint; //剪辑范围画笔
    private Paint cursorPaint; //游标画笔
    private Paint maskPaint; //蒙版画笔
    private Paint limitRectPaint; //最大时限框画笔
    /**
     * Offset in pixels from leftBound, not an absolute x; onDraw adds leftBound.
     */
    private float cursorPosition; //当前游标位置
    private float leftBound; //左侧边界
    private float rightBound; //右侧边界
    private float cursorWidth = 5; //游标宽度
    private float edgeCursorWidth; //边界游标宽度
    /**
     * initPaints replaces this default with 72dp.
     */
    private float limitRectInset = 212; //限制框到边界的距离
    private boolean showLimitRect = false; //是否显示限制框


    public VideoSeekBar(Context context){
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setEdgeCursorWidth(float edgeCursorWidth) {
        this.edgeCursorWidth = edgeCursorWidth;
    }

    public float getEdgeCursorWidth() {
        return edgeCursorWidth;
    }

    private void initPaints(){

        rangePaint = new Paint();
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(7f);
        rangePaint.setAntiAlias(true);
        rangePaint.setColor(Color.parseColor("#ffffff"));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.parseColor("#ffffff"));

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#70000000"));
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);

        limitRectPaint = new Paint();
        limitRectPaint.setStyle(Paint.Style.STROKE);
        limitRectPaint.setStrokeWidth(5f);
        limitRectPaint.setAntiAlias(true);
        limitRectPaint.setColor(Color.parseColor("#95ffffff"));

        // The inset and both bounds derive from the same 72dp margin the container uses to clamp
        // its cursors.
        limitRectInset = DisplayUtil.dpToPx(72, getContext());
        leftBound = DisplayUtil.dpToPx(72, getContext());
        rightBound = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(72, getContext());
    }

    public float getLeftBound() {
        return leftBound;
    }

    public VideoSeekBar setLeftBound(float leftBound) {
        this.leftBound = leftBound;
        invalidate();
        return this;
    }

    public float getRightBound() {
        return rightBound;
    }

    public VideoSeekBar setRightBound(float rightBound) {
        this.rightBound = rightBound;
        invalidate();
        return this;
    }

    /**
     * Width of the selected range; the container's setCursorPosition scales a 0~1 fraction by it.
     */
    public float getCursorsDistance(){
        return rightBound - leftBound;
    }

    public void setShowLimitRect(boolean showLimitRect) {
        this.showLimitRect = showLimitRect;
        invalidate();
    }

    public float getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(float cursorPosition) {
        this.cursorPosition = cursorPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //左右两侧阴影蒙版
        canvas.drawRect(0, 0, leftBound, getHeight(), maskPaint);
        canvas.drawRect(rightBound, 0, getWidth(), getHeight(), maskPaint);

        if(showLimitRect){
            // The limit rectangle ignores the bounds and spans from limitRectInset to screen width
            // minus limitRectInset.
            canvas.drawRect(limitRectInset, 0, DisplayUtil.getScreenWidth(getContext()) - limitRectInset, getHeight(), limitRectPaint);
        }
        // When the right bound is not past the left bound, the border and playback cursor are
        // skipped and only the mask is drawn.
        if(rightBound > leftBound){

            //边框
            canvas.drawRect(leftBound, 0, rightBound, getHeight(), rangePaint);
            // The cursor bar is cursorWidth wide and starts at leftBound + cursorPosition, so
            // position 0 sits on the left border.
            canvas.drawRect(cursorPosition + leftBound, 0, cursorPosition + leftBound + cursorWidth, getHeight(), cursorPaint);
        }
    }

}
