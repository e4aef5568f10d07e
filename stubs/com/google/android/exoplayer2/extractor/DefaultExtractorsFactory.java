/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * DefaultExtractorsFactory: the container formats a source may read; the stand-in reads none.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
