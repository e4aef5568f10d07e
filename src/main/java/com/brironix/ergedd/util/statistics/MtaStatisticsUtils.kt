/*
 * Wraps the Tencent MTA statistics SDK. initStatistic registers lifecycle tracking, sets the app
 * key and install channel, and then starts the service. trackMtaEvent reports a single key-value
 * pair as a custom event.
 */
package com.brironix.ergedd.util.statistics

import android.app.Application
import android.content.Context

import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.Log
import com.tencent.stat.MtaSDkException
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService

import java.util.Properties

object MtaStatisticsUtils {

    private const val TAG = "MtaStatisticsUtils"

    @JvmStatic
    fun initStatistic(application: Application, appKey: String) {
        try {
            // The callbacks are registered first, so activity tracking is in place before the
            // service starts.
            StatService.registerActivityLifecycleCallbacks(application)
            StatConfig.setAppKey(application, appKey)
            StatConfig.setInstallChannel(application, ChannelUtil.getChannel())
            StatService.startStatService(application, appKey, "3.4.7")
        } catch (e: MtaSDkException) {
            // Only MtaSDkException is caught and logged, so any other exception from these calls
            // reaches the caller.
            Log.e(TAG, "初始化MTA失败")
        }
    }

    @JvmStatic
    fun trackMtaEvent(context: Context, eventId: String, key: String, value: String) {
        val prop = Properties()
        prop.setProperty(key, value)
        StatService.trackCustomKVEvent(context, eventId, prop)
    }
}
