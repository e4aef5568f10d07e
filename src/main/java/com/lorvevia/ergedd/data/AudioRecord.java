package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * The record of a playlist-audios answer.
 */
public class AudioRecord {
    private AudioModel[] audios;

    public AudioModel[] getAudios() {
        return audios;
    }
}
