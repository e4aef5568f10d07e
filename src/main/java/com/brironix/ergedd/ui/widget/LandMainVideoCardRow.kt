/*
 * Stacks two album cards vertically as one Epoxy row. Each Album is split into its image URL, name
 * and video count, which are passed to the top or bottom card. The history flag and the click
 * listeners are forwarded to the inner cards.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainVideoCardRow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both cards come from the inflated row layout, so they resolve only after init has run.
     */
    private val cardTop: LandMainVideoCard by lazy { findViewById<LandMainVideoCard>(R.id.card_top) }
    private val cardBottom: LandMainVideoCard by lazy { findViewById<LandMainVideoCard>(R.id.card_bottom) }

    init {
        View.inflate(context, R.layout.widget_land_main_item_video_card_row, this)
        // Set after inflation so the two inflated cards stack top to bottom.
        orientation = VERTICAL
    }

    @ModelProp
    fun setShowHistory(isShow: Boolean) {
        cardTop.setShowHistory(isShow)
        cardBottom.setShowHistory(isShow)
    }

    /**
     * IgnoreRequireHashCode lets Album be used as a prop without Epoxy requiring it to implement
     * hashCode.
     */
    @ModelProp(ModelProp.Option.IgnoreRequireHashCode)
    fun setTopData(itemData: Album) {
        cardTop.setImage(itemData.image_url)
        cardTop.setName(itemData.name)
        cardTop.setCount(itemData.video_count)
    }

    @CallbackProp
    fun setTopClickListener(clickListener: OnClickListener?) {
        // The listener goes on the top card only, so each card in the row can react to its own
        // tap.
        cardTop.setOnClickListener(clickListener)
    }

    @ModelProp(ModelProp.Option.IgnoreRequireHashCode)
    fun setBottomData(itemData: Album) {
        cardBottom.setImage(itemData.image_url)
        cardBottom.setName(itemData.name)
        cardBottom.setCount(itemData.video_count)
    }

    @CallbackProp
    fun setBottomClickListener(clickListener: OnClickListener?) {
        cardBottom.setOnClickListener(clickListener)
    }
}
