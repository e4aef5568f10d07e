/*
 * Hosts the phone home screen, where a RadioGroup of three tabs switches between video, audio and
 * profile fragments. The fragments are added once to one container and are then shown or hidden
 * rather than replaced. The starting tab is the saved last tab, overridden by a "tabName" extra,
 * and the current index is written back on stop and on exit. On Wi-Fi a banner for the last
 * watched video appears and a five second timer hides it, and any push URL carried in the intent
 * is followed. Pressing back twice within two seconds runs stopApp, which uploads stored play and
 * stat records and then ends the process through forceStop, unless Wi-Fi downloads are queued or
 * the audio service is running.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.mipush.MiPushModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.helper.NotificationHelper;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.NewAudioFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.ui.phone.player.PlayerEntrance;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ExitDiversionDialog;
import com.brironix.ergedd.api.Api;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * initTab reads a "tabName" string extra and accepts "video", "audio" and "mine", the same names
 * getDataName returns for the checked tab.
 */
@Router("home/:tabName")
public class MainActivity extends UIBaseActivity implements ExitDiversionDialog.OnExitDialogClickListener {

    /**
     * Page name under which this screen's views and page start and end are tracked.
     */
    private static final String PV = "main";
    /**
     * Extra key for a push target URL; the MiPushModel start overload writes it as a String and
     * miPushRedirection reads it back.
     */
    private static final String PARAM_DATA = "PARAM_DATA";
    private ViewStub mLastPlayLayout;
    private TextView mLastPlayText;
    private ImageView mCloseLastImage;
    /**
     * Counts down the five seconds before the last-played banner hides; at most one exists,
     * because cancelTimer runs before each new one and again in onDestroy.
     */
    private CountDownTimer mPlayHistoryHideTimer;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mLastTimeBackPressed = 0;
    private ExitDiversionDialog mExitDiversionDialog;

