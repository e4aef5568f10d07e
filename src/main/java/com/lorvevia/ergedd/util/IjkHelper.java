package com.lorvevia.ergedd.util;

/**
 * Loads the native libraries of the ijk player once per process.
 */
public class IjkHelper {
    public static boolean isSoLoaded = false;

    /**
     * Loads the ijk libraries packed with the app. Where they are missing isSoLoaded stays false,
     * and the player strategy falls back to the other players.
     */
    public static synchronized void loadIjkSoLibrary() {
        if (isSoLoaded) {
            return;
        }
        try {
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            isSoLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("IjkHelper", "ijk libraries not loaded: " + e.getMessage());
        }
    }
}
