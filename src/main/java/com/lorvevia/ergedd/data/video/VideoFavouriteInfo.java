/*
 * ORMLite row for the deprecated favourite-video table, keyed by the video id. Rows are built from
 * a VideoModel or a FavoriteSongInfo through the two `createFavouriteVideoInfo` factories. Both
 * copy the shared fields into the eleven-argument constructor. `getVideoModel` turns a row back
 * into a VideoModel. Field names here are camelCase while VideoModel's columns are snake_case, so
 * the two tables hold the same values under different column names.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.data.FavoriteSongInfo;

/**
 * 收藏的视频表（已废弃）
 */
@DatabaseTable(tableName = "VideoFavouriteInfo")
@Deprecated
public class VideoFavouriteInfo {

    public static String TABLE_NAME = "VideoFavouriteInfo";//表名
    /**
     * `id` is a caller-supplied primary key rather than a generated one, so each video id maps to
     * at most one favourite row.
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

    public VideoFavouriteInfo(int id, String name, String image, String resource, String singer, int authorize, int playCount, int ageType, int copyrightType, String copyrightName, String iqiyiFileid) {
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
    }

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows; it then
     * fills the annotated fields itself.
     */
    public VideoFavouriteInfo() {

    }

    /**
     * Copies the eleven stored fields from a VideoModel. `album_id`, `index`, `duration` and
     * VideoModel's unstored fields are dropped. A null argument throws NullPointerException at the
     * first getter.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(VideoModel videoModel) {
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

        return new VideoFavouriteInfo(id, name, image, resource, singer, authorize, play_count, age_type, copy_right_type, copy_right_name, iqy_fileid);
    }
    /**
     * Builds a row from a FavoriteSongInfo by mapping its `song_*` getters onto the matching
     * fields. For example, `getSong_url` becomes `resource` and `getSong_play_count` becomes
     * `playCount`.
     */
    public static VideoFavouriteInfo createFavouriteVideoInfo(FavoriteSongInfo videoModel) {
        int song_id = videoModel.getId();
        String iqy_fileid = videoModel.getSong_iqiyi_fileid();
        String name = videoModel.getSong_name();
        String image = videoModel.getSong_image();
        String resource = videoModel.getSong_url();
        int play_count = videoModel.getSong_play_count();
        int age_type = videoModel.getSong_age_type();
        int copy_right_type = videoModel.getSong_copy_right_type();
        String copy_right_name = videoModel.getCopyright_name();
        // This source supplies no singer or authorize value, so a row built this way stores
        // `singer` as null and `authorize` as -1.
        String singer = null;
        int authorize = -1;

        return new VideoFavouriteInfo(song_id, name, image, resource, singer, authorize, play_count, age_type, copy_right_type, copy_right_name, iqy_fileid);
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

    public String getIqiyiFileid() {
        return iqiyiFileid;
    }

    public void setIqiyiFileid(String iqiyi_fileid) {
        this.iqiyiFileid = iqiyi_fileid;
    }

    /**
     * The label is "Videos{" rather than the class name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "Videos{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", resource='" + resource + '\'' +
                ", singer='" + singer + '\'' +
                ", authorize=" + authorize +
                ", playCount=" + playCount +
                ", ageType=" + ageType +
                ", copyrightType=" + copyrightType +
                ", copyrightName='" + copyrightName + '\'' +
                ", iqiyiFileid='" + iqiyiFileid + '\'' +
                '}';
    }

    /**
     * Rebuilds a VideoModel through its twelve-argument constructor. `duration` is passed as 0
     * because it is not stored here, and `album_id`, `index` and the unstored fields stay at their
     * defaults. The result still equals the original VideoModel, because VideoModel.equals
     * compares only `id`.
     */
    public VideoModel getVideoModel(){
        VideoModel model = new VideoModel(id,name,image,resource,singer,authorize,playCount,ageType,copyrightType,copyrightName,iqiyiFileid,0);

        return model;
    }
}
