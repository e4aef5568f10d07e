package com.brironix.ergedd.util

/**
 * The list as pairs of neighbours, (0, 1), (2, 3), …: the element at each even index with the
 * odd one after it. An element left over at the end, with no partner, is dropped.
 */
fun <T> List<T>.even2odd(): List<Pair<T, T>> {
    return (0 until size / 2).map { Pair(this[2 * it], this[2 * it + 1]) }
}
