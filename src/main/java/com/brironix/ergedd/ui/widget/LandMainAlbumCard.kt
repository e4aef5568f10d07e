/*
 * Defines an album card view for Epoxy that inflates its own layout and shows a cover image, a
 * name, a count and an optional history marker as the generated model binds each prop through the
 * setters. Child views are looked up lazily, so each lookup runs on first use, after the init
 * block has inflated the layout.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorvevia.ergedd.R

import me.jessyan.autosize.utils.AutoSizeUtils

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainAlbumCard @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val iv by lazy { findViewById<ImageView>(com.csdigit.kids.english.video.R.id.iv) }
  private val ivHistory by lazy { findViewById<ImageView>(R.id.iv_history) }
  private val tvName by lazy { findViewById<TextView>(R.id.tv_name) }
  private val tvCount by lazy { findViewById<TextView>(R.id.tv_count) }

  init {
    ConstraintLayout.inflate(context, R.layout.widget_land_main_item_album_card, this)
    setBackgroundResource(R.drawable.shape_land_main_item_album_card_bg)
    // Converts 10 dp to pixels once and uses that value for all four padding sides.
    AutoSizeUtils.dp2px(context, 10f).run { setPadding(this, this, this, this) }
  }

  @CallbackProp
  fun setClickListener(clickListener: View.OnClickListener?) {
    setOnClickListener(clickListener)
  }

  @ModelProp
  fun setShowHistory(isShow: Boolean) {
    ivHistory.visibility = if (isShow) View.VISIBLE else View.GONE
  }

  /**
   * Shares the image group with the URL setter, so a model sets the image either from a drawable
   * resource or from a URL.
   */
  @ModelProp(group = "image")
  fun setImage(@DrawableRes resId: Int) {
    iv.setImageResource(resId)
  }

  @ModelProp(group = "image")
  fun setImage(imgUrl: String) {
    // Appends a fixed query suffix to the URL before Glide loads it, and caches both the source
    // and the transformed image on disk.
    Glide.with(context).load(imgUrl.plus("?imageView2/1/w/700/h/388/format/jpg/q/87"))
      .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
  }

  @ModelProp
  fun setCount(videoCount: Int) {
    tvCount.text = videoCount.toString() + "集"
  }

  @TextProp
  fun setName(text: CharSequence) {
    tvName.text = text
  }
}
