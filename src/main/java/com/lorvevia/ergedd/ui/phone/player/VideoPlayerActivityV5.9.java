package com.lorvevia.ergedd.ui.phone.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.QualityEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.PrivilegeUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.QualitySelectorView;
import com.lorvevia.ergedd.view.VideoShareView;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import me.jessyan.autosize.internal.CancelAdapt;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    ArrayList<VideoModel> mVideos = new ArrayList(); // 视频列表数据
    private RelativeLayout mVideoviewInfoContainer;
    View adInfoContainer;
    private View mLoadingView;
    private View mRecommendListContainer;
    private View mRoot;
    private View mLockBackground;
    View mTopBar;
    private ImageView mLockImage;
    private ImageView mUnlockImage;
    private TextView mLockText;
    private ImageView mShareImage;
    private TextView mNetStatus;
    private TextView mTime;
    private View videoBorder;
    private View mVideoViewTouchView;
    private CountDownTimer mTimeTimer;

    private LinearLayoutManager mVideoListLayoutManager;
    private VideoPlayerAdapter mVideoListAdapter;

    private float mScaleX;
    private float mScaleY;
    float mLoadingScaleX;
    float mLoadingScaleY;
    private int PLAYER_WIDTH;
    private int PLAYER_HEIGHT;
    private RelativeLayout mMenuRL;
    private RecyclerView mRvVideoList;
    private boolean isReachEnd = true;
    private boolean inLoadingMore = false;
    /**
     * -2 and -3 are the only source values this class sets or tests.
     */
    private int mVideoSource = -3;
    private RelativeLayout definitionLayout;   // 清晰度布局
    private RelativeLayout clarityLayout;
    /**
     * Static, so its value is shared by every instance. isFullScreen copies it when the activity
     * is constructed.
     */
    static private boolean enterWithFullScreen;  // 第一次打开界面时，判断是否全屏。
    private ImageView quality;
    private QualitySelectorView qualitySelectorView;
    private int mErrorPlayCounts = 0;
    Album mAlbum = null;
    boolean isMagnetFinished = true;
    boolean isFullScreen = enterWithFullScreen;
    private boolean mIsLock;
    boolean isSupportDLNA = true;
    DlnaPopupLayout mPopLayout;
    private LinearLayout mDlnaContainerLL;
    ImageView mDlnaIV;
    boolean initScaleFlag = false;
    private boolean scaleFlag = false;
    private int mSeekTo = 0;
    private View audioContainer;
    private SeekBar audioSeekbar;
    private RelativeLayout videoLockBigLayout;
    private RelativeLayout videoLockSamllLayout;
    View controllerBar;
    VideoModel mCurrentVideo;
    VideoViewProxy mVideoView;
    private IQiYiPlayHelper mIQiYiPlayHelper;
    private VideoShareView shareLayer;

    /**
     * 24-hour clock text for the status time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");



    private void hideAllControllerView(boolean originalScreen) {
        isFullScreen = true;

        if (mCurrentVideo != null && mCurrentVideo.isLock()) {
            videoLockSamllLayout.setVisibility(View.GONE);
            videoLockBigLayout.setVisibility(View.VISIBLE);
        }

        mRecommendListContainer.setVisibility(View.GONE);
        mTopBar.setVisibility(View.GONE);
        mRvVideoList.setVisibility(View.GONE);
        mLockImage.setVisibility(View.GONE);
        mLockText.setVisibility(View.GONE);
        mUnlockImage.setVisibility(View.GONE);
        mLockBackground.setVisibility(View.GONE);
        controllerBar.setVisibility(View.GONE);
        videoBorder.setVisibility(View.GONE);
        shareLayer.setVisibility(View.GONE);
        qualitySelectorView.setVisibility(View.GONE);
        mShareImage.setVisibility(View.GONE);

        if (isSupportDLNA) {
            mDlnaIV.setVisibility(View.GONE);
        }

        quality.setVisibility(View.GONE);
        definitionLayout.setVisibility(View.GONE);
        // Full screen gives the clarity layout a 50dp bottom margin; showControllerView sets it
        // back to 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, Utility.dp2px(50));
        clarityLayout.setLayoutParams(layoutParams);
        // The keyframes go from the windowed scale back to 1, so the video fills the screen. With
        // a duration of 0 the views jump to full size without animating.
        PropertyValuesHolder originalX = PropertyValuesHolder.ofFloat("scaleX", mScaleX, 1.f, 1.f);
        PropertyValuesHolder originalY = PropertyValuesHolder.ofFloat("scaleY", mScaleY, 1.f, 1.f);
        PropertyValuesHolder originalLoadingX = PropertyValuesHolder.ofFloat("scaleX", mLoadingScaleX, 1.f, 1.f);
        PropertyValuesHolder originalLoadingY = PropertyValuesHolder.ofFloat("scaleY", mLoadingScaleY, 1.f, 1.f);

        if (originalScreen) {
            ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(mLoadingView, originalLoadingX, originalLoadingY).setDuration(500).start();

        } else {
            ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(mLoadingView, originalLoadingX, originalLoadingY).setDuration(0).start();
        }
    }

    private void showDlnaLayout() {

        // While the DLNA panel is open, the auto-hide timer is cancelled and taps on the video
        // stop toggling the controls. hideDlnaLayout restores the touch handling.
        cancelControllerTimer();
        mVideoViewTouchView.setClickable(false);
        mDlnaContainerLL.setVisibility(View.VISIBLE);
        controllerBar.setBackgroundColor(0xFF01091C);
        mMenuRL.setVisibility(View.INVISIBLE);
        showLoadingView(false);
    }

    public void hideDlnaLayout() {
        mVideoViewTouchView.setClickable(true);
        mDlnaContainerLL.setVisibility(View.GONE);
        controllerBar.setBackgroundResource(R.drawable.bg_controller);
        mMenuRL.setVisibility(View.VISIBLE);
        mPopLayout.clearSelected();
    }


    private void showControllerView() {
        isFullScreen = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, Utility.dp2px(0));
        clarityLayout.setLayoutParams(layoutParams);
        PropertyValuesHolder valuesLoadingX = PropertyValuesHolder.ofFloat("scaleX", 1.f, mLoadingScaleX);
        PropertyValuesHolder valuesLoadingY = PropertyValuesHolder.ofFloat("scaleY", 1.f, mLoadingScaleY);
        ObjectAnimator.ofPropertyValuesHolder(mLoadingView, valuesLoadingX, valuesLoadingY)
                .setDuration(500).start();

        PropertyValuesHolder valuesX = PropertyValuesHolder.ofFloat("scaleX", 1.f, mScaleX);
        PropertyValuesHolder valuesY = PropertyValuesHolder.ofFloat("scaleY", 1.f, mScaleY);
        ObjectAnimator animVideoContiner = ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, valuesX, valuesY).
                setDuration(500);
        ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, valuesX, valuesY).setDuration(500).start();
        ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, valuesX, valuesY).setDuration(500).start();


        // Controls are shown only after the container has grown back to the windowed size. Any
        // exception here is printed and does not propagate.
        animVideoContiner.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {

                    if (mCurrentVideo != null && mCurrentVideo.isLock()) {
                        videoLockBigLayout.setVisibility(View.GONE);
                        videoLockSamllLayout.setVisibility(View.VISIBLE);
                    }

                    mTopBar.setVisibility(View.VISIBLE);
                    mRvVideoList.setVisibility(View.VISIBLE);
                    // The controller bar stays hidden while an ad is playing.
                    if (!mVideoView.isAdPlaying()) {
                        controllerBar.setVisibility(View.VISIBLE);
                    }

                    mLockImage.setVisibility(View.VISIBLE);
                    mLockImage.setImageResource(mIsLock ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);

                    videoBorder.setVisibility(View.VISIBLE);
                    mRecommendListContainer.setVisibility(View.VISIBLE);
                    quality.setVisibility(View.VISIBLE);
                    mShareImage.setVisibility(View.GONE);

                    // The DLNA button appears only once isMagnetFinished is set and DLNA is
                    // supported.
                    if (isMagnetFinished && isSupportDLNA) {
                        mDlnaIV.setVisibility(View.VISIBLE);
                    }

                    ObjectAnimator.ofFloat(mTopBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(mRvVideoList, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(controllerBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(mLockImage, "alpha", 0, 1).setDuration(500).start();
                    if (mCurrentVideo == null || !mCurrentVideo.isLock()) {
                        ObjectAnimator.ofFloat(videoBorder, "alpha", 0, 1).setDuration(500).start();
                    }
                    ObjectAnimator.ofFloat(mShareImage, "alpha", 0, 1).setDuration(500).start();

                    if (isSupportDLNA) {
                        ObjectAnimator.ofFloat(mDlnaIV, "alpha", 0, 1).setDuration(500).start();
                    }

                    ObjectAnimator.ofFloat(quality, "alpha", 0, 1).setDuration(500).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animVideoContiner.start();
    }

    /**
     * Runs its body only once, guarded by scaleFlag. It needs a laid-out root: with a root width
     * of 0, the integer division that computes playerWidthAfterScale throws ArithmeticException.
     */
    private void initScaleFactor() throws ArithmeticException {
        if (scaleFlag) {
            return;
        }
        int mWidth = mRoot.getWidth();
        int mHeight = mRoot.getHeight();

        int designHeightVideoContainer = 870;
        int designWidthVideoContainer = 480;

        // 按 870:480 比例、以根布局高度计算的视频容器宽度
        int videoContainerWidth = mHeight * designHeightVideoContainer / designWidthVideoContainer;
        PLAYER_WIDTH = mWidth - Utility.dp2px(true, 20) - Utility.dp2px(true, 180);
        PLAYER_HEIGHT = PLAYER_WIDTH * designWidthVideoContainer / designHeightVideoContainer;
        mScaleX = mScaleY = (PLAYER_WIDTH * 1.f / mWidth);
        // This is the on-screen width of the 870:480 video area once it is scaled by mScaleX. For
        // example, a 2340×1080 root gives videoContainerWidth 1957, so the result is PLAYER_WIDTH
        // × 1957 / 2340.
        int playerWidthAfterScale = PLAYER_WIDTH * videoContainerWidth / mWidth;
        int offsetX;
        // Centres the scaled video inside the PLAYER_WIDTH box. A narrower video shifts right by
        // half the gap, and a wider one shifts left by half the overflow.
        if (playerWidthAfterScale < PLAYER_WIDTH) {
            offsetX = Utility.dp2px(true, 20) + (PLAYER_WIDTH - playerWidthAfterScale) / 2;
        } else {
            offsetX = Utility.dp2px(true, 20) - (playerWidthAfterScale - PLAYER_WIDTH) / 2;
        }

        mLoadingScaleX = playerWidthAfterScale * 1.f / mWidth;
        // The scaled height is cut to whole pixels, so the loading view matches the height used
        // for the border and the controller bar.
        mLoadingScaleY = ((int) (mHeight * mScaleY)) * 1.f / mHeight;

        // The layout-param block below runs only once per activity and is skipped when the scale
        // came out as 0.
        if (mScaleX != 0f && !initScaleFlag) {
            initScaleFlag = true;

            RelativeLayout.LayoutParams layoutParamsControllerBar = (RelativeLayout.LayoutParams) controllerBar.getLayoutParams();
            // Places the 60dp controller bar over the bottom 60dp of the scaled video, which
            // starts 75dp from the top.
            int dp = Utility.dp2px(true, 75) + (int) (mHeight * mScaleY) - Utility.dp2px(true, 60);
            layoutParamsControllerBar.topMargin = dp;
            layoutParamsControllerBar.width = playerWidthAfterScale + Utility.dp2px(true, 0);
            layoutParamsControllerBar.height = Utility.dp2px(true, 60);
            layoutParamsControllerBar.leftMargin = offsetX;

            if (isSupportDLNA) {
                RelativeLayout.LayoutParams layoutParamsDLNA = (RelativeLayout.LayoutParams) mDlnaContainerLL.getLayoutParams();
                layoutParamsDLNA.width = (int) (mWidth * mScaleX) + Utility.dp2px(true, 18) - Utility.dp2px(true, 10);
                layoutParamsDLNA.leftMargin = Utility.dp2px(true, 25);
                layoutParamsDLNA.topMargin = Utility.dp2px(true, 65);
                mDlnaContainerLL.setLayoutParams(layoutParamsDLNA);
            }

            // Pivot equals offset / (1 - scale), so after scaling about that pivot the top-left
            // corner lands exactly at 20dp across and 75dp down. For example, a scale of 0.5 puts
            // the pivot at 40dp, and 40 × (1 - 0.5) = 20dp.
            float pivotY = Utility.dp2px(true, 75) / (1f - mScaleY);
            float pivotX = Utility.dp2px(true, 20) / (1f - mScaleX);
            mVideoviewInfoContainer.setPivotY(pivotY);
            mVideoviewInfoContainer.setPivotX(pivotX);
            mVideoviewInfoContainer.setScaleY(mScaleY);
            mVideoviewInfoContainer.setScaleX(mScaleX);

            adInfoContainer.setPadding((mWidth - videoContainerWidth) / 2, 0, (mWidth - videoContainerWidth) / 2, 0);
            adInfoContainer.setPivotY(pivotY);
            adInfoContainer.setPivotX(pivotX);
            adInfoContainer.setScaleY(mScaleY);
            adInfoContainer.setScaleX(mScaleX);

            // Uses the same pivot rule as above, with the loading view's own scale, so its corner
            // lands at offsetX across and 75dp down.
            float pivotY1 = Utility.dp2px(true, 75) / (1f - mLoadingScaleY);
            float pivotX1 = offsetX / (1f - mLoadingScaleX);

            mLoadingView.setPadding((mWidth - videoContainerWidth) / 2, 0, (mWidth - videoContainerWidth) / 2, 0);
            mLoadingView.setPivotY(pivotY1);
            mLoadingView.setPivotX(pivotX1);
            mLoadingView.setScaleY(mLoadingScaleY);
            mLoadingView.setScaleX(mLoadingScaleX);

            RelativeLayout.LayoutParams layoutParamsVideoBorder = (RelativeLayout.LayoutParams) videoBorder.getLayoutParams();
            layoutParamsVideoBorder.width = playerWidthAfterScale + Utility.dp2px(true, 7);
            layoutParamsVideoBorder.height = (int) (mHeight * mScaleY) + Utility.dp2px(true, 7);
            layoutParamsVideoBorder.topMargin = Utility.dp2px(true, 75) - Utility.dp2px(true, 3);
            layoutParamsVideoBorder.leftMargin = offsetX - Utility.dp2px(true, 3);

            RelativeLayout.LayoutParams layoutParamsNetStatus = (RelativeLayout.LayoutParams) mNetStatus.getLayoutParams();
            layoutParamsNetStatus.rightMargin = (mWidth - videoContainerWidth) / 2 + Utility.dp2px(true, 10);
        }

        // The list is rebound only after the scale factors exist.
        mVideoListAdapter.notifyDataSetChanged();

        scaleFlag = true;

        // The first layout either jumps straight to full screen with no animation or starts the
        // auto-hide timer.
        if (enterWithFullScreen) {
            hideAllControllerView(false);
        } else {
            startTimerToHideControl(true);
        }
    }

    private void handlerListScroll(int dy) {
        if (mVideoListAdapter.getItemCount() == 0) return;
        int lastItemPosition = mVideoListLayoutManager.findLastVisibleItemPosition();
        int firstItemPosition = mVideoListLayoutManager.findFirstVisibleItemPosition();
        int totalItemCount = mVideoListLayoutManager.getItemCount();

        // inLoadingMore keeps only one page request in flight. Nothing loads without an album.
        if (!inLoadingMore & mAlbum != null) {
            // Requests the next page of 20 when scrolling down within 5 items of the end. A short
            // or empty page marks the end, so no further requests are made.
            if (!isReachEnd && lastItemPosition >= totalItemCount - 5 && dy > 0) {
                // 滚动到最后，并且开始加载数据
                inLoadingMore = true;
                PlayerListHelper.getInstance().loadVideoDatas(mVideoListAdapter.getItemCount(), 20, mAlbum.getId(), list -> {
                    inLoadingMore = false;
                    if (list == null || list.isEmpty() || list.size() < 20) {
                        isReachEnd = true;
                    }

                    if (list != null && !list.isEmpty()) {
                        mVideoListAdapter.addDataListNoNotify(list);
                        notifyData();
                    }
                });
            } else if (firstItemPosition > 0) {
                // 第一个显示的元素不是初始化元素
                if (firstItemPosition < mVideos.size()) {
                    // 在列表范围内
                    if (mVideos.get(firstItemPosition).isFakeData()) {
                        // 这个位置需要加载数据
                        int offset = (firstItemPosition / 20) * 20;
                        inLoadingMore = true;
                        PlayerListHelper.getInstance().loadVideoDatas(offset, 20, mAlbum.getId(), list -> {
                            inLoadingMore = false;
                            if (list != null && !list.isEmpty()) {
                                try {
                                    // A reply longer than the remaining placeholders throws
                                    // IndexOutOfBounds on set; the catch drops the rest and skips
                                    // the notify.
                                    for (int i = 0; i < list.size(); i++) {
                                        mVideos.set(offset + i, list.get(i));
                                    }
                                    mVideoListAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                    }
                }
            }
        }
    }

    // 40 秒后发出播放检查消息
    private void playerCheckerStart() {
        // Removing any pending message first keeps a single check queued, so each call restarts
        // the 40-second wait.
        checkPlayerHandler.removeMessages(0);
        checkPlayerHandler.sendEmptyMessageDelayed(0, 40 * 1000);
    }

    private void cancelPlayerCheck() {
        checkPlayerHandler.removeMessages(0);
    }

    /**
     * An error from the -2 source falls back to the -3 source on the next frame. Any other error
     * skips to the next video, up to 4 times, and the fifth error closes the player.
     */
    private void handlePlayerCacheError() {
        // -2：爱奇艺来源，-3：默认来源
        if (mVideoSource == -2 && mIQiYiPlayHelper != null) {
            mVideoView.resetRetry();

            mVideoView.post(() -> {
                mIQiYiPlayHelper.setPlayError();
                mVideoSource = -3;
            });
        } else {
            mErrorPlayCounts++;
            if (mErrorPlayCounts < 5) {
                mVideoView.post(() -> playNextVideo(false));
            } else {
                finish();
            }
        }
    }

    private void startTimeTimer() {
        // Integer.MAX_VALUE ms is about 24.8 days, so in practice this ticks every second until
        // endTimeTimer is called, refreshing the HH:mm clock.
        mTimeTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = sdf.format(new Date());
                mTime.setText(format);
            }

            @Override
            public void onFinish() {

            }
        };
        mTimeTimer.start();
    }

    private void endTimeTimer() {
        // The field is nulled after cancelling, so a second call does nothing.
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window while the controls are visible switches to full screen with
        // animation.
        if (mTopBar != null && mTopBar.isShown() && isInMultiWindowMode) {
            hideAllControllerView(true);
        }
        if (!isInMultiWindowMode) {
            this.onPause();
        }
    }

    public void onEventMainThread(QualityEvent event) {
        // The position is read before playCurrentVideo restarts playback, so the new quality
        // resumes there. A position of 0 leaves mSeekTo unchanged.
        int curPosition = mVideoView != null ? mVideoView.getCurrentPosition() : 0;
        playCurrentVideo();
        if (curPosition != 0) {
            mSeekTo = curPosition;
        }

        String selectedQuality = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getQuality();
        // Only "hd" and "uhd" change the icon; any other value keeps the current one.
        if ("hd".equals(selectedQuality)) {
            quality.setImageResource(R.drawable.icon_quality_hd);
        } else if ("uhd".equals(selectedQuality)) {
            quality.setImageResource(R.drawable.icon_quality_uhd);
        }
    }

    private String getSelectedQuality() {
        if (mAlbum == null) {
            return "hd";
        }

        if (PrivilegeUtil.isExpire("KEY_PONY")) {
            return "hd";
        }

        // The stored preference is used only for albums 149, 158 and 159 while the KEY_PONY
        // privilege has not expired. Every other case, including a null album, gives "hd".
        if (mAlbum.getId() == 149 || mAlbum.getId() == 158 || mAlbum.getId() == 159) {
            return Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getQuality();
        }

        return "hd";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                // The volume is clamped at 0. The flag asks the system not to play its own sound
                // or vibration on the change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index < 0 ? 0 : index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                audioSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioContainer.setVisibility(View.VISIBLE);
                hideAudioContainer();
                // Returning true consumes the key and shows this screen's volume bar instead. If
                // AudioManager is null, the key goes to super.
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                // The volume is clamped at the stream maximum.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (index > max ? max : index), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                audioSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioContainer.setVisibility(View.VISIBLE);
                hideAudioContainer();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
