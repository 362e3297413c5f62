/*
 * Draws one bitmap scaled by a pinch-controlled ratio and turns touch into dragging, scaling and
 * rotating. All three are applied through FrameLayout margins, layout size and view rotation, so
 * its layout params must be FrameLayout.LayoutParams. One finger moves the sticker by raw screen
 * deltas clamped to the container bounds. With two fingers, a ScaleGestureDetector updates the
 * ratio, and the angle between the fingers' starting line and current line drives rotation. Down,
 * move and up are reported to the drag listener as selected, dragged and released, the last with a
 * snapshot of the bitmap size and scale. Set a bitmap before touches arrive, since moving, scaling
 * and release all read its size.
 */
package com.talvotro.videolib.videoeditor.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.util.DisplayUtil;

import java.io.Serializable;

public class StickerView extends ViewGroup {

    private static final String TAG = StickerView.class.getSimpleName();
    private Paint borderPaint;
    /**
     * When true, and the sticker is not a word sticker, onDraw adds the edit border; any touch
     * sets it and lifting the last finger clears it.
     */
    private boolean edited;

    /**
     * Cumulative pinch scale, kept between 0.3 and 4.0 by onScale; it sets the drawn bitmap size,
     * the layout size and the drag bounds.
     */
    private float totalScaleRatio = 1f;
    /**
     * Drag bounds used by translate; a negative value is replaced by the screen size on the next
     * move.
     */
    private float containerWidth;
    private float containerHeight;

    /**
     * indicate the multi touch to handle
     */
    private int primaryPointerId;
    private int secondaryPointerId;
    /**
     * Raw screen coordinates are used because the view moves under the finger, so view-local
     * coordinates would shift with each step.
     */
    private Point lastPoint;
    private Point currentPoint;
    /**
     * Both fingers' view-local positions, captured when the second finger goes down; they define
     * the starting line for rotation.
     */
    private float primaryStartX;
    private float primaryStartY;
    private float secondaryStartX;
    private float secondaryStartY;

    private ScaleGestureDetector scaleDetector;
    private float rotationAngle;

    private boolean editable = true;
    private StickerDragListener dragListener;
    private boolean wordType;
    private Paint fillPaint;
    Matrix transformMatrix;
    private Bitmap imageBitmap;
    /**
     * Set once a second finger touches. Until the next down, single-finger moves no longer
     * translate, because lastPoint is stale after the pinch and would make the sticker jump.
     */
    private boolean multiTouch = false;

    public StickerView(@NonNull Context context) {
        this(context, null);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        transformMatrix = new Matrix();
        initView(context);
    }

    private void initView(Context context){
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        borderPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4f);
        fillPaint.setAntiAlias(true);

        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

