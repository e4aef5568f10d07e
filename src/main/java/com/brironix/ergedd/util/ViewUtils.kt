package com.brironix.ergedd.util

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /**
     * Adds the child to the parent, taking it out of the parent it had first: a view with a
     * parent cannot be added again, as happens when an ad view is shown a second time. A null
     * child adds nothing.
     */
    @JvmStatic
    fun safeAddView(parent: ViewGroup, child: View?, params: ViewGroup.LayoutParams) {
        if (child == null) {
            return
        }
        (child.parent as? ViewGroup)?.removeView(child)
        parent.addView(child, params)
    }
}
