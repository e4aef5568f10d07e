package com.lorvevia.ergedd.data;

/**
 * A notice on the points page. type "1" means a task was done.
 */
public class NoticeInfo {
    private String type;
    private String message;
    private NoticeIdsInfo ids;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public NoticeIdsInfo getIds() {
        return ids;
    }
}
