/*
 * Connects LrcActivity's view fields to views in its layout, wires the back view's click to
 * backClicked, and undoes all of this in unbind. Each field is looked up by ID under the source
 * view. A required lookup fails with an exception that names the field when the view is missing or
 * has the wrong type. unbind is meant to run once after the activity is done with its views, and a
 * second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.dotview.PagerIndicator;

public class LrcActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind clears it; unbind reads it first, which is how a
   * repeated call is detected.
   */
  private LrcActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View viewBack;

  @UiThread
  public LrcActivity_ViewBinding(LrcActivity target) {
    // Uses the window's decor view as the lookup root, so it must run after the activity's content
    // view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LrcActivity_ViewBinding(final LrcActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup writes straight into the target's field, so these fields can't be private in
    // LrcActivity.
    target.bg = Utils.findRequiredViewAsType(source, R.id.lrc_bg, "field 'bg'", ImageView.class);
    target.mLrcViewPager = Utils.findRequiredViewAsType(source, R.id.vp_lrc, "field 'mLrcViewPager'", ViewPager.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_dot, "field 'mPagerIndicator'", PagerIndicator.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.audio_player_progress, "field 'seekBar'", SeekBar.class);
    target.currentTextView = Utils.findRequiredViewAsType(source, R.id.progress_current, "field 'currentTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.progress_total, "field 'totalTextView'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Bound as a plain View with no type cast, unlike the other fields.
    target.loading = Utils.findRequiredView(source, R.id.loading_view, "field 'loading'");
    target.mAudioPlayerNext = Utils.findRequiredViewAsType(source, R.id.audio_player_next, "field 'mAudioPlayerNext'", ImageView.class);
    target.mAudioPlayerPrev = Utils.findRequiredViewAsType(source, R.id.audio_player_prev, "field 'mAudioPlayerPrev'", ImageView.class);
    // The audio_player_play view is bound to the field named mAudioPlayerStop.
    target.mAudioPlayerStop = Utils.findRequiredViewAsType(source, R.id.audio_player_play, "field 'mAudioPlayerStop'", ImageView.class);
    target.mAudioPlayerModeImage = Utils.findRequiredViewAsType(source, R.id.audio_player_mode, "field 'mAudioPlayerModeImage'", ImageView.class);
    target.mAudioPlayerTimeControlImage = Utils.findRequiredViewAsType(source, R.id.audio_player_limit, "field 'mAudioPlayerTimeControlImage'", ImageView.class);
    target.mTimeControlLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll, "field 'mTimeControlLayout'", RelativeLayout.class);
    target.mTimeControlSetLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_audio_time_controll_set, "field 'mTimeControlSetLayout'", RelativeLayout.class);
    // The time-control panel's option views: one unlimited choice, three count choices and six
    // time choices, each bound as a TextView.
    target.mUnLimitedText = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_unlimited, "field 'mUnLimitedText'", TextView.class);
    target.mPlayControlCount5Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count5, "field 'mPlayControlCount5Text'", TextView.class);
    target.mPlayControlCount10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count10, "field 'mPlayControlCount10Text'", TextView.class);
    target.mPlayControlCount20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_count20, "field 'mPlayControlCount20Text'", TextView.class);
    target.mPlayControlTime10Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time10, "field 'mPlayControlTime10Text'", TextView.class);
    target.mPlayControlTime20Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time20, "field 'mPlayControlTime20Text'", TextView.class);
    target.mPlayControlTime30Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time30, "field 'mPlayControlTime30Text'", TextView.class);
    target.mPlayControlTime40Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time40, "field 'mPlayControlTime40Text'", TextView.class);
    target.mPlayControlTime50Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time50, "field 'mPlayControlTime50Text'", TextView.class);
    target.mPlayControlTime60Text = Utils.findRequiredViewAsType(source, R.id.tv_audio_time_controll_time60, "field 'mPlayControlTime60Text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    viewBack = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // runs, so a quick double tap calls backClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LrcActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the activity object is still
    // reachable.
    target.bg = null;
    target.mLrcViewPager = null;
    target.mPagerIndicator = null;
    target.seekBar = null;
    target.currentTextView = null;
    target.totalTextView = null;
    target.title = null;
    target.loading = null;
    target.mAudioPlayerNext = null;
    target.mAudioPlayerPrev = null;
    target.mAudioPlayerStop = null;
    target.mAudioPlayerModeImage = null;
    target.mAudioPlayerTimeControlImage = null;
    target.mTimeControlLayout = null;
    target.mTimeControlSetLayout = null;
    target.mUnLimitedText = null;
    target.mPlayControlCount5Text = null;
    target.mPlayControlCount10Text = null;
    target.mPlayControlCount20Text = null;
    target.mPlayControlTime10Text = null;
    target.mPlayControlTime20Text = null;
    target.mPlayControlTime30Text = null;
    target.mPlayControlTime40Text = null;
    target.mPlayControlTime50Text = null;
    target.mPlayControlTime60Text = null;

    // Removing the listener breaks the view's link back to target through the anonymous listener
    // class.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
