/*
 * Inflates holder_integral_detail and keeps five views for an adapter to fill with one points
 * record. The holder sets no text or visibility itself.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Row of a points record: task icon, title, date and points, and the end-of-list line (show).
 */
public class IntegralDetailViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView content;
    public TextView taskTime;
    public TextView integral;
    /**
     * Every row has this view, and a recycled row keeps the visibility it was last given, so each
     * bind has to set it.
     */
    public View show;

    public IntegralDetailViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_integral_detail, parent, false));
        imageView = itemView.findViewById(R.id.integral_detail_icon);
        content = itemView.findViewById(R.id.integral_detail_content);
        taskTime = itemView.findViewById(R.id.integral_detail_time);
        integral = itemView.findViewById(R.id.integral_detail_points);
        show = itemView.findViewById(R.id.integral_detail_end);
    }
}
