/*
 * Stand-in for GlideWebpDecoder (com.bumptech.glide.integration.webp.decoder), which no registry
 * serves. WebpDrawable: the drawable of an animated WebP. No WebP decoder is registered with
 * Glide here, so none is ever made; it has no frames and draws nothing.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable implements Animatable2Compat {

    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private int loopCount;
    private boolean running;

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void recycle() {
        stop();
        callbacks.clear();
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
