/*
 * Declares a chainable setter contract for an Epoxy model of an album card, where every method
 * returns the builder so calls can be strung together. The card data can be set as an image given
 * either as a drawable resource or as a URL string, a name given as text or as a plain, formatted
 * or plural string resource, a count, a click listener and a history flag. The remaining methods
 * cover Epoxy concerns: the model id, grid span size and the bind, unbind and visibility
 * callbacks.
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

/**
 * An interface to allow for chaining calls to {@link LandMainAlbumCardModel_} setters.
 */
public interface LandMainAlbumCardModelBuilder {

  /**
   * Image as a drawable resource id, an alternative to the URL overload below.
   */
  LandMainAlbumCardModelBuilder image(@DrawableRes int imageRes);

  LandMainAlbumCardModelBuilder name(@NonNull CharSequence name);

  LandMainAlbumCardModelBuilder image(@NotNull String imageUrl);

  LandMainAlbumCardModelBuilder count(int count);

  LandMainAlbumCardModelBuilder clickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Unlike the plain View listener, this form receives the clicked model and its view along with
   * the click.
   */
  LandMainAlbumCardModelBuilder clickListener(
      @Nullable OnModelClickListener<LandMainAlbumCardModel_, LandMainAlbumCard> clickListener);

  LandMainAlbumCardModelBuilder showHistory(boolean showHistory);

  LandMainAlbumCardModelBuilder id(long id);

  /**
   * These id overloads let several numbers or keys together form the model's identity, which Epoxy
   * folds into one long id used to match models between updates.
   */
  LandMainAlbumCardModelBuilder id(long id1, long id2);

  LandMainAlbumCardModelBuilder id(@android.support.annotation.Nullable CharSequence key);

  LandMainAlbumCardModelBuilder id(@android.support.annotation.Nullable CharSequence key1, long id1);

  LandMainAlbumCardModelBuilder id(@android.support.annotation.Nullable CharSequence key1,
      @android.support.annotation.Nullable CharSequence... otherKeys);

  LandMainAlbumCardModelBuilder id(@android.support.annotation.Nullable Number... data);

  LandMainAlbumCardModelBuilder name(@StringRes int nameStringRes);

  LandMainAlbumCardModelBuilder name(@StringRes int nameStringRes, Object... args);

  /**
   * The quantity picks the plural form from the plurals resource, and the args fill its format
   * placeholders.
   */
  LandMainAlbumCardModelBuilder nameQuantityRes(@PluralsRes int nameStringRes,
      int quantity, Object... args);

  /**
   * The callback lets the model report how many grid columns it spans; a null callback leaves the
   * default span.
   */
  LandMainAlbumCardModelBuilder spanSizeOverride(
      @android.support.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * The bound listener is called with this model type and the card view when Epoxy binds it;
   * onUnbind mirrors this on release.
   */
  LandMainAlbumCardModelBuilder onBind(
      OnModelBoundListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelBoundListener);

  LandMainAlbumCardModelBuilder onUnbind(
      OnModelUnboundListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelUnboundListener);

  LandMainAlbumCardModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelVisibilityStateChangedListener);

  LandMainAlbumCardModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelVisibilityChangedListener);
}
