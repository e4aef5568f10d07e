/*
 * Holds a favourite song in the old stored format. Every field is read through a getter and none
 * is set here.
 */
package com.lorvevia.ergedd.data;

/**
 * A favourite song in the old format, turned into a VideoFavouriteInfo.
 */
public class FavoriteSongInfo {
    private int id;
    private String song_name;
    private String song_image;
    /**
     * A song may carry a direct URL, an iQiyi file id or both; nothing here chooses between them.
     */
    private String song_url;
    private String song_iqiyi_fileid;
    private int song_play_count;
    private int song_age_type;
    private int song_copy_right_type;
    private String copyright_name;

    public int getId() {
        return id;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getSong_image() {
        return song_image;
    }

    public String getSong_url() {
        return song_url;
    }

    public String getSong_iqiyi_fileid() {
        return song_iqiyi_fileid;
    }

    public int getSong_play_count() {
        return song_play_count;
    }

    public int getSong_age_type() {
        return song_age_type;
    }

    public int getSong_copy_right_type() {
        return song_copy_right_type;
    }

    public String getCopyright_name() {
        return copyright_name;
    }
}
