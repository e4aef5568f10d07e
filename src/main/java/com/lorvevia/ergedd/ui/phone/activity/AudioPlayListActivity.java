/*
 * Shows one audio playlist in a fragment, along with a mini player bar and a panel for limiting
 * playback by song count or by time. The playlist comes either as a serialized extra or is fetched
 * by id through the API; once it is shown, or the fetch fails, bindEvent wires the controls.
 * Player controls do not call the player directly: they read state through static
 * AudioPlayerService methods and post AudioPlayerActionEvent objects on the default EventBus. The
 * bar is redrawn by the onEventMainThread handlers for status, list and action events. The chosen
 * limit is written to Preferences and installed in the service as an IPlayControllStrategy.
 * onCreate must find the views in initView before initData, renderMiniPlayer or bindEvent touch
 * them.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.AudioPlayerStatusSyncEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.helper.AudioCountControllStrategy;
import com.lorvevia.ergedd.helper.AudioTimeControllStrategy;
import com.lorvevia.ergedd.helper.IPlayControllStrategy;
import com.lorvevia.ergedd.helper.NoLimitControllStrategy;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AudioPlayListActivityFragment;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

/**
 * The playlistId placeholder in this route is the same key onCreate reads with
 * getStringExtra("playlistId"); a non-empty value there makes the screen fetch the playlist
 * instead of using PARAM_PLAYLIST.
 */
@Router("audio/playlist/:playlistId")
public class AudioPlayListActivity extends UIBaseActivity {
    private ImageView mEmptyImage;
    private ProgressBar mLoadingBar;
    /**
     * Intent extra key whose value is the AudioPlaylistModel, stored as a Serializable.
     */
    public static final String PARAM_PLAYLIST = "PARAM_PLAYLIST";
    private ImageView mAudioPlayerPrev;
    private ImageView mAudioPlayerNext;
    private ImageView mAudioPlayerStop;
    private TextView mAudioPlayerTimeStates;
    private TextView mAudioPlayerName;
    private ProgressBar mAudioPlayerProgress;
    private ImageView mAudioPlayerModeImage;
    private ImageView mAudioPlayerTimeControlImage;
    /**
     * Local copy of the service's play mode, reloaded by refreshPlayMode and cycled by the mode
     * button; setAudioModeDrawable maps 12, 13 and 14 to the order, single-repeat and random
     * icons.
     */
    private int mAudioPlayMode;
    /**
     * Fades mTimeControlLayout from alpha 1 to 0; showTimeControllLayout sets alpha back to 1
     * before each showing.
     */
    private Animator mTimeControlAnimator;
    private RelativeLayout mTimeControlLayout;
    private RelativeLayout mTimeControlSetLayout;

    /**
     * 播放控制响应
     */
    private TextView mUnLimitedText;
    /**
     * Count options pass their number (5, 10 or 20) to the strategy; time options pass the label's
     * number times 60000, for example 600000 for the time10 view.
     */
    private TextView mPlayControlCount5Text;
    private TextView mPlayControlCount10Text;
    private TextView mPlayControlCount20Text;
    private TextView mPlayControlTime10Text;
    private TextView mPlayControlTime20Text;
    private TextView mPlayControlTime30Text;
    private TextView mPlayControlTime40Text;
    private TextView mPlayControlTime50Text;
    private TextView mPlayControlTime60Text;
    /**
     * The limit option currently shown as selected, marked by being disabled; null until
     * updateTimeControlView first runs.
     */
    private TextView mLastChooseTimeControlView = null;

    private View backButton;
    private View lrc;

    private AudioPlayListActivityFragment mFragment;
    private AudioPlaylistModel mPlayListModel;
    private static final String albumTrackCategory = "audio.album";

