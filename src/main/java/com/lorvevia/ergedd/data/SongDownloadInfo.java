package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 歌曲下载记录表 (the old download records): the song id, its URL and whether it finished.
 */
@DatabaseTable(tableName = "SongDownloadInfo")
public class SongDownloadInfo {
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String song_url;
    @DatabaseField
    private boolean is_finished;
}
