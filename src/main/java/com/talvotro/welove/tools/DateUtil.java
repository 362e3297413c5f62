/*
 * Converts between timestamps, Date objects, formatted strings and day, hour and minute indices
 * for display, mostly with java.text.SimpleDateFormat. Parsing expects "yyyy-MM-dd HH:mm:ss"
 * unless a pattern is given. formatTime turns a numeric format-type code into a pattern, and some
 * patterns splice in localized unit words from ResourceUtil. The relative-time helpers
 * (formatCommonTime, formatChatTime) compare a date against the current clock and fall back to
 * formatTime for older dates. Day, hour and minute comparisons shift epoch milliseconds by the
 * default zone's offset and then divide, so they follow the device zone rather than any zone
 * passed in. Each call builds its own formatter, so no state is shared between calls.
 */
package com.talvotro.welove.tools;

import android.text.TextUtils;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

public class DateUtil {
    /***********
     * 常用转换格式：yyyy-MM-dd HH:mm:ss,yyyy-MM-dd,HH:mm:ss
     ***********/

    //格式常量：单位

    public static final int SECONDS_IN_MIN = 60;
    /**
     * Derived unit chain: 60 seconds per minute, 3,600 per hour and 86,400 per day. The
     * millisecond constants below multiply by 1000, giving 86,400,000 ms per day, which fits an
     * int before it is widened to long.
     */
    public static final int SECONDS_IN_HOUR = 60 * SECONDS_IN_MIN;
    public static final int SECONDS_IN_DAY = 24 * SECONDS_IN_HOUR;
    public static final long MILLIS_IN_MIN = 1000 * SECONDS_IN_MIN;
    public static final long MILLIS_IN_HOUR = 1000 * SECONDS_IN_HOUR;
    public static final long MILLIS_IN_DAY = 1000 * SECONDS_IN_DAY;

    /**
     * Codes accepted by formatTime, where each value selects exactly one pattern. The
     * relative-time helpers pass pairs of these codes.
     */
    public static final int DATE_FORMAT_TYPE_1 = 1;
    public static final int DATE_FORMAT_TYPE_2 = 2;
    public static final int DATE_FORMAT_TYPE_3 = 3;
    public static final int DATE_FORMAT_TYPE_4 = 4;
    public static final int DATE_FORMAT_TYPE_5 = 5;
    public static final int DATE_FORMAT_TYPE_6 = 6;
    public static final int DATE_FORMAT_TYPE_7 = 7;
    public static final int DATE_FORMAT_TYPE_8 = 8;
    public static final int DATE_FORMAT_TYPE_9 = 9;
    public static final int DATE_FORMAT_TYPE_10 = 10;
    public static final int DATE_FORMAT_TYPE_11 = 11;
    public static final int DATE_FORMAT_TYPE_12 = 12;
    public static final int DATE_FORMAT_TYPE_13 = 13;
    public static final int DATE_FORMAT_TYPE_14 = 14;
    public static final int DATE_FORMAT_TYPE_15 = 15;

    public static final int DATE_FORMAT_TYPE_16 = 16;
    public static final int DATE_FORMAT_TYPE_17 = 17;
    public static final int DATE_FORMAT_TYPE_18 = 18;
    public static final int DATE_FORMAT_TYPE_19 = 19;
    public static final int DATE_FORMAT_TYPE_20 = 20;
    public static final int DATE_FORMAT_TYPE_21 = 21;

