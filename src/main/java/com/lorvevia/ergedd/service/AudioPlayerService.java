/*
 * Runs background audio playback for one playlist that the whole process shares. Callers fill the
 * list with setAudioListAndCurrentIndex or resumeLatestState, then drive the service with
 * startService intents carrying ACTION_* strings or with EventBus AudioPlayerActionEvent codes;
 * both paths end in the play, skip, pause, resume or stop methods. Every track change goes through
 * getNextAudio, which moves mCurrentIndex and skips tracks that cannot be played, and then
 * playAudio, which picks a local file, a caching proxy URL or the plain URL and hands it to
 * playUri. playUri builds a fresh IMediaPlayer whose completion and error callbacks call
 * playNextAudio again, so playback keeps advancing by itself. Progress, cache percentage and
 * status go out as EventBus events, and play records and buffering statistics are stored and then
 * uploaded in onDestroy.
 */
package com.lorvevia.ergedd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.AudioPlayCacheEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.AudioPlayerStatusSyncEvent;
import com.lorvevia.ergedd.event.AudioSeekEvent;
import com.lorvevia.ergedd.helper.IPlayControllStrategy;
import com.lorvevia.ergedd.helper.NotificationHelper;
import com.lorvevia.ergedd.helper.PlayModeFlavour;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.player.CustomVideoPlayerStrategy;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.IMediaPlayer;
import com.lorvevia.library.player.IjkMediaPlayer;
import com.lorvevia.library.player.OriginalMediaPlayer;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * service : 操作audio相关的操作，包括播放/暂停/停止/下一集/上一集 audio.
 * 备注 : 默认播放列表，播放音乐由此触发.
 */

public class AudioPlayerService extends Service {

    /**
     * Intent actions read by onStartCommand. PAUSE, RESUME, STOP and UPDATE_MODE are turned into
     * AudioPlayerActionEvent codes 2, 6, 7 and 10, while PLAY, NEXT and PREV call the playback
     * methods directly.
     */
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_RESUME = "ACTION_RESUME";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREV = "ACTION_PREV";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_EXIT = "ACTION_EXIT";
    public static final String ACTION_UPDATE_MODE = "ACTION_UPDATE_MODE";

    /**
     * Set true in onCreate and playAudio and false in onDestroy; volatile so static readers such
     * as queryStatus on other threads see the latest value.
     */
    private static volatile boolean isRunning = false;

    /**
     * Follows the intended play state rather than the player's own flag: set true when playAudio
     * starts a track or resume restarts the player, false in pause and stopPlay.
     */
    private static volatile boolean isPlaying = false;

    /**
     * Static, so the playlist outlives any one service instance and is kept after onDestroy. It is
     * only replaced by setAudioListAndCurrentIndex or resumeLatestState, or grown by the load-more
     * callback in playNextAudio.
     */
    private static List<AudioModel> mAudios = new ArrayList<>();
    private AudioModel mCurrentAudio;
    /**
     * Index of the current track in mAudios, or -1 before one is chosen. The movement methods set
     * it one step before the target, because getNextAudio advances it before reading.
     */
    private static int mCurrentIndex = -1;
    /**
     * Play mode code: 13 makes auto-advance repeat the same track (step 0), 14 makes playNextAudio
     * pick a random position, and other values advance by one. The action 10 handler cycles 12,
     * 13, 14.
     */
    @PlayModeFlavour
    private static int mAudioPlayMode = 12;// 设置默认列表循环模式.
    /**
     * Step that getNextAudio applies after a track completes, either AUDIO_STEP_NORMAL (1) or
     * AUDIO_STEP_SINGLE (0), kept in line with the mode by both mode setters. Manual skips always
     * step by 1.
     */
    private static int mAudioMoveStep = 1;
    /**
     * Set once a load-more page returns fewer than 20 items; after that playNextAudio stops
     * requesting pages, and nothing in this class resets it.
     */
    private static boolean isReachEnd = false;
    /**
     * Pending resume position in milliseconds, set by resumeLatestState, applied once in
     * onPrepared and then cleared.
     */
    private static long seekTo = 0;
    private IMediaPlayer mMediaPlayer;

    /**
     * Created in playUrl. createMediaplayer passes its proxy address to the IJK player, and
     * onError deletes its cache files for the failing track.
     */
    private HttpProxyCacheServer proxyCache;//video proxy cache
    /**
     * Registered for the current URL only; the previous listener is unregistered before a new one
     * is registered, so cache progress comes from one track at a time.
     */
    private CacheListener mCacheListener;

    /**
     * Server playlist id. Values above 0 enable state snapshots in pause and paged loading in
     * playNextAudio.
     */
    private static int mPlaylistId;

    private NotificationHelper mNotificationHelper;
    /**
     * Cover image supplied by action 9 events and reused in every notification this class sends.
     */
    private static Bitmap currentCover = null;
    private static String mAudioPlaylistName;

    /**
     * Play record for the current track. addPlayRecordInfo starts it, and it is stored in
     * Preferences on completion, at the next track, after a long pause in resume, or in onDestroy.
     */
    private PlayReportAudio report;
    /**
     * Wall-clock milliseconds when report was created. addPlayRecordInfo stores the previous
     * report only if more than 100 ms have passed, so back-to-back starts do not store near-empty
     * records.
     */
    private long reportTime = 0;

    /**
     * Buffering measurement in progress, or null. initBufferInfo creates it and reportBuffer sends
     * and clears it.
     */
    private BufferReport bufferReport;

