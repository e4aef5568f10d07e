/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * DefaultDataSourceFactory: makes data sources for local and other URIs; none is ever read.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent,
                                    DefaultBandwidthMeter bandwidthMeter) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
