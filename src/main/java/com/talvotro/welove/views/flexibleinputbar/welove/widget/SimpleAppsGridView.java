/*
 * Shows a grid of attachment actions (photo, camera, position, report and record) in the input
 * bar. The construction path inflates the layout and builds the fixed item list. A click listener
 * must be set before the grid has an adapter, and each item is passed to that adapter together
 * with its numeric action id.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.welove.adapter.AppsAdapter;
import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;

import java.util.ArrayList;

public class SimpleAppsGridView extends RelativeLayout {


	protected View view;
	/**
	 * These ids are stored in each AppBean, so callers can tell items apart by id rather than by
	 * grid position.
	 */
	public static final int APP_ITEM_PHOTO = 0;
	public static final int APP_ITEM_CAMERA = 1;
	public static final int APP_ITEM_POSITION = 2;
	public static final int APP_ITEM_REPORT = 3;
	public static final int APP_ITEM_VIDEO = 4;
	public static final int APP_ITEM_RECORD = 5;

	private ArrayList<AppBean> mAppBeanList;

	private GridView gv_apps;
	private AppsAdapter adapter;
	private AppsAdapter.ClickAppItemListener mClickAppItemListener;

	/**
	 * A new adapter is built on every call and replaces the old one. Until this is first called
	 * the grid has no adapter and shows nothing.
	 */
	public void setClickAppItemListener(AppsAdapter.ClickAppItemListener clickAppItemListener) {
		mClickAppItemListener = clickAppItemListener;
		adapter = new AppsAdapter(getContext(), mAppBeanList, clickAppItemListener);
		gv_apps.setAdapter(adapter);
	}

	public SimpleAppsGridView(Context context) {
		this(context, null);
	}

	public SimpleAppsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.input_bar_view_apps, this);
		init();
	}

	protected void init() {
		gv_apps = (GridView) view.findViewById(R.id.gv_apps);
		// The list holds five entries in this order, so grid position 4 carries id APP_ITEM_RECORD
		// (5), not 4. Titles are resolved once here, at construction.
		mAppBeanList = new ArrayList<>();
		mAppBeanList.add(new AppBean(APP_ITEM_PHOTO, R.drawable.sel_btn_photo
				,ResourceUtil.getStr(R.string.str_input_photo_title)));
		mAppBeanList.add(new AppBean(APP_ITEM_CAMERA, R.drawable.sel_btn_camera
				,ResourceUtil.getStr(R.string.str_input_take_photo_title)));
		mAppBeanList.add(new AppBean(APP_ITEM_POSITION, R.drawable.sel_btn_location
				,ResourceUtil.getStr(R.string.str_input_position_title)));
		mAppBeanList.add(new AppBean(APP_ITEM_REPORT, R.drawable.sel_btn_report
				,ResourceUtil.getStr(R.string.str_input_report_title)));
		mAppBeanList.add(new AppBean(APP_ITEM_RECORD, R.drawable.sel_btn_talkrecord,
				ResourceUtil.getStr(R.string.ab_str_home_menu_chat_record_title)));
	}

}
