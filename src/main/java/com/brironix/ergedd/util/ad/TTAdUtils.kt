/*
 * Caches at most one ByteDance reward video ad and shows it on demand. showAd shows and drops the
 * cached ad; if none is cached, it sets showWhenLoaded and calls loadAd. loadAd requests an ad
 * asynchronously. In onRewardVideoAdLoad it caches the ad, attaches interaction and download
 * listeners, and shows the ad at once when showWhenLoaded is set. A reward verification saves the
 * current time through Preferences and is tracked under AdRewardUtil.PV, matching what
 * AdRewardUtil does for the Baidu ad. Both fields live in the object and are shared by every call.
 */
package com.brironix.ergedd.util.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.lorvevia.ergedd.Preferences
import com.lorvevia.ergedd.config.TTAdManagerHolder
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.TrackUtil

object TTAdUtils {
    private const val TAG = "TTAd"
    /**
     * Cleared wherever an ad is shown, so showAd never shows the same ad object twice.
     */
    private var ttRewardVideoAd: TTRewardVideoAd? = null
    // Set when showAd found no ad, so the ad that load brings is shown as soon as it arrives.
    private var showWhenLoaded = false

    /**
     * Each call uses up the cached ad. A second call right after finds null and starts a new load.
     */
    fun showAd(activity: Activity, rewardADId: String) {
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd?.showRewardVideoAd(activity)
            ttRewardVideoAd = null
        } else {
            // The load is asynchronous. The ad only arrives later, in onRewardVideoAdLoad, which
            // then shows it.
            showWhenLoaded = true
            loadAd(activity, rewardADId)
        }
    }

    /**
     * Can be called alone to preload. With showWhenLoaded false, the ad is only cached for a later
     * showAd. Each call builds a new TTAdNative from TTAdManagerHolder.
     */
    fun loadAd(activity: Activity, rewardADId: String) {
        // Captured by this load's download listener only, so each loaded ad logs the
        // active-download message once until onIdle resets it.
        var mHasShowDownloadActive = false
        val mTTAdNative = TTAdManagerHolder.get().createAdNative(activity)
        // setAdCount asks for two ads, but the callback hands over one ad and the field keeps only
        // that one.
        mTTAdNative.loadRewardVideoAd(AdSlot.Builder()
                .setCodeId(rewardADId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(640, 320)
                .setRewardName("免广告") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                //用户id
                .setUserID("")
                .setOrientation(2)
                //扩展信息
                .setMediaExtra("")
                .build(), object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                // Failures are only logged. ttRewardVideoAd keeps its previous value, so a null
                // field makes the next showAd load again; an ad that a later load brings is not
                // shown unasked.
                showWhenLoaded = false
                Log.e(TAG, message)
            }

            //返回广告素材
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                // Overwrites any ad still cached, so a newer load replaces an earlier unshown ad.
                ttRewardVideoAd = ad
                ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(TAG, "rewardVideoAd onAdShow")
                        TrackUtil.trackEvent(AdRewardUtil.PV, "reward.dialog.ad.show")
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "rewardVideoAd bar click")
                        TrackUtil.trackEvent(AdRewardUtil.PV, "reward.dialog.ad.click")
                    }

                    override fun onAdClose() {
                        Log.d(TAG, "rewardVideoAd close")
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG, "rewardVideoAd complete")
                    }

                    override fun onVideoError() {
                        Log.d(TAG, "rewardVideoAd error")
                    }

                    override fun onSkippedVideo() {
                        Log.d(TAG, "rewardVideoAd onSkippedVideo")
                    }

                    // Saves the time and tracks completion whatever rewardVerify is; the flag,
                    // amount and name are only logged.
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
                        val millis = System.currentTimeMillis()
                        Preferences.getPreferences(activity).saveRewardAdStartTime(millis)
                        val logString = "verify:$rewardVerify amount:$rewardAmount name:$rewardName"
                        Log.d(TAG, logString)
                        TrackUtil.trackEvent(AdRewardUtil.PV, "reward.dialog.ad.completion")
                    }
                })
                //下载监听
                ttRewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        mHasShowDownloadActive = false
                        Log.d(TAG, "rewardVideoAd complete")
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        // onDownloadActive reports progress through currBytes and totalBytes, so
                        // the guard limits logging to the first such call.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true
                            Log.d(TAG, "下载中，点击下载区域暂停")
                        }
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?,
                                                  appName: String?) {
                        Log.d(TAG, "下载暂停，点击下载区域继续")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?,
                                                  appName: String?) {
                        Log.d(TAG, "下载失败，点击下载区域重新下载")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                        Log.d(TAG, "下载完成，点击下载区域重新下载")
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                        Log.d(TAG, "安装完成，点击下载区域打开")
                    }
                })
                // Listeners are attached before showing so that show and click events are tracked.
                // The flag is cleared first, so a later preload is cached rather than shown.
                if (showWhenLoaded) {
                    showWhenLoaded = false
                    ad.showRewardVideoAd(activity)
                    ttRewardVideoAd = null
                }
            }

            //视频资源缓存到本地的回调
            override fun onRewardVideoCached() {
                // Only logged: the ad was already cached in onRewardVideoAdLoad, so showing does
                // not wait for this callback.
                Log.d(TAG, "onRewardVideoCached")
            }
        })
    }
}
