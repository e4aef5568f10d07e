/*
 * Help screen for exchanging points, made of text with an image sized to the screen width minus
 * side margins while keeping a fixed width-to-height ratio.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

/**
 * -------------------------------------
 * Description:积分兑换帮助页
 * -------------------------------------
 */

@Router("integral_exhcange_help")
public class IntegralExchangeHelpActivity extends UIBaseActivity {

  @BindView(R.id.integral_exchange_help_img)
  ImageView integralExchangeHelpImg;
  private String pv = "integral_exhcange_help";

  /**
   * Does nothing when the context is null.
   */
  public static void start(Context context) {
    if (context != null) {
      Intent intent = new Intent(context, IntegralExchangeHelpActivity.class);
      context.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_integral_exchange_help);
    ButterKnife.bind(this);
    setBackButton(true);
    setActivityTitle(R.string.integral_exchange_help_title);
    initView();
    initData();
    TrackUtil.trackEvent(pv, "show");
  }

  @Override
  protected void onResume() {
    super.onResume();
    TrackUtil.onPageStart(this, pv);
  }

  @Override
  protected void onPause() {
    super.onPause();
    TrackUtil.onPageEnd(this, pv);
  }

  private void initView() {
    // Screen width minus 15dp on each side.
    int imgWidth = DeviceUtils.getScreenWidth(this) - 2 * Utility.dp2px(15);
    // Integer math keeps the 1035:450 ratio; for example, a width of 990 gives 990 * 450 / 1035 =
    // 430.
    int imgHeight = imgWidth * 450 / 1035;

    // New layout params replace the layout's own, so the centering and below-the-text rules are
    // added again here.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.addRule(RelativeLayout.BELOW, R.id.integral_exchange_help_text);
    integralExchangeHelpImg.setLayoutParams(params);

  }

  private void initData() {
  }
}
