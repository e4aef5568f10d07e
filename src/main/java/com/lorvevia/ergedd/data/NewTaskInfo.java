package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The beginner tasks of the points page.
 */
public class NewTaskInfo {
    private SigninHeaderInfo header;
    private List<DailyData> list;

    public SigninHeaderInfo getHeader() {
        return header;
    }

    public List<DailyData> getList() {
        return list;
    }
}
