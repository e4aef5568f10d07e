/*
 * Shows a brand banner header for an album. The constructors inflate the layout and bind the child
 * views, and render depends on those fields. render sizes the header to the screen width while
 * keeping the banner's aspect ratio, loads the banner and badge images, and tiles a background
 * bitmap across the header. It then fills in the intro text and colors and wires the play button.
 * A play tap either starts the player, asks a parent to confirm before the first play on mobile
 * data, or posts an event for the download page.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BrandStyle;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.phone.player.PlayerEntrance;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

public class BrandHeaderView extends RelativeLayout {
    @BindView(R.id.header_background)
    View background;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.zone_desc)
    TextView desc;
    @BindView(R.id.zone_icon)
    ImageView badge;
    @BindView(R.id.zone_header)
    RelativeLayout headerContainer;
    @BindView(R.id.btn_play)
    View btnPlay;

    public BrandHeaderView(Context context) {
        super(context);
        init();
    }

    public BrandHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates view_brand_header into this layout as its root. Binding must follow the inflate
     * because every bound id lives in the inflated children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Returns without changing anything if the hosting activity is finishing or destroyed, so no
     * image loads start against a dead activity. The album is used only by the play click
     * listener.
     */
    public void render(Album album, BrandStyle brandStyle) {
        Context context = headerImage.getContext();
        if (context instanceof Activity) {
            boolean activityDestroyed = false;
            // Activity.isDestroyed exists only from API 17, so older versions check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityDestroyed = ((Activity) context).isDestroyed();
            }
            if (((Activity) context).isFinishing() || activityDestroyed) {
                return;
            }
        }
        // Scales the banner height by the ratio of screen width to banner width. For example, a
        // 1080 px screen and a 750x300 banner give 1080 / 750 * 300 = 432. The 1f makes this float
        // division, so a banner wider than the screen does not truncate to zero.
        int height = (int) (ScreenUtils.getWidth(context) * 1f / brandStyle.getBanner_image_width() * brandStyle.getBanner_image_height());
        // Existing layout params are edited in place so their other attributes survive. Otherwise
        // new match-parent-width params are created.
        if (headerContainer.getLayoutParams() != null) {
            headerContainer.getLayoutParams().height = height;
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            headerContainer.setLayoutParams(params);
        }

        ImageDisplayer.displayImage(brandStyle.getBanner_image_url(), headerImage);

        ImageDisplayer.displayImage(brandStyle.getBrand_image_url(), badge);

        // Checked again just before Glide.with, which would otherwise receive a finished
        // activity's context.
        if (ImageDisplayer.isActivityFinished(getContext()))
            return;

        // Decodes as RGB_565, which uses half the memory of ARGB_8888 and has no alpha, for the
        // background bitmap.
        Glide.with(getContext())
                .asBitmap()
                .load(brandStyle.getBanner_bg_image_url())
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        // Stretches only vertically to the header height computed above and keeps
                        // the source width. REPEAT then tiles the bitmap across the width, and
                        // CLAMP repeats the edge pixels if the view is taller.
                        Bitmap repeat = Bitmap.createScaledBitmap(resource, resource.getWidth(), height, true);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), repeat);
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                        background.setBackgroundDrawable(drawable);
                    }
                });

        // Joins the lines with a newline between them and none after the last, so {"a","b"}
        // becomes "a\nb". A null intro_text leaves the previous text in place.
        if (brandStyle.getIntro_text() != null) {
            String detail = "";
            for (int index = 0; index < brandStyle.getIntro_text().length; index++) {
                detail += brandStyle.getIntro_text()[index] + (index == brandStyle.getIntro_text().length - 1 ? "" : "\n");
            }
            desc.setText(detail);
        }

        // Both colors are applied whether or not there is intro text.
        desc.setTextColor(Utility.parseColor(brandStyle.getIntro_color()));
        setBackgroundColor(Utility.parseColor(brandStyle.getBg_color()));

        btnPlay.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            // 允许继续播放则直接播放
            if (Utility.allowDownloadOrPlaySong(BabySongApplicationProxy.getApplication())) {
                Utility.disableFor1Second(v);
                PlayerEntrance.start(getContext(), album);
                TrackUtil.trackEvent("brand", "direct.click");
            } else if (Utility.cellOkDisallowDownloadOrPlaySong(getContext())) {
                // 使用3/4G网络，弹窗提示是否继续使用
                if (getContext() instanceof Activity) {
                    // This static flag is shared by the whole process and is cleared only when the
                    // dialog is confirmed. Until a parent confirms once, every mobile-data play
                    // goes through the dialog.
                    if (PlayerHelper.isFirstPlayUseMobileNet) {
                        UnlockDialog dialog = new UnlockDialog(getContext(), "请确认您是家长",
                                "非 WiFi 播放将产生流量费用！", (confirmView) -> {
                            PlayerEntrance.forcePlayOnce();
                            PlayerEntrance.start(getContext(), album);
                            TrackUtil.trackEvent("brand", "direct.click");
                            PlayerHelper.isFirstPlayUseMobileNet = false;
                        });
                        dialog.show();
                    } else {
                        // Same steps as the dialog's confirm action, in the same order:
                        // forcePlayOnce, then start, then track.
                        PlayerEntrance.forcePlayOnce();
                        PlayerEntrance.start(getContext(), album);
                        TrackUtil.trackEvent("brand", "direct.click");
                    }
                }
            } else {
                // Reached when neither play check passes. The event goes to any EventBus
                // subscriber registered for SkipDownloadPageEvent.
                SkipDownloadPageEvent event = new SkipDownloadPageEvent("视频");
                EventBus.getDefault().post(event);
            }
        });
    }
}
