/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * DefaultBandwidthMeter: measures download bandwidth; nothing is downloaded here.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
