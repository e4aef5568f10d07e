/*
 * Rating prompt whose message includes the app name, with three actions: open the store page, open
 * the feedback web page, or decline. Opening the store and declining both mark the review as done.
 * Each does this by storing REVIEW_STATUS_REVIEWED in the last-reviewed timestamp preference and
 * setting the review status. Every close goes through dismiss, which otherwise records the current
 * time as the moment of this prompt.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.TrackUtil;

import java.util.Calendar;

public class ChooseDialog extends Dialog {
    @BindView(R.id.dialog_message)
    TextView message;

    public ChooseDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        // The no-title feature must be requested before setContentView, or Android throws. Binding
        // follows setContentView so the message view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_market);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);

        String mMessage = DeviceUtils.getAppName(context);
        message.setText(context.getString(R.string.play_easy_to_use, mMessage));

    }

    @OnClick(R.id.btn_market)
    public void gotoMarket(View view) {
        // If startActivity fails, for example because nothing handles the market URI, the error is
        // printed and the preferences stay unchanged, since those writes come after it. The dialog
        // still closes.
        try {
            TrackUtil.trackEvent("rating.indicator", "rating.click");
            Uri uri = Uri.parse("market://details?id=com.example.kidsvideo");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);

            // This marker overwrites the timestamp, so the dismiss below finds it and does not
            // replace it with the current time.
            Preferences.getPreferences(getContext()).setLastReviewedTimeStamp(Constants.REVIEW_STATUS_REVIEWED);
            Preferences.getPreferences(getContext()).setReviewStatus(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dismiss();
    }

    @OnClick(R.id.btn_feedback)
    public void feedback(View view) {
        // Feedback does not mark the review done, so dismiss records the current time as the last
        // prompt.
        WebActivity.start(view.getContext(), Constants.FEEDBACK_URL);
        TrackUtil.trackEvent("rating.indicator", "feedback.click");
        this.dismiss();
    }


    @OnClick(R.id.btn_nomore)
    public void noMore(View view) {
        TrackUtil.trackEvent("rating.indicator", "cancel.click");
        Preferences.getPreferences(getContext()).setLastReviewedTimeStamp(Constants.REVIEW_STATUS_REVIEWED);
        Preferences.getPreferences(getContext()).setReviewStatus(true);
        this.dismiss();
    }

    /**
     * Every close path runs this, including back and touch outside. The time of this prompt is
     * kept unless gotoMarket or noMore has just marked the review done.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (Constants.REVIEW_STATUS_REVIEWED != Preferences.getPreferences(getContext()).getLastReviewedTimeStamp()) {
            Preferences.getPreferences(getContext()).setLastReviewedTimeStamp(Calendar.getInstance().getTimeInMillis());
        }
    }
}
