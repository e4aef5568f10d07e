/*
 * Builds a LandMainVideoCard in code, stores the values set through its fluent setters, and copies
 * them onto the view when Epoxy binds it. A BitSet records which setters have run, and bind uses
 * it to pick one image source. addTo refuses a model that has no name. When Epoxy supplies the
 * previous model, bind pushes only the values that differ from it. Setters call onMutation, and
 * the pre-bind and post-bind hooks check that the model did not change after it was added. equals
 * and hashCode cover the same fields that drive diffing.
 */
package com.brironix.ergedd.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandMainVideoCardModel_ extends EpoxyModel<LandMainVideoCard>
        implements GeneratedModel<LandMainVideoCard>, LandMainVideoCardModelBuilder {
  private OnModelBoundListener<LandMainVideoCardModel_, LandMainVideoCard> boundListener;

  private OnModelUnboundListener<LandMainVideoCardModel_, LandMainVideoCard> unboundListener;

  private OnModelVisibilityStateChangedListener<LandMainVideoCardModel_, LandMainVideoCard>
      visibilityStateChangedListener;

  private OnModelVisibilityChangedListener<LandMainVideoCardModel_, LandMainVideoCard> visibilityChangedListener;

  /**
   * Bit indexes: 0 showHistory, 1 image as an int resource, 2 image as a String, 3 count, 4 name,
   * 5 clickListener. Bits 1 and 2 are never both set, because each image setter clears the other
   * bit.
   */
  private final BitSet assignedAttributes = new BitSet(6);

  private boolean showHistory = false;

  @DrawableRes
  private int imageRes = 0;

  @NotNull
  private String imageSource;

  private int count = 0;

  /**
   * Holds plain text, a string resource, a formatted string resource or a plural resource, and
   * only turns into text when a Context is given at bind time.
   */
  private StringAttributeData name = new StringAttributeData();

  @Nullable
  private View.OnClickListener clickListener = (View.OnClickListener) null;

  @Override
  public void addTo(EpoxyController controller) {
    // The base addTo and the debug validation run first; the required-name check runs last. For
    // example, a controller that calls id(1) but never name(...) throws here.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(4)) {
      throw new IllegalStateException("A value is required for setName");
    }
  }

  @Override
  protected LandMainVideoCard buildView(ViewGroup parent) {
    LandMainVideoCard v = new LandMainVideoCard(parent.getContext());
    // Width wraps the content, and height fills the parent.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final LandMainVideoCard object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(LandMainVideoCard object) {
    super.bind(object);
    object.setName(name.toString(object.getContext()));
    // Bit 1 means an int image was set and bit 2 means a String image was set. If neither is set,
    // imageRes still holds its default 0, and the view gets that value.
    if (assignedAttributes.get(1)) {
      object.setImage(imageRes);
    } else if (assignedAttributes.get(2)) {
      object.setImage(imageSource);
    } else {
      object.setImage(imageRes);
    }
    object.setClickListener(clickListener);
    object.setShowHistory(showHistory);
    object.setCount(count);
  }

  @Override
  public void bind(LandMainVideoCard object, EpoxyModel previousModel) {
    // If the previous model is of another type, there is nothing to compare against, so a full
    // bind runs.
    if (!(previousModel instanceof LandMainVideoCardModel_)) {
      bind(object);
      return;
    }
    LandMainVideoCardModel_ that = (LandMainVideoCardModel_) previousModel;
    super.bind(object);
    if ((name != null ? !name.equals(that.name) : that.name != null)) {
      object.setName(name.toString(object.getContext()));
    }
    // Image diffing has three cases. An int image is pushed only if its value changed. A String
    // image is pushed if the previous model used an int or had a different string. If this model
    // has no image but the previous one did, imageRes (0) is pushed to replace the old picture.
    if (assignedAttributes.get(1)) {
      if (imageRes != that.imageRes) {
        object.setImage(imageRes);
      }
    } else if (assignedAttributes.get(2)) {
      if (that.assignedAttributes.get(2)) {
        if (imageSource != null ? !imageSource.equals(that.imageSource) : that.imageSource != null) {
          object.setImage(this.imageSource);
        }
      } else {
        object.setImage(this.imageSource);
      }
    } else if (that.assignedAttributes.get(1) || that.assignedAttributes.get(2)) {
      object.setImage(imageRes);
    }
    // Listeners are compared only by whether they are present, the same way equals and hashCode
    // treat them.
    if ((clickListener == null) != (that.clickListener == null)) {
      object.setClickListener(clickListener);
    }
    if (showHistory != that.showHistory) {
      object.setShowHistory(showHistory);
    }
    if (count != that.count) {
      object.setCount(count);
    }
  }

  @Override
  public void handlePostBind(final LandMainVideoCard object, int position) {
    // The bound listener runs before the check, so a change it makes to the model during binding
    // is caught as well.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LandMainVideoCardModel_ onBind(
      OnModelBoundListener<LandMainVideoCardModel_, LandMainVideoCard> listener) {
    onMutation();
    this.boundListener = listener;
    return this;
  }

  @Override
  public void unbind(LandMainVideoCard object) {
    super.unbind(object);
    if (unboundListener != null) {
      unboundListener.onModelUnbound(this, object);
    }
    // The click listener is removed from the view so that a recycled card cannot call back into a
    // model it no longer shows.
    object.setClickListener((View.OnClickListener) null);
  }

  @Override
  public LandMainVideoCardModel_ onUnbind(
      OnModelUnboundListener<LandMainVideoCardModel_, LandMainVideoCard> listener) {
    onMutation();
    this.unboundListener = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final LandMainVideoCard object) {
    // The user's listener is told before the base class handles the new visibility state.
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public LandMainVideoCardModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainVideoCardModel_, LandMainVideoCard> listener) {
    onMutation();
    this.visibilityStateChangedListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final LandMainVideoCard object) {
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public LandMainVideoCardModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainVideoCardModel_, LandMainVideoCard> listener) {
    onMutation();
    this.visibilityChangedListener = listener;
    return this;
  }

  @Override
  public LandMainVideoCardModel_ showHistory(boolean showHistory) {
    assignedAttributes.set(0);
    onMutation();
    this.showHistory = showHistory;
    return this;
  }

  public boolean showHistory() {
    return showHistory;
  }

  @Override
  public LandMainVideoCardModel_ image(@DrawableRes int imageRes) {
    // Setting the int image also nulls imageSource, so a stale string cannot affect bind, equals
    // or hashCode.
    assignedAttributes.set(1);
    assignedAttributes.clear(2);
    this.imageSource = null;
    onMutation();
    this.imageRes = imageRes;
    return this;
  }

  @DrawableRes
  public int imageInt() {
    return imageRes;
  }

  @Override
  public LandMainVideoCardModel_ image(@NotNull String imageSource) {
    // The null check comes before any bit or field changes, so a rejected call leaves the model as
    // it was.
    if (imageSource == null) {
      throw new IllegalArgumentException("image cannot be null");
    }
    assignedAttributes.set(2);
    assignedAttributes.clear(1);
    // imageRes goes back to 0 so that models holding the same string compare equal whatever int
    // they held before.
    this.imageRes = 0;
    onMutation();
    this.imageSource = imageSource;
    return this;
  }

  @NotNull
  public String imageString() {
    return imageSource;
  }

  @Override
  public LandMainVideoCardModel_ count(int count) {
    assignedAttributes.set(3);
    onMutation();
    this.count = count;
    return this;
  }

  public int count() {
    return count;
  }

  public CharSequence getName(Context context) {
    return name.toString(context);
  }

  @Override
  public LandMainVideoCardModel_ name(@NonNull CharSequence name) {
    onMutation();
    // Every name overload sets bit 4, which is the bit addTo requires.
    assignedAttributes.set(4);
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }
    this.name.setValue(name);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ name(@StringRes int stringRes) {
    onMutation();
    assignedAttributes.set(4);
    this.name.setValue(stringRes);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ name(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes.set(4);
    this.name.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes.set(4);
    this.name.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ clickListener(
      @Nullable OnModelClickListener<LandMainVideoCardModel_, LandMainVideoCard> clickListener) {
    assignedAttributes.set(5);
    onMutation();
    if (clickListener == null) {
      this.clickListener = null;
    } else {
      // The model-aware callback is wrapped as a plain View.OnClickListener; a null argument
      // clears the listener instead.
      this.clickListener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  @Override
  public LandMainVideoCardModel_ clickListener(@Nullable View.OnClickListener clickListener) {
    assignedAttributes.set(5);
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener clickListener() {
    return clickListener;
  }

  @Override
  public LandMainVideoCardModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ id(@android.support.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ id(@android.support.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ id(@android.support.annotation.Nullable CharSequence key1,
      @android.support.annotation.Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ id(@android.support.annotation.Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ layout(@LayoutRes int layoutRes) {
    // The view is created in buildView, so a layout resource has no use here.
    throw new UnsupportedOperationException(
        "Layout resources are unsupported with programmatic views.");
  }

  @Override
  public LandMainVideoCardModel_ spanSizeOverride(@android.support.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ show() {
    super.show();
    return this;
  }

  @Override
  public LandMainVideoCardModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LandMainVideoCardModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public LandMainVideoCardModel_ reset() {
    // Listeners, bits and values go back to their field defaults, and a fresh StringAttributeData
    // replaces the name so no earlier text carries over.
    boundListener = null;
    unboundListener = null;
    visibilityStateChangedListener = null;
    visibilityChangedListener = null;
    assignedAttributes.clear();
    showHistory = false;
    imageRes = 0;
    imageSource = null;
    count = 0;
    name = new StringAttributeData();
    clickListener = (View.OnClickListener) null;
    super.reset();
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The card always spans the full row; with 3 columns it returns 3.
    return totalSpanCount;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LandMainVideoCardModel_)) {
      return false;
    }
    // Both image fields are compared, so an int image and a String image never match.
    if (!super.equals(o)) {
      return false;
    }
    LandMainVideoCardModel_ that = (LandMainVideoCardModel_) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((unboundListener == null) != (that.unboundListener == null)) {
      return false;
    }
    if ((visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
      return false;
    }
    if ((visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
      return false;
    }
    if (showHistory != that.showHistory) {
      return false;
    }
    if (imageRes != that.imageRes) {
      return false;
    }
    if (imageSource != null ? !imageSource.equals(that.imageSource) : that.imageSource != null) {
      return false;
    }
    if (count != that.count) {
      return false;
    }
    if ((name != null ? !name.equals(that.name) : that.name != null)) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each listener adds only 1 or 0, and the other fields add their values in the
    // same order.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (visibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (showHistory ? 1 : 0);
    result = 31 * result + imageRes;
    result = 31 * result + (imageSource != null ? imageSource.hashCode() : 0);
    result = 31 * result + count;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (clickListener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    return "LandMainVideoCardModel_{" +
        "showHistory_Boolean=" + showHistory +
        ", image_Int=" + imageRes +
        ", image_String=" + imageSource +
        ", count_Int=" + count +
        ", name_StringAttributeData=" + name +
        ", clickListener_OnClickListener=" + clickListener +
        "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // A fixed value is returned because the layout methods throw for this programmatic view.
    return 0;
  }
}
