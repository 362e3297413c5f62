/*
 * Draws a still version of the two-heart scene as a plain View. Each side has three nested
 * outlines, a dot at the inner outline's start, a ring whose paint depends on sex, an avatar and a
 * sex badge, with no moving trail. Positions come from a width passed to setScreenWidth, not from
 * the view's own size. That call builds every path and anchor, so it must come before the first
 * onDraw. Avatars left unset are filled in on first draw with a 50 dp oval default chosen from the
 * stored users' genders.
 */
package com.talvotro.welove.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.user.UserSpaceData;

public class HeartViewBg extends View {

    private Bitmap myBitmap;
    private Bitmap peerBitmap;
    private Bitmap maleAvatar;
    private Bitmap femaleAvatar;
    private boolean mySex;
    private boolean peerSex;
    private AvatarBitmapUtil.CirclePoint myHeartSmall;
    private AvatarBitmapUtil.CirclePoint peerHeartSmall;
    private AvatarBitmapUtil.CirclePoint myAvatarPos;
    private AvatarBitmapUtil.CirclePoint peerAvatarPos;
    private Path heartPathLarge;
    private Path heartPathMedium;
    private Path heartPathSmall;
    private Path heartPathLargeShift;
    private Path heartPathMediumShift;
    private Path heartPathSmallShift;
    private int xAxis = 1;
    private int yAxis = 2;
    private Paint largePaint = AvatarBitmapUtil.createOuterPathPaint();
    private Paint mediumPaint = AvatarBitmapUtil.createMiddlePathPaint();
    private Paint smallPaint = AvatarBitmapUtil.createInnerPathPaint();
    private Paint dotPaint = AvatarBitmapUtil.createDotPaint();
    private Paint avatarRingActive = AvatarBitmapUtil.createMaleRingPaint();
    private Paint avatarRingIdle = AvatarBitmapUtil.createFemaleRingPaint();
    private Paint bitmapPaint = AvatarBitmapUtil.createBitmapPaint();
    /**
     * The width used to centre the hearts. It is zero until setScreenWidth is called.
     */
    private int screenWidth;


    public HeartViewBg(Context context) {
        super(context);
    }

    public HeartViewBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setMyBitmap(Bitmap bitmap){
        this.myBitmap = bitmap;
    }

    public void setPeerBitmap(Bitmap bitmap){
        this.peerBitmap = bitmap;
    }

    /**
     * Affects only the ring paint and the badge. The default avatar is chosen from the stored
     * user's gender instead.
     */
    public void setMySex(boolean mySex){
        this.mySex = mySex;
    }

    public void setPeerSex(boolean peerSex){
        this.peerSex = peerSex;
    }

