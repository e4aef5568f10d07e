package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvevia.ergedd.R;

/**
 * Last row of a list while its next page loads: a spinner.
 */
public class FooterLoadingHolder extends RecyclerView.ViewHolder {


    public FooterLoadingHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_footer_loading, parent, false));
    }
}
