// Stand-in for the Paging library's RxPagedListBuilder (android.arch.paging, paging-rxjava2), which
// the registry doesn't serve (Google-only). buildObservable() gives a PagedList of pages of pageSize
// from a new data source of the factory, fetched on RxJava's io scheduler and handed over on the
// main thread.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RxPagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final int pageSize;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this.dataSourceFactory = dataSourceFactory;
        this.pageSize = pageSize;
    }

    public Observable<PagedList<Value>> buildObservable() {
        Handler main = new Handler(Looper.getMainLooper());
        return Observable.fromCallable(() -> new PagedList<>(
                (PageKeyedDataSource<Key, Value>) dataSourceFactory.create(), pageSize,
                command -> Schedulers.io().scheduleDirect(command), main::post));
    }
}
