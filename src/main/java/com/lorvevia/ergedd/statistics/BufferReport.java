/*
 * Holds one buffering episode for playback statistics. Callers set the start and end times, plus
 * the position, resource and other fields, and isCanReport decides whether the stall lasted long
 * enough to send. StaticsEventUtil.statisBufferInfo copies these values and builds the report text
 * from them.
 */
package com.lorvevia.ergedd.statistics;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.Log;

public class BufferReport {

    private int id;
    private String dr;
    private long current_position;
    private long buffer_time;
    private String ip;
    private int ts;

    /**
     * Epoch milliseconds; zero means not set, which isCanReport relies on.
     */
    private long startBufferTime;
    private long endBufferTime;

    private String currentResource;

    /**
     * Also stores the computed duration into buffer_time, so getBuffer_time is only current after
     * this runs. With no end time the stall is treated as ongoing and measured up to now. For
     * example, start 10000 and end 14500 give 4500 ms, which is above the 3000 ms limit, so it
     * returns true. With both times zero it returns false without touching buffer_time.
     */
    public boolean isCanReport() {
        if (endBufferTime == 0 && startBufferTime == 0) {
            return false;
        }
        if (endBufferTime == 0) {
            buffer_time = System.currentTimeMillis() - startBufferTime;
        } else {
            buffer_time = endBufferTime - startBufferTime;
        }
        boolean needReport = buffer_time > 3 * 1000;
        Log.d("MBAgent", "是否可以上报：" + needReport + " " + buffer_time);
        return needReport;
    }

    public long getEndBufferTime() {
        return endBufferTime;
    }

    public void setEndBufferTime(long endBufferTime) {
        this.endBufferTime = endBufferTime;
    }

    public long getStartBufferTime() {
        return startBufferTime;
    }

    public void setStartBufferTime(long startBufferTime) {
        this.startBufferTime = startBufferTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Ignores the dr field and reads the video source from Preferences on each call; any
     * exception, such as a missing application, yields null.
     */
    public String getDr() {
        try {
            return Preferences.getPreferences(BabySongApplicationProxy
                    .getApplication().getApplicationContext()).getVideoSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getCurrent_position() {
        return current_position;
    }

    public void setCurrent_position(long current_position) {
        this.current_position = current_position;
    }

    public long getBuffer_time() {
        return buffer_time;
    }

    public void setBuffer_time(long buffer_time) {
        this.buffer_time = buffer_time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public String getCurrentResource() {
        return currentResource;
    }

    public void setCurrentResource(String currentResource) {
        this.currentResource = currentResource;
    }

    @Override
    public String toString() {
        return "BufferReport{" +
                "id=" + id +
                ", dr='" + getDr() + '\'' +
                ", current_position=" + current_position +
                ", buffer_time=" + buffer_time +
                ", ip='" + ip + '\'' +
                ", ts=" + ts +
                '}';
    }
}
