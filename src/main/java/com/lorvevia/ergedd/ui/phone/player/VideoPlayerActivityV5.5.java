package com.lorvevia.ergedd.ui.phone.player;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.TSCall;
import com.lorvevia.ergedd.api.TSCallBack;
import com.lorvevia.ergedd.api.TSResponse;
import com.lorvevia.ergedd.base.OnDelayClickListener;
import com.lorvevia.ergedd.data.VideoListData;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.ClingDeviceList;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ThreadExecutor;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.DlnaExitDialog;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import com.brironix.ergedd.api.Api;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import me.jessyan.autosize.internal.CancelAdapt;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    private Handler mHandler;
    ImageView mDlnaIV;
    DlnaPopupLayout mPopLayout;
    private View mPopAnchor;
    private PopupWindow mPopupWindow;
    private TextView mVideoPlayerInfoTV;
    SeekBar mPlayProgress;
    VideoModel mCurrentVideo;
    VideoViewProxy mVideoView;
    private TextView mSwitchDnlaDeviceTV;
    private TextView mQuitDlnaTV;
    private LinearLayout mDlnaContainerLL;
    private TextView mCurDlnaDeviceTV;
    private DlnaExitDialog mDlnaExitDialog;
    private TextView mVideoCurrentTime;
    private TextView mVideoLengthText;
    private boolean isUsingDLNA;
    private boolean isPreparingDLNA = false; // 记录是否在准备开始dlna
    /**
     * Starts true so the first device selection records the casting start time.
     */
    private boolean isExitDLNA = true;
    private boolean isClickItemChangeVideo = false;
    int mCurProgress = 0;
    private long mStartDLNATime = 0L;
    
    private static HashMap<String, String> videoPlayerInfo = new HashMap<>();
    
    private static boolean forcePlay = false;
    
    private boolean enableCache = true;

    private void initDLNA() {
        initDlnaExitDialog();

        mDlnaContainerLL = findViewById(R.id.ll_dlna_container);
        mCurDlnaDeviceTV = findViewById(R.id.tv_cur_device);
        mSwitchDnlaDeviceTV = findViewById(R.id.tv_switch_device);
        mQuitDlnaTV = findViewById(R.id.tv_quit_dlna);

        mDlnaIV = findViewById(R.id.iv_dlna);
        mDlnaIV.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                if (mCurrentVideo != null) {
                    TrackUtil.trackEvent("video.player", "tv.click");
                    // If the DLNA service cannot be created, the popup is not shown.
                    try {
                        initDlnaService();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(mPopAnchor);
                        // Auto-hide timers are cancelled while the device popup is open.
                        // Dismissing the popup restarts them unless casting is active.
                        cancelControllerTimer();
                    }
                }
            }
        });

        mPopAnchor = findViewById(R.id.view_pop_anchor);
        mPopLayout = new DlnaPopupLayout(this);
        mPopLayout.setOnPopCloseListener(() -> mPopupWindow.dismiss());
        mPopLayout.setOnDeviceSelectedListener((device, keepProgress) -> {
            mCurDlnaDeviceTV.setText(
                    getString(R.string.tv_current_using_device, device.getDevice().getDetails().getFriendlyName()));

            // The start time is recorded only when coming from a non-casting state. Switching from
            // one device to another keeps the first start time, so the tracked duration covers the
            // whole session.
            if (isExitDLNA) {
                mStartDLNATime = System.currentTimeMillis();
            }

            isExitDLNA = false;

            prepareDLNA();

            //计算当前进度
            mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100F);
            Log.e("VideoPlayerActivityV5", "setOnDeviceSelectedListener-mCurProgress:" + mCurProgress);

            // Playback on the previously selected device is stopped. Its result is only logged.
            if (mDLNAHelper != null) {
                mDLNAHelper.stop(new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "stop before switching device: success, " + keepProgress);
                    }

                    @Override
                    public void fail(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "stop before switching device: fail, " + keepProgress);
                    }
                });
            }
        });
        mPopupWindow = new PopupWindow(mPopLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.DlnaPopupWindowAnimation);
        // System bars are hidden again after every dismiss, whether or not casting began.
        mPopupWindow.setOnDismissListener(() -> {
            if (!isUsingDLNA) {
                startTimerToHideControl(true);
            }
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
        });

        mSwitchDnlaDeviceTV.setOnClickListener(view -> {
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.showAsDropDown(mPopAnchor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mQuitDlnaTV.setOnClickListener(view -> {
            // isExitDLNA is set before quitting so that the next device selection records a new
            // start time.
            isExitDLNA = true;
            quitDlna();
            mDLNAHelper.stop(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "quit dlna, stop: success");
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "quit dlna, stop: fail");
                }
            });
            trackDLNADuration();
        });
    }

    /**
     * 去执行实际的DLNA操作
     */
    private void playDLNA(String content) {
        showLoadingView(false);

        if (mCurrentVideo != null) {
            int length = (int) mCurrentVideo.getDuration();
            // Duration is in seconds and minutes are not capped at 60: 125 gives "02:05" and 3725
            // gives "62:05".
            String format = String.format("%02d:%02d", length / 60, length % 60);
            mVideoLengthText.setText(format);
        }

        // When the helper reports state 3, the content is loaded with playNew. After that
        // succeeds, the seek runs 1.5 s later and play another 1.5 s after the seek succeeds. In
        // the other state the current media is resumed, then seeked. Either failure posts message
        // 165 to mHandler.
        if (mDLNAHelper.getCurrentState() == 3) {
            Log.e("VideoPlayerActivityV5", "play new dlna, current thread: " + Thread.currentThread().getName());
            mDLNAHelper.playNew(content, new ControlCallback() {

                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "if play success, current thread: " + Thread.currentThread().getName());
                    isUsingDLNA = true;
                    ClingManager.getInstance().registerAVTransport(mActivity);
                    ClingManager.getInstance().registerRenderingControl(mActivity);
                    Log.e("VideoPlayerActivityV5", "playDLNA, mCurProgress: " + mCurProgress);
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    showDlnaLayout();
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("VideoPlayerActivityV5", "playDLNA delay 1500, mCurProgress: " + mCurProgress + ", current thread: " + Thread.currentThread().getName());
                            // mCurProgress is in seconds, so the seek is given the value times
                            // 1000, e.g. 60 becomes 60000.
                            int currentProgress = mCurProgress * 1000;
                            mDLNAHelper.seek(currentProgress, new ControlCallback() {
                                @Override
                                public void success(IResponse response) {
                                    Log.e("VideoPlayerActivityV5", "seek to " + currentProgress + " success, current thread: " + Thread.currentThread().getName());
                                    ThreadExecutor.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDLNAHelper.play(new ControlCallback() {
                                                @Override
                                                public void success(IResponse response) {
                                                    Log.e("VideoPlayerActivityV5", "after execute seek, play: success, current thread: " + Thread.currentThread().getName());
                                                    org.fourthline.cling.model.meta.Device<?, ?, ?> device = ((ClingDevice) ClingManager.getInstance().getSelectedDevice()).getDevice();
                                                    // In these cases the position restarts from zero
                                                    // instead of keeping the resumed point.
                                                    if (isClickItemChangeVideo || device.getDisplayString().toLowerCase().contains("lebo")) {
                                                        //选择新的视频播放
                                                        mCurProgress = 0;
                                                        mPlayProgress.setProgress(0);
                                                    }
                                                    startDlnaProgressTimer();
                                                }

                                                @Override
                                                public void fail(IResponse response) {
                                                    Log.e("VideoPlayerActivityV5", "after execute seek, play: fail");
                                                }
                                            });
                                        }
                                    }, 1500);
                                }

                                @Override
                                public void fail(IResponse response) {
                                    Log.e("VideoPlayerActivityV5", "seek to " + currentProgress + " fail, current thread: " + Thread.currentThread().getName());
                                }
                            });
                        }
                    }, 1500);
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "if play fail, current thread: " + Thread.currentThread().getName());
                    mHandler.sendEmptyMessage(165);
                }
            });
        } else {
            mDLNAHelper.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "else play success, current thread: " + Thread.currentThread().getName());
                    isUsingDLNA = true;
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    showDlnaLayout();
                    seekDLNATo(mCurProgress * 1000);
                    startDlnaProgressTimer();
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "else play fail, current thread: " + Thread.currentThread().getName());
                    mHandler.sendEmptyMessage(165);
                }
            });
        }
    }

    private void seekDLNATo(int progress) {
        Log.e("VideoPlayerActivityV5", "execute seek, current thread: " + Thread.currentThread().getName());
        mDLNAHelper.seek(progress, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                Log.e("VideoPlayerActivityV5", "seek to " + progress + " success, current thread: " + Thread.currentThread().getName());
                // Play is sent only after the seek has succeeded. A failed seek sends no play.
                mDLNAHelper.play(new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "after execute seek, play: success");
                    }

                    @Override
                    public void fail(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "after execute seek, play: fail");
                    }
                });
            }

            @Override
            public void fail(IResponse response) {
                Log.e("VideoPlayerActivityV5", "seek to " + progress + " fail, current thread: " + Thread.currentThread().getName());
            }
        });
    }

    private void pauseDlna() {
        mDLNAHelper.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                Log.e("VideoPlayerActivityV5", "pause success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("VideoPlayerActivityV5", "pause fail");
            }
        });
    }

    private void quitDlna() {
        // Clears all casting flags before local playback resumes. The cache is turned back on only
        // when enableCache is set.
        isUsingDLNA = false;
        isPreparingDLNA = false;
        isClickItemChangeVideo = false;
        if (enableCache) {
            mVideoView.enableCache();
        }

        Log.e("VideoPlayerActivityV5", "quitDlna, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
        // Stopping the DLNA timer first updates mCurProgress from the bar before local playback
        // restarts.
        removeDlnaProgressTimer();
        startTimerToHideControl(true);
        playVideo(mCurrentVideo);
        hideDlnaLayout();
    }

    private void initDlnaExitDialog() {
        mDlnaExitDialog = new DlnaExitDialog(mActivity);
        mDlnaExitDialog.setOkClickListener(view -> {
            isExitDLNA = true;
            quitDlna();
            mDLNAHelper.stop(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "exit dialog, stop: success");
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "exit dialog, stop: fail");
                }
            });
            trackDLNADuration();
        });
    }

    /**
     * Creates the handler and helper only once. Later calls keep the existing instances and
     * listener.
     */
    private void initDlnaService() {
        if (mDLNAHelper == null) {
            mHandler = new InnerHandler();
            mDLNAHelper = new DLNAHelper(this, mHandler);

            mDLNAHelper.setOnDeviceListChangedListener(new DLNAHelper.OnDeviceListChangedListener() {
                @Override
                public void onDeviceChanged(Collection<ClingDevice> devices) {
                    refreshDeviceList();
                }
            });
        }
    }

    /**
     * 追踪使用dlna投屏的时间
     */
    private void trackDLNADuration() {
        // Zero means casting never started, so nothing is tracked.
        if (mStartDLNATime == 0L) {
            return;
        }

        long duration = (System.currentTimeMillis() - mStartDLNATime) / 1000L;
        // Rounds the seconds up before tracking: under a minute to the next 10 (43 gives 50),
        // otherwise to the next whole minute (61 gives 120, 60 stays 60).
        if (duration < (60)) {
            long mod = duration % 10L;
            if (mod != 0) {
                duration = (duration / 10L + 1L) * 10L;
            }
            TrackUtil.trackEvent("video.player", "tv.duration", "duration", duration);
        } else {
            long mod = duration % 60L;
            if (mod != 0) {
                duration = (duration / 60L + 1L) * 60L;
            }
            TrackUtil.trackEvent("video.player", "tv.duration", "duration", duration);
        }
    }

    @Override
    public void setVideoPlayerState(String key, String value) {
        // videoPlayerInfo is static, so a later value for the same key replaces the earlier one,
        // and entries outlive this activity instance.
        videoPlayerInfo.put(key, value);
        JSONUtil.getInstance().formatJson("VideoPlayerActivityV5", new Gson().toJson(videoPlayerInfo));
        updateInfoBoard();
    }

    private void updateInfoBoard() {
        // Posted to the UI thread so setVideoPlayerState can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerInfoTV.setText("");
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : videoPlayerInfo.entrySet()) {
                    // Entries whose key contains "url" are not shown on the board.
                    if (entry.getKey().contains("url")) {
                        continue;
                    }
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    stringBuilder.append(entry.getValue());
                    stringBuilder.append("\n");
                }
                mVideoPlayerInfoTV.setText(stringBuilder);
            }
        });
    }
    
    private void refreshDeviceList() {
        Collection<ClingDevice> deviceList =
                ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(deviceList);

        // The shared device list is always replaced, but the popup is updated only when devices
        // are found. An empty or null result leaves the previously shown list in place.
        if (deviceList != null && !deviceList.isEmpty()) {
            mPopLayout.setDevices((List) deviceList);
        }
    }

    private DisposableCountDownTimer mContentUpdateTimer;

    DLNAHelper mDLNAHelper;
    private CountDownTimer mDlnaProgressTimer;
    private CountDownTimer mHideControlBarTimer;
    private CountDownTimer mHideVideoListTimer;

    private int mConsumedSecond;

    private void cancelControllerTimer() {
        if (mHideControlBarTimer != null) {
            mHideControlBarTimer.cancel();
            // References are cleared so a cancelled timer is never cancelled or reused again.
            mHideControlBarTimer = null;
        }
        if (mHideVideoListTimer != null) {
            mHideVideoListTimer.cancel();
            mHideVideoListTimer = null;
        }
    }

    private void cancelContentTimer() {
        if (mContentUpdateTimer != null) {
            mContentUpdateTimer.cancel();
            mContentUpdateTimer = null;
        }
    }

    int mCurrentIndex;
    private int mVideoPlayMode = 12;

    ArrayList<VideoModel> mVideos = new ArrayList<VideoModel>();
    private VideoPlayerAdapter mVideoListAdapter;

    private VideoModel getVideo(int selctionIndex) {
        // Returns null for a null list or any index outside 0 to size - 1.
        if (mVideos == null || mVideos.size() <= selctionIndex || selctionIndex < 0) return null;
        return mVideos.get(selctionIndex);
    }

    /**
     * Picks the next or previous playable video starting from mCurrentIndex, or returns null when
     * none qualifies. The loop makes at most one pass of mVideos.size() steps, so an empty list
     * gives null at once. With canPlay false it only looks ahead and leaves the selection and the
     * adapter unchanged.
     */
    private VideoModel getNextVideo(boolean autoChange, boolean next, boolean canPlay) {
        VideoModel nextVideo = null;
        int direction = 1;
        int newSelIndex = mCurrentIndex;
        if (mVideoPlayMode == 13 && autoChange) { // 自动切换时重复当前视频
            nextVideo = getVideo(newSelIndex);
        } else {
            if (mVideoPlayMode == 14) {// 随机
                // In random mode the step size is drawn once per call and the same step is
                // repeated on each pass of the loop.
                direction = (int) Math.round(Math.random() * mVideos.size());
            }
            int maxTimes = mVideos.size();
            while (maxTimes > 0) {
                maxTimes--;
                newSelIndex = next ? newSelIndex + direction : newSelIndex - direction;
                // Wraps the index in both directions: stepping back from 0 in a list of 5 gives
                // -1, which becomes (-1 + 5) % 5 = 4.
                newSelIndex = (newSelIndex + mVideos.size()) % mVideos.size();
                VideoModel item = getVideo(newSelIndex);
                VideoDownloadInfo info = getDownloadInfo(item);
                if (info == null && item != null) {
                    // 未下载的视频只有在允许在线播放时才可选
                    if (!Utility.allowDownloadOrPlaySong(mActivity) && !forcePlay) {
                        continue;
                    }
                    if (canPlay) {
                        mCurrentIndex = newSelIndex;
                        mVideoListAdapter.setCurrentIndex(mCurrentIndex);
                    }
                    nextVideo = item;
                    break;
                }
                // A downloaded entry counts only if it has a local file path; entries without one
                // are skipped.
                if (TextUtils.isEmpty(info.getVideo_local_path())) {
                    continue;
                } else {
                    if (canPlay) {
                        mCurrentIndex = newSelIndex;
                        mVideoListAdapter.setCurrentIndex(mCurrentIndex);
                    }
                    nextVideo = item;
                    break;
                }
            }
        }
        return nextVideo;
    }

    final void playCurrentVideo() {
        // Current playback is stopped before any of the checks below, so it is stopped even when
        // RestActivity opens instead.
        stopPlay();
        mCurrentVideo = getVideo(mCurrentIndex);
        // Sleep mode or an exceeded rest limit opens RestActivity instead of playing.
        // mCurrentVideo is still updated to the selected item first.
        if (Utility.isSleepMode(mActivity) && Utility.isSleepModeCheckNeeded(mActivity)) {
            RestActivity.start(mActivity, 2);
            return;
        } else if (Utility.isRestTimeOverLimit()) {
            RestActivity.start(mActivity, 1);
            return;
        }
        if (mCurrentVideo == null) {
            mCurrentVideo = getVideo(mCurrentIndex);
        }
        playVideo(mCurrentVideo);
    }

    /**
     * 初始化dlna进度条
     */
    private void startDlnaProgressTimer() {
        // Any exception here, such as a missing current video, is only logged, so no progress
        // timer runs while casting.
        try {
            Log.e("VideoPlayerActivityV5", "startDlnaProgressTimer, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress + ", current thread: " + Thread.currentThread().getName());
            removeDlnaProgressTimer();
            final int totalProgress = (int) (mCurrentVideo.getDuration());
            final int restProgress = totalProgress - mCurProgress;
            // Counts down only the part not yet played. For a 200 s video resumed at 50 s,
            // restProgress is 150 and the timer runs 150 s, ticking once per second.
            mDlnaProgressTimer = new CountDownTimer(restProgress * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Derives the position from the countdown. With 149000 ms left, progress is 1,
                    // mConsumedSecond is 51 and the bar shows (int) (51 / 200 * 100) = 25.
                    final int progress = (int) (restProgress - millisUntilFinished / 1000f);
                    mConsumedSecond = mCurProgress + progress;
                    int progressInt = (int) (mConsumedSecond / (float) totalProgress * 100f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mPlayProgress.setProgress(progressInt, true);
                    } else {
                        mPlayProgress.setProgress(progressInt);
                    }

                    String currentTime = String.format("%02d:%02d", mConsumedSecond / 60, mConsumedSecond % 60);
                    mVideoCurrentTime.setText(currentTime);
                }

                @Override
                public void onFinish() {

                }
            };
            mDlnaProgressTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeDlnaProgressTimer() {
        if (mDlnaProgressTimer != null) {
            mDlnaProgressTimer.cancel();
            mDlnaProgressTimer = null;
        }
        if (mCurrentVideo != null) {
            // Saves the position from the bar, in seconds: a 240 s video with the bar at 25 gives
            // 60. Stopping the timer therefore always leaves mCurProgress at the point the
            // renderer reached.
            mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100F);
        }
    }

    private void startTimerToHideControl(final boolean showAnimation) {
        // Only one hide timer is pending at a time: both controller timers are cancelled before a
        // new 10 s countdown starts.
        cancelControllerTimer();
        mHideControlBarTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideAllControllerView(showAnimation);
            }
        };
        mHideControlBarTimer.start();
    }

    private void getVideoDataByVideoForDeeplink(int video_id) {
        Api.video().getAlbumByVideoId(video_id, Utility.getSensitiveStatus()).enqueue(new TSCallBack<VideoListData>() {
            @Override
            public void onSuccess(TSCall call, TSResponse<VideoListData> response) {
            }

            @Override
            public void onFailure(TSCall call, Throwable t) {
            }
        });
    }
}
