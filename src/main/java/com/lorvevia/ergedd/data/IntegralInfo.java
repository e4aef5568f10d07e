/*
 * Groups each section of the points page under one answer: its settings, check-in, notice, three
 * kinds of task and the user's point balance.
 */
package com.lorvevia.ergedd.data;

/**
 * The points page.
 */
public class IntegralInfo {
    private IntegralConfigInfo config;
    private SigninListInfo checkin;
    private NoticeInfo notice;
    private NewTaskInfo beginner;
    private DailyTaskInfo daily;
    private MemorialTaskInfo memorial;
    /**
     * The balance is text, as in ConversionVIP; parse it before any sum.
     */
    private String user_point;

    public IntegralConfigInfo getConfig() {
        return config;
    }

    public SigninListInfo getCheckin() {
        return checkin;
    }

    public NoticeInfo getNotice() {
        return notice;
    }

    public NewTaskInfo getBeginner() {
        return beginner;
    }

    public DailyTaskInfo getDaily() {
        return daily;
    }

    public MemorialTaskInfo getMemorial() {
        return memorial;
    }

    public String getUser_point() {
        return user_point;
    }
}
