package com.lorvevia.library.player;

import android.os.Build;

/**
 * Abstract policy that picks one of three playback engines: subclasses supply the force flags and
 * the default and fallback engine types, and getPlayerType applies them in a fixed priority. The
 * enum's own defaultPlayer is separate from the subclass-supplied default.
 */
public abstract class VideoPlayerStrategy {
    public enum Player {
        ORIGINAL, EXO, IJK;

        public static Player defaultPlayer() {
            return IJK;
        }
    }

    public abstract boolean isForceIjk();
    /**
     * 是否强制使用ExoPlayer播放器
     */
    public abstract boolean isForceExo();
    /**
     * 是否强制使用原生MediaPlayer播放器
     */
    public abstract boolean isForceOriginal();
    /**
     * 获取系统默认的首选播放器
     */
    public abstract Player getDefaultPlayerType();
    /**
     * 失败回闪时的播放器
     */
    public abstract Player getFalldownPlayerType();

    /**
     *
     * 返回播放器类型
     *
     * @param falldown 失败回闪
     */
    public Player getPlayerType(boolean falldown) {
        // Priority is API below 16, then forced ExoPlayer, then forced original, then fallback,
        // then default; e.g. on API 21 with both force flags true the result is EXO.
        if (!isTargetExo()) {
            return Player.ORIGINAL;
        }
        if (isForceExo()) {
            return Player.EXO;
        }
        if (isForceOriginal()) {
            return Player.ORIGINAL;
        }

        // falldown asks for the engine to use after a failed attempt, so the subclass's fallback
        // type replaces its default.
        if (falldown) {
            return getFalldownPlayerType();
        }

        return getDefaultPlayerType();
    }

    public static boolean isTargetExo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private boolean isInFailList() {
        return false;
    }

    private boolean isInExoBlackList() {
        return false;
    }

}
