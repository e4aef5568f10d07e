/*
 * Declares Retrofit endpoints for album data: category lists, recommended albums, posters and
 * videos, the videos of one album, comments, and lookup by id. Each method is a request template
 * that Retrofit turns into an HTTP call, putting @Path values into the URL and adding @Query
 * values to the query string. Most methods return a single-use Call that the caller must execute
 * or enqueue. Two return an RxJava Observable, which sends the request when subscribed. The
 * Domain-Name header names a host group ('new' or 'v1'), and the cache header lets a stored
 * response up to 28800 s (8 hours) old be reused.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.AlbumCategory
import com.lorvevia.ergedd.data.Comment
import com.lorvevia.ergedd.data.video.RecommendVideos
import com.lorvevia.ergedd.data.video.VideoModel
import com.brironix.ergedd.data.model.video.VideoRecommendPoster

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * offset and limit are sent as given in the query string. No paging arithmetic happens here, so
 * callers advance offset themselves.
 */
interface AlbumAPI {

    //精选精品榜单(话题)
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("album_categories")
    fun getAlbumCategories(@Query("channel") channel : String, @Query("offset") offset: Int,
                           @Query("limit") limit: Int, @Query("addition_album_count") addition_album_count: Int):
            Call<ApiResponse<Array<AlbumCategory>>>


    /**
     * Unlike the other album calls, the body is read straight into a List<RecommendVideos> with no
     * ApiResponse wrapper. Both ids go in the query string, not the path.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("recommend/videopage")
    fun getRecommendVideos(@Query("albumid") albumId: Int, @Query("videoid") videoId: Int):
            Call<List<RecommendVideos>>


    /**
     * Uses the same channel/offset/limit query shape as getAlbumCategories, without
     * addition_album_count.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albums/home_recommended")
    fun getRecommendAlbums(@Query("channel") channel : String, @Query("offset") offset: Int, @Query("limit") limit: Int):
            Call<ApiResponse<Array<Album>>>


    /***
     * 轮播图(album)
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albums/recommend/homepage/posters")
    fun getRecommendPosters(@Query("offset") offset: Int, @Query("limit") limit: Int):
            Call<ApiResponse<List<VideoRecommendPoster>>>


    /**
     * The category id is substituted into the path. Because the result is an Observable, nothing
     * is sent until it is subscribed, and each subscription sends a new request.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albumcategories/{albumcategoryid}/recommend/posters")
    fun getAlbumCategoryRecommendPosters(@Path("albumcategoryid") albumcategoryId : Int):
            Observable<ApiResponse<List<VideoRecommendPoster>>>

    /***
     * 视频列表(每日推荐)
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albums/{albumid}/videos")
    fun getAlbumVideos(
        @Path("albumid") albumId: Int,
        @Query("channel") channel : String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sensitive") sensitive: Long
    ): Call<ApiResponse<Array<VideoModel>>>


    /**
     * POST with a body. offset and limit default to null, and Retrofit leaves out a query
     * parameter whose value is null. A call with no arguments therefore sends only the body, which
     * is the empty exclude map by default. The result is a bare List<Album> with no ApiResponse
     * wrapper.
     */
    @Headers("Content-type: application/json; charset=utf-8", "Accept: application/json", "Domain-Name: new", "Cache-Control: public, max-age=28800")
    @POST("albums/all")
    fun getAlbumAll(@Query("offset") offset: Int?=null, @Query("limit") limit: Int?=null, @Body exclude: Map<String, IntArray>? = emptyMap()): Observable<List<Album>>

    /**
     * 专辑评论
     */
    @Headers("Domain-Name: v1")
    @GET("albums/{albumId}/comments/mine")
    fun getMyComment(@Path("albumId") albumId: Int): Call<ApiResponse<Comment>>

    /**
     * The comment calls use the 'v1' host group and send no request Cache-Control header, unlike
     * the listing calls above. offset and limit page through the list.
     */
    @Headers("Domain-Name: v1")
    @GET("albums/{albumId}/comments")
    fun getAlbumComment(@Path("albumId") albumId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<ApiResponse<Array<Comment>>>

    /**
     * Form-encoded POST: score and description go in the request body as fields and the album id
     * goes in the path. The response wraps a Comment.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: v1")
    @POST("albums/{albumId}/comments")
    fun postComment(@Path("albumId") albumId: Int, @Field("score") score: Int, @Field("description") description: String): Call<ApiResponse<Comment>>

    /**
     * Pages through the albums of one category. sensitive is a Long passed through unchanged as a
     * query parameter.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("album_categories/{albumcategoryid}/albums")
    fun getAlbumByCategoryId(
        @Path("albumcategoryid") album_category_id: Int,
        @Query("channel") channel : String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sensitive") sensitive: Long
    ): Call<ApiResponse<List<Album>>>


    /**
     * The album id is a String here, not an Int as elsewhere, and Retrofit URL-encodes it into the
     * path.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("albums/{album_id}")
    fun getAlbumById(@Path("album_id") albumId: String): Call<ApiResponse<Album>>
}