    /**
     * Recomputes every path and anchor from screenWidth, and decodes both badge bitmaps again, on
     * each call.
     */
    private void initLayout(){
        heartPathLarge = buildHeartPath(1.02f, 0f);
        heartPathMedium = buildHeartPath(1.0f, 0f);
        heartPathSmall = buildHeartPath(0.8f, 0f);
        heartPathLargeShift = buildHeartPath(1.02f, 127f);
        heartPathMediumShift = buildHeartPath(1.0f, 127f);
        heartPathSmallShift = buildHeartPath(0.8f, 127f);
        myHeartSmall = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 0.8f, 0f, xAxis), computeCoord(41f, 0.8f, 0f, yAxis));
        peerHeartSmall = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 0.8f, 127f, xAxis), computeCoord(41f, 0.8f, 127f, yAxis));
        myAvatarPos = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 1.0f, 0f, xAxis), computeCoord(99f, 1.0f, 0f, yAxis));
        // computeCoord ignores the offset for the y axis, so both avatars sit at the same height.
        peerAvatarPos = new AvatarBitmapUtil.CirclePoint(computeCoord(93f, 1.0f, 127f, xAxis), computeCoord(99f, 1.0f, 0f, yAxis));
        maleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_male);
        femaleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_female);
    }

    /**
     * Builds the same outline as HeartView.buildHeartPath. The difference lies in computeCoord,
     * which centres on screenWidth.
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
     * Uses the same formula as in HeartView, but centres on screenWidth / 2 instead of getWidth()
     * / 2. For example, with screenWidth 1080 the left heart's axis lands at 540 + dpToPx(−63).
     * The hearts appear centred only when the view spans that width from x = 0.
     */
    private float computeCoord(float c, float scaleRatio, float angle, int axis) {

        float coord;
        if (axis == xAxis) {
            coord = AvatarBitmapUtil.dpToPx(c - 93f) * scaleRatio + AvatarBitmapUtil.dpToPx(angle - 63f);
            coord += screenWidth / 2;
        } else {
            coord = AvatarBitmapUtil.dpToPx(c - 89f) * scaleRatio;
            coord += AvatarBitmapUtil.dpToPx(89f);
        }
        return coord;
    }

    /**
     * Must be called before the view first draws, because onDraw dereferences the paths built
     * here. A later call rebuilds the layout, which shows at the next draw.
     */
    public void setScreenWidth(int width){
        this.screenWidth = width;
        initLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn in layers: outlines, then start dots, rings, avatars and badges, so later items
        // cover earlier ones.
        canvas.drawPath(heartPathLarge, largePaint);
        canvas.drawPath(heartPathMedium, mediumPaint);
        canvas.drawPath(heartPathSmall, smallPaint);

        canvas.drawPath(heartPathLargeShift, largePaint);
        canvas.drawPath(heartPathMediumShift, mediumPaint);
        canvas.drawPath(heartPathSmallShift, smallPaint);

        canvas.drawCircle(myHeartSmall.getX(), myHeartSmall.getY(), AvatarBitmapUtil.dpToPx(2.5f), dotPaint);
        canvas.drawCircle(peerHeartSmall.getX(), peerHeartSmall.getY(), AvatarBitmapUtil.dpToPx(2.5f), dotPaint);

        drawAvatarRing(canvas, mySex, myAvatarPos);
        drawAvatarRing(canvas, peerSex, peerAvatarPos);

        // A missing avatar is replaced once by a gender default and kept in the field. A later
        // setter call still overrides it.
        if (myBitmap == null){
            myBitmap = loadAvatar(UserSpaceData.getInstance().getCurUser().getGender());
        }
        if (peerBitmap == null){
            peerBitmap = loadAvatar(UserSpaceData.getInstance().getPeerUser().getGender());
        }

        // Both avatars are sized from myBitmap, and both badges from maleAvatar. A badge overlaps
        // its avatar's lower-right corner by three quarters of the badge width.
        final float avatarHalf = myBitmap.getWidth() * 0.5f;
        final float sexHalf = maleAvatar.getWidth() * 0.75f;

        canvas.drawBitmap(myBitmap, myAvatarPos.getX() - avatarHalf, myAvatarPos.getY() - avatarHalf, bitmapPaint);
        canvas.drawBitmap(peerBitmap, peerAvatarPos.getX() - avatarHalf, peerAvatarPos.getY() - avatarHalf, bitmapPaint);

        canvas.drawBitmap(mySex ? maleAvatar:femaleAvatar, myAvatarPos.getX() + avatarHalf - sexHalf, myAvatarPos.getY() + avatarHalf - sexHalf, bitmapPaint);
        canvas.drawBitmap(peerSex ? maleAvatar:femaleAvatar, peerAvatarPos.getX() + avatarHalf - sexHalf, peerAvatarPos.getY() + avatarHalf - sexHalf, bitmapPaint);
    }

    /**
     * Gender 1 gives the boy default, and any other value gives the girl default. The image is
     * scaled to 50 × 50 dp and cut to an oval.
     */
    private Bitmap loadAvatar(int sex){
        if (sex == 1){
            return BitmapUtil.getOvalBitmap(AvatarBitmapUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_avatar_default_boy_oval), DensityUtil.dip2px(50.0f), DensityUtil.dip2px(50.0f)));
        }else {
            return BitmapUtil.getOvalBitmap(AvatarBitmapUtil.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_avatar_default_girl_oval), DensityUtil.dip2px(50.0f), DensityUtil.dip2px(50.0f)));
        }
    }

    /**
     * Draws a 27 dp ring whose paint depends on the flag: true uses avatarRingActive and false
     * uses avatarRingIdle.
     */
    private void drawAvatarRing(Canvas canvas, boolean sex, AvatarBitmapUtil.CirclePoint avatarPos) {
        if (sex) {  // boy, male
            canvas.drawCircle(avatarPos.getX(), avatarPos.getY(), AvatarBitmapUtil.dpToPx(27f), avatarRingActive);
        } else {  // female
            canvas.drawCircle(avatarPos.getX(), avatarPos.getY(), AvatarBitmapUtil.dpToPx(27f), avatarRingIdle);
        }
    }
}
