/*
 * Wraps one private SharedPreferences file as a per-application-context singleton that
 * getPreferences hands out. Most getters return a fixed default for a missing key, and every
 * setter writes with a synchronous commit(). Lists are stored as one Gson JSON array per key and
 * read back through fromJson, which turns empty or unparsable text into null. The play-report,
 * audio-report and event lists are appended by read-modify-write under the instance lock.
 * addPlayReport also feeds statistics and a watch-time total that is stamped with today's date, so
 * it resets each day. getRules queues a network fetch and answers at once from rules kept earlier.
 */
package com.lorvevia.ergedd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brironix.ergedd.api.Api;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.cooperate.RuleBean;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.PlayReportAudio;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerAlbumData;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerVideoData;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.library.player.VideoPlayerStrategy;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's settings store over SharedPreferences. Each getter reads the key its setter writes.
 * Lists (play reports, events, magnet stats, ...) are kept as JSON.
 */
public class Preferences {
    /**
     * The single file every key below lives in, opened with MODE_PRIVATE.
     */
    private static final String PREFERENCES_NAME = "ergedd_preferences";

    private static final String KEY_FIRST_ENTER_APP = "key_first_enter_app";
    private static final String KEY_USER_FIRST_TIME = "key_user_first_time";
    private static final String KEY_NEW_USER = "key_new_user";
    private static final String KEY_FIRST_CHANNEL = "key_first_channel";
    private static final String KEY_INSTALL_VERSION = "key_install_version";
    private static final String KEY_INSTALL_PATCH_ID = "key_install_patch_id";
    /**
     * A prefix, not a whole key: the channel key is appended, so channel "abc" gets its own flag
     * under "key_privilege_abc".
     */
    private static final String KEY_PRIVILEGE = "key_privilege_";
    private static final String KEY_LATEST_LOGIN_CHANNEL = "key_latest_login_channel";
    private static final String KEY_LATEST_VIDEO = "key_latest_video";
    private static final String KEY_LANDSCAPE_ENABLE = "key_landscape_enable";
    private static final String KEY_LAST_USING_TAB = "key_last_using_tab";
    private static final String KEY_LAST_SELECT_CACHE_TAB = "key_last_select_cache_tab";
    private static final String KEY_LAST_GO_BACKGROUND_TIME = "key_last_go_background_time";
    private static final String KEY_REFERER_KEY = "key_referer_key";
    private static final String KEY_IMAGE_SCHEMA = "key_image_schema";
    private static final String KEY_AB_HOST = "key_ab_host";
    private static final String KEY_AB_TEST = "key_ab_test";
    private static final String KEY_AB_VIDEO_PRE_SHOW = "key_ab_video_pre_show";
    private static final String KEY_AB_CHANNEL = "key_ab_channel";
    private static final String KEY_RULES = "key_rules";
    /**
     * Also a prefix; the rule id is appended to it.
     */
    private static final String KEY_UNLOCK_RULES = "key_unlock_rules_";
    private static final String KEY_ERGE_BANNER_VIDEO_DATA = "key_erge_banner_video_data";
    private static final String KEY_ERGE_BANNER_ALBUM_DATA = "key_erge_banner_album_data";
    private static final String KEY_ERGE_INFO_FLOW_SHOW = "key_erge_info_flow_show";
    private static final String KEY_AD_START_SECONDS = "key_ad_start_seconds";
    private static final String KEY_AD_SHOW_VIDEO_COUNT = "key_ad_show_video_count";
    private static final String KEY_REWARD_AD_START_TIME = "key_reward_ad_start_time";
    private static final String KEY_LOCAL_VIDEO_PLAY_COUNT = "key_local_video_play_count";
    private static final String KEY_LOCAL_AUDIO_PLAY_COUNT = "key_local_audio_play_count";
    private static final String KEY_LOCAL_VIDEO_SEARCH_HISTORY = "key_local_video_search_history";
    private static final String KEY_LOCAL_AUDIO_SEARCH_HISTORY = "key_local_audio_search_history";
    private static final String KEY_VIDEO_SOURCE = "key_video_source";
    private static final String KEY_QUALITY = "key_quality";
    private static final String KEY_SELECTED_THEME = "key_selected_theme";
    private static final String KEY_ENABLE_IQIYI = "key_enable_iqiyi";
    private static final String KEY_CACHE_CONTROL = "key_cache_control";
    private static final String KEY_WIFI_ONLY = "key_wifi_only";
    private static final String KEY_FORCE_USE_PLAYER = "key_force_use_player";
    private static final String KEY_DOWNLOAD_TO_SDCARD = "key_download_to_sdcard";
    private static final String KEY_ENABLE_SPLASH_SOUND = "key_enable_splash_sound";
    private static final String KEY_VIDEO_PLAY_MODE = "key_video_play_mode";
    private static final String KEY_AUDIO_PLAY_MODE = "key_audio_play_mode";
    private static final String KEY_AUDIO_PLAY_CONTROL_STRATEGY = "key_audio_play_control_strategy";
    private static final String KEY_AUDIO_CONTROL_TIME = "key_audio_control_time";
    private static final String KEY_AUDIO_CONTROL_COUNT = "key_audio_control_count";
    private static final String KEY_SLEEP_CONTROL = "key_sleep_control";
    private static final String KEY_SLEEP_TIME = "key_sleep_time";
    private static final String KEY_GET_UP_TIME = "key_get_up_time";
    private static final String KEY_REST_TIME = "key_rest_time";
    private static final String KEY_REVIEW_STATUS = "key_review_status";
    private static final String KEY_LAST_REVIEWED_VERSION_CODE = "key_last_reviewed_version_code";
    private static final String KEY_LAST_REVIEWED_TIME_STAMP = "key_last_reviewed_time_stamp";
    private static final String KEY_CONVERSION_STATUS = "key_conversion_status";
    private static final String KEY_SHARE_DAY = "key_share_day";
    private static final String KEY_VIDEO_DURATION = "key_video_duration";
    /**
     * Holds the today() stamp of the day KEY_VIDEO_DURATION was last added to; the total counts
     * only while this stamp matches the current day.
     */
    private static final String KEY_VIDEO_DURATION_DAY = "key_video_duration_day";
    /**
     * This key and the three after it each hold a whole JSON array that is rewritten in full on
     * every add and removed on clear.
     */
    private static final String KEY_PLAY_REPORT = "key_play_report";
    private static final String KEY_PLAY_REPORT_AUDIO = "key_play_report_audio";
    private static final String KEY_EVENTS = "key_events";
    private static final String KEY_MAGNET_STAT = "key_magnet_stat";

