/*
 * Declares the fluent setters for the LandMainHeader Epoxy model. Each setter returns the builder,
 * so an id, click listeners, span size and lifecycle callbacks can be chained in one expression.
 * The callbacks are typed with both LandMainHeaderModel_ and the LandMainHeader view.
 */
package com.brironix.ergedd.ui.widget;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.jetbrains.annotations.Nullable;

/**
 * A Epoxy Model interface to allow building a model in a fluent manner
 */
public interface LandMainHeaderModelBuilder {
  /**
   * Epoxy tells models apart by this id when it diffs, so it must be unique among the models shown
   * together and stable across rebuilds. Each overload below reduces its numbers or strings to one
   * such id.
   */
  LandMainHeaderModelBuilder id(long id);

  LandMainHeaderModelBuilder id(@android.support.annotation.Nullable Number... ids);

  LandMainHeaderModelBuilder id(long id1, long id2);

  LandMainHeaderModelBuilder id(@android.support.annotation.Nullable CharSequence key);

  LandMainHeaderModelBuilder id(@android.support.annotation.Nullable CharSequence key1,
      @android.support.annotation.Nullable CharSequence... keys);

  LandMainHeaderModelBuilder id(@android.support.annotation.Nullable CharSequence key, long id1);

  /**
   * The listener goes to the header's settings icon. The model-aware form also receives the model
   * and view; both accept null.
   */
  LandMainHeaderModelBuilder clickListener(
      @Nullable OnModelClickListener<LandMainHeaderModel_, LandMainHeader> clickListener);

  LandMainHeaderModelBuilder clickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Lets the model choose its own span count in a grid layout; null drops the override.
   */
  LandMainHeaderModelBuilder spanSizeOverride(
      @android.support.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback arg0);

  /**
   * Runs after the model is bound to its LandMainHeader view; onUnbind is its counterpart when the
   * view is released.
   */
  LandMainHeaderModelBuilder onBind(OnModelBoundListener<LandMainHeaderModel_, LandMainHeader> listener);

  LandMainHeaderModelBuilder onUnbind(OnModelUnboundListener<LandMainHeaderModel_, LandMainHeader> listener);

  LandMainHeaderModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainHeaderModel_, LandMainHeader> listener);

  /**
   * The visibility hooks report how much of the header is on screen, for Epoxy's visibility
   * tracking.
   */
  LandMainHeaderModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainHeaderModel_, LandMainHeader> listener);
}
