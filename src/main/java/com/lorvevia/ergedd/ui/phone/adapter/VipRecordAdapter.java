/*
 * Lists VIP purchase records: each record's string fields are parsed into numbers and written into
 * the view holder, with price and time formatting. setDataList and addDataList both go through
 * addItem, which skips any record that contains() already finds in the list, so duplicates are
 * dropped.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvevia.ergedd.data.Record;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VipRecordViewHolder;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class VipRecordAdapter extends BaseRecyclerAdapter<Record> {

    private Activity mActivity;

    public VipRecordAdapter(Activity context) {
        super(context);
        this.mActivity = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipRecordViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, false);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean animated) {
        VipRecordViewHolder viewHolder = (VipRecordViewHolder) holder;
        Record item = mDataList.get(position);

        // A null record leaves the holder as it was, possibly showing a recycled record.
        if (item != null) {
            //原始数据
            String productName = item.getProductname(),
                    orderID = item.getOrderid(),
                    price = item.getAmount(),
                    payTimeStr = item.getCreate_time(),
                    payWay = item.getPay_type_str(),
                    validityStr = item.getVip_statime(),
                    endTimeStr = item.getVip_endtime();

            //转换
            int numPrice = 0;
            long payTime = 0, validity = 0, endTime = 0;
            // One try covers all four parses, so a failure stops the rest: a price of "12.5" fails
            // Integer.parseInt, and payTime, validity and endTime also stay 0.
            try {

                numPrice = Integer.parseInt(price);
                payTime = Long.parseLong(payTimeStr);
                validity = Long.parseLong(validityStr);
                endTime = Long.parseLong(endTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setValue(viewHolder, productName, orderID, numPrice, payTime, payWay, validity, endTime);
        }
    }

    private void setValue(VipRecordViewHolder viewHolder, String productName, String orderID, int price, long payTime, String payWay, long validity, long endTime) {

        viewHolder.recordName.setText(productName);
        viewHolder.orderId.setText(orderID);
        viewHolder.price.setText("￥" + Utility.getShowPrice(price));
        viewHolder.payTime.setText(TimeUtils.formatBySecond(payTime, "yyyy-MM-dd HH:mm"));
        viewHolder.payType.setText(payWay);
        viewHolder.validity.setText(TimeUtils.formatBySecond(validity, "yyyy-MM-dd"));
        viewHolder.endTime.setText(TimeUtils.formatBySecond(endTime, "yyyy-MM-dd"));
    }

    @Override
    public void setDataList(@NonNull List<Record> list) {
        // Rebuilds the list through addItem, so duplicates within the input are dropped and the
        // first occurrence keeps its place.
        mDataList.clear();
        for (Record Record : list) {
            addItem(Record);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<Record> list) {
        // Null or empty input adds nothing but still triggers a refresh.
        if (list != null && !list.isEmpty()) {
            for (Record Record : list) {
                addItem(Record);
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    private void addItem(Record Record) {
        // contains() uses equals() and scans the whole list on every add.
        if (!mDataList.contains(Record)) {
            mDataList.add(Record);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
