/*
 * Declares form POST endpoints on the 'old' host group: video and audio keyword suggestions, audio
 * search, upgrade info and a referer key. Every response uses the RecordResponse wrapper, and
 * every request allows cached responses up to 28800 s old. The last two methods take no
 * parameters, so they send a POST with an empty body.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.RecordResponse
import com.lorvevia.ergedd.data.AudioRecord
import com.lorvevia.ergedd.data.RecommendVideoHotWords
import com.lorvevia.ergedd.data.Reference
import com.lorvevia.ergedd.data.Upgrade

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Audio keyword suggestions reuse the RecommendVideoHotWords type and add an offset, while video
 * suggestions take only a limit.
 */
interface OldAPI {
    //  精选,推荐词
    @FormUrlEncoded
    @POST("getVideoSearchKeyword")
    @Headers("Domain-Name: old", "Cache-Control: public, max-age=28800")
    fun requestRecommendVideoKeywords(
        @Field("limit") limit: Int
    ): Call<RecordResponse<RecommendVideoHotWords>>

    //  精选,热词
    @FormUrlEncoded
    @POST("getAudioSearchKeyword")
    @Headers("Domain-Name: old", "Cache-Control: public, max-age=28800")
    fun requestRecommendAudioKeywords(
        @Field("offset") offset: Int,
        @Field("limit") limit: Int
    ): Call<RecordResponse<RecommendVideoHotWords>>

    //  搜索音频
    @FormUrlEncoded
    @POST("searchAudio")
    @Headers("Domain-Name: old", "Cache-Control: public, max-age=28800")
    fun requestAudiosByKeyWord(
        @Field("keyword") keyWords: String,
        @Field("offset") offset: Int,
        @Field("limit") limit: Int
    ): Call<RecordResponse<AudioRecord>>

    //  更新
    @Headers("Domain-Name: old", "Cache-Control: public, max-age=28800")
    @POST("getUpgrade")
    fun requestIsUpdateAPP(): Call<RecordResponse<Upgrade>>


    //  小广告
    @Headers("Domain-Name: old", "Cache-Control: public, max-age=28800")
    @POST("getRefererKey")
    fun getRefererKey(): Call<RecordResponse<Reference>>
}
