/*
 * Builds an emotion panel inside a FrameLayout: it inflates a fixed layout and fills its
 * DotPagerView with three pages of buttons, 59 smileys and one delete button per page. Every
 * constructor calls initView, which attaches the layout and then runs setupPager. setupPager
 * inflates the pages, wires their buttons in bindListeners, and hands the pages to the pager. The
 * three inner listener classes forward clicks and touches to the one EmotionPanelListener field,
 * which stays null until setQqListener is called, and events that arrive before then are dropped.
 */
package com.talvotro.welove.views.activity.postComment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.home.DotPagerView;

import java.util.ArrayList;
import java.util.List;

public class EmotionPanel4PostComment extends FrameLayout {

	/**
	 * Read at event time by all three inner listener classes, so null silently drops every event.
	 * Only setQqListener assigns it.
	 */
	private EmotionPanelListener listener;

	public EmotionPanel4PostComment(Context context) {
		super(context);
		initView(context);
	}

	public EmotionPanel4PostComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmotionPanel4PostComment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The layout must be added before setupPager runs, because findViewById on this FrameLayout
	 * only searches children already attached. Swapping the two calls would make the pager lookup
	 * return null. Inflating with a null root means layout_ attributes on the layout's root
	 * element are not applied.
	 */
	protected void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.emotion_panel_4_post_comment, null);
		addView(view);
		setupPager(context);
	}

	/**
	 * Replaces any earlier listener. It can be called at any time after construction, since the
	 * inner listeners look up the field on each event rather than keeping a copy.
	 */
	public void setQqListener(EmotionPanelListener listener) {
		this.listener = listener;
	}

	private void setupPager(Context context) {
		List<View> views = new ArrayList<View>();
		// Each page is inflated standalone with no parent. The findViewById calls in bindListeners
		// therefore search only that page's own buttons, so the same id pattern can't clash across
		// pages.
		View view1 = View.inflate(context, R.layout.chat_emoji_layout_1, null);
		View view2 = View.inflate(context, R.layout.chat_emoji_layout_2, null);
		View view3 = View.inflate(context, R.layout.chat_emoji_layout_3, null);
		// Buttons are wired before the pages are given to the pager, so they are ready by the time
		// the pager shows them.
		bindListeners(view1, view2, view3);

		views.add(view1);
		views.add(view2);
		views.add(view3);

		// The panel layout must contain a DotPagerView with id emotion_qq. Otherwise this returns
		// null or the cast fails, and construction throws.
		DotPagerView pagerView = (DotPagerView) findViewById(R.id.emotion_qq);
		pagerView.setVisibility(VISIBLE);
		pagerView.setFirstGroupId(100);
		pagerView.setPageViews(views, 100);
		// Every size passes through DensityUtil.dip2px before it reaches the pager. The page views
		// and sizes are set above initPager, so any new pager setting belongs above that call as
		// well.
		pagerView.setViewPagerHeight(DensityUtil.dip2px(160.0F));
		pagerView.setPageControlWidth(DensityUtil.dip2px(100.0F));
		pagerView.setViewPagerMarginTop(DensityUtil.dip2px(48.0F));
		pagerView.setPageControlMarginTop(DensityUtil.dip2px(25.0F));
		pagerView.initPager(context);
	}

	// Each smiley's tag holds its emotion index.
	public void bindListeners(View view1, View view2, View view3) {
		// One instance of each listener is shared by all buttons on all three pages. None of them
		// holds state of its own; each reads the outer listener field when an event arrives.
		EmotionClickListener emotionClickListener = new EmotionClickListener();
		DeleteClickListener deleteClickListener = new DeleteClickListener();
		EmotionTouchListener emotionTouchListener = new EmotionTouchListener();

		// view0 is reused for every lookup. Each smiley's tag is a String one less than the number
		// in its id, so chat_smiley_1 gets "0" and chat_smiley_20 gets "19". A receiver that wants
		// a number must parse the tag.
		View view0 = view1.findViewById(R.id.chat_smiley_1);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("0");
		view0 = view1.findViewById(R.id.chat_smiley_2);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("1");
		view0 = view1.findViewById(R.id.chat_smiley_3);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("2");
		view0 = view1.findViewById(R.id.chat_smiley_4);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("3");
		view0 = view1.findViewById(R.id.chat_smiley_5);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("4");
		view0 = view1.findViewById(R.id.chat_smiley_6);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("5");
		view0 = view1.findViewById(R.id.chat_smiley_7);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("6");
		view0 = view1.findViewById(R.id.chat_smiley_8);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("7");
		view0 = view1.findViewById(R.id.chat_smiley_9);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("8");
		view0 = view1.findViewById(R.id.chat_smiley_10);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("9");
		view0 = view1.findViewById(R.id.chat_smiley_11);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("10");
		view0 = view1.findViewById(R.id.chat_smiley_12);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("11");
		view0 = view1.findViewById(R.id.chat_smiley_13);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("12");
		view0 = view1.findViewById(R.id.chat_smiley_14);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("13");
		view0 = view1.findViewById(R.id.chat_smiley_15);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("14");
		view0 = view1.findViewById(R.id.chat_smiley_16);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("15");
		view0 = view1.findViewById(R.id.chat_smiley_17);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("16");
		view0 = view1.findViewById(R.id.chat_smiley_18);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("17");
		view0 = view1.findViewById(R.id.chat_smiley_19);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("18");
		view0 = view1.findViewById(R.id.chat_smiley_20);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("19");

		// The second page holds chat_smiley_21 to chat_smiley_40, so its tags run from "20" to
		// "39". For example, chat_smiley_30 gets "29".
		view0 = view2.findViewById(R.id.chat_smiley_21);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("20");
		view0 = view2.findViewById(R.id.chat_smiley_22);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("21");
		view0 = view2.findViewById(R.id.chat_smiley_23);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("22");
		view0 = view2.findViewById(R.id.chat_smiley_24);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("23");
		view0 = view2.findViewById(R.id.chat_smiley_25);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("24");
		view0 = view2.findViewById(R.id.chat_smiley_26);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("25");
		view0 = view2.findViewById(R.id.chat_smiley_27);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("26");
		view0 = view2.findViewById(R.id.chat_smiley_28);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("27");
		view0 = view2.findViewById(R.id.chat_smiley_29);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("28");
		view0 = view2.findViewById(R.id.chat_smiley_30);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("29");
		view0 = view2.findViewById(R.id.chat_smiley_31);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("30");
		view0 = view2.findViewById(R.id.chat_smiley_32);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("31");
		view0 = view2.findViewById(R.id.chat_smiley_33);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("32");
		view0 = view2.findViewById(R.id.chat_smiley_34);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("33");
		view0 = view2.findViewById(R.id.chat_smiley_35);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("34");
		view0 = view2.findViewById(R.id.chat_smiley_36);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("35");
		view0 = view2.findViewById(R.id.chat_smiley_37);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("36");
		view0 = view2.findViewById(R.id.chat_smiley_38);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("37");
		view0 = view2.findViewById(R.id.chat_smiley_39);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("38");
		view0 = view2.findViewById(R.id.chat_smiley_40);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("39");

		// The third page holds chat_smiley_41 to chat_smiley_59, 19 smileys against 20 on each
		// earlier page, with tags "40" to "58". On some of these lines the tag is set before the
		// click listener. The order doesn't matter, because both are set before any click can
		// arrive.
		view0 = view3.findViewById(R.id.chat_smiley_41);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("40");
		view0 = view3.findViewById(R.id.chat_smiley_42);
		view0.setTag("41");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_43);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("42");
		view0 = view3.findViewById(R.id.chat_smiley_44);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("43");
		view0 = view3.findViewById(R.id.chat_smiley_45);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("44");
		view0 = view3.findViewById(R.id.chat_smiley_46);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("45");
		view0 = view3.findViewById(R.id.chat_smiley_47);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("46");
		view0 = view3.findViewById(R.id.chat_smiley_48);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("47");
		view0 = view3.findViewById(R.id.chat_smiley_49);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("48");
		view0 = view3.findViewById(R.id.chat_smiley_50);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("49");
		view0 = view3.findViewById(R.id.chat_smiley_51);
		view0.setOnClickListener(emotionClickListener);
		view0.setTag("50");
		view0 = view3.findViewById(R.id.chat_smiley_52);
		view0.setTag("51");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_53);
		view0.setTag("52");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_54);
		view0.setTag("53");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_55);
		view0.setTag("54");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_56);
		view0.setTag("55");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_57);
		view0.setTag("56");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_58);
		view0.setTag("57");
		view0.setOnClickListener(emotionClickListener);
		view0 = view3.findViewById(R.id.chat_smiley_59);
		view0.setTag("58");
		view0.setOnClickListener(emotionClickListener);

		// The delete buttons carry no tag. They are the only views that get a touch listener, and
		// they also get a click listener. Because the touch listener returns false, the touch is
		// not consumed and the normal click still fires.
		view0 = view1.findViewById(R.id.chat_emoji_delete_btn_1);
		view0.setOnClickListener(deleteClickListener);
		view0.setOnTouchListener(emotionTouchListener);
		view0 = view2.findViewById(R.id.chat_emoji_delete_btn_2);
		view0.setOnClickListener(deleteClickListener);
		view0.setOnTouchListener(emotionTouchListener);
		view0 = view3.findViewById(R.id.chat_emoji_delete_btn_3);
		view0.setOnClickListener(deleteClickListener);
		view0.setOnTouchListener(emotionTouchListener);

	}

	/**
	 * A non-static inner class, so it reaches the outer listener field directly. The clicked view
	 * is passed on unchanged, and the receiver reads its tag to tell smileys apart.
	 */
	protected class EmotionClickListener implements OnClickListener {

		public EmotionClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onClickEmotion(v);
		}

	}

	protected class EmotionTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (listener != null)
				listener.onTouchEmotion(v, event);
			return false;
		}
	}

	/**
	 * Shared by the delete button on each page, so the receiver gets whichever page's button was
	 * pressed. It can tell them apart only by the view itself, since none of them has a tag.
	 */
	protected class DeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onDeleteEmotion(v);
		}
	}

	/**
	 * Callback contract for the panel. onClickEmotion receives a tagged smiley view.
	 * onDeleteEmotion receives one of the three delete buttons. onTouchEmotion sees every touch
	 * event on the delete buttons, and only on them. Its void return means it cannot consume the
	 * event, so clicks still go through whatever it does.
	 */
	public interface EmotionPanelListener {
		public void onClickEmotion(View v);

		public void onDeleteEmotion(View v);

		public void onTouchEmotion(View v, MotionEvent event);

	}
}
