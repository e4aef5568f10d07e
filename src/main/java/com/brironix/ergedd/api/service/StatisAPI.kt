/*
 * Sends a GET to whatever full URL the caller passes, because @Url overrides the Retrofit base
 * URL, and parses the body as ApiResponse.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface StatisAPI {
    @Headers("Cache-Control: public, max-age=28800")
    @GET
    fun uploadStatic(@Url fullUrl: String): Call<ApiResponse<JSONObject>>
}
