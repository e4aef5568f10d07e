package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * Answer to a finished task: the points added.
 */
public class TaskDoneInfo {
    private String add_point;
    private List<TaskInfo> task;

    public String getAdd_point() {
        return add_point;
    }

    public List<TaskInfo> getTask() {
        return task;
    }
}
