/*
 * Gson-style album holding an optional cover URL, null by default.
 */
package com.brironix.ergedd.data.model.video

import com.lorvevia.ergedd.data.Album

data class VideoRecommendPoster(
    val cover_url: String? = null
) : Album()