    /**
     * CLEAR_TASK with NEW_TASK empties the task first, so any existing instance is destroyed and a
     * fresh one runs onCreate.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * With SINGLE_TOP and CLEAR_TOP an existing instance is kept, activities above it are
     * finished, and the intent arrives in onNewIntent instead of onCreate.
     */
    public static void startForRouters(@NonNull Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * The bundle's extras are copied, so a "tabName" or PARAM_DATA entry in it affects the tab
     * choice or push redirect when onCreate runs.
     */
    public static void start(@NonNull Context context, Bundle mBundle) {
        Intent intent = new Intent(context, MainActivity.class);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the push model's scheme string is passed on; a null model starts the screen with no
     * redirect.
     */
    public static void start(@NonNull Context context, MiPushModel miPushModel) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (miPushModel != null) {
            intent.putExtra(PARAM_DATA, miPushModel.getScheme());
        }
        context.startActivity(intent);
    }

    /**
     * The flag is static rather than an extra, so a reused instance also sees it: the next
     * onResume re-runs initTab and clears it.
     */
    public static void start(@NonNull Context context, boolean isInitTab) {
        Intent intent = new Intent(context, MainActivity.class);
        MainActivity.isInitTab = isInitTab;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Shared by all instances; set by start(Context, boolean) and consumed once in onResume.
     */
    private static boolean isInitTab = false;

    /**
     * 重新设置当前的tab选项，选中下载
     **/
    public void onEventMainThread(SkipDownloadPageEvent event) {
        // Shows the profile fragment and hides the other two, then checks the profile button so
        // the tab bar matches; if that changes the checked id, the listener from bindEvent
        // switches to the same fragment again.
        updateContentFragment(mProfileFragment, mVideoFragment,
                mAudioFragment);
        mTabLayout.check(R.id.btn_phone_main_profile);
    }

    private RadioGroup mTabLayout;
    /**
     * The three tab fragments live as long as the activity; after recreation restoreAllFragment
     * points these fields at the instances the FragmentManager kept, so initData only creates the
     * missing ones.
     */
    private UIBaseFragment mAudioFragment;
    private UIBaseFragment mVideoFragment;
    private UIBaseFragment mProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_main);
        // The first-view event is tracked once, then the first-enter flag is cleared so later
        // launches skip it.
        if (Preferences.getPreferences(this).getFirstEnterApp()) {
            TrackUtil.trackEvent(PV, "first.view");
            Preferences.getPreferences(this).setFirstEnterApp();
        }
        // Restore must come before initData, or initData would create new fragments and add them
        // beside the ones the FragmentManager re-added by tag.
        if (null != savedInstanceState) {
            restoreAllFragment();
        }
        // Order matters: initView finds the tab group, and initData checks the saved tab before
        // bindEvent sets the listener, so that first check does not trigger a second fragment
        // switch.
        initView();
        initData();
        bindEvent();
        // The exit promo that onBackPressed shows; its exit button ends the app through exitApp.
        mExitDiversionDialog = new ExitDiversionDialog(this);
        mExitDiversionDialog.setListener(this);
        // Handles a push URL from the launching intent; later intents are handled in onNewIntent.
        miPushRedirection(getIntent());
        // If getting the MagnetUtils instance throws, Hawk storage is initialized with the
        // application, no encryption and a logcat interceptor; errors from either step are only
        // printed.
        try {
            MagnetUtils.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Hawk.init(BabySongApplicationProxy.getApplication())
                        .setEncryption(new NoEncryption())
                        .setLogInterceptor(message -> {
                            Log.d("Hawk", message);
                        })
                        .build();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // Loads the tab sounds played by bindEvent's click listeners; onDestroy releases them.
        SoundTool.initResource();
        AudioPlayerService.start(MainActivity.this);
        ProxyCacheUtils.cleanCache();
        TrackUtil.trackEvent(PV, "view");
        Beta.checkUpgrade(true, false);
    }

    /**
     * Tab indices stored through setLastUsingTab; changing these values changes how previously
     * saved tabs are read back.
     */
    private int TAG_POSITION_VIDEO = 0;
    private int TAG_POSITION_AUDIO = 1;
    private int TAG_POSITION_PROFILE = 2;
    /**
     * Fragment tags that addFragment sets and restoreAllFragment looks up; the two must agree for
     * restore to find the kept fragments.
     */
    private final String TAG_VIDEO = "TAG_VIDEO";
    private final String TAG_AUDIO = "TAG_AUDIO";
    private final String TAG_PROFILE = "TAG_PROFILE";
    /**
     * Index of the tab currently shown, set by updateContentFragment; the default 0 is the video
     * tab.
     */
    private int mCurrentTabIndex = 0;

    private void initView() {
        mTabLayout = (RadioGroup) findViewById(R.id.rgroup_main_phone_tab);
        // The banner stays an uninflated ViewStub until loadLastPlaylistInformation needs it.
        mLastPlayLayout = (ViewStub) findViewById(R.id.play_history);
    }

    private void initData() {
        if (null == mAudioFragment) {
            mAudioFragment = new NewAudioFragment();
        }
        if (null == mVideoFragment) {
            mVideoFragment = new VideoFragmentV3();
        }
        if (null == mProfileFragment) {
            mProfileFragment = new ProfileFragment();
        }

        initTab();

        // The last-played banner is offered only when Wi-Fi is up.
        if (Utility.isWifiOk(mActivity)) {
            loadLatestVideoInfo();
        }
    }

    private void initTab() {
        // Starts from the saved tab; a non-empty "tabName" extra overrides it, while an unknown
        // name keeps the saved value. Example: saved 2 with tabName "audio" gives 1, so the audio
        // button is checked.
        int tabPosition = Preferences.getPreferences(mActivity)
                .getLastUsingTab();
        String tabName = getIntent().getStringExtra("tabName");
        if (!TextUtils.isEmpty(tabName)) {
            if ("audio".equals(tabName)) {
                tabPosition = TAG_POSITION_AUDIO;
            } else if ("mine".equals(tabName)) {
                tabPosition = TAG_POSITION_PROFILE;
            } else if ("video".equals(tabName)) {
                tabPosition = TAG_POSITION_VIDEO;
            }
        }

        // If the index is not 0, 1 or 2, none of these branches runs and no fragment is shown
        // until a tab is picked. When called from onResume the listener is already bound, so a
        // change of checked button also switches fragments through it.
        if (TAG_POSITION_VIDEO == tabPosition) {
            mTabLayout.check(R.id.btn_phone_main_video);
            updateContentFragment(mVideoFragment, mAudioFragment, mProfileFragment);
        }
        if (TAG_POSITION_AUDIO == tabPosition) {
            mTabLayout.check(R.id.btn_phone_main_audio);
            updateContentFragment(mAudioFragment, mVideoFragment, mProfileFragment);
        }
        if (TAG_POSITION_PROFILE == tabPosition) {
            mTabLayout.check(R.id.btn_phone_main_profile);
            updateContentFragment(mProfileFragment, mAudioFragment, mVideoFragment);
        }
    }

    private void bindEvent() {
        // Each child plays the sound at its own position, so TAB_SELECTED_SOUNDS needs at least as
        // many entries as the group has children.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final int finalI = i;
            mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[finalI]);
                }
            });
        }
        mTabLayout
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The video and audio fragments get onResume called directly before being
                        // shown; the profile fragment does not.
                        switch (checkedId) {
                            case R.id.btn_phone_main_video:
                                mVideoFragment.onResume();
                                updateContentFragment(mVideoFragment,
                                        mAudioFragment, mProfileFragment);
                                break;
                            case R.id.btn_phone_main_audio:
                                mAudioFragment.onResume();
                                updateContentFragment(mAudioFragment,
                                        mVideoFragment, mProfileFragment);
                                break;
                            case R.id.btn_phone_main_profile:
                                updateContentFragment(mProfileFragment,
                                        mVideoFragment, mAudioFragment);
                                break;
                        }
                    }
                });
    }

    /**
     * Adds any fragment not yet added, hides each one in removeFragments and shows currentFragment
     * in a single transaction, so fragments stay alive across tab switches instead of being
     * recreated. currentFragment must not be null, while null entries in removeFragments are
     * skipped.
     */
    private void updateContentFragment(UIBaseFragment currentFragment,
                                       UIBaseFragment... removeFragments) {
        try {
            System.gc();
        } catch (Exception ignored) {

        }

        // Sets the level-one statistics source for the video and profile tabs; the audio tab keeps
        // the previous value. A failure here is only printed and does not stop the switch.
        try {
            if (currentFragment == mVideoFragment) {
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
            } else if (currentFragment == mProfileFragment) {
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vc.toString());
            }
            Log.d("Level---->", "updateContentFragment " + SourceManager.getInstance().getReport().getL1());
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : removeFragments) {
            if (null != fragment) {
                if (!fragment.isAdded()) {
                    addFragment(tx, fragment);
                }
                tx.hide(fragment);
            }
        }
        if (!currentFragment.isAdded()) {
            addFragment(tx, currentFragment);
        }
        tx.show(currentFragment);
        // flushData runs before the transaction commits, and commits run asynchronously, so on the
        // first show the fragment is not yet attached when flushData is called.
        currentFragment.flushData();
        // commitAllowingStateLoss lets a switch go through even after state was saved, for example
        // from an event; that change is then lost if the activity is recreated.
        tx.commitAllowingStateLoss();
        // Posts a delete-cancel event for video and audio on every tab switch.
        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", -1, "VIDEO_AND_AUDIO"));
        // The current index is chosen by comparing references, so it follows the instances held in
        // the fragment fields.
        if (currentFragment == mVideoFragment) {
            mCurrentTabIndex = TAG_POSITION_VIDEO;
            TrackUtil.trackEvent("video.home", "view");
        }
        if (currentFragment == mAudioFragment) {
            mCurrentTabIndex = TAG_POSITION_AUDIO;
            TrackUtil.trackEvent("audio.home", "view");
        }
        if (currentFragment == mProfileFragment) {
            mCurrentTabIndex = TAG_POSITION_PROFILE;
            TrackUtil.trackEvent("mine", "view");
        }
    }

    /**
     * The tag links each fragment to restoreAllFragment; a fragment of any other type gets an
     * empty tag and cannot be found again by tag.
     */
    private void addFragment(FragmentTransaction tx, Fragment fragment) {
        String tag = "";
        if (fragment instanceof VideoFragmentV3) {
            tag = TAG_VIDEO;
        } else if (fragment instanceof NewAudioFragment) {
            tag = TAG_AUDIO;
        } else if (fragment instanceof ProfileFragment) {
            tag = TAG_PROFILE;
        }
        tx.add(R.id.rlayout_main_phone_container, fragment, tag);
    }

    private void loadLatestVideoInfo() {
        Preferences preferences = Preferences.getPreferences(this);
        // Without a saved latest video there is no banner, and the ViewStub stays uninflated.
        VideoModel videoModel = preferences.getLatestVideo();
        if (videoModel == null) {
            return;
        }
        loadLastPlaylistInformation(videoModel);
    }

    private void loadLastPlaylistInformation(final VideoModel videoModel) {
        // A ViewStub can be inflated only once; this method runs only from initData in onCreate.
        mLastPlayLayout.inflate();
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mLastPlayLayout.getLayoutParams();
        // Places the banner 102 dp below the status bar, adding its height so the gap stays the
        // same on any device.
        layout.topMargin = ScreenUtils.dp2px(this, 102.0F) + ImmersionBar.getStatusBarHeight(this);
        mLastPlayText = (TextView) findViewById(R.id.tv_play_history);
        mCloseLastImage = (ImageView) findViewById(R.id.iv_play_history_close);
        // append adds the video name after the text already set in the layout.
        mLastPlayText.append(videoModel.getName());
        // Tapping the banner hides it, opens the player for the saved video and tracks the click
        // with the video name.
        mLastPlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLastPlayLayout();
                PlayerEntrance.start(mActivity, videoModel, 7, "pagesource_videohome_collection_video");
                TrackUtil.trackEvent("video.home.selected", "video.click", videoModel.getName(), 0L);
            }
        });

        mCloseLastImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLastPlayLayout();
            }
        });
        // Cancelling first means a second call never leaves two timers racing to hide the banner.
        cancelTimer();
        startHidePlayHistoryLayout();
    }

    /**
     * Called from onDestroy; the detach is committed with state loss allowed, since state may
     * already be saved by then.
     */
    private void removeAllFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (null != mAudioFragment) {
            tx.detach(mAudioFragment);
        }
        if (null != mVideoFragment) {
            tx.detach(mVideoFragment);
        }
        if (null != mProfileFragment) {
            tx.detach(mProfileFragment);
        }
        tx.commitAllowingStateLoss();
    }

    /**
     * Runs only with saved state; each field is replaced only when a fragment with its tag exists,
     * otherwise initData creates a new one.
     */
    private void restoreAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (null != fm.findFragmentByTag(TAG_VIDEO)) {
            mVideoFragment = (UIBaseFragment) fm.findFragmentByTag(TAG_VIDEO);
        }
        if (null != fm.findFragmentByTag(TAG_AUDIO)) {
            mAudioFragment = (UIBaseFragment) fm.findFragmentByTag(TAG_AUDIO);
        }
        if (null != fm.findFragmentByTag(TAG_PROFILE)) {
            mProfileFragment = (UIBaseFragment) fm.findFragmentByTag(TAG_PROFILE);
        }
    }

    /**
     * 最近播放记录提示框消失
     */
    private void hideLastPlayLayout() {
        // Clickable flags are cleared along with visibility so the hidden views ignore stray
        // touches; the tap, the close button and the timer can all call this, and repeating it
        // changes nothing.
        mLastPlayText.setClickable(false);
        mLastPlayText.setLongClickable(false);
        mLastPlayText.setVisibility(View.GONE);
        mCloseLastImage.setClickable(false);
        mCloseLastImage.setLongClickable(false);
        mCloseLastImage.setVisibility(View.GONE);
        mLastPlayLayout.setVisibility(View.GONE);
    }

    /**
     * 小米推送跳转
     **/
    private void miPushRedirection(Intent intent) {
        try {
            // The extra is read as Serializable and cast to String; an absent extra gives null,
            // which isEmpty skips, and a cast or parse failure is only printed.
            String url = (String) intent.getSerializableExtra(PARAM_DATA);
            if (!TextUtils.isEmpty(url)) {
                Utility.parseTargetUrl(mActivity, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startHidePlayHistoryLayout() {
        // 5000 ms in total with 1000 ms ticks; the ticks do nothing, and only onFinish hides the
        // banner.
        mPlayHistoryHideTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.e("TAG", "finish");
                hideLastPlayLayout();
            }
        };

        mPlayHistoryHideTimer.start();
    }

    private void cancelTimer() {
        if (mPlayHistoryHideTimer != null) {
            mPlayHistoryHideTimer.cancel();
            mPlayHistoryHideTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the push URL for a reused instance; the new intent is not stored with setIntent,
        // so initTab's getIntent still returns the launching intent.
        miPushRedirection(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // System.gc is only a request to the runtime.
        try {
            System.gc();
        } catch (Exception ignored) {

        }

        // Re-applies the starting tab once after start(Context, boolean).
        if (isInitTab) {
            initTab();
            isInitTab = false;
        }

        // Re-applies the statistics source level for the current tab on each resume; the audio tab
        // again leaves it unchanged.
        if (mCurrentTabIndex == TAG_POSITION_VIDEO) {
            SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
        } else if (mCurrentTabIndex == TAG_POSITION_PROFILE) {
            SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vc.toString());
        }

        Log.d("Level---->", "onResume " + SourceManager.getInstance().getReport().getL1());

        super.onResume();
        TrackUtil.onPageStart(this, PV);
    }

    @Override
    protected void onStop() {
        // Saving here covers leaving normally; stopApp saves too, because System.exit in forceStop
        // can end the process before onStop runs.
        Preferences.getPreferences(mActivity)
                .setLastUsingTab(mCurrentTabIndex);
        super.onStop();
        TrackUtil.onPageEnd(this, PV);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. Example: presses at 10000 and 11500 ms differ by
        // 1500, so stopApp runs; a press at 12500 after one at 10000 differs by 2500 and only
        // shows the hint again.
        long time = System.currentTimeMillis();
        if (time - mLastTimeBackPressed > 2000) {
            mLastTimeBackPressed = time;
            ToastUtils.show(mActivity, getString(R.string.exit_hint), Toast.LENGTH_SHORT);
        } else {
            stopApp();
        }
        // The exit dialog is shown on every press, whether the hint was shown or stopApp ran.
        if (mExitDiversionDialog != null) {
            mExitDiversionDialog.show();
        }
    }

    @Override
    public void exitApp() {
        // Called from the exit dialog; it takes the same path as a double back press.
        stopApp();
    }

    @Override
    protected void onDestroy() {
        removeAllFragment();
        // Cancelling the timer keeps its onFinish from touching the banner views after the
        // activity is gone.
        cancelTimer();
        SoundTool.releaseResource();
        // The dialog is always created in onCreate, so it is not null here.
        mExitDiversionDialog.onDestroy();
        super.onDestroy();
    }

    /**
     * Saves the settings and last tab and finishes the activity first. It then uploads saved play
     * reports, audio reports, magnet stats and local tracking. Each upload callback, success or
     * failure, schedules forceStop one second later, so the process ends at the first such
     * forceStop that finds no queued Wi-Fi download and no running audio service.
     */
    private void stopApp() {
        isAppExit  = true;
        StaticsEventUtil.statisAppDelay();
        Preferences.getPreferences(mActivity).setVideoPlayModeOption(12);
        Preferences.getPreferences(mActivity)
                .setLastUsingTab(mCurrentTabIndex);
        try {
            // The audio player event is posted only when NotificationHelper reports no
            // notification shown; any error is printed and the exit goes on.
            if (!NotificationHelper.getInstance().isNotificationShown()) {
                EventBus.getDefault().post(new AudioPlayerActionEvent(11, 0, 0, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        boolean needReport = false;
        List<PlayReport> playReportList = Preferences.getPreferences(this).getPlayReport();
        // If the stored reports fail PlayReport.checkReports, they are cleared and the process
        // stops at once, skipping the audio, magnet and local uploads below.
        if (!PlayReport.checkReports(playReportList)) {
            Preferences.getPreferences(getApplication()).clearPlayReport();
            forceStop();
            return;
        }
        if (playReportList != null && playReportList.size() > 0) {

            List<PlayReport> filterList = new ArrayList<>();
            // Only reports whose filter() returns true are sent, but all stored reports, sent or
            // not, are cleared on success.
            for (PlayReport report : playReportList) {
                if (report.filter()) {
                    filterList.add(report);
                }
            }
            String reports = JSONUtil.toJSON(filterList);
            Api.device().uploadPlayRecord(reports).enqueue(new BaseApiListener<Void>() {
                protected void onApiSuccess(Void response) {
                    TrackUtil.trackEvent("API", "play_records.success");
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).clearPlayReport();
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }

                protected void onApiFailure(ApiErrorMessage error) {
                    // The failure is tracked as with or without network; the stored reports stay
                    // for a later exit.
                    if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication())) {
                        TrackUtil.trackEvent("API", "play_records.fail_with_network");
                    } else {
                        TrackUtil.trackEvent("API", "play_records.fail_without_network");
                    }
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }
            });
            needReport = true;
        }

        List<PlayReportAudio> playReportListAudio = Preferences.getPreferences(this).getPlayReportAudio();
        if (playReportListAudio != null && playReportListAudio.size() > 0) {
            List<PlayReportAudio> filterList = new ArrayList<>();
            for (PlayReportAudio report : playReportListAudio) {
                if (report.filter()) {
                    filterList.add(report);
                }
            }
            String reports = JSONUtil.toJSON(filterList);
            Api.device().uploadPlayRecordAudio(reports).enqueue(new BaseApiListener<Void>() {
                protected void onApiSuccess(Void response) {
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).clearPlayReportAudio();
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }

                protected void onApiFailure(ApiErrorMessage error) {
                    // Audio reports are cleared only on success; after a failure they stay stored.
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }
            });
            needReport = true;
        }

        // All stored magnet stats are sent together as one JSON value.
        List<?> statRequests = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getMagnetStat();
        if (statRequests != null && statRequests.size() > 0) {
            Api.magnet().stat(JSONUtil.toJSON(statRequests)).enqueue(new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void response) {
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).clearMagnetStat();
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // After a failure the stats are dropped only when Wi-Fi or mobile data is up,
                    // so they are kept when the device was offline.
                    if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication())) {
                        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).clearMagnetStat();
                    }
                    new Handler().postDelayed(MainActivity.this::forceStop, 1000);
                }
            });
            needReport = true;
        }
        // A true result also counts as pending work, but this method schedules no forceStop for
        // it.
        if (LocalTrackUtil.upload()) {
            needReport = true;
        }

        // Exits straight away only when nothing above was queued; otherwise forceStop comes from
        // the upload callbacks.
        if (!needReport) {
            forceStop();
        }
    }

    /**
     * Reports the process end to MobclickAgent and ends it with System.exit, unless Wi-Fi is up
     * with downloads queued or the audio service is running; in those cases it returns and the
     * process outlives the finished activity.
     */
    final void forceStop() {
        /**
         * 1、当wifi开启时，如果此时下载中：保留下载中的任务，继续下载；
         * 2、wifi开启时，如果此时下载未开始，则不保留人物；
         * 3、wifi未开启，则不保留任务；
         * */
        if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) && !DownloadQueue.getInstance().isEmpty()) {

        } else if (Utility.isAudioServiceRunning()) {

        } else {
            MobclickAgent.onKillProcess(BabySongApplicationProxy.getApplication());
            System.exit(0);
        }
    }

    @Override
    public String getDataName() {
        // These names match the tabName values that initTab accepts; if no known button is
        // checked, the base class's name is returned.
        switch (mTabLayout.getCheckedRadioButtonId()) {
            case R.id.btn_phone_main_video:
                return "video";
            case R.id.btn_phone_main_audio:
                return "audio";
            case R.id.btn_phone_main_profile:
                return "mine";
        }

        return super.getDataName();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
