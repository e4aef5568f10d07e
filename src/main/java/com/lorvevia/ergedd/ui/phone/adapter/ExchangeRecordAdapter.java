/*
 * Shows a list of IntegralRecord.ListBean entries as exchange rows. Each row has a title, the
 * point amount with a minus sign in front, and the date part of the item's creation timestamp.
 * RecyclerView creates ExchangeRecordViewHolder rows and binds them through the three-argument
 * onBindViewHolder, which reads the item at the position from mDataList and hands plain strings to
 * setValue. setDataList and addDataList both fill mDataList through addItem, which skips entries
 * already present, and then refresh the whole list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ExchangeRecordViewHolder;

import java.util.List;

public class ExchangeRecordAdapter extends BaseRecyclerAdapter<IntegralRecord.ListBean> {
    private Activity mActivity;

    public ExchangeRecordAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExchangeRecordViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, false);
    }

    /**
     * The useMask flag is not read here, and the two-argument override always passes false.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean useMask) {
        ExchangeRecordViewHolder vh = (ExchangeRecordViewHolder) holder;
        IntegralRecord.ListBean data = null;
        String title = "";
        String point = "";
        String date = "";
        String[] dateTemp = new String[]{};

        int user_id = 0;
        int task_id = 0;
        int record_type = 0;
        String icons = "";

        // For a null item the row still gets bound: the title is empty, the points text is just
        // "-", and the date is empty.
        data = mDataList.get(position);
        if (data != null) {
            user_id = data.getUser_id();
            task_id = data.getTask_id();
            record_type = data.getRecord_type();
            title = data.getTitle();
            point = String.valueOf(data.getPoint());
            date = data.getCreated_at();
            icons = data.getIcon();
            // Only the text before the first space is shown; a created_at such as "d t" splits
            // into ["d","t"] and the row shows "d".
            dateTemp = date.split(" ");
        }
        // The length check covers the null-item case, where dateTemp stays the empty array it
        // started as.
        setValue(vh, title, point, dateTemp.length > 0 ? dateTemp[0] : "");
    }

    private void setValue(ExchangeRecordViewHolder vh, String title, String point, String date) {
        vh.recordContent.setText(title);
        // Every exchange row is shown as a deduction, so a point value of 30 displays as "-30".
        vh.recordIntegral.setText("-" + point);
        vh.recordTime.setText(date);
    }

    @Override
    public void setDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        // Clearing first and then adding through addItem also drops duplicates inside the incoming
        // list, judged by ListBean equality.
        mDataList.clear();
        for (IntegralRecord.ListBean bean : dataList) {
            addItem(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            //avoid to add null to List
        } else {
            for (IntegralRecord.ListBean bean : dataList) {
                addItem(bean);
            }
        }
        notifyDataSetChanged();
    }

    private void addItem(IntegralRecord.ListBean userInfo) {
        // contains is a linear scan, so loading n items costs O(n²) comparisons in total.
        if (!mDataList.contains(userInfo)) {
            mDataList.add(userInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
