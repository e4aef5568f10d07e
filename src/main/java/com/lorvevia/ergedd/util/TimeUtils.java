/*
 * Formats and parses timestamps with SimpleDateFormat patterns, and shifts dates by months or days
 * through Calendar, all in the device's default time zone and locale. Units differ between
 * methods: format takes milliseconds, while formatBySecond and the add/subtract methods take
 * seconds and multiply by 1000. date2TimeStamp returns seconds as a String and date2Millisecond
 * returns milliseconds; both yield 0 on any parse failure. A new formatter is created on every
 * call, so no formatter state is shared between threads.
 */
package com.lorvevia.ergedd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static final String FORMAT_yyyyMMdd_CN = "yyyy年MM月dd日";
    public static final String FORMAT_yyyyMMdd_1 = "yyyy-MM-dd";
    public static final String FORMAT_yyyyMMdd_4 = "yyyyMMdd";
    public static final String FORMAT_yyyyMMdd_2 = "yyyy/MM/dd";
    public static final String FORMAT_yyyyMMdd_3 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间戳格式化
     */
    public static String format(long millisecond, String format) {
        return new SimpleDateFormat(format).format(new Date((millisecond)));

    }

    /**
     * 时间戳格式化
     */
    public static String formatBySecond(long millisecond, String format) {
        // Seconds are scaled to milliseconds: 86400 becomes 86,400,000 ms, which formats as
        // 1970-01-02 with yyyy-MM-dd in any zone at or east of UTC.
        return new SimpleDateFormat(format).format(new Date((millisecond) * 1000));

    }

    /**
     * 时间转成时间戳
     */
    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Integer division drops the milliseconds; any exception, such as an unparseable
            // string or a bad pattern, falls through to "0".
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 时间转成时间戳
     */
    public static long date2Millisecond(String date_str, String format){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Same parse as date2TimeStamp but kept in milliseconds; callers cannot tell a failure
            // from the epoch because both give 0.
            return sdf.parse(date_str).getTime() ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String subtractMonth(long systemCurrentTimeMillis, int monthCount, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds, as in formatBySecond.
        calendar.setTime(new Date(systemCurrentTimeMillis * 1000));
        // Calendar.add clamps the day to the target month, so March 31 minus one month gives the
        // last day of February.
        calendar.add(Calendar.MONTH, 0 - monthCount);
        return sdf.format(calendar.getTime());
    }

    public static String addMonth(long systemCurrentTimeMillis, int monthCount, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(systemCurrentTimeMillis * 1000));
        calendar.add(Calendar.MONTH, monthCount);
        return sdf.format(calendar.getTime());
    }

    public static String subtractDay(long systemCurrentTimeMillis, int dayCount, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(systemCurrentTimeMillis * 1000));
        // Subtracting days rolls over month and year boundaries, for example Jan 1 minus 1 day
        // gives Dec 31 of the previous year.
        calendar.add(Calendar.DATE, 0 - dayCount);
        return sdf.format(calendar.getTime());
    }

    public static String addDay(long systemCurrentTimeMillis, int dayCount, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(systemCurrentTimeMillis * 1000));
        // DAY_OF_YEAR used with add behaves like DATE here and also carries into the next year.
        calendar.add(Calendar.DAY_OF_YEAR, dayCount);
        return sdf.format(calendar.getTime());
    }

    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes only DATE and wraps within the month without changing the month, so day 1
        // rolled back by one becomes the last day, for example 30 in April.
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Takes a 1-based month and converts it to Calendar's 0-based MONTH; getMonthLastDay(2024,
        // 2) sets MONTH to 1 and returns 29.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }
}
