/*
 * Lists StoreList goods that can be bought with points, and runs the exchange request when a row's
 * exchange button is tapped. Binding sets the title and point price and attaches a click listener
 * that calls startConversion with that row's title, id and point string. startConversion checks
 * the login state and the current user's uid, then builds a signed request. On success it records
 * a statistics event, shows a dialog, and reports back through the ConversionResult passed to the
 * constructor. The first successful exchange also saves a preference flag and calls onRuleSuccess
 * before onSuccess.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.ConversionVIP;
import com.lorvevia.ergedd.data.StoreList;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.IntegralExchangeViewHolder;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.IntegralDialog;
import com.brironix.ergedd.api.service.IntegralAPI;

import java.util.List;
import java.util.TreeMap;

public class IntegralExchangeAdapter extends BaseRecyclerAdapter<StoreList> {
    private Activity mActivity;
    /**
     * Host screen callback for exchange results; it is called without a null check on the success
     * path, so it must be non-null there.
     */
    private ConversionResult mResult;

    public IntegralExchangeAdapter(Activity context, ConversionResult result) {
        super(context);
        mActivity = context;
        mResult = result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntegralExchangeViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, false);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean useMask) {
        IntegralExchangeViewHolder vh = (IntegralExchangeViewHolder) holder;
        StoreList data = null;
        String title = "";
        String point = "";
        int id = 0;

        data = mDataList.get(position);
        // A null item binds nothing, so a recycled row keeps its previous title, points and click
        // listener.
        if (data != null) {
            id = data.getId();
            title = data.getTitle();
            point = data.getPoint();
            data.getPrice();
            data.getType();
            data.getLimit();
            data.getDur();
            setValue(vh, title, point, id);
        }
    }

    private void setValue(IntegralExchangeViewHolder vh, String title, String point, int id) {
        vh.content.setText(title);
        // The point string is shown as received, with the points unit text appended.
        vh.integral.setText(point + "积分");
        // A fresh listener on each bind replaces the one from the row's previous item, so a
        // recycled button always exchanges the item currently bound to it.
        vh.exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConversion(title, id, point);
            }
        });
    }
    //登录状态检测，是否获取到uid

    /**
     * 开始兑换
     */
    private void startConversion(String title, int id, String points) {
        // There are two login gates: the user status flag and a non-empty uid of the current user.
        // Failing either shows the same toast and returns before any request is built.
        if (!Utility.getUserStatus()) {
            ToastUtils.show(mActivity, "请先登录再进行兑换", Toast.LENGTH_SHORT);
            return;
        }
        User user = User.getCurrent();
        String uid = "";
        if (user != null) {
            uid = user.getUid();
        }
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show(mActivity, "请先登录再进行兑换", Toast.LENGTH_SHORT);
            return;
        }
        //生成兑换 vip 请求 param+sign
        String randStr = Utility.getRandomParam();
        // TreeMap keeps its keys sorted (goods_id, rand_str, uid), so getSignString sees the
        // parameters in a fixed order. The same three values are then sent as separate request
        // fields together with the sign.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("goods_id", id);
        map.put("rand_str", randStr);
        // The sign is computed over exactly uid, goods_id and rand_str; adding a request field
        // without putting it in the map leaves it outside the sign.
        String currentSign = Utility.getSignString(mActivity, map);
        // 调取网络请求
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .getConversionVIP(uid, id, randStr, currentSign)
                .enqueue(new BaseApiListener<ConversionVIP>() {
                    // Runs on a successful response. The statistics event, dialog, optional rule
                    // callback and onSuccess happen in that order.
                    @Override
                    protected void onApiSuccess(ConversionVIP data) {
                        //计费 兑换成功 打点一次
                        StaticsEventUtil.statisCredit(points, String.valueOf(id), StatisBusiness.Event.cost);
                        new IntegralDialog(mActivity, "兑换成功", "恭喜您成功兑换" + title + "，快去体验吧！").show();
                        // The stored status is set to true before onRuleSuccess, so onRuleSuccess
                        // fires only while the preference is still false, normally on the first
                        // exchange.
                        if (!Preferences.getPreferences(mActivity).getConversionStatus()) {
                            //第一次积分兑换,需要关闭规则
                            Preferences.getPreferences(mActivity).saveConversionStatus(true);
                            mResult.onRuleSuccess();
                        }
                        // Every success hands the response's user_point string to onSuccess, after
                        // the rule callback when that ran.
                        mResult.onSuccess(data.getUser_point());
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // On failure only a toast with the API message is shown; ConversionResult
                        // is not called.
                        ToastUtils.show(mActivity, error.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Implemented by the screen that owns the list. onRuleSuccess is for the first exchange only,
     * and onSuccess receives the point string from the response.
     */
    public interface ConversionResult {
        void onRuleSuccess();

        void onSuccess(String point);
    }

    @Override
    public void setDataList(@NonNull List<StoreList> dataList) {
        mDataList.clear();
        for (StoreList bean : dataList) {
            addItem(bean);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<StoreList> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            //avoid to add null to List
        } else {
            for (StoreList bean : dataList) {
                addItem(bean);
            }
        }
        notifyDataSetChanged();
    }

    private void addItem(StoreList userInfo) {
        if (!mDataList.contains(userInfo)) {
            mDataList.add(userInfo);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