    /**
     * Guarded by the class lock that getPreferences takes; replaced when a different application
     * context arrives.
     */
    private static Preferences sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * Shared by every JSON read and write of this instance; a Gson instance can be used from
     * several threads.
     */
    private final Gson mGson = new Gson();

    /**
     * Only getPreferences calls this, with the application context whenever one exists, so an
     * Activity passed to getPreferences is not kept here.
     */
    private Preferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context.
     */
    public static synchronized Preferences getPreferences(Context context) {
        // getApplicationContext() can return null, and the context passed in is the fallback then.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so a new instance is made only on the first call or when the
        // application context differs from the one kept.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new Preferences(appContext);
        }
        return sInstance;
    }

    // ---- plain values by key

    public String getStringByKey(String key) {
        // A missing key reads as "", so callers cannot tell an absent key from a stored empty
        // string.
        return mPreferences.getString(key, "");
    }

    public void setStringByKey(String key, String value) {
        // commit() writes to disk before it returns, and its success flag is dropped. A null value
        // removes the key, as SharedPreferences defines.
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * Same as setStringByKey under a second name.
     */
    public void save(String key, String value) {
        setStringByKey(key, value);
    }

    public boolean getBooleanByKey(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBooleanByKey(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    // ---- install, first start, user

    /**
     * True until setFirstEnterApp() is called.
     */
    public boolean getFirstEnterApp() {
        // The flag only ever moves from true to false here; nothing in this class sets it back.
        return mPreferences.getBoolean(KEY_FIRST_ENTER_APP, true);
    }

    public void setFirstEnterApp() {
        mPreferences.edit().putBoolean(KEY_FIRST_ENTER_APP, false).commit();
    }

    /**
     * -1 until a first-use time is stored.
     */
    public long getUserFirstTime() {
        return mPreferences.getLong(KEY_USER_FIRST_TIME, -1L);
    }

    public void setUseFirstTime(long time) {
        mPreferences.edit().putLong(KEY_USER_FIRST_TIME, time).commit();
    }

    /**
     * 0: not decided yet, 1: new user, -1: not a new user.
     */
    public int getNewUser() {
        return mPreferences.getInt(KEY_NEW_USER, 0);
    }

    public void setNewUser(int newUser) {
        // No range check: any int is stored, though only the three values described above have a
        // meaning.
        mPreferences.edit().putInt(KEY_NEW_USER, newUser).commit();
    }

    /**
     * The channel of the first start: recorded on the first read and kept after that.
     */
    public String getFirstChannel() {
        // Read with a null default, so an absent key triggers the lookup while a stored empty
        // channel counts as recorded.
        String channel = mPreferences.getString(KEY_FIRST_CHANNEL, null);
        if (channel == null) {
            channel = ChannelUtil.getChannel();
            // If ChannelUtil returns null, putString removes the key instead, and the next read
            // asks ChannelUtil again.
            mPreferences.edit().putString(KEY_FIRST_CHANNEL, channel).commit();
        }
        return channel;
    }

    public String getInstallVersion() {
        return mPreferences.getString(KEY_INSTALL_VERSION, "");
    }

    public void setInstallVersion(String version) {
        mPreferences.edit().putString(KEY_INSTALL_VERSION, version).commit();
    }

    public String getInstallPatchId() {
        return mPreferences.getString(KEY_INSTALL_PATCH_ID, "");
    }

    public boolean hasPrivilege(String channelKey) {
        // An unknown channel reads false.
        return mPreferences.getBoolean(KEY_PRIVILEGE + channelKey, false);
    }

    public void setPrivilege(String channelKey, boolean hasPrivilege) {
        mPreferences.edit().putBoolean(KEY_PRIVILEGE + channelKey, hasPrivilege).commit();
    }

    public void saveLatestLoginChannel(String channel) {
        mPreferences.edit().putString(KEY_LATEST_LOGIN_CHANNEL, channel).commit();
    }

    // ---- screens

    public VideoModel getLatestVideo() {
        // Null when nothing is saved or the JSON no longer parses as a VideoModel. Each read
        // builds a fresh object, not the instance that was saved.
        return fromJson(mPreferences.getString(KEY_LATEST_VIDEO, null), VideoModel.class);
    }

    public void saveLatestVideo(VideoModel video) {
        // Saving null stores the text "null", which Gson reads back as null, so getLatestVideo
        // then returns null.
        mPreferences.edit().putString(KEY_LATEST_VIDEO, mGson.toJson(video)).commit();
    }

    /**
     * Whether the landscape home was chosen last; the launcher opens it when true.
     */
    public boolean getLandscapeEnable() {
        return mPreferences.getBoolean(KEY_LANDSCAPE_ENABLE, false);
    }

    public void saveLandscapeEnable(boolean enable) {
        mPreferences.edit().putBoolean(KEY_LANDSCAPE_ENABLE, enable).commit();
    }

    public int getLastUsingTab() {
        return mPreferences.getInt(KEY_LAST_USING_TAB, 0);
    }

    public void setLastUsingTab(int tab) {
        mPreferences.edit().putInt(KEY_LAST_USING_TAB, tab).commit();
    }

    public int getLastSelectCacheTab() {
        return mPreferences.getInt(KEY_LAST_SELECT_CACHE_TAB, 0);
    }

    public void setLastSelectCacheTab(int tab) {
        mPreferences.edit().putInt(KEY_LAST_SELECT_CACHE_TAB, tab).commit();
    }

    public long getLastGoBackgroundTime() {
        // 0 until the first write, so now minus this value spans the whole epoch on a first run.
        return mPreferences.getLong(KEY_LAST_GO_BACKGROUND_TIME, 0L);
    }

    public void setLastGoBackgroundTime(long time) {
        mPreferences.edit().putLong(KEY_LAST_GO_BACKGROUND_TIME, time).commit();
    }

    // ---- server settings kept locally

    /**
     * Empty until the splash stored one; then no Referer header is sent.
     */
    public String getRefererkey() {
        return mPreferences.getString(KEY_REFERER_KEY, "");
    }

    public void setRefererkey(String refererKey) {
        // A stored empty string reads the same as never set.
        mPreferences.edit().putString(KEY_REFERER_KEY, refererKey).commit();
    }

    public String getImageSchema() {
        return mPreferences.getString(KEY_IMAGE_SCHEMA, "");
    }

    public void saveABHost(String host) {
        mPreferences.edit().putString(KEY_AB_HOST, host).commit();
    }

    public void removeHost() {
        // Clears only the AB host; the other AB keys keep their values.
        mPreferences.edit().remove(KEY_AB_HOST).commit();
    }

    public String getABTest() {
        return mPreferences.getString(KEY_AB_TEST, "");
    }

    public String getABVideoPreShow() {
        return mPreferences.getString(KEY_AB_VIDEO_PRE_SHOW, "");
    }

    public String getABChannel() {
        return mPreferences.getString(KEY_AB_CHANNEL, "");
    }

    /**
     * Fetches the album rules from the server's configs and keeps them as JSON (the splash calls
     * it for that); answers from the rules kept so far.
     */
    public List<RuleBean> getRules() {
        // The request is queued and this method does not wait for it. The list returned below is
        // whatever an earlier fetch kept, so on a first run it is empty. Rules fetched now appear
        // only on later calls to getRules or getKeptRules.
        Api.config().albumRules().enqueue(new BaseApiListener<RuleBean[]>() {
            @Override
            protected void onApiSuccess(RuleBean[] rules) {
                // A null body leaves the kept rules as they were. A non-null array replaces them,
                // even when it is empty.
                if (rules != null) {
                    mPreferences.edit().putString(KEY_RULES, mGson.toJson(rules)).commit();
                }
            }

            // A failed fetch keeps the rules from the last success.
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
        return getKeptRules();
    }

    /**
     * The album rules that getRules kept; none until some were fetched.
     */
    public List<RuleBean> getKeptRules() {
        // Written as a RuleBean array and read back as a List, which Gson maps from the same JSON
        // array.
        List<RuleBean> rules = fromJson(mPreferences.getString(KEY_RULES, null), new TypeToken<List<RuleBean>>() {}.getType());
        // Never null, so callers can loop without a check; unparsable JSON also comes back as an
        // empty list.
        return rules != null ? rules : new ArrayList<RuleBean>();
    }

    /**
     * Written by the unlock page for the rule it unlocked, read by the album and player lock pass.
     */
    public boolean getUnlockRulesStatus(String ruleId) {
        // One flag per rule: rule "7" is stored under "key_unlock_rules_7". A rule never unlocked
        // reads false.
        return mPreferences.getBoolean(KEY_UNLOCK_RULES + ruleId, false);
    }

    public void setUnlockRulesStatus(String ruleId, boolean unlocked) {
        mPreferences.edit().putBoolean(KEY_UNLOCK_RULES + ruleId, unlocked).commit();
    }

    /**
     * Null when no banner configuration was stored.
     */
    public List<BabyBannerVideoData> getErgeBannerVideoData() {
        // Unlike the report lists, there is no empty-list fallback here, so callers must handle
        // null; unparsable JSON also gives null.
        return fromJson(mPreferences.getString(KEY_ERGE_BANNER_VIDEO_DATA, null), new TypeToken<List<BabyBannerVideoData>>() {}.getType());
    }

    public List<BabyBannerAlbumData> getErgeBannerAlbumData() {
        // Same null cases as the video banner data.
        return fromJson(mPreferences.getString(KEY_ERGE_BANNER_ALBUM_DATA, null), new TypeToken<List<BabyBannerAlbumData>>() {}.getType());
    }

    /**
     * "1" shows the info-flow ads.
     */
    public String getErgeInfoFlowShow() {
        return mPreferences.getString(KEY_ERGE_INFO_FLOW_SHOW, "");
    }

    // ---- ads

    public int getAdStartSeconds() {
        return mPreferences.getInt(KEY_AD_START_SECONDS, 0);
    }

    public int getAdShowVideoCount() {
        return mPreferences.getInt(KEY_AD_SHOW_VIDEO_COUNT, 0);
    }

    /**
     * When the last reward video was watched to the end; 0 if never.
     */
    public long getRewardAdStartTime() {
        return mPreferences.getLong(KEY_REWARD_AD_START_TIME, 0L);
    }

    public void saveRewardAdStartTime(long millis) {
        mPreferences.edit().putLong(KEY_REWARD_AD_START_TIME, millis).commit();
    }

    // ---- play counts and search history

    public long getLocalVideoPlayCount() {
        // Counts are stored exactly as given; any increment is the caller's own read, add and
        // write, with no lock in this class.
        return mPreferences.getLong(KEY_LOCAL_VIDEO_PLAY_COUNT, 0L);
    }

    public void setLocalVideoPlayCount(long count) {
        mPreferences.edit().putLong(KEY_LOCAL_VIDEO_PLAY_COUNT, count).commit();
    }

    public long getLocalAudioPlayCount() {
        return mPreferences.getLong(KEY_LOCAL_AUDIO_PLAY_COUNT, 0L);
    }

    public void setLocalAudioPlayCount(long count) {
        mPreferences.edit().putLong(KEY_LOCAL_AUDIO_PLAY_COUNT, count).commit();
    }

    /**
     * Keywords joined by "--"; null when nothing was searched yet.
     */
    public String getLocalVideoSearchHistory() {
        return mPreferences.getString(KEY_LOCAL_VIDEO_SEARCH_HISTORY, null);
    }

    public void setLocalVideoSearchHistory(String history) {
        // Passing null removes the history, and the getter reads null again.
        mPreferences.edit().putString(KEY_LOCAL_VIDEO_SEARCH_HISTORY, history).commit();
    }

    public String getLocalAudioSearchHistory() {
        return mPreferences.getString(KEY_LOCAL_AUDIO_SEARCH_HISTORY, null);
    }

    public void setLocalAudioSearchHistory(String history) {
        mPreferences.edit().putString(KEY_LOCAL_AUDIO_SEARCH_HISTORY, history).commit();
    }

    // ---- player settings

    /**
     * "hd" or "uhd", sent as the quality of play_info.
     */
    public String getVideoSource() {
        // Any other string is stored as given; "hd" is returned only when nothing was chosen.
        return mPreferences.getString(KEY_VIDEO_SOURCE, "hd");
    }

    public void setVideoSource(String source) {
        mPreferences.edit().putString(KEY_VIDEO_SOURCE, source).commit();
    }

    public String getQuality() {
        // Reads its own key, separate from KEY_VIDEO_SOURCE, with the same "hd" default.
        return mPreferences.getString(KEY_QUALITY, "hd");
    }

    /**
     * "KEY_PONY" or "KEY_DEFAULT"; null until one is chosen.
     */
    public String getSelectedTheme() {
        return mPreferences.getString(KEY_SELECTED_THEME, null);
    }

    public void setSelectedTheme(String theme) {
        mPreferences.edit().putString(KEY_SELECTED_THEME, theme).commit();
    }

    public boolean getEnableIqiyi() {
        // Defaults to true, so this stays on until it is turned off.
        return mPreferences.getBoolean(KEY_ENABLE_IQIYI, true);
    }

    public void setEnableIqiyi(boolean enable) {
        mPreferences.edit().putBoolean(KEY_ENABLE_IQIYI, enable).commit();
    }

    /**
     * Play while caching through the proxy.
     */
    public boolean getCacheControl() {
        return mPreferences.getBoolean(KEY_CACHE_CONTROL, true);
    }

    public void setCacheControl(boolean cacheControl) {
        mPreferences.edit().putBoolean(KEY_CACHE_CONTROL, cacheControl).commit();
    }

    /**
     * Mobile data is off until a parent turns it on in the player settings.
     */
    public boolean getWifiOnly() {
        return mPreferences.getBoolean(KEY_WIFI_ONLY, true);
    }

    public void setWifiOnly(boolean wifiOnly) {
        mPreferences.edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).commit();
    }

    /**
     * The stored name of the player to force; empty for none.
     */
    public boolean isForceUseOriginalPlayer() {
        // Compares the stored string with the enum constant's name(). Only an exact "ORIGINAL"
        // gives true; any other stored name, or none, gives false.
        return VideoPlayerStrategy.Player.ORIGINAL.name().equals(mPreferences.getString(KEY_FORCE_USE_PLAYER, ""));
    }

    public void setForceUseOriginalPlayer(String player) {
        // Takes a player name, not a flag. Storing VideoPlayerStrategy.Player.ORIGINAL.name()
        // turns the check on; "" or any other name turns it off.
        mPreferences.edit().putString(KEY_FORCE_USE_PLAYER, player).commit();
    }

    public boolean isDownloadToSdcard() {
        return mPreferences.getBoolean(KEY_DOWNLOAD_TO_SDCARD, false);
    }

    public void setDownloadToSdcard(boolean toSdcard) {
        mPreferences.edit().putBoolean(KEY_DOWNLOAD_TO_SDCARD, toSdcard).commit();
    }

    public boolean isEnableSplashSound() {
        return mPreferences.getBoolean(KEY_ENABLE_SPLASH_SOUND, true);
    }

    public void setEnableSplashSound(boolean enable) {
        mPreferences.edit().putBoolean(KEY_ENABLE_SPLASH_SOUND, enable).commit();
    }

    /**
     * 12 list cycle, 13 single cycle.
     */
    public int getVideoPlayModeOption() {
        return mPreferences.getInt(KEY_VIDEO_PLAY_MODE, 12);
    }

    public void setVideoPlayModeOption(int mode) {
        mPreferences.edit().putInt(KEY_VIDEO_PLAY_MODE, mode).commit();
    }

    /**
     * 12 list cycle, 13 single cycle, 14 random.
     */
    public int getAudioPlayModeOption() {
        return mPreferences.getInt(KEY_AUDIO_PLAY_MODE, 12);
    }

    public void setAudioPlayModeOption(int mode) {
        mPreferences.edit().putInt(KEY_AUDIO_PLAY_MODE, mode).commit();
    }

    /**
     * 21 no limit, 22 song count, 23 time. No limit stores 60 minutes and 20 songs alongside.
     */
    public int getAudioPlayControlStrategy() {
        return mPreferences.getInt(KEY_AUDIO_PLAY_CONTROL_STRATEGY, 21);
    }

    public void setAudioPlayControlStrategy(int strategy) {
        // Changing the strategy leaves the stored time and count alone, because they sit under
        // separate keys.
        mPreferences.edit().putInt(KEY_AUDIO_PLAY_CONTROL_STRATEGY, strategy).commit();
    }

    public long getAudioControlTime() {
        // 3,600,000 ms is the 60 minutes of the no-limit default.
        return mPreferences.getLong(KEY_AUDIO_CONTROL_TIME, 3600000L);
    }

    public void setAudioControlTime(long time) {
        mPreferences.edit().putLong(KEY_AUDIO_CONTROL_TIME, time).commit();
    }

    public long getAudioControlCount() {
        // 20 songs by default.
        return mPreferences.getLong(KEY_AUDIO_CONTROL_COUNT, 20L);
    }

    public void setAudioControlCount(long count) {
        mPreferences.edit().putLong(KEY_AUDIO_CONTROL_COUNT, count).commit();
    }

    // ---- parents' time settings

    public boolean getSleepControl() {
        return mPreferences.getBoolean(KEY_SLEEP_CONTROL, false);
    }

    public void setSleepControl(boolean sleepControl) {
        mPreferences.edit().putBoolean(KEY_SLEEP_CONTROL, sleepControl).commit();
    }

    /**
     * Milliseconds since midnight; 21:00 until one is picked.
     */
    public long getSleepTime() {
        // 21 × 3,600,000 = 75,600,000 ms.
        return mPreferences.getLong(KEY_SLEEP_TIME, 21 * 60 * 60 * 1000L);
    }

    public void setSleepTime(long time) {
        mPreferences.edit().putLong(KEY_SLEEP_TIME, time).commit();
    }

    /**
     * Milliseconds since midnight; 07:00 until one is picked.
     */
    public long getGetUpTime() {
        // 7 × 3,600,000 = 25,200,000 ms.
        return mPreferences.getLong(KEY_GET_UP_TIME, 7 * 60 * 60 * 1000L);
    }

    public void setGetUpTime(long time) {
        mPreferences.edit().putLong(KEY_GET_UP_TIME, time).commit();
    }

    /**
     * Milliseconds between rests; 0 for none.
     */
    public long getRestTime() {
        return mPreferences.getLong(KEY_REST_TIME, 0L);
    }

    public void setRestTime(long time) {
        mPreferences.edit().putLong(KEY_REST_TIME, time).commit();
    }

    // ---- rating prompt

    public boolean getReviewStatus() {
        return mPreferences.getBoolean(KEY_REVIEW_STATUS, false);
    }

    public void setReviewStatus(boolean reviewed) {
        mPreferences.edit().putBoolean(KEY_REVIEW_STATUS, reviewed).commit();
    }

    public int getLastReviewedVersionCode() {
        return mPreferences.getInt(KEY_LAST_REVIEWED_VERSION_CODE, 0);
    }

    public void setLastReviewedVersionCode(int versionCode) {
        mPreferences.edit().putInt(KEY_LAST_REVIEWED_VERSION_CODE, versionCode).commit();
    }

    public Long getLastReviewedTimeStamp() {
        // Unboxed from getLong, so the value is never null despite the Long type; it is 0 when
        // nothing is stored.
        return mPreferences.getLong(KEY_LAST_REVIEWED_TIME_STAMP, 0L);
    }

    public void setLastReviewedTimeStamp(long timeStamp) {
        mPreferences.edit().putLong(KEY_LAST_REVIEWED_TIME_STAMP, timeStamp).commit();
    }

    // ---- points tasks

    public boolean getConversionStatus() {
        return mPreferences.getBoolean(KEY_CONVERSION_STATUS, false);
    }

    public void saveConversionStatus(boolean status) {
        mPreferences.edit().putBoolean(KEY_CONVERSION_STATUS, status).commit();
    }

    /**
     * Whether the app was shared today (the daily share task).
     */
    public boolean getShareStatus() {
        // Stores a day, not a flag: a share saved on an earlier day no longer matches today() and
        // reads false, with no reset needed.
        return today().equals(mPreferences.getString(KEY_SHARE_DAY, ""));
    }

    public void saveShareStatus() {
        // Stamps the current day, so a second share on the same day changes nothing.
        mPreferences.edit().putString(KEY_SHARE_DAY, today()).commit();
    }

    /**
     * Seconds of video watched today (the daily video task), summed from the stored play reports.
     */
    public long getVideoDuration() {
        // A total stamped on an earlier day reads as 0. The daily count therefore restarts at
        // local midnight while the old value stays stored until the next add.
        if (!today().equals(mPreferences.getString(KEY_VIDEO_DURATION_DAY, ""))) {
            return 0L;
        }
        return mPreferences.getLong(KEY_VIDEO_DURATION, 0L);
    }

    // ---- play reports, uploaded and cleared on exit

    /**
     * Stores the report for upload, reports it to statistics, and adds its watch time to today's.
     */
    public synchronized void addPlayReport(PlayReport report) {
        // Reads, appends and writes back the whole list. getPlayReport takes the same instance
        // lock, which this method already holds, so two adds through this instance cannot drop
        // each other's entry.
        List<PlayReport> reports = getPlayReport();
        reports.add(report);
        mPreferences.edit().putString(KEY_PLAY_REPORT, mGson.toJson(reports)).commit();
        // Statistics receive every report. Watch time is added after the report is stored, and
        // addVideoDuration skips reports whose times do not form a positive span.
        StaticsEventUtil.statisAVInfo(report);
        addVideoDuration(report);
    }

    /**
     * An ad play is only reported to statistics; it is no video play record.
     */
    public void addADPlayReport(PlayReport report, StatisBusiness.Event event) {
        StaticsEventUtil.statisADInfo(report, event);
    }

    public synchronized List<PlayReport> getPlayReport() {
        // Null or unparsable JSON gives an empty list. The list is freshly parsed, so changing it
        // touches the store only when it is written back.
        List<PlayReport> reports = fromJson(mPreferences.getString(KEY_PLAY_REPORT, null), new TypeToken<List<PlayReport>>() {}.getType());
        return reports != null ? reports : new ArrayList<PlayReport>();
    }

    public synchronized void clearPlayReport() {
        // Drops the whole list at once; watch time already added to today's total is kept.
        mPreferences.edit().remove(KEY_PLAY_REPORT).commit();
    }

    public synchronized void addPlayReportAudio(PlayReportAudio report) {
        // Same append scheme as addPlayReport, but audio adds nothing to the daily video time.
        List<PlayReportAudio> reports = getPlayReportAudio();
        reports.add(report);
        mPreferences.edit().putString(KEY_PLAY_REPORT_AUDIO, mGson.toJson(reports)).commit();
        StaticsEventUtil.statisAVInfo(report);
    }

    public synchronized List<PlayReportAudio> getPlayReportAudio() {
        List<PlayReportAudio> reports = fromJson(mPreferences.getString(KEY_PLAY_REPORT_AUDIO, null), new TypeToken<List<PlayReportAudio>>() {}.getType());
        return reports != null ? reports : new ArrayList<PlayReportAudio>();
    }

    public synchronized void clearPlayReportAudio() {
        mPreferences.edit().remove(KEY_PLAY_REPORT_AUDIO).commit();
    }

    public synchronized void addEvent(LocalTrackUtil.Event event) {
        // Each add rewrites the entire JSON array, so the work grows with the number of events
        // kept until clearEvents.
        ArrayList<LocalTrackUtil.Event> events = getEvents();
        events.add(event);
        mPreferences.edit().putString(KEY_EVENTS, mGson.toJson(events)).commit();
    }

    public synchronized ArrayList<LocalTrackUtil.Event> getEvents() {
        ArrayList<LocalTrackUtil.Event> events = fromJson(mPreferences.getString(KEY_EVENTS, null), new TypeToken<ArrayList<LocalTrackUtil.Event>>() {}.getType());
        return events != null ? events : new ArrayList<LocalTrackUtil.Event>();
    }

    public synchronized void clearEvents() {
        mPreferences.edit().remove(KEY_EVENTS).commit();
    }

    public synchronized List<Object> getMagnetStat() {
        // With Object as the element type, Gson reads each element as a map, list, string, number
        // (as Double) or boolean.
        List<Object> stats = fromJson(mPreferences.getString(KEY_MAGNET_STAT, null), new TypeToken<List<Object>>() {}.getType());
        return stats != null ? stats : new ArrayList<Object>();
    }

    public synchronized void clearMagnetStat() {
        // After this, getMagnetStat returns an empty list.
        mPreferences.edit().remove(KEY_MAGNET_STAT).commit();
    }

    // ----

    /**
     * Adds end_time - start_time (epoch seconds, the report's upload fields) to today's total.
     */
    private void addVideoDuration(PlayReport report) {
        // Reads the two fields by their serialized JSON names from a tree built from the report,
        // without calling any PlayReport getters.
        JsonObject json = mGson.toJsonTree(report).getAsJsonObject();
        long start = longField(json, "start_time");
        long end = longField(json, "end_time");
        // A missing, zero or negative start, or an end not after the start, adds nothing; for
        // example, start 1000 with end 1000 is skipped.
        if (start <= 0 || end <= start) {
            return;
        }
        // Worked case: 600 seconds stored for today, start 1000 and end 1300 give 900. If the
        // stored day is older, getVideoDuration gives 0, so the total restarts at 300, and the
        // same commit moves the day stamp to today.
        mPreferences.edit()
                .putLong(KEY_VIDEO_DURATION, getVideoDuration() + end - start)
                .putString(KEY_VIDEO_DURATION_DAY, today())
                .commit();
    }

    private static long longField(JsonObject json, String name) {
        JsonElement value = json.get(name);
        // A missing field, JSON null, or a nested object or array reads as 0, which
        // addVideoDuration then treats as no start.
        return value != null && value.isJsonPrimitive() ? value.getAsLong() : 0L;
    }

    private static String today() {
        // Eight digits, year then month then day, in the device's default time zone. Locale.US
        // keeps the digits ASCII whatever the device language, so stamps compare as equal strings.
        // A new formatter is made per call, since one SimpleDateFormat must not be used from
        // several threads at once.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * T is taken from the caller's target, while the Type argument is what Gson actually builds,
     * so the two must match.
     */
    private <T> T fromJson(String json, Type type) {
        // TextUtils.isEmpty treats null and "" alike, so an absent key and a stored empty string
        // both give null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any parse failure, such as malformed JSON or a type mismatch, is printed and turned into
        // null, so the getter returns null instead of throwing. The bad JSON stays stored until it
        // is overwritten.
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
