/*
 * Shared base view model that passes its initial state with debug mode off.
 */
package com.brironix.ergedd.ui

import com.airbnb.mvrx.BaseMvRxViewModel
import com.airbnb.mvrx.MvRxState

open class MvRxViewModel<S : MvRxState>(
    state: S
) : BaseMvRxViewModel<S>(state, false)
