// Stand-in for MvRx's lifecycleAwareLazy (com.airbnb.mvrx): MvRx 0.5.0, the served support-library
// build, lacks ActivityViewModelContext. A lazy value that is made at the latest when its owner is
// created (so a screen's view model and its subscriptions exist from onCreate on), or earlier when
// first read.
package com.airbnb.mvrx

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

@Suppress("ClassName")
class lifecycleAwareLazy<out T>(private val owner: LifecycleOwner, initializer: () -> T) : Lazy<T> {

    private val lazyValue = lazy(initializer)

    init {
        owner.lifecycle.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    lazyValue.value
                    owner.lifecycle.removeObserver(this)
                }
            }
        })
    }

    override val value: T
        get() = lazyValue.value

    override fun isInitialized(): Boolean = lazyValue.isInitialized()
}
