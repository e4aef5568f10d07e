/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobad.feeds), which no registry serves.
 * NativeErrorCode: why a native ad request failed.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
