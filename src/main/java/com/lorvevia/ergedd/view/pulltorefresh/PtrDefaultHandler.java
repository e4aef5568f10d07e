package com.lorvevia.ergedd.view.pulltorefresh;

import android.view.View;

/**
 * Handler of a PtrFrameLayout. By default a pull may start a refresh only when the content is
 * scrolled to its top; onRefreshBegin does the refresh and ends it with refreshComplete.
 */
public abstract class PtrDefaultHandler {

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
