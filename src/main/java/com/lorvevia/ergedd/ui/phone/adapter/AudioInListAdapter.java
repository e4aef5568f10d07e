package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;

import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

/**
 * The songs of one playlist, as shown on the playlist screen: an AudioAdapter for that playlist
 * that also keeps which row is playing.
 */
public class AudioInListAdapter extends AudioAdapter {

    public AudioInListAdapter(Activity activity, AudioPlaylistModel playlist) {
        super(activity, playlist.getName(), playlist.getId());
    }

    /**
     * Number of songs loaded so far; the next page starts there.
     */
    public int getAudioCount() {
        return getDataCount();
    }

    /**
     * Row of the playing song, or -1 when it is not in this list.
     */
    public int getCurPlayPos() {
        return getCurSelectedPos();
    }

    public void setCurPlayPos(int position) {
        setCurSelectedPos(position);
    }

    public int getSelectedAudioCount() {
        return getSelectedCount();
    }
}
