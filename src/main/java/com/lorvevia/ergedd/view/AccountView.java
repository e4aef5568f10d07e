/*
 * Header view showing the current user's avatar, nickname and membership badge, plus either the
 * user id or a points score depending on the page it sits on. The page name comes from the first
 * AccountView styleable attribute and is read once in init, before the layout is inflated and
 * bound. render then reads User.getCurrent() and shows a logged-out state or the user's details.
 * Clicks on the sign-in text or the score area open the points activities for a result, and a
 * sign-in click logs an analytics action chosen by reportType, which callers set beforehand.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PointData;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.IntegralActivity;
import com.lorvevia.ergedd.ui.phone.activity.IntegralDetailActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;

public class AccountView extends RelativeLayout {

    /**
     * Report types select the analytics action in reportTalkingdata; SETTING_TYPE is the default.
     */
    public static final int NOT_RECEIVED_TYPE = 2;
    public static final int SETTING_TYPE = 1;
    public static final int TASK_COMPLETE_TYPE = 4;
    public static final int TASK_TYPE = 3;
    /**
     * Compared against source; any other value, including the empty default, hides both the
     * sign-in text and the score area.
     */
    private static final String INTEGRAL_PAGE = "integral";
    private static final String SETTING_PAGE = "setting";
    private String source = "";
    @BindView(R.id.avatar)
    RoundedImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.memeber_status)
    ImageView memeberStatus;
    @BindView(R.id.memeber_signin)
    TextView memeberSignin;
    @BindView(R.id.memeber_signin_score)
    TextView memeberSigninScore;
    @BindView(R.id.memeber_signin_score_layout)
    LinearLayout memeberSigninScoreLayout;
    @BindView(R.id.user_id)
    TextView userIdText;
    /**
     * Kept across renders: if the user has no point data, the previously shown score (initially
     * "0") is displayed again.
     */
    String score = "0";
    private int reportType = SETTING_TYPE;

    public AccountView(Context context) {
        this(context, null);
    }

    public AccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Index 0 is the first attribute of the AccountView styleable; source keeps its empty
        // default when the attribute is absent, and recycle hands the array back to the system.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AccountView, 0, 0);
        if (typedArray != null) {
            if (typedArray.hasValue(0)) {
                source = typedArray.getString(0);
            }
            typedArray.recycle();
        }
        // Inflating and binding must come before render, which writes to the bound views.
        LayoutInflater.from(getContext()).inflate(R.layout.view_account, this);
        ButterKnife.bind(this);
        render();
    }

    /**
     * Public so the host can redraw after login or points change; it reads the current user afresh
     * on each call.
     */
    public void render() {
        User user = User.getCurrent();
        if (user == null) {
            setNotLoginInfo();
            return;
        }
        String uid = user.getUid();
        // A user object with an empty uid is treated as logged out.
        if (TextUtils.isEmpty(uid)) {
            setNotLoginInfo();
        } else {
            Context context = getContext();
            // Stops without touching views when the host activity is finishing or destroyed;
            // isDestroyed exists only from API 17, so that check is gated on the SDK level.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                }
            }
            name.setText(user.getNickname());
            // Only the setting page shows the user id, e.g. uid "42" appears as "用户ID: 42".
            if (SETTING_PAGE.equals(source)) {
                userIdText.setVisibility(VISIBLE);
                userIdText.setText("用户ID: " + uid);
            } else {
                userIdText.setVisibility(GONE);
            }

            ImageDisplayer.displayImage(user.getAvatar_url(), avatar, true, R.drawable.account_head_default);
            String isVip = user.getIs_vip();
            memeberStatus.setVisibility(VISIBLE);
            // Only the exact string "1" counts as VIP; null or any other value gets the normal
            // badge.
            if ("1".equals(isVip)) {
                memeberStatus.setBackgroundResource(R.drawable.setting_vip_icon);
            } else {
                memeberStatus.setBackgroundResource(R.drawable.setting_normal_icon);
            }
            // Setting page hides both points widgets, integral page shows the score area with the
            // user's points, any other page hides both; the sign-in text is hidden in all three
            // cases.
            if (SETTING_PAGE.equals(source)) {
                memeberSignin.setVisibility(GONE);
                memeberSigninScoreLayout.setVisibility(GONE);
            } else if (INTEGRAL_PAGE.equals(source)) {
                PointData data = user.getPoint_data();
                if (data != null) {
                    score = data.getUser_point();
                }
                memeberSignin.setVisibility(GONE);
                memeberSigninScoreLayout.setVisibility(VISIBLE);
                memeberSigninScore.setText(score);
            } else {
                memeberSignin.setVisibility(GONE);
                memeberSigninScoreLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Both views share this handler and are told apart by id; request codes 103 and 100 let the
     * host tell the results apart in onActivityResult. The cast requires the view's context to be
     * an Activity.
     */
    @OnClick({R.id.memeber_signin, R.id.memeber_signin_score_layout})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.memeber_signin:
                // Analytics is logged before the sign-in activity starts, and only for the sign-in
                // text, not for the score area.
                reportTalkingdata();
                intent = new Intent(getContext(), IntegralActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 103);
                break;
            case R.id.memeber_signin_score_layout:
                intent = new Intent(getContext(), IntegralDetailActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 100);
            default:
                break;
        }
    }

    private void reportTalkingdata() {
        // Each report type maps to one action under the setting category; unknown values fall back
        // to the sign-in action, as SETTING_TYPE does.
        switch (reportType) {
            case SETTING_TYPE:
                TrackUtil.trackEvent("setting", "points.signin.click");
                break;
            case NOT_RECEIVED_TYPE:
                TrackUtil.trackEvent("setting", "points.notreceived.click");
                break;
            case TASK_TYPE:
                TrackUtil.trackEvent("setting", "points.task.click");
                break;
            case TASK_COMPLETE_TYPE:
                TrackUtil.trackEvent("setting", "points.done.click");
                break;
            default:
                TrackUtil.trackEvent("setting", "points.signin.click");
                break;
        }
    }

    /**
     * Logged-out state: default avatar, a login prompt as the name, and every user-specific widget
     * hidden; on the setting page the sign-in label is reset but stays hidden.
     */
    private void setNotLoginInfo() {
        avatar.setImageResource(R.drawable.account_head_default);
        name.setText(R.string.setting_login_warn);
        userIdText.setVisibility(GONE);
        memeberStatus.setVisibility(GONE);
        if (SETTING_PAGE.equals(source)) {
            memeberSignin.setText("签到领积分");
            memeberSignin.setVisibility(GONE);
        } else {
            memeberSignin.setVisibility(GONE);
        }
        memeberSigninScoreLayout.setVisibility(GONE);
    }

    /**
     * Lets the host change the sign-in label without a full render.
     */
    public void setSignBtnText(String text) {
        memeberSignin.setText(text);
    }

    /**
     * Sets the score text directly; a later render on the integral page replaces it with the
     * stored score.
     */
    public void setMyScore(String score) {
        memeberSigninScore.setText(score);
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Must be set before the user taps sign-in so the matching analytics action is logged.
     */
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