        setClipChildren(false);
        setClipToPadding(false);
        // A ViewGroup skips onDraw unless told otherwise, and the sticker draws its bitmap there.
        setWillNotDraw(false);
    }

    /**
     * Empty because the sticker places no children; its own bounds come from its parent and from
     * the layout call in setImageBitmap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-editable sticker falls back to default handling and reports nothing to the
        // listener.
        if (!editable){
            return super.onTouchEvent(event);
        }
        edited = true;

        // The detector sees every event before the switch, so totalScaleRatio is already updated
        // when a two-finger move reads it.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                lastPoint = new Point((int)event.getRawX(), (int)event.getRawY());
                primaryPointerId = event.getPointerId(event.getActionIndex());

                if (dragListener != null){
                    dragListener.onStickerSelected(this, event);
                }

                invalidate();

                break;

            case MotionEvent.ACTION_MOVE:

                if (dragListener != null){
                    dragListener.onStickerDragged(this, event);
                }

                currentPoint = new Point((int)event.getRawX(), (int)event.getRawY());

                if (event.getPointerCount() == 1){
                    if (!multiTouch){
                        translate(currentPoint.x - lastPoint.x, currentPoint.y - lastPoint.y);
                        lastPoint = currentPoint;
                    }
                }else if (event.getPointerCount() == 2){
                    multiTouch = true;
                    // The angle is recomputed only while both finger ids are valid; otherwise the
                    // previous angle is reused.
                    if (primaryPointerId != -1 && secondaryPointerId != -1){
                        float x1 = event.getX(event.findPointerIndex(primaryPointerId));
                        float y1 = event.getY(event.findPointerIndex(primaryPointerId));
                        float x2 = event.getX(event.findPointerIndex(secondaryPointerId));
                        float y2 = event.getY(event.findPointerIndex(secondaryPointerId));
                        // Passes the second and first fingers' start points, then their current
                        // points. The result is how far the line from the first finger to the
                        // second has turned since the second finger went down.
                        rotationAngle = computeRotation(secondaryStartX, secondaryStartY, primaryStartX, primaryStartY, x2, y2, x1, y1);

                    }
                    // Receives the total ratio, not a change, so the new size is the bitmap size
                    // times the ratio.
                    scaleAndRotate(totalScaleRatio, rotationAngle);
                    invalidate();
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                primaryStartX = event.getX(event.findPointerIndex(primaryPointerId));
                primaryStartY = event.getY(event.findPointerIndex(primaryPointerId));
                secondaryStartX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondaryStartY = event.getY(event.findPointerIndex(secondaryPointerId));
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = -1;
                edited = false;
                invalidate();

                // 回传状态
                StickerSnapshot snapshot = new StickerSnapshot();
                // The snapshot carries the unscaled bitmap size plus the scale; this line needs a
                // non-null bitmap.
                snapshot.setWidth(imageBitmap.getWidth());
                snapshot.setHeight(imageBitmap.getHeight());
                snapshot.setScale(totalScaleRatio);

                if (dragListener != null){
                    dragListener.onStickerReleased(this, event, snapshot);
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
                // multiTouch stays true, so the remaining finger does not drag the sticker.
                secondaryPointerId = -1;
                break;
        }

        return true;
    }


    /**
     * 矩阵运动
     */
    private void scaleAndRotate(float scaleRatioDelta, float angle){
        // Keeps the centre fixed while resizing: growing from 200 to 300 px wide gives dx = 50, so
        // the left margin moves 50 to the left. The new rotation is wrapped into -180..180; for
        // example, 170 minus an angle of -20 gives 190, which becomes -170.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();

        int oldWidth = params.width;
        int oldHeight = params.height;

        int newWidth = (int) (imageBitmap.getWidth() * scaleRatioDelta);
        int newHeight = (int) (imageBitmap.getHeight() * scaleRatioDelta);

        params.width = newWidth;
        params.height = newHeight;

        int dx = (newWidth - oldWidth) / 2;
        int dy = (newHeight - oldHeight) / 2;

        params.leftMargin -= dx;
        params.topMargin -= dy;

        setLayoutParams(params);

        float rotation = (getRotation() - angle) % 360;
        if (rotation < -180f){
            rotation += 360f;
        }
        if (rotation > 180f){
            rotation -= 360f;
        }
        this.setRotation(rotation);

    }

    /**
     * Clamps the margins so at least half the scaled bitmap stays inside the bounds; leftMostPos
     * is the largest allowed left margin and rightMostPos the smallest. With a 1080 px width, a
     * 200 px bitmap and scale 1, the left margin stays between -100 and 980.
     */
    private void translate(int dx, int dy){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();

        params.leftMargin = params.leftMargin + dx;
        params.topMargin = params.topMargin + dy;

        if (containerWidth < 0){
            containerWidth = DisplayUtil.getScreenWidth(getContext());
        }
        if (containerHeight < 0){
            containerHeight = DisplayUtil.getScreenHeight(getContext());
        }

        float leftMostPos = containerWidth - imageBitmap.getWidth()*totalScaleRatio/2;
        float rightMostPos = -imageBitmap.getWidth()*totalScaleRatio/2;
        float topMostPos = containerHeight - imageBitmap.getHeight()*totalScaleRatio/2;
        float bottomMostPos = -imageBitmap.getHeight()*totalScaleRatio/2;

        if (params.leftMargin > leftMostPos){
            params.leftMargin = (int)leftMostPos;
        }else if (params.leftMargin < rightMostPos){
            params.leftMargin = (int)rightMostPos;
        }

        if (params.topMargin > topMostPos){
            params.topMargin = (int)topMostPos;
        }else if (params.topMargin < bottomMostPos){
            params.topMargin = (int)bottomMostPos;
        }

        setLayoutParams(params);
    }

    /**
     * The first two points form the starting line and the last two form the current line. The
     * result is the start angle minus the current angle, in degrees, wrapped into -180..180; a
     * line turning from 0° to 90° gives -90.
     */
    private float computeRotation(float primaryStartX, float primaryStartY, float primaryEndX, float primaryEndY, float secondaryStartX, float secondaryStartY, float secondaryEndX, float secondaryEndY){

        float startAngle = (float) Math.atan2(primaryStartY - primaryEndY, primaryStartX - primaryEndX);
        float endAngle = (float)Math.atan2(secondaryStartY - secondaryEndY, secondaryStartX - secondaryEndX);
        float diffAngle = (float) Math.toDegrees(startAngle - endAngle) % 360;
        if (diffAngle < -180f){
            diffAngle += 360f;
        }
        if (diffAngle > 180f){
            diffAngle -= 360;
        }

        return diffAngle;
    }

    /**
     * Multiplies the running ratio by each step's factor and clamps it: 3.5 times 1.3 gives 4.55,
     * which is stored as 4.0.
     */
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            totalScaleRatio *= detector.getScaleFactor();
            totalScaleRatio = Math.max(0.3f, Math.min(totalScaleRatio, 4.0f));

            invalidate();

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a bitmap is set.
        if (imageBitmap == null){
            return;
        }

        canvas.save();
        drawContent(canvas);

        canvas.restore();
    }

    /**
     * The matrix is rebuilt on each draw from the scale alone; position and rotation come from the
     * view's margins and rotation property.
     */
    private void drawContent(Canvas canvas){

        transformMatrix.reset();
        transformMatrix.postScale(totalScaleRatio, totalScaleRatio);

        canvas.drawBitmap(imageBitmap, transformMatrix, borderPaint);

        if (edited && !wordType) {
            drawBorder(canvas);
        }
    }

    /**
     * getFocusedRect gives the view's own drawing bounds. On API levels above Lollipop a drawable
     * frames them; otherwise a white stroked rectangle does.
     */
    private void drawBorder(Canvas canvas) {
        Rect rect = new Rect();
        this.getFocusedRect(rect);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            Drawable drawable = getContext().getDrawable(R.drawable.ic_bg_sticker_rect);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }else {
            canvas.drawRect(rect, borderPaint);
        }

    }

    /**
     * Recycles the previous bitmap when a different non-null one replaces it, so callers must not
     * reuse the old one. The new bitmap must not be null, because its size sets the view's bounds
     * right away, before the parent lays it out.
     */
    public void setImageBitmap(Bitmap bitmap){
        if (imageBitmap != null && bitmap != null && !imageBitmap.equals(bitmap)) {
            imageBitmap.recycle();
        }
        imageBitmap = bitmap;
        layout(0,0,imageBitmap.getWidth(), imageBitmap.getHeight());
    }

    public Bitmap getImageBitmap(){
        return imageBitmap;
    }

    public int getMaxBorder(){
        if (imageBitmap != null){
            float w = imageBitmap.getWidth() * totalScaleRatio;
            float h = imageBitmap.getHeight() * totalScaleRatio;
            return (int) (w > h ? w : h);
        }
        return -1;
    }

    public int getScaleHeight(){
        if (imageBitmap != null){
            return (int)(imageBitmap.getHeight() * totalScaleRatio);
        }
        return -1;
    }

    /**
     * Returns -1 when there is no bitmap; addStickerFromPath treats values not above zero as
     * missing.
     */
    public int getWidthBorder(){
        if (imageBitmap != null){
            return (int)(imageBitmap.getWidth() * totalScaleRatio);
        }
        return -1;
    }
    public int getHeightBorder(){
        if (imageBitmap != null){
            return (int)(imageBitmap.getHeight() * totalScaleRatio);
        }
        return -1;
    }

    public void setWordType(boolean wordType) {
        this.wordType = wordType;
    }

    public void setStickerOnDragListener(StickerDragListener stickerDragListener){
        this.dragListener = stickerDragListener;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
        if (!editable){
            setEdited(editable);
        }
    }

    public boolean getEditable(){
        return editable;
    }

    public void setEdited(boolean edited){
        this.edited = edited;
        invalidate();
    }

    public float getTotalScaleRatio() {
        return totalScaleRatio;
    }

    /**
     * Neither clamps to the 0.3..4.0 range nor redraws; the value takes effect on the next draw or
     * gesture.
     */
    public void setTotalScaleRatio(float totalScaleRatio) {
        this.totalScaleRatio = totalScaleRatio;
    }

    public float getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(float containerHeight) {
        this.containerHeight = containerHeight;
    }

    public float getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(float containerWidth) {
        this.containerWidth = containerWidth;
    }

    /**
     * Release state handed to the listener: the unscaled bitmap size and the scale, so the drawn
     * width is width times scale.
     */
    public static class StickerSnapshot implements Serializable {

        private int width;
        private int height;
        private float scale;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

}
