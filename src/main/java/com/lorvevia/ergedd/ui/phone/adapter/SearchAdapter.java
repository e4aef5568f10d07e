/*
 * Lays out search results as one flat list: a title row and album rows when albums exist, then a
 * title row and video rows. getItemViewType, getItemCount, bind and setItemDownloadObj share the
 * same index arithmetic, so each adapter position maps back to an album or video index. Album rows
 * open the album screen. Video rows start the player on the whole video list after checks through
 * Utility, and an undownloaded video on a first play under PlayerHelper.isFirstPlayUseMobileNet
 * first shows an UnlockDialog. Download progress lives in a SparseArray keyed by video id;
 * setItemDownloadObj updates it and redraws only the matching video row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchAlbumHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchTitleHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerEntrance;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_VIDEO = 3;

    private List<Album> albumList = new ArrayList<Album>();
    private ArrayList<VideoModel> videoList = new ArrayList<VideoModel>();
    /**
     * Download progress objects keyed by video id, read when a video row binds; clear() leaves
     * this map untouched.
     */
    private SparseArray<VideoDownloadObj> mDownloadDataMap = new SparseArray<>();

    public static String pv = "video.search.result";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new SearchTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_title_item, parent, false));
            case TYPE_ALBUM:
                return new SearchAlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_album_item, parent, false));
            case TYPE_VIDEO:
                return new SearchVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_video_item, parent, false));
        }
        // getItemViewType only returns the three types above, so this adapter does not reach this
        // return.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_TITLE: {
                // Position 0 gets the album title whenever albums exist. Every other title row,
                // including position 0 when there are no albums, gets the video title.
                if (albumList.size() > 0 && position == 0) {
                    ((SearchTitleHolder) holder).title.setText("专辑");
                } else {
                    ((SearchTitleHolder) holder).title.setText("视频");
                }
            }
            break;
            case TYPE_ALBUM: {
                // Skips the leading title row, so adapter position 1 is album index 0.
                final int pos = position - 1;
                // In the next call, render's second argument is false only for the last album,
                // where pos equals size - 1.
                final Album album = albumList.get(pos);
                ((SearchAlbumHolder) holder).render(album, pos == albumList.size() - 1 ? false : true);
                holder.itemView.setVisibility(View.VISIBLE);
                // The tracked index, position - 1, equals pos, the album's list index. The album
                // screen gets an empty source string here.
                holder.itemView.setOnClickListener(v -> {
                    VideoAlbumActivity.start(holder.itemView.getContext(),
                            album, album.getName(), album.getVideo_count(), "");
                    TrackUtil.trackEvent("video.search.result", "album.click", album.getName(), (position - 1));
                });
            }
            break;
            case TYPE_VIDEO: {
                // Subtracts the album rows, the album title if albums exist and the video title.
                // Example: with 2 albums, adapter position 4 gives 4 - 2 - 1 - 1 = 0; with no
                // albums, position 1 gives 0.
                final int pos = position - albumList.size() - (albumList.size() == 0 ? 0 : 1) - 1;
                final VideoModel video = videoList.get(pos);
                // Null when no progress is stored for this video; render receives the value as it
                // is.
                VideoDownloadObj obj = mDownloadDataMap.get(video.getId());
                ((SearchVideoHolder) holder).render(video, obj, pos == videoList.size() - 1 ? false : true);
                holder.itemView.setOnClickListener(v -> {
                    SearchAdapter self = SearchAdapter.this;
                    // If allowDownloadOrPlaySong passes, the video plays at once. Otherwise
                    // cellOkDisallowDownloadOrPlaySong decides between playing (perhaps behind a
                    // dialog) and posting SkipDownloadPageEvent.
                    if (Utility.allowDownloadOrPlaySong(BabySongApplicationProxy.getApplication())) {
                        Utility.disableFor1Second(v);
                        // Hands over the whole videoList with pos as the start index. The tracking
                        // call records the adapter position, not pos.
                        PlayerEntrance.start(holder.itemView.getContext(), self.videoList, -1, true, pos, "搜索", -1);
                        TrackUtil.trackEvent("video.search.result", "video.click", video.getName(), position);
                    } else {
                        if (Utility.cellOkDisallowDownloadOrPlaySong(holder.itemView.getContext())) {
                            // A video counts as downloaded only when its record exists, is
                            // finished and isExist() is true; downloaded videos never see the
                            // dialog.
                            VideoDownloadInfo extVideo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
                            boolean isDownloaded = extVideo != null && extVideo.is_finished() && extVideo.isExist();
                            if (PlayerHelper.isFirstPlayUseMobileNet && !isDownloaded) {
                                // The dialog is shown only with an Activity context; otherwise the
                                // click does nothing.
                                if (!(holder.itemView.getContext() instanceof Activity)) return;
                                new UnlockDialog(holder.itemView.getContext(),
                                        "请确认您是家长",
                                        "非 WiFi 播放将产生流量费用！",
                                        v1 -> {
                                            PlayerEntrance.forcePlayOnce();
                                            Utility.disableFor1Second(v);
                                            PlayerEntrance.start(holder.itemView.getContext(), self.videoList, -1, true, pos, "搜索", -1);
                                            TrackUtil.trackEvent("video.search.result", "video.click", video.getName(), position);
                                            // Cleared only inside the confirm callback. Once a
                                            // user has confirmed, later undownloaded plays skip
                                            // the dialog and go straight to the else branch below.
                                            PlayerHelper.isFirstPlayUseMobileNet = false;
                                        }).show();
                            } else {
                                // Runs for downloaded videos, or once the flag is cleared:
                                // forcePlayOnce is called and the player starts without asking.
                                PlayerEntrance.forcePlayOnce();
                                Utility.disableFor1Second(v);
                                PlayerEntrance.start(holder.itemView.getContext(), self.videoList, -1, true, pos, "搜索", -1);
                                TrackUtil.trackEvent("video.search.result", "video.click", video.getName(), position);
                            }
                        } else {
                            EventBus.getDefault().post(new SkipDownloadPageEvent("视频"));
                        }
                    }
                });
                holder.itemView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a title row; with no albums it heads the videos.
        if (position == 0) {
            return TYPE_TITLE;
        } else if (position > 0 && position <= albumList.size()) {
            return TYPE_ALBUM;
        } else if (position == (albumList.size() + (albumList.size() == 0 ? 0 : 1))) {
            return TYPE_TITLE;
        } else {
            return TYPE_VIDEO;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one title row per non-empty section. Example: 2 albums and 3 videos gives 2 + 3 + 1
        // + 1 = 7 rows, positions 0 to 6.
        return albumList.size() + videoList.size() + (albumList.size() == 0 ? 0 : 1) + (videoList.size() == 0 ? 0 : 1);
    }

    public void setAlbums(List<Album> list) {
        // Albums are cleared even for a null or empty list, but notifyDataSetChanged runs only for
        // a non-empty one. In the empty case the screen catches up at the next notify, such as
        // setVideos or flushData.
        albumList.clear();
        if (null != list && list.size() != 0) {
            for (Album a : list) {
                // Duplicates, judged by equals, are dropped with a linear contains check per item.
                if (!albumList.contains(a)) {
                    albumList.add(a);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setVideos(List<VideoModel> list) {
        videoList.clear();
        // Unlike addVideos, there is no null check and no de-duplication, so the list must be
        // non-null.
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    public void addVideos(List<VideoModel> list) {
        if (null != list && list.size() != 0) {
            for (VideoModel v : list) {
                // Skips videos already present by equals, so the same video arriving twice does
                // not add a second row.
                if (!videoList.contains(v)) {
                    videoList.add(v);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // mDownloadDataMap is not cleared, so stored progress is shown again if the same video ids
        // come back.
        albumList.clear();
        videoList.clear();
        notifyDataSetChanged();
    }

    public int getVideosCount() {
        return videoList.size();
    }

    public int getAlbumsCount() {
        return albumList.size();
    }

    public VideoDownloadObj getItemDownloadObj(int id) {
        return mDownloadDataMap.get(id);
    }

    public void setItemDownloadObj(int id, VideoDownloadObj obj) {
        Log.d("download---->", "mUpdateFileSize" + obj.updateFileSize);
        // A transfer whose completed size has reached the file size has its record removed by
        // DownloadHelper. The object still goes through the map updates below.
        if (obj.completeFileSize >= obj.fileSize) {
            DownloadHelper.removeVideoRecordOnDownloadFinished(obj.videoId);
            Log.d("download---->", "下载完成" + obj.videoId);
        }
        // An updateFileSize of -1 removes the entry and its queued task, but only when the map
        // holds that video. Any other value stores obj under its videoId.
        if (obj.updateFileSize == -1) {
            if (mDownloadDataMap.get(obj.videoId) != null) {
                mDownloadDataMap.remove(obj.videoId);
                DownloadQueue.getInstance().removeTask(obj.videoUrl);
                Log.d("download---->", "移除" + obj.videoId);
            }
        } else {
            mDownloadDataMap.put(obj.videoId, obj);
            Log.d("download---->", "增加" + obj.videoId);
        }
        // Also stores the object under the caller's id; when id equals obj.videoId, this repeats
        // the earlier put.
        if (obj.updateFileSize != -1) {
            mDownloadDataMap.put(id, obj);
        }
        int position = -1;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getId() == id) {
                // Uses the same offset as bind: the leading title, the album title if albums
                // exist, the albums, then the index. Example: 2 albums and i = 0 gives 1 + 1 + 2 +
                // 0 = 4; with no albums, the result is i + 1.
                position = 1 + (albumList.size() != 0 ? 1 : 0) + albumList.size() + i;
                break;
            }
        }
        // An id not found in videoList still updates the map but redraws no row.
        if (position == -1) return;
        notifyItemChanged(position);
    }

    public void flushData() {
        // Rebinds every row without changing any data, so each video row reads mDownloadDataMap
        // afresh.
        notifyDataSetChanged();
    }

}
