/*
 * Screen state that holds one Async result per section: recommended albums, four category album
 * lists, and a paged list of album pairs with two albums per entry. Each starts Uninitialized
 * until its loader reports Loading, then Success or Fail.
 */
package com.brironix.ergedd.ui.land.model

import android.arch.paging.PagedList

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import com.lorvevia.ergedd.data.Album
import com.brironix.ergedd.data.model.land.LandMainAlbum

data class LandMainState(
    val recommendItemData: Async<List<LandMainAlbum>> = Uninitialized,
    val albumCategoryItemData4Cartoon: Async<List<Album>> = Uninitialized,
    val albumCategoryItemData4Song: Async<List<Album>> = Uninitialized,
    val albumCategoryItemData4English: Async<List<Album>> = Uninitialized,
    val albumCategoryItemData4Story: Async<List<Album>> = Uninitialized,
    val albumAllItemData: Async<PagedList<Pair<Album, Album>>> = Uninitialized
) : MvRxState
