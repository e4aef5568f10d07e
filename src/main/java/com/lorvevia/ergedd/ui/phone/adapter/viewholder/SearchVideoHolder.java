package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.CircleProgressBar;

/**
 * Video found by a search (view_search_video_item): cover, name, lock mark and, while the video
 * downloads, its progress.
 */
public class SearchVideoHolder extends RecyclerView.ViewHolder {

    private final ImageView cover;
    private final TextView name;
    private final View lock;
    private final CircleProgressBar progress;
    private final View divider;

    public SearchVideoHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.cover);
        name = itemView.findViewById(R.id.name);
        lock = itemView.findViewById(R.id.lock_bg);
        progress = itemView.findViewById(R.id.progress_layout);
        divider = itemView.findViewById(R.id.divide_line);
    }

    /**
     * download is the video's last download progress, or null when it has none. showDivider draws
     * the line under the row.
     */
    public void render(VideoModel video, VideoDownloadObj download, boolean showDivider) {
        name.setText(video.getName());
        // The URL kept in the tag spares reloading the same cover when the row is bound again.
        String image = video.getImage();
        if (image == null || !image.equals(cover.getTag())) {
            cover.setTag(image);
            ImageDisplayer.displayImage(image, cover);
        }
        lock.setVisibility(video.isLock() ? View.VISIBLE : View.GONE);
        // The progress shows only while part of the file is there.
        if (download != null && download.fileSize > 0 && download.completeFileSize >= 0
                && download.completeFileSize < download.fileSize) {
            progress.setMaxProgress(100);
            progress.setProgress((int) (100.0 * download.completeFileSize / download.fileSize));
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
