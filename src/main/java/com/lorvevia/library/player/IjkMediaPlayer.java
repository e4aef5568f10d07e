package com.lorvevia.library.player;

/**
 * The ijk player. Its engine is the native ijkplayer library, which this build cannot have: here
 * it plays through the system player, the same path as OriginalMediaPlayer, under its own name.
 * The app's strategy only chooses it once the native libraries are loaded (IjkHelper.isSoLoaded).
 */
public class IjkMediaPlayer extends OriginalMediaPlayer {

    /**
     * proxyAddress is the local cache proxy, which the native engine was told about; the system
     * player reaches the proxy by the URL alone, so it is not needed here.
     */
    public static IMediaPlayer createMediaPlayer(String proxyAddress) {
        return new IjkMediaPlayer();
    }

    @Override
    public String getName() {
        return "IjkMediaPlayer";
    }
}
