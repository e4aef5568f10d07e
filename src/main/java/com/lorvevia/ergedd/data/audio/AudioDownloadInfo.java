package com.lorvevia.ergedd.data.audio;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * 下载的音频表. The primary key is the audio id, so an audio has at most one row. source 2 rows
 * (audios that may not be downloaded, kept from the play cache) expire; updateTime is epoch
 * milliseconds of the last use.
 */
@DatabaseTable(tableName = "AudioDownloadInfo")
public class AudioDownloadInfo {
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String resource;
    @DatabaseField
    private String image;
    @DatabaseField
    private float duration;
    @DatabaseField
    private int download_type;
    @DatabaseField
    private String audio_local_path;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private int source;
    @DatabaseField
    private long updateTime;

    public AudioDownloadInfo() {
    }

    /**
     * A record of the audio, not finished and with no file yet.
     */
    public static AudioDownloadInfo createAudioDownloadInfo(AudioModel audio) {
        AudioDownloadInfo info = new AudioDownloadInfo();
        info.id = audio.getId();
        info.name = audio.getName();
        info.resource = audio.getResource();
        info.image = audio.getImage();
        info.duration = audio.getDuration();
        info.download_type = audio.getDownload_type();
        return info;
    }

    /**
     * The audio as the player takes it, marked as coming from a download.
     */
    public AudioModel getAudioModel() {
        return new AudioModel(id, name, resource, image, duration, download_type);
    }

    /**
     * Whether the downloaded file is still there.
     */
    public boolean isExist() {
        return audio_local_path != null && new File(audio_local_path).exists();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public String getAudio_local_path() {
        return audio_local_path;
    }

    public void setAudio_local_path(String audio_local_path) {
        this.audio_local_path = audio_local_path;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
