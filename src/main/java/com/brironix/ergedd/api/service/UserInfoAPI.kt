/*
 * Two form-encoded POSTs on the user domain, one returning User and one returning ActivityInfo.
 * Both take rand_str and sign fields that callers must supply.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.User

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface UserInfoAPI {
    /**
     * Sends uid and need with the signing fields; the reply decodes into User, the same type that
     * login returns.
     */
    @POST("user/center/index")
    @FormUrlEncoded
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    fun getInfo(@Field("uid") uid: String,
                @Field("need") need: String,
                @Field("rand_str") rand_str: String,
                @Field("sign") sign: String): Call<ApiResponse<User>>

    @POST("user/wallet/index")
    @FormUrlEncoded
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    fun getActivityInfo(@Field("type") type: String,
                        @Field("rand_str") rand_str: String,
                        @Field("sign") sign: String): Call<ApiResponse<ActivityInfo>>
}
