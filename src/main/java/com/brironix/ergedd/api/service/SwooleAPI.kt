/*
 * Two GET queries keyed by user id, one for the A/B host test and one for a list of ad strings;
 * both are tagged Domain-Name: test.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.abtest.ABHostTest

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface SwooleAPI {
    /**
     * 28800 seconds is eight hours of allowed cache age.
     */
    @Headers(*["Domain-Name: test", "Cache-Control: public, max-age=28800"])
    @GET("abtest")
    fun requestABTest(@Query("uid") uid: String): Call<ApiResponse<ABHostTest>>

    @Headers(*["Domain-Name: test", "Cache-Control: public, max-age=28800"])
    @GET("ads")
    fun requestAdInfo(@Query("uid") uid: String): Call<ApiResponse<Array<String>>>
}
