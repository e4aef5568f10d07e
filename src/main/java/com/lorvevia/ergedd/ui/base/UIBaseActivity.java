/*
 * A base activity that connects each screen to shared analytics, foreground/background tracking,
 * network events and a common top bar. onCreate applies an Android 8.0 orientation workaround
 * before super.onCreate, registers with EventBus, and closes itself when launched with the
 * brought-to-front flag; onDestroy unregisters. onResume and onPause report page start and end,
 * while onStop and onResume use the isActive flag to detect the app leaving and returning to the
 * foreground. The protected top-bar helpers look up their views when first needed and cache them.
 * They do nothing when the layout lacks the view.
 */
package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.base.NetworkChangedEvent;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.qq.gdt.action.GDTAction;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIBaseActivity extends FragmentActivity {
    private TextView  mTextViewTitle;
    private TextView  mTextViewCounts;
    private ImageView mImageViewRightTop;
    private TextView  mTextViewRightTop;
    private ImageView mImageViewLeftTop;
    private boolean   mHideTopbar;
    private View mTopbarExtra;
    private View mTopbar;
    public Activity mActivity;
    private String TAG = "MBAgent";
    /**
     * Starts true, so the first onResume does not reset the app start time; only a return after
     * onStop cleared the flag does.
     */
    private boolean isActive = true;

    /**
     * When a subclass sets this, onStop skips the background check and its delay statistic.
     */
    protected boolean isAppExit = false;


    @Override
    protected void onResume() {
        super.onResume();
        // mActivity is this instance, assigned in onCreate, so the page name is the concrete
        // subclass's simple name.
        MobclickAgent.onPageStart(mActivity.getClass().getSimpleName());
        MobclickAgent.onResume(this);


        // The launch action is logged on every resume while read-phone permission is held; an
        // exception from the check or the logging is printed and swallowed so resuming continues.
        try {
            if (PermissionManager2.getInstance().hasReadPhonePermission(this)) {
                GDTAction.logAction("START_APP");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reaching this branch means onStop saw the app leave the foreground, so coming back
        // records a new app start time.
        if (!isActive) {
            isActive = true;
            Log.d(TAG, "进入前台");
            ((App) BabySongApplicationProxy.getApplication()).setAppStartTime(System.currentTimeMillis());
        }

    }

    @Override
    protected void onPause() {
        // Page end is reported before super.onPause, pairing with the page start reported in
        // onResume.
        MobclickAgent.onPageEnd(mActivity.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The foreground check covers the whole app, so moving between its own activities keeps
        // isActive true; only leaving the app, without isAppExit set, clears the flag and may send
        // the delay statistic.
        if (!isAppExit && !AppUtils.isAppOnForeground(getApplicationContext())) {
            isActive = false;
            Log.d(TAG, "进入后台");
            if (PermissionManager2.getInstance().hasReadPhonePermission(this)) {
                StaticsEventUtil.statisAppDelay();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so for
        // such windows the orientation is cleared before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Registration happens before the early finish below, so the unregister in onDestroy
        // always has a matching registration.
        EventBus.getDefault().register(this);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this new instance finish at once
        // instead of showing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and ActivityInfo.isTranslucentOrFloating
            // by reflection; if any lookup fails, the exception is printed and false is returned,
            // so no workaround is applied.
            int[] styleableRes = (int[])Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            // Rewrites the private mActivityInfo field of Activity so that its screenOrientation
            // becomes unspecified; returns false when the field cannot be reached.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0, a translucent or floating activity silently drops orientation requests,
        // in line with the orientation cleared in onCreate; on other versions the request passes
        // through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * An empty hook; subclasses override it to react to connectivity changes.
     */
    public void onNetworkChanged(boolean connected, int networkType) {

    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so overrides of
     * onNetworkChanged can touch views.
     */
    public void onEventMainThread(NetworkChangedEvent networkChangedEvent) {
        onNetworkChanged(networkChangedEvent.isConnected(), networkChangedEvent.getNetType());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    protected void showExtraForMiui6(boolean show) {
        // Each top-bar helper caches its view once found, so it works only after the layout is
        // set; a null lookup is retried on the next call and otherwise ignored.
        if (mTopbarExtra == null) {
            mTopbarExtra = findViewById(R.id.top_bar_extra);
        }
        if (mTopbarExtra != null) {
            mTopbarExtra.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void setBackButton(boolean isVisible) {
        if (mImageViewLeftTop == null) {
            mImageViewLeftTop = (ImageView) findViewById(R.id.topbar_left_action_image);
        }
        if (mImageViewLeftTop != null) {
            // The image is made visible first and hidden again when isVisible is false; only the
            // visible case gets the back icon and a click that runs onBackPressed.
            mImageViewLeftTop.setVisibility(View.VISIBLE);
            if (isVisible) {
                mImageViewLeftTop.setImageResource(R.drawable.icon_common_back);
                mImageViewLeftTop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIBaseActivity.this.onBackPressed();
                    }
                });
            } else {
                mImageViewLeftTop.setVisibility(View.GONE);
            }
        }
    }

    protected void setTopbarLeftAction(int imgRes, OnClickListener listener) {
        if (mImageViewLeftTop == null) {
            mImageViewLeftTop = (ImageView) findViewById(R.id.topbar_left_action_image);
        }
        if (mImageViewLeftTop != null) {
            // A resource id of zero or below hides the image; the listener is attached in both
            // cases.
            if (imgRes > 0) {
                mImageViewLeftTop.setImageResource(imgRes);
                mImageViewLeftTop.setVisibility(View.VISIBLE);
            } else {
                mImageViewLeftTop.setVisibility(View.GONE);
            }
            mImageViewLeftTop.setOnClickListener(listener);
        }
    }

    protected void setActivityTitle(@StringRes int strId) {
        if (mTextViewTitle == null) {
            mTextViewTitle = (TextView) findViewById(R.id.topbar_title);
        }

        if (mTextViewTitle != null) {
            mTextViewTitle.setText(strId);
        }
    }

    protected void setActivityTitle(String title) {
        if (mTextViewTitle == null) {
            mTextViewTitle = (TextView) findViewById(R.id.topbar_title);
        }

        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    protected void setSongCount(String num) {
        if (mTextViewCounts == null) {
            mTextViewCounts = (TextView) findViewById(R.id.topbar_title_count);
        }

        if (mTextViewCounts != null) {
            // Shows the count view if it is hidden and appends a fixed suffix to the number, e.g.
            // "12" becomes "12" followed by that suffix.
            if (!(mTextViewCounts.isShown())) {
                mTextViewCounts.setVisibility(View.VISIBLE);
            }
            mTextViewCounts.setText(num + "首");
        }
    }

    protected void setTopbarRightIcon(int resId) {
        if (mImageViewRightTop == null) {
            mImageViewRightTop = (ImageView) findViewById(R.id.topbar_right_action_image);
        }
        if (mImageViewRightTop != null) {
            if (resId > 0) {
                mImageViewRightTop.setVisibility(View.VISIBLE);
                mImageViewRightTop.setImageResource(resId);
            } else {
                mImageViewRightTop.setVisibility(View.GONE);
            }
        }
    }

    protected void setTopbarRightAction(int resId, OnClickListener listener) {
        if (mImageViewRightTop == null) {
            mImageViewRightTop = (ImageView) findViewById(R.id.topbar_right_action_image);
        }
        if (mImageViewRightTop != null) {
            if (resId > 0) {
                mImageViewRightTop.setVisibility(View.VISIBLE);
                mImageViewRightTop.setImageResource(resId);
            } else {
                mImageViewRightTop.setVisibility(View.GONE);
            }
            mImageViewRightTop.setOnClickListener(listener);
        }
    }

    protected void setTopbarRightAction(String text, OnClickListener listener) {
        if (mTextViewRightTop == null) {
            mTextViewRightTop = (TextView) findViewById(R.id.topbar_right_action_text);
        }
        if (mTextViewRightTop != null) {
            // A null text hides the right text view; any non-null text, even an empty one, shows
            // it.
            if (text != null) {
                mTextViewRightTop.setVisibility(View.VISIBLE);
                mTextViewRightTop.setText(text);
            } else {
                mTextViewRightTop.setVisibility(View.GONE);
            }
            mTextViewRightTop.setOnClickListener(listener);
        }
    }

    protected void setTopbarRightText(String text) {
        if (mTextViewRightTop == null) {
            mTextViewRightTop = (TextView) findViewById(R.id.topbar_right_action_text);
        }
        if (mTextViewRightTop != null) {
            if (text != null) {
                mTextViewRightTop.setVisibility(View.VISIBLE);
                mTextViewRightTop.setText(text);
            } else {
                mTextViewRightTop.setVisibility(View.GONE);
            }
        }
    }

    protected View getRootView() {
        return this.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    protected void showTopBar() {
        // mHideTopbar skips repeated calls; a view with id topbar must exist in the layout,
        // because its lookup is not null-checked.
        if (mHideTopbar) {
            mHideTopbar = false;
            findViewById(R.id.topbar).setVisibility(View.VISIBLE);
        }
    }

    protected void hideTopBar() {
        if (!mHideTopbar) {
            mHideTopbar = true;
            findViewById(R.id.topbar).setVisibility(View.GONE);
        }
    }

    protected void setTopbarAlpha(float alpha) {
        findViewById(R.id.topbar).setAlpha(alpha);
    }

    protected void setTitleClickListener(OnClickListener listener) {
        // Unlike the other helpers, this one always looks the title up again, replacing the cached
        // view.
        mTextViewTitle = (TextView) findViewById(R.id.topbar_title);
        if (mTextViewTitle != null) {
            mTextViewTitle.setOnClickListener(listener);
        }
    }

    public void setTopbarBackground(int resId) {
        if (mTopbar == null) {
            // The background, text colour and red-point helpers cache the view with id top_bar,
            // which is a different id from the topbar used by show, hide and alpha.
            mTopbar = findViewById(R.id.top_bar);
        }
        if (mTopbar != null) {
            mTopbar.setBackgroundResource(resId);
        }
    }

    public void setTopbarTextColor(int textColor) {
        if (mTopbar == null) {
            mTopbar = findViewById(R.id.top_bar);
        }
        // Only the presence of top_bar is checked, so the right text view must already have been
        // cached by setTopbarRightAction or setTopbarRightText.
        if (mTopbar != null) {
            mTextViewRightTop.setTextColor(textColor);
        }
    }

    public void showRedPoint() {
        if (mTopbar == null) {
            mTopbar = findViewById(R.id.top_bar);

        }
        // When top_bar is present, the view topbar_left_action_redview is assumed to exist too,
        // because its lookup is not checked.
        if (mTopbar != null) {
            findViewById(R.id.topbar_left_action_redview).setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPoint() {
        if (mTopbar == null) {
            mTopbar = findViewById(R.id.top_bar);

        }
        if (mTopbar != null) {
            findViewById(R.id.topbar_left_action_redview).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Exceptions from the framework key handling are printed and swallowed, and the method
        // then returns false to report the key as unhandled.
        try {
            return super.onKeyUp(keyCode, event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is printed and swallowed, so the
            // activity stays up.
            super.onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without this call, EventBus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取 当前Activity 是否已经被finish掉了
     * @return true 被finish掉了
     */
    public boolean isFinished(){
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        return isFinishing() ||  (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT && isDestroyed());
    }

    public String getDataName() {
        // A default name for subclasses to override; the base class returns the literal text
        // "NULL", not a null reference.
        return "NULL";
    }
}
