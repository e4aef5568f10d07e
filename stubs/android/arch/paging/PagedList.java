// Stand-in for the Paging library's PagedList (android.arch.paging), which the registry doesn't
// serve (Google-only). A list that fills itself from a PageKeyedDataSource: the first page is asked
// for when it is made, the next one when loadAround(index) comes within a page of the end. Pages
// are fetched on fetchExecutor and appended on notifyExecutor (the main thread), which then tells
// the callbacks what was inserted. A page that never arrives (the source failed) ends the loading.
package android.arch.paging;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    public abstract static class Callback {
        public abstract void onInserted(int position, int count);
    }

    private final PageKeyedDataSource<Object, T> dataSource;
    private final int pageSize;
    private final Executor fetchExecutor;
    private final Executor notifyExecutor;
    private final List<T> items = new ArrayList<>();
    private final List<WeakReference<Callback>> callbacks = new ArrayList<>();
    private Object nextKey;
    private boolean loading;

    @SuppressWarnings("unchecked")
    PagedList(PageKeyedDataSource<?, T> dataSource, int pageSize, Executor fetchExecutor, Executor notifyExecutor) {
        this.dataSource = (PageKeyedDataSource<Object, T>) dataSource;
        this.pageSize = pageSize;
        this.fetchExecutor = fetchExecutor;
        this.notifyExecutor = notifyExecutor;
        loading = true;
        fetchExecutor.execute(() -> this.dataSource.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(pageSize),
                new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, Object previousPageKey, Object nextPageKey) {
                        notifyExecutor.execute(() -> append(data, nextPageKey));
                    }
                }));
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Tells the list that the item at index is being shown, so the next page is asked for in time. */
    public void loadAround(int index) {
        if (loading || nextKey == null || index < items.size() - pageSize) {
            return;
        }
        loading = true;
        Object key = nextKey;
        fetchExecutor.execute(() -> dataSource.loadAfter(new PageKeyedDataSource.LoadParams<>(key, pageSize),
                new PageKeyedDataSource.LoadCallback<Object, T>() {
                    @Override
                    public void onResult(List<T> data, Object adjacentPageKey) {
                        notifyExecutor.execute(() -> append(data, adjacentPageKey));
                    }
                }));
    }

    /** Held weakly: a callback goes away with its owner. */
    public void addWeakCallback(Callback callback) {
        callbacks.add(new WeakReference<>(callback));
    }

    public void removeWeakCallback(Callback callback) {
        for (Iterator<WeakReference<Callback>> it = callbacks.iterator(); it.hasNext(); ) {
            Callback held = it.next().get();
            if (held == null || held == callback) {
                it.remove();
            }
        }
    }

    private void append(List<T> data, Object next) {
        int start = items.size();
        items.addAll(data);
        nextKey = next;
        loading = false;
        for (WeakReference<Callback> reference : new ArrayList<>(callbacks)) {
            Callback callback = reference.get();
            if (callback != null) {
                callback.onInserted(start, data.size());
            }
        }
    }
}