    /**
     * 分发播放的audio到service.
     */
    public static void setAudioListAndCurrentIndex(List<AudioModel> list, int index, String playlistName, int playlistId) {
        // Copies the items into the static list instead of keeping the caller's list, so later
        // changes to the caller's list do not touch playback. Playback itself waits for an action
        // 1 event or ACTION_PLAY.
        mAudios.clear();
        mAudios.addAll(list);
        mCurrentIndex = index;
        mAudioPlaylistName = playlistName;
        mPlaylistId = playlistId;

        // Saves a snapshot with position and duration 0, so a later resumeLatestState starts the
        // chosen track from its beginning rather than at an older position.
        AudioPlayerState aps = new AudioPlayerState();
        aps.setAudios(mAudios);
        aps.setIndex(mCurrentIndex);
        aps.setPlayListName(mAudioPlaylistName);
        aps.setPlaylistId(mPlaylistId);
        aps.setCurrentPlayPosition(0);
        aps.setSongDuration(0);
        AudioPlayerState.setCurrent(aps);
    }

    /**
     * 获取播放列表的下标.
     */
    public static int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 获取播放列表的size.
     */
    public static int getAudioCounts() {
        if (mAudios == null) {
            return 0;
        }
        return mAudios.size();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 返回当前的播放模式.
     */
    public static int getAudioPlayMode() {
        return mAudioPlayMode;
    }

    /**
     * 更新播放模式.
     */
    public static void setAudioPlayMode(int mode) {
        mAudioPlayMode = mode;
        // Mode 13 gives step 0, so a finished track repeats. Posting action 10 with the mode lets
        // a running service pick it up on its handler and refresh the notification.
        mAudioMoveStep = mAudioPlayMode == 13 ? AUDIO_STEP_SINGLE : AUDIO_STEP_NORMAL;
        EventBus.getDefault().post(new AudioPlayerActionEvent(10, mode));
    }

    /**
     * Runs on the service handler through action 10. Any exception from the player query leaves
     * playing false, and the notification then shows the paused state.
     */
    public void updateNotificationPlayMode(int mode) {
        mAudioPlayMode = mode;
        mAudioMoveStep = mAudioPlayMode == 13 ? AUDIO_STEP_SINGLE : AUDIO_STEP_NORMAL;
        boolean playing = false;
        try {
            playing = mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCurrentAudio != null) {
            NotificationHelper.getInstance().sendNotification(this, mCurrentAudio, currentCover, playing, mAudioPlayMode);
        }
    }

    /**
     * Called when mPlayControllStrategy.isEnd returns true at a track change, after the
     * notification is dismissed.
     */
    public interface  TimeControllListener{
        void onTimeControllEnd();
    }

    private static TimeControllListener mTimeControllListener;

    public static void setTimeControllListener(TimeControllListener l) {
        mTimeControllListener = l;
    }

    /**
     * Installs a strategy and restarts the play-time clock, so the first consume call measures
     * from now. In mode 22, manual track changes charge 0 elapsed time.
     */
    public static void setPlayControllStrategy(IPlayControllStrategy ls,int mode){
        mPlayControllStrategy = ls;
        mTimesControllMode = mode;
        mAudioPlayStartTime = System.currentTimeMillis();
    }

    //播放器控制策略.
    private static IPlayControllStrategy mPlayControllStrategy;

    private static int mTimesControllMode;

    /**
     * Milliseconds when the current track began; used for the elapsed time passed to consume and
     * reset at every track change.
     */
    private static long mAudioPlayStartTime;

    /**
     * Progress ticker for the current player; cancelled and dropped in stopPlay and onError.
     */
    private CountDownTimer mUpdateTimer;

    /**
     * Created in onCreate, on the service's main thread. EventBus actions are re-posted here so
     * that they run one at a time on the same thread as onStartCommand.
     */
    private Handler mHandler;

    /**
     * True only when a transient focus loss paused a track that was playing, so that regaining
     * focus resumes in just that case.
     */
    private boolean mAutoPause;

    private AudioManager mAudioManager;

    /**
     * Last cache percentage reported by the proxy listener.
     */
    private int mCachePercentage;

    /**
     * Prevents a second load-more request while one is pending; the request's callback clears it.
     */
    private boolean inLoadingMore = false;

    /**
     * Wake lock acquired in onCreate and released in onDestroy.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * Exceptions from startService are swallowed, so a refused start fails silently.
     */
    public static void start(@NonNull Context context) {
        try {
            context.startService(new Intent(context, AudioPlayerService.class));
        } catch (Exception e) {
        }
    }

    public static void start(@NonNull Context context, String action) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void stop(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.stopService(intent);
        }
    }

    /**
     * If the service runs, action 8 asks it to post status 1 (playing) or 2 (not playing);
     * otherwise status 3 is posted at once.
     */
    public static void queryStatus(Context context) {
        if (isRunning()) {
            EventBus.getDefault().post(new AudioPlayerActionEvent(8, 0, 0, 0));
        } else {
            EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(3));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: it cannot be bound and is controlled through intents and EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here until onDestroy unregisters it, the onEvent methods receive AudioSeekEvent and
        // AudioPlayerActionEvent.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        mNotificationHelper = NotificationHelper.getInstance();
        isRunning = true;
        // Holding the wake lock keeps the CPU running for playback while the screen is off.
        getWeakLock();
    }

