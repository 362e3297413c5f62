/*
 * Shows a month calendar of local chat history and opens the history browser for a tapped day.
 * onCreate binds the views and sets up the toolbar. It then builds the calendar range from the
 * month of the oldest stored chat feed up to the end of the current month, with today selected.
 * The activity registers itself as the cell click listener, and handleClick passes the tapped
 * cell's date on to the next screen.
 */
package com.talvotro.welove.settings;

import com.talvotro.welove.mvp.mainchat.history.BrowseChatHistoryActivity4Search;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.calendar.CalendarCell;
import com.talvotro.welove.views.calendar.CalendarPickerView;
import com.talvotro.welove.views.calendar.MonthView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatHistoryCalendarActivity extends ScreenLockBaseActivity implements MonthView.OnCellClickListener {
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private CalendarPickerView calendarPicker;
    @BindView(R.id.calendar_view)
    CalendarPickerView calendarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_history_calendar_layout);
        ButterKnife.bind(this);
        initToolbar();
        initComponent();
    }

    /**
     * The title and the back handler are set only when a toolbar was bound, and back just runs the
     * normal back navigation.
     */
    private void initToolbar(){
        if(toolbar != null){
            tvTitle.setText(R.string.local_chat_history);
            rlBack.setOnClickListener(view->onBackClicked(view));
        }

    }


    private void onBackClicked(View view){
        onBackPressed();
    }

    public void initComponent() {
        ChatFeedDao chatFeedDao = new ChatFeedDao();
        Date oldestFeedTime = chatFeedDao.getOldestFeedTime();

        // The start is midnight on the first day of the oldest feed's month, and the end is the
        // start of the month after the current one, so every month from the oldest feed through
        // today is shown.
        Date startDate = truncateToMonth(oldestFeedTime);
        Date endDate = getMonthEnd(new Date());

        // This uses the same id as the bound calendarView field, and it is this separately found
        // reference that gets configured below.
        calendarPicker = findViewById(R.id.calendar_view);
        //initialize the picker
        calendarPicker.init(startDate, endDate).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());

        calendarPicker.setClickCellListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }




    @Override
    public void onResume(){
        super.onResume();

    }

    //返回指定时间的“月份”
    private Date truncateToMonth(Date d){
        // Formatting to year and month and parsing back drops the day and time, giving the first
        // of that month at 00:00 in the default time zone. If parsing fails, the error is logged
        // and null is returned.
        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            String out = format.format(d);
            result = format.parse(out);
        }
        catch (ParseException e) {
            Log.e(ChatHistoryCalendarActivity.class.getSimpleName(), "java.text.ParseException");
        }
        return result;
    }

    //返回指定时间所在月份的结束时刻（即下月1日0点）
    private Date getMonthEnd(Date date){
        // Worked case: a time on the 15th of month M truncates to the 1st of M at 00:00. Adding a
        // month gives the 1st of M+1, subtracting a day gives the last day of M, and adding 24
        // hours lands on the 1st of M+1 at 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncateToMonth(date));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.add(Calendar.HOUR_OF_DAY, 24);
        return calendar.getTime();
    }

    @Override
    public void handleClick(CalendarCell calendarCell) {
        // The tapped cell's date is the only data handed to the browsing screen.
        Date currentDate = calendarCell.getDate();
        Intent intent = new Intent(ChatHistoryCalendarActivity.this, BrowseChatHistoryActivity4Search.class);
        // Date is Serializable, so the receiving screen reads it back as a serializable extra
        // under the key "feed_time".
        intent.putExtra("feed_time", currentDate);
        startActivity(intent);
    }
}
