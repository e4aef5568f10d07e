/*
 * Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk), which no registry
 * serves. TTFeedAd: a feed ad; none is ever loaded.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
