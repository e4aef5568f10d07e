/*
 * Holds the check-in section with getters only. auto_checkin defaults to false when absent;
 * continuous and task_point stay strings. The day list and header stay null unless supplied.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The check-in part of the points page.
 */
public class SigninListInfo {
    private String rule;
    private String continuous;
    private String task_point;
    private boolean auto_checkin;
    private List<SigninInfo> list;
    private SigninHeaderInfo header;

    public String getRule() {
        return rule;
    }

    public String getContinuous() {
        return continuous;
    }

    public String getTask_point() {
        return task_point;
    }

    public boolean isAuto_checkin() {
        return auto_checkin;
    }

    public List<SigninInfo> getList() {
        return list;
    }

    public SigninHeaderInfo getHeader() {
        return header;
    }
}
