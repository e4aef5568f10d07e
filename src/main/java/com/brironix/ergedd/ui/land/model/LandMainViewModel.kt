/*
 * Starts loading every section of the land main screen as soon as the view model is built, with
 * each section using its own RxJava request on the io scheduler. execute subscribes to each stream
 * and writes Loading, then Success or Fail, into the matching LandMainState field through copy.
 * The six loads are independent and can finish in any order without overwriting one another.
 */
package com.brironix.ergedd.ui.land.model

import com.brironix.ergedd.data.source.LandMainRemoteDataSource
import com.brironix.ergedd.ui.MvRxViewModel

import io.reactivex.schedulers.Schedulers

class LandMainViewModel(state: LandMainState) :
    MvRxViewModel<LandMainState>(state) {

    /**
     * Requests start at construction, so all sections load in parallel before any view observes
     * the state.
     */
    init {
        loadRecommendCards()
        loadAlbumCategoryCards4Cartoon()
        loadAlbumCategoryCards4Song()
        loadAlbumCategoryCards4English()
        loadAlbumCategoryCards4Story()
        loadAlbumAllCards()
    }

    private fun loadRecommendCards() {
        val observer = LandMainRemoteDataSource
            .getRecommendCards()
            .subscribeOn(Schedulers.io())

        // The reducer copies only this field, which leaves the other sections' results as they
        // were.
        execute(observer) {
            copy(recommendItemData = it)
        }
    }

    /**
     * The category loaders differ only in the id passed to getAlbumCategoryCards and the field
     * they fill.
     */
    private fun loadAlbumCategoryCards4Cartoon() {
        val observer = LandMainRemoteDataSource
            .getAlbumCategoryCards(4)
            .subscribeOn(Schedulers.io())

        execute(observer) {
            copy(albumCategoryItemData4Cartoon = it)
        }
    }

    private fun loadAlbumCategoryCards4Song() {
        val observer = LandMainRemoteDataSource
            .getAlbumCategoryCards(1)
            .subscribeOn(Schedulers.io())

        execute(observer) {
            copy(albumCategoryItemData4Song = it)
        }
    }

    private fun loadAlbumCategoryCards4English() {
        val observer = LandMainRemoteDataSource
            .getAlbumCategoryCards(2)
            .subscribeOn(Schedulers.io())

        execute(observer) {
            copy(albumCategoryItemData4English = it)
        }
    }

    private fun loadAlbumCategoryCards4Story() {
        val observer = LandMainRemoteDataSource
            .getAlbumCategoryCards(3)
            .subscribeOn(Schedulers.io())

        execute(observer) {
            copy(albumCategoryItemData4Story = it)
        }
    }

    private fun loadAlbumAllCards() {
        val observer = LandMainRemoteDataSource
            .getAlbumAllCards()
            .subscribeOn(Schedulers.io())

        // A failure here marks only the paged section as Fail, so the other sections still show.
        execute(observer) {
            copy(albumAllItemData = it)
        }
    }
}
