// Stand-in for MvRx's Async and its states (com.airbnb.mvrx): MvRx 0.5.0, the served
// support-library build, lacks ActivityViewModelContext. The state of a value being loaded:
// Uninitialized, Loading, Success with the value, or Fail with the error; invoke() gives the value
// once it is there, null before.
package com.airbnb.mvrx

sealed class Async<out T> {
    open operator fun invoke(): T? = null
}

object Uninitialized : Async<Nothing>()

class Loading<out T> : Async<T>() {
    override fun equals(other: Any?) = other is Loading<*>

    override fun hashCode() = Loading::class.hashCode()
}

data class Success<out T>(private val value: T) : Async<T>() {
    override operator fun invoke(): T = value
}

data class Fail<out T>(val error: Throwable) : Async<T>()
