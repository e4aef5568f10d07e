/*
 * Declares Retrofit endpoints for the current user, device registration and reporting: play
 * records, device info, single and batch stat logs, and a conversion report. Apart from user(),
 * every method is a form-encoded POST whose parameters travel as fields in the request body. Most
 * expect no payload back (ApiResponse<Void>). All carry the 'v1' Domain-Name header and no
 * Cache-Control header. conv posts to an absolute URL, which Retrofit uses as is instead of
 * resolving it against the base URL.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Device
import com.lorvevia.ergedd.data.User

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceAPI {
    /**
     * Plain GET with no parameters, parsed into a wrapped User.
     */
    @Headers("Domain-Name: v1")
    @GET("users")
    fun user(): Call<ApiResponse<User>>

    /**
     * Registers the device with eight form fields, all non-null Strings. The response carries the
     * Device the server returns.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("devices")
    fun bindDevice(
        @Field("brand") brand: String, @Field("cpu_arch") cpu_arch: String, @Field("api_key") api_key: String,
        @Field("device_key") device_key: String, @Field("model") model: String, @Field("osc") osc: String,
        @Field("osv") osv: String, @Field("version") version: String
    ): Call<ApiResponse<Device>>

    /**
     * Posts to the same devices path as bindDevice with the same eight fields plus birthday and
     * gender. It expects no payload, so callers learn only success or failure.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("devices")
    fun bindUserInfo(
        @Field("brand") brand: String, @Field("cpu_arch") cpu_arch: String, @Field("api_key") api_key: String,
        @Field("device_key") device_key: String, @Field("model") model: String, @Field("osc") osc: String,
        @Field("osv") osv: String, @Field("version") version: String, @Field("birthday") birthday: String,
        @Field("gender") gender: String
    ): Call<ApiResponse<Void>>

    /**
     * Records are sent already serialized as one String field, so building that string is the
     * caller's job.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("videos/play_records")
    fun uploadPlayRecord(@Field("records") records: String): Call<ApiResponse<Void>>

    /**
     * Same shape as uploadPlayRecord, but posts audio play records to the audios path.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("audios/play_records")
    fun uploadPlayRecordAudio(@Field("records") records: String): Call<ApiResponse<Void>>

    /**
     * 设备信息上报
     * @param key 随机串
     * @param sign 签名
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("user/sys/device")
    fun deveceInfo(@Field("rand_str") key: String, @Field("sign") sign: String):
            Call<ApiResponse<Void>>

    /**
     * 广点通激活数据上报
     * 含义：将应用内的转化行为数据上传到广点通平台，用于分析用户转化流程和计算回传的转化数据。
     * 注意：请使用 POST 表单方式提交数据，并保证使用 https 协议提交到服务端。
     * 响应ret的含义：非 0 请求失败，请重新上报。
     * @param id xxx 点击监测 URL 里边 aid 的值
     * @param click_id 广告点击标识
     * @param muid 应用侧用户唯一标识,必须是明文的厂商id,如:Oppo android_id.因广点通涉及隐私数据,如用户部信任不得使用
     * @param appid 应用id
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("https://t.gdt.qq.com/conv/app/{id}/conv")
    fun conv(
        @Path("id") id: String, @Field("click_id") click_id: String,
        @Field("muid") muid: String, @Field("appid") appid: Int,
        @Field("conv_time") conv_time: String, @Field("client_ip") client_ip: String,
        @Field("encstr") encstr: String, @Field("encver") encver: String,
        @Field("advertiser_id") advertiser_id: Int,
        @Field("app_type") app_type: String,
        @Field("conv_type") conv_type: String,
        @Field("value") value: Int
    ): Call<ApiResponse<Void>>

    /**
     * 单条统计上报
     * @param key
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("stat/log")
    fun log(@Field("key") key: String, @Field("count") count: String): Call<ApiResponse<Void>>

    /**log列表上传
     *
     * @param records
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("stat/batch_log")
    fun logs(@Field("records") records: String): Call<ApiResponse<Void>>
}
