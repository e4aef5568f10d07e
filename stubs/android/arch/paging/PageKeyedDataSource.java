// Stand-in for the Paging library's PageKeyedDataSource (android.arch.paging), which the registry
// doesn't serve (Google-only). Written from the app's data source: it loads the first page and then
// each next page by the key the previous one handed back; the callbacks may be called from any
// thread, and PagedList takes the pages over on the main thread.
package android.arch.paging;

import java.util.List;

public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;

        LoadInitialParams(int requestedLoadSize) {
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public abstract static class LoadInitialCallback<Key, Value> {
        /** A null nextPageKey means there is no page after this one. */
        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        /** adjacentPageKey: the key of the page after (or before) this one, null if none. */
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }
}