    /**
     * Tracks a "view" event in the album category with the playlist name, then opens the screen.
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
     * and a null context opens nothing.
     */
    public static void start(Context context, AudioPlaylistModel audioPlaylistModel) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayListActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(PARAM_PLAYLIST, audioPlaylistModel);
            TrackUtil.trackEvent(albumTrackCategory, "view", audioPlaylistModel.getName(), 1);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the intent as given and does not read extra. For a non-Activity context the flags are
     * set to FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, Intent intent, String extra) {
        if (context != null) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play_list);
        // The model stays null when the extra is absent; the id branch below then supplies it.
        if (getIntent().getSerializableExtra(PARAM_PLAYLIST) != null) {
            mPlayListModel = (AudioPlaylistModel)getIntent().getSerializableExtra(PARAM_PLAYLIST);
        }
        // Views must be found first, because initData animates mTimeControlLayout and
        // renderMiniPlayer writes to the bar's views.
        initView();
        initData();
        renderMiniPlayer();

        String id = getIntent().getStringExtra("playlistId");
        // With neither an id nor a model, no fragment is added and bindEvent never runs, so the
        // controls do nothing.
        if (TextUtils.isEmpty(id)) {
            if (mPlayListModel != null) {
                addFragment(mPlayListModel);
                // Controls get their listeners only after a playlist is shown or its fetch fails.
                // Until then the mini player buttons and the timer panel do nothing.
                bindEvent();
            }
        } else {
            // The reply is handled asynchronously, which is why addFragment commits with
            // commitAllowingStateLoss.
            Api.audio().playlist(id).enqueue(new BaseApiListener<AudioPlaylistModel>() {
                @Override
                protected void onApiSuccess(AudioPlaylistModel audioPlaylistModel) {
                    // A null body closes the screen, and so does a reply that arrives after the
                    // activity has finished.
                    if (audioPlaylistModel != null) {
                        mPlayListModel = audioPlaylistModel;
                        if (!isFinished()) {
                            addFragment(mPlayListModel);
                            bindEvent();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    // On failure the loader gives way to the error image, and the controls are
                    // still bound so the mini player works.
                    mLoadingBar.setVisibility(View.GONE);
                    mEmptyImage.setVisibility(View.VISIBLE);
                    bindEvent();
                }
            });
        }
    }

    private void initView() {
        mEmptyImage = (ImageView) findViewById(R.id.img_network_error_default);
        mLoadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        mAudioPlayerNext = (ImageView) findViewById(R.id.mini_player_play_next);
        mAudioPlayerPrev = (ImageView) findViewById(R.id.mini_player_play_prev);
        mAudioPlayerStop = (ImageView) findViewById(R.id.mini_player_play_stop);
        mAudioPlayerName = (TextView) findViewById(R.id.mini_player_song_name);
        mAudioPlayerProgress = (ProgressBar) findViewById(R.id.audio_player_progress_mini);
        mAudioPlayerTimeStates = (TextView) findViewById(R.id.mini_player_play_time);
        mAudioPlayerModeImage = (ImageView) findViewById(R.id.mini_player_play_mode);
        mAudioPlayerTimeControlImage = (ImageView) findViewById(R.id.mini_player_play_timer);

        mTimeControlLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll);
        mTimeControlSetLayout = (RelativeLayout) findViewById(R.id.rlayout_audio_time_controll_set);
        mUnLimitedText = (TextView) findViewById(R.id.tv_audio_time_controll_unlimited);
        mPlayControlCount5Text = (TextView) findViewById(R.id.tv_audio_time_controll_count5);
        mPlayControlCount10Text = (TextView) findViewById(R.id.tv_audio_time_controll_count10);
        mPlayControlCount20Text = (TextView) findViewById(R.id.tv_audio_time_controll_count20);
        mPlayControlTime10Text = (TextView) findViewById(R.id.tv_audio_time_controll_time10);
        mPlayControlTime20Text = (TextView) findViewById(R.id.tv_audio_time_controll_time20);
        mPlayControlTime30Text = (TextView) findViewById(R.id.tv_audio_time_controll_time30);
        mPlayControlTime40Text = (TextView) findViewById(R.id.tv_audio_time_controll_time40);
        mPlayControlTime50Text = (TextView) findViewById(R.id.tv_audio_time_controll_time50);
        mPlayControlTime60Text = (TextView) findViewById(R.id.tv_audio_time_controll_time60);
        lrc = findViewById(R.id.mini_player_lrc);
        backButton = findViewById(R.id.topbar_left_action_image);
        // The app name fills the bar until a status or list event, or renderMiniPlayer, supplies a
        // song name.
        mAudioPlayerName.setText(getString(R.string.app_name));
    }

    private void initData() {
        // Sets the mode icon from the service before the first click can change it.
        refreshPlayMode();
        mTimeControlAnimator = ObjectAnimator.ofFloat(mTimeControlLayout, "alpha", 1f, 0f);
        mTimeControlAnimator.setDuration(500);
        // Starts the fade at creation so the panel begins hidden; the listener that sets it to
        // GONE is added later, in bindEvent.
        hideTimeControllLayout();
    }

    private void refreshPlayMode() {
        // Also runs from onResume, so a mode changed elsewhere while this screen was paused shows
        // up here.
        mAudioPlayMode = AudioPlayerService.getAudioPlayMode();
        setAudioModeDrawable();
    }

    private void addFragment(AudioPlaylistModel audioPlaylistModel) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = AudioPlayListActivityFragment.newInstance(audioPlaylistModel);
        ft.add(R.id.fl_container, mFragment, "tag_fragment_audio_list");
        // Unlike commit, this does not throw when the activity state has already been saved, which
        // can happen when the API reply arrives late.
        ft.commitAllowingStateLoss();
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View)mLoadingBar.getParent()).setVisibility(View.GONE);
        setActivityTitle(audioPlaylistModel.getName());
    }

    private void bindEvent() {
        backButton.setOnClickListener(v -> {
            finish();
        });
        lrc.setOnClickListener(v -> {
            // Disables the view for a second so a double tap does not start LrcActivity twice.
            Utility.disableFor1Second(v);
            Intent intent = new Intent(mActivity, LrcActivity.class);
            intent.putExtra("extra_show_lrc", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        mAudioPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = AudioPlayerService.getCurrentIndex();
                // A negative current index posts nothing. Otherwise the next index is posted as-is
                // with action 4 and tracked as "next"; no bound against the list size is applied
                // here.
                if (currentIndex >= 0) {
                    currentIndex++;
                    EventBus.getDefault().post(
                            new AudioPlayerActionEvent(4,
                                    currentIndex, 0 ,0));
                    TrackUtil.trackEvent("audio.player", "next");
                }
            }
        });

        mAudioPlayerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = AudioPlayerService.getCurrentIndex();
                // Moves back one with action 3 and wraps from the first song to the last: with 8
                // songs, index 0 posts index 7. A negative index posts nothing, but "prev" is
                // still tracked.
                if (currentIndex > 0) {
                    currentIndex--;
                    EventBus.getDefault().post(
                            new AudioPlayerActionEvent(3,
                                    currentIndex,0,0));
                } else if (currentIndex == 0) {
                    int counts = AudioPlayerService.getAudioCounts();
                    int index = counts - 1;
                    EventBus.getDefault().post(new AudioPlayerActionEvent(3, index, 0, 0));
                }
                TrackUtil.trackEvent("audio.player", "prev");
            }
        });

        mAudioPlayerStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once and final, because the delayed Runnable below posts this same
                // index a second later.
                final int currentIndex = AudioPlayerService.getCurrentIndex();
                // Three cases: running and playing posts action 2, tracked as pause. Running with
                // a valid index posts action 6, tracked as play. Not running starts the service.
                // Running, not playing and a negative index does nothing.
                if (AudioPlayerService.isRunning() && AudioPlayerService.isPlaying()) {
                    EventBus.getDefault()
                            .post(new AudioPlayerActionEvent(2,
                                    currentIndex, 0 ,0));
                    TrackUtil.trackEvent("audio.player", "pause");
                } else if (AudioPlayerService.isRunning() && currentIndex >= 0) {
                    EventBus.getDefault()
                            .post(new AudioPlayerActionEvent(6,
                                    currentIndex,0,0));
                    TrackUtil.trackEvent("audio.player", "play");
                } else if (!AudioPlayerService.isRunning()) {
                    AudioPlayerService.start(AudioPlayListActivity.this);
                    // The action is posted 1000 ms after the start request, not at once, so it
                    // follows the service start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault()
                                    .post(new AudioPlayerActionEvent(6, currentIndex, 0 ,0));
                        }
                    }, 1000);
                    TrackUtil.trackEvent("audio.player", "play");
                }
            }
        });

        mAudioPlayerModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 13 to 14 to 12 to 13; any other value, including 12, goes to 13. Each new
                // mode is drawn, saved to preferences and pushed to the service.
                switch (mAudioPlayMode) {
                    case 13: {
                        mAudioPlayMode = 14;
                        TrackUtil.trackEvent("audio.player", "mode.shuffle.click");
                        break;
                    }
                    case 14: {
                        mAudioPlayMode = 12;
                        TrackUtil.trackEvent("audio.player", " mode.normal.click");
                        break;
                    }
                    default: {
                        mAudioPlayMode = 13;
                        TrackUtil.trackEvent("audio.player", "mode.repeat.one.click");
                        break;
                    }
                }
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

        // An empty listener still makes this layout clickable, so taps on the settings area are
        // handled here and don't reach views behind it.
        mTimeControlSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A tap on the panel outside the settings area fades the panel out.
        mTimeControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimeControllLayout();
            }
        });

        mUnLimitedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-limit strategy gets 1000 and tag 21. The saved time and count are set to
                // 3600000 and 20, and the unlimited option is selected.
                setPlayControllStrategy(new NoLimitControllStrategy(), 1000L, 21);
                updatePlaySettting(21, 3600000L, 20L);
                hideTimeControllLayout();
            }
        });

        mPlayControlCount5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 22 with the count strategy: the count, not a time, goes into the strategy's
                // time argument, while the saved time stays 3600000.
                updatePlaySettting(22, 3600000L, 5);
                setPlayControllStrategy(new AudioCountControllStrategy(), 5, 22);
                hideTimeControllLayout();
            }
        });

        mPlayControlCount10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlaySettting(22, 3600000L, 10);
                setPlayControllStrategy(new AudioCountControllStrategy(), 10, 22);
                hideTimeControllLayout();
            }
        });

        mPlayControlCount20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlaySettting(22, 3600000L, 20);
                setPlayControllStrategy(new AudioCountControllStrategy(), 20, 22);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 23 with the time strategy: 600000 is 10 times 60000, matching the time10
                // view and the label time.limited.10; the saved count is set to 20.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 600000L, 23);
                updatePlaySettting(23, 600000L, 20);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1200000, which is 20 times 60000, goes to both the strategy and the saved time.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1200000L, 23);
                updatePlaySettting(23, 1200000L, 20);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime30Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1800000, which is 30 times 60000, selects the time30 option.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 1800000L, 23);
                updatePlaySettting(23, 1800000L, 20);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime40Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2400000, which is 40 times 60000, selects the time40 option.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 2400000L, 23);
                updatePlaySettting(23, 2400000L, 20);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime50Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3000000, which is 50 times 60000, selects the time50 option.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 3000000L, 23);
                updatePlaySettting(23, 3000000L, 20);
                hideTimeControllLayout();
            }
        });

        mPlayControlTime60Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3600000, which is 60 times 60000, selects the time60 option.
                setPlayControllStrategy(new AudioTimeControllStrategy(), 3600000L, 23);
                updatePlaySettting(23, 3600000L, 20);
                hideTimeControllLayout();
            }
        });

        // A view at alpha 0 still receives touches, so the panel is set to GONE once the fade ends
        // or is cancelled, or at once if the fade has already ended.
        mTimeControlAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mTimeControlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (!mTimeControlAnimator.isRunning()) {
            mTimeControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves all three values, then selects the option that matches them and tracks that choice.
     * Matching is exact, so a combination with no option, such as tag 22 with count 7, saves the
     * values but leaves the earlier selection shown. Tag 21 ignores time and count, tag 22 looks
     * only at count and tag 23 only at controlTime.
     */
    private void updatePlaySettting(int strategy, long controlTime, long count) {
        Preferences.getPreferences(mActivity).setAudioPlayControlStrategy(strategy);
        Preferences.getPreferences(mActivity).setAudioControlTime(controlTime);
        Preferences.getPreferences(mActivity).setAudioControlCount(count);
        if (strategy == 21) {
            updateTimeControlView(mUnLimitedText);
            TrackUtil.trackEvent("audio.player", "alarm.selected", "unlimited", 1);
        }
        if (strategy == 22) {
            if (count == 5) {
                updateTimeControlView(mPlayControlCount5Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "song.limited.5", 1);
            }
            if (count == 10) {
                updateTimeControlView(mPlayControlCount10Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "song.limited.10", 1);
            }
            if (count == 20) {
                updateTimeControlView(mPlayControlCount20Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "song.limited.20", 1);
            }
        }
        if (strategy == 23) {
            if (controlTime == 600000L) {
                updateTimeControlView(mPlayControlTime10Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.10", 1);
            }
            if (controlTime == 1200000L) {
                updateTimeControlView(mPlayControlTime20Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.20", 1);
            }
            if (controlTime == 1800000L) {
                updateTimeControlView(mPlayControlTime30Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.30", 1);
            }
            if (controlTime == 2400000L) {
                updateTimeControlView(mPlayControlTime40Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.40", 1);
            }
            if (controlTime == 3000000L) {
                updateTimeControlView(mPlayControlTime50Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.50", 1);
            }
            if (controlTime == 3600000L) {
                updateTimeControlView(mPlayControlTime60Text);
                TrackUtil.trackEvent("audio.player", "alarm.selected", "time.limited.60", 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the service for its state each time the screen returns; the bar's icon and texts
        // are updated by the event handlers below, not here.
        AudioPlayerService.queryStatus(this);
        refreshPlayMode();
    }

    /**
     * Leaves the screen the same way as the back key.
     */
    public void onEventMainThread(SkipDownloadPageEvent event) {
        onBackPressed();
    }

    /**
     * Keeps at most one option disabled, which is how the selected option is shown. Picking the
     * same view twice enables it and then disables it again, so it stays selected.
     */
    private void updateTimeControlView(TextView mTextView) {
        if (mLastChooseTimeControlView != null) {
            mLastChooseTimeControlView.setEnabled(true);
        }
        mTextView.setEnabled(false);
        mLastChooseTimeControlView = mTextView;
    }

    private void resetAudioPlayerLayout() {
        // Returns the bar to its idle look: play icon, zero progress, zero times and the app name.
        mAudioPlayerStop.setImageResource(R.drawable.audio_player_play);
        mAudioPlayerProgress.setProgress(0);
        mAudioPlayerTimeStates.setText("00:00/00:00");
        mAudioPlayerName.setText(getString(R.string.app_name));
    }

    /**
     * Resets the strategy with time before handing it to the service under stragetyTag. For count
     * strategies, time holds the song count. A listener is registered on every call.
     */
    public void setPlayControllStrategy(IPlayControllStrategy strategy, long time, int stragetyTag) {
        strategy.reset(mActivity, time);
        AudioPlayerService.setPlayControllStrategy(strategy, stragetyTag);
        AudioPlayerService.setTimeControllListener(new AudioPlayerService.TimeControllListener() {
            @Override
            public void onTimeControllEnd() {
                resetAudioPlayerLayout();
                updateTimeControlView(mUnLimitedText);
                Preferences.getPreferences(mActivity).setAudioPlayControlStrategy(21);
                setPlayControllStrategy(new NoLimitControllStrategy(), 1000L, 21);
            }
        });
    }

    private void showTimeControllLayout() {
        mTimeControlLayout.setVisibility(View.VISIBLE);
        // The fade ends at alpha 0, so alpha must be restored or the panel would be visible yet
        // transparent.
        mTimeControlLayout.setAlpha(1);
        // Re-selects the saved option from preferences. Because updatePlaySettting also saves and
        // tracks, each opening rewrites the same values and logs an "alarm.selected" event again.
        updatePlaySettting(Preferences.getPreferences(mActivity).getAudioPlayControlStrategy(), Preferences.getPreferences(mActivity).getAudioControlTime(), Preferences.getPreferences(mActivity).getAudioControlCount());
    }

    private void hideTimeControllLayout() {
        // Only starts a fade that is not already running, so taps during a fade don't restart it;
        // the listener from bindEvent then sets the panel to GONE.
        if (mTimeControlAnimator != null && !mTimeControlAnimator.isRunning()) {
            mTimeControlAnimator.start();
        }
    }

    private void setAudioModeDrawable() {
        // Guards calls made before the views are found; a mode other than 12, 13 or 14 leaves the
        // icon unchanged.
        if (mAudioPlayerModeImage == null) {
            return;
        }
        switch (mAudioPlayMode) {
            case 12: {
                mAudioPlayerModeImage.setImageResource(R.drawable.audio_player_mode_order);
                break;
            }
            case 14: {
                mAudioPlayerModeImage.setImageResource(R.drawable.audio_player_mode_random);
                break;
            }
            case 13: {
                mAudioPlayerModeImage.setImageResource(R.drawable.audio_player_mode_singcircle);
                break;
            }

        }
    }

    public void onEventMainThread(AudioPlayStatusEvent event) {
        // Milliseconds are cut down to whole seconds. For example, 185000 and 61500 give dur 185
        // and pos 61, progress (int)(61.0/185*100) = 32, and text "01:01/03:05". A length under
        // 1000 ms gives dur 0 and progress 0.
        int dur = (int) (event.currentSongLengthMilliseconds / 1000);
        int pos = (int) (event.currentSongTimeMilliseconds / 1000);
        int progress = dur == 0 ? 0 : (int) (pos * 1.0 / dur * 100);
        mAudioPlayerProgress.setProgress(progress);

        String totalTime = String.format("%02d:%02d", dur / 60, dur % 60);
        String currentTime = String.format("%02d:%02d", pos / 60, pos % 60);

        mAudioPlayerTimeStates.setText(currentTime + "/" + totalTime);
        mAudioPlayerName.setText(event.currentSongName);

    }

    public void onEventMainThread(AudioListUpdateEvent event) {
        // mAudioIndex must lie inside mAudioList, or get throws.
        String audioName = event.mAudioList.get(event.mAudioIndex).getName();
        mAudioPlayerName.setText(audioName);
    }

    /**
     * Receives the events this screen posts as well as any others on the bus. Actions 1, 4 and 6
     * show the pause icon and 2 shows play. Action 7 clears progress and time but keeps the song
     * name. Action 3 from prev leaves the icon as it is.
     */
    public void onEventMainThread(AudioPlayerActionEvent event) {
        switch (event.action) {
            case 1: {
                mAudioPlayerStop.setImageResource(R.drawable.audio_player_pause);
                break;
            }
            case 2: {
                mAudioPlayerStop.setImageResource(R.drawable.audio_player_play);
                break;
            }
            case 4: {
                mAudioPlayerStop.setImageResource(R.drawable.audio_player_pause);
                break;
            }
            case 6: {
                mAudioPlayerStop.setImageResource(R.drawable.audio_player_pause);
                break;
            }
            case 7: {
                mAudioPlayerProgress.setProgress(0);
                mAudioPlayerStop.setImageResource(R.drawable.audio_player_play);
                mAudioPlayerTimeStates.setText("00:00/00:00");
                break;
            }
        }
    }

    public void onEventMainThread(final AudioPlayerStatusSyncEvent event) {
        // Status 1 shows the pause icon and 2 the play icon; 3 resets the whole bar, including the
        // name.
        if (event.getStatus() == 1) {
            mAudioPlayerStop.setImageResource(R.drawable.audio_player_pause);
        } else if (event.getStatus() == 2) {
            mAudioPlayerStop.setImageResource(R.drawable.audio_player_play);
        } else if (event.getStatus() == 3) {
            resetAudioPlayerLayout();
        }
    }

    public void renderMiniPlayer() {
        final AudioPlayerState state = AudioPlayerState.getCurrent();
        // Returns without drawing when there is no state, no list, or an index past the end of the
        // list. In that case the bar keeps the app name set in initView.
        if (state == null) return;
        if (state.getAudios() == null) return;
        if (state.getIndex() >= state.getAudios().size()) return;

        // Uses the same second-based arithmetic and "%02d:%02d" format as the AudioPlayStatusEvent
        // handler, so both paths show the same text for the same position.
        int dur = (int) (state.getSongDuration() / 1000);
        int pos = (int) (state.getCurrentPlayPosition() / 1000);
        int progress = dur == 0 ? 0 : (int) (pos * 1.0 / dur * 100);
        mAudioPlayerProgress.setProgress(progress);

        String totalTime = String.format("%02d:%02d", dur / 60, dur % 60);
        String currentTime = String.format("%02d:%02d", pos / 60, pos % 60);

        mAudioPlayerTimeStates.setText(currentTime + "/" + totalTime);
        mAudioPlayerName.setText(state.getAudios().get(state.getIndex()).getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing extra is stored; on recreation onCreate reads the playlist from the intent
        // again.
        super.onSaveInstanceState(outState);
    }
}
