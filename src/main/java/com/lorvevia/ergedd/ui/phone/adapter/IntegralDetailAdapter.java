/*
 * Shows the points history as IntegralRecord.ListBean rows, each with an icon, title, signed and
 * coloured point amount, date and an end marker. Binding reads the item at the position. setValue
 * then picks the icon through setImageView from the item's task id, and the sign and colour
 * through setIntegral from its record type. The show view is visible only on items whose isEnd is
 * true. Loading works as in the other record list: entries pass through addItem, which skips
 * duplicates, and every load ends with notifyDataSetChanged.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.IntegralDetailViewHolder;

import java.util.List;

public class IntegralDetailAdapter extends BaseRecyclerAdapter<IntegralRecord.ListBean> {
    private Activity mActivity;

    public IntegralDetailAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntegralDetailViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, false);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean useMask) {
        int type = getItemViewType(position);
        IntegralDetailViewHolder vh = (IntegralDetailViewHolder) holder;
        IntegralRecord.ListBean data;

        int user_id = 0;
        int task_id = 0;
        int record_type = 0;
        String title = "";
        String icons = "";
        String point = "";
        String date = "";
        String[] dateTemp;
        boolean isEnd = false;
        data = mDataList.get(position);
        // A null item sets nothing, so the recycled row keeps whatever its previous binding put in
        // its views.
        if (data != null) {
            user_id = data.getUser_id();
            task_id = data.getTask_id();
            record_type = data.getRecord_type();
            title = data.getTitle();
            point = String.valueOf(data.getPoint());
            date = data.getCreated_at();
            icons = data.getIcon();
            // Only the text before the first space is passed on as the date; for example "d t"
            // gives "d".
            dateTemp = date.split(" ");
            // Argument order matters: task_id reaches setImageView as its type parameter, and
            // record_type reaches setIntegral as its taskId parameter.
            setValue(vh, icons, title, dateTemp[0], point, task_id, record_type);
            isEnd = data.isEnd();
            // Both branches set the visibility, because rows are recycled and a VISIBLE marker
            // left from an earlier end item would otherwise stay.
            if (isEnd) {
                vh.show.setVisibility(View.VISIBLE);
            } else {
                vh.show.setVisibility(View.GONE);
            }
        }
    }

    private void setValue(IntegralDetailViewHolder vh, String icon, String title, String date, String point, int taskId,
                          int type) {
        setImageView(taskId, vh.imageView);
        setIntegral(type, vh.integral, point);
        vh.content.setText(title);
        vh.taskTime.setText(date);
    }

    /**
     * Only a value of 1 counts as a gain. With point 20, a value of 1 shows "+20" in
     * bottom_tab_checked_color. Any other value, such as 2, shows "-20" in
     * color_exchange_item_integral.
     */
    private void setIntegral(int taskId, TextView exchange, String point) {
        if (taskId == 1) {
            exchange.setText("+" + point);
            exchange.setTextColor(mActivity.getResources().getColor(R.color.bottom_tab_checked_color));
        } else {
            exchange.setText("-" + point);
            exchange.setTextColor(mActivity.getResources().getColor(R.color.color_exchange_item_integral));
        }
    }

    /**
     * Sets the background drawable, not the image source. Codes 3001 and 3002 share the look icon,
     * and 2002, 4001, 1, 2 and 3 share the vip icon. Any unlisted value, for example 0, falls back
     * to the sign-in icon.
     */
    private void setImageView(int type, ImageView imageView) {
        if (type == 2001) {
            imageView.setBackgroundResource(R.drawable.setting_icon_nickname);
        } else if (type == 2002) {
            imageView.setBackgroundResource(R.drawable.integral_icon_vip);
        } else if (type == 3001) {
            imageView.setBackgroundResource(R.drawable.integral_icon_look);
        } else if (type == 3002) {
            imageView.setBackgroundResource(R.drawable.integral_icon_look);
        } else if (type == 3003) {
            imageView.setBackgroundResource(R.drawable.integral_icon_share);
        } else if (type == 4001) {
            imageView.setBackgroundResource(R.drawable.integral_icon_vip);
        } else if (type == 4002) {
            imageView.setBackgroundResource(R.drawable.setting_icon_birthday);//设置生日
        } else if (type == 1) {
            imageView.setBackgroundResource(R.drawable.integral_icon_vip);
        } else if (type == 2) {
            imageView.setBackgroundResource(R.drawable.integral_icon_vip);
        } else if (type == 3) {
            imageView.setBackgroundResource(R.drawable.integral_icon_vip);
        } else {
            imageView.setBackgroundResource(R.drawable.integral_signin_icon);
        }
    }

    /**
     * The list is replaced, not merged, and duplicates inside dataList are dropped by addItem.
     */
    @Override
    public void setDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        mDataList.clear();
        for (IntegralRecord.ListBean bean : dataList) {
            addItem(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<IntegralRecord.ListBean> dataList) {
        // Null or empty input leaves the list as it is but still triggers a full refresh.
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
        // Equality of ListBean decides duplicates, and the scan is linear per added item.
        if (!mDataList.contains(userInfo)) {
            mDataList.add(userInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
