// Stand-in for the Paging library's DataSource (android.arch.paging), which the registry doesn't
// serve (Google-only). A source of pages; its Factory makes a new one for each PagedList.
package android.arch.paging;

public abstract class DataSource<Key, Value> {

    DataSource() {
    }

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
