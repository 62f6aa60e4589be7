/*
 * Builds date strings and labels relative to the device clock in the default locale.
 * getFutureDateList calls getFutureDate once for each offset from 0 to size minus one.
 * getFutureDate formats each day as yyyy-MM-dd and MM/dd and labels it either with a relative word
 * or with a weekday name from getWeekName.
 */
package com.lh.project.common.utils;

import com.lh.project.common.entity.DateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static ArrayList<DateInfo> getFutureDateList(int size){
        ArrayList<DateInfo> dateList = new ArrayList<>();
        // A size of zero or less gives an empty list, and offset 0 is today.
        for (int i = 0; i < size; i++) {
            dateList.add(getFutureDate(i));
        }
        return  dateList;
    }


    /**
     * 基于当前时间往前/后推i天
     * @param i  正/负
     * @return yyyy-MM-dd
     */
    public static String getPastDate(int i) {
        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar rolls out-of-range DAY_OF_YEAR values into the next or previous
        // year, so day 3 minus 5 lands late in the previous year. A negative i moves the date
        // forward.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - i);
        Date date = calendar.getTime();
        String result = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        System.out.println(result);
        return result;
    }

    public static String getCurrentDate(){
        Date today = new Date();
        String result = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(today);
        System.out.println(result);
        return result;
    }



    /**
     * 基于当前时间往前/后推i天
     * @param i 正/负
     * @return 日期信息（yyyy-MM-dd、MM/dd 与星期）
     */
    public static DateInfo getFutureDate(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + i);
        Date date = calendar.getTime();
        String dateText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        DateInfo  dateInfo = new DateInfo();
        dateInfo.setDate(dateText);
        String monthAndDay = new SimpleDateFormat("MM/dd", Locale.getDefault()).format(date);
        dateInfo.setMonthAndDay(monthAndDay);
        if (i ==0){
            dateInfo.setWeek("今天");
        }else if (i == 1){
            dateInfo.setWeek("明天");
        }else if (i == 2){
            dateInfo.setWeek("后天");
        }else {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one maps Monday to
            // 1 and Saturday to 6. Sunday becomes 0 and falls to getWeekName's last branch.
            dateInfo.setWeek(getWeekName(calendar.get(Calendar.DAY_OF_WEEK)-1));
        }
        return dateInfo;
    }
    
    
    /**
     * Any value outside 1 to 6, including 0 or 7, returns the Sunday name.
     */
    public static String getWeekName(int week){
        if (week == 1){
            return "周一";
        }else if (week == 2){
            return "周二";
        }else if (week == 3){
            return "周三";
        }else if (week == 4){
            return "周四";
        }else if (week == 5){
            return "周五";
        }else if (week == 6){
            return "周六";
        } else{
            return "周日";
        }
    }
}
