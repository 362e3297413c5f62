/*
 * Cross-fades a list of bitmaps in step with page scrolling. onPageScrolled stores the page index
 * and fraction and requests a redraw, and onDraw layers the neighbouring and current bitmaps with
 * opacities that sum to full.
 */
package com.talvotro.welove.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;

public class InitSliceImageView extends View implements SimpleViewPagerIndicator.OnPageScrollListener {

	private ArrayList<Bitmap> tipBitmaps;
	private int pageIndex;
	private float offset;
	private Paint paint;
	private Matrix matrix;
	
	public InitSliceImageView(Context context) {
		super(context);
		init();
	}

	public InitSliceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	private void init(){
		pageIndex = 0;
		offset = 0;
		
		paint = new Paint();
		paint.setAlpha(0xFF);
		matrix = new Matrix();
	}
	
	public void setTipBmps(ArrayList<Bitmap> tipBitmaps){
		this.tipBitmaps = tipBitmaps;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(tipBitmaps == null){
			return;
		}
		
		int nextIndex = -1;
		
		// The sign of offset picks the neighbour. At zero, nextIndex stays -1, getBitmap returns
		// null, and only the current bitmap is drawn, at full opacity.
		if(offset > 0){
			nextIndex = pageIndex + 1;
		}
		else if(offset < 0){
			nextIndex = pageIndex - 1;
		}
		
		// Example: pageIndex 2 and offset 0.25 draw bitmap 3 at alpha 63, then bitmap 2 over it at
		// alpha 191.
		drawSlice(canvas, getBitmap(nextIndex), Math.abs(offset));
		drawSlice(canvas, getBitmap(pageIndex), 1 - Math.abs(offset));
	}
	
	private void drawSlice(Canvas canvas, Bitmap bitmap, float bitmapOffset){
		if(bitmap == null){
			return;
		}
		
		// The larger ratio makes the bitmap cover the view: a 540x1200 bitmap in a 1080x1920 view
		// gets scale 2 and overflows at the bottom, since nothing translates it.
		float scale = Math.max(
				(float)getWidth() / bitmap.getWidth(), 
				(float)getHeight() / bitmap.getHeight());
		
		matrix.setScale(scale, scale);
		paint.setAlpha((int)(bitmapOffset * 0xFF));
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		pageIndex = position;
		offset = positionOffset;
		invalidate();
	}

	private Bitmap getBitmap(int position){
		if(tipBitmaps == null || position < 0 || position >= tipBitmaps.size()){
			return null;
		}
		
		return tipBitmaps.get(position);
	}
}
