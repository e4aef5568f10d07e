/*
 * Declares Retrofit GET endpoints for audio: categories, the playlists in a category, a single
 * playlist or audio, featured playlists, and the audios under an id. Each method returns a Call
 * that the caller executes or enqueues. Ids go into the path, and channel, offset and limit go
 * into the query string. Every request allows cached responses up to 28800 s old, and the
 * Domain-Name header picks the 'new' or 'v1' host group.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.api.RecordResponse
import com.lorvevia.ergedd.data.AudioRecord
import com.lorvevia.ergedd.data.audio.AudioCategoryModel
import com.lorvevia.ergedd.data.audio.AudioModel
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioAPI {
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("audio_categories")
    fun categories(@Query("channel") channel : String): Call<ApiResponse<List<AudioCategoryModel>>>

    /**
     * The category id is a String here, substituted into the path, with offset/limit paging.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("audio_categories/{audiocategoryid}/playlists")
    fun getPlaylistsByCategoryId(@Path("audiocategoryid") audioCategoryId : String,
                                 @Query("channel") channel : String,
                                 @Query("offset") offset: Int,
                                 @Query("limit") limit: Int): Call<ApiResponse<List<AudioPlaylistModel>>>

    /**
     * Playlist ids are passed as Strings, while audio ids in the next method are Ints.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("audio_playlists/{playlistId}")
    fun playlist(@Path("playlistId") playlistId: String): Call<ApiResponse<AudioPlaylistModel>>


    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("audios/{audioId}")
    fun audio(@Path("audioId") audioId: Int): Call<ApiResponse<AudioModel>>


    /**
     * Takes only a channel and has no paging parameters, so the whole list comes back in one
     * response.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("audio_playlists/excellent")
    fun recommandPlayLists(@Query("channel") channel : String): Call<ApiResponse<List<AudioPlaylistModel>>>

    /**
     * The id fills the audio_categories path segment. The response uses the RecordResponse wrapper
     * instead of ApiResponse, so its result is read through that type.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("audio_categories/{playlistid}/audios")
    fun requestAllAudioByPlayListId(@Path("playlistid") audioPlayListId: Int,
                                    @Query("offset") offset: Int,
                                    @Query("limit") limit: Int): Call<RecordResponse<AudioRecord>>

}
