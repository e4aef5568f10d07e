package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An album of videos. Albums with downloaded videos are also stored (专辑表): relatedVideoIds are
 * the ids of its downloaded videos and updateTime (epoch milliseconds) when it was last used.
 * Equality is by id.
 */
@DatabaseTable(tableName = "Album")
public class Album implements Serializable {
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image_url;
    @DatabaseField
    private String icon_url;
    @DatabaseField
    private String description;
    @DatabaseField
    private int video_count;
    @DatabaseField
    private int type;
    @DatabaseField
    private int copyright_sensitive;
    @DatabaseField
    private long updateTime;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> relatedVideoIds = new ArrayList<>();
    private int video_index;
    private Extend extend;
    private BrandStyle[] brand_styles;

    public Album() {
    }

    public int getId() {
        return id;
    }

    /**
     * Takes the id as the text of a number.
     */
    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDescription() {
        return description;
    }

    public int getVideo_count() {
        return video_count;
    }

    /**
     * 2 is an iQiyi album.
     */
    public int getType() {
        return type;
    }

    /**
     * An int despite the name: 0 means the album may be shown on every channel.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    /**
     * The position of the requested video in the album.
     */
    public int getVideo_index() {
        return video_index;
    }

    /**
     * Set for an album that opens a WeChat mini program instead.
     */
    public Extend getExtend() {
        return extend;
    }

    /**
     * The first brand style, or null for an album of no brand.
     */
    public BrandStyle getFitstBrandStyle() {
        return brand_styles != null && brand_styles.length > 0 ? brand_styles[0] : null;
    }

    public void setBrand_styles(BrandStyle[] brand_styles) {
        this.brand_styles = brand_styles;
    }

    public List<Integer> getRelatedVideoIds() {
        return relatedVideoIds;
    }

    /**
     * How many of the related videos have a download record.
     */
    public int getRelatedVideoCounts() {
        int count = 0;
        for (Integer videoId : relatedVideoIds) {
            if (LocalDatabaseHelper.getHelper().getDownloadVideosDAO().idExists(videoId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks the stored album as used now.
     */
    public void refreshUpdateTime() {
        updateTime = System.currentTimeMillis();
        LocalDatabaseHelper.getHelper().getAlbumDAO().update(this);
    }

    /**
     * Removes the album from the stored ones.
     */
    public void delete() {
        LocalDatabaseHelper.getHelper().getAlbumDAO().delete(this);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Album && ((Album) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The mini program an album opens: its account (ghId) and page path.
     */
    public static class Extend implements Serializable {
        private String ghId;
        private String path;

        public String getGhId() {
            return ghId;
        }

        public String getPath() {
            return path;
        }
    }
}
