/*
 * Shows a list of audio tracks as rows with name, duration, a download icon or progress bar, a
 * playing indicator and, in edit mode, a selection mark. Binding reads each track's
 * finished-download record from the local database and overlays the latest in-memory download
 * event for that track. Taps on the download icon queue downloads behind network checks. Row taps
 * either toggle selection or hand the whole list and tapped index to AudioPlayerService. Callers
 * push player actions, play status and download progress through the notify methods, which update
 * the shared fields and refresh only the affected rows where they can.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioListViewHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioAdapter extends BaseRecyclerAdapter<AudioModel> {
    /**
     * Tracks picked in edit mode; membership uses List.contains and remove, so matching follows
     * AudioModel.equals.
     */
    private final List<AudioModel> mChoosedAudios = new ArrayList<>();
    /**
     * Row index forced to show as playing, checked before the play status; -1 means no forced row.
     */
    private int mChoosePosition = -1;
    /**
     * Latest play status pushed in; a row whose id equals its currentSongId is drawn as playing.
     */
    private AudioPlayStatusEvent mCurrentPlayStatusObj;
    String pv = "";
    String source = "";
    /**
     * Latest download event per audio id; binding uses it only when its URL equals the track's
     * resource, so an event for an older resource is ignored.
     */
    private SparseArray<AudioDownloadEvent> mDownloadDataMap = new SparseArray<AudioDownloadEvent>();
    /**
     * Created on the first row play and then reused, with only list, index and name overwritten on
     * later plays.
     */
    AudioListUpdateEvent mAudioListUpdateEvent;
    String mAudioPlaylistName;
    int mPlaylistId;

    public AudioAdapter(Activity context) {
        super(context);
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }

        });
    }

    /**
     * The playlist name and id are passed to AudioPlayerService and the list update event whenever
     * a row is played.
     */
    public AudioAdapter(Activity context, String mAudioPlaylistName, int mPlaylistId) {
        this(context);
        this.mAudioPlaylistName = mAudioPlaylistName;
        this.mPlaylistId = mPlaylistId;
    }

    public int getSelectedCount() {
        return mChoosedAudios.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioListViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        AudioListViewHolder holder = (AudioListViewHolder) holder1;

        final AudioModel audio = mDataList.get(i);

        final String name = audio.getName();


        final int id = audio.getId();
        final String resource = audio.getResource();
        // Rows with a known duration (above 0) are 60dp tall, others 50dp; set on every bind
        // because holders are recycled.
        holder1.itemView.getLayoutParams().height = Utility.dp2px((audio.getDuration() > 0 ? 60 : 50));
        holder1.itemView.setVisibility(View.VISIBLE);
        holder.mAudioNameText.setText(name);

        AudioDownloadInfo downloadInfo = null;
        // A failed lookup leaves downloadInfo null, so the row is then treated as not downloaded.
        try {
            downloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires a finished record; row taps also use this to allow playing without an allowed
        // network.
        final boolean downloaded = downloadInfo != null && downloadInfo.is_finished();

        // Both views are reset first because a recycled holder keeps whatever the previous row
        // showed.
        holder.mAudioDownloadImag.setVisibility(View.GONE);
        holder.mAudioDownloadProgress.setVisibility(View.GONE);
        // Download type 2 shows the disabled icon and skips the download-event overlay; tapping it
        // only shows a toast.
        if (audio.getDownload_type() == 2) {
            holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
            holder.mAudioDownloadImag.setImageResource(R.drawable.icon_phone_download_disable);
        } else {
            if (downloaded) {
                holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                holder.mAudioDownloadImag.setImageResource(R.drawable.phone_downloaded);
            } else if (DownloadHelper.containsAudioRecord(audio.getId())) {
                holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                holder.mAudioDownloadImag.setImageResource(R.drawable.phone_downloading);
                holder.mAudioDownloadProgress.setProgress(0);
            } else {
                holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                holder.mAudioDownloadImag.setImageResource(R.drawable.phone_download);
            }

            // A stored event overrides the database state. Example: 30 of 120 done gives progress
            // 25 with the bar shown and icon hidden; complete at or above size shows the
            // downloaded icon; a negative complete size shows the plain download icon.
            AudioDownloadEvent event = mDownloadDataMap.get(audio.getId());
            if (null != event && TextUtils.equals(resource, event.mAudioUrl)) {
                holder.mAudioDownloadImag.setImageResource((event.mCompleteFileSize >= event.mFileSize) ?
                        R.drawable.phone_downloaded : ((event.mCompleteFileSize >= 0) ?
                        R.drawable.phone_downloading : R.drawable.phone_download));
                holder.mAudioDownloadProgress.setMaxProgress(100);
                holder.mAudioDownloadProgress.setProgress((event.mCompleteFileSize < event.mFileSize && event.mCompleteFileSize >= 0) ? (int) (event.mCompleteFileSize * 100d / event.mFileSize) : 0);
                holder.mAudioDownloadProgress.setVisibility((event.mCompleteFileSize >= 0 && event.mCompleteFileSize < event.mFileSize) ? View.VISIBLE : View.GONE);
                holder.mAudioDownloadImag.setVisibility((event.mCompleteFileSize >= event.mFileSize || event.mCompleteFileSize < 0) ? View.VISIBLE : View.GONE);
            }


            // In this mode both download views stay hidden whatever the state.
            if (misMineDownload) {
                holder.mAudioDownloadProgress.setVisibility(View.GONE);
                holder.mAudioDownloadImag.setVisibility(View.GONE);
            }
        }

        // The forced row wins; otherwise a row is marked playing when its id matches the last play
        // status. The indicator's drawable must be an AnimationDrawable for the cast to hold.
        if (mChoosePosition == i ) {
            holder.mAudioPlayerImg.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.mAudioPlayerImg.getDrawable()).start();
            holder.mAudioNameText.setTextColor(mActivity.getResources().getColor(R.color.main_color));
        } else {
            if (null != mCurrentPlayStatusObj && mCurrentPlayStatusObj.currentSongId == id) {
                holder.mAudioPlayerImg.setVisibility(View.VISIBLE);
                ((AnimationDrawable) holder.mAudioPlayerImg.getDrawable()).start();
                holder.mAudioNameText.setTextColor(mActivity.getResources().getColor(R.color.main_color));
            } else {
                holder.mAudioPlayerImg.setVisibility(View.GONE);
                holder.mAudioNameText.setTextColor(mActivity.getResources().getColor(R.color.gray_7d));
            }
        }

        // Selection marks appear only in edit mode and reflect membership in mChoosedAudios.
        holder.mAudioChooseImage.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.mAudioChooseImage.setImageResource(mChoosedAudios.contains(audio) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

        holder.mAudioDownloadImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audio.getDownload_type() == 2) {
                    Toast.makeText(mActivity, R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
                } else {
                    // The enqueue work is kept in a Runnable so it can run at once or after the
                    // parent confirmation dialog.
                    Runnable runnable = () -> {
                        final String mUrl = audio.getResource();
                        final int mId = audio.getId();
                        LocalTrackUtil.trackEvent("download", "audio", "click");
                        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", mId);
                        map.put("is_finished", true);
                        // Any finished record for this id means the file is already downloaded, so
                        // nothing is queued.
                        List<AudioDownloadInfo> mDownloadInfo = helper.getDownloadAudiosDAO().queryForFieldValues(map);
                        if (mDownloadInfo != null && mDownloadInfo.size() > 0) {
                            return;
                        }
                        // The pending record is added before the task is built; if no task comes
                        // back the record is removed so a later tap can retry. If the queue
                        // rejects the task the icon is left as it was.
                        if (!DownloadHelper.containsAudioRecord(mId)) {
                            DownloadHelper.addAudioRecord(mId);
                            DownloadTask task = DownloadHelper.downloadAudio(audio);
                            if (null != task) {
                                boolean added = DownloadQueue.getInstance().add(task);
                                if (added) {
                                    holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                                    holder.mAudioDownloadProgress.setVisibility(View.GONE);
                                    holder.mAudioDownloadImag.setImageResource(R.drawable.phone_downloading);
                                }
                            } else {
                                DownloadHelper.removeAudioRecordOnDownloadFinished(mId);
                            }
                        } else {
                            // A pending record already exists, so the existing download is resumed
                            // by its URL.
                            DownloadQueue.getInstance().continueDownload(audio.getResource());
                        }
                    };

                    // An allowed network downloads at once. On cellular, a finished existing file
                    // does nothing; the first mobile use asks for parent confirmation, and
                    // confirming clears the flag and forces the queue to download; later uses
                    // force it directly.
                    if (Utility.allowDownloadOrPlaySong(mActivity)) {
                        runnable.run();
                    } else {
                        if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                            AudioDownloadInfo downloadInfo1 = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audio.getId());
                            boolean allowFree = downloadInfo1 != null && downloadInfo1.is_finished() && downloadInfo1.isExist();
                            if (PlayerHelper.isFirstPlayUseMobileNet && !allowFree) {
                                new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 缓存将产生流量费用！", view -> {
                                    PlayerHelper.isFirstPlayUseMobileNet = false;
                                    DownloadQueue.getInstance().setForceDownload(true);
                                    runnable.run();
                                }).show();
                            } else {
                                if (!allowFree) {
                                    PlayerHelper.isFirstPlayUseMobileNet = false;
                                    DownloadQueue.getInstance().setForceDownload(true);
                                    runnable.run();
                                }
                            }
                        } else {
                            // With neither network allowed, a dialog is shown only on a network
                            // error, offering the offline page through SkipDownloadPageEvent.
                            if (Utility.isNetWorkError(mActivity)) {
                                new ZZOkCancelDialog.Build()
                                        .setMessage("你的网络连接失败")
                                        .setTitle("网络提示")
                                        .setLayoutId(R.layout.dialog_content)
                                        .setOkMessage("看离线")
                                        .setCancelMessage("取消")
                                        .setOkListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                EventBus.getDefault().post(new SkipDownloadPageEvent("音频"));
                                            }
                                        })
                                        .setCancelListener(null)
                                        .build(mActivity).show();
                            }
                        }
                    }
                    // Tracked for every tap on an enabled icon, whether or not a download started.
                    TrackUtil.trackEvent(pv, "audio.download.click", audio.getName(), i);
                }
            }
        });

        // The listener is chosen at bind time, so switching mIsEdit needs a rebind of the rows to
        // take effect.
        if (mIsEdit) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChoosedAudios.contains(audio)) {
                        mChoosedAudios.remove(audio);
                    } else {
                        mChoosedAudios.add(audio);
                    }

                    // Only this holder's mark is redrawn; no adapter notification is sent.
                    holder.mAudioChooseImage.setImageResource(mChoosedAudios.contains(audio) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

                    // All selected and none selected each post one event with count -1; a partial
                    // selection posts the current count followed by a not-all-selected event.
                    if (checkAllVideosChecked()) {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ALL_SELECTED", -1, "AUDIO"));//监听是否选择了全部视频
                    } else if (checkAllVideosUnchecked()) {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "AUDIO"));//监听是否取消选择了全部视频
                    } else {
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", mChoosedAudios.size(), "AUDIO"));//监听是否执行了选择视频的动作
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_NOT_ALL_SELECTED", -1, "AUDIO"));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key includes the source when set, e.g. source "home" gives
                    // "audio.home.click", and an empty source gives "audio.click".
                    TrackUtil.trackEvent(pv, "audio." + (TextUtils.isEmpty(source) ? "" : source + ".") + "click", audio.getName(), i);

                    // On Wi-Fi with review status off, once the local play count is above 100 and
                    // even, and the current millisecond count is divisible by 7, ChooseDialog is
                    // shown instead of playing.
                    if (Utility.isWifiOk(mActivity)) if (!Preferences.getPreferences(mActivity).getReviewStatus()) {// 审核模式隐藏这里
                        long audioCount = Preferences.getPreferences(mActivity).getLocalAudioPlayCount();
                        long currentTimeMillis = System.currentTimeMillis();
                        if (audioCount > 100 && audioCount % 2 == 0 && currentTimeMillis % 7 == 0) {
                            new ChooseDialog(mActivity).show();
                            return;
                        }
                    }

                    // Fills the list update event, gives the service the full list and tapped
                    // index, then starts or signals the service before posting the event.
                    Runnable playRunnable = () -> {
                        if (null == mAudioListUpdateEvent) {
                            mAudioListUpdateEvent = new AudioListUpdateEvent(getDataList(), i, mAudioPlaylistName, mPlaylistId);
                        } else {
                            mAudioListUpdateEvent.setAudioList(getDataList());
                            mAudioListUpdateEvent.setAudioIndex(i);
                            mAudioListUpdateEvent.setAduioListName(mAudioPlaylistName);
                        }

                        AudioPlayerService.setAudioListAndCurrentIndex(getDataList(), i, mAudioPlaylistName, mPlaylistId);
                        // A service that is not running is started with ACTION_PLAY; a running one
                        // receives action 1 over the event bus.
                        if (!AudioPlayerService.isRunning()) {
                            AudioPlayerService.start(mActivity, "ACTION_PLAY");
                        } else {
                            EventBus.getDefault().post(
                                    new AudioPlayerActionEvent(1));
                        }

                        EventBus.getDefault().post(mAudioListUpdateEvent);
                    };

                    // Plays at once on an allowed network or when a finished record exists. On
                    // cellular, the first use asks for parent confirmation and later uses set
                    // forcePlay directly. Otherwise the network-failure dialog is shown without
                    // the network-error check the download path makes.
                    if (Utility.allowDownloadOrPlaySong(mActivity) || downloaded) {
                        playRunnable.run();
                    } else {
                        if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                            if (PlayerHelper.isFirstPlayUseMobileNet) {
                                new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", view -> {
                                    PlayerHelper.isFirstPlayUseMobileNet = false;
                                    AudioPlayerService.forcePlay = true;
                                    playRunnable.run();
                                }).show();
                            } else {
                                AudioPlayerService.forcePlay = true;
                                playRunnable.run();
                            }
                        } else {
                            new ZZOkCancelDialog.Build()
                                    .setMessage("你的网络连接失败")
                                    .setTitle("网络提示")
                                    .setLayoutId(R.layout.dialog_content)
                                    .setOkMessage("看离线")
                                    .setCancelMessage("取消")
                                    .setOkListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new SkipDownloadPageEvent("音频"));
                                        }
                                    })
                                    .setCancelListener(null)
                                    .build(mActivity).show();
                        }
                    }
                }
            });
        }
        // The duration is passed as a long on every bind, including zero durations.
        holder.renderDuration((long)audio.getDuration());
    }

    public int getCurSelectedPos() {
        return mChoosePosition;
    }

    /**
     * Sends no notification; the caller must refresh the rows to redraw the forced playing row.
     */
    public void setCurSelectedPos(int mChoosePosition) {
        this.mChoosePosition = mChoosePosition;
    }

    /**
     * Replaces the selection with every track in the list; rows are not refreshed here.
     */
    public void chooseAllAudios() {
        mChoosedAudios.clear();
        mChoosedAudios.addAll(mDataList);
    }

    public void unChooseAllAudios() {
        mChoosedAudios.clear();
    }

    /**
     * A snapshot of the selection is deleted and removed from the list; the selection itself is
     * kept and no refresh is sent.
     */
    public void deleteChooseAudios() {
        ArrayList<AudioModel> mChoosedAudioModel = new ArrayList<>();
        mChoosedAudioModel.addAll(mChoosedAudios);
        DeleteUtil.deleteAudios(mChoosedAudioModel);
        mDataList.removeAll(mChoosedAudioModel);
    }

    /**
     * 如果没选中任何一个
     * 返回false
     */
    private boolean checkAllVideosChecked() {
        // True only when something is selected and the selection count equals getItemCount.
        return !mChoosedAudios.isEmpty() && mChoosedAudios.size() == getItemCount();
    }

    /**
     * 如果所有的都没选中
     * 返回true
     */
    private boolean checkAllVideosUnchecked() {
        return mChoosedAudios.isEmpty();
    }

    @Override
    public void setPv(String pv) {
        this.pv = pv;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Action 7 clears the forced playing row and redraws the whole list.
     */
    public void notifyItemPlayAction(@NonNull AudioPlayerActionEvent action) {
        if (7 == action.action) {
            mChoosePosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Needs a non-null status with a non-null currentSongName. The previous and new statuses are
     * each matched to the first row with their song id, and only those rows are refreshed.
     */
    public void notifyItemPlayStatus(AudioPlayStatusEvent obj) {
        AudioPlayStatusEvent oldObj = mCurrentPlayStatusObj;
        mCurrentPlayStatusObj = obj;

        // 找到需要更新的position
        int oldIdx = -1;
        int newIdx = -1;
        for (int i = 0, n = mDataList.size(); i < n; ++i) {
            if (mDataList.get(i).getId() == mCurrentPlayStatusObj.currentSongId) {
                newIdx = i;
                break;
            }
        }

        if (null != oldObj) {
            for (int i = 0, n = mDataList.size(); i < n; ++i) {
                if (mDataList.get(i).getId() == oldObj.currentSongId) {
                    oldIdx = i;
                    break;
                }
            }
        }

        // With a previous status, the old and new rows each refresh when they are in this list.
        // With none, only the new row refreshes.
        if (null != oldObj) {
            if (newIdx != -1) {
                notifyItemChanged(newIdx);
            }
            if (oldIdx != -1) {
                notifyItemChanged(oldIdx);
            }
        } else {
            if (newIdx != -1) {
                notifyItemChanged(newIdx);
            }
        }

        // With no forced row, only the two row refreshes above are needed.
        if (mChoosePosition == -1) {
            return;
        }

        // A row matching both id and name that is not the forced row clears the forced row and
        // redraws every row; a match on the forced row keeps it.
        for (int i = 0, n = mDataList.size(); i < n; ++i) {
            AudioModel audio = mDataList.get(i);
            if (obj.currentSongId == audio.getId() && obj.currentSongName.equals(audio.getName())) {
                if (mChoosePosition == i) {
                    return;
                }
                mChoosePosition = -1;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A complete size at or above the file size clears the pending record. An update size of -1
     * drops the stored event and its queue task, but only when an event was stored. Any other
     * value stores the event. The row with that audio id is then refreshed if it is in this list.
     */
    public void notifyItemDownloadInfo(AudioDownloadEvent event) {
        Log.d("download---->", "mUpdateFileSize" + event.mUpdateFileSize);
        if (event.mCompleteFileSize >= event.mFileSize) {
            DownloadHelper.removeAudioRecordOnDownloadFinished(event.mAudioId);
            Log.d("download---->", "下载完成" + event.mAudioId);
        }
        if (event.mUpdateFileSize == -1) {
            if (mDownloadDataMap.get(event.mAudioId) != null) {
                mDownloadDataMap.remove(event.mAudioId);
                DownloadQueue.getInstance().removeTask(event.mAudioUrl);
                Log.d("download---->", "移除" + event.mAudioId);
            }
        } else {
            mDownloadDataMap.put(event.mAudioId, event);
            Log.d("download---->", "增加" + event.mAudioId);
        }

        int dataPosition = -1;
        for (int i = 0, n = mDataList.size(); i < n; ++i) {
            if (mDataList.get(i).getId() == event.mAudioId) {
                dataPosition = i;
                break;
            }
        }

        if (dataPosition == -1) {
            return;
        }
        notifyItemChanged(dataPosition);
    }


}
