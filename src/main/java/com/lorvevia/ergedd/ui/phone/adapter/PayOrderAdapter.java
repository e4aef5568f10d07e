/*
 * Shows price options (ActivityInfo.PriceContent) in a BaseAdapter list and highlights the
 * selected one. getView inflates item_pay_order_list only when no recycled view is given, keeps
 * the ViewHolder in the view's tag, and reuses it later. updateView then fills the product name,
 * monthly price, price and selection colours from the item at the position. setItemSelected marks
 * one position as selected and clears the flag on the others; updateList swaps the backing list.
 * Both methods refresh the list afterwards.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ActivityInfo;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {

    private Context mContext;
    private Handler mHandler;
    /**
     * The list is held by reference, so setItemSelected changes the selected flag on the caller's
     * own PriceContent objects.
     */
    private List<ActivityInfo.PriceContent> dataList;
    private LayoutInflater mInflater;

    public PayOrderAdapter(Context context, List<ActivityInfo.PriceContent> dataList) {
        mContext = context;
        this.dataList = dataList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    public void updateList(List<ActivityInfo.PriceContent> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Exactly one item ends up selected for a valid position; a position outside 0..size-1, such
     * as -1, clears every flag and no row is highlighted.
     */
    public void setItemSelected(int position) {
        for (int i = 0; i < dataList.size(); i++) {
            if (i == position) {
                dataList.get(i).setSelected(true);
            } else {
                dataList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means layout params declared on the item layout's root
            // are not applied.
            view = mInflater.inflate(R.layout.item_pay_order_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        updateView(viewHolder, i);

        return view;
    }


    private void updateView(ViewHolder viewHolder, int pos) {
        String dur = "0";
        String price = "0";

        // A missing contract flag counts as "0". Only exactly "1" hides itemPayOrderDur and shows
        // the product name in continuousText inside continuousLayout.
        String flag = dataList.get(pos).getIs_contract();
        if (TextUtils.isEmpty(flag)) {
            flag = "0";
        }
        String productname = dataList.get(pos).getProductname();
        if ("1".equals(flag)) {
            viewHolder.itemPayOrderDur.setVisibility(View.GONE);
            viewHolder.continuousLayout.setVisibility(View.VISIBLE);
            viewHolder.continuousText.setText(productname);
        } else {
            viewHolder.itemPayOrderDur.setVisibility(View.VISIBLE);
            viewHolder.continuousLayout.setVisibility(View.GONE);
            viewHolder.itemPayOrderDur.setText(productname);
        }

        dur = dataList.get(pos).getCost_view();
        if (TextUtils.isEmpty(dur)) {
            dur = "0";
        }
        // An empty or null price is shown as "0".
        price = dataList.get(pos).getPrice_view();
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        //取换算的一个月真实价格
        String cost_view = dataList.get(pos).getPrice_month_view();
        // For a price_month_view of "9.9" the cost line reads "￥9.9/月"; an empty or null value
        // hides that view.
        if (!TextUtils.isEmpty(cost_view)) {
            viewHolder.itemPayOrderCost.setVisibility(View.VISIBLE);
            String str = String.format("￥%s/月", cost_view);
            viewHolder.itemPayOrderCost.setText(str);
        } else {
            viewHolder.itemPayOrderCost.setVisibility(View.GONE);
        }
        viewHolder.itemPayOrderPrice.setText(price);
        // Both branches set the background and both text colours, so a recycled row never keeps
        // another row's highlight.
        if (dataList.get(pos).isSelected()) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.item_order_list_selected);
            viewHolder.itemPayOrderPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_orange));
            viewHolder.priceFlag.setTextColor(mContext.getResources().getColor(R.color.color_text_orange));
        } else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.item_order_list_bg);
            viewHolder.itemPayOrderPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_66));
            viewHolder.priceFlag.setTextColor(mContext.getResources().getColor(R.color.color_text_66));
        }
    }

    /**
     * Holds one row's views. ButterKnife.bind fills the fields in the constructor, and unbinding
     * clears them to null.
     */
    static class ViewHolder {
        @BindView(R.id.item_pay_order_dur)
        TextView itemPayOrderDur;
        @BindView(R.id.item_pay_order_dur_continuous)
        TextView continuousText;
        @BindView(R.id.item_pay_order_cost)
        TextView itemPayOrderCost;
        @BindView(R.id.item_pay_order_price)
        TextView itemPayOrderPrice;
        @BindView(R.id.item_pay_order_price_flag)
        TextView priceFlag;
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;
        @BindView(R.id.item_pay_order_continuous_layout)
        LinearLayout continuousLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
