package com.lh.project.common.entity;

/**
 * A bookable day: date as yyyy-MM-dd, monthAndDay as MM/dd, week as 今天/明天/后天 or 周x.
 */
public class DateInfo {
    private String date;
    private String monthAndDay;
    private String week;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonthAndDay() {
        return monthAndDay;
    }

    public void setMonthAndDay(String monthAndDay) {
        this.monthAndDay = monthAndDay;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
