/*
 * Hands out Retrofit service proxies for each backend area, all made by RetrofitHelper.create from
 * one shared Retrofit instance. It also provides an Rx transformer that unwraps ApiResponse
 * envelopes. A caller takes a service here, calls an endpoint, and can compose the resulting
 * Observable with transform() to receive only the payload.
 */
package com.brironix.ergedd.api

import com.lorvevia.ergedd.api.ApiResponse
import com.brironix.ergedd.api.service.AlbumAPI
import com.brironix.ergedd.api.service.AudioAPI
import com.brironix.ergedd.api.service.ConfigAPI
import com.brironix.ergedd.api.service.DeviceAPI
import com.brironix.ergedd.api.service.IntegralAPI
import com.brironix.ergedd.api.service.LandAPI
import com.brironix.ergedd.api.service.MagnetAPI
import com.brironix.ergedd.api.service.OldAPI
import com.brironix.ergedd.api.service.PayAPI
import com.brironix.ergedd.api.service.SearchAPI
import com.brironix.ergedd.api.service.StatisAPI
import com.brironix.ergedd.api.service.SwooleAPI
import com.brironix.ergedd.api.service.UserAPI
import com.brironix.ergedd.api.service.UserInfoAPI
import com.brironix.ergedd.api.service.VideoAPI

import io.reactivex.ObservableTransformer

object Api {
    @JvmStatic
    fun album(): AlbumAPI {
        // Each call returns a new proxy from Retrofit.create. The first call anywhere also builds
        // the shared Retrofit and its client, so BabySongApplicationProxy must already be able to
        // supply the application.
        return RetrofitHelper.create(AlbumAPI::class.java)
    }

    @JvmStatic
    fun audio(): AudioAPI {
        return RetrofitHelper.create(AudioAPI::class.java)
    }

    @JvmStatic
    fun config(): ConfigAPI {
        return RetrofitHelper.create(ConfigAPI::class.java)
    }

    @JvmStatic
    fun device(): DeviceAPI {
        return RetrofitHelper.create(DeviceAPI::class.java)
    }

    @JvmStatic
    @Deprecated("")
    fun integral(): IntegralAPI {
        return RetrofitHelper.create(IntegralAPI::class.java)
    }

    @JvmStatic
    @Deprecated("")
    fun magnet(): MagnetAPI {
        return RetrofitHelper.create(MagnetAPI::class.java)
    }

    @JvmStatic
    fun old(): OldAPI {
        return RetrofitHelper.create(OldAPI::class.java)
    }

    @JvmStatic
    fun pay(): PayAPI {
        return RetrofitHelper.create(PayAPI::class.java)
    }

    @JvmStatic
    fun search(): SearchAPI {
        return RetrofitHelper.create(SearchAPI::class.java)
    }

    @JvmStatic
    fun statis(): StatisAPI {
        return RetrofitHelper.create(StatisAPI::class.java)
    }

    @JvmStatic
    fun swoole(): SwooleAPI {
        return RetrofitHelper.create(SwooleAPI::class.java)
    }

    @JvmStatic
    fun user(): UserAPI {
        return RetrofitHelper.create(UserAPI::class.java)
    }

    @JvmStatic
    fun userInfo(): UserInfoAPI {
        return RetrofitHelper.create(UserInfoAPI::class.java)
    }

    @JvmStatic
    fun video(): VideoAPI {
        return RetrofitHelper.create(VideoAPI::class.java)
    }

    @JvmStatic
    fun land(): LandAPI {
        return RetrofitHelper.create(LandAPI::class.java)
    }

    /**
     * Generic over the payload type; apply it with compose() on an Observable<ApiResponse<T>>.
     */
    @JvmStatic
    fun <T> transform(): ObservableTransformer<ApiResponse<T>, T> {
        // A response whose isSuccess is false, or whose data is null, is dropped rather than
        // turned into an error, so such a call reaches the subscriber as completion with no item.
        // Errors from the upstream Observable still pass through unchanged.
        return ObservableTransformer { observable ->
            observable
                    .filter { tApiResponse ->
                        tApiResponse.isSuccess && tApiResponse.data != null
                    }
                    .map { it.data }
        }
    }
}
