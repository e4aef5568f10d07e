/*
 * A base RecyclerView adapter that keeps its items in its own list and reports their count to the
 * view, leaving view creation and binding to subclasses. Loaders replace or append items through
 * the set and add methods. Those methods either notify the view themselves or, in the NoNotify
 * forms, leave the notify call to the caller. It also carries click and long-click listeners, edit
 * and download flags, and pv, source and sourceId values that subclasses can read while binding.
 */
package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.ergedd.ui.phone.adapter.listener.OnClickListener;
import com.lorvevia.ergedd.ui.phone.adapter.listener.OnLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter {

    protected Activity mActivity;
    /**
     * The setters copy elements into this list, but getDataList hands out the live list, so
     * changes made through it need a notify call.
     */
    protected List<E>  mDataList           = new ArrayList<>();
    protected OnClickListener mOnClickListener;
    protected OnLongClickListener mOnLongClickListener;
    /**
     * 下载mine引入
     */
    protected boolean misMineDownload = false;
    protected boolean mIsEdit;
    protected String pv="video.playlist";
    protected String source="";
    protected int sourceId=-1;

    public BaseRecyclerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public int getDataCount() {
        return getItemCount();
    }

    /**
     * Replaces the contents rather than the list reference, so a list obtained earlier from
     * getDataList shows the new items.
     */
    public void setDataList(@NonNull List<E> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);

        notifyDataSetChanged();
    }

    public void setDataListNoNotify(List<E> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
    }

    public void addDataList(@NonNull List<E> dataList) {
        boolean isChange = false;
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (E e : dataList) {
            // Duplicates are found with contains, so by equals, at the cost of one scan per
            // incoming item; e.g. adding [b, c] to [a, b] gives [a, b, c] and one refresh.
            if (!mDataList.contains(e)) {
                mDataList.add(e);
                isChange = true;
            }
        }
        // Refreshes only when at least one item was new, so a batch made up only of duplicates
        // causes no redraw.
        if (isChange) {
            notifyDataSetChanged();
        }
    }

    public void addDataListHaveDuplicate(@NonNull List<E> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addDataListNoNotify(@NonNull List<E> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (E e : dataList) {
            if (!mDataList.contains(e)) {
                mDataList.add(e);
            }
        }
    }

    public List<E> getDataList() {
        return mDataList;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public boolean isMineDownload() {
        return misMineDownload;
    }

    public void setMineDownload(boolean mineDownload) {
        misMineDownload = mineDownload;
    }

    public boolean isEdit() {
        return  mIsEdit;
    }

    public void setEdit(boolean editable) {
        mIsEdit = editable;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sid) {
        this.sourceId = sid;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
