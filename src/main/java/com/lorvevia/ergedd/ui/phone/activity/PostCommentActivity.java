/*
 * Lets a signed-in user rate an album from one to five stars and write a comment, prefilling both
 * from the user's existing comment when one is returned. The album id comes from the ALBUM_ID
 * extra and is used by both the load request and the post request. Submitting checks the rating
 * and the login state, then asks for parental confirmation through UnlockDialog before posting; on
 * success the screen returns RESULT_OK to its caller and closes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Comment;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.EvaluatorView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.brironix.ergedd.api.Api;

public class PostCommentActivity extends UIBaseActivity {
    public static final String ALBUM_ID = "ALBUM_ID";
    private int mAlbumId;

    @BindView(R.id.edittext)
    EditText editText;
    @BindView(R.id.ratingbar)
    EvaluatorView evaluatorView;
    @BindView(R.id.rating_hint)
    TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);
        // A missing extra leaves -1, which is passed to both API calls unchanged.
        mAlbumId = getIntent().getIntExtra(ALBUM_ID, -1);
        setBackButton(true);
        evaluatorView.setStarSize(Utility.dp2px(25));
        evaluatorView.enableClick();
        evaluatorView.setOnScoreChangeListener(new EvaluatorView.OnScoreChangeListener() {
            @Override
            public void onScoreChange(int score) {
                // Scores outside one to five leave the hint text unchanged.
                if (score == 1) {
                    hint.setText("很糟糕");
                } else if (score == 2) {
                    hint.setText("糟糕");
                } else if (score == 3) {
                    hint.setText("还行");
                } else if (score == 4) {
                    hint.setText("很棒");
                } else if (score == 5) {
                    hint.setText("非常棒");
                }
            }
        });

        setActivityTitle("写评价");

        loadDatas();
    }

    private void loadDatas() {
        Api.album().getMyComment(mAlbumId).enqueue(new BaseApiListener<Comment>() {
            @Override
            protected void onApiSuccess(Comment myComment) {
                // Prefills only while the field is still empty, so text the user typed before the
                // response arrived is kept.
                if (myComment != null && TextUtils.isEmpty(editText.getText().toString())) {
                    // Integer division by 20 turns 80 into 4 stars and drops any remainder, so 90
                    // also gives 4.
                    evaluatorView.setEvaluator(myComment.getScore() / 20);
                    editText.setText(myComment.getDescription());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    @OnClick(R.id.submit)
    public void submit() {
        // A score below 1 means no star has been chosen yet.
        if (evaluatorView.getScore() < 1) {
            ToastUtils.showShort("请先选择评分");
            return;
        }

        // When the user is not logged in, the login screen opens and the method returns without
        // posting.
        if (!Utility.getUserStatus()) {
            LoginActivity.start(this);
            return;
        }

        new UnlockDialog(this, "请确认您是家长", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublish();
            }
        }).show();
    }

    void doPublish() {
        // Stars are scaled back up by 20, so 4 stars is sent as 80.
        Api.album().postComment(mAlbumId, evaluatorView.getScore() * 20, editText.getText().toString()).enqueue(new BaseApiListener<Comment>() {
            @Override
            protected void onApiSuccess(Comment comment) {
                ToastUtils.showShort("评价成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 257 and RESULT_OK posts the comment directly, without the
        // parental confirmation dialog.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            doPublish();
        }
    }
}
