/*
 * Holds the three text views of one exchange record. They are found once in the constructor, so
 * the adapter only sets text when it binds a row.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Row of a points exchange: what was exchanged, the points and when.
 */
public class ExchangeRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView recordContent;
    public TextView recordTime;
    public TextView recordIntegral;

    /**
     * attachToRoot is false because RecyclerView adds the row itself. The parent is still passed
     * so the root's layout parameters apply.
     */
    public ExchangeRecordViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_exchange_record, parent, false));
        recordContent = itemView.findViewById(R.id.record_content);
        recordTime = itemView.findViewById(R.id.record_time);
        recordIntegral = itemView.findViewById(R.id.record_integral);
    }
}
