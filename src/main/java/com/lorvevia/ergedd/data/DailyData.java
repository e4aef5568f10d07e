/*
 * Holds one task of the points page's daily list, with its id, titles, points and claim state all
 * as server strings.
 */
package com.lorvevia.ergedd.data;

/**
 * One points task. user_task "2" means its points were claimed.
 */
public class DailyData {
    private String id;
    private String title;
    private String subtitle;
    private String point;
    private String user_task;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Compare the text with "2".
     */
    public String getUser_task() {
        return user_task;
    }
}
