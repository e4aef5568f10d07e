/*
 * Stores records through LocalDatabaseHelper's ORMLite DAOs and reads them back. A real temp file
 * stands in as the downloaded video, so isExist can be checked against the file system.
 * finishedDownload builds a finished VideoDownloadInfo from a VideoModel and is shared by both
 * tests.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class LocalDatabaseHelperTest {

    private static VideoDownloadInfo finishedDownload(int id, int albumId, File file) {
        // Only the id, name, image, resource URL and the final float are given values; the others
        // are zero or null.
        VideoModel video = new VideoModel(id, "v" + id, "img", "http://host/v.mp4", null, 0, 0, 0, 0, null, null, 30f);
        video.setAlbumId(albumId);
        VideoDownloadInfo info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
        info.setIs_finished(true);
        info.setVideo_local_path(file.getAbsolutePath());
        info.setUpdateTime(System.currentTimeMillis());
        return info;
    }

    @Test
    public void aVideoDownloadIsStoredFoundAsFinishedAndDeleted() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        RuntimeExceptionDao<VideoDownloadInfo, Integer> dao = LocalDatabaseHelper.getHelper().getDownloadVideosDAO();
        dao.createOrUpdate(finishedDownload(7, 3, file));

        // queryForFieldValues matches on every pair, so the record must have id 7 and be finished.
        Map<String, Object> query = new HashMap<>();
        query.put("id", 7);
        query.put("is_finished", true);
        List<VideoDownloadInfo> found = dao.queryForFieldValues(query);
        assertEquals(1, found.size());
        // isExist holds while the temp file exists; after the file is deleted a new info at that
        // path reports false.
        assertTrue(found.get(0).isExist());
        VideoModel video = found.get(0).getViewModel();
        assertEquals(7, video.getId());
        assertEquals(3, video.getAlbumId());
        // The model rebuilt from the record keeps the id, album and resource URL it was created
        // with.
        assertEquals("http://host/v.mp4", video.getResource());

        dao.delete(found.get(0));
        assertNull(dao.queryForId(7));
        file.delete();
        assertFalse(finishedDownload(7, 3, file).isExist());
    }

    @Test
    public void anAlbumCountsOnlyItsVideosThatAreStillDownloaded() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        helper.getDownloadVideosDAO().createOrUpdate(finishedDownload(11, 5, file));
        Album album = new Album();
        album.setId("5");
        // Only video 11 has a download record; 12 has none, so the album's count must be 1.
        album.getRelatedVideoIds().add(11);
        album.getRelatedVideoIds().add(12);
        helper.getAlbumDAO().createOrUpdate(album);

        // Newest first by updateTime, so get(0) is the album just stored.
        Album stored = helper.getAlbumDAO().queryBuilder().orderBy("updateTime", false).query().get(0);
        assertEquals(1, stored.getRelatedVideoCounts());

        // The album's own delete removes its row from the table.
        stored.delete();
        assertTrue(helper.getAlbumDAO().queryForAll().isEmpty());
    }
}
