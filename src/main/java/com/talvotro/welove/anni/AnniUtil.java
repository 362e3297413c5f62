/*
 * Gathers shared helpers for anniversaries. Flag helpers read lunar and leap-month values as the
 * integer 1, and the remind type is picked from the sub type. Title and subtitle texts are
 * assembled from localized resource strings plus lunar month and day names. Date helpers build a
 * Date from a one-based month and split the gap between two calendars into years, months and days.
 */
package com.talvotro.welove.anni;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 纪念日的公共方法：农历/闰月标志、标题和副标题的文字、日期换算
 */
public class AnniUtil {

    /** dateType 与 calendarType 中 1 表示农历 */
    public static final int CALENDAR_LUNAR = 1;
    /**
     * Only 1 means lunar; every other value is treated as the solar calendar.
     */
    public static final int CALENDAR_SOLAR = 0;

    /** 自定义纪念日 */
    public static final int SUB_TYPE_CUSTOM = 20008;
    /** 不重复提醒、每年提醒 */
    public static final int REMIND_NONE = 0;
    public static final int REMIND_YEAR = 3;

    /**
     * Indexed by lunar month minus one, so month 1 is the first entry.
     */
    public static final String[] lunarMonthNames = {
            "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"
    };

    public static final String[] lunarDayNames = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
    };

    public static boolean isLunar(int dateType) {
        return dateType == CALENDAR_LUNAR;
    }

    /**
     * Normalizes any value other than CALENDAR_LUNAR to CALENDAR_SOLAR.
     */
    public static int convertDateType(int dateType) {
        return isLunar(dateType) ? CALENDAR_LUNAR : CALENDAR_SOLAR;
    }

    public static boolean isLeapMonth(int leapMonth) {
        return leapMonth == 1;
    }

    /**
     * 系统纪念日（生日、在一起等）默认每年提醒，自定义纪念日默认不重复
     */
    public static int getRemindType(int subType) {
        return subType == SUB_TYPE_CUSTOM ? REMIND_NONE : REMIND_YEAR;
    }

    /**
     * 不重复且已过去的纪念日是"已经"，其余是"还有"
     */
    public static String formatTitle(String title, int subType, int remindType, int daysCount) {
        String text = title == null ? "" : title;
        // Only a non-repeating anniversary with a positive day count gets the already-passed
        // suffix; repeating ones always get the still-to-come suffix.
        if (remindType == REMIND_NONE && daysCount > 0) {
            return text + ResourceUtil.getStr(R.string.share_anni_yijing);
        }
        return text + ResourceUtil.getStr(R.string.still_have);
    }

    /**
     * 起始日期，如"2020年5月17日"或农历"2020年闰四月十七"；分享时不带"起始日"
     */
    public static String formatDateSubTitle(int year, int month, int day, int calendarType, int leapMonth, int shareFlag) {
        StringBuilder sb = new StringBuilder();
        // A shareFlag of 1 marks the sharing layout, which leaves out the start-date label.
        if (shareFlag != 1) {
            sb.append("起始日 ");
        }
        sb.append(year).append(ResourceUtil.getStr(R.string.str_year));
        // The range check keeps the name arrays from being indexed out of bounds; a lunar date
        // outside 1–12 and 1–30 falls back to the numeric month and day layout.
        if (calendarType == CALENDAR_LUNAR && month >= 1 && month <= 12 && day >= 1 && day <= 30) {
            if (isLeapMonth(leapMonth)) {
                sb.append(ResourceUtil.getStr(R.string.str_anni_run));
            }
            // For month 4, day 17 this appends the fourth month name followed by the seventeenth
            // day name.
            sb.append(lunarMonthNames[month - 1]).append(lunarDayNames[day - 1]);
        } else {
            sb.append(month).append(ResourceUtil.getStr(R.string.str_month));
            sb.append(day).append(ResourceUtil.getStr(R.string.str_day));
        }
        return sb.toString();
    }

    /**
     * 天数，如"520天"；分享时不带"农历"
     */
    public static String formatDaysSubTitle(int days, int calendarType, int shareFlag) {
        String text = days + "天";
        if (calendarType == CALENDAR_LUNAR && shareFlag != 1) {
            return "农历 " + text;
        }
        return text;
    }

    public static Date toDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the Date is midnight of that day in the default time
        // zone; month - 1 is needed because Calendar months count from 0.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * start 早于 end 时相差的年、月、日
     */
    public static int[] diffYearMonthDay(Calendar start, Calendar end) {
        // Differences are taken field by field and then borrowed. For start 2020-05-17 and end
        // 2021-03-10, the first pass gives 1, -2, -7. Borrowing a month adds February 2021's 28
        // days, giving days 21 and months -3. Borrowing a year then gives {0, 9, 21}.
        int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        int months = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int days = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            months--;
            Calendar previousMonth = (Calendar) end.clone();
            previousMonth.add(Calendar.MONTH, -1);
            // The borrowed days come from the month before end, which is the month the day count
            // actually crosses.
            days += previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
    }
}
