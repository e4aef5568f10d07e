package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * Ids of the tasks a notice is about; sent back whole when the notice is acknowledged.
 */
public class NoticeIdsInfo {
    private List<String> daily;

    public List<String> getDaily() {
        return daily;
    }

    public void setDaily(List<String> daily) {
        this.daily = daily;
    }
}
