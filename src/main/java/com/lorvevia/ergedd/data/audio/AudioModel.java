package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

/**
 * A song or story. download_type 2 means it may not be downloaded. fromDownload is local: the
 * model was rebuilt from a download record, which keeps no lyrics URL. Equality is by id.
 */
public class AudioModel implements Serializable {
    private int id;
    private String name;
    private String resource;
    private String image;
    private float duration;
    private int download_type;
    private String lrc_file_url;
    private boolean fromDownload;

    public AudioModel() {
    }

    AudioModel(int id, String name, String resource, String image, float duration, int download_type) {
        this.id = id;
        this.name = name;
        this.resource = resource;
        this.image = image;
        this.duration = duration;
        this.download_type = download_type;
        this.fromDownload = true;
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

    public String getImage() {
        return image;
    }

    public float getDuration() {
        return duration;
    }

    public int getDownload_type() {
        return download_type;
    }

    public String getLrc_file_url() {
        return lrc_file_url;
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AudioModel && ((AudioModel) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
