/*
 * Declares keyword search for albums and for videos: two GET calls with the same query shape on
 * the 'v1' host group, each allowing cached responses up to 28800 s old.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.video.VideoModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface SearchAPI {

    /**
     * Retrofit URL-encodes keyword into the query string. offset and limit page the results, and
     * sensitive is passed through as a Long.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("albums/search")
    fun searchAlbumByKeyword(
        @Query("keyword") keyword: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sensitive") sensitive: Long
    ): Call<ApiResponse<Array<Album>>>


    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("videos/search")
    fun searchVideoByKeyword(
        @Query("keyword") keyword: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sensitive") sensitive: Long
    ): Call<ApiResponse<Array<VideoModel>>>


}
