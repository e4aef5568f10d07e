/*
 * Holds four public fields set together by the constructor. Three of them have setters, while
 * mPlaylistId can only be changed by assigning the field directly.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

/**
 * The audio list handed to the player and the index to play in it.
 */
public class AudioListUpdateEvent {
    /**
     * The list is stored by reference, so later changes the sender makes to it show through here.
     */
    public List<AudioModel> mAudioList;
    /**
     * Index into mAudioList; neither the constructor nor the setter checks it against the list's
     * size.
     */
    public int mAudioIndex;
    public String mAudioListName;
    public int mPlaylistId;

    public AudioListUpdateEvent(List<AudioModel> audioList, int audioIndex, String audioListName, int playlistId) {
        mAudioList = audioList;
        mAudioIndex = audioIndex;
        mAudioListName = audioListName;
        mPlaylistId = playlistId;
    }

    public void setAudioList(List<AudioModel> audioList) {
        mAudioList = audioList;
    }

    public void setAudioIndex(int audioIndex) {
        mAudioIndex = audioIndex;
    }

    public void setAduioListName(String audioListName) {
        mAudioListName = audioListName;
    }
}
