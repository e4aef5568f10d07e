/*
 * Plays one looping background track for as long as the service runs, loading it only while the
 * device has a network connection. onCreate sets looping and volume. onStartCommand sets the data
 * source and prepares the player in the background, and playback begins once preparation finishes.
 * The sourceSet flag keeps repeated start commands from setting the source again. onDestroy stops
 * and frees the player.
 */
package com.brironix.ergedd.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import java.io.IOException

import com.lorvevia.ergedd.util.Network

class BackgroundMusicService : Service() {

    companion object {
        /**
         * The app's track or, with a server set (the system property ergedd.server, e.g.
         * "http://127.0.0.1:8080/"), the track that server serves.
         */
        private val BACKGROUND_MUSIC = System.getProperty("ergedd.server")?.let { it + "media/audio/background_loop.wav" }
            ?: "https://static.example/audio/background_loop.mp3"
    }

    var player: MediaPlayer = MediaPlayer()

    /**
     * This becomes true only after setDataSource succeeds, so a later start command retries after
     * a failure.
     */
    private var sourceSet = false

    override fun onCreate() {
        super.onCreate()
        player.isLooping = true
        player.setVolume(100f, 100f)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Network.isConnected(applicationContext) && !sourceSet) {
            try {
                player.setDataSource(BACKGROUND_MUSIC)
                sourceSet = true
                // The listener is attached before prepareAsync so that start runs as soon as
                // preparation completes.
                player.setOnPreparedListener { it.start() }
                player.prepareAsync()
            } catch (e: IOException) {
                // reset returns the player to the idle state so a later start can set the source
                // again, and looping is then turned back on.
                player.reset()
                player.isLooping = true
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        player.stop()
        player.release()
        super.onDestroy()
    }

    /**
     * Binding is not supported, so clients can only start and stop the service.
     */
    override fun onBind(intent: Intent): Nothing? {
        return null
    }
}
