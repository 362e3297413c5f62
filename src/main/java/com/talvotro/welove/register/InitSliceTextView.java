/*
 * Slides tip titles and texts horizontally in step with page scrolling. onPageScrolled stores the
 * page index and fraction and requests a redraw. onDraw shifts every text left by the width times
 * that fraction. It draws the current tip centred at half the width and, when the fraction is
 * non-zero, the neighbouring tip one width to its right or left. Both lines use centred white
 * paint sized from dimension resources.
 */
package com.talvotro.welove.register;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;

public class InitSliceTextView extends View implements SimpleViewPagerIndicator.OnPageScrollListener  {

	/**
	 * Holds one page's title and body text, exposed through getters.
	 */
	public static class TipEntry{
		private String title;
		private String text;
		public String getTitle() {
			return title;
		}
		public String getText() {
			return text;
		}
	}
	
	private ArrayList<TipEntry> tips;
	private int pageIndex;
	private float offset;
	private Paint titlePaint, textPaint;
	
	public InitSliceTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public InitSliceTextView(Context context) {
		super(context);
		init();
	}

	private void init(){
		pageIndex = 0;
		offset = 0;
		
		Resources res = getResources();
		titlePaint = new Paint();
		titlePaint.setColor(0xFFFFFFFF);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(res.getDimension(R.dimen.init_tip_title_size));
		
		textPaint = new Paint();
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(res.getDimension(R.dimen.init_tip_text_size));
	}
	
	public void setTips(ArrayList<TipEntry> tips){
		this.tips = tips;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		float currentOffset = width * offset;
		// The title baseline sits one title size down, and the text baseline sits at twice the
		// title size plus a 10 pixel gap.
		float baseY = titlePaint.getTextSize();
		float lineSeperator = 10;
		float lineHeight = titlePaint.getTextSize() * 2 + lineSeperator;
		
		TipEntry left = null;
		if(offset > 0){
			left = getTip(pageIndex + 1);
		}
		else if(offset < 0){
			left = getTip(pageIndex - 1);
		}
		
		if(left != null){
			String title = left.getTitle();
			String text = left.getText();
			if(offset > 0){
				// width * 3 / 2 is integer arithmetic, so odd widths round down. With width 1080
				// and offset 0.5 this gives 1620 - 540 = 1080, while the current tip moves to 0.
				float x = width * 3 / 2 - currentOffset;
				canvas.drawText(title, x, baseY, titlePaint);
				canvas.drawText(text, x, lineHeight, textPaint);
			}
			else{
				float x = -width / 2 - currentOffset;
				canvas.drawText(title, x, baseY, titlePaint);
				canvas.drawText(text, x, lineHeight, textPaint);
			}
		}
		
		
		TipEntry center = getTip(pageIndex);
		if(center != null){
			String title = center.getTitle();
			String text = center.getText();
			float x = width / 2 - currentOffset;
			canvas.drawText(title, x, baseY, titlePaint);
			canvas.drawText(text, x, lineHeight, textPaint);
		}
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		pageIndex = position;
		offset = positionOffset;
		invalidate();
	}
	
	private TipEntry getTip(int position){
		if(tips == null || position < 0 || position >= tips.size()){
			return null;
		}
		
		return tips.get(position);
	}

}
