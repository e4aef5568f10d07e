/*
 * Shows the video home screen: a row of category tab images and a tab strip above a pager, with
 * one page per album category fetched from the server. onResume starts the category request when
 * no adapter exists and no load is pending. The response is filtered and styled by
 * filterAlbumCategory, then generateFragmentAdapter builds one page, one tab image and one color
 * entry per category, all in the same index order. currentIndex holds the selected page; it is
 * updated on page selection, restored from saved state, and drives the tab text colors and the
 * statistics level set by setLevel1Data. While the user drags, the two tabs on either side of the
 * scroll position are tinted from per-tab gradients.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AlbumCategory;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.LinearGradientUtil;
import com.lorvevia.ergedd.util.SmartTabLayoutUtils;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.ViewUtils;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Host fragment whose pages are child fragments; the category list, the color arrays and the
 * adapter are rebuilt together and share indexes.
 */
public class VideoFragmentV3 extends UIBaseFragment {
    /**
     * Page name used as the prefix of every tracking event here, and passed to QueryActivity as
     * its source.
     */
    private static final String PV = "video.home";
    /**
     * Bundle key under which currentIndex survives recreation; it is written in
     * onSaveInstanceState and read in onCreate.
     */
    private static final String INTENT_SAVEINSTANCESTATE_INDEX = "intent_saveinstancestate_index";
    public static final String TAG = "VideoFragmentV3";
    private MainTopBar mTopBar;
    /**
     * 主TAB
     */
    private SmartTabLayout mTabLayout;
    /**
     * 主TAB托盘
     */
    private LinearLayout mLayoutTab;
    /**
     * ViewPager对应的Adapter
     */
    private FragmentPagerItemAdapter mPageAdapter;
    /**
     * ViewPager
     */
    private SupportViewPagerFixed mContainerPager;
    /**
     * 一级节点数据
     */
    private List<AlbumCategory> mCategoryplaylists = new ArrayList<>();
    /**
     * 未选中的文字的颜色
     */
    int[] tabTextColors;
    /**
     * Indicator color per tab, in the same order as mCategoryplaylists, given to the tab layout as
     * its selected indicator colors.
     */
    int[] tabIndicatorColors;
    String[] tabIndicatorImages;
    /*当前选中页*/
    private int currentIndex = 0;
    /**
     * Loading spinner; both show and hide paths hide it together with its parent.
     */
    private ProgressBar mLoadingBar;
    /**
     * Image shown in place of tabs and pager when the request fails or returns no categories.
     */
    private ImageView mEmptyImage;
    /**
     * True from the moment a request starts until either callback runs, so a resume during a
     * pending request does not start a second one.
     */
    private boolean isLoding = false;
    /**
     * The last two pager scroll states, shifted on each state change; together they tell a settle
     * that follows a drag from a settle started by setCurrentItem.
     */
    private int mPreviousScrollState;
    private int mScrollState;
    /**
     * One gradient per tab, from white to that tab's text color, sampled by scroll offset in
     * tabScrolled.
     */
    LinearGradientUtil[] linearGradientUtils;
    private ImageView videoTopBg;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Asks for dark status-bar text and dark navigation icons, with a separate status-bar font
        // color for Flyme, after the base setup.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to page 0 when the key is absent; the value is applied only later, once
            // generateFragmentAdapter has built the pager.
            currentIndex = savedInstanceState.getInt(INTENT_SAVEINSTANCESTATE_INDEX, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Moves Glide to its HIGH memory category, which raises its memory cache and bitmap pool
        // limits above the default.
        Glide.get(mActivity).setMemoryCategory(MemoryCategory.HIGH);
        // Inflated with no parent, so it is not attached here; the fragment manager adds the
        // returned view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_video, null);
        mTabLayout = (SmartTabLayout) view.findViewById(com.csdigit.kids.english.video.R.id.smart_top_bar);
        mLayoutTab = (LinearLayout) view.findViewById(R.id.layout_tab);
        mTopBar = (MainTopBar) view.findViewById(R.id.main_top_bar);
        // INVISIBLE rather than GONE, so the hidden left area still takes up its space in the top
        // bar.
        mTopBar.setLeftLayoutViewVisibility(View.INVISIBLE);
        mContainerPager = (SupportViewPagerFixed) view.findViewById(R.id.pager_fragment_video_container);
        mEmptyImage = view.findViewById(R.id.img_network_error_default);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        videoTopBg = view.findViewById(R.id.video_top_bg);
        // Must run after the views are found; it grows the top background and pushes the top bar
        // down by the status bar height so both clear the status bar.
        initVideoTopView();

        bindEvent();
        return view;
    }

