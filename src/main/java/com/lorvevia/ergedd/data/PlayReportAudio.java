package com.lorvevia.ergedd.data;

import android.text.TextUtils;

/**
 * One play of an audio, stored and later sent to audios/play_records. start_time and end_time
 * are epoch seconds, duration and end_position milliseconds.
 */
public class PlayReportAudio {
    private String audio_id;
    private long start_time;
    private long end_time;
    private long duration;
    private long end_position;

    /**
     * True for a report worth sending: it names an audio, has started, and did not end before it
     * started.
     */
    public boolean filter() {
        return !TextUtils.isEmpty(audio_id) && start_time > 0 && end_time >= start_time;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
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
}
