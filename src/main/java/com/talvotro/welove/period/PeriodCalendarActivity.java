/*
 * Shows a month calendar whose dates are coloured by the date ranges returned from a server
 * request, with a loading overlay that turns into an error-and-retry panel on failure. onCreate
 * binds views, sets up the toolbar and the calendar's one-year range, submits the request and
 * shows the overlay; the response callback expands each range into per-date scheme entries,
 * coloured by range type, and hands them to the calendar at once. The header label and currentYear
 * follow the selected date through onCalendarSelect. The retry button repeats the
 * show-overlay-then-request sequence.
 */
package com.talvotro.welove.period;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.period.request.PeriodCalendarReq;
import com.talvotro.welove.rxapi.period.response.PeriodCalendarResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, date-select and year-change listener; the generic onClick is empty, so
 * clicks are handled by the individual listeners set in the setup methods.
 */
public class PeriodCalendarActivity extends ScreenLockBaseActivity implements View.OnClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.fl_current)
    FrameLayout flCurrent;
    @BindView(R.id.ib_calendar)
    ImageView ibCalendar;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(R.id.loading_btn)
    Button loadingBtn;
    @BindView(R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(R.id.loading_desc)
    TextView loadingDesc;
    @BindView(R.id.loading_pic)
    ImageView loadingPic;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(R.id.rl_tool)
    RelativeLayout rlTool;
    @BindView(R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.tv_current_day)
    TextView tvCurrentDay;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    /**
     * Year of the most recently selected date, seeded from the calendar's current year in
     * setupCalendar.
     */
    int currentYear;

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.period_calendar_layout);
        // Views must be bound before the setup calls below, which all dereference the bound
        // fields.
        ButterKnife.bind(this);
        setupToolbar();
        setupCalendar();
        loadPeriods();
        // The overlay is shown right after the request is submitted; showPeriods hides it and
        // onError swaps it for the error panel.
        showLoading();
        this.loadingBtn.setOnClickListener (new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PeriodCalendarActivity.this.showLoading();
                PeriodCalendarActivity.this.loadPeriods();
            }
        });
    }

    private void setupToolbar() {
        // The title and back action are only set when a toolbar was bound.
        if (this.toolbar != null) {
            this.tvTitle.setText(R.string.str_calendar);
            this.rlBack.setOnClickListener(view -> onBackClicked(view));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void loadPeriods() {
        // Item height is 47.7 dp converted to pixels, reapplied every time the request is
        // submitted, including retries.
        this.calendarView.setCalendarItemHeight(DensityUtil.dip2px(47.7f));
        PeriodCalendarReq periodCalendarReq = new PeriodCalendarReq(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                showPeriods((PeriodCalendarResult) t);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, then the overlay switches to the error panel with the
                // retry button.
                super.onError(e);
                PeriodCalendarActivity.this.showLoadError();
            }

            public void showPeriods(PeriodCalendarResult periodCalendarResult) {
                PeriodCalendarActivity.this.hideLoading();
                Map<String, Calendar> map = new HashMap<>();
                // Example: a type 5 range covering three dates adds three entries, each with the
                // color_purple_ovulatory_day colour and the str_ovulatory_day text; a type 3 range
                // would add three entries with colour 0 and empty text.
                for (int i = 0; i < periodCalendarResult.getPeriods().size(); i++) {
                    PeriodCalendarResult.Periods periods = periodCalendarResult.getPeriods().get(i);
                    for (String str : DateUtil.dateBetween(periods.getBegin(), periods.getEnd())) {
                        // Each date string must have three hyphen-separated numeric parts in year,
                        // month, day order; otherwise parseInt or the index access throws inside
                        // the callback.
                        String[] splitDate = PeriodCalendarActivity.this.splitDate(str);
                        int color;
                        if (periods.getType() == 1) {
                            color = ResourceUtil.getColor(R.color.color_pink_period);
                        } else if (periods.getType() == 2) {
                            color = ResourceUtil.getColor(R.color.color_purple_ovulatory_period);
                        } else if (periods.getType() == 4) {
                            color = ResourceUtil.getColor(R.color.color_pink_period_forecast);
                        } else if (periods.getType() == 5) {
                            color = ResourceUtil.getColor(R.color.color_purple_ovulatory_day);
                        } else {
                            // Any type other than 1, 2, 4 or 5 gets colour 0, but its dates are
                            // still added to the map.
                            color = 0;
                        }
                        // Only type 5 carries scheme text; all other types get an empty string.
                        if (periods.getType() == 5) {
                            PeriodCalendarActivity.this.putScheme(map, Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2]), color, ResourceUtil.getStr(R.string.str_ovulatory_day));
                        } else {
                            PeriodCalendarActivity.this.putScheme(map, Integer.parseInt(splitDate[0]), Integer.parseInt(splitDate[1]), Integer.parseInt(splitDate[2]), color, "");
                        }
                    }
                }
                // The calendar receives the full map once, after every range has been expanded.
                PeriodCalendarActivity.this.calendarView.setSchemeDate(map);
            }
        }, this);
        RequestExecutor.getInstance().submit(periodCalendarReq);
    }

    /**
     * Splits on "-" with no validation; a year-month-day string yields three parts, anything else
     * yields a different count.
     */
    private String[] splitDate(String date) {
        return date.split("-");
    }

    private void putScheme(Map<String, Calendar> map, int year, int month, int day, int color, String text) {
        // Builds two Calendar objects with identical fields, one for its string key and one as the
        // stored value, so an entry whose Calendar string matches an earlier one overwrites it and
        // the later range wins.
        map.put(createScheme(year, month, day, color, text).toString(), createScheme(year, month, day, color, text));
    }

    private void setupCalendar() {
        String[] dateStr = DateUtil.getDateStr(new Date(System.currentTimeMillis()));
        int year = Integer.parseInt(dateStr[0]);
        int month = Integer.parseInt(dateStr[1]);
        // the calendar range spans one year around the current month
        int rangeMonth = month + 6;
        // Example: month 3 gives rangeMonth 9 and startYear year-1, so the range runs from
        // September last year to September this year; month 9 gives 15, which exceeds 12, so
        // rangeMonth becomes 3 and startYear stays year, giving March this year to March next
        // year.
        if (rangeMonth > 12) {
            rangeMonth = month - 6;
        }
        // Months 1 to 6 start in the previous year and months 7 to 12 in the current one, which
        // keeps the current month inside the range: month 6 gives December last year to December
        // this year.
        int startYear = month < 7 ? year - 1 : year;
        this.calendarView.setRange(startYear, rangeMonth, 1, startYear + 1, rangeMonth, 1);
        this.flCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodCalendarActivity.this.calendarView.scrollToCurrent();
            }
        });
        this.calendarView.setOnCalendarSelectListener(this);
        this.calendarView.setOnYearChangeListener(this);
        // The header label, the day badge and currentYear come from the calendar's own current
        // date, not from dateStr.
        this.currentYear = this.calendarView.getCurYear();
        TextView textView = this.tvTime;
        // Label is the year and month numbers each followed by its Chinese unit character, the
        // same format onCalendarSelect writes.
        textView.setText(this.calendarView.getCurYear() + "年" + this.calendarView.getCurMonth() + "月");
        this.tvCurrentDay.setText(String.valueOf(this.calendarView.getCurDay()));
        // The arrows page the calendar one step back or forward; flCurrent above jumps back to
        // today.
        this.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodCalendarActivity.this.calendarView.scrollToPre();
            }
        });
        this.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodCalendarActivity.this.calendarView.scrollToNext();
            }
        });
        this.calendarView.scrollToCurrent();
    }

    /**
     * Builds a date entry carrying only year, month, day, scheme colour and scheme text.
     */
    private Calendar createScheme(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        TextView textView = this.tvTime;
        textView.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        this.currentYear = calendar.getYear();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    /**
     * Hides the whole overlay; inner view visibilities are left as they were and are reset by the
     * next showLoading or showLoadError.
     */
    private void hideLoading() {
        this.rlLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Progress state: overlay and container visible, picture, description and retry button
        // hidden, spinner layout shown.
        this.rlLoadingView.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.VISIBLE);
        this.loadingPic.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.GONE);
        this.loadingBtn.setVisibility(View.GONE);
        this.simpleProgressLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        // Error state flips each inner view relative to showLoading: picture, failure text and
        // retry button shown, spinner layout hidden.
        this.rlLoadingView.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.VISIBLE);
        this.loadingPic.setVisibility(View.VISIBLE);
        this.loadingDesc.setVisibility(View.VISIBLE);
        this.loadingDesc.setText(R.string.get_data_failed);
        this.loadingBtn.setVisibility(View.VISIBLE);
        this.simpleProgressLayout.setVisibility(View.GONE);
    }
}
