/*
 * Binds a RecyclerView list of videos, and optionally album entries, for several screens:
 * collections, local downloads, album detail, search and recommendations. Adapter positions hold
 * an optional header at 0, then the entries of mDataList, then either an ad slot or a loading
 * footer in the last place; every bind subtracts the header offset before indexing the data. Each
 * video row shows its download state from the local download table, from live progress events kept
 * in mDownloadDataMap, or from DownloadHelper records. Row taps and download taps both pass
 * through the same network gate (Wi-Fi allowed, cellular with parent confirmation, or offline)
 * before starting PlayerEntrance or queueing a DownloadTask. In edit mode, taps change the
 * mChoosedVideos selection instead, and each change is posted on EventBus as a
 * ProfileDownloadDeleteEvent.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.OnDelayClickListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AdViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.FooterLoadingHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.IQiYiPlayHelper;
import com.lorvevia.ergedd.ui.phone.player.IQiYiVideoPlayStateListener;
import com.lorvevia.ergedd.ui.phone.player.PlayerEntrance;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;

public class VideoAdapter extends BaseRecyclerAdapter {

    /**
     * Data-source modes; contentClick picks the PlayerEntrance call from them, so a new mode
     * starts nothing until it gets a branch there.
     */
    public static final int TYPE_COLLECTION = 101; //我的收藏
    public static final int TYPE_LOCAL = 102; //我的缓存
    public static final int TYPE_ALBUM = 103;//资源包
    public static final int TYPE_SEARCH = 104;//搜索
    public static final int TYPE_RECOMMEND = 105;//推荐
    /**
     * View types returned by getItemViewType and handled by onCreateViewHolder; a type missing
     * from onCreateViewHolder makes it return null.
     */
    public static final int VIEW_TYPE_HEADER = 3;
    public static final int VIEW_TYPE_VIDEO = 4;
    public static final int VIEW_TYPE_ALBUM = 5;
    public static final int VIEW_TYPE_AD = 6;
    public static final int VIEW_TYPE_INFO_FLOW_AD = 7;
    public static final int VIEW_TYPE_FOOTER = 8;
    // 广告显示位置
    private static final int AD_POSITION_ONE = 4;
    /**
     * Adapter positions, not data indexes, that carry an inline ad; with a header, position 4 is
     * data index 3. The first, second and third slots read nResList entries 0, 1 and 2.
     */
    private static final int AD_POSITION_TWO = 14;
    private static final int AD_POSITION_THREE = 29;

    /**
     * Current edit-mode selection. contains and remove rely on the models' equals, and
     * deleteChooseVideos removes these same objects from mDataList.
     */
    private final List<VideoModel> mChoosedVideos = new ArrayList<>();
    private Activity mActivity;
    private Album mAlbum;
    /**
     * When non-null, takes adapter position 0 and shifts every data index by one; it also turns on
     * play counts and hides download icons in rows.
     */
    private View header;
    private int playlistId;
    /**
     * Set only by showAd; adds one trailing position that is bound to the shared AdViewHolder.
     */
    private boolean isShowAd = false;
    /**
     * While true and the list is non-empty, the last position becomes the loading footer.
     */
    private boolean isLoading = false;
    private String source;//视频来源
    private String key;//关键词
    private String pageSource;//页面来源
    private boolean isShowIndex = false;
    private boolean isShowDownload = true;
    private String mProfileDownloadDeleteEventType = "VIDEO";

    /**
     * 数据来源
     */
    private int type = TYPE_ALBUM;

    private String mVideoPlaylistName;
    /**
     * Single cached ad holder. onCreateViewHolder and showAd return or create this same instance
     * instead of building a new one each time.
     */
    private AdViewHolder adViewHolder;
    /**
     * Native ad responses for the inline slots. A replacement list is used by rows bound after the
     * change and by later clicks on ads already shown.
     */
    private List<NativeResponse> nResList = new ArrayList<>();
    /**
     * Page name passed to TrackUtil when an inline ad is clicked.
     */
    private String ad_pv = "info.flow.choiceness";

    public void setProfileDownloadDeleteEventType(String profileDownloadDeleteEventType) {
        mProfileDownloadDeleteEventType = profileDownloadDeleteEventType;
    }

    /**
     * Replaces the ad list and rebinds everything, so rows at the ad positions pick up the new
     * images.
     */
    public void setnResList(List<NativeResponse> nResList) {
        this.nResList = nResList;
        notifyDataSetChanged();
    }

    public void setAd_pv(String ad_pv) {
        this.ad_pv = ad_pv;
    }

    public String getProfileDownloadDeleteEventType() {
        return mProfileDownloadDeleteEventType;
    }

    public int getSelectedCount() {
        return mChoosedVideos.size();
    }

    public Album getAlbum() {
        return mAlbum;
    }

    public void setAlbum(Album album) {
        this.mAlbum = album;
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmVideoPlaylistName(String mVideoPlaylistName) {
        this.mVideoPlaylistName = mVideoPlaylistName;
    }

    /**
     * Every constructor chains to this one, so playlistId and type are always set; the longer
     * forms add the playlist name and then the album.
     */
    public VideoAdapter(Activity activity, int playlistId, int type) {
        super(activity);
        this.mActivity = activity;
        this.playlistId = playlistId;
        this.type = type;
    }

    public VideoAdapter(Activity activity, String VideoPlaylistName, int playlistId, int type) {
        this(activity, playlistId, type);
        this.mVideoPlaylistName = VideoPlaylistName;
    }

    public VideoAdapter(Activity activity, String VideoPlaylistName, int playlistId, Album album, int type) {
        this(activity, VideoPlaylistName, playlistId, type);
        this.mAlbum = album;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder wraps the header view set beforehand; it must not be null once
        // hasHeader is true, or this branch never runs.
        if (viewType == VIEW_TYPE_HEADER) {
            return new AlbumHeaderHolder(header);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoListVideoHolder(mActivity, parent);
        } else if (viewType == VIEW_TYPE_ALBUM) {
            return new AlbumViewHolder(mActivity, parent);
        } else if (viewType == VIEW_TYPE_AD) {
            // The ad view type gets the same holder every time rather than a fresh view per
            // request.
            if (adViewHolder == null) {
                adViewHolder = new AdViewHolder(mActivity, parent);
            }
            return adViewHolder;
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterLoadingHolder(mActivity, parent);
        }
        // Any view type not listed, including VIEW_TYPE_INFO_FLOW_AD, yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Switches the Activity's density to AutoSize's width-based scaling for a 360-wide design
        // before the views are measured, so rows keep their layout sizes.
        AutoSize.autoConvertDensity(mActivity, 360.0F, true);
        if (getItemViewType(adapterPosition) == VIEW_TYPE_HEADER) {

        } else if (getItemViewType(adapterPosition) == VIEW_TYPE_AD) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            adViewHolder.render();
        } else if (getItemViewType(adapterPosition) == VIEW_TYPE_VIDEO) {
            // Converts the adapter position to a data index; the ad check below still uses the raw
            // adapter position.
            int position = adapterPosition;
            if (hasHeader()) {
                position--;
            }
            final VideoListVideoHolder holder = (VideoListVideoHolder) viewHolder;
            // Entries are either bare VideoModels or HomeItems that wrap a video. Any other type
            // leaves videoModel null, and renderVideo then returns without touching the recycled
            // row.
            Object data = mDataList.get(position);
            VideoModel videoModel = null;
            if (data instanceof VideoModel) {
                videoModel = (VideoModel) data;
            } else if (data instanceof HomeItem) {
                videoModel = ((HomeItem) data).getVideo();
            }
            renderVideo(holder, position, videoModel);
            // Inline ads appear only when the remote setting reads exactly "1". Otherwise the ad
            // area is hidden so a recycled row that showed an ad does not keep it.
            if (TextUtils.equals("1", Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())) {
                operaAd(holder, adapterPosition);
            } else {
                itemHeight(viewHolder);
                holder.adLayout.setVisibility(View.GONE);
            }
        }
        if (getItemViewType(adapterPosition) == VIEW_TYPE_ALBUM) {
            int position = adapterPosition;
            if (hasHeader()) {
                position--;
            }
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            // Album rows are always HomeItems; getItemViewType only returns VIEW_TYPE_ALBUM for a
            // HomeItem whose item type is not "videos".
            HomeItem homeItem = (HomeItem) mDataList.get(position);
            albumViewHolder.renderAlbum(mActivity, position, homeItem.getAlbum(), pv);
        }
        if (getItemViewType(adapterPosition) == VIEW_TYPE_FOOTER) {
        }

    }

    private void itemHeight(RecyclerView.ViewHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    private void itemAdHeight(RecyclerView.ViewHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one video row and wires its row click and download click. index is the data index,
     * with the header already removed. Rows whose model is null keep whatever the recycled holder
     * last showed.
     */
    private void renderVideo(final VideoListVideoHolder holder, final int index, final VideoModel videoModel) {
        if (videoModel == null) return;
        holder.itemView.setVisibility(View.VISIBLE);
        final String videoName = videoModel.getName();
        final String videoImage = videoModel.getImage();
        final int videoId = videoModel.getId();
        int playCount = videoModel.getPlayCount();
        boolean isDownloaded = false;
        VideoDownloadInfo downloadInfo = null;
        // A database error is only printed, so the row is then treated as not downloaded.
        try {
            downloadInfo = LocalDatabaseHelper.getHelper()
                    .getDownloadVideosDAO()
                    .queryForId(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts as downloaded only if the record is both finished and still present; a finished
        // record whose content is gone is shown as downloadable again.
        if (downloadInfo != null && downloadInfo.is_finished() && downloadInfo.isExist()) {
            isDownloaded = true;
        }
        final boolean downloaded = isDownloaded;
        loadLocalInformation(index, holder, videoModel, videoName, videoId, playCount, downloadInfo, isDownloaded);
        requestRemoteImage(holder, videoImage);
        // The click handler chosen here depends on mIsEdit at bind time, so changing edit mode
        // needs a rebind before taps behave differently.
        if (mIsEdit) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles membership and then redraws the check mark from the list's new state
                    // rather than from the previous icon.
                    if (mChoosedVideos.contains(videoModel)) {
                        mChoosedVideos.remove(videoModel);
                    } else {
                        mChoosedVideos.add(videoModel);
                    }
                    holder.mChooseImage.setImageResource(mChoosedVideos.contains(videoModel) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    // With every item selected, or none, one event is posted. A partial selection
                    // posts two events in a row, VIDEO_SELECTED then NOT_ALL_SELECTED, each
                    // carrying the current count.
                    if (checkAllVideosChecked()) {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent(
                                "ACTION_DELETE_ALL_SELECTED",
                                mChoosedVideos.size(), mProfileDownloadDeleteEventType));
                    } else if (checkAllVideosUnchecked()) {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL_ALL_SELECTED",
                                mChoosedVideos.size(), mProfileDownloadDeleteEventType));
                    } else {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED",
                                mChoosedVideos.size(), mProfileDownloadDeleteEventType));
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_NOT_ALL_SELECTED",
                                mChoosedVideos.size(), mProfileDownloadDeleteEventType));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    contentClick(index, videoModel, downloaded);
                }
            });

        }

        final boolean downloaded1 = isDownloaded;
        // Download tap. Disabled videos only show a hint, and locked videos take the same path as
        // a row tap so the lock is handled there; other videos are queued after the network gate
        // below.
        holder.mVideoDownloadImage.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                if (videoModel.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                    Toast.makeText(mActivity, R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (videoModel.isLock()) {
                    contentClick(index, videoModel, downloaded1);
                    return;
                }
                TrackUtil.trackEvent(pv, "video.download.click", videoModel.getName(), index);
                LocalTrackUtil.trackEvent("download", "video", "click");
                // The download work is wrapped so that each network branch can run it at once or
                // after a dialog confirms.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        int id = videoModel.getId();
                        // Checks again at tap time for a finished record, because the row's
                        // downloaded flag was captured at bind time and may be stale. A finished
                        // record that is still present stops here without feedback.
                        List<VideoDownloadInfo> videos = LocalDatabaseHelper
                                .getHelper()
                                .getDownloadVideosDAO()
                                .queryForFieldValues(new HashMap<String, Object>() {
                                    {
                                        put("id", id);
                                        put("is_finished", true);
                                    }
                                });
                        if (videos != null && videos.size() > 0) {
                            VideoDownloadInfo info = videos.get(0);
                            if (info.isExist()) {
                                return;
                            }
                        }

                        // First asks IQiYiPlayHelper for a URL; its error callback falls back to
                        // the API play info. Both playback callbacks are empty because this path
                        // only downloads.
                        new IQiYiPlayHelper(videoModel, new IQiYiVideoPlayStateListener() {
                            @Override
                            public void onGetIQiYiUrlError(@NonNull VideoModel model, IQiYiPlayHelper.Error kind) {
                                String videoSource = Preferences.getPreferences(mActivity).getVideoSource();
                                // The fallback uses the video source chosen in Preferences and
                                // takes the URL of the first section as the download URL. A
                                // missing or empty sections array ends quietly.
                                Api.video().getPlayInfo(model.getId(), videoSource).enqueue(new BaseApiListener<PlayInfo>() {
                                    @Override
                                    protected void onApiSuccess(PlayInfo playInfo) {
                                        if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length <= 0) {
                                            return;
                                        }

                                        model.setDownloadUrl(playInfo.getSections()[0].getUrl());
                                        // The record is added before the task is built so repeated
                                        // taps resume instead of enqueuing again. If no task could
                                        // be built, the record is removed so a later tap can
                                        // retry.
                                        if (!DownloadHelper.containsVideoRecord(model.getId())) {
                                            DownloadHelper.addVideoRecord(model.getId());
                                            DownloadTask task = DownloadHelper.downloadWithPlayInfo(model, playInfo);
                                            // The row shows the downloading icon only when the
                                            // queue accepted the task; a refused task leaves the
                                            // icon unchanged.
                                            if (task != null && DownloadQueue.getInstance().add(task)) {
                                                holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                                                holder.mVideoDownloadBar.setVisibility(View.GONE);
                                                holder.mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
                                            } else if (task == null) {
                                                DownloadHelper.removeVideoRecordOnDownloadFinished(model.getId());
                                            }
                                        } else {
                                            // A video that already has a record resumes its queued
                                            // download by URL instead of creating a second task.
                                            DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                                        }
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage error) {
                                        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                                            Toast.makeText(BabySongApplicationProxy.getApplication(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onGetIQiYiSucess(@NonNull VideoModel model, @NonNull String targetUrl, String currentUrl) {
                                // An empty target URL does nothing, and unlike the fallback this
                                // path keeps the record even when no task is built.
                                if (!TextUtils.isEmpty(targetUrl)) {
                                    model.setDownloadUrl(targetUrl);
                                    if (!DownloadHelper.containsVideoRecord(model.getId())) {
                                        DownloadHelper.addVideoRecord(model.getId());
                                        DownloadTask task = DownloadHelper.downloadWithIqiyi(model, targetUrl);
                                        if (task != null && DownloadQueue.getInstance().add(task)) {
                                            holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                                            holder.mVideoDownloadBar.setVisibility(View.GONE);
                                            holder.mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
                                        }
                                    } else {
                                        DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                                    }
                                }
                            }

                            @Override
                            public void onPlayError(@NonNull VideoModel model) {

                            }

                            @Override
                            public void onPlaySucess() {

                            }
                        }).requestIQiYiUrl();
                    }
                };

                // Network gate: if downloads are allowed straight away, the work runs now; the
                // next branch covers cellular use that needs consent.
                if (Utility.allowDownloadOrPlaySong(mActivity)) {
                    runnable.run();
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                    //查询该视频是否已经下载
                    VideoDownloadInfo downloadInfo = null;
                    // Queries the download table again here, because the bind-time value cannot be
                    // read from this listener.
                    downloadInfo = LocalDatabaseHelper.getHelper()
                            .getDownloadVideosDAO()
                            .queryForId(videoModel.getId());
                    boolean isDownloaded = false;
                    if (downloadInfo != null && downloadInfo.is_finished() && downloadInfo.isExist()) {
                        isDownloaded = true;
                    }
                    final boolean downloadedVideo = isDownloaded;
                    // Only the first non-Wi-Fi download in a session needs parent confirmation;
                    // confirming clears the shared flag and forces queue downloads over cellular.
                    // A video already downloaded does nothing on cellular.
                    if (PlayerHelper.isFirstPlayUseMobileNet && !downloadedVideo) {
                        new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 缓存将产生流量费用！", view -> {
                            PlayerHelper.isFirstPlayUseMobileNet = false;
                            DownloadQueue.getInstance().setForceDownload(true);
                            runnable.run();
                        }).show();
                    } else if (!downloadedVideo) {
                        DownloadQueue.getInstance().setForceDownload(true);
                        runnable.run();
                    }
                } else if (Utility.isNetWorkError(mActivity)) {
                    new ZZOkCancelDialog.Build()
                            .setMessage("你的网络连接失败")
                            .setTitle("网络提示")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("看离线")
                            .setCancelMessage("取消")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventBus.getDefault().post(new SkipDownloadPageEvent("视频"));
                                }
                            })
                            .setCancelListener(null)
                            .build(mActivity)
                            .show();
                }
            }
        });
        // Type 2 videos carry the iQiyi logo; the flag is reset in the other case because holders
        // are recycled.
        if (videoModel.getType() == 2) {
            holder.videoTag.setImageResource(R.drawable.icon_iqiyi_logo);
            holder.videoTag.setVisibility(View.VISIBLE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
        }

    }

    /**
     * Handles a row tap: tracks it, may show the rating prompt instead of playing, then opens the
     * player through the same network gate used for downloads.
     */
    private void contentClick(final int index, final VideoModel videoModel, boolean downloaded) {
        // The event label includes the source when one is set. For example, source "search" gives
        // "video.search.click", and an empty source gives "video.click".
        TrackUtil.trackEvent(pv, "video." + (!TextUtils.isEmpty(source) ? source + "." : "") + "click", videoModel.getName(), index);
        if (Utility.isWifiOk(mActivity) && !Preferences.getPreferences(mActivity).getReviewStatus()) {
            long playCount = Preferences.getPreferences(mActivity).getLocalVideoPlayCount();
            long time = System.currentTimeMillis();
            // A rare rating prompt on Wi-Fi outside review status. The local play count must be
            // above 50 and a multiple of 5, and the current millisecond time a multiple of 7. For
            // example, a count of 55 qualifies on one millisecond in seven, while 52 never does;
            // when the prompt shows, the tap starts no playback.
            if (playCount > 50 && playCount % 5 == 0 && time % 7 == 0) {
                new ChooseDialog(mActivity).show();
                TrackUtil.trackEvent("rating.indicator", "view", pv, 1L);
                return;
            }
        }
        // Warns that playback will use the network when playing is allowed, Wi-Fi is off and the
        // video is not downloaded; playback still goes ahead.
        if (Utility.allowDownloadOrPlaySong(mActivity) && !Utility.isWifiOk(mActivity) && !downloaded) {
            ToastUtils.showShort(R.string.play_video_by_net_hint);
        }

        final Runnable runnable = () -> {
            // TYPE_ALBUM and the local/search modes pass the row's data index as the start
            // position into the filtered video list. The recommend mode looks up the model's
            // position in that list instead.
            if (type == TYPE_ALBUM) {
                PlayerEntrance.start(mActivity, getPureVideoList(), mAlbum,
                        false, index, mVideoPlaylistName, getSourceId(), source, key, pageSource);
            } else if (type == TYPE_COLLECTION) {
                PlayerEntrance.start(mActivity, videoModel, 1, pageSource);
            } else if (type == TYPE_LOCAL || type == TYPE_SEARCH) {
                PlayerEntrance.start(mActivity, getPureVideoList(), playlistId,
                        false, index, mVideoPlaylistName, getSourceId());
                // Refreshes the album's update time only when the list is the one named "我缓存的" and
                // an album is set.
                if (mAlbum != null && "我缓存的".equals(mVideoPlaylistName)) {
                    mAlbum.refreshUpdateTime();
                }
            } else if (type == TYPE_RECOMMEND) {
                ArrayList<VideoModel> pureVideos = getPureVideoList();
                PlayerEntrance.startFromRecommend(mActivity, pureVideos,
                        playlistId, false, pureVideos.indexOf(videoModel), mVideoPlaylistName, getSourceId());
            }
        };


        // A downloaded video plays whatever the network state is; otherwise the same gate as
        // downloads decides.
        if (Utility.allowDownloadOrPlaySong(mActivity) || downloaded) {
            runnable.run();
        } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
            if (PlayerHelper.isFirstPlayUseMobileNet) {
                // On confirmation, forcePlayOnce is called before the runnable starts the player,
                // and the first-use flag is cleared only after the player has been started.
                UnlockDialog dialog = new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", view -> {

                    PlayerEntrance.forcePlayOnce();
                    runnable.run();
                    PlayerHelper.isFirstPlayUseMobileNet = false;
                });
                // The dialog is skipped for a missing or finishing Activity, so the tap then does
                // nothing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    dialog.show();
                }
            } else {
                PlayerEntrance.forcePlayOnce();
                runnable.run();
            }
        } else {
            // With neither Wi-Fi permission nor usable cellular, tapping asks to switch to the
            // downloads page.
            EventBus.getDefault().post(new SkipDownloadPageEvent("视频"));
        }
    }

    /**
     * Shows or hides the inline ad inside a video row. pos is the adapter position, so only rows
     * at positions 4, 14 and 29 can carry an ad, and only when nResList has an entry for that
     * slot.
     */
    private void operaAd(final VideoListVideoHolder holder, final int pos) {
        if (nResList == null || nResList.isEmpty()) {
            itemHeight(holder);
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        // Every position other than the three slots leaves imgUrl empty and reaches the hide
        // branch below.
        String imgUrl = "";
        String baiduLogoUrl = "";
        String adLogoUrl = "";
        NativeResponse adData = null;
        switch (pos) {
            case AD_POSITION_ONE:
                // Each slot needs enough entries; with two responses, position 29 finds no entry
                // and stays hidden.
                if (nResList.size() > 0) {
                    adData = nResList.get(0);
                }
                if (adData != null) {
                    imgUrl = adData.getImageUrl();
                    baiduLogoUrl = adData.getBaiduLogoUrl();
                    adLogoUrl = adData.getAdLogoUrl();
                }
                break;
            case AD_POSITION_TWO:
                if (nResList.size() > 1) {
                    adData = nResList.get(1);
                }
                if (adData != null) {
                    imgUrl = adData.getImageUrl();
                    baiduLogoUrl = adData.getBaiduLogoUrl();
                    adLogoUrl = adData.getAdLogoUrl();
                }
                break;
            case AD_POSITION_THREE:
                if (nResList.size() > 2) {
                    adData = nResList.get(2);
                }
                if (adData != null) {
                    imgUrl = adData.getImageUrl();
                    baiduLogoUrl = adData.getBaiduLogoUrl();
                    adLogoUrl = adData.getAdLogoUrl();
                }
                break;
        }
        // An ad without an image is hidden just like a missing ad, and the logos are never loaded.
        if (TextUtils.isEmpty(imgUrl)) {
            itemHeight(holder);
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        itemAdHeight(holder);
        holder.adLayout.setVisibility(View.VISIBLE);
        ImageDisplayer.displayImage(imgUrl, holder.adView);
        ImageDisplayer.displayImage(baiduLogoUrl, holder.baiduLogo);
        ImageDisplayer.displayImage(adLogoUrl, holder.adLogo);
        // The entry for the clicked slot is read from nResList when the click happens, then the
        // click is tracked under ad_pv with the position.
        holder.adView.setOnClickListener(v -> {
            switch (pos) {
                case AD_POSITION_ONE:
                    if (nResList != null) {
                        nResList.get(0).handleClick(v);
                    }
                    break;
                case AD_POSITION_TWO:
                    if (nResList != null) {
                        nResList.get(1).handleClick(v);
                    }
                    break;
                case AD_POSITION_THREE:
                    if (nResList != null) {
                        nResList.get(2).handleClick(v);
                    }
                    break;
            }
            TrackUtil.trackEvent(ad_pv, "baidu.ad.click", "position", pos);
        });
    }

    /**
     * Skips reloading when the recycled ImageView already carries this URL as its tag, so
     * scrolling back to a row does not reload its image. The tag is set before loading starts.
     */
    private void requestRemoteImage(final VideoListVideoHolder holder, String mImageUrl) {
        if (holder.mSongImage.getTag() != null && holder.mSongImage.getTag().equals(mImageUrl)) {
            return;
        }
        holder.mSongImage.setTag(mImageUrl);
        holder.mSongImage.getContext();
        ImageDisplayer.displayImage(mImageUrl, holder.mSongImage);
    }

    /**
     * Fills text, lock, play count, download status and the selection mark of a row. Every
     * visibility is set explicitly because holders are recycled.
     */
    private void loadLocalInformation(int index, VideoListVideoHolder holder, VideoModel videoModel, String videoName, int id,
                                      int play_count, VideoDownloadInfo downloadInfo, boolean isDownloaded) {
        int realIndex = index;
        if (isShowIndex) {
            // The displayed number counts the entries before index that are videos or home items,
            // plus one. With a list of only VideoModels, index 3 shows "4.".
            realIndex = getAvailableIndexBefore(index) + 1;
            holder.mVideoIndex.setText(String.format(Locale.getDefault(), "%d.", realIndex));
        }
        if (isShowDownload) {
            holder.mVideoDownloadContainer.setVisibility(View.VISIBLE);
        }
        holder.mVideoNameTxt.setText(videoName);

        if (videoModel.isLock()) {
            holder.videoLock.setVisibility(View.VISIBLE);
        } else {
            holder.videoLock.setVisibility(View.GONE);
        }

        // Play counts are shown only when the list has a header.
        if (hasHeader()) {
            holder.mVideoCountsTxt.setVisibility(View.VISIBLE);
            holder.mVideoCountsTxt.setText(videoModel.getPlayCount() + "次播放");
        } else {
            holder.mVideoCountsTxt.setVisibility(View.GONE);
        }
        // Both download views are reset first, so each case below only turns on what it needs.
        holder.mVideoDownloadBar.setVisibility(View.GONE);
        holder.mVideoDownloadImage.setVisibility(View.GONE);
        if (hasHeader()) {
            holder.mVideoDownloadBar.setVisibility(View.GONE);
            holder.mVideoDownloadImage.setVisibility(View.GONE);
        } else {
            //情况一：视频不支持下载，显示不可下载图标
            if (videoModel.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE || videoModel.getType() == 2) {
                holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                holder.mVideoDownloadImage.setImageResource(R.drawable.icon_phone_download_disable);
            } else {
                //情况二：视频已下载，显示【已下载图标】
                if (isDownloaded) {
                    holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                    holder.mVideoDownloadImage.setImageResource(R.drawable.phone_downloaded);
                } else {
                    //情况三：正在下载的任务
                    final VideoDownloadEvent videoDownloadEvent = mDownloadDataMap.get(videoModel.getId());
                    if (videoDownloadEvent != null && videoDownloadEvent.mVideoId == id) {
                        // Icon: complete at or above total shows downloaded, zero or more shows
                        // downloading, and a negative value shows the plain download icon. A total
                        // of 0 with 0 done shows downloaded.
                        holder.mVideoDownloadImage.setImageResource(videoDownloadEvent.mCompleteFileSize
                                >= videoDownloadEvent.mFileSize ? R.drawable.phone_downloaded : (
                                videoDownloadEvent.mCompleteFileSize >= 0 ? R.drawable.phone_downloading : R.drawable.phone_download));
                        //显示进度
                        holder.mVideoDownloadBar.setMaxProgress(100);
                        // Percent is complete*100/total; for example, 25,000,000 of 100,000,000
                        // bytes gives 25. It is computed only while 0 ≤ complete < total, which
                        // also keeps a zero total out of the division.
                        holder.mVideoDownloadBar.setProgress(videoDownloadEvent.mCompleteFileSize
                                < videoDownloadEvent.mFileSize && videoDownloadEvent.mCompleteFileSize >= 0 ? (int) (1.0 * videoDownloadEvent.mCompleteFileSize * 100 / videoDownloadEvent.mFileSize) : 0);
                        // While the download is in progress only the bar shows; outside that range
                        // only the icon shows.
                        holder.mVideoDownloadBar.setVisibility(videoDownloadEvent.mCompleteFileSize
                                < videoDownloadEvent.mFileSize && videoDownloadEvent.mCompleteFileSize >= 0 ? View.VISIBLE : View.GONE);
                        holder.mVideoDownloadImage.setVisibility(videoDownloadEvent.mCompleteFileSize
                                < videoDownloadEvent.mFileSize && videoDownloadEvent.mCompleteFileSize >= 0 ? View.GONE : View.VISIBLE);
                    } else {
                        //情况四：没有下载进度，按是否有下载记录显示
                        Log.d("------>", "" + videoModel.getDownloadUrl());
                        // Without a live event, an existing DownloadHelper record still shows the
                        // downloading icon with a zeroed bar, such as a task queued before this
                        // screen opened.
                        if (DownloadHelper.containsVideoRecord(videoModel.getId())) {
                            holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                            holder.mVideoDownloadBar.setProgress(0);
                            holder.mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);

                        } else {
                            holder.mVideoDownloadBar.setVisibility(View.GONE);
                            holder.mVideoDownloadImage.setVisibility(View.VISIBLE);
                            holder.mVideoDownloadImage.setImageResource(R.drawable.phone_download);
                        }
                    }
                }
            }
            //情况五：misMineDownload 时不显示下载标志
            if (misMineDownload) {
                holder.mVideoDownloadImage.setVisibility(misMineDownload ? View.GONE : View.VISIBLE);
                holder.mVideoDownloadBar.setVisibility(misMineDownload ? View.GONE : View.VISIBLE);
            }
        }

        //正在编辑状态可选择
        holder.mChooseImage.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.mChooseImage.setImageResource(mChoosedVideos.contains(videoModel) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

    }

    /**
     * Selects every entry of mDataList, home items included, replacing the previous selection.
     */
    public void chooseAllVideos() {
        mChoosedVideos.clear();
        mChoosedVideos.addAll(mDataList);
    }

    public void unChooseAllVideos() {
        mChoosedVideos.clear();
    }

    /**
     * Removes the selected entries from the data list and hands copies of the selection to
     * DeleteUtil. It neither clears mChoosedVideos nor notifies the adapter, so callers refresh
     * afterwards.
     */
    public void deleteChooseVideos() {
        mDataList.removeAll(mChoosedVideos);
        ArrayList<VideoModel> videoModels = new ArrayList<>();
        videoModels.addAll(mChoosedVideos);
        DeleteUtil.deleteVideos(videoModels);
    }


    /**
     * Compares the selection with getItemCount, which also counts the header, ad and footer
     * positions.
     */
    private boolean checkAllVideosChecked() {
        return !mChoosedVideos.isEmpty() && mChoosedVideos.size() == getItemCount();
    }

    private boolean checkAllVideosUnchecked() {
        return mChoosedVideos.isEmpty();

    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader()) {
            if (position == 0) return VIEW_TYPE_HEADER;
        }

        if (isShowAd()) {
            // When the ad is shown it takes the last position, even while loading.
            if (position == getItemCount() - 1) return VIEW_TYPE_AD;
        }
        if (isLoading()) {
            if (mDataList.size() > 0 && position == getItemCount() - 1)
                return VIEW_TYPE_FOOTER;
        }

        int nowPos;
        if (hasHeader()) {
            nowPos = position - 1;
        } else {
            nowPos = position;
        }
        // A bare VideoModel, a HomeItem of type "videos" and any other object bind as a video row;
        // other HomeItems bind as album rows.
        Object object = mDataList.get(nowPos);
        if (object instanceof VideoModel) {
            return VIEW_TYPE_VIDEO;
        } else if (object instanceof HomeItem) {
            HomeItem homeItem = (HomeItem) object;
            if ("videos".equals(homeItem.getItem_type())) {
                return VIEW_TYPE_VIDEO;
            }
            return VIEW_TYPE_ALBUM;
        }
        return VIEW_TYPE_VIDEO;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemCount() {
        // Header, ad and loading footer each add one position; the footer is added only while
        // mDataList is non-empty.
        int base = 0;
        if (hasHeader()) {
            base++;
        }
        if (isShowAd()) {
            base++;
        }
        if (isLoading() && mDataList.size() != 0) {
            base++;
        }
        return base + mDataList.size();
    }

    @Override
    public int getDataCount() {
        return mDataList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    /**
     * Builds the list handed to the player. Bare VideoModels are kept, HomeItems contribute their
     * video if they have one, and album-only items are dropped; indexes in this list can therefore
     * differ from data indexes.
     */
    private ArrayList<VideoModel> getPureVideoList() {
        ArrayList<VideoModel> videolist = new ArrayList<VideoModel>();
        for (Object obj : getDataList()) {
            if (obj instanceof VideoModel) {
                videolist.add((VideoModel) obj);
            } else if (obj instanceof HomeItem) {
                HomeItem homeItem = (HomeItem) obj;
                if (homeItem.getVideo() != null) {
                    videolist.add(homeItem.getVideo());
                }
            }
        }
        return videolist;
    }

    public void setShowIndex(boolean showIndex) {
        isShowIndex = showIndex;
    }

    public void setShowDownload(boolean showDownload) {
        isShowDownload = showDownload;
    }

    /**
     * Always 0; the adapter hides no items.
     */
    public int getHideItemCount() {
        return 0;
    }

    /**
     * Counts entries before position that are VideoModels or HomeItems; an entry of any other type
     * is not numbered.
     */
    private int getAvailableIndexBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            Object o = mDataList.get(i);
            if (o instanceof VideoModel) {
                count++;
            }
            if (o instanceof HomeItem) {
                count++;
            }
        }
        return count;
    }


    /**
     * Unlike checkAllVideosChecked, this compares only with the data size, so an empty list with
     * no selection counts as all selected.
     */
    public boolean isSelectAll() {
        return mChoosedVideos.size() == mDataList.size();
    }

    @Override
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
        if (mChoosedVideos != null) {
            mChoosedVideos.clear();
        }
    }

    /**
     * Turns on the trailing ad position, creating the shared holder against the given parent if
     * none exists yet, and rebinds the list.
     */
    public void showAd(ViewGroup parent) {
        isShowAd = true;
        if (adViewHolder == null) {
            adViewHolder = new AdViewHolder(mActivity, parent);
        }
        if (isShowAd()) {
            notifyDataSetChanged();
        }
    }

    private boolean isShowAd() {
        return isShowAd;
    }

    /**
     * Acts only on events for "视频" while on the user's downloads screen outside edit mode. It
     * plays the whole filtered list from its first item under the name "我缓存的", or shows a hint
     * when the list is empty.
     */
    public void jumpToDownloadPage(SkipDownloadPageEvent obj) {
        if (obj.mVideoOrAudio.equals("视频")) {
            if (misMineDownload && !mIsEdit) {
                if (getDataList().size() != 0) {
                    PlayerEntrance.start(mActivity, getPureVideoList(), playlistId,
                            false, 0, "我缓存的", getSourceId());
                } else {
                    ToastUtils.showShort(R.string.not_download_video_hint);
                }
            }
        }
    }

    /**
     * Latest download-progress event per video id, read by loadLocalInformation when a row is
     * bound. Entries are removed by a -1 update or by clearItemDownloadData.
     */
    private SparseArray<VideoDownloadEvent> mDownloadDataMap = new SparseArray<>();

    /**
     * Records one progress event and rebinds the row for that video. When complete reaches the
     * total, the DownloadHelper record is dropped, so a later bind without a live event shows the
     * download icon.
     */
    public void notifyItemDownloadData(VideoDownloadEvent event) {
        Log.d("download---->", "mUpdateFileSize" + event.mUpdateFileSize);
        if (event.mCompleteFileSize >= event.mFileSize) {
            DownloadHelper.removeVideoRecordOnDownloadFinished(event.mVideoId);
            Log.d("download---->", "下载完成" + event.mVideoId);
        }
        // An update size of -1 removes the stored event and the queued task for its URL, but only
        // if an event was stored for that id.
        if (event.mUpdateFileSize == -1) {
            if (mDownloadDataMap.get(event.mVideoId) != null) {
                mDownloadDataMap.remove(event.mVideoId);
                DownloadQueue.getInstance().removeTask(event.mVideoUrl);
                Log.d("download---->", "移除" + event.mVideoId);
            }
        } else {
            mDownloadDataMap.put(event.mVideoId, event);
            Log.d("download---->", "增加" + event.mVideoId);
        }
        int pos = -1;
        // Linear scan for the first entry whose video id matches, bare or wrapped in a HomeItem.
        // One is added to the data index when there is a header to get the adapter position.
        for (int i = 0, size = mDataList.size(); i < size; i++) {
            Object object = mDataList.get(i);
            VideoModel model = null;
            if (object instanceof VideoModel) {
                model = (VideoModel) object;
            } else if (object instanceof HomeItem) {
                model = ((HomeItem) object).getVideo();
            }
            if (model != null && model.getId() == event.mVideoId) {
                pos = i;
                if (hasHeader()) {
                    pos += 1;
                }
                break;
            }
        }
        // Only that single row is rebound; an id not in the list changes stored state but no row.
        if (pos != -1) {
            notifyItemChanged(pos);
        }
        Log.e("VideoAdapter", "pos: " + pos);
    }

    /**
     * Forgets all live progress, so rows fall back to database and record state on their next
     * bind.
     */
    public void clearItemDownloadData() {
        mDownloadDataMap.clear();
    }

    public void flushData() {
        notifyDataSetChanged();
    }
}
