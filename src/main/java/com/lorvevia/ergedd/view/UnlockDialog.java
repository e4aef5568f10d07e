package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

import java.util.Random;

/**
 * Parent check. It asks a random multiplication of two numbers from 2 to 9, answered on its
 * number pad. Once as many digits as the answer has are typed, the input is checked: the right
 * answer closes the dialog and calls the pass listener; a wrong one clears the input and asks a
 * new question. Closing it any other way never calls the pass listener.
 */
public class UnlockDialog extends Dialog {

    View tip;
    TextView tipText;
    TextView question;
    TextView input;
    View root;
    TextView title;
    LinearLayout dialogContainer;
    ImageView closeView;
    View inputUnderline;
    View divideLine;
    /**
     * btns[i] and btn_bgs[i] are the pad key of digit i.
     */
    TextView[] btns;
    RelativeLayout[] btn_bgs;

    private final View.OnClickListener mPassListener;
    private final Random mRandom = new Random();
    private int mAnswer;
    private boolean mCancelOnTouchOutside = true;

    public UnlockDialog(Context context, String titleText, String tipMessage, View.OnClickListener passListener) {
        this(context, titleText, tipMessage, passListener, null);
    }

    /**
     * dismissListener runs whenever the dialog closes, passed or not; on a pass it runs after the
     * pass listener.
     */
    public UnlockDialog(Context context, String titleText, String tipMessage, View.OnClickListener passListener,
                        DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.ZZDialogDimEnabled);
        mPassListener = passListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_parent_unlock);
        // The root fills the window, so a tap beside the panel lands on the root.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        title.setText(titleText);
        // A null or empty tip hides the tip line.
        if (TextUtils.isEmpty(tipMessage)) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setVisibility(View.VISIBLE);
            tipText.setText(tipMessage);
        }
        for (int i = 0; i < btn_bgs.length; i++) {
            final String digit = String.valueOf(i);
            btns[i].setText(digit);
            btn_bgs[i].setOnClickListener(v -> onDigit(digit, v));
        }
        setOnDismissListener(dismissListener);
        newQuestion();
    }

    private void newQuestion() {
        int a = 2 + mRandom.nextInt(8);
        int b = 2 + mRandom.nextInt(8);
        mAnswer = a * b;
        question.setText(a + " × " + b + " = ?");
        input.setText("");
    }

    private void onDigit(String digit, View key) {
        String typed = input.getText().toString() + digit;
        String answer = String.valueOf(mAnswer);
        if (typed.length() < answer.length()) {
            input.setText(typed);
            return;
        }
        if (typed.equals(answer)) {
            if (mPassListener != null) {
                mPassListener.onClick(key);
            }
            dismiss();
        } else {
            newQuestion();
            input.setHint("答案错误，请重新输入");
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCancelOnTouchOutside = cancel;
    }

    /**
     * Shows the dialog for the given screen orientation (a Configuration.ORIENTATION_ value). In
     * landscape the window covers the status bar too, as the landscape screens do.
     */
    public void show(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        show();
    }

    /**
     * A tap beside the panel closes the dialog unless setCanceledOnTouchOutside(false) was called.
     */
    void rootClick() {
        if (mCancelOnTouchOutside) {
            cancel();
        }
    }

    /**
     * Taps on the panel itself stop here, so they don't reach the root.
     */
    void containerClick() {

    }

    void closeClick() {
        cancel();
    }
}
