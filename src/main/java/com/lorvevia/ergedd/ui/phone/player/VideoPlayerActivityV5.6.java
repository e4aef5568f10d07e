package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.RefreshListEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DefaultTracker;
import com.lorvevia.ergedd.util.LocalMemoryUtil;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ProxyCheckUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import me.jessyan.autosize.internal.CancelAdapt;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt,
        VideoPlayerV5Presentation {

    private static boolean forcePlay;

    ArrayList<VideoModel> mVideos = new ArrayList<>();
    int mCurrentIndex;
    VideoViewProxy mVideoView;
    VideoModel mCurrentVideo;

    private boolean inLoadingMore = false;
    private int mVideoSource = -3;

    private VideoPlayerAdapter mVideoListAdapter;
    private String mExternalVideoId;
    Album mAlbum = null;
    private int mErrorPlayCounts = 0;
    private String mPageSource;
    private boolean videoChanging = false;
    private boolean cacheSource = false;
    private TextView definitionBtn;

    boolean isVideoBannerConfiged = false;
    private boolean isPreparingDLNA = false;
    private boolean isExitDLNA = true;
    private RelativeLayout videoLockSamllLayout;
    private RelativeLayout videoLockBigLayout;

    boolean isFullScreen = enterWithFullScreen;

    private IQiYiPlayHelper mIQiYiPlayHelper;
    private boolean mIsShowLoadingImage;
    private View mLoadingView;
    private PlayInfo mPlayInfo;
    private RelativeLayout mVideoViewContainer;
    private long videoPrepareTime = -1L;
    private String mCurrentUrl = "N/A";
    private boolean enableCache = true;


    /**
     * 播放下一个视频
     */
    private void playNextVideo(boolean iQiyiCanPlay) {
        stopPlay();
        startSwitchAD();
        ADUtil.getInstance().destroyPreAd();
        mCurrentVideo = getNextVideo(iQiyiCanPlay, true, true);
        // No next video was found but the player was opened by id. The id must parse as an int;
        // otherwise the user is sent to the main screen and this activity closes. Either way this
        // path returns without playing anything here.
        if (mCurrentVideo == null && !TextUtils.isEmpty(mExternalVideoId)) {
            try {
                int id = Integer.parseInt(mExternalVideoId);
                getVideoDataByVideoForDeeplink(id);
            } catch (Exception ex) {
                ToastUtils.showLong(R.string.video_error_hint_message);
                MainActivity.startForRouters(this);
                finish();
            }
            return;
        }

        // A real video, or having no album to reload from, goes straight to play or exit. A fake
        // entry inside an album falls through to reloading its page.
        if ((mCurrentVideo != null && !mCurrentVideo.isFakeData()) || mAlbum == null) {
            // 睡眠模式下跳转休息页
            if (Utility.isSleepMode(mActivity) && Utility.isSleepModeCheckNeeded(mActivity)) {
                // The sleep-mode and usage-limit checks run before every automatic advance, so
                // they can interrupt a playlist.
                RestActivity.start(mActivity, 2);
                return;
            }

            // 应用使用超过限定时长
            if (Utility.isRestTimeOverLimit()) {
                RestActivity.start(mActivity, 1);
                return;
            }

            if (mCurrentVideo != null) {
                playVideo(mCurrentVideo);
            } else {
                ToastUtils.showLong(R.string.video_error_hint_message);
                finish();
            }
            return;
        }

        if (mErrorPlayCounts >= 5) {
            ToastUtils.showLong(R.string.video_error_hint_message);
            finish();
            return;
        }

        // 重新加载当前页（每页 20 条）的数据
        int start = (mCurrentIndex / 20) * 20;
        // A page is 20 items starting at a multiple of 20. For example, mCurrentIndex 47 reloads
        // items 40 to 59. When mVideos is not empty it must already hold those positions, because
        // set() replaces entries and cannot append. If set() throws, the catch below only logs it
        // and playCurrentVideo is not reached.
        PlayerListHelper.getInstance().loadVideoDatas(start, 20, mAlbum.getId(), (datas) -> {
            inLoadingMore = false;
            try {
                if (datas == null || datas.isEmpty()) {
                    // Only an empty or null reload counts toward the limit of 5 checked above. A
                    // successful reload does not reset the count.
                    mErrorPlayCounts++;
                } else {
                    if (mVideos.size() == 0) {
                        mVideos.addAll(datas);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            mVideos.set(start + i, datas.get(i));
                        }
                    }
                    mVideoListAdapter.notifyDataSetChanged();
                }
                playCurrentVideo();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }


    /**
     * 播放指定视频
     *
     * @param video
     */
    final void playVideo(VideoModel video) {
        TrackUtil.trackEvent("video.player", "view");
        if ("pagesource_videohome_category_album".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "album.video.view.play");
        } else if ("pagesource_videohome_collection_recommendpager".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.recommend.pager.album.video.view.play");
        } else if ("pagesource_videohome_collection_video".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.video.view.play");
        } else if ("pagesource_videohome_banner".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.banner.album.video.view.play");
        }

        do {

            // Null or fake entries are skipped by advancing. Each break leaves the do/while(false)
            // block without building a player.
            if (video == null || video.isFakeData()) {
                playNextVideo(false);
                break;
            }

            ADUtil.getInstance().clearBannerConfig();
            isVideoBannerConfiged = false;
            int videoId = video.getId();
            int albumId = mAlbum != null ? mAlbum.getId() : -1;
            setVideoBannerInfo(videoId, albumId);

            // A locked video only shows the lock overlay that matches the current screen mode. No
            // player view is created.
            if (video.isLock()) {
                if (isFullScreen) {
                    videoLockBigLayout.setVisibility(View.VISIBLE);
                    videoLockSamllLayout.setVisibility(View.GONE);
                } else {
                    videoLockSamllLayout.setVisibility(View.VISIBLE);
                    videoLockBigLayout.setVisibility(View.GONE);
                }
                break;
            } else {
                videoLockBigLayout.setVisibility(View.GONE);
                videoLockSamllLayout.setVisibility(View.GONE);
            }
            EventBus.getDefault().post(new RefreshListEvent());
            // While switching, the old view is kept in the container and the new one is added on
            // top of it.
            if (!videoChanging) {
                mVideoViewContainer.removeAllViews();
            }

            mVideoView = new VideoViewProxy(this);
            mVideoView.setCacheDirectory(StorageUtils.getFileDirectory(this, "video-cache"));
            mVideoView.setTracker(new DefaultTracker());
            mVideoView.setVideoPlayerStrategy(new CustomVideoPlayerStrategy());
            mVideoView.setOnVideoPlayerStateCallback(this);
            mVideoView.setPrevideoListener(new VideoViewProxy.PreVideoListener() {
                @Override
                public void onPrepare() {
                    if (isExitDLNA) {
                        playerCheckerStart();
                    }
                    if (!isShowPreAd()) {
                        return;
                    }
                    mIsShowLoadingImage = true;
                    mLoadingView.postDelayed(() -> {
                        if (mIsShowLoadingImage && !videoChanging) {
                            showLoadingView(true);
                        }
                    }, 100);
                    addPlayRecordInfo(video, true);
                }

                @Override
                public void onOutProgress() {
                    if (isExitDLNA) {
                        showLoadingView(false);
                        playerCheckerStart();
                    }
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mVideoViewContainer.addView(mVideoView, lp);

            VideoDownloadInfo downloadInfo = getDownloadInfo(video);
            String localDefinition = "";
            if (downloadInfo != null) {
                localDefinition = downloadInfo.getDefinition();
            }
            String preferenceDefinition = Preferences.getPreferences(this).getVideoSource();
            int isIqiyi = !TextUtils.isEmpty(video.getIqiyiFileid()) && Preferences.getPreferences(mActivity).getEnableIqiyi() ?
                    1 : 0; //是否使用爱奇艺源
            // A download whose file name differs from the online resource is ignored. Downloads
            // are never discarded this way for iQiyi sources.
            if (isIqiyi == 0 && getVideoPathStatus(downloadInfo, video)) { // 本地文件与线上资源文件名不一致时不播放本地文件
                downloadInfo = null;
            }
            if (videoChanging) {
                // While switching, playback always goes online, even when a download exists.
                downloadInfo = null;
            }
            videoPrepareTime = System.currentTimeMillis();

            if (isExitDLNA) {
                playerCheckerStart();
            }

            // 显示清晰度
            if (cacheSource) {
                definitionBtn.setText(R.string.video_definition_cache);
            } else if (downloadInfo != null && "hd".equals(preferenceDefinition) && "uhd".equals(localDefinition)) {//已下载高清版本
                definitionBtn.setText(R.string.video_definition_high);
                playLocalVideo(downloadInfo, video);
                break;
            } else if ("uhd".equals(preferenceDefinition)) {
                definitionBtn.setText(R.string.video_definition_high);
            } else {
                definitionBtn.setText(R.string.video_definition_standard);
            }

            // 本地直链
            if (downloadInfo != null && !isPreparingDLNA && isExitDLNA) {
                // Local files are used only when no DLNA cast is being prepared and casting has
                // been exited.
                playLocalVideo(downloadInfo, video);
            } else {
                if (!Utility.isWifiOk(this) && !Utility.isCellOk(this)) {
                    ToastUtils.showShort("当前无网络,停止在线播放");
                    doOnBackPressed();
                    return;
                }

                if (enableCache) {
                    try {
                        // Once the memory check returns false, caching stays off for the rest of
                        // this activity. If the check throws, the previous value is kept.
                        enableCache = LocalMemoryUtil.checkMemory(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When a pre-ad shows, the loading image is handled in onPrepare instead. The 100
                // ms delay shows it only if it is still wanted and no switch is in progress.
                if (!isShowPreAd()) {
                    mIsShowLoadingImage = true;
                    mLoadingView.postDelayed(() -> {
                        if (mIsShowLoadingImage && !videoChanging) {
                            showLoadingView(true);
                        }
                    }, 100L);
                }

                addPlayRecordInfo(video, true);

                // 播爱奇艺的视频
                if (isIqiyi == 1 && "hd".equals(preferenceDefinition)) {
                    // iQiyi is used only when the preference is "hd". This path sets -2,
                    // playLocalVideo sets -1, and the field starts at -3.
                    mVideoSource = -2;
                    mIQiYiPlayHelper = new IQiYiPlayHelper(video, mIQiYiPlayStateListener);
                    mIQiYiPlayHelper.requestIQiYiUrl();
                } else {
                    // 请求播放信息
                    reqPlayInfo(video);
                }
            }
        } while (false);
    }


    private void playLocalVideo(VideoDownloadInfo downloadInfo, VideoModel video) {
        mPlayInfo = null;
        mVideoSource = -1;
        addPlayRecordInfo(video, false);
        mCurrentUrl = downloadInfo.getVideo_local_path();
        TrackUtil.trackEvent("localplay", "view");
        // Local files bypass the video cache.
        mVideoView.disableCache();
        downloadInfo.setUpdateTime(System.currentTimeMillis());
        try {
            // The updated time is saved before playback, and a failed save only logs. Playback
            // continues either way.
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playUri(downloadInfo.getId(), downloadInfo.getName(), downloadInfo.getVideo_local_path(), false);
    }

    //getVideoPathStatus 判断本地下载资源与线上资源的文件名是否不一致
    private boolean getVideoPathStatus(VideoDownloadInfo downloadInfo, VideoModel video) {
        String downlaodResource = "";
        String videoResource = "";
        if (downloadInfo != null) {
            downlaodResource = downloadInfo.getResource();
        }

        if (video != null) {
            videoResource = video.getResource();
        }

        if (TextUtils.isEmpty(downlaodResource)) {
            return false;
        }

        if (TextUtils.isEmpty(videoResource)) {
            return false;
        }

        // Only the last path segment is compared. For example, "a/b/c.mp4" and "x/c.mp4" count as
        // the same file. An empty value on either side never marks a mismatch.
        downlaodResource = downlaodResource.substring(downlaodResource.lastIndexOf("/") + 1);
        videoResource = videoResource.substring(videoResource.lastIndexOf("/") + 1);
        return !downlaodResource.equals(videoResource);
    }

    private void playOnlineVideo(final VideoModel video, final String[] uris, final long[] durations, final String title, final int id) {
        // An empty URI list does nothing and does not advance.
        if (uris == null || uris.length == 0) {
            return;
        }

        // forcePlay is static, so one setting applies to every instance of this activity. If play
        // is not allowed and mobile data is not connected, nothing plays.
        if (Utility.allowDownloadOrPlaySong(mActivity) || forcePlay) {
            playOnline(video, uris, durations, title, id);
        } else {
            if (Network.isMobileConnected(mActivity)) {
                VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                // The mobile-data prompt is needed only when there is no finished, existing
                // download for this id.
                boolean isFirstUseMobile = downloadInfo == null || !downloadInfo.is_finished() || !downloadInfo.isExist();
                if (PlayerHelper.isFirstPlayUseMobileNet && isFirstUseMobile) {
                    UnlockDialog dialog = new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", v -> {
                        // Confirming clears the first-use flag, so later mobile plays skip the
                        // prompt. Dismissing while the flag is still set closes the player.
                        PlayerHelper.isFirstPlayUseMobileNet = false;
                        playOnline(video, uris, durations, title, id);
                    }, dialog1 -> {
                        if (PlayerHelper.isFirstPlayUseMobileNet) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog is shown only on a live activity, since showing a window on a
                    // finishing one fails.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    playOnline(video, uris, durations, title, id);
                }
            }
        }
    }

    private void playOnline(VideoModel video, String[] uris, long[] durations, String title, int id) {
        mCurrentUrl = uris[0];
        // Only a single URL with caching allowed and no local proxy goes through the cache.
        // Multi-segment lists play uncached with their durations.
        if (uris.length == 1 && enableCache && !ProxyCheckUtil.isLocalProxyExists()) {
            mVideoView.enableCache();
            playUrl(video, id, title, uris[0]);
        } else {
            mVideoView.disableCache();
            playUri(id, title, uris, durations, true);
        }
    }

    private void playUri(final int id, final String title, final String uri, boolean isOnline) {
        if (uri == null) {
            // A missing local path skips to the next video.
            playNextVideo(false);
        } else {
            // A single URI is wrapped with a duration of 0.
            playUri(id, title, new String[]{uri}, new long[]{0}, isOnline);
        }
    }

}
