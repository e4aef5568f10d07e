/*
 * Builds a Baidu reward video ad whose listener logs each event and tracks show, click and
 * completion under PV. A finished video records the current time through
 * Preferences.saveRewardAdStartTime. After a close or a failure the ad loads again, so another ad
 * can be ready for the next show. The callbacks read the single shared field rather than the
 * instance they were created for. After a second getRewardVideoAd call, callbacks from an earlier
 * ad therefore reload the newest one.
 */
package com.brironix.ergedd.util.ad

import android.content.Context
import com.baidu.mobads.rewardvideo.RewardVideoAd
import com.lorvevia.ergedd.Preferences
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.TrackUtil

object AdRewardUtil {
    /**
     * Event category also used by TTAdUtils, so both ad SDKs report reward events under the same
     * name.
     */
    const val PV = "reward.ad"
    private val TAG = AdRewardUtil::class.java.name
    private lateinit var rewardVideoAd: RewardVideoAd

    /**
     * Replaces the shared ad on each call. The ad is not loaded here, so the first load() is left
     * to the caller.
     */
    fun getRewardVideoAd(context: Context, rewardId: String): RewardVideoAd {
        rewardVideoAd = RewardVideoAd(context, rewardId, object : RewardVideoAd.RewardVideoAdListener {
            override fun onVideoDownloadSuccess() {
                Log.d(TAG, "onVideoDownloadSuccess" + " isReady=" + rewardVideoAd.isReady)
            }

            override fun onVideoDownloadFailed() {
                Log.d(TAG, "onVideoDownloadFailed")
            }

            // Fires when the video has played to the end. The saved time is the current wall-clock
            // time in milliseconds.
            override fun playCompletion() {
                val millis = System.currentTimeMillis()
                Preferences.getPreferences(context).saveRewardAdStartTime(millis)
                Log.d(TAG, "playCompletion")
                TrackUtil.trackEvent(PV, "reward.dialog.ad.completion")
            }

            override fun onAdShow() {
                Log.d(TAG, "onAdShow")
                TrackUtil.trackEvent(PV, "reward.dialog.ad.show")
            }

            override fun onAdClick() {
                Log.d(TAG, "onAdClick")
                TrackUtil.trackEvent(PV, "reward.dialog.ad.click")
            }

            // Reloading on close prepares the next ad; playScale is only logged.
            override fun onAdClose(playScale: Float) {
                Log.d(TAG, "onAdClose" + playScale)
                if (rewardVideoAd != null) {
                    rewardVideoAd.load()
                }
            }

            // Every failure starts another load at once, so repeated failures keep triggering new
            // loads.
            override fun onAdFailed(reason: String) {
                RewardVideoAd.setAppSid("YOUR_BAIDU_APP_SID")
                if (rewardVideoAd != null) {
                    rewardVideoAd.load()
                }
                Log.d(TAG, "onAdFailed $reason")
            }
        })
        return rewardVideoAd
    }
}