    /**
     * The event value is a percentage of the duration: a 200000 ms track at 25 seeks to 200000 *
     * 0.25 = 50000 ms. Exceptions from a player that is not ready are caught.
     */
    public void onEventMainThread(AudioSeekEvent event){
        if(mMediaPlayer != null){
            try {
                mMediaPlayer.seekTo((int) (mMediaPlayer.getDuration() * (event.getSeekTo() / 100f)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivered on an EventBus background thread, then re-posted to mHandler so that every action
     * runs on the handler's thread, one at a time.
     */
    public void onEventBackgroundThread(final AudioPlayerActionEvent event) {
        //事件交给创建service的线程处理.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    switch (event.action) {
                        case 1:
                            playCurrentSong();
                            break;
                        case 2:
                            pause();
                            break;
                        case 6:
                            resume();
                            break;
                        case 4:
                            // Status 1 is posted before the skip, so listeners show the playing
                            // state at once.
                            EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(1));
                            playNextAudio(false);
                            break;
                        case 3:
                            playPreSong();
                            break;
                        case 7:
                            // Code 7 stops playback and removes the notification but keeps the
                            // service and playlist; code 11 also stops the service.
                            stopPlay();
                            mNotificationHelper.dismiss();
                            break;
                        case 8:
                            // Status 1 means playing; 2 means paused or stopped, including when no
                            // player exists.
                            if (mMediaPlayer == null) {
                                EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(2));
                            } else if (mMediaPlayer.isPlaying()) {
                                EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(1));
                            } else {
                                EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(2));
                            }
                            break;
                        case 5:
                            playSelect(event.select);
                            break;
                        case 11:
                            stopPlay();
                            stopSelf();
                            break;
                        case 9:
                            // Stores the cover for later notifications and redraws the current one
                            // with it.
                            currentCover = event.cover;
                            if(mCurrentAudio != null){
                                mNotificationHelper.sendNotification(AudioPlayerService.this,mCurrentAudio, currentCover,isPlaying, mAudioPlayMode);
                            }
                            break;
                        case 10:
                            int mode = event.mode;
                            // A mode of 0 or less means advance to the next mode: 12 becomes 13,
                            // 13 becomes 14, anything else becomes 12.
                            if (mode <= 0) {
                                if (mAudioPlayMode == 12) {
                                    mode = 13;
                                } else if (mAudioPlayMode == 13) {
                                    mode = 14;
                                } else {
                                    mode = 12;
                                }
                            }
                            updateNotificationPlayMode(mode);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Index steps used by getNextAudio after completion; 0 keeps the same track in mode 13.
     */
    private static final int AUDIO_STEP_NORMAL = 1;
    private static final int AUDIO_STEP_SINGLE = 0;

    /**
     * Time of the last accepted start command, used for the one-second debounce.
     */
    private long commandTIme = -1;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system sends a null intent when it restarts the sticky service; then nothing happens
        // except keeping the service alive.
        if (null != intent) {
            String action = intent.getAction();
            // Drops any command within 1000 ms of the last accepted one, such as a double tap on a
            // notification button. A dropped command does not restart the window.
            if (System.currentTimeMillis() - commandTIme < 1000) {
                // 1秒内重复的命令不处理
                return START_STICKY;
            }
            commandTIme = System.currentTimeMillis();
            if (null != action) {
                switch (action) {
                    case ACTION_PLAY: {
                        playCurrentSong();
                        break;
                    }
                    case ACTION_PAUSE: {
                        EventBus.getDefault().post(new AudioPlayerActionEvent(2, 0, 0, 0));
                        break;
                    }
                    case ACTION_UPDATE_MODE: {
                        EventBus.getDefault().post(new AudioPlayerActionEvent(10, 0, 0, 0));
                        break;
                    }
                    case ACTION_RESUME: {
                        EventBus.getDefault().post(new AudioPlayerActionEvent(6, 0, 0, 0));
                        break;
                    }
                    case ACTION_NEXT: {
                        // Next and previous run directly on this thread instead of going through
                        // an action event.
                        EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(1));
                        playNextAudio(false);
                        break;
                    }
                    case ACTION_PREV: {
                        EventBus.getDefault().post(new AudioPlayerStatusSyncEvent(1));
                        playPreSong();
                        break;
                    }
                    case ACTION_STOP: {
                        EventBus.getDefault().post(new AudioPlayerActionEvent(7, 0, 0, 0));
                        break;
                    }
                    case ACTION_EXIT: {
                        // With no MainActivity in the task stack, playback and the service stop
                        // entirely. Otherwise only the foreground notification is removed and
                        // playback pauses.
                        if (AppUtils.isActivityStackEmpty(this, MainActivity.class)) {
                            pause();
                            stopPlay();
                            stopSelf();
                        } else {
                            NotificationHelper.getInstance().stopForegroundNotification(true);
                            EventBus.getDefault().post(new AudioPlayerActionEvent(2, 0, 0, 0));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Registered by every playUri call and abandoned in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // resume playback
                    if (mAutoPause) {
                        resume();
                        mAutoPause = false;
                    }
                    break;

                // A permanent loss releases the player; a later resume then finds no player and
                // calls playCurrentSong.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time:
                    // stop playback and release media player
                    stopPlay();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop playback. We don't
                    // release the media player because playback is likely to resume
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) mAutoPause = true;
                    pause();
                    break;
            }

        }
    };

    /**
     * 1．播放当前歌曲
     */
    private void playCurrentSong() {
        // Stops the old track first, then charges its play time to the strategy. If the strategy
        // reports the limit is reached, nothing plays and the listener is told.
        stopPlay();
        if (mPlayControllStrategy != null) {
            mPlayControllStrategy.consume(this,mTimesControllMode==22 ? 0:System.currentTimeMillis() - mAudioPlayStartTime);
        }
        mAudioPlayStartTime = System.currentTimeMillis();
        if (mPlayControllStrategy != null && mPlayControllStrategy.isEnd(this)) {
            mNotificationHelper.dismiss();
            if(mTimeControllListener != null){
                mTimeControllListener.onTimeControllEnd();
            }
            return;
        }

        // Steps back one so that getNextAudio's +1 lands on the same index: 3 becomes 2, then 3
        // again. If that track cannot be played, the next playable one after it is chosen.
        int newPos = --mCurrentIndex;

        mCurrentIndex = newPos;

        mCurrentAudio = getNextAudio(false);
        if (mCurrentAudio != null) {
            playAudio(mCurrentAudio);
        }
    }

    /**
     * 2. 继续播放
     */
    private void resume() {
        // Restarts the existing player only when it is paused; with no player, the current track
        // is replayed from the start.
        if (mCurrentIndex >= 0 && !mAudios.isEmpty()) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                isPlaying = true;
            } else {
                playCurrentSong();
            }
        }
        //媒体播放埋点;
        if (report != null && System.currentTimeMillis() - report.getEnd_time() * 1000 > 180000L && report.getEnd_time() > 0) {
            Preferences.getPreferences(this).addPlayReportAudio(report);
            report = new PlayReportAudio();
        }

        if (mCurrentAudio != null) {
            NotificationHelper.getInstance().sendNotification(this, mCurrentAudio, currentCover, true, mAudioPlayMode);
        }
    }

