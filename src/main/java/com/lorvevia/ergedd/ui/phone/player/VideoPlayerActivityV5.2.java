package com.lorvevia.ergedd.ui.phone.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.annotation.Router;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.video.RecommendVideos;
import com.lorvevia.ergedd.data.video.VideoAlbumModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.RefreshListEvent;
import com.lorvevia.ergedd.event.VideoPlayStatusEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.adapter.RecommendAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.util.NotchHelper;
import com.brironix.ergedd.util.ad.AdRewardUtil;
import com.brironix.ergedd.util.ad.TTAdUtils;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.utils.ScreenUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {
    private RecyclerView mRecommendList;
    private TextView mVideoLengthText;
    private TextView mVideoCurrentTime;
    VideoViewProxy mVideoView;
    SeekBar mPlayProgress;
    private TextView adCountDown;
    ArrayList<VideoModel> mVideos = new ArrayList<>();
    private RecommendAdapter mRecommendAdapter;
    int mCurrentIndex;
    private VideoPlayerAdapter mVideoListAdapter;
    private LinearLayoutManager mVideoListLayoutManager;
    private boolean isReachEnd = true;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Static, so it is shared by every instance. Each start variant sets it before launching; only
     * the album-only variant sets it to false.
     */
    private static boolean enterWithFullScreen = false;
    Album mAlbum = null;
    VideoModel mCurrentVideo;
    private String mExternalSource;
    private String mExternalVideoId;
    private String mPageSource;
    private int mVideoCachePercentage;
    // 是否播放器准备完成
    private boolean isPrepare;
    private boolean isEnterAlbum = false;
    boolean isSupportDLNA = true;
    private boolean isTracking = false;
    private boolean isEnableSingleVideoDurationTrack = true;
    private boolean enableCache = true;
    private long currentTestTime = -1;
    private PlayReport report;

    PlayReport adReport;


    private RulesFilter.Rule rule;
    private int free;
    private String url;
    private RewardVideoAd mRewardVideoAd;

    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, int currentIndex, boolean isSupportDLNA) {

        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", isSupportDLNA);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                // setFlags replaces the flags set just above, so CLEAR_TOP is repeated here.
                // NEW_TASK is added because starting an activity from a non-Activity context needs
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as the four-argument start, plus the EXTRA_SOUCE_CACHE flag.
     */
    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, int currentIndex, boolean isSupportDLNA, boolean isCache) {

        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", isSupportDLNA);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            intent.putExtra("EXTRA_SOUCE_CACHE", isCache);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    public static void start(Context context, VideoModel video, String pageSource) {
        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", false);
            intent.putExtra("EXTRA_VIDEO_IN_ALBUM", video);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            if (!TextUtils.isEmpty(pageSource)) {
                intent.putExtra("extra_page_source", pageSource);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The only entry that opens without full screen, and it passes no video list.
     */
    public static void start(Context context, Album album) {
        if (context != null) {
            enterWithFullScreen = false;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", false);
            intent.putExtra("PARAM_ALBUM", album);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, Album mAlbum, boolean isCompleteAlbum, int currentIndex, String source) {
        if (context != null) {
            // Only these three sources send a tracking event; any other source just launches.
            if ("pagesource_videohome_category_album".equals(source)) {
                TrackUtil.trackEvent("video.player", "album.video.view");
            } else if ("pagesource_videohome_collection_recommendpager".equals(source)) {
                TrackUtil.trackEvent("video.player", "home.recommend.pager.album.video.view");
            } else if ("pagesource_videohome_banner".equals(source)) {
                TrackUtil.trackEvent("video.player", "home.banner.album.video.view");
            }
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", isCompleteAlbum);
            intent.putExtra("PARAM_ALBUM", mAlbum);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", true);
            if (!TextUtils.isEmpty(source)) {
                intent.putExtra("extra_page_source", source);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_v5);
        mScreenWidth = ScreenUtils.getScreenSize(this)[0];
        mScreenHeight = ScreenUtils.getScreenSize(this)[1];
        // Display cutout modes exist only from API 28.
        if (Build.VERSION.SDK_INT >= 28){
            NotchHelper.shortEdges(this);
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        // Stored in seconds, not milliseconds.
        currentTestTime = System.currentTimeMillis() / 1000;
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
        // Needs the views and adapters from initView, because it sets the adapter index and
        // scrolls the layout manager.
        prepareDatas();//给数据
        bindEvent();
        updateNetStatus();
        Glide.get(mActivity).clearMemory();
        enableCache = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getCacheControl();
        // initScaleFactor runs on every layout pass. Failures are logged and reported to Bugly
        // instead of crashing the activity.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    initScaleFactor();
                } catch (Exception e) {
                    Log.e("VideoPlayerActivityV5", e.getMessage());
                    CrashReport.postCatchedException(e);
                }
            }
        });
        // DLNA is set up only when the caller allows it (default true) and the multicast
        // permission is granted.
        isSupportDLNA = getIntent().getBooleanExtra("extra_support_dlna", true)
        && AppUtils.checkPermissions(this, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        if (isSupportDLNA) {
            initDLNA();
        }
        SourceManager.getInstance().getReport().setA(StatisBusiness.AVSwitch.d);
        loadRewardAd();
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Text size then ignores the system font scale.
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // super.getResources can return null early in the lifecycle, and autoConvertDensity must
        // not get it.
        if (resources == null) {
            return null;
        } else {
            // Runs on every getResources call, so the density is re-converted against a 740 size
            // based on width each time resources are read.
            AutoSizeCompat.autoConvertDensity(resources, 740, true);
            return resources;
        }
    }

    @Override
    public void playNextVideo(@NonNull List<VideoModel> items) {
        mVideos.clear();
        mVideos.addAll(items);
        notifyData();
        switchVideo(0, mRecommendList);
        TrackUtil.trackEvent("video.player", "recommended.video.click");
    }

    @Override
    public void setItem(@NonNull List<RecommendVideos> items) {
        mRecommendAdapter.setItems(items);
    }

    /**
     * The ad network comes from a stored account name, and a fixed slot id is used when no id is
     * stored. Any other account name loads no ad.
     */
    private void loadRewardAd() {
        String accountName = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(accountName)){
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "BAIDU_REWARD_AD_SLOT_ID";
            }
            mRewardVideoAd = AdRewardUtil.INSTANCE.getRewardVideoAd(this, accountId);
            mRewardVideoAd.load();
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(accountName)){
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "CSJ_REWARD_AD_SLOT_ID";
            }
            TTAdUtils.INSTANCE.loadAd(this, accountId);
        }
    }

    private void showRewardAd(){
        String accountName = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(accountName)){
            // Shows only if loadRewardAd created the ad earlier.
            if (mRewardVideoAd != null){
                mRewardVideoAd.show();
            }
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(accountName)){
            // The slot id is resolved the same way as in loadRewardAd, so show uses the slot that
            // was loaded.
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "CSJ_REWARD_AD_SLOT_ID";
            }
            TTAdUtils.INSTANCE.showAd(this, accountId);
        }
    }

    private void prepareDatas() {
        if (getIntent().hasExtra("extra_page_source")) {
            mPageSource = getIntent().getStringExtra("extra_page_source");
        }
        if (getIntent().getSerializableExtra("EXTRA_VIDEOS") != null) {
            ArrayList<VideoModel> models = (ArrayList<VideoModel>) getIntent().getSerializableExtra("EXTRA_VIDEOS");
            mVideos.addAll(models);
            notifyData();
        }

        if (getIntent().getSerializableExtra("PARAM_ALBUM") != null) {
            mAlbum = (Album) getIntent().getSerializableExtra("PARAM_ALBUM");
        }
        VideoModel mTargetVideo = null;
        if (getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM") != null) {
            mTargetVideo = (VideoModel) getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM");
        }
        // Defaults to the first video, and the list is treated as complete when the extra is
        // absent.
        mCurrentIndex = getIntent().getIntExtra("EXTRA_INDEX", 0);
        isReachEnd = getIntent().getBooleanExtra("EXTRA_IS_COMPLETE", true);
        isEnableSingleVideoDurationTrack = getIntent().getBooleanExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", true);

        mVideoListAdapter.setCurrentIndex(mCurrentIndex);

        // Scrolls so the video before the current one sits at the top, keeping one earlier item
        // visible. Index 5 scrolls to 4, and index 0 stays at 0.
        if (mCurrentIndex - 1 >= 0)
            mVideoListLayoutManager.scrollToPositionWithOffset(mCurrentIndex - 1, 0);
        else
            mVideoListLayoutManager.scrollToPositionWithOffset(0, 0);
        mExternalSource = getIntent().getStringExtra("source");
        mExternalVideoId = getIntent().getStringExtra("videoId");

        if (mAlbum != null) { //如果有album数据
            Log.i("VideoPlayerActivityV5", "prepare:album:" + mAlbum.getId());

            filterData(mAlbum);

            if (mVideos.size() == 0) {
                // The list change is wrapped in a RefreshListEvent so it runs inside
                // onEventMainThread(RefreshListEvent). That handler then re-applies the current
                // index and scroll position after the items arrive.
                PlayerListHelper.getInstance().loadVideosFromAlbum(0, 20, mAlbum.getId(), items -> {
                    EventBus.getDefault().post(new RefreshListEvent(() -> {
                        mVideos.addAll(items);
                        notifyData();
                        playCurrentVideo();
                    }));
                });
            }

        } else if (mTargetVideo != null) {
            Log.i("VideoPlayerActivityV5", "prepare:targetVideo:" + mTargetVideo.getId());
            mVideos.add(mTargetVideo);

                // The target video is added first, and the album videos are appended once the
                // response arrives. If the response or its video list is null, the list keeps only
                // the target video.
                Api.video().getAlbumByVideoId(mTargetVideo.getId(), Utility.getSensitiveStatus()).enqueue(new Callback<VideoAlbumModel>() {

                    @Override
                    public void onResponse(Call<VideoAlbumModel> call, Response<VideoAlbumModel> response) {
                        VideoAlbumModel resp = response.body();
                        if (resp != null) {
                            if (resp.getVideos() != null) {
                                mVideos.addAll(resp.getVideos());
                                notifyData();
                                // Feeds the secondary progress bar whenever the current video has
                                // no download info.
                                mVideoCachePercentage = 100;
                                playCurrentVideo();
                                // An album passed in the intent is kept; one is built from the
                                // response only when none was given.
                                if (mAlbum == null) {
                                    mAlbum = new Album();
                                    mAlbum.setId(String.valueOf(resp.getAlbum_id()));
                                    mAlbum.setName(resp.getAlbum_name());

                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoAlbumModel> call, Throwable t) {

                    }
                });

        } else {
            // Reached when neither an album nor a target video was passed.
            isEnterAlbum = true;
        }

    }

    final void filterData(Album album) {

        if (album == null)
            return;
        rule = RulesFilter.getInstance().getRule(album.getId(), RulesFilter.Type.VIDEO);
        if (rule != null) {
            Log.d("Rule===>", rule.toString());
            free = rule.getFree();
            // The url is taken only for ra_type 1; free is read for any rule.
            if (rule.getRa_type() == 1) {
                url = rule.getUrl();
            }
        }
    }


    final void notifyData() {
        final int total = mVideos.size();
        // With no rule, or a rule without an id, lock flags are left as they are and only the
        // adapter is refreshed.
        if (rule != null && !TextUtils.isEmpty(rule.getId())) {
            boolean status = Preferences.getPreferences(this).getUnlockRulesStatus(rule.getId());

            // The first getFree() videos stay unlocked and the rest are locked until this rule is
            // unlocked. For example, free 3 with 10 videos leaves indices 0 to 2 unlocked and 3 to
            // 9 locked. If the list is no longer than free, or the rule is already unlocked, every
            // video is unlocked.
            if (total > rule.getFree() && !status) {
                for (int i = 0; i < total; i++) {
                    if (i < rule.getFree()) {
                        mVideos.get(i).setLock(false);
                    } else {
                        mVideos.get(i).setLock(true);
                    }
                }

            } else {
                for (VideoModel video : mVideos) {
                    video.setLock(false);
                }
            }

        }
        mVideoListAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(final VideoPlayStatusEvent event) {
        // A negative length means the player is not prepared. Lengths and times here are in
        // seconds, and the reports store milliseconds.
        if (event.currentSongLength >= 0) {
            isPrepare = true;
            if (report != null) {
                report.setDuration(event.currentSongLength * 1000);
                report.setEnd_position(event.currentSongTime * 1000);
                Log.i("VideoPlayerActivityV5", mVideoView.getDuration() + " " + isPrepare);
            }
            if (adReport != null) {
                adReport.setDuration(event.currentSongLength * 1000);
                adReport.setEnd_position(event.currentSongTime * 1000);
                Log.i("VideoPlayerActivityV5", "ad->" + adReport.getDuration() + " " + adReport.getEnd_position());
            }
            mVideoLengthText.setVisibility(View.VISIBLE);
            // 125 seconds formats as "02:05".
            String lengthTime = String.format("%02d:%02d", event.currentSongLength / 60, event.currentSongLength % 60);
            String currentTime = String.format("%02d:%02d", event.currentSongTime / 60, event.currentSongTime % 60);
            // a zero length would divide by zero
            int percentage = event.currentSongLength > 0 ? (event.currentSongTime * 100) / event.currentSongLength : 0;
            // Remaining seconds, padded to two digits below 10, so 7 shows as "07".
            int adCountTime = event.currentSongLength - event.currentSongTime;
                String timeStr = adCountTime < 10 ? "0" + adCountTime : adCountTime+"";
                adCountDown.setText(timeStr );

            mVideoLengthText.setText(lengthTime);
            // While the user drags the seek bar, progress updates are skipped so the thumb is not
            // pulled back.
            if (!isTracking) {
                mPlayProgress.setProgress(percentage);
            }
            mVideoCurrentTime.setText(currentTime);
        } else {
            isPrepare = false;
        }
        // A downloaded current video shows a full buffer; otherwise the tracked cache percentage
        // is shown.
        mPlayProgress.setSecondaryProgress(mCurrentVideo == null || getDownloadInfo(mCurrentVideo) == null ? mVideoCachePercentage : 100);
    }


    public void onEventMainThread(RefreshListEvent event) {
        // Any exception from the queued list change is caught here so it does not escape the event
        // handler.
        try {
            event.run();
            mVideoListAdapter.setCurrentIndex(mCurrentIndex);
            mVideoListAdapter.notifyDataSetChanged();

            // Same clamp as in prepareDatas: one item before the current index, never below 0.
            int targetIndex = (0 > mCurrentIndex - 1) ? 0 : mCurrentIndex - 1;
            mVideoListLayoutManager.scrollToPositionWithOffset(targetIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
