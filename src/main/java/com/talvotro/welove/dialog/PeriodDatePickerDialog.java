/*
 * Shows a dialog anchored at the bottom of the screen for picking either a calendar date (mode 0)
 * or a number of days (modes 1 and 2) with wheel controls. Callers set the mode, the initial
 * values and a DateConfirmListener before showing it. onCreateDialog restores the mode, falls back
 * to the hosting activity as listener and narrows the year range to the current year and the one
 * before. initViews keeps the day wheel's length in step with the chosen month and year, and on
 * confirm formats the choice as a string for onConfirm. show removes any earlier instance before
 * showing again.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.views.wheelview.OnWheelChangedListener;
import com.talvotro.welove.views.wheelview.PeriodWheelAdapter;
import com.talvotro.welove.views.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeriodDatePickerDialog extends DialogFragment {

    RelativeLayout popTitle;
    TextView tvCancel;
    TextView tvSure;
    /**
     * Static, so shared by all instances; every onCreateDialog overwrites both bounds, and 1950
     * and 2049 apply only before the first creation.
     */
    private static int minYear = 1950;
    private static int maxYear = 2049;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView onlyDayWheel;
    LinearLayout selectDateLayout;
    LinearLayout selectDayLayout;

    /**
     * 0 shows the year/month/day wheels, 1 picks 2 to 15 days and 2 picks 15 to 90 days. Any other
     * value leaves the layouts as inflated and makes confirm report nothing. Only this field is
     * written to the saved state.
     */
    int mode = 0;
    /**
     * Zero in initYear, initMonth or initDay means today's value in the client time zone. Zero in
     * initPeriodDay means the mode's default count.
     */
    private int initYear = 0;
    private int initMonth = 0;
    private int initDay = 0;
    private int initPeriodDay = 0;

    private DateConfirmListener confirmListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same "mode" key in onCreateDialog.
        outState.putInt("mode", mode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            // The current mode is the default, so a bundle without the key leaves the value from
            // setMode untouched.
            mode = savedInstanceState.getInt("mode", mode);
        }
        // A listener given through setConfirmListener wins; the activity is used only when none
        // was set.
        if (confirmListener == null && getActivity() instanceof DateConfirmListener) {
            confirmListener = (DateConfirmListener) getActivity();
        }
        // The first element is parsed as the year. If it gives Y, the year wheel spans Y-1 to Y,
        // and an initYear outside that range maps to an index outside the wheel.
        String[] ts = DateUtil.getDateStr(new Date(System.currentTimeMillis()));
        Integer currentDate = Integer.valueOf(ts[0]);
        minYear = currentDate-1;
        maxYear = currentDate;

        Dialog dlg = new Dialog(getActivity(), R.style.dialog_slide_from_bottom);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.period_select_date_popup,
                null);
        initViews(root);
        dlg.setContentView(root);

        setupWindow(dlg);

        return dlg;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setInitDate(int year, int month, int day, int periodDay) {
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.initPeriodDay = periodDay;
    }

    private void setupWindow(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Asks for full width at the bottom of the screen by editing the window's layout params.
        lp.gravity = Gravity.BOTTOM;
    }


    private void initViews(final View view) {
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        popTitle = (RelativeLayout) view.findViewById(R.id.pop_title);

        yearWheel = (WheelView) view.findViewById(R.id.w_year);
        monthWheel = (WheelView) view.findViewById(R.id.w_month);
        dayWheel = (WheelView) view.findViewById(R.id.w_day);
        onlyDayWheel = (WheelView) view.findViewById(R.id.w_only_day);

        selectDateLayout = (LinearLayout) view.findViewById(R.id.ll_select_date);
        selectDayLayout = (LinearLayout) view.findViewById(R.id.ll_select_day);
        // Modes 1 and 2 share the day-count layout; they differ only in the range set on
        // onlyDayWheel below.
        if (mode == 0) {
            selectDateLayout.setVisibility(View.VISIBLE);
            selectDayLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            selectDateLayout.setVisibility(View.GONE);
            selectDayLayout.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            selectDateLayout.setVisibility(View.GONE);
            selectDayLayout.setVisibility(View.VISIBLE);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZoneUtil.getClientTimeZone());

        int curYear = initYear == 0 ? cal.get(Calendar.YEAR) : initYear;
        // Calendar months count from 0, so one is added to get the 1-based month used by the
        // wheels and the lists below.
        int curMonth = initMonth == 0 ? cal.get(Calendar.MONTH) + 1 : initMonth;
        int curDay = initDay == 0 ? cal.get(Calendar.DAY_OF_MONTH) : initDay;

        // Months are matched as strings via String.valueOf. A month in neither list is February,
        // whose length depends on the leap-year check.
        String[] longMonthArray = {"1", "3", "5", "7", "8", "10", "12"};
        String shortMonthArray[] = {"4", "6", "9", "11"};
        final List<String> longMonths = Arrays.asList(longMonthArray);
        final List<String> shortMonths = Arrays.asList(shortMonthArray);

        PeriodWheelAdapter yearWheelAdapter = new PeriodWheelAdapter(minYear, maxYear, "年");
        yearWheel.setAdapter(yearWheelAdapter);
        yearWheel.setCyclic(false);
        // Index 0 is minYear. With the range Y-1 to Y, the current year Y selects index 1.
        yearWheel.setCurrentItem(curYear - minYear);
        PeriodWheelAdapter monthWheelAdapter = new PeriodWheelAdapter(1, 12, "月");
        monthWheel.setAdapter(monthWheelAdapter);
        monthWheel.setCyclic(true);
        monthWheel.setCurrentItem(curMonth - 1);
        dayWheel.setCyclic(true);
        if (longMonths.contains(String.valueOf(curMonth))) {
            PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 31, "日");
            dayWheel.setAdapter(dayWheelAdapter);
        } else if (shortMonths.contains(String.valueOf(curMonth))) {
            PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 30, "日");
            dayWheel.setAdapter(dayWheelAdapter);
        } else {
            // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So 2000
            // gets 29 days and 1900 gets 28.
            if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0) {
                PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 29, "日");
                dayWheel.setAdapter(dayWheelAdapter);
            } else {
                PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 28, "日");
                dayWheel.setAdapter(dayWheelAdapter);
            }
        }
        // Day index is the day minus one, so day 15 selects index 14.
        dayWheel.setCurrentItem(curDay - 1);

        onlyDayWheel.setCyclic(true);
        if (mode == 1) {
            // Values 2 to 15 sit at index value-2. The default index 3 shows 5 days, and
            // initPeriodDay 7 selects index 5.
            PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(2, 15, "天");
            onlyDayWheel.setAdapter(dayWheelAdapter);
            onlyDayWheel.setCurrentItem(initPeriodDay == 0 ? 3 : initPeriodDay - 2);
        } else if (mode == 2) {
            // Values 15 to 90 sit at index value-15. The default index 15 shows 30 days.
            PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(15, 90, "天");
            onlyDayWheel.setAdapter(dayWheelAdapter);
            onlyDayWheel.setCurrentItem(initPeriodDay == 0 ? 15 : initPeriodDay - 15);
        }

        OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A year change can only alter February's length, but the adapter is rebuilt for
                // every month. The month is read from the other wheel and the year comes from the
                // new index.
                int month = monthWheel.getCurrentItem() + 1;
                int itemNum = newValue + minYear;
                if (longMonths.contains(String.valueOf(month))) {
                    PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 31, "日");
                    dayWheel.setAdapter(dayWheelAdapter);
                    // Clamps the kept day index when the new month is shorter. For example, index
                    // 30 (day 31) becomes index 29 (day 30) in a 30-day month.
                    if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                    }
                } else if (shortMonths.contains(String.valueOf(month))) {
                    PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 30, "日");
                    dayWheel.setAdapter(dayWheelAdapter);
                    if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                    }
                } else {
                    if ((itemNum % 4 == 0 && itemNum % 100 != 0) || itemNum % 400 == 0) {
                        PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 29, "日");
                        dayWheel.setAdapter(dayWheelAdapter);
                        if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                            dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                        }
                    } else {
                        PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 28, "日");
                        dayWheel.setAdapter(dayWheelAdapter);
                        if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                            dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                        }
                    }
                }
            }
        };
        OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Mirrors the year listener: here the month comes from the new index and the year
                // is read from the year wheel.
                int year = yearWheel.getCurrentItem() + minYear;
                int itemNum = newValue + 1;
                if (longMonths.contains(String.valueOf(itemNum))) {
                    PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 31, "日");
                    dayWheel.setAdapter(dayWheelAdapter);
                    if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                    }
                } else if (shortMonths.contains(String.valueOf(itemNum))) {
                    PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 30, "日");
                    dayWheel.setAdapter(dayWheelAdapter);
                    if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                        dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                    }
                } else {
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 29, "日");
                        dayWheel.setAdapter(dayWheelAdapter);
                        if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                            dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                        }
                    } else {
                        PeriodWheelAdapter dayWheelAdapter = new PeriodWheelAdapter(1, 28, "日");
                        dayWheel.setAdapter(dayWheelAdapter);
                        if (dayWheel.getCurrentItem() >= dayWheelAdapter.getItemsCount()) {
                            dayWheel.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
                        }
                    }
                }
            }
        };

        // Only year and month changes reshape the day wheel; changes to the day wheels need no
        // follow-up.
        yearWheel.addChangingListener(yearChangedListener);
        monthWheel.addChangingListener(monthChangedListener);
        // The 18 dp text size is converted to pixels once and written to the public field of all
        // four wheels.
        int textSize = DensityUtil.dip2px(18);
        dayWheel.TEXT_SIZE = textSize;
        monthWheel.TEXT_SIZE = textSize;
        yearWheel.TEXT_SIZE = textSize;
        onlyDayWheel.TEXT_SIZE = textSize;

        // A view keeps only one click listener, so this one and the empty cancel listener are
        // replaced by the listeners set further down.
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports. Without a confirmListener the tap only dismisses.
                dismiss();
                if (confirmListener == null) {
                    return;
                }
                // Mode 0 gives year-month-day with two-digit month and day; an index below 9 means
                // a value below 10 and gets a leading "0". Month index 2 and day index 4 give
                // "Y-03-05".
                if (mode == 0) {
                    int month = monthWheel.getCurrentItem();
                    confirmListener.onConfirm(mode, (yearWheel.getCurrentItem() + minYear) + "-"
                            + (monthWheel.getCurrentItem() < 9 ? "0" : "")
                            + (monthWheel.getCurrentItem() + 1) + "-"
                            + (dayWheel.getCurrentItem() < 9 ? "0" : "") + (dayWheel.getCurrentItem() + 1));
                } else if (mode == 1) {
                    // Adding 2 undoes the offset of the 2-to-15 range, so index 3 reports "5".
                    confirmListener.onConfirm(mode, String.valueOf(onlyDayWheel.getCurrentItem() + 2));
                } else if (mode == 2) {
                    // Adding 15 undoes the offset of the 15-to-90 range, so index 15 reports "30".
                    confirmListener.onConfirm(mode, String.valueOf(onlyDayWheel.getCurrentItem() + 15));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Set before onCreateDialog, this listener stops the activity fallback from being used.
     */
    public void setConfirmListener(DateConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Goes through the overridden show below, so an instance already added is removed first.
     */
    public void showSelectDateDialog(FragmentManager fm) {
        show(fm, "selectDateDialog");

    }

    // removes a previously added instance before showing again
    @Override
    public void show(FragmentManager fm, String tag) {
        // The removal is committed before the dialog is shown again under the tag. Any exception
        // here is printed and swallowed, and the dialog then does not appear.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this).commit();
            super.show(fm, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface DateConfirmListener {
        /**
         * date is the formatted year-month-day string in mode 0 and the day count in decimal in
         * modes 1 and 2.
         */
        public void onConfirm(int mode, String date);
    }

}
