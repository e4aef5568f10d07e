/*
 * Declares two RxJava endpoints for the landing screen: albums of one category and recommendation
 * cards, each sent when its Observable is subscribed. Both use the 'new' host group and allow
 * cached responses up to 28800 s old.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.brironix.ergedd.data.model.land.LandMainAlbum

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The category path here is albumcategories, not album_categories as in AlbumAPI. The album list
 * inside the response may be null, and the card list and its items are also nullable, so
 * subscribers must handle null.
 */
interface LandAPI {
    //精选精品榜单(话题)
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albumcategories/{albumcategoryid}/albums")
    fun getAlbumByCategoryId(
        @Path("albumcategoryid") album_category_id: Int,
        @Query("channel") channel: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sensitive") sensitive: Long
    ): Observable<ApiResponse<List<Album>?>>


    /**
     * @param limit 每页数量
     * @param offset 偏移量
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("recommend/homepage")
    fun getRecommendCards(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<List<LandMainAlbum?>?>
}