    /**
     * 转换String时间为Date
     *
     * @param sTime
     * @return
     */
    public static Date parseTime(String sTime, TimeZone timeZone) {
        // Null input gives null. An unparseable string prints its stack trace and also yields
        // null, so callers must check the result. The formatter is lenient by default, so
        // out-of-range fields such as a 25th hour roll over instead of failing.
        if (sTime == null) {
            return null;
        }
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(timeZone);
            date = sdf.parse(sTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same as the two-argument parseTime, but with a caller-supplied SimpleDateFormat pattern.
     * Null input or a ParseException gives null, and a malformed pattern makes the
     * SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static Date parseTime(String sTime, String dateFormatStr, TimeZone timeZone) {
        if (sTime == null) {
            return null;
        }
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
            sdf.setTimeZone(timeZone);
            date = sdf.parse(sTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Date转换成格式化的字符串格式返回
     *
     * @param date
     * @param formatType
     * @return
     */
    public static String formatTime(Date date, int formatType, TimeZone timeZone) {
        // A null date returns null before any resource lookup. The unit words are read on every
        // call, even when the chosen pattern uses none of them.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = null;
        String yearStr = ResourceUtil.getStr(R.string.str_year);
        String monthStr = ResourceUtil.getStr(R.string.str_month);
        String dayStr = ResourceUtil.getStr(R.string.str_day);

        String hourStr = ResourceUtil.getStr(R.string.str_hour);
        String hourStrBrief = ResourceUtil.getStr(R.string.str_hour_1);
        String minuteStr = ResourceUtil.getStr(R.string.str_minute);

        // formatType must be one of the DATE_FORMAT_TYPE constants. Each branch builds a pattern,
        // with the unit words concatenated straight into it. For example, type 3 renders month and
        // day without padding, while type 1 pads the day to two digits.
        if (formatType == DATE_FORMAT_TYPE_1) {//M月dd日  HH:mm
            sdf = new SimpleDateFormat("M" + monthStr + "dd" + dayStr + "  HH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_2) {//HH:mm
            sdf = new SimpleDateFormat("HH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_3) {//M月d日
            sdf = new SimpleDateFormat("M" + monthStr + "d" + dayStr);
        } else if (formatType == DATE_FORMAT_TYPE_4) {//M月dd日HH时mm分
            sdf = new SimpleDateFormat("M" + monthStr + "dd" + dayStr + "HH" + hourStr + "mm" + minuteStr);
        } else if (formatType == DATE_FORMAT_TYPE_5) {//yyyy-MM-dd HH:mm:ss
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (formatType == DATE_FORMAT_TYPE_6) {//yyyy年M月dd日
            sdf = new SimpleDateFormat("yyyy" + yearStr + "M" + monthStr + "dd" + dayStr);
        } else if (formatType == DATE_FORMAT_TYPE_7) {//yyyy-MM-dd HH:mm
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_8) {//MM-dd HH:mm
            sdf = new SimpleDateFormat("MM-dd HH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_9) {//M月dd日  EEEE
            // Locale.CHINA makes EEEE produce a Chinese weekday name whatever the device locale.
            // The other patterns use the default locale.
            sdf = new SimpleDateFormat("M" + monthStr + "dd" + dayStr + " EEEE", Locale.CHINA);
        } else if (formatType == DATE_FORMAT_TYPE_10) {//yyyy年M月dd日HH时mm分
            sdf = new SimpleDateFormat("yyyy" + yearStr + "M" + monthStr + "dd" + dayStr + "HH" + hourStr + "mm" + minuteStr);
        } else if (formatType == DATE_FORMAT_TYPE_11) {//yyyy.M.dd\tHH:mm
            sdf = new SimpleDateFormat("yyyy.M.dd\tHH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_12) {//mm:ss
            // Here mm:ss is the minute of the hour and the second of the date's clock time, not an
            // elapsed duration.
            sdf = new SimpleDateFormat("mm:ss");
        } else if (formatType == DATE_FORMAT_TYPE_13) {//yyyy.M.dd
            sdf = new SimpleDateFormat("yyyy.M.dd");
        } else if (formatType == DATE_FORMAT_TYPE_14) {//yyyy年M月dd日\tHH:mm
            sdf = new SimpleDateFormat("yyyy" + yearStr + "M" + monthStr + "dd" + dayStr + "\tHH:mm");
        } else if (formatType == DATE_FORMAT_TYPE_15) {//yyyyMMdd
            sdf = new SimpleDateFormat("yyyyMMdd");
        } else if (formatType == DATE_FORMAT_TYPE_16) {//HHmmss
            sdf = new SimpleDateFormat("HHmmss");
        } else if (formatType == DATE_FORMAT_TYPE_17) {//yyyyMMddHHmmss
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        } else if (formatType == DATE_FORMAT_TYPE_18) {
            sdf = new SimpleDateFormat("yyyy" + yearStr + "M" + monthStr + "dd" + dayStr + "的HH:mm:ss");
        } else if (formatType == DATE_FORMAT_TYPE_19) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (formatType == DATE_FORMAT_TYPE_20) {
            sdf = new SimpleDateFormat("yyyy-MM");
        } else if (formatType == DATE_FORMAT_TYPE_21) {    //HH时mm分
            sdf = new SimpleDateFormat("HH" + hourStr + "mm" + minuteStr);
        }
        // Output follows the zone passed in, not the device zone.
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }

    /**
     * String转换成格式化的字符串格式返回
     *
     * @param time
     * @param formatType
     * @return
     */
    public static String formatTime(String time, int formatType, TimeZone timeZone) {
        // The string is parsed and re-formatted in the same zone, so only the layout changes. A
        // null or unparseable string gives a null Date, and therefore a null result.
        Date date = parseTime(time, timeZone);
        return formatTime(date, formatType, timeZone);
    }

    /**
     * long毫秒数转换成格式化的字符串格式返回
     *
     * @param millis
     * @param formatType
     * @return
     */
    public static String formatTime(long millis, int formatType, TimeZone timeZone) {
        // millis is read as epoch milliseconds.
        Date date = new Date(millis);
        return formatTime(date, formatType, timeZone);
    }

    /**
     * 格式化时间成为英文显示：一天内显示几分钟前，几小时前，否则显示精确时间
     *
     * @param date
     * @param timeZone
     * @return
     */
    public static String formatENTime(Date date, TimeZone timeZone) {

        // Dates from earlier years render as type 7 (yyyy-MM-dd HH:mm), and current-year dates as
        // type 8 (MM-dd HH:mm).
        return formatCommonTime(date, timeZone, DATE_FORMAT_TYPE_7, DATE_FORMAT_TYPE_8);
    }

    /**
     * long格式化时间成为英文显示：一天内显示几分钟前，几小时前，否则显示精确时间
     *
     * @param millis
     * @param timeZone
     * @return
     */
    public static String formatENTime(long millis, TimeZone timeZone) {

        Date date = new Date(millis);

        return formatCommonTime(date, timeZone, DATE_FORMAT_TYPE_7, DATE_FORMAT_TYPE_8);
    }

    /**
     * 格式化时间成为中文显示：一天内显示几分钟前，几小时前，否则显示精确时间
     *
     * @param date
     * @param timeZone
     * @return
     */
    public static String formatCHTime(Date date, TimeZone timeZone) {

        // Earlier years use type 6 (year, month and day with unit words), and the current year
        // uses type 3 (month and day only).
        return formatCommonTime(date, timeZone, DATE_FORMAT_TYPE_6, DATE_FORMAT_TYPE_3);
    }

    /**
     * 格式化时间成为中文显示：一天内显示几分钟前，几小时前，否则显示精确时间
     *
     * @param date
     * @param timeZone
     * @return
     */
    public static String formatWishTime(Date date, TimeZone timeZone) {

        // Earlier years use type 11 (dotted date, a tab, then the time), and the current year uses
        // type 8.
        return formatCommonTime(date, timeZone, DATE_FORMAT_TYPE_11, DATE_FORMAT_TYPE_8);
    }

    /**
     * 一天内显示几分钟前，几小时前，否则显示精确时间(公共方法)
     *
     * @param date
     * @param timeZone
     * @param logFormatType1 不是今年时使用的格式
     * @param logFormatType2 今年时使用的格式
     * @return
     */
    public static String formatCommonTime(Date date, TimeZone timeZone, int logFormatType1, int logFormatType2) {

        // date must be non-null, because getTime is called on it below.
        String strJustNow = ResourceUtil.getStr(R.string.str_just_now);
        String strMinAgo = ResourceUtil.getStr(R.string.str_minute_ago);
        String strHourAgo = ResourceUtil.getStr(R.string.str_hour_ago);

        long millis = System.currentTimeMillis();
        long createMDate = date.getTime();
        long difference = millis - createMDate;

        // Uses truncating division: 90 s ago gives 1 plus the minute-ago text, and 7,200 s gives 2
        // plus the hour-ago text. A date in the future gives a negative count, so it falls to the
        // just-now branch.
        long secondsDiff = difference / 1000;
        if (secondsDiff >= 60) {//1分钟以前
            if (secondsDiff < 60 * 60) {//1小时以内
                return secondsDiff / 60 + strMinAgo;
            } else if (secondsDiff < 24 * 60 * 60) {//1天以内
                return secondsDiff / (60 * 60) + strHourAgo;
            } else {
                Date now = new Date(System.currentTimeMillis());
                // Date.getYear works in the default zone, so the year test can differ from the
                // timeZone used for formatting. A current-year date picks logFormatType2.
                if ((now.getYear() - date.getYear()) > 0) {
                    return formatTime(date, logFormatType1, timeZone);
                }
                return formatTime(date, logFormatType2, timeZone);
            }
        } else {
            return strJustNow;
        }
    }

    /**
     * 聊天时间显示：今天显示时间，昨天显示昨天和时间，一周内显示星期几，否则显示日期
     *
     * @param date
     * @param timeZone
     * @return
     */
    public static String formatChatTime(Date date, TimeZone timeZone) {

        // Branches are tried in order, and each needs both a distance bound and a day-index bound.
        // Example: at 00:30 local time, a message from 23:50 the previous local day is 40 minutes
        // old but has a smaller day index, so it skips "today" and lands in the yesterday branch.
        long millis = System.currentTimeMillis();
        long createMDate = date.getTime();
        long differenceMillis = millis - createMDate;

        // Taking the absolute value puts future timestamps into the same buckets as past ones.
        differenceMillis = Math.abs(differenceMillis);

        // toDay uses the device zone while formatting uses timeZone, so "today" is judged by the
        // device clock.
        if (differenceMillis < DateUtil.MILLIS_IN_DAY && DateUtil.toDay(millis) == toDay(createMDate)) {
            //今天 HH:mm
            return formatTime(date, DateUtil.DATE_FORMAT_TYPE_2, timeZone);

        } else if (differenceMillis < DateUtil.MILLIS_IN_DAY * 2 && Math.abs(DateUtil.toDay(millis) - toDay(createMDate)) < 2) {
            //昨天 昨天 HH:mm
            String strYestoday = ResourceUtil.getStr(R.string.str_yestoday);

            // Builds "<yesterday word> HH:mm" and formats it in the given zone.
            SimpleDateFormat sdf = new SimpleDateFormat(strYestoday + " HH:mm");
            sdf.setTimeZone(timeZone);
            return sdf.format(date);
        } else if (differenceMillis < DateUtil.MILLIS_IN_DAY * 7 && Math.abs(DateUtil.toDay(millis) - toDay(createMDate)) < 7) {
            //星期几 EEEE HH:mm

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE HH:mm", Locale.CHINA);
            // Dates within six day indices either way get a Chinese weekday name and the time.
            sdf.setTimeZone(timeZone);
            return sdf.format(date);
        } else {
            Date now = new Date(System.currentTimeMillis());
            // Anything a week or more away uses type 14 for an earlier year and type 1 for the
            // current year. The year is compared with Date.getYear in the default zone.
            if ((now.getYear() - date.getYear()) > 0) {
                return formatTime(date, DateUtil.DATE_FORMAT_TYPE_14, timeZone);
            }
            return formatTime(date, DateUtil.DATE_FORMAT_TYPE_1, timeZone);
        }
    }

    /**
     * 聊天时间显示，参数为yyyy-MM-dd HH:mm:ss格式的字符串
     *
     * @param date
     * @param timeZone
     * @return
     */
    public static String formatChatTime(String date, TimeZone timeZone) {

        // A null or unparseable string gives a null Date, and this then returns null.
        Date parsed = parseTime(date, timeZone);
        if (parsed == null) {
            return null;
        }
        return formatChatTime(parsed, timeZone);
    }

    /**
     * 格式化距离起床时间的时间格式
     *
     * @param millis
     * @return
     */
    public static String formatAlarmTime(long millis) {
        // Truncates to whole seconds, then picks one unit and drops the remainder. 59,999 ms gives
        // 59 plus the second word, 125,000 ms gives 2 minutes, and 7,300,000 ms gives 2 hours.
        String second = ResourceUtil.getStr(R.string.str_second);
        String minute = ResourceUtil.getStr(R.string.str_minute_1);
        String hour = ResourceUtil.getStr(R.string.str_hour_1);

        long secondsTime = millis / 1000;

        return secondsTime < 60 ? secondsTime + second : secondsTime < 3600 ? secondsTime / 60 + minute : secondsTime / 3600 + hour;
    }

    /**
     * Performs the same computation as formatAlarmTime, line for line, with the same resource
     * strings.
     */
    public static String formatRemainTime(long millis) {
        String second = ResourceUtil.getStr(R.string.str_second);
        String minute = ResourceUtil.getStr(R.string.str_minute_1);
        String hour = ResourceUtil.getStr(R.string.str_hour_1);

        long secondsTime = millis / 1000;

        return secondsTime < 60 ? secondsTime + second : secondsTime < 3600 ? secondsTime / 60 + minute : secondsTime / 3600 + hour;
    }

    /**
     * 获取日期的年，月，日，返回数组
     *
     * @param date
     * @return String[0] 年份 String[1] 月份 String[2] 日
     */
    public static String[] getDateStr(Date date) {
        // Null returns null. Otherwise each field is formatted in the default zone with zero
        // padding, for example month "03" and day "07".
        if (date == null) {
            return null;
        }
        SimpleDateFormat yearsf = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthsf = new SimpleDateFormat("MM");
        SimpleDateFormat daysf = new SimpleDateFormat("dd");
        String[] args = new String[3];
        args[0] = yearsf.format(date);
        args[1] = monthsf.format(date);
        args[2] = daysf.format(date);
        return args;
    }

    /**
     * Same as the Date overload, but for epoch milliseconds. It has no null case, because a long
     * always builds a Date.
     */
    public static String[] getDateStr(long date) {
        Date newDate = new Date(date);
        SimpleDateFormat yearsf = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthsf = new SimpleDateFormat("MM");
        SimpleDateFormat daysf = new SimpleDateFormat("dd");
        String[] args = new String[3];
        args[0] = yearsf.format(newDate);
        args[1] = monthsf.format(newDate);
        args[2] = daysf.format(newDate);
        return args;
    }

    /**
     * Like getDateStr(long), but parses each part to an int, so "03" becomes 3. Uses the default
     * zone.
     */
    public static int[] getDateInt(long date) {
        Date newDate = new Date(date);
        SimpleDateFormat yearsf = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthsf = new SimpleDateFormat("MM");
        SimpleDateFormat daysf = new SimpleDateFormat("dd");
        int[] args = new int[3];
        args[0] = Integer.valueOf(yearsf.format(newDate));
        args[1] = Integer.valueOf(monthsf.format(newDate));
        args[2] = Integer.valueOf(daysf.format(newDate));
        return args;
    }

    /**
     * 获取日期的日
     *
     * @param date
     * @return
     */
    public static String getDateDay(Date date) {
        // Null gives null. Otherwise returns the two-digit day of the month in the default zone.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat("dd");
        return sf.format(date);
    }

    /**
     * Wraps epoch millis in a Date and delegates, so it never returns null.
     */
    public static String getDateDay(long date) {
        return getDateDay(new Date(date));
    }

    /**
     * 获取日期的月
     *
     * @param date
     * @return
     */
    public static String getDateMouth(Date date) {
        // Null gives null. Otherwise returns the two-digit month, "01" to "12", in the default
        // zone.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        return sf.format(date);
    }

    public static String getDateMouth(long date) {
        return getDateMouth(new Date(date));
    }

    /**
     * 获取日期的年
     *
     * @param date
     * @return
     */
    public static String getDateYear(Date date) {
        // Null gives null. Otherwise returns the four-digit year in the default zone.
        if (date == null) {
            return null;
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        return sf.format(date);
    }

    public static String getDateYear(long date) {
        return getDateYear(new Date(date));
    }

    /**
     * True when both instants fall on the same local day in the device zone. The interval test
     * runs first, so instants a day or more apart are rejected before any day index is computed.
     */
    public static boolean isSameDayOfMillis(final long millis1, final long millis2) {
        final long interval = millis1 - millis2;
        return interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY
                && toDay(millis1) == toDay(millis2);
    }

    /**
     * Maps epoch millis to a local day index by adding the default zone's offset at that instant,
     * then dividing by 86,400,000. With a +8 hour offset, an instant at 20:00 UTC becomes 04:00
     * local and gets the next day's index. Division truncates toward zero, so local time -1 ms
     * also gives index 0.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * Same two-step test as isSameDayOfMillis, at hour granularity.
     */
    public static boolean isSameHourOfMillis(final long millis1, final long millis2) {
        final long interval = millis1 - millis2;
        return interval < MILLIS_IN_HOUR && interval > -MILLIS_IN_HOUR
                && toHour(millis1) == toHour(millis2);
    }

    /**
     * Adding the offset before dividing makes zones such as +5:30 bucket by local hour rather than
     * UTC hour.
     */
    private static long toHour(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_HOUR;
    }

    // 在系统默认时区下转换为毫秒时间戳
    public static long localDT2long(LocalDateTime starttimes) {
        // Reads the LocalDateTime as wall-clock time in the system default zone. A time in a DST
        // gap or overlap is resolved by ZonedDateTime's rules before conversion to epoch millis.
        return starttimes.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }


    /**
     * Same two-step test as isSameDayOfMillis, at minute granularity.
     */
    public static boolean isSameMinOfMillis(final long millis1, final long millis2) {
        final long interval = millis1 - millis2;
        return interval < MILLIS_IN_MIN && interval > -MILLIS_IN_MIN
                && toMin(millis1) == toMin(millis2);
    }


    private static long toMin(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_MIN;
    }


    /**
     * 计算两个日期之间相差的天数
     *
     * @param strStartDate
     * @param strEndDate
     * @return time
     */
    public static int dateSubtraction(String strStartDate, String strEndDate) {
        // Both strings are parsed in the default zone. A ParseException on either one gives 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long intervalDays;
        try {
            long sameDayMillis = 1000 * 60 * 60 * 24;
            Date startDate = sdf.parse(strStartDate);
            Date endDate = sdf.parse(strEndDate);
            // Division truncates toward zero: an end 36 hours after the start gives 1, and an end
            // before the start gives a negative count. A 23-hour day across a DST change counts as
            // 0.
            intervalDays = (endDate.getTime() - startDate.getTime()) / sameDayMillis;
        } catch (ParseException e) {
            return 0;
        }
        return (int) (intervalDays);
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param start
     * @param end
     * @return time
     */
    public static int dateSubtraction(long start, long end) {
        // Same arithmetic on raw epoch millis, with no zone involved: 129,600,000 ms apart gives
        // 1.
        Date startDate = new Date(start);
        Date endDate = new Date(end);

        long intervalDays;
        long sameDayMillis = 1000 * 60 * 60 * 24;

        intervalDays = (endDate.getTime() - startDate.getTime()) / sameDayMillis;

        return (int) (intervalDays);
    }

    /**
     * 取得两个日期之间（含首尾）的每一天，格式yyyy-MM-dd
     *
     * @param strStartDate 开始日期
     * @param strEndDate 结束日期
     * @return 日期列表，解析失败时返回两个原始参数
     */
    public static List<String> dateBetween(String strStartDate, String strEndDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The client zone from TimeZoneUtil is used here and again for each formatted entry, so
        // every label matches its parsed day.
        sdf.setTimeZone(TimeZoneUtil.getClientTimeZone());
        try {
            Date startDate = sdf.parse(strStartDate);
            Date endDate = sdf.parse(strEndDate);
            long lStartDate = startDate.getTime();
            long lEndDate = endDate.getTime();

            List<String> dateList = new ArrayList<>();
            // Steps a fixed 86,400,000 ms from start to end inclusive. If start is after end, the
            // result is an empty list. Parsing and output both use the client zone.
            while (lStartDate <= lEndDate) {
                Date date = new Date(lStartDate);
                String strDate = formatTime(date, DateUtil.DATE_FORMAT_TYPE_19, TimeZoneUtil.getClientTimeZone());

                dateList.add(strDate);
                lStartDate += (1000 * 60 * 60 * 24);
            }
            return dateList;
        } catch (ParseException e) {
            // On a parse failure the list holds the two input strings unchanged, so callers always
            // get a non-null list.
            List<String> dateList = new ArrayList<>();
            dateList.add(strStartDate);
            dateList.add(strEndDate);
            return dateList;
        }
    }

    /**
     * 将秒数转换为分钟和秒数
     *
     * @params duration ,返回：时分秒字符串,格式：00:00:00
     */
    public static String convertSecondsToTime(long duration) {
        String time;
        // A zero or negative duration gives "00:00".
        if (duration <= 0) {
            time = "00:00";
        } else {
            int minute;
            int second;
            int theTime = (int) duration;// 秒
            int theTime1;// 时
            int theTime2;// 秒
            // Under an hour the result is mm:ss, so 125 s gives "02:05". From an hour up it is
            // HH:mm:ss: 3,725 s gives minute 62, which is 1 hour, 2 minutes and 3,725 - 3,600 -
            // 120 = 5 seconds, so "01:02:05".
            minute = theTime / 60;
            if (minute < 60) {
                second = theTime % 60;
                time = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                theTime1 = minute / 60;
                // 100 or more hours, meaning 360,000 s and up, are capped at "99:59:59".
                if (theTime1 > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                theTime2 = (int) (duration - theTime1 * 3600 - minute * 60);
                time = unitFormat(theTime1) + ":" + unitFormat(minute) + ":" + unitFormat(theTime2);
            }
        }
        return time;
    }


    public static String convertSecondsToFormat(long mills, String format) {
        // A null or empty format returns "". Otherwise mills is formatted as epoch milliseconds in
        // the default zone and locale.
        if (TextUtils.isEmpty(format))
            return "";
        Date date = new Date(mills);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }


    //显示格式：0到9补一个前导0
    private static String unitFormat(int i) {
        String retStr;
        // Pads only 0 through 9. Larger and negative values print as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    public static int getAge() {
        // Age is the current year minus the first four characters of the birthday string, so month
        // and day play no part. The birthday must start with four digits, or substring or
        // Integer.valueOf throws. An empty or null birthday gives 0.
        String birthday = UserSpaceData.getInstance().getCurUser().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            String birthdayYear = birthday.substring(0, 4);
            String[] curDate = DateUtil.getDateStr(new Date(System.currentTimeMillis()));
            return Integer.valueOf(curDate[0]) - Integer.valueOf(birthdayYear);
        } else return 0;
    }
}
