package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.brironix.ergedd.api.RetrofitHelper;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoInfo")
public class VideoModel implements Serializable {
    public static String TABLE_NAME = "VideoInfo";//表名
    /**
     * Codes for `download_type`. The int default 0 is neither of them, so an unset value matches
     * no code.
     */
    public static final int DOWNLOAD_TYPE_NORMAL = 1;
    public static final int DOWNLOAD_TYPE_DISABLE = 2;


    @DatabaseField
    private int album_id;
    @DatabaseField
    private int index;//在专辑中的位置
    /**
     * Caller-supplied primary key, so one VideoInfo row exists per video id; `equals` and
     * `hashCode` also depend on it.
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
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String iqiyi_fileid;
    private boolean isLock;
    private String ignore_copyrights;
    private String downloadUrl;

    private float duration;
    int grade;
    /**
     * Starts at 0 and is an int, even though its getter is named `isCopyright_sensitive`.
     */
    int copyright_sensitive = 0;
    int download_type;

    private int type;


    public VideoModel() {

    }

    /**
     * Sets the stored fields and `duration`. `album_id`, `index` and the other unstored fields
     * keep their defaults, so callers set them separately if needed.
     */
    public VideoModel(int id, String name, String image, String resource, String singer, int authorize, int play_count, int age_type, int copyright_type, String copyright_name, String iqiyi_fileid, float duration) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.iqiyi_fileid = iqiyi_fileid;
        this.duration = duration;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Returns the int flag as stored, not a boolean.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    public int getAlbumId() {
        return album_id;
    }

    public void setAlbumId(int album_id) {
        this.album_id = album_id;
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
        return play_count;
    }

    public void setPlayCount(int play_count) {
        this.play_count = play_count;
    }

    public int getAgeType() {
        return age_type;
    }

    public void setAgeType(int age_type) {
        this.age_type = age_type;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    public void setCopyrightType(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public void setCopyrightName(String copyright_name) {
        this.copyright_name = copyright_name;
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
        return iqiyi_fileid;
    }

    public void setIqiyiFileid(String iqiyi_fileid) {
        this.iqiyi_fileid = iqiyi_fileid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any VideoModel with the same `id` is equal, whatever its name or URLs. A null or
     * non-VideoModel argument fails `instanceof` and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoModel) {
            VideoModel videoModel = (VideoModel) obj;
            if (videoModel != null && videoModel.id == this.id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns `id`, which keeps `hashCode` consistent with `equals`, so a HashSet keeps one entry
     * per id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }

    /**
     * Placeholder item with `id` -1 and a loading caption as its name. It has no image or
     * resource, so it can be shown before real data arrives.
     */
    public static VideoModel createEmptyVideo() {
        VideoModel videoModel = new VideoModel();
        videoModel.id = -1;
        videoModel.name = "读取中...";
        return videoModel;
    }

    /**
     * True for any negative id, for example the -1 from `createEmptyVideo`; 0 and positive ids
     * count as real.
     */
    public boolean isFakeData() {
        return id < 0 ? true : false;
    }

    /**
     * Builds share data from this video. The link is `BASE_URL` followed by "video/" and the id,
     * so id 42 gives `BASE_URL` + "video/42". The content is the app-name string resource.
     */
    public Share getShare(){
        Share share = new Share();
        share.setImageUrl(image);
        share.setTitle(name);
        share.setContent(BabySongApplicationProxy.getApplication().getString(R.string.app_name));
        share.setUrl(RetrofitHelper.BASE_URL + "video/" + getId());
        share.setId(getId());
        return share;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
