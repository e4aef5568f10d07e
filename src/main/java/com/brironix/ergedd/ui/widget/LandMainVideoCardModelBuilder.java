/*
 * Declares chainable setters for one video card model in an Epoxy list: display values, click
 * handling, the model id, lifecycle callbacks and grid span size. Every method returns the builder
 * type, so several values can be set in one expression.
 */
package com.brironix.ergedd.ui.widget;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LandMainVideoCardModelBuilder {
  LandMainVideoCardModelBuilder showHistory(boolean showHistory);

  LandMainVideoCardModelBuilder count(int count);

  /**
   * The image comes either from a drawable resource id or, in the overload below, from a non-null
   * string.
   */
  LandMainVideoCardModelBuilder image(@DrawableRes int drawableRes);

  LandMainVideoCardModelBuilder image(@NotNull String data1);

  /**
   * Name overloads accept a formatted string resource, plain text, a plurals resource selected by
   * quantity, or a bare string resource.
   */
  LandMainVideoCardModelBuilder name(@StringRes int stringRes, Object... p1);

  LandMainVideoCardModelBuilder name(@NonNull CharSequence data1);

  LandMainVideoCardModelBuilder nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... p2);

  LandMainVideoCardModelBuilder name(@StringRes int stringRes);

  /**
   * The Epoxy listener form also receives the model and the bound card view; either listener form
   * may be null.
   */
  LandMainVideoCardModelBuilder clickListener(
      @Nullable OnModelClickListener<LandMainVideoCardModel_, LandMainVideoCard> clickListener);

  LandMainVideoCardModelBuilder clickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Epoxy matches models across list updates by id, so ids should stay stable and unique within
   * one list; the overloads build it from numbers, text keys or both.
   */
  LandMainVideoCardModelBuilder id(long id);

  LandMainVideoCardModelBuilder id(@android.support.annotation.Nullable Number... ids);

  LandMainVideoCardModelBuilder id(long id1, long id2);

  LandMainVideoCardModelBuilder id(@android.support.annotation.Nullable CharSequence key);

  LandMainVideoCardModelBuilder id(@android.support.annotation.Nullable CharSequence key1,
      @android.support.annotation.Nullable CharSequence... keys);

  LandMainVideoCardModelBuilder id(@android.support.annotation.Nullable CharSequence key, long id1);

  LandMainVideoCardModelBuilder onBind(
      OnModelBoundListener<LandMainVideoCardModel_, LandMainVideoCard> p0);

  LandMainVideoCardModelBuilder onUnbind(
      OnModelUnboundListener<LandMainVideoCardModel_, LandMainVideoCard> p0);

  LandMainVideoCardModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainVideoCardModel_, LandMainVideoCard> p0);

  LandMainVideoCardModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainVideoCardModel_, LandMainVideoCard> p0);

  /**
   * A nullable callback lets the model override its span count in a grid layout.
   */
  LandMainVideoCardModelBuilder spanSizeOverride(
      @android.support.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback p0);
}
