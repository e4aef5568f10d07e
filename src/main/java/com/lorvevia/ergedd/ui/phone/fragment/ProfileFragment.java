/*
 * Shows the user's cached downloads in three swipeable pages (video, album, audio), along with a
 * storage usage bar, a parent-gated edit/delete mode and a promotion entrance filled from two
 * config requests. onCreateView wires the views, builds the pager and tab icons, binds click and
 * page listeners, and starts both async config calls. Edit mode is coordinated over EventBus:
 * clicks here post ProfileDownloadDeleteEvent actions, and this fragment also receives those
 * events, together with ShowOrHideEditeTextEvent and others, to switch the edit bar's texts and
 * visibility. The current pager position decides the page type attached to each posted event, and
 * the last selected tab is kept in Preferences.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.PromotionConfig;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.ProfileEditMenuEvent;
import com.lorvevia.ergedd.event.ShowOrHideEditeTextEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.util.LinearGradientUtil;
import com.lorvevia.ergedd.util.SmartTabLayoutUtils;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.ViewUtils;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * <p>缓存管理模块功能</p>
 */
public class ProfileFragment extends UIBaseFragment {

    public static final String TAG = "ProfileFragment";


    private SmartTabLayout tab; //Tab标题
    private SupportViewPagerFixed mContainerPage;  //Tab内容(Fragment)
    private TextView mDeleteText, mSelectAllText, mEditText, cacheText; //删除、全选、编辑按钮
    private LinearLayout mEditFrame;  //删除的主体部分
    private RelativeLayout mEditLayout;

    private FragmentPagerItemAdapter mPageAdapter;

    /**
     * Indicator colors by pager position (0 video, 1 album, 2 audio), filled in
     * generateFragmentAdapter and handed to the tab layout as one array.
     */
    private int[] tabIndicatorColors = new int[3];

    /**
     * Selected text color per pager position; tabScrolled and setSelectTabTvColorForVideo index
     * this by page, so order must match the pager items.
     */
    private int[] tabTextColors = new int[3];

    private LinearLayout mLayoutTab;

    /**
     * One gradient per page, from white to that page's text color, used to fade tab text while the
     * pager is dragged.
     */
    LinearGradientUtil linearGradientUtils[] = new LinearGradientUtil[3];

    private ProgressBar cacheProgressBar;

    private ImageView mChangeCacheIv, videoTopBg;

    PromotionConfig promotionConfig;

    TextView promotionText;

    View promotionContainer, bottomBar;


    private MainTopBar mTopBar;

    /**
     * Tracking page name used as the category of promotion click events.
     */
    String pv = "mine";

    /**
     * The latest two ViewPager scroll states, updated in onPageScrollStateChanged; onPageScrolled
     * uses them to tell a user drag from a settle with no drag before it.
     */
    private int mScrollState;

    private int mPreviousScrollState;


    /**
     * Colors the navigation bar with the primary color and lets ImmersionBar choose dark or light
     * bar icons on its own.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the views are built and unregistered in onDestroy; events posted by
        // this fragment's own clicks come back through the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_profile, null);
        mContainerPage = (SupportViewPagerFixed) view.findViewById(R.id.pager_profile_container);
        mDeleteText = (TextView) view.findViewById(R.id.tv_profile_delete);
        mSelectAllText = (TextView) view.findViewById(R.id.tv_profile_select_all);
        mEditFrame = (LinearLayout) view.findViewById(R.id.llayout_profile_edit_frame);
        mEditLayout = (RelativeLayout) view.findViewById(R.id.rlayout_profile_edit_frame);
        tab = (SmartTabLayout) view.findViewById(com.csdigit.kids.english.video.R.id.smart_top_bar);
        mLayoutTab = (LinearLayout) view.findViewById(R.id.layout_tab);
        cacheText = (TextView) view.findViewById(R.id.cache_text);
        cacheProgressBar = (ProgressBar) view.findViewById(R.id.cache_progress);
        mChangeCacheIv = (ImageView) view.findViewById(R.id.iv_change_cache);
        promotionText = (TextView) view.findViewById(R.id.promotion_text);
        promotionContainer = view.findViewById(R.id.promotion_container);
        bottomBar = view.findViewById( R.id.promotion_entrance);
        mTopBar = (MainTopBar) view.findViewById(R.id.main_top_bar);
        videoTopBg = (ImageView) view.findViewById(R.id.video_top_bg);
        mEditText = (TextView) mTopBar.findViewById(R.id.tv_profile_edit);
        // Delete stays disabled until an ACTION_DELETE_VIDEO_SELECTED event reports a nonzero
        // selected count.
        mDeleteText.setEnabled(false);

        // With three pages, a limit of 3 keeps every page fragment created, so getPage can return
        // them in onPageSelected and flushData.
        int offscreenPageLimit = 3;

        mContainerPage.setOffscreenPageLimit(offscreenPageLimit);

        mTopBar.render(2);
        initVideoTopView();
        // Both config requests run asynchronously and both write promotionText and the container's
        // click listener, so whichever callback arrives last decides what the entrance shows.
        requestWechat();
        generateFragmentAdapter();

        bindEvent();

        requestCacheAd();
        // Draws storage usage once at creation; onResume draws it again each time the fragment
        // returns.
        renderCacheUsage();
        return view;
    }


    /**
     * <p>初始化最新 视频页面顶部HEADER 样式</p>
     */
    private void initVideoTopView() {
        // Both calls add the status bar height: the header background grows by it and the top
        // bar's margin is pushed down by the same amount.
        ViewUtils.increaseViewHeightByStatusBarHeight(mActivity, videoTopBg);

        ViewUtils.increaseViewMarginByStatusBarHeight(mActivity, mTopBar);
    }


