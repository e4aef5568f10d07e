package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.IjkHelper;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.orhanobut.hawk.Hawk;

import java.io.File;

/**
 * The app's choice of player: the one forced in the settings, else ijk when its native libraries
 * are loaded, else ExoPlayer; after a failure the system player.
 */
public class CustomVideoPlayerStrategy extends VideoPlayerStrategy {

    /**
     * Hawk key of the player picked in the settings' hidden chooser: "ijk", "exo" or "original".
     */
    private static final String KEY_FORCE_PLAYER = "force_player";

    /**
     * True when the app carries no ijk native library for this device, so ijk is neither loaded
     * nor offered.
     */
    public static boolean isExcludeIjk() {
        String libraryDir = BabySongApplicationProxy.getApplication().getApplicationInfo().nativeLibraryDir;
        return libraryDir == null || !new File(libraryDir, "libijkplayer.so").exists();
    }

    private static String getForcePlayer() {
        return Hawk.get(KEY_FORCE_PLAYER, "");
    }

    @Override
    public boolean isForceIjk() {
        return "ijk".equals(getForcePlayer());
    }

    @Override
    public boolean isForceExo() {
        return "exo".equals(getForcePlayer());
    }

    /**
     * Forced by the chooser, or by the "system player" switch of the player settings.
     */
    @Override
    public boolean isForceOriginal() {
        return "original".equals(getForcePlayer())
                || Preferences.getPreferences(BabySongApplicationProxy.getApplication()).isForceUseOriginalPlayer();
    }

    @Override
    public Player getDefaultPlayerType() {
        if (IjkHelper.isSoLoaded && !isExcludeIjk()) {
            return Player.IJK;
        }
        return Player.EXO;
    }

    @Override
    public Player getFalldownPlayerType() {
        return Player.ORIGINAL;
    }
}
