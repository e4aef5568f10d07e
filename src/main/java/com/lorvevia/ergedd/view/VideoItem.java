/*
 * Renders one album tile with a title, a cover image and a background tinted from the album's
 * first brand style, and opens the album player on tap. render() hides the tile when there is
 * nothing to show; otherwise it replaces the click listener so the listener captures that album. A
 * tap takes one of three paths, decided by two Utility checks. The first plays directly. The
 * second plays over the mobile-data path, asking for confirmation in UnlockDialog while the shared
 * PlayerHelper.isFirstPlayUseMobileNet flag is set. The third posts a SkipDownloadPageEvent.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BrandStyle;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.phone.player.PlayerEntrance;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

public class VideoItem extends RelativeLayout {

    @BindView(R.id.item_iv_play_list_image)
    public RoundedImageView mVideoImg;

    @BindView(R.id.item_tv_play_list_title)
    public TextView mVideoName;

    @BindView(R.id.bg)
    public View bg;

    public VideoItem(Context context) {
        super(context);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the tile layout into this view and binds mVideoImg, mVideoName and bg. All three
     * ids must exist in the layout, or binding throws.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_item, this);
        ButterKnife.bind(this);
    }

    public void render(Album album) {
        if (album == null || album.getFitstBrandStyle() == null) {
            // INVISIBLE rather than GONE keeps the tile's space, so the other tile in a VideoRow
            // stays in place.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);

            // A null or empty title falls back to the album name.
            if (TextUtils.isEmpty(album.getTitle())) {
                mVideoName.setText(album.getName());
            } else {
                mVideoName.setText(album.getTitle());
            }

            // 加载专辑图片
            mVideoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayer.displayImage(album.getImage_url(), mVideoImg);

            BrandStyle brandStyle = album.getFitstBrandStyle();
            mVideoName.setTextColor(Utility.parseColor(brandStyle.getAlbum_title_color()));

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_blue_round);
            Drawable.ConstantState drawableState = drawable.getConstantState();
            // Building a new drawable from the constant state and then calling mutate() gives this
            // tile its own state. The tint below then does not change other uses of bg_blue_round.
            Drawable bgDrawable = DrawableCompat.wrap(drawableState == null ? drawable : drawableState.newDrawable()).mutate();
            // The bounds come from the original drawable's intrinsic size.
            bgDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            DrawableCompat.setTint(bgDrawable, Utility.parseColor(brandStyle.getAlbum_border_color()));
            bg.setBackgroundDrawable(bgDrawable);

            // The listener is replaced on every render and captures this album. A reused tile
            // therefore always opens the album it rendered last.
            setOnClickListener((v) -> {
                if (Utility.allowDownloadOrPlaySong(BabySongApplicationProxy.getApplication())) {
                    Utility.disableFor1Second(v);
                    PlayerEntrance.start(getContext(), album);
                    TrackUtil.trackEvent("brand", "album.click", album.getName(), 1L);
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(getContext())) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        // While the static flag is true, a play goes through UnlockDialog first.
                        // The flag is cleared only inside the confirm callback, so if that
                        // callback never runs, the next tap asks again.
                        if (PlayerHelper.isFirstPlayUseMobileNet) {
                            UnlockDialog dialog = new UnlockDialog(getContext(),
                                    "请确认您是家长",
                                    "非 WiFi 播放将产生流量费用！",
                                    (clickView) -> {
                                        // forcePlayOnce is called before start in both mobile-data
                                        // paths.
                                        PlayerEntrance.forcePlayOnce();

                                        Utility.disableFor1Second(v);
                                        PlayerEntrance.start(getContext(), album);
                                        TrackUtil.trackEvent("brand", "album.click", album.getName(), 1L);

                                        PlayerHelper.isFirstPlayUseMobileNet = false;
                                    });
                            dialog.show();
                        } else {
                            PlayerEntrance.forcePlayOnce();

                            Utility.disableFor1Second(v);
                            PlayerEntrance.start(getContext(), album);
                            TrackUtil.trackEvent("brand", "album.click", album.getName(), 1L);
                        }
                    }
                } else {
                    // Posted only when neither Utility check allows the play.
                    EventBus.getDefault().post(new SkipDownloadPageEvent("视频"));
                }
            });
        }
    }
}
