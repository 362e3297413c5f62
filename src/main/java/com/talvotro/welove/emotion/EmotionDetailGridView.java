/*
 * Wraps a GridView of emotion thumbnails in a FrameLayout and shows an enlarged preview in a popup
 * above an item when it is long pressed. The popup then follows the finger onto other items until
 * it is lifted. A long press records the window position of each visible cell in listDynamicFace,
 * plus the grid's own position; later move events compare the finger against those cells. The
 * preview image is read from the emotions list, so setList must receive data in the same order as
 * the adapter before any long press. onMeasure lets the grid take its full content height rather
 * than scroll.
 */
package com.talvotro.welove.emotion;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionDetailGridView extends FrameLayout implements View.OnTouchListener,AdapterView.OnItemLongClickListener{
	private GridView gridview;
	private List<EmotionXmlParser.Emotion> emotions;
	private PopupWindow popupWindow;
	private View contentView;
	private Context context;
	/**
	 * Static, so it is shared by every instance. A long press sets it to true and lifting the
	 * finger sets it to false; onTouch returns it, so the grid's own touch handling is skipped
	 * while a preview is showing.
	 */
	public static boolean showPopup = false;
	/**
	 * Filled with the grid's window coordinates on each long press, so move events can be turned
	 * into window coordinates.
	 */
	private int[] gvLocation = new int[2];
	/**
	 * Each map holds the window x and y of one visible cell as decimal strings under the keys "x"
	 * and "y", in child order.
	 */
	private ArrayList<HashMap<String, String>> listDynamicFace = new ArrayList<HashMap<String, String>>();
	public EmotionDetailGridView(Context context) {
		this(context,null);
	}

	public EmotionDetailGridView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public EmotionDetailGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		int layout_id = R.layout.emotion_detail_facegridview;
		View view = LayoutInflater.from(getContext()).inflate(layout_id, this, false);
		gridview = (GridView) view.findViewById(R.id.emotion_demo_gridview);
		gridview.setSelector(new ColorDrawable(0));  //去掉gridview默认的点击背景
		// The inflated layout is not attached during inflation, so it is added here with
		// match_parent and fills this frame.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gridview.setOnItemLongClickListener(this);
		gridview.setOnTouchListener(this);
	}
	
	public void setList(List<EmotionXmlParser.Emotion> emotions){
		this.emotions = emotions;
	}
	/**
	 * This setter and the two overrides below send backgrounds to the inner grid, not to this
	 * frame.
	 */
	public void setBackground(int index){
		gridview.setBackgroundResource(index);
	}
	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable drawable){
		gridview.setBackgroundDrawable(drawable);
	}
	@Override
	public void setBackgroundColor(int index){
		gridview.setBackgroundColor(index);
	}
	public void setAdapter(ListAdapter adapter){
		gridview.setAdapter(adapter);
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener handler){
		gridview.setOnItemClickListener(handler);
	}
	public GridView getEmotionDetailGridView(){
		return this.gridview;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			//根据手指的坐标位置判断手指此时移动到了哪个item
			float x = gvLocation[0] + event.getX();
			// Event coordinates are relative to the grid, so the grid's window position is added
			// to put them in the same space as the recorded cells; for example, a grid at (0, 300)
			// with a touch at (50, 40) gives (50, 340).
			float y = gvLocation[1] + event.getY();
			for (int j = 0; j < listDynamicFace.size(); j++) {
				HashMap<String, String> map = listDynamicFace.get(j);
				int distanceX = Integer.parseInt(map.get("x"));
				int distanceY = Integer.parseInt(map.get("y"));
				//手指移动到相应的item，显示popupwindow并更新显示图片
				if((x >= distanceX && x <= (distanceX + DensityUtil.dip2px(70))) && (y >= distanceY && y <= (distanceY + DensityUtil.dip2px(70)))){
					// The grid's view id stores the index of the cell now previewed; staying on
					// the same cell returns false without rebuilding the popup.
					if(j == v.getId()){
						return false;
					}
					v.setId(j);
					showPopupLayout(v, j, distanceX, distanceY);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The dismiss listener sets popupWindow back to null, so a later lift with no popup
			// skips this.
			if(null != popupWindow){
				popupWindow.dismiss();
			}
			showPopup = false;
			break;

		default:
			break;
		}
		// Returning true consumes the event, so the grid neither scrolls nor fires clicks while a
		// preview is active.
		return showPopup;
	}
	//长按时弹出表情预览
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Must be true before showPopupLayout runs, because the popup is only created when this
		// flag is set.
		showPopup = true;
		gridview.getLocationInWindow(gvLocation);
		//删除listViewItem数据
		listDynamicFace.clear();
		// Visible positions are inclusive, so the loop below visits end - start + 1 children;
		// first 8 and last 23 give child indexes 0 to 15.
		int start = parent.getFirstVisiblePosition();
		int end = parent.getLastVisiblePosition ();
		//遍历表情界面被显示item
		for (int j = 0; j <= (end - start); j++) {
			//获取表情选定item的所有坐标
			HashMap<String, String> map = new HashMap<String, String>();
			int[] pxy = new int[2];
			View child = parent.getChildAt(j);
			if(null != child){
				//getLocationInWindow 返回的是窗口中的坐标
				child.getLocationInWindow(pxy);
				// Storing the pressed cell's child index in the grid's id stops the first move
				// over the same cell from reopening the popup.
				if(child == view){
					gridview.setId(j);
				}
				map.put("x", ""+pxy[0]);
				map.put("y", ""+pxy[1]);
				listDynamicFace.add(map);
			}
		}
		//被长按的表情view
		int[] pxy = new int[2];
		view.getLocationInWindow(pxy);
		// The long-press path passes the adapter position, which showPopupDetail uses to index
		// emotions.
		showPopupLayout(view, position,pxy[0],pxy[1]);
		//返回true的话自身消费该事件
		return true;
	}
	/**
	 * Chooses the bubble image and horizontal offset from the cell's x: below dip2px(30) it uses
	 * the left image and -5dp, above dip2px(250) the right image and 55dp, otherwise the middle
	 * image and 25dp. The popup is placed at (x - offset, y - 122dp), above the cell. A new
	 * content view is inflated on every call.
	 */
	public void showPopupLayout(View view, int position,int x,int y){
		int xOffset = 0;
		contentView = LayoutInflater.from(context).inflate(R.layout.emotion_detail_popuplayout, null);
		//通过id找到我们要显示的view元素
		final ProgressBar progressbar = (ProgressBar)contentView.findViewById(R.id.emotion_popup_progressbar);
		final ImageView imageView = (ImageView)contentView.findViewById(R.id.emotion_pop_bg);
		if(x < DensityUtil.dip2px(30)){
			imageView.setImageResource(R.drawable.emotion_popup_left);
			xOffset = - DensityUtil.dip2px(5);
		}
		if(x > DensityUtil.dip2px(250)){
			imageView.setImageResource(R.drawable.emotion_popup_right);
			xOffset = DensityUtil.dip2px(55);
		}
		// The three ranges together cover every x, so exactly one image and offset are chosen.
		if(x <= DensityUtil.dip2px(250) && x >= DensityUtil.dip2px(30)){
			imageView.setImageResource(R.drawable.emotion_popup_middle);
			xOffset = DensityUtil.dip2px(25);
		}
		//判断为真是去更改popupwindow，否则为不显示
		if(showPopup){
			if(popupWindow != null){popupWindow.dismiss();}
			// The popup is created focusable and wraps its content; it is rebuilt for each cell
			// instead of being moved.
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			ImageView emotionPopImage = (ImageView)contentView.findViewById(R.id.emotion_demo_pop_image);
			showPopupDetail(emotionPopImage, position,progressbar);
			popupWindow.showAtLocation(view,Gravity.NO_GRAVITY,x - xOffset,y - DensityUtil.dip2px(122));
			// Nulling the field on dismiss lets ACTION_UP and the next call know that no popup is
			// open.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
		}
	}
	/**
	 * 功能描述：弹出栏用于显示图片的大图
	 * @param view  current view
	 */
	private void showPopupDetail(ImageView view, int position,final ProgressBar progressbar){

		// Previews only the first frame of the emotion at this position, or its gif when it has no
		// frames; it fails if the list is unset.
		String imageUrl = emotions.get(position).getFrames() == null ? emotions.get(position).getGifUrl()
				: emotions.get(position).getFrames().get(0).getFrameUrl();
		// The progress bar is hidden whether the load succeeds or fails; returning false lets
		// Glide still put the image or the error drawable into the view.
		ImageLoader.getInstance().load(imageUrl)
		.placeholder(R.color.imageloader_thumbnail_placeholder)
		.error(R.drawable.emotion_loading_failed)
		.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target,
					boolean b) {
                progressbar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target,
							DataSource dataSource, boolean b) {
                progressbar.setVisibility(View.GONE);
				return false;
			}
		})
		.into(view);

	}
	//以下代码实现动态计算GridView高度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is about the
		// largest size it can carry. With AT_MOST, the grid can measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