    private void initVideoTopView() {
        ViewUtils.increaseViewHeightByStatusBarHeight(mActivity, videoTopBg);
        ViewUtils.increaseViewMarginByStatusBarHeight(mActivity, mTopBar);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mTopBar != null) {
            // Redraws the top bar on every resume, with 0 as its argument.
            mTopBar.render(0);
        }
        // On the first resume, or on a later one after a failed load left the adapter null, the
        // categories are requested. Once pages exist, only the statistics level for the current
        // page is refreshed.
        if (mPageAdapter == null && !isLoding) {
            isLoding = true;
            requestTotalSongsSheets();
        } else {
            setLevel1Data();
            Log.d("Level---->", "m_v_onResume " + currentIndex);
        }
    }

    /**
     * Sets the statistics level-1 value from the class of the page at currentIndex. Before the
     * adapter exists it does nothing, and any exception, such as an index outside the category
     * list, is printed and ignored.
     */
    private void setLevel1Data() {
        try {
            if (mPageAdapter == null) {
                return;
            }
            Fragment curplayListFragment = mPageAdapter.getItem(this.currentIndex);
            // Collection pages report vm and brand pages vh. Album pages report va joined by an
            // underscore with the category id at the same index, which works because pages and
            // categories share their order; with currentIndex 2 and category id 15 the value is
            // va, underscore, 15.
            if (curplayListFragment instanceof VideoCollectionFragment)
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
            else if (curplayListFragment instanceof VideoAlbumFragment)
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.va + "_" + mCategoryplaylists.get(currentIndex).getId());
            else if (curplayListFragment instanceof BrandEntranceFragment)
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vh.toString());
            Log.d("Level---->", "setLevel1Data " + this.currentIndex + "  " + SourceManager.getInstance().getReport().getL1());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定控件事件
     */
    private void bindEvent() {
        // The left icon opens the query screen and records a head click.
        mTopBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryActivity.show(PV);
                TrackUtil.trackEvent(PV, "head.click");
            }
        });
        // The right icon records a search click, then opens video search.
        mTopBar.setRightIconListener(v -> {
            TrackUtil.trackEvent(PV, "search.click");
            SearchVideoActivity.start(mActivity);

        });
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // dragSettling is true only while the pager settles after a jump that did not
                // start with a drag, for example a tab tap. With the states IDLE then SETTLING,
                // the tabs passed over are not tinted, and onPageSelected sets the final colors. A
                // drag gives DRAGGING then SETTLING, so tinting goes on while the page settles.
                boolean dragSettling = mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING;
                if (!dragSettling) {
                    tabScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The scroll states are kept only by onPageScrollStateChanged. The drag check
                // above depends on that pair of values.
                currentIndex = position;
                // Page 0 is tracked under a fixed selected event; other pages are tracked under
                // their page title.
                if (position == 0) {
                    TrackUtil.trackEvent(PV + ".selected", "view");
                } else {
                    CharSequence playlistName = mPageAdapter.getPageTitle(position);
                    TrackUtil.trackEvent(PV + "." + playlistName, "view");
                    int categoryIndex = position - 1;
                    if (categoryIndex < mCategoryplaylists.size()) {
                        AlbumCategory listInfo = mCategoryplaylists.get(categoryIndex);
                        listInfo.getId();
                    }
                }
                // Recolors the tab texts for the new position from the per-tab colors and white;
                // this also resets whatever tint tabScrolled left behind.
                SmartTabLayoutUtils.setSelectTabTvColorForVideo(mTabLayout, position, tabTextColors, Color.WHITE);
                Log.d("Level---->", "onPageSelected " + currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The old state has to be shifted before the new one is stored, so the pair stays
                // in order for the check in onPageScrolled.
                mPreviousScrollState = mScrollState;
                mScrollState = state;
            }
        });
    }

    /**
     * positionOffset is the fraction moved from the tab at position toward position plus one. The
     * left tab samples its gradient at the offset and the right tab at one minus it; at 0.25 the
     * left one samples 0.25 and the right one 0.75. At an offset of zero the page is at rest, so
     * nothing is recomputed.
     */
    private void tabScrolled(int position, float positionOffset) {
        //颜色渐变 每次滑动都去重新获取渐变的颜色
        // 这里的话在positionOffset ==0 的时候是不需要去重新获取的
        if (positionOffset == 0) {
            return;
        }
        ((TextView) mTabLayout.getTabAt(position)).setTextColor(linearGradientUtils[position].getColor(positionOffset));
        ((TextView) mTabLayout.getTabAt(position + 1)).setTextColor(linearGradientUtils[position + 1].getColor(1 - positionOffset));
    }

    /**
     * 请求所有的歌单
     */
    private void requestTotalSongsSheets() {
        // The result comes back through the listener; both callbacks clear isLoding.
        Api.album().getAlbumCategories("new", 0, 100, 20).enqueue(new BaseApiListener<AlbumCategory[]>() {
            @Override
            protected void onApiSuccess(AlbumCategory[] list) {
                // A null or empty result takes the empty-state branch and leaves the old list as
                // it was.
                if (list != null && list.length > 0) {
                    mCategoryplaylists.clear();
                    //过滤掉所有copyright_sensitive==1的值
                    if (ChannelUtil.isGooglePlay()) {
                        List<AlbumCategory> copyrightSensitiveList = new ArrayList<>();
                        for (AlbumCategory albumCategory : list) {
                            if (albumCategory.isCopyright_sensitive() == 0) {
                                copyrightSensitiveList.add(albumCategory);
                            }
                        }
                        mCategoryplaylists.addAll(filterAlbumCategory(copyrightSensitiveList));
                    } else {
                        mCategoryplaylists.addAll(filterAlbumCategory(Arrays.asList(list)));
                    }
                    // A failure while building pages is printed and swallowed, so isLoding is
                    // still cleared below.
                    try {
                        generateFragmentAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    hideVideoFragment();
                }
                // Cleared on both branches, so a later onResume can retry while the adapter is
                // still null.
                isLoding = false;
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast(error);
                // A failure shows the error as a toast, then the empty state.
                hideVideoFragment();
                isLoding = false;
            }
        });
    }

    /**
     * Keeps only categories whose name matches one of the keys below, in server order, and gives
     * each its text color, indicator color and, except for brand, a tab image. Names that match
     * nothing are dropped. If no collection entry came back, a built one is put at the front; a
     * collection entry from the server keeps its own position. Example: the names song, unknown,
     * brand give collection, song, brand.
     */
    private List<AlbumCategory> filterAlbumCategory(List<AlbumCategory> list) {
        boolean hasCollection = false;
        List<AlbumCategory> resule = new ArrayList<>();
        for (AlbumCategory albumCategory : list) {
            switch (albumCategory.getName()) {
                case collectionKey:
                    getCollectionCategory(albumCategory);
                    hasCollection = true;
                    break;
                case songKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_F5E13B));

                    albumCategory.setImageResourceId(R.drawable.ic_song_new_category);
                    break;
                case toyKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_76DCF8));
                    albumCategory.setImageResourceId(R.drawable.ic_toy_new_category);
                    break;
                case storyKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_60C1F6));
                    albumCategory.setImageResourceId(R.drawable.ic_story_new_category);
                    break;
                case educationKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_F899B8));
                    albumCategory.setImageResourceId(R.drawable.ic_education_new_category);
                    break;
                case englishKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_9C65E9));
                    albumCategory.setImageResourceId(R.drawable.ic_english_new_category);
                    break;
                case brandKey:
                    albumCategory.setColor(getResources().getColor(R.color.color_C4970B));
                    albumCategory.setIndicatorColors(getResources().getColor(R.color.color_F78C64));
                    break;
                default:
                    // continue skips the add below, so names that match no key never become tabs.
                    continue;
            }
            resule.add(albumCategory);
        }
        // 如果没有精选 自动添加一个精选
        if (!hasCollection) {
            AlbumCategory albumCategory = new AlbumCategory();
            getCollectionCategory(albumCategory);
            resule.add(0, albumCategory);
        }
        return resule;
    }
    /**
     * Names compared with each server category name; they choose both the styling here and the
     * page class in generateFragmentAdapter, and must match exactly.
     */
    final String collectionKey = "精选";
    final String songKey = "儿歌";
    final String toyKey = "玩具";
    final String storyKey = "故事";
    final String chineseKey = "国学";
    final String englishKey = "英语";
    final String educationKey = "早教";
    final String spellKey = "拼读";
    final String brandKey = "品牌";
    /**
     * Overwrites the name, colors and tab image in place. It is used both for a server entry with
     * this name and for the entry built when none was sent.
     */
    private void getCollectionCategory(AlbumCategory albumCategory) {
        albumCategory.setName(collectionKey);
        albumCategory.setColor(getResources().getColor(R.color.color_C4970B));

        albumCategory.setIndicatorColors(getResources().getColor(R.color.color_F4734D));

        albumCategory.setImageResourceId(R.drawable.ic_collection_new_category);
    }

    /**
     * 生成二级页面的适配器
     */
    private void generateFragmentAdapter() {
        // The callback can arrive after the fragment has left its activity; then nothing is built
        // and the adapter stays null.
        if (getActivity() == null) {
            return;
        }

        FragmentPagerItems.Creator buider = FragmentPagerItems.with(mActivity);
        // Each tab image is 28 dp square with weight 1, so the images share the row width evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AutoSizeUtils.dp2px(mTabLayout.getContext(), 28.0F), AutoSizeUtils.dp2px(mTabLayout.getContext(), 28.0F), 1.0F);

        int size = mCategoryplaylists.size();
        // Sized to the category count at build time; each index matches a page, a tab image and a
        // gradient.
        tabIndicatorColors = new int[size];
        tabTextColors = new int[size];
        tabIndicatorImages = new String[size];
        linearGradientUtils = new LinearGradientUtil[size];
        // Clears the tab images from any earlier build before the loop adds one per category.
        mLayoutTab.removeAllViews();
        for (int i = 0; i < size; i++) {
            final AlbumCategory playlist = mCategoryplaylists.get(i);
            //构建tab菜单
            Bundle mBundle;
            String playlistName = playlist.getName();
            FragmentPagerItem fragmentPagerItem = null;

            // The collection name maps to VideoCollectionFragment and the brand name to
            // BrandEntranceFragment; every other name gets an album page with its id and name.
            switch (playlistName) {
                case collectionKey:
                    fragmentPagerItem = FragmentPagerItem.of(playlistName, VideoCollectionFragment.class);
                    break;
                case brandKey:
                    fragmentPagerItem = FragmentPagerItem.of(playlistName, BrandEntranceFragment.class);
                    break;
                // Every other category opens an album page. It receives the category id and name
                // under these keys.
                default:
                    mBundle = new Bundle();
                    mBundle.putInt("PARMS_PLAYLIST_ID", playlist.getId());
                    mBundle.putString("PARMS_PLAYLIST_NAME", playlistName);
                    fragmentPagerItem = FragmentPagerItem.of(playlistName, VideoAlbumFragment.class, mBundle);
                    break;
            }
            //生成fragment
            buider.add(fragmentPagerItem);
            //生成上面的菜单列表
            final int tabIndex = i;
            // Builds the tab image from the category's image and resource id. tabIndex is a final
            // copy of i, because the anonymous listener cannot capture the loop variable.
            SmartTabLayoutUtils.generateTabImageView(mLayoutTab, playlist.getImage(), playlist.getImageResourceId(), layoutParams, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(tabIndex);
                }
            });

            tabIndicatorColors[tabIndex] = playlist.getIndicatorColors();
            tabTextColors[tabIndex] = playlist.getColor();
            linearGradientUtils[tabIndex] = new LinearGradientUtil(Color.WHITE, playlist.getColor());
        }
        // Pages are made through the child fragment manager, so they belong to this fragment and
        // follow its lifecycle.
        mPageAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), buider.create());
        mContainerPager.setAdapter(mPageAdapter);
        mTabLayout.setViewPager(mContainerPager);
        // One indicator color per tab, in page order.
        mTabLayout.setSelectedIndicatorColors(tabIndicatorColors);
        mTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                onTabClick(position);
            }
        });
        // Applies the restored or current index to the tab colors and the pager once both are
        // connected.
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(mTabLayout, currentIndex, tabTextColors, Color.WHITE);
        mContainerPager.setCurrentItem(currentIndex);
        // Besides switching the views, this also sets the statistics level for the selected page.
        showVideoFragment();
    }

    private void onTabClick(int tabIndex) {
        mContainerPager.setCurrentItem(tabIndex);
        //播放点击音效
        SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
        TrackUtil.trackEvent(PV, "categroy.click");
    }

    /**
     * 显示填充数据的VideoFragment
     */
    private void showVideoFragment() {
        // Shows the tabs, their parent and the pager, and hides the empty image, the spinner and
        // the spinner's parent.
        mTabLayout.setVisibility(View.VISIBLE);
        ((View) mTabLayout.getParent()).setVisibility(View.VISIBLE);
        mContainerPager.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
        setLevel1Data();
    }

    /**
     * 隐藏填充数据的VideoFragment
     */
    private void hideVideoFragment() {
        // Hides the tabs, their parent and the pager, and shows the empty image; the spinner is
        // hidden here as well.
        mTabLayout.setVisibility(View.GONE);
        ((View) mTabLayout.getParent()).setVisibility(View.GONE);
        mContainerPager.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.VISIBLE);

        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // Passes the refresh to each page that is a UIBaseFragment; a null page fails the
        // instanceof check and is skipped.
        if (mPageAdapter != null) {
            for (int i = 0; i < mPageAdapter.getCount(); i++) {
                Fragment fragment = mPageAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    UIBaseFragment childFragment = (UIBaseFragment) fragment;
                    childFragment.flushData();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected page so onCreate can restore it after recreation.
        outState.putInt(INTENT_SAVEINSTANCESTATE_INDEX, currentIndex);
    }
}
