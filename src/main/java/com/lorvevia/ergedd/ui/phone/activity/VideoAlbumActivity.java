/*
 * Shows an album's videos in a paged vertical list. It is launched either by start(), which
 * carries the album as JSON, or through the router with only an albumId, in which case the album
 * is fetched first; type "brand" forwards to BrandActivity instead. Once the album is known,
 * filterData reads its unlock rule, createAdapter builds the list, and loadDatas fetches pages of
 * 20, adding more as the user scrolls near the end. notifyData applies lock flags from the rule
 * before each refresh. EventBus handlers pass download, unlock and skip-download events to the
 * adapter.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.mzule.activityrouter.annotation.Router;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.UnlockSuccessEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Router paths: the :albumId parameter comes back as the "albumId" string extra that onCreate and
 * initData read.
 */
@Router({"album/:albumId", "copyright/album/:albumId", "album"})
public class VideoAlbumActivity extends UIBaseActivity implements IWeiboHandler {

    // Extra keys written by start and read back in initData.
    private static final String ALBUM = "ALBUM";
    private static final String ALBUM_LIST_NAME = "ALBUM_LIST_NAME";
    private static final String ALBUM_LIST_COUNT = "ALBUM_LIST_COUNT";
    private static final String ALBUM_PAGE_SOURCE = "ALBUM_PAGE_SOURCE";

    private RecyclerView mRvVideoLists;
    private ImageView mEmptyImg;
    private ProgressBar mLoadProgressBar;

    private VideoAdapter mVideoAdapter;
    private LinearLayoutManager mLayoutManager;

    private String mAlbumName;
    private Album mAlbum;

    private PtrPendulumLayout mPtrLayout;

    // Set once a page returns fewer than 20 items. It is never reset here, so paging stops for the
    // rest of the activity's life.
    private boolean isReachEnd = false;
    // True from the start of a request until either callback clears it, so onScrolled cannot send
    // overlapping page requests.
    private boolean inLoadingMore = false;

    // Filled in by filterData. A null rule means no videos are locked.
    private RulesFilter.Rule rule;
    private int free;
    private String url;
    // Page name used for page tracking and for the adapter's pv value.
    private String pageName = "video.album";

    private String mPageSource;
    // The "source" extra. When it is non-empty, going back or failing to load the album goes to
    // MainActivity instead.
    private String mExternalSource;

    // A null context is ignored. The album travels as a JSON string, and pageSource is added only
    // when it is non-empty.
    public static void start(Context context, Album album, String albumName, int limit, String pageSource) {
        if (context == null) return;
        Intent intent = new Intent(context, VideoAlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALBUM, JSONUtil.toJSON(album));
        intent.putExtra(ALBUM_LIST_NAME, albumName);
        intent.putExtra(ALBUM_LIST_COUNT, limit);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(pageSource)) {
            intent.putExtra(ALBUM_PAGE_SOURCE, pageSource);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "brand" launch forwards the same albumId to BrandActivity and closes without inflating
        // the layout or loading anything.
        String type = getIntent().getStringExtra("type");
        if ("brand".equals(type)) {
            BrandActivity.start(this, getIntent().getStringExtra("albumId"));
            finish();
        } else {
            setContentView(R.layout.activity_album);
            initView();
            initData();
        }
    }

    private void initView() {
        mPtrLayout = (PtrPendulumLayout) findViewById(R.id.layout_ptr);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh does not refetch anything; the header simply closes after 1500
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

        mRvVideoLists = (RecyclerView) findViewById(R.id.rview_phone_playlist_list);
        mEmptyImg = (ImageView) findViewById(R.id.img_network_error_default);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

    }

