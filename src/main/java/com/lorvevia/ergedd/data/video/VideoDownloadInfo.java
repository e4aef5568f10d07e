package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * 下载的视频表. The primary key is the video id, so a video has at most one row. source 2 rows
 * (videos that may not be downloaded, kept from the play cache) expire; updateTime is epoch
 * milliseconds of the last use. definition is the quality it was saved in, reportType where the
 * file came from.
 */
@DatabaseTable(tableName = "VideoDownloadInfo")
public class VideoDownloadInfo {
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private int album_id;
    @DatabaseField
    private int index;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String iqiyi_fileid;
    @DatabaseField
    private float duration;
    @DatabaseField
    private int download_type;
    @DatabaseField
    private int type;
    @DatabaseField
    private String video_local_path;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private int source;
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private String definition;
    @DatabaseField
    private String reportType;

    public VideoDownloadInfo() {
    }

    /**
     * A record of the video, not finished and with no file yet.
     */
    public static VideoDownloadInfo createVideoDownloadInfoByVideoModel(VideoModel video) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.id = video.getId();
        info.album_id = video.getAlbumId();
        info.index = video.getIndex();
        info.name = video.getName();
        info.image = video.getImage();
        info.resource = video.getResource();
        info.singer = video.getSinger();
        info.authorize = video.getAuthorize();
        info.play_count = video.getPlayCount();
        info.age_type = video.getAgeType();
        info.copyright_type = video.getCopyrightType();
        info.copyright_name = video.getCopyrightName();
        info.iqiyi_fileid = video.getIqiyiFileid();
        info.duration = video.getDuration();
        info.download_type = video.getDownload_type();
        info.type = video.getType();
        return info;
    }

    /**
     * The video as the lists and the player take it.
     */
    public VideoModel getViewModel() {
        VideoModel video = new VideoModel(id, name, image, resource, singer, authorize, play_count, age_type,
                copyright_type, copyright_name, iqiyi_fileid, duration);
        video.setAlbumId(album_id);
        video.setIndex(index);
        video.setDownload_type(download_type);
        video.setType(type);
        return video;
    }

    /**
     * Whether the downloaded file is still there.
     */
    public boolean isExist() {
        return video_local_path != null && new File(video_local_path).exists();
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

    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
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

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
