/*
 * Draws a sleep-record dial on its own surface. The dial has two concentric 270-degree tracks, the
 * outer for the user and the inner for the peer, each overlaid with a gradient progress arc sized
 * by a sleep fraction. A heart icon sits between two short vertical lines, and two avatars each
 * have a gender ring and badge. surfaceCreated measures the view, derives every point and
 * rectangle from a bottom-centre anchor, loads the bitmaps and starts a DrawThread that repaints
 * the whole dial in a loop; surfaceDestroyed stops and joins it. The setters only store values
 * that the loop reads on its next frame, so both avatar bitmaps must be set before a frame can
 * finish.
 */
package com.talvotro.welove.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

public class RecordCircleView extends SurfaceView implements SurfaceHolder.Callback{

	private Context context;

	private DrawThread drawThread;

	private SurfaceHolder holder;

	/**
	 * Dial centre, set in surfaceCreated: centred horizontally and 83dp above the bottom edge.
	 */
	private AvatarBitmapUtil.CirclePoint center;

	/**
	 * Outer radius is 139dp and holds the user's arc; the inner radius of 123dp holds the peer's.
	 */
	private float outerRadius;

	private float innerRadius;

	/**
	 * Bounding squares of the two circles, which drawArc takes instead of a centre and radius.
	 */
	private RectF outerRect;

	private RectF innerRect;

	private Bitmap heartBitmap;

	private AvatarBitmapUtil.CirclePoint heartPoint;

	/**
	 * End points of the two vertical lines on the centre axis: the top line runs from 5dp to 45dp
	 * above the heart's top edge, and the bottom line from 5dp to 45dp below the centre.
	 */
	private AvatarBitmapUtil.CirclePoint heartTopStart;
	private AvatarBitmapUtil.CirclePoint heartTopEnd;

	private AvatarBitmapUtil.CirclePoint heartBottomStart;

	private AvatarBitmapUtil.CirclePoint heartBottomEnd;

	private AvatarBitmapUtil.CirclePoint mySpot;
	/**
	 * true selects the male ring and badge, and false the female ones; the same holds for peerSex.
	 */
	private boolean mySex;
	private Bitmap myAvatar;
	/**
	 * A value from 0 to 1 fills 0 to 270 degrees of the track; the same holds for
	 * peerSleepPercent.
	 */
	private float mySleepPercent = 0;

	private AvatarBitmapUtil.CirclePoint peerSpot;
	private boolean peerSex;
	private Bitmap peerAvatar;
	private float peerSleepPercent = 0;

	private Bitmap maleAvatar;
	private Bitmap femaleAvatar;

	public void setMySleepPercent(float p){
		mySleepPercent = p;
	}

	public void setPeerSleepPercent(float p){
		peerSleepPercent = p;
	}

	/**
	 * Only the two-argument constructor calls init, so a view built with this one never registers
	 * the surface callback and never draws.
	 */
	public RecordCircleView(Context context){
		super(context, null);
	}

	public RecordCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init(){
		// Puts the surface above the window's own content; each frame is cleared to transparent
		// before anything is drawn.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// All geometry is derived here, once the surface exists and the view has its size.
		// surfaceChanged does nothing, so a later resize keeps these values.
		outerRadius = AvatarBitmapUtil.dpToPx(139);
		innerRadius = AvatarBitmapUtil.dpToPx(123);
		center = new AvatarBitmapUtil.CirclePoint(this.getWidth() / 2f, this.getHeight() - AvatarBitmapUtil.dpToPx(83));
		outerRect = new RectF(center.getX() - outerRadius, center.getY() - outerRadius, center.getX() + outerRadius, center.getY() + outerRadius);
		innerRect = new RectF(center.getX() - innerRadius, center.getY() - innerRadius, center.getX() + innerRadius, center.getY() + innerRadius);

		heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_record_heart_icon);
		// Top-left corner of the heart bitmap, centred horizontally with its bottom edge on the
		// dial centre.
		heartPoint = new AvatarBitmapUtil.CirclePoint(center.getX() - heartBitmap.getWidth() * 0.5f, center.getY() - heartBitmap.getHeight());

