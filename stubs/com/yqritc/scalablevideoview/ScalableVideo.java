/*
 * Stand-in for ScalableVideoView (com.yqritc.scalablevideoview), which no registry serves.
 * ScalableVideo: a TextureView that shows a video through mSurface. The subclass owns the player,
 * its video size and the scale type; scaleVideoSize fits the video inside the view, centred and
 * with its aspect ratio kept.
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public abstract class ScalableVideo extends TextureView {

    protected Surface mSurface;

    public ScalableVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setScalableType(ScalableType scalableType);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    /**
     * Does nothing until both the view and the video have a size.
     */
    protected void scaleVideoSize(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The texture is stretched to the view, so scale it back to the video's aspect ratio,
        // then shrink both sides by the same factor until the video fits.
        float fit = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        float sx = videoWidth * fit / viewWidth;
        float sy = videoHeight * fit / viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }
}
