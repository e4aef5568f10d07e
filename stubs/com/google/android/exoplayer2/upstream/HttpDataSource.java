/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * HttpDataSource: a data source over HTTP, with request headers.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    void setRequestProperty(String name, String value);
}
