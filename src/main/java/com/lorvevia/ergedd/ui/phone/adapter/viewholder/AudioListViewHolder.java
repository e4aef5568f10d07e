/*
 * Inflates holder_audio_list and keeps its views in public fields, so an adapter can bind the song
 * data, the edit-mode mark and the download state. The only logic here is renderDuration, which
 * formats a length given in seconds.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CircleProgressBar;
import java.util.Locale;

/**
 * Row of a song: name, duration, a playing animation, the edit-mode check mark and the download state.
 */
public class AudioListViewHolder extends RecyclerView.ViewHolder {

    public ImageView mAudioChooseImage;
    public ImageView mAudioPlayerImg;
    public TextView mAudioNameText;
    public TextView mAudioDurationText;
    public ImageView mAudioDownloadImag;
    public CircleProgressBar mAudioDownloadProgress;

    public AudioListViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_audio_list, parent, false));
        mAudioChooseImage = itemView.findViewById(R.id.audio_choose);
        mAudioPlayerImg = itemView.findViewById(R.id.audio_playing);
        mAudioNameText = itemView.findViewById(R.id.audio_name);
        mAudioDurationText = itemView.findViewById(R.id.audio_duration);
        mAudioDownloadImag = itemView.findViewById(R.id.audio_download);
        mAudioDownloadProgress = itemView.findViewById(R.id.audio_download_progress);
    }

    /**
     * Shows the duration in seconds as m:ss; zero or less hides it.
     */
    public void renderDuration(long duration) {
        // A zero or negative duration hides the text rather than showing 0:00.
        if (duration <= 0) {
            mAudioDurationText.setVisibility(View.GONE);
        } else {
            mAudioDurationText.setVisibility(View.VISIBLE);
            // Minutes are not capped at 59, so 3725 seconds gives 62:05. The %02d pads the
            // seconds, so 5 seconds gives 0:05.
            mAudioDurationText.setText(String.format(Locale.getDefault(), "%d:%02d", duration / 60, duration % 60));
        }
    }
}
