/*
 * Fills a playlist header with cover art, a processed background image, a description and a song
 * count, and turns its action button into a "play all" control. render loads the image through
 * Glide and wires the click handler. setDatas supplies the song list that the handler later hands
 * to AudioPlayerService, so the list must be set before the click for playback to start. The click
 * path branches on network state: Wi-Fi plays at once, mobile data may first need a
 * parent-confirmation dialog, and no connection offers a jump to offline downloads.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioListHeaderView extends RelativeLayout {
    @BindView(R.id.item_list_action)
    public View mAction;
    @BindView(R.id.item_list_image)
    public ImageView mHeaderImage;
    @BindView(R.id.item_list_bg_blur)
    public ImageView mHeaderImageBlur;

    @BindView(R.id.item_list_desc)
    public TextView desc;

    @BindView(R.id.playlist_count)
    public TextView playlistCounts;

    /**
     * Songs queued by "play all"; while this is null a click still passes the network checks but
     * starts nothing.
     */
    List<AudioModel> mDatas = null;


    public AudioListHeaderView(Context context) {
        super(context);
        init();
    }

    public AudioListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the header layout into this view and binds the annotated fields, so every
     * constructor calls it before render touches them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_audio_list_header, this);
        ButterKnife.bind(this);
    }

    public void render(final AudioPlaylistModel model) {
        // Prefers the square cover URL and falls back to the general image when the square one is
        // null or empty.
        String image = TextUtils.isEmpty(model.getSquare_image_url()) ? model.getImage() : model.getSquare_image_url();

        // Returns before anything is set, so for a finished activity the text, count and click
        // handler are left untouched as well as the images.
        if (ImageDisplayer.isActivityFinished(getContext())) {
            return;
        }
        Glide.with(getContext())
                .asBitmap()
                .load(image)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        mHeaderImage.setImageBitmap(resource);
                        // The sharp bitmap goes to the foreground image, and the background is
                        // built from the copy returned by BitmapUtil.blur.
                        Bitmap bitmap = BitmapUtil.blur(getContext(), resource, 50, 50, 5);
                        try {
                            //对背景部分的 高斯模糊 进行性能优化
                            int width = mHeaderImageBlur.getWidth();
                            int height = mHeaderImageBlur.getHeight();
                            // Sizes a 50-pixel-wide buffer to the background view's aspect ratio:
                            // a 1000x600 view gives 50*600/1000 = 30 rows. A view with width 0
                            // makes the division throw, and the catch then shows the whole blurred
                            // bitmap instead.
                            int tempWidth = 50;
                            int tempHeight = tempWidth * height / width;
                            Bitmap temp = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.RGB_565);
                            // Copies the top-left tempWidth x tempHeight region of the blurred
                            // bitmap into the small RGB_565 buffer at the same size, with no
                            // scaling.
                            new Canvas(temp).drawBitmap(bitmap, new Rect(0, 0, temp.getWidth(), temp.getHeight()), new Rect(0, 0, temp.getWidth(), temp.getHeight()), new Paint());
                            mHeaderImageBlur.setImageBitmap(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHeaderImageBlur.setImageBitmap(bitmap);
                        }
                    }
                });

        desc.setText(model.getDescription());
        // The playlist count fills the format argument of the total-songs string resource.
        String counts = getContext().getString(R.string.total_songs_count, model.getCount());
        playlistCounts.setText(counts);

        //添加全部播放的功能
        mAction.setOnClickListener(v -> {
            // Shared by the network branches so every route queues and starts playback through the
            // same steps, run only after any required confirmation.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mDatas != null) {
                        AudioPlayerService.setAudioPlayMode(12);
                        // Queues the whole list from index 0 under this playlist's name and id.
                        AudioPlayerService.setAudioListAndCurrentIndex(mDatas, 0, model.getName(), model.getId());
                        // The service is started only when it is not already running; the same
                        // action event is posted either way.
                        if (!AudioPlayerService.isRunning()) {
                            AudioPlayerService.start(getContext(), "ACTION_PLAY");
                            EventBus.getDefault().post(new AudioPlayerActionEvent(1));
                        } else {
                            EventBus.getDefault().post(new AudioPlayerActionEvent(1));
                        }
                        TrackUtil.trackEvent("audio.album", "play.all.click");
                    }
                }
            };

            if (Utility.isWifiOk(getContext())) {
                runnable.run();
            } else if (Utility.isCellOk(getContext())) {
                // Static flag: the confirmation appears only on the first mobile-data play, and
                // confirming clears it for later clicks.
                if (PlayerHelper.isFirstPlayUseMobileNet) {
                    UnlockDialog dialog = new UnlockDialog(getContext(), "请确认您是家长", "非 WiFi 播放将产生流量费用！",
                            dialogView -> {
                                PlayerHelper.isFirstPlayUseMobileNet = false;
                                AudioPlayerService.forcePlay = true;
                                runnable.run();
                            });
                    dialog.show();
                } else {
                    // Both mobile-data routes set the service's forcePlay flag before playing; the
                    // Wi-Fi route leaves it as it was.
                    AudioPlayerService.forcePlay = true;
                    runnable.run();
                }
            }else {
                // With neither Wi-Fi nor mobile data, the dialog's OK button posts an event asking
                // to open the audio download page, and cancel has no listener.
                ZZOkCancelDialog dialog = new ZZOkCancelDialog.Build()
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
                        .build(getContext());
                dialog.show();
            }
        });
    }

    public void setDatas(List<AudioModel> datas) {
        this.mDatas = datas;
    }
}
