/*
 * Shows the now-playing screen of the audio player: a two-page pager with a disc page and a lyrics
 * page, transport buttons, a seek bar, a play-mode toggle and a panel of stop-after limits.
 * Playback itself lives in AudioPlayerService; this screen reads its static state on create and
 * resume, sends commands by posting AudioPlayerActionEvent and AudioSeekEvent on EventBus, and
 * redraws itself from the status, cache, sync and action events delivered back. Lyrics for the
 * current track come from the Hawk cache or are downloaded with OkHttp, then padded and handed to
 * the lyrics fragment. The field current is what late download results are checked against, so a
 * reply for an older track is dropped. onCreate must bind views before initData, and initData must
 * create the fade animator before bindEvent attaches its listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.annotation.Router;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AudioPlayCacheEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.AudioPlayerStatusSyncEvent;
import com.lorvevia.ergedd.event.AudioSeekEvent;
import com.lorvevia.ergedd.helper.AudioCountControllStrategy;
import com.lorvevia.ergedd.helper.AudioTimeControllStrategy;
import com.lorvevia.ergedd.helper.IPlayControllStrategy;
import com.lorvevia.ergedd.helper.NoLimitControllStrategy;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioDiscFragment;
import com.lorvevia.ergedd.ui.phone.fragment.AudioLrcFragment;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.dotview.PagerIndicator;
import com.lorvevia.ergedd.view.lrc.DefaultLrcBuilder;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.brironix.ergedd.api.Api;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reachable through the router both as a bare "lrc" path and with an audioId segment; the audioId
 * parameter is not read anywhere in this class, so both routes show whatever the service is
 * currently playing.
 */
@Router({"lrc", "lrc/:audioId"})
public class LrcActivity extends UIBaseActivity {

