/*
 * Provides a horizontal Epoxy carousel with no snapping whose smooth scrolls run faster than the
 * default, by swapping in its own layout manager. saveViewState keeps the carousel's scroll state
 * when the view is recycled.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.DisplayMetrics

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelView

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_MATCH_HEIGHT, saveViewState = true)
class LandMainCarousel @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : Carousel(context, attrs, defStyleAttr) {

  init {
    // The right padding is 10 raw pixels, since setPadding takes pixels, not dp.
    setPadding(0, 0, 10, 0)
  }

  override fun createLayoutManager(): RecyclerView.LayoutManager {
    return QuickScrollLinearLayoutManager()
  }

  override fun getSnapHelperFactory(): SnapHelperFactory? {
    // Returning null turns off the snap helper that Carousel would otherwise attach.
    return null
  }

  inner class QuickScrollLinearLayoutManager : LinearLayoutManager(context, HORIZONTAL,
    false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?,
                                        position: Int) {
      object : LinearSmoothScroller(recyclerView?.context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
          // Halving the time per pixel makes a smooth scroll cover the same distance in half the
          // time.
          return super.calculateSpeedPerPixel(displayMetrics) / 2
        }
      }.run {
        targetPosition = position
        startSmoothScroll(this)
      }
    }
  }
}
