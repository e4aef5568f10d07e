/*
 * Holds the points data read-only; user_point is a string, so any arithmetic on it needs parsing
 * by the caller first.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The points part of a User.
 */
public class PointData {
    private String return_type;
    private String button_message;
    private String user_point;
    private List<DailyData> daily;

    public String getReturn_type() {
        return return_type;
    }

    public String getButton_message() {
        return button_message;
    }

    public String getUser_point() {
        return user_point;
    }

    public List<DailyData> getDaily() {
        return daily;
    }
}
