/*
 * Top bar view that inflates its own layout, binds its children, and restyles itself per screen
 * through render. Callers choose a screen type with render and register handlers for the left area
 * and the right icon. Taps reach those handlers only through onLeftIconClick and onRightIconClick,
 * which the binding class wires up. For types 0 and 1 the left icon and the age label follow the
 * current Device's gender and birthday. For type 2 the bar shows an edit label and hides the right
 * icon.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.util.AgeTool;
import com.lorvevia.ergedd.util.Utility;

public class MainTopBar extends RelativeLayout {

    @BindView(R.id.ll_left)
    View leftLayoutView;

    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.iv_right)
    ImageView ivRight;

    /**
     * Both listeners stay null until a setter runs; a tap before then does nothing beyond the
     * Utility call.
     */
    private OnClickListener leftListener;
    private OnClickListener rightListener;

    @BindView(R.id.iv_fragment_video_logo)
    ImageView logo;

    @BindView(R.id.title_banner)
    ImageView titleBanner;

    @BindView(R.id.banner_container)
    RelativeLayout bannerContainer;

    @BindView(R.id.tv_profile_edit)
    TextView tvProfileEdit;

    @BindView(R.id.age_text)
    TextView age;

    public MainTopBar(Context context) {
        super(context);
        init();
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Exposes the banner views so callers can fill them; this class never changes them itself.
     */
    public ImageView getBanner() {
        return titleBanner;
    }

    public RelativeLayout getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Inflating must come before binding, because the binding looks each child id up inside the
     * newly attached layout and fails if any id is missing.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_bar, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_left)
    public void onLeftIconClick(View v) {
        Utility.disableFor1Second(v);
        if (leftListener != null) {
            leftListener.onClick(v);
        }
    }

    @OnClick(R.id.iv_right)
    public void onRightIconClick(View v) {
        Utility.disableFor1Second(v);
        if (rightListener != null) {
            rightListener.onClick(v);
        }
    }

    public void setLeftLayoutViewVisibility(int visibility) {
        leftLayoutView.setVisibility(visibility);
    }

    public void setLeftIconListener(OnClickListener l){
        leftListener = l;
    }

    public void setRightIconListener(OnClickListener l){
        rightListener = l;
    }

    /**
     * Types 0 and 1 differ only in age color, search icon and avatar set; type 2 switches to the
     * profile look. Any other value changes nothing. No case undoes another, so for example
     * tvProfileEdit stays visible once type 2 has rendered, even if type 0 renders later.
     */
    public void render(int fragmentType) {
        switch (fragmentType) {
            case 0:
                logo.setImageResource(R.drawable.phone_app_logo);
                age.setTextColor(getResources().getColor(R.color.video_age));
                this.ivRight.setImageResource(R.drawable.icon_search_video);
                this.ivRight.setVisibility(VISIBLE);
                setIvRightImage4Gender(R.drawable.icon_video_avatar_normal, R.drawable.icon_video_avatar_boy, R.drawable.icon_video_avatar_girl);
                break;
            case 1:
                logo.setImageResource(R.drawable.phone_app_logo);
                age.setTextColor(getResources().getColor(R.color.audio_age));
                this.ivRight.setImageResource(R.drawable.icon_search_audio);
                this.ivRight.setVisibility(VISIBLE);
                setIvRightImage4Gender(R.drawable.icon_audio_avatar_normal, R.drawable.icon_audio_avatar_boy, R.drawable.icon_audio_avatar_girl);
                break;
            case 2:
                logo.setImageResource(R.drawable.profile_app_logo);
                tvProfileEdit.setVisibility(VISIBLE);
                this.ivRight.setVisibility(GONE);
                ivLeft.setImageResource(R.drawable.phone_main_setting);
                break;
        }

    }

    /**
     * Despite its name this sets ivLeft and the age label from Device.getCurrent(). Gender 3
     * selects manRes and gender 2 selects womanRes. A device with no positive birthday and neither
     * of those genders falls back to normalRes with the age hidden, the same as when there is no
     * device.
     */
    private void setIvRightImage4Gender(@DrawableRes int normalRes, @DrawableRes int manRes, @DrawableRes int womanRes) {
        Device device = Device.getCurrent();
        if (device == null) {
            ivLeft.setImageResource(normalRes);
            age.setVisibility(GONE);
            return;
        }
        if (device.getBirthday() <= 0 && device.getGender() != 3 && device.getGender() != 2) {
            ivLeft.setImageResource(normalRes);
            age.setVisibility(GONE);
            return;
        }

        // Example: birthday 0 with gender 2 passes the check above, so the age becomes INVISIBLE
        // (keeping its space) and the icon becomes womanRes.
        if (device.getBirthday() > 0) {
            age.setVisibility(VISIBLE);
            age.setText(AgeTool.ageFormat(device.getBirthday()));
        } else {
            age.setVisibility(INVISIBLE);
        }

        if (device.getGender() == 3) {
            ivLeft.setImageResource(manRes);
        } else if (device.getGender() == 2) {
            ivLeft.setImageResource(womanRes);
        } else {
            ivLeft.setImageResource(normalRes);
        }
    }
}