		heartTopStart = new AvatarBitmapUtil.CirclePoint(center.getX(), heartPoint.getY() - AvatarBitmapUtil.dpToPx(5));
		heartTopEnd = new AvatarBitmapUtil.CirclePoint(center.getX(), heartPoint.getY() - AvatarBitmapUtil.dpToPx(45));
		heartBottomStart = new AvatarBitmapUtil.CirclePoint(center.getX(), center.getY() + AvatarBitmapUtil.dpToPx(5));
		heartBottomEnd = new AvatarBitmapUtil.CirclePoint(center.getX(), center.getY() + AvatarBitmapUtil.dpToPx(45));

		maleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_male);
		femaleAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_avatar_female);

		// Avatar centres sit 60dp either side of the centre axis and 29dp above the centre.
		mySpot = new AvatarBitmapUtil.CirclePoint(center.getX() - AvatarBitmapUtil.dpToPx(60), center.getY() - AvatarBitmapUtil.dpToPx(29));
		peerSpot = new AvatarBitmapUtil.CirclePoint(center.getX() + AvatarBitmapUtil.dpToPx(60), center.getY() - AvatarBitmapUtil.dpToPx(29));

		// A new thread is made on each surface creation, because the previous one was joined in
		// surfaceDestroyed and a Java Thread cannot be started twice.
		drawThread = new DrawThread(holder);
		drawThread.running = true;
		if (!drawThread.isAlive()) {
			drawThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the flag and waits for the loop to finish its current frame, so the surface is
		// not released while the thread still holds or posts a canvas.
		drawThread.running = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Render loop that owns the paints and the current canvas. It repaints everything with no
	 * pause between frames until running is cleared.
	 */
	class DrawThread extends Thread{
		private SurfaceHolder holder;
		private Canvas canvas = null;
		private Paint myCirclePaint = AvatarBitmapUtil.circlePaint(AvatarBitmapUtil.CircleType.MY_CIRCLE);
		private Paint peerCirclePaint = AvatarBitmapUtil.circlePaint(AvatarBitmapUtil.CircleType.PEER_CIRCLE);
		private Paint maleCirclePaint = AvatarBitmapUtil.createMaleRingPaint();
		private Paint femaleCirclePaint = AvatarBitmapUtil.createFemaleRingPaint();
		private Paint bitmapPaint = AvatarBitmapUtil.createBitmapPaint();
		private Paint linePaint = AvatarBitmapUtil.linePaint();
		public boolean running;

		public DrawThread(SurfaceHolder holder){
			this.holder = holder;
			running = true;
		}

		@Override
		public void run() {
			while(running) {
				try {
					synchronized (holder) {
						// lockCanvas returns null when the surface cannot be locked. The next call
						// then throws, the catch logs it, and the finally skips posting.
						canvas = holder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						// Angles run clockwise from 3 o'clock, so a start of 135 with a 270 sweep
						// leaves a 90-degree gap at the bottom. The full tracks are drawn first,
						// with the progress arcs on top.
						canvas.drawArc(outerRect, 135, 270, false, myCirclePaint);
						canvas.drawArc(innerRect, 135, 270, false, peerCirclePaint);
						// Each progress arc sweeps 270 times its fraction from the same start. For
						// example, 0.5 gives 135 degrees and ends at the top, at 270.
						canvas.drawArc(outerRect, 135, 270 * mySleepPercent, false, createSweepPaint(AvatarBitmapUtil.CircleType.MY_CIRCLE));
						canvas.drawArc(innerRect, 135, 270 * peerSleepPercent, false, createSweepPaint(AvatarBitmapUtil.CircleType.PEER_CIRCLE));
						canvas.drawBitmap(heartBitmap, heartPoint.getX(), heartPoint.getY(), bitmapPaint);
						canvas.drawLine(heartTopStart.getX(), heartTopStart.getY(), heartTopEnd.getX(), heartTopEnd.getY(), linePaint);
						canvas.drawLine(heartBottomStart.getX(), heartBottomStart.getY(), heartBottomEnd.getX(), heartBottomEnd.getY(), linePaint);
						drawSexCircle(mySex, mySpot);
						drawSexCircle(peerSex, peerSpot);
						// If either avatar is unset, the lines below throw and the rest of the
						// frame is skipped, but the partly drawn canvas is still posted in
						// finally. Both avatars are placed using half of myAvatar's width, so each
						// is centred on its spot only when the two bitmaps share a size.
						float avatarSpan = myAvatar.getWidth() * 0.5f;
						float sexSpan = maleAvatar.getWidth() * 0.75f;
						canvas.drawBitmap(myAvatar, mySpot.getX() - avatarSpan, mySpot.getY() - avatarSpan, bitmapPaint);
						canvas.drawBitmap(peerAvatar, peerSpot.getX() - avatarSpan, peerSpot.getY() - avatarSpan, bitmapPaint);
						// The badge overlaps the avatar's bottom-right corner by three quarters of
						// its width. With a 100px avatar and a 40px badge, its left edge is 20px
						// right of the spot and its right edge 60px right, 10px past the avatar.
						canvas.drawBitmap(mySex ? maleAvatar : femaleAvatar, mySpot.getX() + avatarSpan - sexSpan, mySpot.getY() + avatarSpan - sexSpan, bitmapPaint);
						canvas.drawBitmap(peerSex ? maleAvatar : femaleAvatar, peerSpot.getX() + avatarSpan - sexSpan, peerSpot.getY() + avatarSpan - sexSpan, bitmapPaint);
					}
				} catch (Exception e) {
					Log.d("RecordCircleView", e + "");
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Builds a fresh stroke paint on every frame. Its sweep gradient runs from the start
		 * colour at the arc's start to the end colour at its tip, so the colour follows the
		 * current fraction.
		 */
		private Paint createSweepPaint(AvatarBitmapUtil.CircleType type){
			int[] colors;
			float[] position;
			float stop;
			if(type == AvatarBitmapUtil.CircleType.MY_CIRCLE){
				colors = new int[]{
						ResourceUtil.getColor(R.color.alarm_record_my_end_color),
						ResourceUtil.getColor(R.color.alarm_record_my_end_color),
						ResourceUtil.getColor(R.color.alarm_record_my_start_color),
						ResourceUtil.getColor(R.color.alarm_record_my_end_color),
						ResourceUtil.getColor(R.color.alarm_record_my_end_color),
				};
				// Gradient positions are fractions of a full turn from 3 o'clock, and 3/8 is the
				// arc start at 135 degrees. The formula reduces to 0.375 + 0.75 × fraction, the
				// tip's angle as a fraction of a turn: 0.5 gives 0.75, which is 270 degrees. Above
				// 0.83 the tip nears a full turn, so stop is pinned at 1 to keep every position at
				// or below 1.
				stop = mySleepPercent > 0.83f ? 1f : mySleepPercent * 270f / 225f * 0.625f + 0.375f;
			}else{
				colors = new int[]{
						ResourceUtil.getColor(R.color.alarm_record_peer_end_color),
						ResourceUtil.getColor(R.color.alarm_record_peer_end_color),
						ResourceUtil.getColor(R.color.alarm_record_peer_start_color),
						ResourceUtil.getColor(R.color.alarm_record_peer_end_color),
						ResourceUtil.getColor(R.color.alarm_record_peer_end_color),
				};
				stop = peerSleepPercent > 0.83f ? 1f : peerSleepPercent * 270f / 225f * 0.625f + 0.375f;
			}
			// The span from 0 to 1/8 covers 0 to 45 degrees, where a nearly full arc wraps past 3
			// o'clock, so it keeps the end colour. The positions stay ascending as long as the
			// fraction is not negative.
			position = new float[]{0f, 1f/8f, 3f/8f, stop, 1f};
			SweepGradient shader = new SweepGradient(center.getX(), center.getY(), colors, position);
			Paint paint = new Paint();
			paint.setShader(shader);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(AvatarBitmapUtil.dpToPx(12));
			paint.setStrokeCap(Paint.Cap.ROUND);
			return paint;
		}

		/**
		 * Ring of radius 27dp around an avatar spot, drawn before the avatar bitmaps so they cover
		 * its middle. It draws on the canvas field, so it only works inside the locked section of
		 * run.
		 */
		private void drawSexCircle(boolean isMale, AvatarBitmapUtil.CirclePoint p){
			if(isMale){
				canvas.drawCircle(p.getX(), p.getY(), AvatarBitmapUtil.dpToPx(27), maleCirclePaint);
			}else{
				canvas.drawCircle(p.getX(), p.getY(), AvatarBitmapUtil.dpToPx(27), femaleCirclePaint);
			}
		}
	}

	public void setMyBitmap(Bitmap bitmap){
		this.myAvatar = bitmap;
	}

	public void setPeerBitmap(Bitmap bitmap){
		this.peerAvatar = bitmap;
	}

	public void setMySex(boolean sex){
		this.mySex = sex;
	}

	public void setPeerSex(boolean sex){
		this.peerSex = sex;
	}

}
