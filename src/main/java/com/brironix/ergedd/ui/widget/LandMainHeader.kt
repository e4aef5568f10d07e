/*
 * Defines a header view for Epoxy that inflates its layout in init and exposes one callback prop.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelView
import com.lorvevia.ergedd.R

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainHeader @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val ivSetting by lazy { findViewById<ImageView>(R.id.iv_setting) }

  init {
    FrameLayout.inflate(context, R.layout.widget_land_main_header, this)
  }

  @CallbackProp
  fun setClickListener(clickListener: View.OnClickListener?) {
    // Only the settings image gets the listener, not the whole header, and passing null removes
    // it.
    ivSetting.setOnClickListener(clickListener)
  }

}
