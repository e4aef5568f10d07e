/*
 * Declares Retrofit form POST endpoints for the points system: the task list, completing one task
 * or several at once, point records, the exchange store, and exchanging points for membership.
 * Every method sends rand_str and sign fields alongside its own fields, so callers must supply
 * both for each request. Unlike the other service interfaces here, none of these methods sets a
 * Domain-Name or Cache-Control header.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ConversionVIP
import com.lorvevia.ergedd.data.IntegralInfo
import com.lorvevia.ergedd.data.IntegralRecord
import com.lorvevia.ergedd.data.StoreList
import com.lorvevia.ergedd.data.TaskDoneInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paging in getIntegralRecord uses page/limit rather than offset/limit. getAllIntegral takes its
 * task list as one pre-built String field.
 */
interface IntegralAPI {
    /**
     * 积分
     */
    @FormUrlEncoded
    @POST("user/task/list")
    fun getIntegralInfo(
        @Field("uid") uid: String, @Field("rand_str") rand_str: String,
        @Field("sign") sign: String
    ): Call<ApiResponse<IntegralInfo>>

    /**
     * 金币任务
     */
    @FormUrlEncoded
    @POST("user/task/done")
    fun taskDone(
        @Field("uid") uid: String, @Field("action") action: String,
        @Field("task_id") taskId: String, @Field("rand_str") rand_str: String,
        @Field("sign") sign: String
    ): Call<ApiResponse<TaskDoneInfo>>


    /**
     * 我的金币记录
     */
    @FormUrlEncoded
    @POST("user/task/record")
    fun getIntegralRecord(
        @Field("uid") uid: String, @Field("type") type: Int,
        @Field("page") page: Int, @Field("limit") limit: Int,
        @Field("rand_str") rand_str: String, @Field("sign") sign: String
    ): Call<ApiResponse<IntegralRecord>>


    /**
     * 一键完成任务
     */
    @FormUrlEncoded
    @POST("user/task/oneClickDone")
    fun getAllIntegral(
        @Field("uid") uid: String,
        @Field("tasks") tasks: String,
        @Field("rand_str") rand_str: String,
        @Field("sign") sign: String
    ): Call<ApiResponse<TaskDoneInfo>>

    /**
     * 金币兑换列表
     */
    @FormUrlEncoded
    @POST("store/list")
    fun getIntegralStoreList(
        @Field("rand_str") rand_str: String,
        @Field("sign") sign: String
    ): Call<ApiResponse<List<StoreList>>>

    /**
     * 金币兑换会员
     */
    @FormUrlEncoded
    @POST("user/point/exchange")
    fun getConversionVIP(
        @Field("uid") uid: String, @Field("goods_id") goods_id: Int,
        @Field("rand_str") rand_str: String, @Field("sign") sign: String
    ): Call<ApiResponse<ConversionVIP>>
}
