/*
 * Binds IntegralActivity's view fields to the views of its layout with ButterKnife, and undoes
 * that on unbind. The two-argument constructor looks up each id under the given root, casts the
 * view and stores it in the matching field of target. Ten of the views also get a debounced click
 * listener that forwards to target.onViewClicked, and those ten are kept in this object's own
 * fields too. unbind clears the target's view fields, then removes the ten listeners through the
 * kept views, and may run only once. Bind after the layout exists and unbind before its views are
 * dropped; between the two, the bound fields are non-null.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AccountView;
import com.lorvevia.ergedd.view.MyScrollView;

/**
 * Binds the points screen's sign-in row, task rows and their buttons, and routes taps on the
 * task buttons, help, claim-all, login and exchange to onViewClicked.
 */
public class IntegralActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which also makes it the marker that the
     * bindings were already cleared.
     */
    private IntegralActivity target;

    /**
     * This field and the nine below keep each view that was given a click listener, so unbind can
     * still reach it after the target's fields are nulled.
     */
    private View viewIntegralExchangeImg;

    private View viewSigninHelp;

    private View viewSigninGetAll;

    private View viewSigninLogin;

    private View viewIntegralBabyinfoPrefect;

    private View viewIntegralVipPrefect;

    private View viewIntegralVideoPrefect;

    private View viewIntegralSharePrefect;

    private View viewIntegralMemorialDayPrefect;

    private View viewIntegralBirthdayPrefect;

    /**
     * Binds against the whole window, so each id is searched across the activity's full view tree
     * rather than under a chosen root.
     */
    @UiThread
    public IntegralActivity_ViewBinding(IntegralActivity target) {
        // Views are looked up from the window's decor view, so setContentView must run first.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup below is required. If the layout lacks any of these ids, or a view has another
     * class, ButterKnife throws IllegalStateException here, so a half-bound activity never
     * results. The quoted strings only name the field and method in that error message; they play
     * no part in finding the view.
     */
    @UiThread
    public IntegralActivity_ViewBinding(final IntegralActivity target, View source) {
        this.target = target;

        // Scratch reference reused for each clickable view. It holds the found view while it is
        // cast, saved and given its listener.
        View view;
        // findRequiredViewAsType finds and casts in one step; it is used for the views that need
        // no listener.
        target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", MyScrollView.class);
        target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
        target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
        target.accountView = Utils.findRequiredViewAsType(source, R.id.account_view, "field 'accountView'", AccountView.class);
        // Clickable views are found untyped first, so that the same View object can be cast into
        // the target field, saved for unbind and given a listener.
        view = Utils.findRequiredView(source, R.id.integral_exchange_img, "field 'integralExchangeImg' and method 'onViewClicked'");
        target.integralExchangeImg = Utils.castView(view, R.id.integral_exchange_img, "field 'integralExchangeImg'", ImageView.class);
        // Saved here and not only in target.integralExchangeImg, because unbind nulls the target
        // field before it detaches the listener.
        viewIntegralExchangeImg = view;
        // ButterKnife's DebouncingOnClickListener drops further taps, on this or any other
        // debounced view, until a runnable it posts to the main thread re-enables clicks. A quick
        // double tap therefore calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on as is, so onViewClicked has only that view to tell
                // the ten buttons apart.
                target.onViewClicked(p0);
            }
        });
        // The help icon is wired the same way: found untyped, cast to ImageView, saved and given a
        // forwarding listener.
        view = Utils.findRequiredView(source, R.id.signin_help, "field 'signinHelp' and method 'onViewClicked'");
        target.signinHelp = Utils.castView(view, R.id.signin_help, "field 'signinHelp'", ImageView.class);
        viewSigninHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The seven sign-in days are bound in three runs of seven: images, then label texts, then
        // points texts. Changing the number of days means changing all three runs here and the
        // matching lines in unbind.
        target.signinFirstImg = Utils.findRequiredViewAsType(source, R.id.signin_first_img, "field 'signinFirstImg'", ImageView.class);
        target.signinSecondImg = Utils.findRequiredViewAsType(source, R.id.signin_second_img, "field 'signinSecondImg'", ImageView.class);
        target.signinThirdImg = Utils.findRequiredViewAsType(source, R.id.signin_third_img, "field 'signinThirdImg'", ImageView.class);
        target.signinFouthImg = Utils.findRequiredViewAsType(source, R.id.signin_fouth_img, "field 'signinFouthImg'", ImageView.class);
        target.signinFifthImg = Utils.findRequiredViewAsType(source, R.id.signin_fifth_img, "field 'signinFifthImg'", ImageView.class);
        target.signinSixthImg = Utils.findRequiredViewAsType(source, R.id.signin_sixth_img, "field 'signinSixthImg'", ImageView.class);
        target.signinSeventhImg = Utils.findRequiredViewAsType(source, R.id.signin_seventh_img, "field 'signinSeventhImg'", ImageView.class);
        target.signinFirstText = Utils.findRequiredViewAsType(source, R.id.signin_first_text, "field 'signinFirstText'", TextView.class);
        target.signinSecondText = Utils.findRequiredViewAsType(source, R.id.signin_second_text, "field 'signinSecondText'", TextView.class);
        target.signinThirdText = Utils.findRequiredViewAsType(source, R.id.signin_third_text, "field 'signinThirdText'", TextView.class);
        target.signinFouthText = Utils.findRequiredViewAsType(source, R.id.signin_fouth_text, "field 'signinFouthText'", TextView.class);
        target.signinFifthText = Utils.findRequiredViewAsType(source, R.id.signin_fifth_text, "field 'signinFifthText'", TextView.class);
        target.signinSixthText = Utils.findRequiredViewAsType(source, R.id.signin_sixth_text, "field 'signinSixthText'", TextView.class);
        target.signinSeventhText = Utils.findRequiredViewAsType(source, R.id.signin_seventh_text, "field 'signinSeventhText'", TextView.class);
        // Points texts for the seven days, in the same order as the images and labels above.
        target.signinFirstIntegral = Utils.findRequiredViewAsType(source, R.id.signin_first_integral, "field 'signinFirstIntegral'", TextView.class);
        target.signinSecondIntegral = Utils.findRequiredViewAsType(source, R.id.signin_second_integral, "field 'signinSecondIntegral'", TextView.class);
        target.signinThirdIntegral = Utils.findRequiredViewAsType(source, R.id.signin_third_integral, "field 'signinThirdIntegral'", TextView.class);
        target.signinFouthIntegral = Utils.findRequiredViewAsType(source, R.id.signin_fouth_integral, "field 'signinFouthIntegral'", TextView.class);
        target.signinFifthIntegral = Utils.findRequiredViewAsType(source, R.id.signin_fifth_integral, "field 'signinFifthIntegral'", TextView.class);
        target.signinSixthIntegral = Utils.findRequiredViewAsType(source, R.id.signin_sixth_integral, "field 'signinSixthIntegral'", TextView.class);
        target.signinSeventhIntegral = Utils.findRequiredViewAsType(source, R.id.signin_seventh_integral, "field 'signinSeventhIntegral'", TextView.class);
        // The reward block: a container and two texts, none of them with a listener.
        target.signinReceiveLayout = Utils.findRequiredViewAsType(source, R.id.signin_receive_layout, "field 'signinReceiveLayout'", RelativeLayout.class);
        target.signinReceiveIntegral = Utils.findRequiredViewAsType(source, R.id.signin_receive_integral, "field 'signinReceiveIntegral'", TextView.class);
        target.signinReceiveIntegralText = Utils.findRequiredViewAsType(source, R.id.signin_receive_integral_text, "field 'signinReceiveIntegralText'", TextView.class);
        // Claim-all button. It is cast to TextView, unlike the two ImageView buttons above, so the
        // layout must keep a TextView or a subclass under this id.
        view = Utils.findRequiredView(source, R.id.signin_get_all, "field 'signinGetAll' and method 'onViewClicked'");
        target.signinGetAll = Utils.castView(view, R.id.signin_get_all, "field 'signinGetAll'", TextView.class);
        viewSigninGetAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Login button, bound like the others; its taps also arrive in onViewClicked.
        view = Utils.findRequiredView(source, R.id.signin_login, "field 'signinLogin' and method 'onViewClicked'");
        target.signinLogin = Utils.castView(view, R.id.signin_login, "field 'signinLogin'", TextView.class);
        viewSigninLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Here and on the next line the field names differ from the ids (signin_warn_text,
        // signin_tomrroy_warn). When editing these views, search the layout by id, not by field
        // name.
        target.signTitle = Utils.findRequiredViewAsType(source, R.id.signin_warn_text, "field 'signTitle'", TextView.class);
        target.signExplain = Utils.findRequiredViewAsType(source, R.id.signin_tomrroy_warn, "field 'signExplain'", TextView.class);
        // Heading texts of the three task groups; their LinearLayout containers are bound at the
        // end.
        target.taskNewText = Utils.findRequiredViewAsType(source, R.id.task_new_text, "field 'taskNewText'", TextView.class);
        target.taskDailyText = Utils.findRequiredViewAsType(source, R.id.task_daily_text, "field 'taskDailyText'", TextView.class);
        target.taskMemorialText = Utils.findRequiredViewAsType(source, R.id.task_memorial_text, "field 'taskMemorialText'", TextView.class);
        // Each task row below follows one pattern: the row's RelativeLayout, a clickable TextView
        // with the forwarding listener, then its score and title texts.
        target.taskNewBabyinfo = Utils.findRequiredViewAsType(source, R.id.task_new_babyinfo, "field 'taskNewBabyinfo'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_babyinfo_prefect, "field 'integralBabyinfoPrefect' and method 'onViewClicked'");
        target.integralBabyinfoPrefect = Utils.castView(view, R.id.integral_babyinfo_prefect, "field 'integralBabyinfoPrefect'", TextView.class);
        viewIntegralBabyinfoPrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralBabyinfoScore = Utils.findRequiredViewAsType(source, R.id.integral_babyinfo_score, "field 'integralBabyinfoScore'", TextView.class);
        target.integralBabyinfoTitle = Utils.findRequiredViewAsType(source, R.id.integral_babyinfo_title, "field 'integralBabyinfoTitle'", TextView.class);
        target.taskNewVip = Utils.findRequiredViewAsType(source, R.id.task_new_vip, "field 'taskNewVip'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_vip_prefect, "field 'integralVipPrefect' and method 'onViewClicked'");
        target.integralVipPrefect = Utils.castView(view, R.id.integral_vip_prefect, "field 'integralVipPrefect'", TextView.class);
        viewIntegralVipPrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralVipScore = Utils.findRequiredViewAsType(source, R.id.integral_vip_score, "field 'integralVipScore'", TextView.class);
        target.integralVipTitle = Utils.findRequiredViewAsType(source, R.id.integral_vip_title, "field 'integralVipTitle'", TextView.class);
        target.taskDailyVideo = Utils.findRequiredViewAsType(source, R.id.task_daily_video, "field 'taskDailyVideo'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_video_prefect, "field 'integralVideoPrefect' and method 'onViewClicked'");
        target.integralVideoPrefect = Utils.castView(view, R.id.integral_video_prefect, "field 'integralVideoPrefect'", TextView.class);
        viewIntegralVideoPrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralVideoScore = Utils.findRequiredViewAsType(source, R.id.integral_video_score, "field 'integralVideoScore'", TextView.class);
        target.integralVideoTitle = Utils.findRequiredViewAsType(source, R.id.integral_video_title, "field 'integralVideoTitle'", TextView.class);
        target.taskDailyShare = Utils.findRequiredViewAsType(source, R.id.task_daily_share, "field 'taskDailyShare'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_share_prefect, "field 'integralSharePrefect' and method 'onViewClicked'");
        target.integralSharePrefect = Utils.castView(view, R.id.integral_share_prefect, "field 'integralSharePrefect'", TextView.class);
        viewIntegralSharePrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralShareScore = Utils.findRequiredViewAsType(source, R.id.integral_share_score, "field 'integralShareScore'", TextView.class);
        target.integralShareTitle = Utils.findRequiredViewAsType(source, R.id.integral_share_title, "field 'integralShareTitle'", TextView.class);
        target.taskMemorialVip = Utils.findRequiredViewAsType(source, R.id.task_memorial_vip, "field 'taskMemorialVip'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_memorial_day_prefect, "field 'integralMemorialDayPrefect' and method 'onViewClicked'");
        target.integralMemorialDayPrefect = Utils.castView(view, R.id.integral_memorial_day_prefect, "field 'integralMemorialDayPrefect'", TextView.class);
        viewIntegralMemorialDayPrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralMemorialDayScore = Utils.findRequiredViewAsType(source, R.id.integral_memorial_day_score, "field 'integralMemorialDayScore'", TextView.class);
        target.integralMemorialDayTitle = Utils.findRequiredViewAsType(source, R.id.integral_memorial_day_title, "field 'integralMemorialDayTitle'", TextView.class);
        // The memorial-day row is the only task row with an extra award text, and unbind clears it
        // as well.
        target.integralMemorialDayAward = Utils.findRequiredViewAsType(source, R.id.integral_memorial_day_award, "field 'integralMemorialDayAward'", TextView.class);
        target.taskMemorialBirthday = Utils.findRequiredViewAsType(source, R.id.task_memorial_birthday, "field 'taskMemorialBirthday'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.integral_birthday_prefect, "field 'integralBirthdayPrefect' and method 'onViewClicked'");
        target.integralBirthdayPrefect = Utils.castView(view, R.id.integral_birthday_prefect, "field 'integralBirthdayPrefect'", TextView.class);
        viewIntegralBirthdayPrefect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.integralBirthdayScore = Utils.findRequiredViewAsType(source, R.id.integral_birthday_score, "field 'integralBirthdayScore'", TextView.class);
        target.integralBirthdayTitle = Utils.findRequiredViewAsType(source, R.id.integral_birthday_title, "field 'integralBirthdayTitle'", TextView.class);
        // Warning texts for the task groups, bound without listeners.
        target.integralDaliyTaskWarn = Utils.findRequiredViewAsType(source, R.id.integral_daliy_task_warn, "field 'integralDaliyTaskWarn'", TextView.class);
        target.integralNewTaskWarn = Utils.findRequiredViewAsType(source, R.id.integral_new_task_warn, "field 'integralNewTaskWarn'", TextView.class);
        target.integralMemorialDayWarn = Utils.findRequiredViewAsType(source, R.id.integral_memorial_day_warn, "field 'integralMemorialDayWarn'", TextView.class);
        target.integralBirthdayWarn = Utils.findRequiredViewAsType(source, R.id.integral_birthday_warn, "field 'integralBirthdayWarn'", TextView.class);
        // Group containers are bound last. The order of lookups does not matter, since each lookup
        // stands on its own.
        target.taskDailyTitle = Utils.findRequiredViewAsType(source, R.id.task_daily_title, "field 'taskDailyTitle'", LinearLayout.class);
        target.taskMemorialTitle = Utils.findRequiredViewAsType(source, R.id.task_memorial_title, "field 'taskMemorialTitle'", LinearLayout.class);
        target.taskNewTitle = Utils.findRequiredViewAsType(source, R.id.task_new_title, "field 'taskNewTitle'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable for the nulling below after the field is
        // cleared.
        IntegralActivity target = this.target;
        // A second unbind() throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest, so a second call meets the check above.
        this.target = null;

        // Nulling the target's fields lets the views be collected while the activity lives on.
        // Code in the activity must not use these fields after unbind.
        target.mainContent = null;
        target.imgNetworkErrorDefault = null;
        target.pbarNetworkErrorLoading = null;
        target.accountView = null;
        target.integralExchangeImg = null;
        target.signinHelp = null;
        target.signinFirstImg = null;
        target.signinSecondImg = null;
        target.signinThirdImg = null;
        target.signinFouthImg = null;
        target.signinFifthImg = null;
        target.signinSixthImg = null;
        target.signinSeventhImg = null;
        target.signinFirstText = null;
        target.signinSecondText = null;
        target.signinThirdText = null;
        target.signinFouthText = null;
        target.signinFifthText = null;
        target.signinSixthText = null;
        target.signinSeventhText = null;
        target.signinFirstIntegral = null;
        target.signinSecondIntegral = null;
        target.signinThirdIntegral = null;
        target.signinFouthIntegral = null;
        target.signinFifthIntegral = null;
        target.signinSixthIntegral = null;
        target.signinSeventhIntegral = null;
        target.signinReceiveLayout = null;
        target.signinReceiveIntegral = null;
        target.signinReceiveIntegralText = null;
        target.signinGetAll = null;
        target.signinLogin = null;
        target.signTitle = null;
        target.signExplain = null;
        target.taskNewText = null;
        target.taskDailyText = null;
        target.taskMemorialText = null;
        target.taskNewBabyinfo = null;
        target.integralBabyinfoPrefect = null;
        target.integralBabyinfoScore = null;
        target.integralBabyinfoTitle = null;
        target.taskNewVip = null;
        target.integralVipPrefect = null;
        target.integralVipScore = null;
        target.integralVipTitle = null;
        target.taskDailyVideo = null;
        target.integralVideoPrefect = null;
        target.integralVideoScore = null;
        target.integralVideoTitle = null;
        target.taskDailyShare = null;
        target.integralSharePrefect = null;
        target.integralShareScore = null;
        target.integralShareTitle = null;
        target.taskMemorialVip = null;
        target.integralMemorialDayPrefect = null;
        target.integralMemorialDayScore = null;
        target.integralMemorialDayTitle = null;
        target.integralMemorialDayAward = null;
        target.taskMemorialBirthday = null;
        target.integralBirthdayPrefect = null;
        target.integralBirthdayScore = null;
        target.integralBirthdayTitle = null;
        target.integralDaliyTaskWarn = null;
        target.integralNewTaskWarn = null;
        target.integralMemorialDayWarn = null;
        target.integralBirthdayWarn = null;
        target.taskDailyTitle = null;
        target.taskMemorialTitle = null;
        target.taskNewTitle = null;

        // Listeners are removed through the saved views, since the target fields are already null.
        // Each removed listener held target, so this also stops the views from keeping the
        // activity reachable.
        viewIntegralExchangeImg.setOnClickListener(null);
        viewIntegralExchangeImg = null;
        viewSigninHelp.setOnClickListener(null);
        viewSigninHelp = null;
        viewSigninGetAll.setOnClickListener(null);
        viewSigninGetAll = null;
        viewSigninLogin.setOnClickListener(null);
        viewSigninLogin = null;
        viewIntegralBabyinfoPrefect.setOnClickListener(null);
        viewIntegralBabyinfoPrefect = null;
        viewIntegralVipPrefect.setOnClickListener(null);
        viewIntegralVipPrefect = null;
        viewIntegralVideoPrefect.setOnClickListener(null);
        viewIntegralVideoPrefect = null;
        viewIntegralSharePrefect.setOnClickListener(null);
        viewIntegralSharePrefect = null;
        viewIntegralMemorialDayPrefect.setOnClickListener(null);
        viewIntegralMemorialDayPrefect = null;
        // A new clickable view needs its own saved-view field, the find, cast, save and listen
        // steps in the constructor, and a pair of lines here.
        viewIntegralBirthdayPrefect.setOnClickListener(null);
        viewIntegralBirthdayPrefect = null;
    }
}
