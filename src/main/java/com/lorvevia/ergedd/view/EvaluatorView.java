/*
 * Five-star rating row whose star images are bound in order to an array. setEvaluator fills the
 * first score stars, hollows the rest and notifies the listener. The stars respond to taps only
 * after enableClick, so the row is read-only until then. setScore only stores the value, without
 * redrawing or notifying.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class EvaluatorView extends LinearLayout {
    @BindViews({R.id.starView1, R.id.starView2, R.id.starView3, R.id.starView4, R.id.starView5})
    ImageView[] starViews;


    private int score;
    private OnScoreChangeListener onScoreChangeListener;


    public interface OnScoreChangeListener {
        void onScoreChange(int score);
    }


    public EvaluatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_evaluator, this);
        ButterKnife.bind(this);
    }

    public void enableClick() {
        for (int i = 0; i < starViews.length; i++) {
            final int index = i;
            // index is a final copy made on each iteration, so tapping the third star gives a
            // score of 3.
            starViews[i].setOnClickListener(v -> {
                score = index + 1;
                setEvaluator(score);
            });
        }
    }

    public void setStarSize(int size) {
        for (ImageView starview : starViews) {
            // Edits the layout params in place, which requires them to exist, as they do once the
            // layout is inflated into this LinearLayout.
            starview.getLayoutParams().width = size;
            starview.getLayoutParams().height = size;
        }
    }

    public int getScore() {
        return score;
    }

    public void setEvaluator(int score) {
        this.score = score;
        // 清空背景
        for (ImageView starView : starViews) {
            starView.setBackgroundResource(R.drawable.album_comment_edit_star_hollow);
        }

        // 重新刷新背景
        for (int i = 0; i < starViews.length; i++) {
            // A score of 0 or less leaves every star hollow, and a score above 5 fills all five.
            if (i <= score - 1) {
                starViews[i].setBackgroundResource(R.drawable.album_comment_edit_star_solid);
            }
        }

        if (onScoreChangeListener != null) {
            // Fires on every setEvaluator call, including ones made from code rather than taps.
            onScoreChangeListener.onScoreChange(score);
        }
    }


    public OnScoreChangeListener getOnScoreChangeListener() {
        return onScoreChangeListener;
    }

    public void setOnScoreChangeListener(OnScoreChangeListener onScoreChangeListener) {
        this.onScoreChangeListener = onScoreChangeListener;
    }

    /**
     * Does not update the stars or call the listener.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public ImageView[] getStarViews() {
        return starViews;
    }

    public void setStarViews(ImageView[] starViews) {
        this.starViews = starViews;
    }
}
