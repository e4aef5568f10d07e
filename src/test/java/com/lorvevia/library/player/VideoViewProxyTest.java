package com.lorvevia.library.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.ui.phone.player.CustomVideoPlayerStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The player library as the app calls it (job 50), with the app's choice of player (ExoPlayer
 * here) and the video cache, on videos of the replacement server.
 */
@RunWith(AppTestRunner.class)
public class VideoViewProxyTest {

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aServerVideoPlaysThroughTheCachePausesSeeksAndJoinedPartsEndOnTheClock() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoViewProxy video = new VideoViewProxy(activity);
        video.setVideoPlayerStrategy(new CustomVideoPlayerStrategy());
        activity.setContentView(video);
        Map<String, String> states = new HashMap<>();
        video.setOnVideoPlayerStateCallback(states::put);
        video.setCacheDirectory(new File(activity.getCacheDir(), "video-cache").getPath());
        List<String> cached = new CopyOnWriteArrayList<>();
        video.setCacheListener(new VideoViewProxy.CacheListener() {
            @Override
            public void onCacheUpdate(File cacheFile, String url, int percentsAvailable) {
            }

            @Override
            public void onCacheComplete(File cacheFile, String url) {
                cached.add(url);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        AtomicInteger completions = new AtomicInteger();
        video.setOnCompletionListener(completions::incrementAndGet);
        // the app hears the buffering news itself (without a listener the view resumes on each)
        video.setOnInfoListener((what, extra) -> false);

        // The server by its name: the library takes a 127.0.0.1 address for the cache's own.
        String url = System.getProperty("ergedd.server").replace("127.0.0.1", "localhost") + "media/video/201.avi";
        video.setVideoPath(url, null);
        video.start();
        // the surface Android hands the view once it is on screen
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        AppRunner.idle(200);
        assertEquals("ExoMediaPlayer", video.getPlayerName());
        assertTrue(video.isPlaying());
        AppRunner.idle(3000);
        int position = video.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 3000 && position < 3500);

        video.pause();
        AppRunner.idle(2000);
        assertFalse(video.isPlaying());
        assertEquals(position, video.getCurrentPosition());
        video.seekTo(20000);
        video.start();
        AppRunner.idle(1000);
        assertTrue(video.getCurrentPosition() >= 21000);

        // The player reads the video from the cache's local address; the cache fetches it from
        // the server and keeps it.
        String proxied = states.get("video_proxy_url");
        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
        assertArrayEquals(read(url), read(proxied));
        for (int i = 0; i < 50 && cached.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        assertEquals(Arrays.asList(url), cached);

        // Parts of known length, joined, end after the sum of their lengths.
        String server = System.getProperty("ergedd.server");
        video.setVideoPath(new String[]{server + "media/video/202.avi", server + "media/video/203.avi"}, new long[]{2000, 3000}, null);
        video.start();
        AppRunner.idle(4000);
        assertEquals(0, completions.get());
        AppRunner.idle(1500);
        assertEquals(1, completions.get());
    }
}
