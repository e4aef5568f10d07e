/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * ExtractorMediaSource: the media at one URI, one window. No media is read, so its length is not
 * known (C.TIME_UNSET).
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    /** Told of load errors; the stand-in loads nothing, so it is never called. */
    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
    }

    @Override
    public Timeline getTimeline() {
        return new Timeline(new long[]{C.TIME_UNSET}, new long[]{0});
    }
}
