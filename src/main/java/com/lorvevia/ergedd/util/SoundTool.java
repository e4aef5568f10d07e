/*
 * Plays short sound effects from one shared SoundPool. initResource creates the pool and loads
 * every effect, recording in resourceMap which pool sound id belongs to each raw resource. play
 * looks a resource up there. releaseResource stops the last stream and frees the pool, after which
 * play does nothing until initResource runs again.
 */
package com.lorvevia.ergedd.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;

/**
 * 播放音频音效的工具类
 */
public class SoundTool {
    /**
     * Maps a raw resource id to its SoundPool sound id; entries are overwritten on each reload and
     * are not cleared on release.
     */
    private static SparseIntArray resourceMap = new SparseIntArray();
    private static SoundPool instance;
    /**
     * Holds the stream id returned by SoundPool.play, not a resource id, and starts at 0.
     */
    private static int currentPlayIngSoundId;

    /**
     * 相关的资源
     */
    public static final int[] TAB_SELECTED_SOUNDS = {R.raw.tab_bottom0,
            R.raw.tab_bottom1,
            R.raw.tab_bottom2,
            R.raw.tab_top};

    private SoundTool() {
    }

    public static void initResource() {
        instance = createSoundPool();
    }

    /**
     * 释放资源
     */
    public static void releaseResource() {
        if (instance != null) {
            if (currentPlayIngSoundId >= 0) {
                instance.stop(currentPlayIngSoundId);
            }

            instance.release();
            instance = null;
        }

    }

    private static SoundPool createSoundPool() {
        SoundPool mySound = null;
        try {
            // At most one stream plays at a time. load returns an id at once while decoding
            // continues in the background, so an effect played right after loading may stay
            // silent.
            mySound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            int id = mySound.load(BabySongApplicationProxy.getApplication(), R.raw.album_unlock_hint, 1);
            resourceMap.put(R.raw.album_unlock_hint, id);
            id = mySound.load(BabySongApplicationProxy.getApplication(), R.raw.rest, 1);
            resourceMap.put(R.raw.rest, id);
            id = mySound.load(BabySongApplicationProxy.getApplication(), R.raw.sleep, 1);
            resourceMap.put(R.raw.sleep, id);
            id = mySound.load(BabySongApplicationProxy.getApplication(), R.raw.tab_land, 1);
            resourceMap.put(R.raw.tab_land, id);
            for (int resId : TAB_SELECTED_SOUNDS) {
                id = mySound.load(BabySongApplicationProxy.getApplication(), resId, 1);
                resourceMap.put(resId, id);
            }
        } catch (Exception e) {
            // If a step throws, the sounds loaded so far stay mapped and the partly filled pool is
            // returned, or null if the constructor itself threw.
            e.printStackTrace();
        }

        return mySound;
    }

    /**
     * 播放音频
     *
     * @param soundId
     */
    public static void play(int soundId) {
        if (instance == null) {
            return;
        }
        // The previous stream is paused before a new one starts; soundId is a raw resource id such
        // as R.raw.rest, not a pool id.
        instance.pause(currentPlayIngSoundId);
        Integer resId = resourceMap.get(soundId);
        if (resId != null) {
            currentPlayIngSoundId = instance.play(resId, 1.0f, 1.0f, 0, 0, 1.0f);
        }

    }
}
