/*
 * Declares two deprecated endpoints at absolute URLs: one fetches card items and one posts their
 * stat records as a single form field.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Magnet

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Because the URLs are absolute, Retrofit does not apply the base URL, and no Domain-Name header
 * is set.
 */
@Deprecated("")
interface MagnetAPI {
    // 小卡片
    @GET("http://api.magnet-host.example/api/v1/magnets")
    fun magnets(): Call<ApiResponse<Array<Magnet>>>

    // 小卡片-日志
    @FormUrlEncoded
    @POST("http://api.magnet-host.example/api/v1/magnets/stat")
    fun stat(@Field("records") recordString: String): Call<ApiResponse<Void>>
}