    @BindView(R.id.vp_lrc)
    ViewPager mLrcViewPager;
    @BindView(R.id.view_dot)
    PagerIndicator mPagerIndicator;
    @BindView(R.id.lrc_bg)
    ImageView bg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.progress_total)
    TextView totalTextView;
    @BindView(R.id.progress_current)
    TextView currentTextView;
    @BindView(R.id.audio_player_prev)
    ImageView mAudioPlayerPrev;

    @BindView(R.id.audio_player_play)
    ImageView mAudioPlayerStop;

    @BindView(R.id.audio_player_mode)
    ImageView mAudioPlayerModeImage;

    @BindView(R.id.audio_player_next)
    ImageView mAudioPlayerNext;

    @BindView(R.id.audio_player_progress)
    SeekBar seekBar;

    @BindView(R.id.loading_view)
    View loading;

    @BindView(R.id.rlayout_audio_time_controll)
    RelativeLayout mTimeControlLayout;

    @BindView(R.id.rlayout_audio_time_controll_set)
    RelativeLayout mTimeControlSetLayout;

    @BindView(R.id.tv_audio_time_controll_unlimited)
    TextView mUnLimitedText;

    @BindView(R.id.tv_audio_time_controll_count5)
    TextView mPlayControlCount5Text;

    @BindView(R.id.tv_audio_time_controll_count10)
    TextView mPlayControlCount10Text;

    @BindView(R.id.tv_audio_time_controll_count20)
    TextView mPlayControlCount20Text;

    @BindView(R.id.tv_audio_time_controll_time10)
    TextView mPlayControlTime10Text;

    @BindView(R.id.tv_audio_time_controll_time20)
    TextView mPlayControlTime20Text;

    @BindView(R.id.tv_audio_time_controll_time30)
    TextView mPlayControlTime30Text;

    @BindView(R.id.tv_audio_time_controll_time40)
    TextView mPlayControlTime40Text;

    @BindView(R.id.tv_audio_time_controll_time50)
    TextView mPlayControlTime50Text;

    @BindView(R.id.tv_audio_time_controll_time60)
    TextView mPlayControlTime60Text;


    @BindView(R.id.audio_player_limit)
    ImageView mAudioPlayerTimeControlImage;


    // Page 0 of the pager; it only receives the cover image URL of each track that loadLrc is
    // given.
    private AudioDiscFragment mAudioDiscFragment;
    private MyPagerAdapter mPagerAdapter;
    // Holds exactly the two pages, disc first and lyrics second; MyPagerAdapter reads this list by
    // index and reports a fixed count of 2, so the order here decides which page index 1 opens.
    private List<UIBaseFragment> mFragments = new ArrayList<>(2);
    // Page 1 of the pager; receives the seek time from every status event and the padded lyric
    // rows from renderLrc.
    AudioLrcFragment mAudioLrcFragment;
    // True while the user's finger is on the seek bar, so status events stop moving the thumb
    // under the finger.
    boolean isTracking = false;
    // The track whose lyrics are loaded or being loaded; status events compare against it to
    // detect a track change, and download callbacks compare against it to discard replies for a
    // track that is no longer playing.
    AudioModel current;
    // Play mode value mirrored from the service; only 12, 13 and 14 map to an icon, and the mode
    // button cycles through them.
    private int mAudioPlayMode;
    // Intent boolean extra; when true the screen opens on the lyrics page instead of the disc
    // page.
    public static final String EXTRA_SHOW_LRC = "extra_show_lrc";
    private static final String AUDIO_LYRICS_CATEGORY = "audio.lyrics";


    //更多闹钟面板动画
    private Animator mTimeControlAnimator;

    // The option in the limit panel currently shown as selected by being disabled; null until the
    // first selection, so there is nothing to re-enable then.
    private TextView mLastChooseTimeControlView = null;

    // Wall-clock time of onCreate in milliseconds; zero means the screen never finished creating,
    // and finish skips the stay-duration event in that case.
    private long start = 0;
    // Created with the no-argument Handler constructor, it runs on the main thread looper of
    // onCreate; its only job is to send the lyrics consumption event once the delayed message
    // fires.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "lyrics.consumption");

        }
    };

    // Order matters: ButterKnife must bind the views before renderBg and initData touch them, and
    // initData must run before bindEvent because bindEvent adds a listener to the animator that
    // initData creates.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lrc);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        renderBg();
        initData();
        bindEvent();
        TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "view");
        // The consumption event is sent only if the screen stays open for five seconds; finish
        // removes this message, so shorter visits never record it.
        mHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        start = System.currentTimeMillis();
        // With an empty play queue no lyrics will ever arrive to hide the loading view, so it is
        // hidden right away.
        if (AudioPlayerService.getAudioCounts() == 0) {
            loading.setVisibility(View.GONE);
        }
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    // Each return to the screen asks the service to report its status again and re-reads the play
    // mode, since either may have changed on another screen.
    @Override
    public void onResume() {
        super.onResume();
        AudioPlayerService.queryStatus(this);
        refreshPlayMode();
    }

    // The delayed consumption message is removed here so it cannot fire after the user leaves
    // within five seconds; the stay duration is sent in whole seconds and only for visits shorter
    // than one hour.
    @Override
    public void finish() {
        super.finish();
        mHandler.removeMessages(0);
        if (start != 0 && System.currentTimeMillis() - start < 1000 * 60 * 60) {
            TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "lrc.stay.duration", "seconds", (System.currentTimeMillis() - start) / 1000);
        }
    }

    // Cancelling fires onAnimationCancel, which hides the panel; the listeners are removed
    // afterwards so nothing touches the layout once the activity is gone.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeControlAnimator != null) {
            mTimeControlAnimator.cancel();
            mTimeControlAnimator.removeAllListeners();
            mTimeControlAnimator = null;
        }
    }

    // Builds the two pages and the fade animator, then fills title, times, seek bar and lyrics
    // from the service's current state. If there is no state, no audio list, or the index is past
    // the end of the list, it returns after the pager is set up and the view keeps its layout
    // defaults.
    private void initData() {
        boolean isShowLrc = getIntent().getBooleanExtra(EXTRA_SHOW_LRC, false);
        mAudioDiscFragment = AudioDiscFragment.newInstance();
        mAudioLrcFragment = AudioLrcFragment.newInstance();
        mFragments.add(mAudioDiscFragment);
        mFragments.add(mAudioLrcFragment);
        mPagerIndicator.setNum(mFragments.size());
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mLrcViewPager.setAdapter(mPagerAdapter);
        // Page selection and the dot indicator are set together here, and afterwards kept in step
        // by the page change listener below.
        if (isShowLrc) {
            mLrcViewPager.setCurrentItem(1);
            mPagerIndicator.setSelected(1);
        } else {
            mLrcViewPager.setCurrentItem(0);
            mPagerIndicator.setSelected(0);
        }
        mLrcViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPagerIndicator.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fades the whole limit panel from fully opaque to transparent in half a second; the
        // listener added in bindEvent hides it when the fade ends or is cancelled.
        mTimeControlAnimator = ObjectAnimator.ofFloat(mTimeControlLayout, "alpha", 1, 0);
        mTimeControlAnimator.setDuration(500);

        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state == null) {
            return;
        }
        if (state.getAudios() == null) {
            return;
        }
        // Only the upper bound of the index is checked before reading the list.
        if (state.getIndex() >= state.getAudios().size()) {
            return;
        }

        current = state.getAudios().get(state.getIndex());
        // Times are reduced to whole seconds before the percent is taken; for example a 200000 ms
        // song at 50000 ms gives 200 and 50, so the bar is set to 50 / 200 * 100 = 25. A zero
        // duration leaves the percent at 0 instead of dividing by zero.
        int duration = (int) (state.getSongDuration() / 1000);
        int progress = (int) (state.getCurrentPlayPosition() / 1000);
        int progressPercent = 0;
        if (duration != 0) {
            progressPercent = (int) (progress * 1.0 / duration * 100);
        }

        seekBar.setProgress(progressPercent);

        // Minutes and seconds are zero-padded to two digits: 125 seconds becomes "02:05". Minutes
        // are not capped, so 6000 seconds shows "100:00".
        String total = String.format("%02d:%02d", (duration / 60), (duration % 60));
        String current = String.format("%02d:%02d", (progress / 60), (progress % 60));
        currentTextView.setText(current);
        totalTextView.setText(total);

        AudioModel audioModel = state.getAudios().get(state.getIndex());
        title.setText(audioModel.getName());

        // Passes the field, not the local String of the same name declared a few lines above, so
        // loadLrc receives the AudioModel.
        loadLrc(this.current);

    }

    // Draws a small blurred background from the service's current cover, or from the launcher icon
    // when there is no cover. The icon is first measured without decoding pixels, then decoded at
    // a reduced size close to 50 pixels before blurring.
    private void renderBg() {
        Bitmap bitmap = AudioPlayerService.getCurrentCover();
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int sampleSize = 1;
            // Picks the larger of the two rounded ratios so both sides end near 50 pixels or
            // below; a 192 by 192 icon gives round(3.84) = 4, about 48 by 48. BitmapFactory may
            // round the sample size down to a power of two.
            if (imageHeight > 50 || imageWidth > 50) {
                final int heightRatio = Math.round((float) imageHeight / (float) 50);
                final int widthRatio = Math.round((float) imageWidth / (float) 50);
                sampleSize = Math.max(heightRatio, widthRatio);
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher, options);
        }
        // Blurring or drawing can throw; any exception is only printed and the background image
        // stays as it was.
        if (bitmap != null) {
            try {
                Bitmap blurBitmap = BitmapUtil.blur(mActivity, bitmap, 50, 50, 5);
                // The blurred bitmap is copied into a new 50 by 50 RGB_565 bitmap; both rectangles
                // span the whole 50 by 50 area, so the copy is drawn one to one.
                Bitmap newBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
                //传入画板，在画板上画图
                Canvas canvas = new Canvas(newBitmap);
                Rect bitmapRect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
                Rect rect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
                //画位图，原位图源，原位图需要显示的宽高，新位图，新位图画笔
                canvas.drawBitmap(blurBitmap, bitmapRect, rect, new Paint());
                bg.setImageBitmap(newBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Called for each playback status event on the main thread. It refreshes the seek bar unless
    // the user is dragging it, the two time labels, the lyrics fragment's seek time and the title.
    // When the event carries a track different from current, it switches current and starts
    // loading that track's lyrics.
    public void onEventMainThread(AudioPlayStatusEvent event) {
        int duration = (int) event.currentSongLengthMilliseconds / 1000;
        int progress = (int) event.currentSongTimeMilliseconds / 1000;
        // Same percent rule as in initData: whole seconds first, zero when the duration is zero.
        int progressPercent = duration == 0 ? 0 : (int) (progress * 1.0 / duration * 100);

        if (!isTracking) {
            seekBar.setProgress(progressPercent);
        }

        String total = String.format("%02d:%02d", (duration / 60), (duration % 60));
        String current = String.format("%02d:%02d", (progress / 60), (progress % 60));

        totalTextView.setText(total);
        currentTextView.setText(current);
        if (mAudioLrcFragment != null) {
            mAudioLrcFragment.setSeekTime(event.currentSongTimeMilliseconds);
        }
        AudioModel audioModel = event.audioModel;
        if (audioModel != null) {
            title.setText(audioModel.getName());
        }

        if (audioModel != null && !audioModel.equals(this.current)) {
            this.current = event.audioModel;
            loadLrc(this.current);
        }

        // The play button icon follows the service's playing flag on every status event, so it
        // corrects itself even if an earlier action event was missed.
        if (AudioPlayerService.isPlaying()) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        }
    }

    /**
     * 更新播放缓存进度
     */
    public void onEventMainThread(AudioPlayCacheEvent event) {
        // Negative cache values are clamped to 0 before being shown as the seek bar's secondary
        // progress.
        int cachePercent = event.cachePercentage <0?0:event.cachePercentage;

        seekBar.setSecondaryProgress(cachePercent);

    }

    @OnClick(R.id.back)
    public void backClicked() {
        finish();
    }

    // Loads lyrics for one track in this order: the Hawk cache under "lrc_" plus the track id,
    // then, with no lyrics URL, either an API lookup of the full track for downloaded items or the
    // empty view, and otherwise an HTTP download of the lyrics URL. Successful downloads are
    // cached and rendered on the UI thread. A null model does nothing.
    private void loadLrc(final AudioModel model) {
        if (model == null) {
            return;
        }

        // The disc page gets the cover URL before any lyrics work, so it updates even when lyrics
        // fail or come from the cache.
        mAudioDiscFragment.setImageUrl(model.getImage());

        String data = Hawk.get("lrc_" + model.getId());
        // A cached non-empty text is rendered at once and no request is made.
        if (!TextUtils.isEmpty(data)) {
            renderLrc(data);
            return;
        }

        
        // Old lyrics are cleared before the lookup so the previous track's text is not left on
        // screen while waiting.
        if (mAudioLrcFragment != null) {
            mAudioLrcFragment.clearLrc();
        }
        if (TextUtils.isEmpty(model.getLrc_file_url())) {

            if (model.isFromDownload()) {
                // Downloaded tracks are looked up again by id and the returned model is fed back
                // into loadLrc, which then tries its cache and lyrics URL.
                Api.audio().audio(model.getId()).enqueue(new BaseApiListener<AudioModel>() {
                    @Override
                    protected void onApiSuccess(AudioModel response) {
                        loadLrc(response);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // If the playing track changed while the request was out, this failure
                        // belongs to an older track and is ignored.
                        if (current != null && !current.equals(model)) return;
                        loading.setVisibility(View.GONE);
                        if (mAudioLrcFragment != null) {
                            mAudioLrcFragment.showEmptyView(true);
                        }
                    }
                });
            } else {
                loading.setVisibility(View.GONE);
                if (mAudioLrcFragment != null) {
                    mAudioLrcFragment.showEmptyView(true);
                }
            }
            return;
        }
        // The Referer header is added only when a referer key is stored in preferences.
        OkHttpClient client = new OkHttpClient();
        String referer = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRefererkey();

        Request.Builder builder = new Request.Builder().url(model.getLrc_file_url());
        if (!TextUtils.isEmpty(referer)) {
            builder.header("Referer", referer);
        }
        // OkHttp runs these callbacks off the main thread, so every view change is posted with
        // runOnUiThread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    if (current != null && !current.equals(model)) return;
                    loading.setVisibility(View.GONE);
                    if (mAudioLrcFragment != null) {
                        mAudioLrcFragment.showEmptyView(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply for a track that is no longer current is closed and dropped without
                // touching the views.
                if (model != null && current != null && !current.equals(model)) {
                    response.close();
                    return;
                }

                // Any status outside 200 to 299 closes the response and returns without changing
                // the views.
                if (response.code() < 200 || response.code() >= 300) {
                    response.close();
                    return;
                }
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    // The text is written to Hawk on this background thread before rendering, so
                    // the next loadLrc for the same id is served from the cache.
                    Hawk.put("lrc_" + model.getId(), data);
                    runOnUiThread(() -> renderLrc(data));
                } else {
                    runOnUiThread(() -> {
                        loading.setVisibility(View.GONE);

                        if (mAudioLrcFragment != null) {
                            mAudioLrcFragment.showEmptyView(true);
                        }
                    });
                }
            }
        });

    }

    // Turns raw lyric text into rows for the lyrics fragment, then hides the loading view and the
    // empty view.
    final void renderLrc(String data) {
        List<LrcRow> lrcRows = new DefaultLrcBuilder().getLrcRows(data);
        // Text that the LRC parser yields no rows for is shown line by line, every line stamped at
        // time zero, so it displays as static text.
        if (lrcRows == null || lrcRows.size() == 0) {
            String[] lrc = data.split("\n");
            lrcRows = new ArrayList<>();
            for (String text : lrc) {
                lrcRows.add(new LrcRow("00:00.00", 0, text));
            }
            if (mAudioLrcFragment != null) {
                mAudioLrcFragment.setLrcData(lrcRows);
            }
        }
        if (lrcRows != null && lrcRows.size() > 0) {
            // Number of blank rows added at each end, from the screen height minus 204 dp divided
            // by two and then by a 30 dp row; for example with a height of 1920 px, 204 dp = 612
            // px and 30 dp = 90 px, (1920 - 612) / 2 / 90 = 7 rows. Integer division drops the
            // remainder.
            int pandding = (Utility.getHeight() - Utility.dp2px(51 * 4)) / 2 / Utility.dp2px(30);
            for (int i = 0; i < pandding; i++) {
                // Leading blanks are stamped at time zero and trailing blanks at
                // Integer.MAX_VALUE, so they stay before and after every real lyric line by time.
                lrcRows.add(0, new LrcRow("00:00.00", 0, ""));
            }
            for (int i = 0; i < pandding; i++) {
                lrcRows.add(new LrcRow("99:99.99", Integer.MAX_VALUE, ""));
            }
            if (mAudioLrcFragment != null) {
                mAudioLrcFragment.setLrcData(lrcRows);
            }
        }
        loading.setVisibility(View.GONE);
        if (mAudioLrcFragment != null) {
            mAudioLrcFragment.showEmptyView(false);
        }
    }


    // Serves the two prepared pages from mFragments; getCount is fixed at 2 to match that list.
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    // Wires the seek bar, transport buttons, mode button, limit panel and fade animator; it relies
    // on the views being bound and on mTimeControlAnimator already existing.
    private void bindEvent() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drop position is sent as the seek bar's raw progress value; the percent is
                // used only to update the time label when playback is paused.
                isTracking = false;
                int progress = seekBar.getProgress();
                float percent = progress * 1f / seekBar.getMax();
                if (!AudioPlayerService.isPlaying()) {
                    updateCurrentSongTime(percent);
                }

                EventBus.getDefault().post(new AudioSeekEvent(progress));
            }
        });
        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored through Utility.isFastClick.
                if (Utility.isFastClick()) {
                    return;
                }

                int current = AudioPlayerService.getCurrentIndex();
                // A negative index means the service has no current track, so nothing is posted;
                // the next index is current plus one and no upper bound is checked here.
                if (current >= 0) {
                    int targetIndex = current + 1;
                    EventBus.getDefault().post(new AudioPlayerActionEvent(4,
                            targetIndex, 0, 0));
                    TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "next");
                }
            }
        });

        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isFastClick()) {
                    return;
                }
                int current = AudioPlayerService.getCurrentIndex();
                if (current > 0) {
                    int targetIndex = current - 1;
                    EventBus.getDefault().post(new AudioPlayerActionEvent(3, targetIndex, 0, 0));
                } else if (current == 0) {
                    int targetIndex = AudioPlayerService.getAudioCounts() - 1;
                    EventBus.getDefault().post(new AudioPlayerActionEvent(3, targetIndex, 0, 0));
                }

                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "prev");
            }
        });

        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int indexId = AudioPlayerService.getCurrentIndex();
                // Pauses when the service runs and plays; otherwise resumes when the service runs
                // and has a valid index. When the service is not running nothing is posted.
                if (AudioPlayerService.isRunning() && AudioPlayerService.isPlaying()) {
                    EventBus.getDefault().post(new AudioPlayerActionEvent(2, indexId, 0, 0));
                    TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "pause");
                } else if (AudioPlayerService.isRunning() && indexId >= 0) {
                    EventBus.getDefault().post(new AudioPlayerActionEvent(6, indexId, 0, 0));
                    TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "play");
                }
            }
        });

        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the mode 12 to 13 to 14 and back to 12; any value other than 13 or 14,
                // including 12, moves to 13.
                switch (mAudioPlayMode) {
                    case 13:
                        //随机播放
                        mAudioPlayMode = 14;
                        TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "mode.shuffle.click");

                        break;
                    case 14:
                        //顺序播放
                        mAudioPlayMode = 12;
                        TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, " mode.normal.click");

                        break;
                    default:
                        //单曲循环
                        mAudioPlayMode = 13;
                        TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "mode.repeat.one.click");

                        break;
                }

                // The icon is updated first, then the choice is saved to preferences and pushed to
                // the service, so the next onResume reads the same mode back.
                setAudioModeDrawable();
                Preferences.getPreferences(mActivity).setAudioPlayModeOption(mAudioPlayMode);
                AudioPlayerService.setAudioPlayMode(mAudioPlayMode);

            }
        });

        mAudioPlayerTimeControlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeControllLayout();
            }
        });

        //屏蔽更多设置面板内部区域后的面板区域点击后会隐藏面板的行为
        mTimeControlSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //点击面板区域隐藏设置面板
        mTimeControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimeControllLayout();
            }
        });

        //无限制按钮点击
        mUnLimitedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlimited installs a NoLimit strategy with a time of 1000 and type 21, while
                // preferences store one hour and a count of 20 as the values shown next time.
                setPlayControllStrategy(new NoLimitControllStrategy(), 1000, 21);
                updatePlaySettting(21, 3600000L, 20L);
                hideTimeControllLayout();
            }
        });

        //5首后停止点击
        mPlayControlCount5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count limits use type 22 and pass the song count as the strategy's time
                // argument; the stored time stays at one hour.
                updatePlaySettting(22, 3600000L, 5);
                setPlayControllStrategy(new AudioCountControllStrategy(), 5, 22);
                hideTimeControllLayout();
            }
        });

        //10首后停止点击
        mPlayControlCount10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlaySettting(22, 3600000L, 10);
                setPlayControllStrategy(new AudioCountControllStrategy(), 10, 22);
                hideTimeControllLayout();
            }
        });

        //20首后停止点击
        mPlayControlCount20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlaySettting(22, 3600000L, 20);
                setPlayControllStrategy(new AudioCountControllStrategy(), 20, 22);
                hideTimeControllLayout();
            }
        });

        //10分钟后停止点击
        mPlayControlTime10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time limits use type 23 with the time in milliseconds, 10 minutes being 600000,
                // and store a count of 20.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 10, 23);
                updatePlaySettting(23, 1000 * 60 * 10, 20L);
                hideTimeControllLayout();
            }
        });

        //20分钟后停止点击
        mPlayControlTime20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 20, 23);
                updatePlaySettting(23, 1000 * 60 * 20, 20L);
                hideTimeControllLayout();
            }
        });

        //30分钟后停止点击
        mPlayControlTime30Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 30, 23);
                updatePlaySettting(23, 1000 * 60 * 30, 20L);
                hideTimeControllLayout();
            }
        });

        //40分钟后停止点击
        mPlayControlTime40Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 40, 23);
                updatePlaySettting(23, 1000 * 60 * 40, 20L);
                hideTimeControllLayout();
            }
        });

        //50分钟后停止点击
        mPlayControlTime50Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 50, 23);
                updatePlaySettting(23, 1000 * 60 * 50, 20L);

                hideTimeControllLayout();
            }
        });

        //60分钟后停止点击
        mPlayControlTime60Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1000 * 60 * 60, 23);
                updatePlaySettting(23, 1000 * 60 * 60, 20L);
                hideTimeControllLayout();
            }
        });

        //设置面板消失监听
        mTimeControlAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding on both end and cancel means the panel is gone whether the fade finishes
                // or onDestroy cancels it.
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    // Shows the time at a seek bar fraction without waiting for the service: the duration in whole
    // seconds times the fraction, so 200000 ms at 0.25 gives 50 seconds and "00:50". Nothing
    // changes when there is no player state.
    private void updateCurrentSongTime(float percent) {
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state != null) {
            int cureentTime = (int) (state.getSongDuration() / 1000 * percent);
            String current = String.format("%02d:%02d", (cureentTime / 60), (cureentTime % 60));
            currentTextView.setText(current);
        }
    }

    // Saves the limit type, time and count to preferences, then marks the matching option as
    // selected and sends an analytics event. Values that match none of the options leave the
    // selection as it was.
    private void updatePlaySettting(int strategyType, long time, long count) {
        Preferences.getPreferences(mActivity).setAudioPlayControlStrategy(strategyType);
        Preferences.getPreferences(mActivity).setAudioControlTime(time);
        Preferences.getPreferences(mActivity).setAudioControlCount(count);
        if (strategyType == 21) {
            updateTimeControlView(mUnLimitedText);
            TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "unlimited", 1);
        }
        if (strategyType == 22) {
            if (count == 5) {
                updateTimeControlView(mPlayControlCount5Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "song.limited." + count, 1);
            }

            if (count == 10) {
                updateTimeControlView(mPlayControlCount10Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "song.limited." + count, 1);
            }

            if (count == 20) {
                updateTimeControlView(mPlayControlCount20Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "song.limited." + count, 1);
            }
        }

        if (strategyType == 23) {
            // Each time option is matched by exact milliseconds, and the event label carries the
            // minutes from time / 60000, for example "time.limited.30".
            if (time == 1000 * 60 * 10) {
                updateTimeControlView(mPlayControlTime10Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);

            }
            if (time == 1000 * 60 * 20) {
                updateTimeControlView(mPlayControlTime20Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);
            }

            if (time == 1000 * 60 * 30) {
                updateTimeControlView(mPlayControlTime30Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);
            }

            if (time == 1000 * 60 * 40) {
                updateTimeControlView(mPlayControlTime40Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);
            }

            if (time == 1000 * 60 * 50) {
                updateTimeControlView(mPlayControlTime50Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);
            }

            if (time == 1000 * 60 * 60) {
                updateTimeControlView(mPlayControlTime60Text);
                TrackUtil.trackEvent(AUDIO_LYRICS_CATEGORY, "alarm.selected", "time.limited." + (time / 60000), 1);
            }
        }
    }


    /**
     * 设置播放策略管理
     */
    public void setPlayControllStrategy(IPlayControllStrategy strategy, long time, int indexId) {
        // The strategy is reset with the activity and limit before being handed to the service
        // along with its type id.
        strategy.reset(mActivity, time);
        AudioPlayerService.setPlayControllStrategy(strategy, indexId);
        // A new listener is installed on every call; when the limit ends it clears the player
        // views, marks Unlimited, stores type 21 and installs a NoLimit strategy through this same
        // method.
        AudioPlayerService.setTimeControllListener(new AudioPlayerService.TimeControllListener() {
            @Override
            public void onTimeControllEnd() {
                resetAudioPlayerLayout();
                updateTimeControlView(mUnLimitedText);
                Preferences.getPreferences(mActivity).setAudioPlayControlStrategy(21);
                setPlayControllStrategy(new NoLimitControllStrategy(), 1000, 21);

            }
        });
    }

    // The panel is shown fully opaque, undoing any earlier fade, and the stored settings are
    // replayed through updatePlaySettting to mark the current option; this also sends an
    // "alarm.selected" event each time the panel opens.
    private void showTimeControllLayout() {
        mTimeControlLayout.setVisibility(View.VISIBLE);
        mTimeControlLayout.setAlpha(1);
        updatePlaySettting(Preferences.getPreferences(mActivity).getAudioPlayControlStrategy(), Preferences.getPreferences(mActivity).getAudioControlTime(), Preferences.getPreferences(mActivity).getAudioControlCount());
    }


    // A fade already in progress is not restarted, so repeated taps during the half second have no
    // extra effect.
    private void hideTimeControllLayout() {
        if (mTimeControlAnimator != null && !mTimeControlAnimator.isRunning()) {
            mTimeControlAnimator.start();
        }
    }

    // Only the modes 12, 13 and 14 change the icon; any other value leaves it unchanged.
    private void setAudioModeDrawable() {
        if (mAudioPlayerModeImage == null) {
            return;
        }
        switch (mAudioPlayMode) {
            case 12:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_order);
                break;
            case 13:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_single);
                break;
            case 14:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_lrc_repeat_random);
                break;
        }
    }

    private void refreshPlayMode() {
        mAudioPlayMode = AudioPlayerService.getAudioPlayMode();
        setAudioModeDrawable();
    }

    // Keeps a single selection: the previous option is re-enabled and the new one disabled, the
    // disabled state being what marks it as chosen.
    private void updateTimeControlView(TextView tv) {
        if (mLastChooseTimeControlView != null) {
            mLastChooseTimeControlView.setEnabled(true);
        }
        tv.setEnabled(false);
        mLastChooseTimeControlView = tv;
    }

    // Puts the player views back to their empty state: play icon, zero progress, "00:00" for both
    // times and no title.
    private void resetAudioPlayerLayout() {
        mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        seekBar.setProgress(0);
        currentTextView.setText("00:00");
        totalTextView.setText("00:00");
        title.setText("");
    }


    // Sync status 1 shows the pause icon, 2 the play icon and 3 clears the player views; other
    // values change nothing.
    public void onEventMainThread(AudioPlayerStatusSyncEvent event) {
        if (event.getStatus() == 1) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
        } else if (event.getStatus() == 2) {
            mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
        } else if (event.getStatus() == 3) {
            resetAudioPlayerLayout();
        }
    }

    // Action events are received from any poster, including the buttons on this screen, so the
    // play icon changes as soon as a command is sent rather than after the next status event.
    // Action 7 also clears the progress and both time labels; actions not listed change nothing.
    public void onEventMainThread(AudioPlayerActionEvent event) {
        switch (event.action) {
            case 1:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 2:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                break;
            case 3:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 4:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 6:
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_pause);
                break;
            case 7:
                seekBar.setProgress(0);
                mAudioPlayerStop.setImageResource(R.drawable.icon_lrc_play);
                currentTextView.setText("00:00");
                totalTextView.setText("00:00");
                break;
        }
    }

}
