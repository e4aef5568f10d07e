/*
 * Shows recommended video posters as image-and-title cells, and on a tap records a tracking event
 * before opening the poster's album screen. Items come in through setItems, and each ViewHolder
 * looks up its image and title views once when the cell is inflated.
 */
package com.brironix.ergedd.ui.video.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity
import com.lorvevia.ergedd.util.TrackUtil
import com.brironix.ergedd.data.model.video.VideoRecommendPoster

class VideoRecommendPosterAdapter : RecyclerView.Adapter<VideoRecommendPosterAdapter.ViewHolder>() {

    companion object {
        /**
         * Event category under which every poster click in this adapter is tracked.
         */
        const val PV = "video.collection.recommend"
    }

    val items = ArrayList<VideoRecommendPoster>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(parent.context, R.layout.item_video_recommend_poster, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val poster = items[position]
        Glide.with(viewHolder.ivPoster.context).load(poster.cover_url).into(viewHolder.ivPoster)
        viewHolder.tvPoster.text = poster.name
        viewHolder.itemView.setOnClickListener {
            // The position is the one captured at bind time, so tapping the third poster sends
            // index 2 along with its name.
            TrackUtil.trackEvent(PV, "poster.click", poster.name, position)
            val context = it.context
            VideoAlbumActivity.start(context, poster, poster.name, poster.video_count, "")
        }
    }

    /**
     * Only swaps the list contents, so the caller must notify the adapter afterwards for the
     * RecyclerView to redraw.
     */
    fun setItems(data: List<VideoRecommendPoster>) {
        items.clear()
        items.addAll(data)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPoster: RoundedImageView = itemView.findViewById(R.id.iv_poster)
        val tvPoster: TextView = itemView.findViewById(R.id.tv_poster)
    }
}
