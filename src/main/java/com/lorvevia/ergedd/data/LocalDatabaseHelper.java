/*
 * Opens the app's SQLite file through OrmLite and keeps one shared helper that getHelper rebuilds
 * when the application object changes. Creation, upgrade and fixDataBase all go through
 * createMissingTables. It walks TABLES and creates only absent tables, so rows already stored
 * survive each path. The DAO getters hand out RuntimeExceptionDao instances for four of the seven
 * tables.
 */
package com.lorvevia.ergedd.data;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoFavouriteInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.data.video.VideoPlayRecordInfo;

import java.sql.SQLException;

/**
 * The app's database: downloads of videos and audios, the albums of downloaded videos, the old
 * song download records, videos, play history and favourites. One helper per application.
 */
public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "ergedd.db";
    /**
     * Raising it makes onUpgrade run, but that only adds missing tables and leaves the columns of
     * existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Adding an entity class here is enough to have its table created on the next open, upgrade or
     * fixDataBase call.
     */
    private static final Class<?>[] TABLES = {
            VideoDownloadInfo.class, AudioDownloadInfo.class, Album.class, SongDownloadInfo.class,
            VideoModel.class, VideoPlayRecordInfo.class, VideoFavouriteInfo.class
    };

    /**
     * Only read and replaced inside the synchronized getHelper, so two threads cannot build two
     * helpers at once.
     */
    private static LocalDatabaseHelper helper;
    private final Application application;

    private LocalDatabaseHelper(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
        this.application = application;
    }

    public static synchronized LocalDatabaseHelper getHelper() {
        Application application = BabySongApplicationProxy.getApplication();
        // The first call finds null and builds the helper; later calls reuse it unless the proxy
        // now returns a different Application instance.
        if (helper == null || helper.application != application) {
            helper = new LocalDatabaseHelper(application);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // OrmLite calls this when the database file is new, so every table in TABLES gets created
        // here.
        createMissingTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        createMissingTables(connectionSource);
    }

    /**
     * Creates any table that is missing, keeping the rows of those that exist.
     */
    public void fixDataBase() {
        createMissingTables(getConnectionSource());
    }

    private static void createMissingTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The checked SQLException becomes unchecked, so one failing table stops the loop;
            // tables earlier in TABLES stay created.
            throw new RuntimeException(e);
        }
    }

    /**
     * RuntimeExceptionDao rethrows SQL errors as RuntimeException, so callers need no checked
     * catch.
     */
    public RuntimeExceptionDao<VideoDownloadInfo, Integer> getDownloadVideosDAO() {
        return getRuntimeExceptionDao(VideoDownloadInfo.class);
    }

    public RuntimeExceptionDao<AudioDownloadInfo, Integer> getDownloadAudiosDAO() {
        return getRuntimeExceptionDao(AudioDownloadInfo.class);
    }

    public RuntimeExceptionDao<Album, Integer> getAlbumDAO() {
        return getRuntimeExceptionDao(Album.class);
    }

    public RuntimeExceptionDao<SongDownloadInfo, Integer> getSongDownloadInfoRuntimeDAO() {
        return getRuntimeExceptionDao(SongDownloadInfo.class);
    }
}
