/*
 * Shows one album card (picture, name, count line and an optional history marker) as an Epoxy
 * model view whose annotated setters are called when its generated model binds. The init block
 * inflates the card layout into this ConstraintLayout before any setter can run, so the lazily
 * found child views already exist on first use. The picture comes either from a drawable resource
 * or from a URL loaded with Glide.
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

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainVideoCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each child view is looked up once, on first access, and cached; the lookup works because the
     * layout was inflated during construction.
     */
    private val iv: ImageView by lazy { findViewById<ImageView>(com.csdigit.kids.english.video.R.id.iv) }
    private val ivHistory: ImageView by lazy { findViewById<ImageView>(R.id.iv_history) }
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name) }
    private val tvCount: TextView by lazy { findViewById<TextView>(R.id.tv_count) }

    init {
        View.inflate(context, R.layout.widget_land_main_item_video_card, this)
    }

    @CallbackProp
    fun setClickListener(clickListener: View.OnClickListener?) {
        this.setOnClickListener(clickListener)
    }

    @ModelProp
    fun setShowHistory(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the marker takes no space when hidden.
        ivHistory.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Both image setters share the group "image", so a model sets the picture either from a
     * resource or from a URL, never both.
     */
    @ModelProp(group = "image")
    fun setImage(@DrawableRes resId: Int) {
        iv.setImageResource(resId)
    }

    @ModelProp(group = "image")
    fun setImage(imgUrl: String) {
        // Ask for a 450x252 JPEG version of the image
        Glide.with(context)
                .load("$imgUrl?imageView2/1/w/450/h/252/format/jpg/q/87")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    @ModelProp
    fun setCount(videoCount: Int) {
        // The count is shown as a plain number followed by a fixed suffix, e.g. 12 becomes "12集".
        tvCount.text = "${videoCount}集"
    }

    @TextProp
    fun setName(text: CharSequence) {
        tvName.text = text
    }
}
