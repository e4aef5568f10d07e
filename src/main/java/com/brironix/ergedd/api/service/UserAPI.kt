/*
 * Account calls: form-encoded POSTs for the baby profile and for registration, a logout POST with
 * no fields, a token lookup by query and a third-party login. Each call is tagged Domain-Name:
 * user and returns an unsent Call, which must be executed or enqueued to reach the network.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.BabySuccess
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.data.WXRespData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserAPI {

    /**
     * Every argument is sent as a form field; key goes out under the name rand_str, and sign is
     * passed through unchanged, so callers must compute it.
     */
    @POST("user/center/baby")
    @FormUrlEncoded
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    fun submitBabyInfo(@Field("uid") uid: String,
                       @Field("babyid") babyId: String,
                       @Field("nickname") nickname: String,
                       @Field("gender") gender: String,
                       @Field("birthday") birthday: String,
                       @Field("rand_str") key: String,
                       @Field("sign") sign: String): Call<ApiResponse<BabySuccess>>

    /**
     * type and need are forwarded as given, with no checks, and the reply decodes into User.
     */
    @POST("user/center/register")
    @FormUrlEncoded
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    fun login(@Field("type") type: String,
              @Field("need") need: String,
              @Field("code") code: String,
              @Field("rand_str") key: String,
              @Field("sign") sign: String): Call<ApiResponse<User>>

    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    @POST("mine/logout")
    fun logout(): Call<ApiResponse<Void>>


    /**
     * A GET, so app_id and code travel in the query string rather than in a form body.
     */
    @GET("wechat/access_token")
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    fun getWechatAccessToken(@Query("app_id") app_id: String,
                             @Query("code") code: String): Call<ApiResponse<WXRespData>>

    /**
     * type is an Int here, unlike the String type field in login.
     */
    @Headers(*["Domain-Name: user", "Cache-Control: public, max-age=28800"])
    @FormUrlEncoded
    @POST("mine/login_by_third_party_account")
    fun loginThirdParty(@Field("type") type: Int,
                        @Field("key") key: String,
                        @Field("extra_info") extra_info: String): Call<ApiResponse<User>>
}
