/*
 * Builds a full-width dialog in two modes. One mode shows a points message with a title and HTML
 * content; the other fills a seven-day sign-in panel from a list of SigninInfo. Each constructor
 * sets up the window, adds a suffix to the tracking page name and logs a view event, then binds
 * the annotated views and fills them. For the list, initView decides which day counts as today,
 * and setSignResul writes the headline and dispatches to a per-day method that styles that day
 * through setSignStatus. dismiss notifies an optional listener only when the dialog was showing.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SigninInfo;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.TrackUtil;

import java.util.List;

public class IntegralDialog extends Dialog {
    /**
     * Used only by setSignStatus, which is reached only from the list constructor, the one that
     * assigns context.
     */
    private Context context;
    @BindView(R.id.view_integral_title)
    TextView viewIntegralTitle;
    @BindView(R.id.view_integral_content)
    TextView viewIntegralContent;
    @BindView(R.id.view_integral_close)
    ImageView viewIntegralClose;
    /**
     * Each constructor appends one suffix. For example, type "task" gives "integral.dialog.task".
     */
    private String pv = "integral.dialog";
    public static final String SIGNIN_SUCCESS = "signin_success";
    /**
     * Set only by the four-argument constructor and called from dismiss after the dialog closes.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public IntegralDialog(Context mContext, String type, final String msg) {
        super(mContext, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.view_integral_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DeviceUtils.getScreenWidth(mContext); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        pv += "." + type;
        TrackUtil.trackEvent(pv, "view");
        // Binding must come after setContentView so the required title, content and close views
        // can be found.
        ButterKnife.bind(this);
        this.context = mContext;
        initView(type, msg);
    }

    public IntegralDialog(Context mContext, String type, final String msg, DialogInterface.OnDismissListener onDismissListener) {
        super(mContext, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.view_integral_dialog);
        this.mOnDismissListener = onDismissListener;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DeviceUtils.getScreenWidth(mContext); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        pv += "." + type;
        TrackUtil.trackEvent(pv, "view");
        ButterKnife.bind(this);
        initView(type, msg);
    }

    public IntegralDialog(Context mContext, String type, final List<SigninInfo> signinInfoList) {
        super(mContext, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        // The layout is set only for type SIGNIN_SUCCESS. The binding below requires the title,
        // content and close views, so that layout must contain them.
        if (SIGNIN_SUCCESS.equals(type)) {
            this.setContentView(R.layout.view_signin_success_dialog);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DeviceUtils.getScreenWidth(mContext); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // This suffix is fixed rather than taken from type.
        pv += ".签到成功";
        TrackUtil.trackEvent(pv, "view");
        ButterKnife.bind(this);
        this.context = mContext;
        initView(signinInfoList);
    }

    /**
     * A style of "1" marks a signed day. When an entry and the one after it both have "1", the
     * earlier one is reset to "0", so only the last of a run is styled as today. For example,
     * styles 1,1,0 become 0,1,0, and 1,1,1 become 0,0,1. A null entry counts as point "0", an
     * empty title and style "0".
     */
    private void initView(List<SigninInfo> signinInfoList) {
        for (int i = 0; i < signinInfoList.size(); i++) {
            String point = "0";
            String title = "";
            String status = "0";
            SigninInfo signinInfo = signinInfoList.get(i);
            if (signinInfo != null) {
                point = signinInfo.getPoint();
                title = signinInfo.getTitle();
                status = signinInfo.getStyle();
            }
            // The last entry has no successor and keeps its own style.
            if (i < signinInfoList.size() - 1) {
                String nextStatus = "0";
                SigninInfo nextSigninInfo = signinInfoList.get(i + 1);
                if (nextSigninInfo != null) {
                    nextStatus = nextSigninInfo.getStyle();
                }
                if ("1".equals(status) && "1".equals(nextStatus)) {
                    status = "0";
                }
            }
            setSignResul(point, title, status, i);
        }
    }

    /**
     * For today's entry it also writes the headline points, such as point "5" giving "+5积分". It
     * then shows how many days remain: position 2 gives 6 - 2 = 4 days, and position 6 shows the
     * full-attendance text. Positions 0 to 6 map to the seven day slots, and any other position
     * styles no slot.
     */
    private void setSignResul(String point, String title, String status, int position) {
        if ("1".equals(status)) {
            // Looked up by id, and the local variable shadows the bound field of the same name.
            TextView viewIntegralContent = findViewById(R.id.view_integral_content);
            viewIntegralContent.setText("+" + point + "积分");
            TextView describe = findViewById(R.id.view_integral_desciption);
            if (position == 6) {
                describe.setText("恭喜获得全勤大奖");
            } else {
                describe.setText("再签到" + (6 - position) + "天可获得全勤大奖");
            }
        }

        switch (position) {
            case 0:
                setFirstDay(point, title, status);
                break;
            case 1:
                setSecondDay(point, title, status);
                break;
            case 2:
                setThirdDay(point, title, status);
                break;
            case 3:
                setFourthDay(point, title, status);
                break;
            case 4:
                setFifthDay(point, title, status);
                break;
            case 5:
                setSixthDay(point, title, status);
                break;
            case 6:
                setSeventhDay(point, title, status);
                break;
        }
    }

    /**
     * type is shown as the title as given, and msg is parsed as HTML.
     */
    private void initView(String type, String msg) {
        viewIntegralTitle.setText(type);
        viewIntegralContent.setText(Html.fromHtml(msg));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // The isShowing guard means the listener is not called for a dialog that is not currently
        // shown.
        if (isShowing()) {
            super.dismiss();
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
        }
    }

    @OnClick(R.id.view_integral_close)
    public void onViewClicked() {
        TrackUtil.trackEvent(pv, "close.click");
        dismiss();
    }

    /**
     * The seven day methods differ only in the three view ids each one looks up.
     */
    private void setFirstDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_first_img);
        TextView viewTitle = findViewById(R.id.signin_first_text);
        TextView viewIntegral = findViewById(R.id.signin_first_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);

    }

    private void setSecondDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_second_img);
        TextView viewTitle = findViewById(R.id.signin_second_text);
        TextView viewIntegral = findViewById(R.id.signin_second_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    private void setThirdDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_third_img);
        TextView viewTitle = findViewById(R.id.signin_third_text);
        TextView viewIntegral = findViewById(R.id.signin_third_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    private void setFourthDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_fouth_img);
        TextView viewTitle = findViewById(R.id.signin_fouth_text);
        TextView viewIntegral = findViewById(R.id.signin_fouth_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    private void setFifthDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_fifth_img);
        TextView viewTitle = findViewById(R.id.signin_fifth_text);
        TextView viewIntegral = findViewById(R.id.signin_fifth_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    private void setSixthDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_sixth_img);
        TextView viewTitle = findViewById(R.id.signin_sixth_text);
        TextView viewIntegral = findViewById(R.id.signin_sixth_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    private void setSeventhDay(String point, String title, String status) {
        ImageView imageView = findViewById(R.id.signin_seventh_img);
        TextView viewTitle = findViewById(R.id.signin_seventh_text);
        TextView viewIntegral = findViewById(R.id.signin_seventh_integral);
        setSignStatus(point, title, status, imageView, viewTitle, viewIntegral);
    }

    /**
     * Status "1" gets the today icon and colors. Any other status, including null, gets the
     * default look. The points text always has a leading "+", so "10" becomes "+10".
     */
    private void setSignStatus(String point, String title, String status, ImageView imageView, TextView viewTitle, TextView viewIntegral) {
        if ("1".equals(status)) {
            imageView.setBackgroundResource(R.drawable.signin_today_icon);
            viewTitle.setTextColor(context.getResources().getColor(R.color.color_signin_today));
            viewIntegral.setTextColor(context.getResources().getColor(R.color.color_signin_today_integral));
        } else {
            imageView.setBackgroundResource(R.drawable.signin_default_icon);
            viewTitle.setTextColor(context.getResources().getColor(R.color.color_text_99));
            viewIntegral.setTextColor(context.getResources().getColor(R.color.gray_a4));
        }
        viewTitle.setText(title);
        viewIntegral.setText("+" + point);
    }
}
