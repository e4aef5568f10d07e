/*
 * Fluent builder interface for a carousel Epoxy model: each setter returns the builder so calls
 * chain. Listener methods are typed to LandMainCarouselModel_ and LandMainCarousel, and models
 * supplies the child Epoxy models the carousel shows.
 */
package com.brironix.ergedd.ui.widget;

import android.support.annotation.DimenRes;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

public interface LandMainCarouselModelBuilder {
  LandMainCarouselModelBuilder id(long id);

  LandMainCarouselModelBuilder id(long key1, long key2);

  LandMainCarouselModelBuilder id(@Nullable CharSequence key);

  LandMainCarouselModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2);

  LandMainCarouselModelBuilder id(@Nullable CharSequence key, long id);

  LandMainCarouselModelBuilder id(@Nullable Number... ids);

  /**
   * Takes a float, so a fractional count of visible items can be given.
   */
  LandMainCarouselModelBuilder numViewsToShowOnScreen(float p0);

  LandMainCarouselModelBuilder hasFixedSize(boolean hasFixedSize);

  LandMainCarouselModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

  /**
   * Padding can be given as a Carousel.Padding object, a dimension resource or a dp value.
   */
  LandMainCarouselModelBuilder padding(@Nullable Carousel.Padding p0);

  LandMainCarouselModelBuilder paddingRes(@DimenRes int p0);

  LandMainCarouselModelBuilder paddingDp(@Dimension(
      unit = Dimension.DP
  ) int p0);

  LandMainCarouselModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  LandMainCarouselModelBuilder onBind(
      OnModelBoundListener<LandMainCarouselModel_, LandMainCarousel> listener);

  LandMainCarouselModelBuilder onUnbind(
      OnModelUnboundListener<LandMainCarouselModel_, LandMainCarousel> listener);

  LandMainCarouselModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainCarouselModel_, LandMainCarousel> listener);

  LandMainCarouselModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainCarouselModel_, LandMainCarousel> listener);

  /**
   * The list is marked NonNull and may hold models of any view type.
   */
  LandMainCarouselModelBuilder models(@NonNull List<? extends EpoxyModel<?>> models);
}
