/*
 * Holds one page of points history, filled from outside, since nothing here assigns all_page or
 * list. Each ListBean exposes getters only, except end, which has the sole setter.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * A page of the points history; all_page is the number of pages.
 */
public class IntegralRecord {
    private int all_page;
    /**
     * Stays null unless filled from outside, so callers should check it before looping.
     */
    private List<ListBean> list;

    public int getAll_page() {
        return all_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One entry. end is local: it marks the last entry of the list.
     */
    public static class ListBean {
        private int user_id;
        private int task_id;
        private int record_type;
        private String title;
        private int point;
        private String created_at;
        private String icon;
        /**
         * Defaults to false; setEnd is its only writer, so whoever builds the list must mark the
         * last entry.
         */
        private boolean end;

        public int getUser_id() {
            return user_id;
        }

        public int getTask_id() {
            return task_id;
        }

        public int getRecord_type() {
            return record_type;
        }

        public String getTitle() {
            return title;
        }

        public int getPoint() {
            return point;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }
    }
}
