// Stand-in for MvRx's BaseMvRxViewModel and withState (com.airbnb.mvrx): MvRx 0.5.0, the served
// support-library build, lacks ActivityViewModelContext. Written from the app's view model and
// screen: the view model holds one immutable state; setState replaces it by a reducer's copy
// (reducers run one at a time, from any thread); execute subscribes to an Observable and reduces
// Loading, then Success or Fail, into the state; subscribe tells a screen each new state on the
// main thread while it is started, and stops when it is destroyed; withState reads the current
// state. Subscriptions of execute end when the view model is cleared. The debug-mode checks of
// MvRx (that the state is immutable) aren't made here.
package com.airbnb.mvrx

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseMvRxViewModel<S : MvRxState>(initialState: S, debugMode: Boolean) : ViewModel() {

    @Volatile
    internal var state: S = initialState
        private set

    private val states = MutableLiveData<S>()
    private val disposables = CompositeDisposable()

    init {
        states.postValue(initialState)
    }

    protected fun setState(reducer: S.() -> S) {
        val newState = synchronized(this) {
            state = state.reducer()
            state
        }
        states.postValue(newState)
    }

    protected fun <T> execute(observable: Observable<T>, stateReducer: S.(Async<T>) -> S): Disposable {
        setState { this.stateReducer(Loading()) }
        return observable
            .map<Async<T>> { Success(it) }
            .onErrorReturn { Fail(it) }
            .subscribe { async -> setState { this.stateReducer(async) } }
            .also { disposables.add(it) }
    }

    /** Equal states in a row are told once. */
    fun subscribe(owner: LifecycleOwner, subscriber: (S) -> Unit) {
        var last: S? = null
        states.observe(owner, Observer { newState ->
            if (newState != null && newState != last) {
                last = newState
                subscriber(newState)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}

fun <A : BaseMvRxViewModel<B>, B : MvRxState, C> withState(viewModel1: A, block: (B) -> C): C = block(viewModel1.state)
