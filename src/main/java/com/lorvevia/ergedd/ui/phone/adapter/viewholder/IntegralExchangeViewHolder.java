/*
 * Inflates holder_integral_exchange and keeps the three text views of one offer, so an adapter can
 * fill them and attach the exchange tap.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Row of an exchange offer: what it gives, its price in points and the exchange button.
 */
public class IntegralExchangeViewHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView integral;
    /**
     * A TextView serves as the button. The holder sets no listener on it, so the tap is wired
     * where the row is bound.
     */
    public TextView exchange;

    public IntegralExchangeViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_integral_exchange, parent, false));
        content = itemView.findViewById(R.id.integral_exchange_item_content);
        integral = itemView.findViewById(R.id.integral_exchange_item_points);
        exchange = itemView.findViewById(R.id.integral_exchange_item_button);
    }
}
