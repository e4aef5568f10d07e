package com.lorvevia.ergedd.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

/**
 * A snapshot of the audio player: the playlist, the playing index and position. The current one
 * is kept in the app's preferences so that playback can be resumed after a restart. getCurrent
 * returns a fresh copy each time, never the list the player itself keeps.
 */
public class AudioPlayerState {
    private static final String PREFS = "audio_player";
    private static final String KEY_CURRENT = "current";

    private List<AudioModel> audios;
    private int index;
    private String playListName;
    private int playlistId;
    private long currentPlayPosition;
    private long songDuration;

    private static SharedPreferences prefs() {
        return BabySongApplicationProxy.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored state, or null when nothing was played yet.
     */
    public static AudioPlayerState getCurrent() {
        return new Gson().fromJson(prefs().getString(KEY_CURRENT, null), AudioPlayerState.class);
    }

    public static void setCurrent(AudioPlayerState state) {
        prefs().edit().putString(KEY_CURRENT, new Gson().toJson(state)).apply();
    }

    public List<AudioModel> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }
}
