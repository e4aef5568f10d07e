/*
 * Shows an upgrade prompt built from the upgrade info held by Bugly Beta, over a screen with the
 * status bar hidden. When there is no upgrade info the activity closes at once; for upgrade type 2
 * only the confirm button is shown. Confirm starts the download and cancel cancels it, and both
 * then finish without an exit animation. The back key is ignored, so the buttons are the only way
 * out. updateBtn relabels the confirm button from a DownloadTask status.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeActivity extends UIBaseActivity{

    @BindView(R.id.upgrade_btn_cancel)
    Button cancelView;
    @BindView(R.id.upgrade_btn_separator)
    View separatorView;
    @BindView(R.id.upgrade_btn_confirm)
    Button confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is hidden before the layout is set, so the prompt is laid out without it.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init();
        setContentView(R.layout.activity_upgrade);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. It must also come before initView, which reads the bound buttons.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onBackPressed() {
    }

    private void initView() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // With no upgrade info there is nothing to show. Returning here stops the buttons from
        // being read against a null object.
        if (upgradeInfo == null) {
            finish();
            return;
        }
        // upgrade type 2: forced upgrade, no cancel option
        if(upgradeInfo.upgradeType == 2){
            cancelView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            // With the cancel button and separator gone, the confirm button gets the single-button
            // background. The other branch uses the background for the right half of a button
            // pair.
            confirmView.setBackgroundResource(R.drawable.tablet_selector_down_all_bg);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            confirmView.setBackgroundResource(R.drawable.tablet_selector_down_delete_bg);
        }
    }

    @OnClick(R.id.upgrade_btn_confirm)
    public void onConfirmClicked() {
        Beta.startDownload();
        finish();
    }

    @OnClick(R.id.upgrade_btn_cancel)
    public void onCancelClicked() {
        Beta.cancelDownload();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing animation for every path that calls finish, including the early
        // exit in initView.
        overridePendingTransition(0,0);
    }

    /**
     * FAILED and DELETED reset the button to the same label as INIT, offering a fresh start.
     * Statuses not listed leave the current text unchanged.
     */
    public void updateBtn(DownloadTask task) {
        switch (task.getStatus()){
            case DownloadTask.INIT:
                confirmView.setText("开始下载");
                break;
            case DownloadTask.COMPLETE:
                confirmView.setText("安装");
                break;
            case DownloadTask.DOWNLOADING:
                confirmView.setText("暂停");
                break;
            case DownloadTask.PAUSED:
                confirmView.setText("继续下载");
                break;
            case DownloadTask.FAILED:
                confirmView.setText("开始下载");
                break;
            case DownloadTask.DELETED:
                confirmView.setText("开始下载");
                break;
        }
    }
}
