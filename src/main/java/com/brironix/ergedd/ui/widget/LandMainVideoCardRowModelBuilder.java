/*
 * Declares the fluent setters for LandMainVideoCardRowModel_, and each one returns the builder so
 * calls can be chained. It covers ids, showHistory, separate click listeners for the top and
 * bottom halves, the Album shown in each half, and listeners for bind, unbind and visibility
 * events. Those listeners are typed on the row model and LandMainVideoCardRow.
 */
package com.brironix.ergedd.ui.widget;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.lorvevia.ergedd.data.Album;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Epoxy Model interface to allow building a model in a fluent manner
 */
public interface LandMainVideoCardRowModelBuilder {
  /**
   * These id overloads accept numbers, text, or pairs of keys, in the same shapes as the base
   * Epoxy model.
   */
  LandMainVideoCardRowModelBuilder id(long id);

  LandMainVideoCardRowModelBuilder id(@android.support.annotation.Nullable CharSequence id);

  LandMainVideoCardRowModelBuilder id(@android.support.annotation.Nullable Number... ids);

  LandMainVideoCardRowModelBuilder id(long key1, long key2);

  LandMainVideoCardRowModelBuilder id(@android.support.annotation.Nullable CharSequence key1,
      @android.support.annotation.Nullable CharSequence... key2);

  LandMainVideoCardRowModelBuilder id(@android.support.annotation.Nullable CharSequence key, long id);

  LandMainVideoCardRowModelBuilder showHistory(boolean show);

  /**
   * Each click listener comes in two forms: one callback also receives the model and view, the
   * other is a plain View.OnClickListener. Either form may be null.
   */
  LandMainVideoCardRowModelBuilder topClickListener(
      @Nullable OnModelClickListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> topClickListener);

  LandMainVideoCardRowModelBuilder topClickListener(@Nullable View.OnClickListener topClickListener);

  LandMainVideoCardRowModelBuilder bottomClickListener(
      @Nullable OnModelClickListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> bottomClickListener);

  LandMainVideoCardRowModelBuilder bottomClickListener(@Nullable View.OnClickListener bottomClickListener);

  /**
   * @param spanSizeCallback A callback that will return a span size value for this model, for the given span count.
   */
  LandMainVideoCardRowModelBuilder spanSizeOverride(@android.support.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Each half takes its own Album, and neither may be null.
   */
  LandMainVideoCardRowModelBuilder topData(@NotNull Album topData);

  LandMainVideoCardRowModelBuilder bottomData(@NotNull Album bottomData);

  /**
   * The callbacks receive the row model and view types, so no cast is needed.
   */
  LandMainVideoCardRowModelBuilder onBind(OnModelBoundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener);

  LandMainVideoCardRowModelBuilder onUnbind(OnModelUnboundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener);

  LandMainVideoCardRowModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener);

  LandMainVideoCardRowModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener);
}