    private void initData() {
        String albumJson = getIntent().getStringExtra(ALBUM);
        // Without the album extra, mAlbum stays null, which sends initData down the fetch-by-id
        // path below.
        if (!TextUtils.isEmpty(albumJson)) {
            mAlbum = JSONUtil.toObject(albumJson, Album.class);
        }
        mAlbumName = getIntent().getStringExtra(ALBUM_LIST_NAME);
        mPageSource = getIntent().getStringExtra(ALBUM_PAGE_SOURCE);
        mExternalSource = getIntent().getStringExtra("source");
        setBackButton(true);

        mRvVideoLists.setHasFixedSize(true);
        mRvVideoLists.setItemAnimator(null); //取消默认的RecycleView item动画

        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoLists.setLayoutManager(mLayoutManager);
        // Router path: the album is fetched by id, and the adapter and first page are created only
        // once it arrives.
        if (mAlbum == null) {
            String albumId = getIntent().getStringExtra("albumId");
            Api.album().getAlbumById(albumId).enqueue(new BaseApiListener<Album>() {
                @Override
                protected void onApiSuccess(Album response) {
                    mAlbumName = response.getName();
                    mAlbum = response;
                    filterData(mAlbum);
                    if (mAlbum != null) {
                        // The report's L2 value is "l_" plus the album id, e.g. id 42 gives
                        // "l_42". onResume sets it again.
                        SourceManager.getInstance().getReport().setL2("l_" + mAlbum.getId());
                    }
                    createAdapter();
                    loadDatas();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                    // For an external launch, a failed fetch goes to the main screen; otherwise it
                    // shows the error and the empty state.
                    if (!TextUtils.isEmpty(mExternalSource)) {
                        MainActivity.startForRouters(VideoAlbumActivity.this);
                        finish();
                    } else {
                        ToastUtils.showShort(error);
                        hideVideoList();
                    }
                }
            });
        } else {
            filterData(mAlbum);
            setActivityTitle(mAlbumName);
            createAdapter();
            loadDatas();
        }
        mRvVideoLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Until the first page has been added there is nothing to page past.
                if (mVideoAdapter.getDataCount() == 0) return;

                int visibleItemCount = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                if (!isReachEnd && !inLoadingMore) {
                    // Paging starts near the bottom, and only while scrolling down. For example,
                    // with 22 items and no hidden items it starts once position 20 is visible.
                    if (visibleItemCount >= totalItemCount - 2 - mVideoAdapter.getHideItemCount() && dy > 0) {
                        loadDatas();
                    }
                }
            }
        });
    }

    private void filterData(Album album) {
        if (album == null) {
            return;
        }
        // The rule is looked up by album id for the VIDEO type. The url is kept only when ra_type
        // is 1.
        rule = RulesFilter.getInstance().getRule(album.getId(), RulesFilter.Type.VIDEO);
        if (rule != null) {
            Log.d("Rule===>", rule.toString());
            free = rule.getFree();
            if (rule.getRa_type() == 1) {
                url = rule.getUrl();
            }
        }
    }

    private void createAdapter() {
        setActivityTitle(mAlbumName);
        String pageName = this.pageName;
        String label = mAlbumName;
        // Falls back to the album object's name, or to the literal "null", so tracking always gets
        // a label.
        if (label == null) {
            label = mAlbum != null ? mAlbum.getName() : "null";
        }
        TrackUtil.trackEvent(pageName, "view", label, 1L);
        // mAlbum must be non-null here. A null name is passed to the adapter as an empty string.
        mVideoAdapter = new VideoAdapter(mActivity, TextUtils.isEmpty(mAlbumName) ? "" : mAlbumName, mAlbum.getId(), mAlbum, VideoAdapter.TYPE_ALBUM);
        mVideoAdapter.setHasStableIds(true);
        mVideoAdapter.setmVideoPlaylistName(mAlbumName);
        mVideoAdapter.setPv(pageName);
        mVideoAdapter.setPageSource(mPageSource);
        mVideoAdapter.setSourceId(4);
        mRvVideoLists.setAdapter(mVideoAdapter);
        // The star at the top right opens the album's comments, under its description.
        setRightAction(R.id.topbar_right_action_image, R.drawable.album_comment_edit_star_solid, v -> {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra(CommentListActivity.ALBUM_ID, mAlbum.getId());
            intent.putExtra(CommentListActivity.EXTRA_ALBUM_DESC, mAlbum.getDescription());
            startActivity(intent);
        });
    }

    private void loadDatas() {
        inLoadingMore = true;
        // The offset is the number of items already loaded, with 20 per page, e.g. 40 loaded items
        // request from offset 40.
        Api.album().getAlbumVideos(mAlbum.getId(), "new", mVideoAdapter.getDataCount(), 20, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            protected void onApiSuccess(VideoModel[] response) {
                inLoadingMore = false;
                // A short page marks the end. For example, 13 results means no further requests.
                if (response == null || response.length == 0 || response.length < 20) {
                    isReachEnd = true;
                }
                // An empty page shows the empty state only when nothing was loaded before; earlier
                // pages stay visible.
                if (response == null || response.length <= 0) {
                    if (mVideoAdapter.getDataCount() == 0) {
                        hideVideoList();
                    }
                } else {
                    List<VideoModel> listVideo = Arrays.asList(response);
                    // The first page replaces the list and switches the views; later pages are
                    // appended. Both skip notification, leaving a single notify to notifyData
                    // after the lock flags are set.
                    if (mVideoAdapter.getDataCount() == 0) {
                        showVideoList(listVideo);
                    } else {
                        addVideoList(listVideo);
                    }
                    notifyData();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                inLoadingMore = false;
                ToastUtils.showShort(error);

                if (mVideoAdapter.getDataCount() == 0) {
                    hideVideoList();
                }
            }
        });
    }

    private void notifyData() {
        int count = mVideoAdapter.getDataCount();
        // Locking applies only when the rule has an id. Without one, the flags are left as they
        // are and the list just refreshes.
        if (rule != null && !TextUtils.isEmpty(rule.getId())) {
            boolean isunlock = Preferences.getPreferences(VideoAlbumActivity.this).getUnlockRulesStatus(rule.getId());
            // For example, with free 3, 10 items and no unlock, items 0 to 2 are unlocked and 3 to
            // 9 locked. When the count is at or below free, or the rule is unlocked, every item is
            // unlocked. The whole list is reflagged each time, so appended pages are covered.
            if (count > rule.getFree() && !isunlock) {
                TrackUtil.trackEvent(pageName, "VipKid_Album_Show", mAlbum.getName(), mAlbum.getId());
                for (int i = 0; i < count; i++) {
                    if (i < rule.getFree()) {
                        ((VideoModel) mVideoAdapter.getDataList().get(i)).setLock(false);
                    } else {
                        ((VideoModel) mVideoAdapter.getDataList().get(i)).setLock(true);
                    }
                }
            } else {
                for (VideoModel video : (List<VideoModel>) mVideoAdapter.getDataList()) {
                    video.setLock(false);
                }
            }
        }
        mVideoAdapter.notifyDataSetChanged();
    }

    private void showVideoList(List<VideoModel> listVideo) {
        mRvVideoLists.setVisibility(View.VISIBLE);
        // The spinner's parent container is hidden along with the spinner.
        mVideoAdapter.setDataListNoNotify(listVideo);
        mEmptyImg.setVisibility(View.GONE);
        mLoadProgressBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadProgressBar.getParent()).setVisibility(View.GONE);
    }

    private void addVideoList(List<VideoModel> listVideo) {
        mVideoAdapter.addDataListNoNotify(listVideo);
    }

    // Empty or error state: the list and the loading container are hidden and the default image is
    // shown.
    private void hideVideoList() {
        mEmptyImg.setVisibility(View.VISIBLE);
        mLoadProgressBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadProgressBar.getParent()).setVisibility(View.GONE);
        mRvVideoLists.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pageName);
        // Refreshes the adapter's data when the user returns to the screen.
        if (mVideoAdapter != null) {
            mVideoAdapter.flushData();
        }
        if (mAlbum != null) {
            SourceManager.getInstance().getReport().setL2("l_" + mAlbum.getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pageName);
    }

    public void onEventMainThread(SkipDownloadPageEvent event) {
        if (mVideoAdapter != null) {
            mVideoAdapter.jumpToDownloadPage(event);
        }
        // After the adapter handles the jump, the activity leaves through onBackPressed, so
        // external launches still go to MainActivity.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A launch from an external source has no screen of this app behind it, so back opens
        // MainActivity and closes this one.
        if (!TextUtils.isEmpty(mExternalSource)) {
            MainActivity.startForRouters(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onEventMainThread(VideoDownloadEvent event) {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyItemDownloadData(event);
        }
    }

    @Override
    public String getDataName() {
        // Stays null until the album name is known, which for router launches is after the fetch.
        return mAlbumName;
    }

    // A missing view is ignored. A resource of 0 or less hides the image, but the listener is
    // still attached.
    protected void setRightAction(int id, int res, View.OnClickListener listener) {
        ImageView action = (ImageView) findViewById(id);
        if (action != null) {
            if (res > 0) {
                action.setVisibility(View.VISIBLE);
                action.setImageResource(res);
            } else {
                action.setVisibility(View.GONE);
            }
            action.setOnClickListener(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to QQClient, so QQ share results started from this screen
        // reach it.
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(UnlockSuccessEvent event) {
        if (mVideoAdapter != null) {
            // After an unlock, the lock flags are rebuilt from the saved unlock status and the
            // list is refreshed.
            notifyData();
        }
    }
}
