/*
 * Inflates one row of the VIP order list and keeps its seven text views, so an adapter can fill
 * them for each order without searching the view tree again.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Row of a VIP order: product, order id, price, payment type, pay time, validity and end time.
 */
public class VipRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView recordName;
    public TextView orderId;
    public TextView price;
    public TextView payType;
    public TextView payTime;
    public TextView validity;
    public TextView endTime;

    /**
     * The parent is passed with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView attaches it itself; an id missing from holder_vip_record leaves its field
     * null.
     */
    public VipRecordViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_vip_record, parent, false));
        recordName = itemView.findViewById(R.id.vip_record_name);
        orderId = itemView.findViewById(R.id.vip_record_order_id);
        price = itemView.findViewById(R.id.vip_record_price);
        payType = itemView.findViewById(R.id.vip_record_pay_type);
        payTime = itemView.findViewById(R.id.vip_record_pay_time);
        validity = itemView.findViewById(R.id.vip_record_validity);
        endTime = itemView.findViewById(R.id.vip_record_end_time);
    }
}