    /**
     * 3. 暂停播放
     */
    public void pause() {
        isPlaying = false;
        // A snapshot is saved only for server playlists (id above 0) that have a player, so
        // resumeLatestState can later return to the same track and position.
        if (mAudios != null && mAudios.size() > 0 && mMediaPlayer != null && mPlaylistId > 0) {
            //构造AudioPlayerStatus.
            long currentPosition = 0l;
            long duration = 0l;
            // If a query throws, the snapshot keeps 0 for the values not yet read.
            try {
                currentPosition = mMediaPlayer.getCurrentPosition();
                duration = mMediaPlayer.getDuration();
            } catch (Exception e) {

            }
            AudioPlayerState aps = new AudioPlayerState();
            aps.setAudios(mAudios);
            aps.setIndex(mCurrentIndex);
            aps.setPlayListName(mAudioPlaylistName);
            aps.setPlaylistId(mPlaylistId);
            aps.setCurrentPlayPosition(currentPosition);
            aps.setSongDuration(duration);
            AudioPlayerState.setCurrent(aps);
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        //媒体播放埋点;
        if (report != null && mMediaPlayer != null) {
            // Records the pause time in seconds and the position, so resume can measure how long
            // the pause lasted.
            report.setEnd_time(System.currentTimeMillis() / 1000);
            report.setEnd_position(mMediaPlayer.getCurrentPosition());
            report.setDuration(mMediaPlayer.getDuration());
        }

        if (mCurrentAudio != null) {
            NotificationHelper.getInstance().sendNotification(this, mCurrentAudio, currentCover, false, mAudioPlayMode);
        }
    }

    /**
     * 4. 停止播放
     */
    private void stopPlay() {
        // Keeps the record's end position, then stops the player if it is playing, resets and
        // releases it, and nulls the field so later calls find no player.
        isPlaying = false;
        if (report != null && mMediaPlayer != null) {
            report.setEnd_position(mMediaPlayer.getCurrentPosition());
        }
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 5. 播放指定的某个audio
     */
    private void playSelect(int select) {
        stopPlay();
        // select - 1 followed by getNextAudio's +1 gives index select. The strategy check runs
        // after the track is picked but before it plays.
        int newPos = select - 1;
        mCurrentIndex = newPos;
        mCurrentAudio = getNextAudio(false);
        if (mPlayControllStrategy != null) {
            mPlayControllStrategy.consume(this,mTimesControllMode==22 ? 0:System.currentTimeMillis() - mAudioPlayStartTime);
        }
        mAudioPlayStartTime = System.currentTimeMillis();
        if (mPlayControllStrategy != null && mPlayControllStrategy.isEnd(this)) {
            mNotificationHelper.dismiss();
            if(mTimeControllListener != null){
                mTimeControllListener.onTimeControllEnd();
            }
            return;
        }
        if (mCurrentAudio == null) {
            ToastUtils.showShort(R.string.play_error);
        } else {
            playAudio(mCurrentAudio);
        }
    }

    /**
     * 6.下一首
     * @param isCompletion 是否是播放完成的自动触发
     */
    private void playNextAudio(boolean isCompletion) {
        // On completion the elapsed time is always charged, even in mode 22, because the track
        // played to its end.
        stopPlay();
        if (mPlayControllStrategy != null) {
            mPlayControllStrategy.consume(this,mTimesControllMode==22&&!isCompletion ? 0:System.currentTimeMillis() - mAudioPlayStartTime);
        }
        mAudioPlayStartTime = System.currentTimeMillis();
        if (mPlayControllStrategy != null && mPlayControllStrategy.isEnd(this)) {
            mNotificationHelper.dismiss();
            if(mTimeControllListener != null){
                mTimeControllListener.onTimeControllEnd();
            }
            return;
        }

        // Paged loading: when fewer than 5 entries remain past the current index, 20 more are
        // requested at offset mAudios.size(). With 30 loaded and index 26, 30 - 26 = 4 < 5, so a
        // request at offset 30 is made.
        if (mPlaylistId > 0 && !isReachEnd && !inLoadingMore && mAudios.size() - mCurrentIndex < 5) {
            inLoadingMore = true;
            PlayerListHelper.getInstance().loadAudioDatas(mAudios.size(), 20, mPlaylistId, (list) -> {
                inLoadingMore = false;
                // A full page of 20 is appended, skipping items already present by equals. A
                // missing, empty or short page marks the end, so no further requests are made.
                if(list != null && !list.isEmpty() && list.size() >= 20){
                    for(AudioModel a: list){
                        if(!mAudios.contains(a)){
                            mAudios.add(a);
                        }
                    }
                } else {
                    isReachEnd = true;
                }
            });
        }

        int newPos = 0;
        // Random mode picks a position in [0, size), and getNextAudio then adds 1, so the track
        // played is that position plus one, wrapped. Other modes start from the current index.
        if (mAudioPlayMode == 14) { // 下一曲的选择算法
            newPos = (int) (Math.random() * mAudios.size());
        } else {
            newPos = mCurrentIndex;
        }

        mCurrentIndex = newPos;
        mCurrentAudio = getNextAudio(isCompletion);
        // Null means no playable track exists anywhere in the list; an error toast is shown and
        // nothing plays.
        if (mCurrentAudio == null) {
            ToastUtils.showShort(R.string.play_error);
        } else {
            playAudio(mCurrentAudio);
        }
    }

    /**
     * 7. 上一首
     */
    private void playPreSong() {
        stopPlay();
        // Two decrements and getNextAudio's +1 leave the previous index: 3 goes to 2, to 1, then
        // to 2. From 0 with five tracks: -1, -2, then -1, which wraps to 4. No strategy check is
        // made on this path.
        isRunning = true;

        int newPos = --mCurrentIndex;

        mCurrentIndex = newPos;
        mCurrentIndex = mCurrentIndex - 1;
        mCurrentAudio = getNextAudio(false);
        if (mCurrentAudio != null) {
            playAudio(mCurrentAudio);
        }
    }


    /**
     * Time of the last playAudio call, used for the 500 ms tracking debounce.
     */
    private long lastPlayTime = -1l;

    /**
     * 8 播放.
     */
    private void playAudio(AudioModel audio) {
        // Logs a view event only if more than 500 ms have passed since the last playAudio, so
        // rapid consecutive starts are logged once.
        if (System.currentTimeMillis() - lastPlayTime > 500) {
            TrackUtil.trackEvent("audio.player", "view", audio.getName(), 1);
        }
        lastPlayTime = System.currentTimeMillis();
        // The notification and flags are set before the source is opened, so the UI shows playing
        // while the player prepares.
        mNotificationHelper.sendNotification(this, audio, currentCover, true, mAudioPlayMode);
        isRunning = true;
        isPlaying = true;
        AudioDownloadInfo downloadInfo = getDownloadInfo(audio); // 查看item是否本地音频.

        // A finished download whose file name differs from the current resource's file name is
        // treated as stale, and the track is streamed instead.
        if (getAudioPathStatus(downloadInfo, audio)) {
            downloadInfo = null;
        }
        if (downloadInfo == null) {
            String resource = audio.getResource();
            String name = audio.getName();
            int id = audio.getId();
            // If the play check fails and forcePlay is off, the track is skipped instead of
            // played.
            if (isAllowToPlay()) {
                //媒体播放埋点;
                addPlayRecordInfo(audio);
                // With cache control on, the stream goes through the local proxy, which also saves
                // the finished file as a download; with it off, the remote URL is played directly.
                if (Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getCacheControl()) {
                    playUrl(audio, id, name, resource);
                } else {
                    playUri(id, name, resource);
                }
            } else {
                playNextAudio(false);
            }
        } else {
            //媒体播放埋点;
            addPlayRecordInfo(audio);
            try {
                //更新拿取时间
                downloadInfo.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadInfo);
                playUri(downloadInfo.getId(), downloadInfo.getName(), downloadInfo.getAudio_local_path());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 本地文件名与当前资源文件名不一致时返回true.
     */
    private boolean getAudioPathStatus(AudioDownloadInfo downloadInfo, AudioModel audioModel) {
        // Compares only the last path segment: a/b/x.mp3 against c/x.mp3 gives false, and y.mp3
        // against x.mp3 gives true. Missing info or an empty resource on either side gives false.
        String downloadPath = "";
        String audioPath = "";
        if (downloadInfo != null) {
            downloadPath = downloadInfo.getResource();
        }
        if (audioModel != null) {
            audioPath = audioModel.getResource();
        }
        if (TextUtils.isEmpty(downloadPath)) {
            return false;
        }
        if (TextUtils.isEmpty(audioPath)) {
            return false;
        }
        String downloadName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
        String urlName = audioPath.substring(audioPath.lastIndexOf("/") + 1);
        if (downloadName.equals(urlName)) {
            return false;
        }
        return true;
    }

    /**
     * CustomVideoPlayerStrategy picks the type. The IJK player gets the proxy address when a proxy
     * exists; every other type gets OriginalMediaPlayer.
     */
    private IMediaPlayer createMediaplayer() {
        IMediaPlayer player = null;
        CustomVideoPlayerStrategy strategy = new CustomVideoPlayerStrategy();
        switch (strategy.getPlayerType(false)) {
            case IJK:
                player = IjkMediaPlayer.createMediaPlayer(proxyCache != null ? proxyCache.getProxyAddress() : null);
                break;
            case ORIGINAL:
                player = new OriginalMediaPlayer();
                break;
            default:
                player = new OriginalMediaPlayer();
                break;
        }
        Log.e("VideoViewProxy", "current video player: " + player.getName());
        return player;
    }

    private void playUri(int song_id, String song_name, String audioUri) {
        // A null URI skips to the next track.
        if (audioUri == null) {
            playNextAudio(false);
            return;
        }
        // Any previous player is released before a new one is made, so only one player exists at a
        // time.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = createMediaplayer();

        // Audio focus is requested on every playback of this service instance.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Focus is requested for each new player; the listener then pauses, resumes or stops
        // playback as focus changes.
        mAudioManager.requestAudioFocus(mAudioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        try {
            // Sends the stored referer as an HTTP Referer header when one is set.
            Map<String, String> headers = new HashMap<>();
            String referer = Preferences.getPreferences(getApplicationContext()).getRefererkey();
            if (!TextUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }

            mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioUri), headers);

            // Ticks every 100 ms for 10,000,000 ms (about 2.8 hours); onFinish does nothing, so
            // progress events stop after that span. onPrepared starts it, not this code.
            mUpdateTimer = new CountDownTimer(10000000, 100) {
                public void onTick(long millisUntilFinished) {
                    // Progress is posted only while playing, and the record's end position
                    // follows, so it holds a recent position whenever it is stored.
                    if (mMediaPlayer.isPlaying()) {
                        long currentPosition = mMediaPlayer.getCurrentPosition();
                        long duration = mMediaPlayer.getDuration();
                        EventBus.getDefault().post(new AudioPlayStatusEvent(song_id, song_name, currentPosition, duration, mCurrentAudio));
                        //媒体播放埋点;
                        if (report != null) {
                            report.setDuration(duration);
                            report.setEnd_position(currentPosition);
                        }
                    }
                }

                public void onFinish() {
                }
            };
            // At the natural end the record is closed at the full duration and stored, then
            // playNextAudio(true) applies the mode's step, so mode 13 plays this track again.
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    //媒体播放埋点;
                    if (report != null) {
                        report.setEnd_time(System.currentTimeMillis() / 1000);
                        report.setEnd_position(mMediaPlayer.getDuration());
                        Preferences.getPreferences(getApplication()).addPlayReportAudio(report);
                        report = null;
                    }
                    playNextAudio(true);
                }
            });

            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    Log.d("MEDIA_INFO_Buffer", "onPrepared");
                    // Counts every prepared track in a persistent counter.
                    long localAudioPlayCount = Preferences.getPreferences(getApplicationContext()).getLocalAudioPlayCount();
                    Preferences.getPreferences(getApplicationContext()).setLocalAudioPlayCount(++localAudioPlayCount);
                    // A saved position is applied only if the snapshot's current item has the same
                    // id as the playing track; with a different id, seekTo is kept. A missing
                    // snapshot or out-of-range index clears seekTo and returns before the timer
                    // and player start.
                    if (seekTo > 0) {
                        AudioPlayerState current = AudioPlayerState.getCurrent();
                        if (current != null && mCurrentAudio != null && current.getAudios() != null
                                && current.getIndex() < current.getAudios().size()) {
                            AudioModel audioModel = current.getAudios().get(current.getIndex());
                            if (audioModel.getId() == mCurrentAudio.getId()) {
                                mMediaPlayer.seekTo((int) seekTo);
                                seekTo = 0;
                            }
                        } else {
                            seekTo = 0;
                            return;
                        }
                    }
                    // Starting the timer here means progress is sent only for a prepared player.
                    if (mUpdateTimer != null) {
                        mUpdateTimer.start();
                    }
                    if (mMediaPlayer != null) {
                        long duration = mMediaPlayer.getDuration();
                        // An initial event at position 0 gives listeners the duration once it is
                        // known; a non-positive duration sends none.
                        if (duration > 0) {
                            EventBus.getDefault().post(new AudioPlayStatusEvent(song_id, song_name, 0, duration, mCurrentAudio));
                        }
                        //媒体播放埋点;
                        if (report != null) {
                            report.setDuration(duration);
                        }
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                }
            });

            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(int mp, int arg1) {
                    Log.d("MEDIA_INFO_Buffer", "what->" + mp);
                    // 701 and 702 are the buffering start and end info codes, and 10002 is handled
                    // as rendering start. Both ending codes close the open measurement with
                    // BUFF_END and send it.
                    if (mp == 701) {
                        Log.d("MEDIA_INFO_Buffer", "buffer_start" + mp);
                        //报告缓冲
                        initBufferInfo();
                    } else if (mp == 702) {
                        Log.d("MEDIA_INFO_Buffer", "buffer_end" + mp);
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            reportBuffer();
                        }
                    }else if (mp == 10002){ //InfoListener： rendering-start
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            reportBuffer();
                        }
                    }
                    return false;
                }
            });
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(int what, int extra, String message) {
                    // On error the timer stops, the player is reset, and the proxy's cache file
                    // for this track and its .download partial are deleted so a later play does
                    // not reuse them; then the next track plays.
                    if (mUpdateTimer != null) {
                        mUpdateTimer.cancel();
                        mUpdateTimer = null;
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                    }
                    if (proxyCache != null && mCurrentAudio != null) {
                        try {
                            File f = proxyCache.getCacheFile(mCurrentAudio.getResource());
                            File cache = new File(f.getAbsoluteFile() + ".download");
                            cache.delete();
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    playNextAudio(false);
                    return true;
                }
            });
            // Preparation is asynchronous and onPrepared starts playback. The measurement opened
            // here covers startup buffering; it closes on code 702 or 10002, or is flushed as
            // EX_AV by the next addPlayRecordInfo.
            mMediaPlayer.prepareAsync();
            initBufferInfo();
        } catch (IOException e) {
            e.printStackTrace();
            // Posted rather than called directly, so the skip runs after the current call stack
            // unwinds.
            mHandler.post(() -> playNextAudio(false));
        }

    }

    /**
     * 描述：初始化buffer对象.
     **/
    public void initBufferInfo() {
        // Replaces any measurement in progress without sending it. An exception, such as from a
        // null mCurrentAudio, leaves a partly filled report.
        try {
            bufferReport = new BufferReport();
            bufferReport.setStartBufferTime(System.currentTimeMillis());
            bufferReport.setId(mCurrentAudio.getId());
            bufferReport.setCurrent_position(mMediaPlayer.getCurrentPosition());
            bufferReport.setCurrentResource(mCurrentAudio.getResource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：汇报buffer信息.
     **/
    public void reportBuffer() {
        // Sends and then clears the measurement, so each one is reported once and later end codes
        // with no measurement are ignored.
        StaticsEventUtil.statisBufferInfo(bufferReport, StatisBusiness.Event.audio);
        bufferReport = null;
    }


    private void playUrl(AudioModel audio, int song_id, String song_name, String audioUri) {
        // An empty URL skips to the next track. Otherwise the cache listener is moved to this URL
        // and playback uses the proxy's local URL, so the file is cached as it plays.
        if (TextUtils.isEmpty(audioUri)) {
            playNextAudio(false);
            return;
        }
        try {
            if (proxyCache != null && mCacheListener != null) {
                proxyCache.unregisterCacheListener(mCacheListener);
            }
            proxyCache = ProxyCacheUtils.getProxy(BabySongApplicationProxy.getApplication(), StorageUtils.getFileDirectory(this, "video-cache"));
            mCacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    Log.d("MEDIA_INFO_Buffer", "" + percentsAvailable);

                    // Every progress update is forwarded as an AudioPlayCacheEvent.
                    mCachePercentage = percentsAvailable;
                    EventBus.getDefault().post(new AudioPlayCacheEvent(mCachePercentage));
                    if (mCachePercentage == 100) {
                        // At 100%, a path still ending in .download is the partial file and is
                        // ignored. The finished file is moved only if the URL still belongs to the
                        // current track.
                        if (cacheFile.getAbsolutePath().endsWith(".download")) {
                            return;
                        }
                        if (mCurrentAudio != null && mCurrentAudio.getResource() != null && mCurrentAudio.getResource().equals(url)) {
                            String dirPath = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "Musics");
                            String newPath = dirPath + File.separator + cacheFile.getName();
                            // The cached file is moved into the Musics directory and kept as a
                            // finished download; if no file ends up there, nothing is recorded.
                            FileUtil.moveFile(cacheFile.getAbsolutePath(), dirPath);
                            File newFile = new File(newPath);
                            if (!newFile.exists()) {
                                return;
                            }
                            AudioDownloadInfo downloadInfo = getDownloadInfo(mCurrentAudio);
                            // A stale local copy with a different file name is deleted before the
                            // new record replaces it.
                            if (getAudioPathStatus(downloadInfo, mCurrentAudio)) {
                                try {
                                    FileUtil.deleteFile(downloadInfo.getAudio_local_path());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            AudioDownloadInfo downloadInfo1 = AudioDownloadInfo.createAudioDownloadInfo(mCurrentAudio);
                            downloadInfo1.setIs_finished(true);
                            downloadInfo1.setAudio_local_path(newFile.getAbsolutePath());
                            // download_type 2 is recorded as source 2; any other value is recorded
                            // as source 1.
                            if (audio.getDownload_type() == 2) {
                                downloadInfo1.setSource(2);
                            } else {
                                downloadInfo1.setSource(1);
                            }
                            downloadInfo1.setUpdateTime(System.currentTimeMillis());
                            try {
                                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(downloadInfo1);
                            } catch (Exception e) {

                            }

                            // Announces the completed download for this URL and id with 100 of
                            // 100.
                            EventBus.getDefault().post(new AudioDownloadEvent(audioUri, song_id, 100, 100, 0));
                        }
                    }
                }
            };
            // The listener is registered for the remote URL, while the player is given the proxy
            // URL.
            proxyCache.registerCacheListener(mCacheListener, audioUri);
            proxyCache.setErrorListener(new HttpProxyCacheServer.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            playUri(song_id, song_name, proxyCache.getProxyUrl(audioUri));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up finished downloads by track id and returns the first one that has a local path. A
     * first match without a path is deleted so it is not found again, and null is returned;
     * database errors also return null.
     */
    private AudioDownloadInfo getDownloadInfo(AudioModel audio) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("id", audio.getId());
        conditions.put("is_finished", true);
        try {
            List<AudioDownloadInfo> list = helper.getDownloadAudiosDAO().queryForFieldValues(conditions);
            if (list != null && list.size() > 0) {
                AudioDownloadInfo key = list.get(0);
                if (key != null) {
                    if (!TextUtils.isEmpty(key.getAudio_local_path())) {
                        return key;
                    } else {
                        helper.getDownloadAudiosDAO().delete(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 描述：获取item.
     **/
    private AudioModel getSong(int position) {
        // Returns null for any out-of-range position instead of throwing.
        if (mAudios != null && mAudios.size() > position && position >= 0) {
            return mAudios.get(position);
        } else {
            return null;
        }
    }

    /**
     * 描述：获取下一个item.
     **/
    private AudioModel getNextAudio(boolean isCompletion) {
        // Advances mCurrentIndex, then reads, trying at most size entries. Wrapping uses (index +
        // size) % size: with size 5, 4 + 1 = 5 wraps to 0 and -1 wraps to 4. A track qualifies
        // with a finished local download, or else a non-empty resource and permission to play. If
        // none qualifies, null is returned and the index stays on the last position tried.
        if (mAudios == null || mAudios.size() == 0) {
            return null;
        }
        int i = mAudios.size();
        AudioModel audio = null;
        while (i-- > 0) {
            // After completion the step is mAudioMoveStep; in mode 13 it is 0, so each try checks
            // the same index and an unplayable repeated track yields null.
            mCurrentIndex += (isCompletion ? mAudioMoveStep : 1);
            mCurrentIndex = (mCurrentIndex + mAudios.size()) % mAudios.size();
            audio = getSong(mCurrentIndex);
            if (audio == null) {
                continue;
            }
            final AudioDownloadInfo cachedInfo = getDownloadInfo(audio);
            if (cachedInfo == null ? !TextUtils.isEmpty(audio.getResource()) && isAllowToPlay()
                    : !TextUtils.isEmpty(cachedInfo.getAudio_local_path())) {
                break;
            }
            audio = null;
        }
        return audio;
    }

    private void addPlayRecordInfo(AudioModel audioModel) {
        // Closes and stores the previous record unless it began within the last 100 ms.
        if (report != null && System.currentTimeMillis() - reportTime > 100) {
            report.setEnd_time(System.currentTimeMillis() / 1000);
            Preferences.getPreferences(getApplication()).addPlayReportAudio(report);
        }
        // Times in the record are in seconds.
        report = new PlayReportAudio();
        report.setStart_time(System.currentTimeMillis() / 1000);
        report.setAudio_id(String.valueOf(audioModel.getId()));
        reportTime = System.currentTimeMillis();

        try {
            // A buffer measurement still open when a new track starts is sent with reason EX_AV.
            if (bufferReport != null) {
                bufferReport.setTs(StatisBusiness.Resource.EX_AV.getResouce());
                reportBuffer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        // Playback, the cache listener, the event bus registration and audio focus are released
        // before the final reports are written.
        stopPlay();
        if (proxyCache != null && mCacheListener != null) {
            proxyCache.unregisterCacheListener(mCacheListener);
            mCacheListener = null;
        }

        EventBus.getDefault().unregister(this);
        mNotificationHelper.dismiss();

        isRunning = false;

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioManager = null;
        }

        if (mAudioFocusListener != null) {
            mAudioFocusListener = null;
        }
        releaseWeakLock();

        //媒体播放埋点;
        if (report != null) {
            // A record that was never paused gets the current time as its end.
            if (report.getEnd_time() == 0) {
                report.setEnd_time(System.currentTimeMillis() / 1000);
            }
            Preferences.getPreferences(this).addPlayReportAudio(report);
        }
        try {
            if (bufferReport != null) {
                bufferReport.setTs(StatisBusiness.Resource.EXIT.getResouce());
                reportBuffer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every stored record that passes filter() is uploaded in one JSON list. Stored records
        // are cleared only when the upload succeeds, so after a failure they stay for the next
        // upload.
        List<PlayReportAudio> jsonList = Preferences.getPreferences(this).getPlayReportAudio();
        if (jsonList != null && jsonList.size() > 0) {
            List<PlayReportAudio> list = new ArrayList<>();
            for (PlayReportAudio playReportAudio : jsonList) {
                if (playReportAudio.filter()) {
                    list.add(playReportAudio);
                }
            }
            String report = JSONUtil.toJSON(list);
            Api.device().uploadPlayRecordAudio(report).enqueue(new BaseApiListener<Void>() {
                @Override
                protected void onApiSuccess(Void object) {
                    Preferences.getPreferences(AudioPlayerService.this.getApplication()).clearPlayReportAudio();
                }

                @Override
                protected void onApiFailure(ApiErrorMessage error) {
                }
            });
        }

        // Removes the foreground notification, if any, before the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Only the partial wake lock from the second newWakeLock call is kept and acquired; it keeps
     * the CPU running while the screen is off.
     */
    private void getWeakLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            //需要弱锁
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "audioplay");
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            wakeLock.acquire();
        }
    }

    /**
     * Releases only if held, so a second call does nothing.
     */
    private void releaseWeakLock() {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Restores the list, index, name and id from the last AudioPlayerState snapshot and saves its
     * position in seekTo for onPrepared; playback is not started. With no snapshot, state is left
     * unchanged.
     */
    public static void resumeLatestState() {
        AudioPlayerState latestStauts = AudioPlayerState.getCurrent();
        if (latestStauts == null) {
            return;
        }
        mAudios.clear();
        mAudios.addAll(latestStauts.getAudios());
        mCurrentIndex = latestStauts.getIndex();
        mAudioPlaylistName = latestStauts.getPlayListName();
        mPlaylistId = latestStauts.getPlaylistId();
        seekTo = latestStauts.getCurrentPlayPosition();
    }

    public static Bitmap getCurrentCover() {
        return currentCover;
    }


    /**
     * Allowed when the Utility check passes or forcePlay is set.
     */
    public boolean isAllowToPlay() {
        return Utility.allowDownloadOrPlaySong(BabySongApplicationProxy.getApplication()) ||forcePlay;
    }

    /**
     * When true, isAllowToPlay returns true regardless of the Utility check; nothing in this class
     * sets it.
     */
    public static boolean forcePlay = false;
}
