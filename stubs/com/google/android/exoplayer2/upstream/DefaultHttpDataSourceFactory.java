/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * DefaultHttpDataSourceFactory: makes HTTP data sources. No request is ever made, so the headers
 * set on them are not kept.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            @Override
            public void setRequestProperty(String name, String value) {
            }
        };
    }
}