    /**
     * <p>Tab adapter</p>
     */

    private void generateFragmentAdapter() {

        // Each of the three blocks below adds one pager item, fills the color arrays at the same
        // index and appends a matching icon to mLayoutTab, so block order defines pager positions
        // 0, 1 and 2.
        FragmentPagerItems.Creator creator =
                FragmentPagerItems.with(mActivity);
        // A single 30dp by 30dp, weight-1 params object is shared by all three icon views, so the
        // icons split the tab row evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(getActivity(), 30), AutoSizeUtils.dp2px(getActivity(), 30), 1);

        {
            Bundle bundle = new Bundle();
            bundle.putString("PARAMS_AUDIO_OR_VIDEO", "TAG_VIDEO");
            creator.add(FragmentPagerItem.of("视频", ProfileDownloadFragment.class, bundle));
            tabIndicatorColors[0] = getResources().getColor(R.color.color_F794BF);
            tabTextColors[0] = getResources().getColor(R.color.color_F38BB8);
            linearGradientUtils[0] = new LinearGradientUtil(Color.WHITE, tabTextColors[0]);
            SmartTabLayoutUtils.generateTabImageView(mLayoutTab, R.drawable.icon_profile_video, layoutParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tab switch plays the last entry of the tab sound array before moving
                    // the pager.
                    SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
                    mContainerPage.setCurrentItem(0);
                }
            });
        }
        {
            // The album page gets an empty bundle, while the video and audio pages share
            // ProfileDownloadFragment and are told apart only by the PARAMS_AUDIO_OR_VIDEO
            // argument.
            creator.add(FragmentPagerItem.of("专辑", ProfileDownloadAlbumFragment.class, new Bundle()));
            tabIndicatorColors[1] = getResources().getColor(R.color.color_FC8865);
            tabTextColors[1] = getResources().getColor(R.color.color_F78C64);
            linearGradientUtils[1] = new LinearGradientUtil(Color.WHITE, tabTextColors[1]);
            SmartTabLayoutUtils.generateTabImageView(mLayoutTab, R.drawable.icon_profile_album, layoutParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
                    mContainerPage.setCurrentItem(1);
                }
            });
        }
        {
            Bundle bundle = new Bundle();
            bundle.putString("PARAMS_AUDIO_OR_VIDEO", "TAG_AUDIO");
            creator.add(FragmentPagerItem.of("音频", ProfileDownloadFragment.class, bundle));
            tabIndicatorColors[2] = getResources().getColor(R.color.color_F794BF);
            tabTextColors[2] = getResources().getColor(R.color.color_F38BB8);
            linearGradientUtils[2] = new LinearGradientUtil(Color.WHITE, tabTextColors[2]);
            SmartTabLayoutUtils.generateTabImageView(mLayoutTab, R.drawable.icon_search_audio, layoutParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
                    mContainerPage.setCurrentItem(2);
                }
            });
        }

        // Pages are built by the activity's support fragment manager, not by this fragment's child
        // manager.
        mPageAdapter =
                new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(), creator.create());
        mContainerPage.setAdapter(mPageAdapter);
        tab.setViewPager(mContainerPage);
        tab.setSelectedIndicatorColors(tabIndicatorColors);
        tab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
                mContainerPage.setCurrentItem(position);
            }
        });
        // Restores the tab saved by onPageSelected; its text colors are set directly, since
        // onPageSelected does not run for the starting page at this point.
        int lastSelectTab = Preferences.getPreferences(mActivity).getLastSelectCacheTab();
        mContainerPage.setCurrentItem(lastSelectTab);
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(tab, lastSelectTab, tabTextColors, Color.WHITE);

    }

    /**
     * <p>子事件注册</p>
     */
    private void bindEvent() {

        // The settings icon first shows the parent confirmation dialog, which opens
        // SettingActivity only when it is passed.
        mTopBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("video.home", "setting.click");
                showAnimalDialog();

            }
        });

        mChangeCacheIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-cache icon reuses the settings path by clicking the top bar's left
                // icon, so it goes through the same tracking and parent check.
                mTopBar.findViewById(R.id.iv_left).performClick();
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the state: while it reads the edit string a click
                // enters edit mode, otherwise it cancels; showEditFrame and hideEditFrame switch
                // that text when this fragment receives its own event back.
                if (getResources().getString(R.string.edit).equals(mEditText.getText())) {
                    TrackUtil.trackEvent("video.home", "clearcache.click");
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ENTER_EDIT", -1, getPageType()));
                } else {
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", -1, getPageType()));
                }
            }
        });
        mDeleteText.setOnClickListener(new View.OnClickListener() {

            // Kept per listener instance and starting at 0, so the first delete always needs the
            // unlock dialog; only the unlock dialog's confirm updates it, so the two-minute window
            // counts from the last unlock, not from the last plain confirm.
            private long lastConfirmTime = 0;

            @Override
            public void onClick(View v) {
                String tips = "确认删除选中内容？";
                // 上次家长确认后两分钟内只需普通确认
                if (System.currentTimeMillis() - lastConfirmTime < 120000L) {
                    // Within the window a plain yes/no dialog is enough; its OK posts the confirm
                    // event, and the cancel button only closes the dialog.
                    new ZZOkCancelDialog.Build()
                            .setMessage(tips)
                            .setTitle("提醒")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("是")
                            .setCancelMessage("否")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM", -1, getPageType()));
                                }
                            })
                            .setCancelListener(null)
                            .build(mActivity).show();
                } else {
                    // Outside the window UnlockDialog guards the delete; passing it records the
                    // time and posts the same confirm event for the current page type.
                    UnlockDialog dialog = new UnlockDialog(mActivity, tips, null, view -> {
                        lastConfirmTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM", -1, getPageType()));
                    });
                    dialog.show();
                }



            }
        });
        mSelectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button text: while it reads all_selected the click
                // selects all, and the ACTION_DELETE_ALL_SELECTED handler then switches it to
                // cancel_all_selected so the next click posts the cancel action.
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, getPageType()));
            }
        });


        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Decides on each scroll callback whether tab text should fade with the scroll offset.
            private boolean isTablePageSelected = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isTablePageSelected = true;
                // A settle that did not follow a drag comes from a direct setCurrentItem jump (tab
                // or icon click); fading is skipped then, so intermediate pages do not flash
                // colors.
                if (mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                    isTablePageSelected = false;
                }

                if (isTablePageSelected) {
                    tabScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the previous state to settling (2), so the rest of this scroll counts as a
                // settle without a drag, and onPageScrolled no longer overwrites the final colors
                // applied at the end of this method.
                mPreviousScrollState = 2;

                // Leaving a page cancels edit mode for both types; here that hides the edit bar,
                // then the newly shown page refreshes its data when it is a UIBaseFragment.
                Fragment fr = mPageAdapter.getPage(position);
                // 滚动切换tab时取消编辑状态
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", 0, "VIDEO_AND_AUDIO"));
                if (fr instanceof UIBaseFragment) {
                    ((UIBaseFragment) fr).flushData();
                }
                switch (position) {
                    case 0:
                        TrackUtil.trackEvent("mine.video", "view");
                        break;
                    case 1:
                        TrackUtil.trackEvent("mine.video.album", "view");
                        break;
                    case 2:
                        TrackUtil.trackEvent("mine.audio", "view");
                        break;
                    default:
                        break;
                }
                // Saved so the next creation of this fragment reopens the same tab, and the final
                // text colors are applied to the selected tab.
                Preferences.getPreferences(mActivity).setLastSelectCacheTab(position);
                SmartTabLayoutUtils.setSelectTabTvColorForVideo(tab, position, tabTextColors, Color.WHITE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPreviousScrollState = mScrollState;
                mScrollState = state;
            }
        });
        // Page 0 is tracked once at setup, since onPageSelected does not fire for the starting
        // page.
        TrackUtil.trackEvent("mine.video", "view");

    }

    /*** 滚动时按偏移量渐变相邻两个Tab的文字颜色 */
    private void tabScrolled(int position, float positionOffset) {
        // At offset 0 the pager sits on a page and final colors come from onPageSelected, which
        // also avoids indexing position + 1 past the last tab; for example, at position 0 with
        // offset 0.25, tab 0 gets gradient 0's color at 0.25 and tab 1 gets gradient 1's color at
        // 0.75, so the two tabs fade in opposite directions.
        if(positionOffset == 0){
            return;
        }
        //设置选中和未选中状态下的文字渐变
        ((TextView) tab.getTabAt(position)).setTextColor(linearGradientUtils[position].getColor(positionOffset));
        ((TextView) tab.getTabAt(position + 1)).setTextColor(linearGradientUtils[position + 1].getColor(1 - positionOffset));
    }


    /**
     * 隐藏编辑按钮栏
     */
    private void hideEditFrame() {
        // Resets the whole edit bar to its idle state: the edit button text goes back to the edit
        // string, which the edit click handler checks to decide between entering and cancelling,
        // and delete is disabled and grayed again.
        bottomBar.setVisibility(View.GONE);
        mDeleteText.setVisibility(View.GONE);
        mSelectAllText.setVisibility(View.GONE);
        mEditFrame.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mEditText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);

    }

    /**
     * 展示编辑框的UI
     */
    private void showEditFrame() {
        // Unlike hideEditFrame this leaves the delete button's enabled state alone; the
        // selected-count event sets it.
        bottomBar.setVisibility(View.GONE);
        mDeleteText.setVisibility(View.VISIBLE);
        mEditFrame.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);

        mSelectAllText.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mEditText.setText(R.string.cancel);
    }

    /**
     * Lets the pages turn the edit button's clicks on or off; the null check covers events
     * arriving before the view is created.
     */
    public void onEventMainThread(ProfileEditMenuEvent event) {
        if (mEditText != null) {
            mEditText.setClickable(event.isCanClick());
        }
    }

    /**
     * Only the video and audio labels map to pages (0 and 2); any other value leaves the pager
     * where it is.
     */
    public void onEventMainThread(SkipDownloadPageEvent event) {
        if ("视频".equals(event.mVideoOrAudio)) {
            mContainerPage.setCurrentItem(0);
        }
        if ("音频".equals(event.mVideoOrAudio)) {
            mContainerPage.setCurrentItem(2);
        }
    }

    /**
     * Acts only on the current page: on page 0 it responds to VIDEO or VIDEO_AND_AUDIO, on page 1
     * to AUDIO or VIDEO_AND_AUDIO, and on other pages it does nothing. Hiding the edit button also
     * collapses the edit bar, while showing it only resets its text.
     */
    public void onEventMainThread(ShowOrHideEditeTextEvent event) {
        int tab = mContainerPage.getCurrentItem();
        if (tab == 0) {
            if (event.isVideoOrAudio.equals("VIDEO") || event.isVideoOrAudio.equals("VIDEO_AND_AUDIO")) {
                mEditText.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
                if (event.isShow) {
                    mEditText.setText(R.string.edit);
                } else {
                    hideEditFrame();
                }
            }
        } else if( mContainerPage.getCurrentItem() == 1 ){
            if (event.isVideoOrAudio.equals("AUDIO") || event.isVideoOrAudio.equals("VIDEO_AND_AUDIO")) {
                mEditText.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
                if (event.isShow) {
                    mEditText.setText(R.string.edit);
                } else {
                    hideEditFrame();
                }
            }
        }

    }


    /**
     * Receives the actions posted by this fragment and any other poster alike, so UI changes
     * happen here rather than in the click handlers; a confirm hides the edit bar just like a
     * cancel.
     */
    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        switch (event.mAction) {
            case "ACTION_DELETE_CANCEL":
                hideEditFrame();
                break;
            case "ACTION_DELETE_ENTER_EDIT":
                showEditFrame();
                break;
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
            case "ACTION_DELETE_NOT_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                mSelectAllText.setText(R.string.cancel_all_selected);
                break;
            case "ACTION_DELETE_CONFIRM":
                hideEditFrame();
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                // For example, a count of 3 shows the label with (3), uses the main color and
                // enables the button, while 0 shows the plain label, gray and disabled.
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                mDeleteText.setTextColor(event.mSelectedCounts == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(event.mSelectedCounts != 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void flushData() {
        // Forwards the refresh to every page; a page not yet created fails the instanceof check
        // and is skipped.
        if (mPageAdapter != null) {
            for (int i = 0; i < mPageAdapter.getCount(); i++) {
                Fragment fragment = mPageAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).flushData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The check avoids unregistering when registration never happened, for instance when the
        // view was never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 家长弹框提醒
     **/
    private void showAnimalDialog() {
        // Passing the parent check opens the settings screen; closing the dialog otherwise does
        // nothing more.
        UnlockDialog dialog = new UnlockDialog(mActivity, "请确认您是家长", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(mActivity);
            }
        });
        dialog.show();
    }


    /**
     * 获取当前页面TAG
     *
     * @return
     */
    final String getPageType() {
        // Maps pager position to the page type sent with delete events; an unexpected position
        // falls back to VIDEO.
        switch (mContainerPage.getCurrentItem()) {
            case 0:
                return "VIDEO";
            case 1:
                return "ALBUM";
            case 2:
                return "AUDIO";
            default:
                return "VIDEO";
        }
    }

    private void requestCacheAd() {
        // Fetches promotion entries and takes the first one whose isShow is true; an empty, null
        // or fully hidden response keeps whatever the entrance showed before.
        Api.config().cachePromotion().enqueue(new BaseApiListener<PromotionConfig[]>() {
            @Override
            protected void onApiSuccess(PromotionConfig[] data) {
                if (data == null || data.length == 0) return;
                // Cleared before the search so an earlier response's entry cannot survive a later
                // one that has no visible entries.
                promotionConfig = null;
                for (PromotionConfig config : data) {
                    if (config.isShow()) {
                        promotionConfig = config;
                        break;
                    }
                }

                if (promotionConfig == null) return;

                promotionText.setText(promotionConfig.getTitle());
                // The listener reads the promotionConfig field at click time, so a later response
                // changes the target of an already set listener. A click stores "click:" plus the
                // URL with value "1", tracks the title, blocks repeat taps for a second and opens
                // the URL.
                promotionContainer.setOnClickListener(v -> {
                    String key = "click" + ":" + promotionConfig.getUrl();
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).save(key, "1");
                    TrackUtil.trackEvent(pv, "promotion.click", promotionConfig.getTitle(), 1L);
                    Utility.disableFor1Second( v );
                    Utility.parseTargetUrl(mActivity, promotionConfig.getUrl());
                });
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void requestWechat() {
        // Only the first AppConfig entry is read; a null or empty response leaves the entrance
        // untouched.
        Api.config().appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
            @Override
            protected void onApiSuccess(AppConfig[] data) {
                if (data == null || data.length == 0) return;

                // The URL is captured into the lambda at response time, unlike the promotion
                // listener, which reads a field.
                String url = data[0].getWechat_url();
                data[0].getWechat_slogan();
                promotionText.setText("关注微信");

                promotionContainer.setOnClickListener(v -> {
                    TrackUtil.trackEvent(pv, "promotion.click", "关注微信", 1L);
                    Utility.disableFor1Second( v );
                    Utility.parseTargetUrl(mActivity, url);
                });
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the entrance still gets its label, but the click only records
                // tracking and opens nothing.
                promotionText.setText("关注微信");
                promotionContainer.setOnClickListener(v -> {
                    TrackUtil.trackEvent(pv, "promotion.click", "关注微信", 1L);
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws usage each time the fragment resumes, so deletions and changes made on other
        // screens show up when the user returns.
        renderCacheUsage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void renderCacheUsage() {
        // Guards against calls before onCreateView has bound the views.
        if (cacheText == null || cacheProgressBar == null) {
            return;
        }

        long totalCacheSize = StorageUtils.getTotalCacheSize();

        // The denominator is used cache plus free space, not device capacity; for example, 2 GB
        // cached with 6 GB free gives 8 GB, and progress 2 * 1000 / 8 = 250 out of a max of 1000.
        long currentCacheSize = totalCacheSize + StorageUtils.getAvailableSize();
        cacheProgressBar.setMax(1000);
        cacheProgressBar.setProgress((int) (totalCacheSize * 1000f / currentCacheSize));

        cacheText.setText(String.format("已占用空间 %1s / 可用空间 %2s",
                StorageUtils.formatBytes(totalCacheSize),
                StorageUtils.formatBytes(currentCacheSize)));
        // Above 990 of 1000, cache fills over 99% of the usable space; the change-cache icon then
        // appears only when an SD card is present, otherwise it stays hidden.
        if(cacheProgressBar.getProgress() > 990 && StorageUtils.hasSdcard()){
            mChangeCacheIv.setVisibility(View.VISIBLE);
        }else{
            mChangeCacheIv.setVisibility(View.GONE);

        }
    }

}
