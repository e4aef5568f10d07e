package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.ui.phone.player.IQiYiPlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One play of a video (or of a pre-roll ad), stored and later sent to videos/play_records.
 * start_time and end_time are epoch seconds, duration and end_position milliseconds. The lists
 * hold the timings of getting the URL (prepare), loading, failures and stalls (lag).
 */
public class PlayReport {
    private String video_id;
    private long duration;
    private long end_position;
    private long start_time;
    private long end_time;
    private String mark;
    private boolean online;
    private int related_stats;
    private List<Extra> prepare = new ArrayList<>();
    private List<Extra> load = new ArrayList<>();
    private List<Extra> fail = new ArrayList<>();
    private List<Extra> lag = new ArrayList<>();

    /**
     * False when the stored list holds anything but reports, as a damaged store would.
     */
    public static boolean checkReports(List<PlayReport> reports) {
        if (reports == null) {
            return true;
        }
        for (Object report : reports) {
            if (!(report instanceof PlayReport)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a report worth sending: it names a video, has started, and did not end before it
     * started.
     */
    public boolean filter() {
        return !TextUtils.isEmpty(video_id) && start_time > 0 && end_time >= start_time;
    }

    public void addPrepare(Extra extra) {
        prepare.add(extra);
    }

    public void addLoad(Extra extra) {
        load.add(extra);
    }

    public void addFail(Extra extra) {
        fail.add(extra);
    }

    public void addLag(Extra extra) {
        lag.add(extra);
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd_position() {
        return end_position;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRelated_stats(int related_stats) {
        this.related_stats = related_stats;
    }

    /**
     * One timing: when (epoch milliseconds), at which position or after how long (milliseconds),
     * for which URL, and for a failure its code, message and stack.
     */
    public static class Extra {
        private long time;
        private long position;
        private long duration;
        private String url;
        private String code;
        private String msg;
        private String error_stack;

        /**
         * A failure at a position of the URL.
         */
        public Extra(long time, long position, String url, String code) {
            this.time = time;
            this.position = position;
            this.url = url;
            this.code = code;
        }

        /**
         * A load or a stall of the URL that took duration milliseconds.
         */
        public Extra(long time, long position, long duration, String url) {
            this.time = time;
            this.position = position;
            this.duration = duration;
            this.url = url;
        }

        /**
         * Getting the URL took duration milliseconds and ended with the error, or with success
         * when error is null.
         */
        public Extra(long time, long duration, IQiYiPlayHelper.Error error) {
            this.time = time;
            this.duration = duration;
            if (error != null) {
                this.code = error.errorCode;
                this.msg = error.message;
            }
        }

        public void setError_stack(String error_stack) {
            this.error_stack = error_stack;
        }
    }
}
