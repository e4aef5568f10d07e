/*
 * Lists recommended video posters as image-only cells in a RecyclerView, and each cell opens the
 * poster's album screen when tapped. Data enters only through setItems, which replaces the whole
 * list and redraws it. Each ViewHolder looks up its image view once per inflated cell.
 */
package com.brironix.ergedd.ui.video.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity
import com.brironix.ergedd.data.model.video.VideoRecommendPoster

class VideoCategoryRecommendAdapter : RecyclerView.Adapter<VideoCategoryRecommendAdapter.ViewHolder>() {

    val items = ArrayList<VideoRecommendPoster>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            View.inflate(parent.context, R.layout.item_video_category_recommend, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val poster = items[position]
        val iv = viewHolder.iv
        Glide.with(iv.context).load(poster.cover_url).into(iv)
        // The click handler captures the poster bound to this cell, so a recycled cell opens
        // whichever poster was bound to it last. The album opens with the poster's name and video
        // count and an empty final argument.
        viewHolder.itemView.setOnClickListener {
            val context = it.context
            VideoAlbumActivity.start(context, poster, poster.name, poster.video_count, "")
        }
    }

    fun setItems(data: List<VideoRecommendPoster>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv = itemView.findViewById<RoundedImageView>(R.id.iv)
    }
}
