/*
 * Gson-mapped recommendation card that extends Album with an album id, image URL, two cover fields
 * of any JSON shape and a recommendation type string.
 */
package com.brironix.ergedd.data.model.land

import com.google.gson.annotations.SerializedName
import com.lorvevia.ergedd.data.Album

data class LandMainAlbum(
        @SerializedName("album_id") val albumId: Int,
        @SerializedName("erge_img_url") val ergeImgUrl: String,
        @SerializedName("l_cover_url") val lCoverUrl: Any,
        @SerializedName("m_cover_url") val mCoverUrl: Any,
        @SerializedName("recommend_type") var recommend_type: String
) : Album() {
    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_ALBUM = "album"
    }

    /**
     * This explicit override replaces the data-class equality, so it needs an exact runtime class
     * match, Album's own equality and all five fields matching.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as LandMainAlbum

        if (albumId != other.albumId) return false
        if (ergeImgUrl != other.ergeImgUrl) return false
        if (lCoverUrl != other.lCoverUrl) return false
        if (mCoverUrl != other.mCoverUrl) return false
        if (recommend_type != other.recommend_type) return false

        return true
    }

    /**
     * The hash comes from Album alone, so cards that differ only in these fields may collide;
     * equal cards still hash alike as long as Album's equals and hashCode agree.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
