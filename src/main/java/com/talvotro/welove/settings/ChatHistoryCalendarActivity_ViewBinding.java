/*
 * Connects the calendar screen's back icon, back area, title, toolbar and calendar view to the
 * activity's fields by id, and unbind sets them back to null. The constructor throws if any listed
 * id is missing from the root view or has another type.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.calendar.CalendarPickerView;

public class ChatHistoryCalendarActivity_ViewBinding implements Unbinder {
  private ChatHistoryCalendarActivity target;

  public ChatHistoryCalendarActivity_ViewBinding(ChatHistoryCalendarActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.calendarView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.calendar_view, "field 'calendarView'", CalendarPickerView.class);
  }

  @Override
  public void unbind() {
    // The stored target is cleared first, so calling unbind a second time throws instead of acting
    // on a released activity.
    ChatHistoryCalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.calendarView = null;
  }
}
