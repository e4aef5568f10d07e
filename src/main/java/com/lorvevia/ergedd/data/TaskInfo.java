/*
 * Pairs a task id with its points, both kept as strings.
 */
package com.lorvevia.ergedd.data;

public class TaskInfo {
    private String id;
    private String point;

    public String getId() {
        return id;
    }

    public String getPoint() {
        return point;
    }
}
