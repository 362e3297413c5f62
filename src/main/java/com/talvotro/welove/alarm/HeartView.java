/*
 * Draws two heart outlines side by side on a transparent SurfaceView. Each heart has an avatar, a
 * ring whose paint depends on sex, and a small sex badge. A dot moves around the inner outline of
 * each side whose sleep flag is set. surfaceCreated builds all geometry once the view has a width
 * and starts a DrawThread, and surfaceDestroyed clears its running flag. The setters store
 * bitmaps, sex and sleep flags in fields that the draw thread reads on every frame. computeCoord
 * maps design-space points to pixels, and buildHeartPath uses it to trace each outline.
 */
package com.talvotro.welove.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvotro.welove.R;

public class HeartView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private DrawThread drawThread;
    /**
     * Read by the draw thread on every frame. While true, the left trail dot advances one step per
     * frame.
     */
    private boolean amSleeping;
    private boolean peerSleeping;
    private AvatarBitmapUtil.CirclePoint myHeartSmall;
    private AvatarBitmapUtil.CirclePoint peerHeartSmall;
    private AvatarBitmapUtil.CirclePoint myAvatarPos;
    private AvatarBitmapUtil.CirclePoint peerAvatarPos;
    private Bitmap myBitmap;
    private Bitmap peerBitmap;
    private Bitmap maleAvatar;
    private Bitmap femaleAvatar;
    private boolean mySex;
    private boolean peerSex;
    private Path heartPathLarge;
    private Path heartPathMedium;
    private Path heartPathSmall;
    private Path heartPathLargeShift;
    private Path heartPathMediumShift;
    private Path heartPathSmallShift;
    private PathMeasure pathMeasureMy;
    private PathMeasure pathMeasurePeer;
    /**
     * Trail step counters. Each runs from 1 to 359 while drawn and resets to 0 when it reaches
     * totalSteps.
     */
    private int myProgress = 0;
    private int peerProgress = 0;
    /**
     * Steps per lap. stepLength is the inner heart's length divided by this value, so a lap takes
     * 360 frames including the reset frame.
     */
    private int totalSteps = 360;
    private float stepLength;
    private float[] myPos = {0f, 0f};
    private float[] peerPos = {0f, 0f};
    /**
     * Axis selectors for computeCoord. A value equal to xAxis selects the x formula, and any other
     * value selects the y formula.
     */
    private int xAxis = 1;
    private int yAxis = 2;

    private Context context;


    public void setAmISleep(boolean amISleep){
        this.amSleeping = amISleep;
    }

    public void setIsPeerSleep(boolean isSleep){
        this.peerSleeping = isSleep;
    }

    /**
     * Calls the SurfaceView constructor directly, so init does not run here. A view built with
     * this constructor registers no surface callback and never starts drawing.
     */
    public HeartView(Context context) {
        super(context,null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Places the surface above the window, so pixels cleared to transparent show the window
        // beneath.
        this.setZOrderOnTop(true);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // computeCoord reads getWidth(), so all geometry is built here rather than in the
        // constructor. A width of 0 would centre everything on x = 0.
        heartPathLarge = buildHeartPath(1.02f, 0f);
        heartPathMedium = buildHeartPath(1.0f, 0f);
        heartPathSmall = buildHeartPath(0.8f, 0f);
        heartPathLargeShift = buildHeartPath(1.02f, 127f);
        heartPathMediumShift = buildHeartPath(1.0f, 127f);
        heartPathSmallShift = buildHeartPath(0.8f, 127f);
        // The start dots sit at design point (93, 41) on the 0.8-scaled outlines. That is also
        // where each trail starts and restarts.
        myHeartSmall = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 0.8f, 0f, xAxis), computeCoord(41f, 0.8f, 0f, yAxis));
        peerHeartSmall = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 0.8f, 127f, xAxis), computeCoord(41f, 0.8f, 127f, yAxis));
        myAvatarPos = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 1.0f, 0f, xAxis), computeCoord(99f, 1.0f, 0f, yAxis));
        // computeCoord ignores the offset for the y axis, so passing 0 or 127 gives the same
        // height. Both avatars therefore sit level.
        peerAvatarPos = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 1.0f, 127f, xAxis), computeCoord(99f, 1.0f, 0f, yAxis));
        pathMeasureMy = new PathMeasure(heartPathSmall, false);
        pathMeasurePeer = new PathMeasure(heartPathSmallShift, false);
        // One step length serves both trails. The two inner outlines differ only by a horizontal
        // shift, so their lengths match.
        stepLength = pathMeasureMy.getLength() / totalSteps;
        maleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_male);
        femaleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_female);
        // A new thread is created on each surface creation, because a Thread can be started only
        // once.
        drawThread = new DrawThread(holder);
        drawThread.running = true;
        if (!drawThread.isAlive()){
            drawThread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop exits after the frame in progress. The thread is not joined, so it may still be
        // drawing briefly after this returns.
        drawThread.running = false;
    }


    /**
     * Redraws the whole scene in a loop while running is true. Each frame clears to transparent,
     * then draws hearts, start dots, trails, rings, avatars and badges in that order, so later
     * items sit on top.
     */
    class DrawThread extends Thread{

        private SurfaceHolder surfaceHolder;
        public boolean running;
        private Canvas canvas = null;
        private Paint pathPaintOuter = AvatarBitmapUtil.createOuterPathPaint();
        private Paint pathPaintMiddle = AvatarBitmapUtil.createMiddlePathPaint();
        private Paint pathPaintInner = AvatarBitmapUtil.createInnerPathPaint();
        private Paint trailPaint = AvatarBitmapUtil.createDotPaint();
        private Paint avatarRingActive = AvatarBitmapUtil.createMaleRingPaint();
        private Paint avatarRingIdle = AvatarBitmapUtil.createFemaleRingPaint();
        private Paint bitmapPaint = AvatarBitmapUtil.createBitmapPaint();

        public DrawThread(SurfaceHolder surfaceHolder){
            this.surfaceHolder = surfaceHolder;
            running = true;
        }

        @Override
        public void run() {
            while (running){
                try {
                    // Held for the whole time a canvas is locked from this holder.
                    synchronized (surfaceHolder) {
                        canvas = surfaceHolder.lockCanvas();
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        canvas.drawPath(heartPathLarge, pathPaintOuter);
                        canvas.drawPath(heartPathMedium, pathPaintMiddle);
                        canvas.drawPath(heartPathSmall, pathPaintInner);

                        canvas.drawPath(heartPathLargeShift, pathPaintOuter);
                        canvas.drawPath(heartPathMediumShift, pathPaintMiddle);
                        canvas.drawPath(heartPathSmallShift, pathPaintInner);

                        canvas.drawCircle(myHeartSmall.getX(), myHeartSmall.getY(), AvatarBitmapUtil.dpToPx(2.5f), trailPaint);
                        canvas.drawCircle(peerHeartSmall.getX(), peerHeartSmall.getY(), AvatarBitmapUtil.dpToPx(2.5f), trailPaint);

                        drawMyTrail(canvas);
                        drawPeerTrail(canvas);

                        drawAvatarRing(mySex, myAvatarPos);
                        drawAvatarRing(peerSex, peerAvatarPos);

                        // Both avatars are sized from myBitmap, and both badges from maleAvatar.
                        final float avatarHalf = myBitmap.getWidth() * 0.5f;
                        final float sexHalf = maleAvatar.getWidth() * 0.75f;

                        canvas.drawBitmap(myBitmap, myAvatarPos.getX() - avatarHalf, myAvatarPos.getY() - avatarHalf, bitmapPaint);
                        canvas.drawBitmap(peerBitmap, peerAvatarPos.getX() - avatarHalf, peerAvatarPos.getY() - avatarHalf, bitmapPaint);

                        // Each badge's top-left is the avatar centre plus half the avatar width
                        // minus 0.75 of the badge width, which puts the badge over the avatar's
                        // lower-right corner. For example, a 100 px avatar and a 40 px badge
                        // centred at x = 500 give 500 + 50 − 30 = 520.
                        canvas.drawBitmap(mySex ? maleAvatar:femaleAvatar, myAvatarPos.getX() + avatarHalf - sexHalf, myAvatarPos.getY() + avatarHalf - sexHalf, bitmapPaint);
                        canvas.drawBitmap(peerSex ? maleAvatar:femaleAvatar, peerAvatarPos.getX() + avatarHalf - sexHalf, peerAvatarPos.getY() + avatarHalf - sexHalf, bitmapPaint);
                    }
                }catch (Exception e){
                    // Any failure in a frame is logged, for example a null avatar bitmap before
                    // setMyBitmap has run. The loop then tries again on the next frame.
                    Log.d("HeartView", String.valueOf(e));
                }finally {
                    // Posts whatever was drawn, even after an exception, as long as lockCanvas
                    // returned a canvas.
                    if (canvas != null){
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Draws on the thread's canvas field, so it is only valid inside the locked section of
         * run. The ring radius is 27 dp.
         */
        private void drawAvatarRing(boolean sex, AvatarBitmapUtil.CirclePoint avatarPos) {
            if (sex) {  // boy, male
                canvas.drawCircle(avatarPos.getX(), avatarPos.getY(), AvatarBitmapUtil.dpToPx(27f), avatarRingActive);
            } else {  // female
                canvas.drawCircle(avatarPos.getX(), avatarPos.getY(), AvatarBitmapUtil.dpToPx(27f), avatarRingIdle);
            }
        }

        /**
         * Adds one step per frame and places the dot at stepLength × progress along the left inner
         * outline. At progress 360 the position is the end of the path, so nothing is drawn and
         * the counter resets. The dot therefore shows for 359 frames per lap. While the flag is
         * false the counter is frozen, so the dot resumes where it stopped.
         */
        private void drawMyTrail(Canvas canvas){
            if (amSleeping){
                myProgress++;
                pathMeasureMy.getPosTan(stepLength * myProgress, myPos, null);
                if (myProgress < totalSteps){
                    canvas.drawCircle(myPos[0], myPos[1], AvatarBitmapUtil.dpToPx(2.5f), trailPaint);
                }else {
                    myProgress = 0;
                }
            }
        }

        /**
         * Mirrors drawMyTrail for the right heart, using its own counter, path and position array.
         */
        private void drawPeerTrail(Canvas canvas){
            if (peerSleeping){
                peerProgress++;
                pathMeasurePeer.getPosTan(stepLength * peerProgress, peerPos, null);
                if (peerProgress < totalSteps){
                    canvas.drawCircle(peerPos[0], peerPos[1], AvatarBitmapUtil.dpToPx(2.5f), trailPaint);
                }else {
                    peerProgress = 0;
                }
            }
        }
    }

    public void setMyBitmap(Bitmap bitmap){
        this.myBitmap = bitmap;
    }

    public void setPeerBitmap(Bitmap bitmap){
        this.peerBitmap = bitmap;
    }

    public void setMySex(boolean mySex){
        this.mySex = mySex;
    }

    public void setPeerSex(boolean peerSex){
        this.peerSex = peerSex;
    }

    /**
     * Traces a closed heart from six quadratic segments in design coordinates, symmetric about x =
     * 93. The path runs from the top notch (93, 41) over the right lobe, down to the tip (93,
     * 181), and back up the left side. scale sizes the shape about design x 93 and y 89, and
     * offset shifts it sideways. The 1.02, 1.0 and 0.8 calls therefore give three nested outlines.
     */
    public Path buildHeartPath(float scale, float offset) {
        Path path = new Path();
        path.moveTo(computeCoord(93f, scale, offset, xAxis), computeCoord(41f, scale, offset, yAxis));
        path.quadTo(computeCoord(127f, scale, offset, xAxis), computeCoord(3f, scale, offset, yAxis), computeCoord(163.5f, scale, offset, xAxis), computeCoord(37f, scale, offset, yAxis));
        path.quadTo(computeCoord(200f, scale, offset, xAxis), computeCoord(76f, scale, offset, yAxis), computeCoord(163.5f, scale, offset, xAxis), computeCoord(128.5f, scale, offset, yAxis));
        path.quadTo(computeCoord(129.5f, scale, offset, xAxis), computeCoord(177f, scale, offset, yAxis), computeCoord(93f, scale, offset, xAxis), computeCoord(181f, scale, offset, yAxis));
        path.quadTo(computeCoord(56.5f, scale, offset, xAxis), computeCoord(177f, scale, offset, yAxis), computeCoord(22.5f, scale, offset, xAxis), computeCoord(128.5f, scale, offset, yAxis));
        path.quadTo(computeCoord(-14f, scale, offset, xAxis), computeCoord(76f, scale, offset, yAxis), computeCoord(22.5f, scale, offset, xAxis), computeCoord(37f, scale, offset, yAxis));
        path.quadTo(computeCoord(63f, scale, offset, xAxis), computeCoord(3f, scale, offset, yAxis), computeCoord(93f, scale, offset, xAxis), computeCoord(41f, scale, offset, yAxis));
        path.close();
        return path;
    }

    /**
     * For x, returns dpToPx(c − 93) × scaleRatio + dpToPx(angle − 63) + half the view width, so
     * angle acts only as a horizontal shift. Angle 0 puts the heart's axis at dpToPx(−63) from
     * centre, and 127 puts it at dpToPx(64). For y, returns dpToPx(c − 89) × scaleRatio +
     * dpToPx(89). For example, c = 41 at scale 0.8 gives dpToPx(−48) × 0.8 + dpToPx(89).
     */
    private float computeCoord(float c, float scaleRatio, float angle, int axis) {

        float coord;
        if (axis == xAxis) {
            coord = AvatarBitmapUtil.dpToPx(c - 93f) * scaleRatio + AvatarBitmapUtil.dpToPx(angle - 63f);
            // Uses integer division, so an odd width such as 1081 adds 540.
            coord += getWidth() / 2;
        } else {
            coord = AvatarBitmapUtil.dpToPx(c - 89f) * scaleRatio;
            coord += AvatarBitmapUtil.dpToPx(89f);
        }
        return coord;
    }

}
