package com.lorvevia.library.player;

/**
 * The strategy a VideoViewProxy has until the app sets its own: nothing is forced, the library's
 * default player plays, and the system player takes over after a failure.
 */
public class DefaultVideoPlayerStrategy extends VideoPlayerStrategy {

    @Override
    public boolean isForceIjk() {
        return false;
    }

    @Override
    public boolean isForceExo() {
        return false;
    }

    @Override
    public boolean isForceOriginal() {
        return false;
    }

    @Override
    public Player getDefaultPlayerType() {
        return Player.defaultPlayer();
    }

    @Override
    public Player getFalldownPlayerType() {
        return Player.ORIGINAL;
    }
}
