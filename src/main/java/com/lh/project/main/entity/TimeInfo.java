/*
 * Immutable slot: both times are fixed in the constructor without any format or order check, and
 * are only read afterwards.
 */
package com.lh.project.main.entity;

/**
 * A bookable time slot, times as HH:mm.
 */
public class TimeInfo {
    private final String startTime;
    private final String endTime;

    public TimeInfo(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
