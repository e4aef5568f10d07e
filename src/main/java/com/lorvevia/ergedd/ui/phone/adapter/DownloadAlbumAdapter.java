package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.util.DeleteUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums that have downloaded videos. A tap opens the album's downloads; in edit mode a tap
 * selects or unselects the album instead and posts the selection as "ALBUM"
 * ProfileDownloadDeleteEvents.
 */
public class DownloadAlbumAdapter extends BaseRecyclerAdapter<Album> {

    private final List<Album> mChosenAlbums = new ArrayList<>();

    public DownloadAlbumAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_download_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Album album = mDataList.get(position);
        View itemView = holder.itemView;
        final ImageView choose = itemView.findViewById(R.id.checkbox);
        ((TextView) itemView.findViewById(R.id.name)).setText(album.getName());
        ((TextView) itemView.findViewById(R.id.counts)).setText("已缓存" + album.getRelatedVideoCounts() + "集");
        ImageDisplayer.displayImage(album.getImage_url(), (ImageView) itemView.findViewById(R.id.cover));
        // Rows are recycled, so the mark is set in both modes.
        if (mIsEdit) {
            choose.setVisibility(View.VISIBLE);
            choose.setImageResource(mChosenAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
        } else {
            choose.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(v -> {
            if (mIsEdit) {
                if (mChosenAlbums.contains(album)) {
                    mChosenAlbums.remove(album);
                } else {
                    mChosenAlbums.add(album);
                }
                choose.setImageResource(mChosenAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                // One state per tap: all selected, none, or some; "some" also clears the
                // all-selected label.
                int count = mChosenAlbums.size();
                if (count > 0 && count == mDataList.size()) {
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ALL_SELECTED", count, "ALBUM"));
                } else if (count == 0) {
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", count, "ALBUM"));
                } else {
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", count, "ALBUM"));
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_NOT_ALL_SELECTED", count, "ALBUM"));
                }
            } else {
                DownloadVideoActivity.start(mActivity, album);
                TrackUtil.trackEvent(pv, "album.click", album.getName(), position);
            }
        });
    }

    /**
     * Selects every album; the caller refreshes the rows.
     */
    public void chooseAll() {
        mChosenAlbums.clear();
        mChosenAlbums.addAll(mDataList);
    }

    public void unChooseAll() {
        mChosenAlbums.clear();
    }

    public int getSelectedAlbumCount() {
        return mChosenAlbums.size();
    }

    /**
     * Deletes the downloaded videos of each selected album, then the album, and takes the albums
     * out of the list. The selection stays; the caller clears it and refreshes the rows.
     */
    public void deleteChooseAlbumAndVideos() {
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (Album album : mChosenAlbums) {
            for (Object videoId : album.getRelatedVideoIds()) {
                try {
                    VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId((Integer) videoId);
                    if (info != null) {
                        videos.add(info.getViewModel());
                    }
                } catch (Exception e) {
                    // An unreadable record is left; the album's other videos are still deleted.
                    e.printStackTrace();
                }
            }
            album.delete();
        }
        DeleteUtil.deleteVideos(videos);
        mDataList.removeAll(mChosenAlbums);
    }
}
