/*
 * Reads videos, albums, play info and home feeds. Path ids fill {videoid} or {video_id} from an
 * Int or a String. Calls are tagged Domain-Name new or v1, and the two home feeds set their own
 * Cache-Control instead of the eight-hour max-age the album call uses.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.HomeItem
import com.lorvevia.ergedd.data.IqiyiToken
import com.lorvevia.ergedd.data.video.PlayInfo
import com.lorvevia.ergedd.data.video.VideoModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface VideoAPI {
    /**
     * sensitive is sent as a Long query value, for example videos/12/album?sensitive=0 for id 12.
     */
    @GET("videos/{videoid}/album")
    @Headers(*["Domain-Name: new", "Cache-Control: public, max-age=28800"])
    fun getAlbumByVideoId(@Path("videoid") video_id: Int,
                          @Query("sensitive") sensitive: Long): Call<ApiResponse<Album>>

    /**
     * Same path as getIqiyiPlayInfo, but this one adds the quality query; neither call sets
     * Cache-Control.
     */
    @Headers(*["Domain-Name: new"])
    @GET("videos/{videoid}/play_info")
    fun getPlayInfo(@Path("videoid") video_id: Int,
                    @Query("quality") quality: String): Call<ApiResponse<PlayInfo>>

    @Headers(*["Domain-Name: new"])
    @GET("videos/{videoid}/play_info")
    fun getIqiyiPlayInfo(@Path("videoid") video_id: Int): Call<ApiResponse<PlayInfo>>

    /**
     * Paged by the page and limit queries; no-store keeps these responses out of the HTTP cache.
     */
    @GET("ai/recommend/home_items")
    @Headers(*["Domain-Name: v1", "Cache-Control:no-store"])
    fun homeItems(@Query("type") type: Int,
                  @Query("channel") channel: String,
                  @Query("page") page: Int,
                  @Query("limit") limit: Int,
                  @Query("sensitive") sensitive: Long): Call<ApiResponse<Array<HomeItem>>>

    /**
     * no-cache lets a stored response be kept but requires it to be revalidated before reuse,
     * unlike the no-store used by homeItems.
     */
    @GET("random/home_items")
    @Headers(*["Domain-Name: v1", "Cache-Control: no-cache"])
    fun homeItemsForProfile(@Query("type") type: Int,
                            @Query("channel") channel: String,
                            @Query("sensitive") sensitive: Long): Call<ApiResponse<Array<HomeItem>>>

    @Headers(*["Domain-Name: v1"])
    @GET("videos/iqiyi_token")
    fun iqiyiToken(): Call<ApiResponse<IqiyiToken>>

    /**
     * videoId is a String here, while the other video paths take an Int.
     */
    @Headers(*["Domain-Name: v1"])
    @GET("videos/{video_id}")
    fun video(@Path("video_id") videoId: String): Call<ApiResponse<VideoModel>>
}
