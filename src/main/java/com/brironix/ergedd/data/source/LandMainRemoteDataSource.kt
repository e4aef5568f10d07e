/*
 * Supplies remote album data as RxJava streams: recommend cards, a first batch of category albums
 * and a paged list of all albums. The paged list comes from a factory whose page-keyed source
 * treats each key as a page index. It turns an index into an offset by multiplying by the load
 * size. Each loaded album list is passed through even2odd, so the paged items are pairs of albums.
 */
package com.brironix.ergedd.data.source

import android.arch.paging.DataSource
import android.arch.paging.PageKeyedDataSource
import android.arch.paging.PagedList
import android.arch.paging.RxPagedListBuilder

import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.util.Log
import com.lorvevia.ergedd.util.Utility
import com.brironix.ergedd.api.Api
import com.brironix.ergedd.data.model.land.LandMainAlbum
import com.brironix.ergedd.util.even2odd

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

object LandMainRemoteDataSource {
    const val TAG = "LandMainRemoteDataSource"
    /**
     * orEmpty turns a null response into an empty list, and filterNotNull drops null cards, so
     * subscribers always get a non-null list of non-null cards.
     */
    fun getRecommendCards(): Observable<List<LandMainAlbum>> = Api.land().getRecommendCards(11, 0).map { it.orEmpty().filterNotNull() }
    fun getAlbumCategoryCards(
        albumCategoryId: Int
    ): Observable<List<Album>> {
        return Api.land().getAlbumByCategoryId(
            albumCategoryId,
            "new",
            0, 9,
            Utility.getSensitiveStatus()
        ).compose(Api.transform())
    }

    /**
     * Serves both as the PagedList page size and as the fixed size of the initial fetch.
     */
    const val PAGESIZE = 20
    /**
     * RxPagedListBuilder emits a new PagedList whenever the current data source is invalidated,
     * taking a fresh source from the factory.
     */
    fun getAlbumAllCards(): Observable<PagedList<Pair<Album, Album>>> {
        return RxPagedListBuilder(AlbumAllDataSourceFactory(), PAGESIZE).buildObservable()
    }

    class AlbumAllDataSourceFactory : DataSource.Factory<Int, Pair<Album, Album>>() {
        /**
         * A new source is built on every call, since a page-keyed source cannot be reused once
         * invalidated.
         */
        override fun create(): DataSource<Int, Pair<Album, Album>> {
            return object : PageKeyedDataSource<Int, Pair<Album, Album>>() {
                override fun loadInitial(
                    params: LoadInitialParams<Int>,
                    callback: LoadInitialCallback<Int,
                            Pair<Album, Album>>
                ) {
                    // The initial fetch uses PAGESIZE rather than the requested initial size, so
                    // this page ends exactly where key 1's offset begins.
                    Api.album().getAlbumAll(0, PAGESIZE)
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // No previous key, next key 1: loadAfter then asks for offset 1 * load
                            // size, e.g. 20, right after these first PAGESIZE albums.
                            callback.onResult(it.even2odd(), null, 1)
                        }, {
                            Log.e(TAG,it.message)
                        })
                }

                override fun loadAfter(
                    params: LoadParams<Int>,
                    callback: LoadCallback<Int,
                            Pair<Album, Album>>
                ) {
                    // The page key is a page index; the offset is key * load size
                    Api.album().getAlbumAll(
                        params.key * params.requestedLoadSize,
                        params.requestedLoadSize
                    )
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // Advances the page index; for example, key 2 with load size 20
                            // fetched offset 40 and now passes key 3.
                            callback.onResult(it.even2odd(), params.key + 1)
                        }, {
                            Log.e(TAG, it.message)
                        })
                }

                /**
                 * Left empty because the first page reports a null previous key, so Paging never
                 * asks to prepend.
                 */
                override fun loadBefore(
                    params: LoadParams<Int>,
                    callback: LoadCallback<Int,
                            Pair<Album, Album>>
                ) {
                }

            }
        }
    }
}
