// Stand-in for Epoxy's PagedListEpoxyController (com.airbnb.epoxy.paging, epoxy-paging), whose 2.x
// support-library build the registry doesn't serve. Written from the app's controller: it builds one
// model per item of the submitted PagedList with buildItemModel and hands them to addModels (which a
// subclass may extend with models of its own). It builds again when a page arrives, and when the
// model of an item is bound it tells the list (loadAround), so the next page is loaded in time.
package com.airbnb.epoxy.paging;

import android.arch.paging.PagedList;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class PagedListEpoxyController<T> extends EpoxyController {

    private PagedList<T> pagedList;
    private final Map<EpoxyModel<?>, Integer> itemPositions = new IdentityHashMap<>();
    private final PagedList.Callback pageCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            requestModelBuild();
        }
    };

    public void submitList(PagedList<T> newList) {
        if (newList == pagedList) {
            return;
        }
        if (pagedList != null) {
            pagedList.removeWeakCallback(pageCallback);
        }
        pagedList = newList;
        if (newList != null) {
            newList.addWeakCallback(pageCallback);
        }
        requestModelBuild();
    }

    /** The model of the item at currentPosition of the list. */
    protected abstract EpoxyModel<?> buildItemModel(int currentPosition, T item);

    /** Adds the items' models; override to add others around them. */
    protected void addModels(List<? extends EpoxyModel<?>> models) {
        add(models);
    }

    @Override
    protected final void buildModels() {
        itemPositions.clear();
        List<EpoxyModel<?>> models = new ArrayList<>();
        if (pagedList != null) {
            for (int i = 0; i < pagedList.size(); i++) {
                EpoxyModel<?> model = buildItemModel(i, pagedList.get(i));
                itemPositions.put(model, i);
                models.add(model);
            }
        }
        addModels(models);
    }

    @Override
    protected void onModelBound(EpoxyViewHolder holder, EpoxyModel<?> boundModel, int position, EpoxyModel<?> previouslyBoundModel) {
        Integer index = itemPositions.get(boundModel);
        if (index != null && pagedList != null) {
            pagedList.loadAround(index);
        }
    }
}
