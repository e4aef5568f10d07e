/*
 * ORMLite row for the video play-history table, keyed by video id. It carries the same eleven
 * fields as a favourite row plus a local play counter. `creatVideoPlayRecordInfo` copies a
 * VideoModel into a new record whose counter starts at 1, and `getVideoModel` turns a record back
 * into a VideoModel with duration 0. The counter changes only through the constructor or
 * `setVideoLocalPlayCount`; nothing in this class increments it.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 视频播放历史记录表
 */
@DatabaseTable(tableName = "VideoPlayRecordInfo")
public class VideoPlayRecordInfo {

    public static String TABLE_NAME = "VideoPlayRecordInfo";//表名
    /**
     * Caller-supplied primary key, so the history keeps one row per video id.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id; //数据库要求的ID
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
    private int playCount;
    @DatabaseField
    private int ageType;
    @DatabaseField
    private int copyrightType;
    @DatabaseField
    private String copyrightName;
    @DatabaseField
    private String iqiyiFileid;
    /**
     * Local count of plays on this device, kept apart from the copied server `playCount`.
     */
    @DatabaseField
    private int videoLocalPlayCount; //次数

    /**
     * A record made by this constructor starts its local counter at 1, counting the play that
     * created it.
     */
    public VideoPlayRecordInfo(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.playCount = playCount;
        this.ageType = ageType;
        this.copyrightType = copyrightType;
        this.copyrightName = copyrightName;
        this.iqiyiFileid = iqiyiFileid;
        this.videoLocalPlayCount = 1;
    }

    /**
     * Used by ORMLite to create instances on read. The counter stays 0 here until ORMLite fills
     * the stored value.
     */
    public VideoPlayRecordInfo() {

    }

    /**
     * Returns null for a null argument, so callers must check the result. Otherwise it copies the
     * eleven stored fields and leaves `album_id`, `index` and `duration` behind.
     */
    public static VideoPlayRecordInfo creatVideoPlayRecordInfo(VideoModel videoModel) {
        if (videoModel == null) return null;
        int id = videoModel.getId();
        int age_type = videoModel.getAgeType();
        int authorize = videoModel.getAuthorize();
        int copy_right_type = videoModel.getCopyrightType();
        String copy_right_name = videoModel.getCopyrightName();
        String image = videoModel.getImage();
        String iqy_fileid = videoModel.getIqiyiFileid();
        String singer = videoModel.getSinger();
        int play_count = videoModel.getPlayCount();
        String name = videoModel.getName();
        String resource = videoModel.getResource();

        return new VideoPlayRecordInfo(id, name, image, resource, singer, authorize, play_count, age_type, copy_right_type, copy_right_name, iqy_fileid);
    }

    /**
     * The rebuilt VideoModel has `duration` 0 and default `album_id` and `index`. The local play
     * counter is not carried over.
     */
    public VideoModel getVideoModel(){
        VideoModel model = new VideoModel(id,name,image,resource,singer,authorize,playCount,ageType,copyrightType,copyrightName,iqiyiFileid,0);

        return model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public int getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getIqiyiFileid() {
        return iqiyiFileid;
    }

    public void setIqiyiFileid(String iqiyi_fileid) {
        this.iqiyiFileid = iqiyi_fileid;
    }

    public int getVideoLocalPlayCount() {
        return videoLocalPlayCount;
    }

    /**
     * Stores the count exactly as given; the setter applies no bound or increment, so callers
     * compute the new value themselves.
     */
    public void setVideoLocalPlayCount(int videoLocalPlayCount) {
        this.videoLocalPlayCount = videoLocalPlayCount;
    }
}
