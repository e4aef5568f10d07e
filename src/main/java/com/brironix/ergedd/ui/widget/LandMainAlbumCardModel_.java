/*
 * Epoxy model that builds a LandMainAlbumCard view in code and pushes a name, an image, a click
 * listener, a history flag and a count onto it when bound. Each setter calls onMutation and marks
 * a bit in a BitSet, so Epoxy can catch changes made after the model is added, and addTo refuses a
 * model with no name. The full bind writes every property; the diffing bind compares against the
 * previously bound model and writes only what differs. equals and hashCode cover the same values,
 * but listeners only by whether they are null.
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

public class LandMainAlbumCardModel_ extends EpoxyModel<LandMainAlbumCard>
    implements GeneratedModel<LandMainAlbumCard>, LandMainAlbumCardModelBuilder {
  private OnModelBoundListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bits record which setters ran: 0 showHistory, 1 drawable image, 2 string image, 3 count, 4
   * name, 5 click listener. The two image setters keep bits 1 and 2 from both being set, and bind
   * reads them to choose the setImage overload.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(6);
  private boolean showHistory_Boolean = false;
  @DrawableRes
  private int imageRes_Int = 0;
  @NotNull
  private String imageString_String;
  private int count_Int = 0;
  /**
   * May hold plain text, a string resource or a plural resource; it becomes text only at bind
   * time, through toString with the view's Context.
   */
  private StringAttributeData name_StringAttributeData = new StringAttributeData();
  @Nullable
  private View.OnClickListener clickListener_OnClickListener = (View.OnClickListener) null;

  /**
   * The name check runs after super.addTo and addWithDebugValidation, so those calls have already
   * happened when a model with no name setter call (bit 4 clear) throws.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(4)) {
      throw new IllegalStateException("A value is required for setName");
    }
  }

  /**
   * The view is created directly instead of being inflated: width wraps its content and height
   * fills the parent, and MarginLayoutParams carries margin fields for the parent to use.
   */
  @Override
  protected LandMainAlbumCard buildView(ViewGroup parent) {
    LandMainAlbumCard v_epoxyGeneratedModel = new LandMainAlbumCard(parent.getContext());
    v_epoxyGeneratedModel.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return v_epoxyGeneratedModel;
  }

  /**
   * Runs before values reach the view, so a model changed after being added to the controller is
   * reported instead of being shown.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final LandMainAlbumCard object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(LandMainAlbumCard object) {
    super.bind(object);
    object.setName(name_StringAttributeData.toString(object.getContext()));
    if (assignedAttributes_epoxyGeneratedModel.get(1)) {
      object.setImage(imageRes_Int);}
    else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
      object.setImage(imageString_String);}
    else {
      object.setImage(imageRes_Int);
    }
    object.setClickListener(clickListener_OnClickListener);
    object.setShowHistory(showHistory_Boolean);
    object.setCount(count_Int);
  }

  /**
   * A previous model of another class has no comparable fields, so everything is written through
   * the full bind.
   */
  @Override
  public void bind(LandMainAlbumCard object, EpoxyModel previousModel) {
    if (!(previousModel instanceof LandMainAlbumCardModel_)) {
      bind(object);
      return;
    }
    LandMainAlbumCardModel_ that = (LandMainAlbumCardModel_) previousModel;
    super.bind(object);
    // StringAttributeData equality decides whether the name text is resolved and set again; an
    // unchanged name is not set.
    if ((name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null)) {
      object.setName(name_StringAttributeData.toString(object.getContext()));
    }
    // Example: previous model used image("a"), this one image(5). Bit 1 is set and 5 differs from
    // the previous imageRes_Int, which image(String) left at 0, so setImage(5) runs. If both used
    // equal strings, nothing is set. If this model set no image but the previous one did,
    // setImage(0) restores the default.
    if (assignedAttributes_epoxyGeneratedModel.get(1)) {
      if (imageRes_Int != that.imageRes_Int) {
        object.setImage(imageRes_Int);}}
    else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
      if (that.assignedAttributes_epoxyGeneratedModel.get(2)) {
        if ((imageString_String != null ? !imageString_String.equals(that.imageString_String) : that.imageString_String != null)) {
          object.setImage(imageString_String);}}
      else {
        object.setImage(imageString_String);}}
    else if ((that.assignedAttributes_epoxyGeneratedModel.get(1) ||that.assignedAttributes_epoxyGeneratedModel.get(2))) {
      object.setImage(imageRes_Int);
    }
    // Listeners are compared only by null-ness, so replacing one non-null listener with another
    // does not call setClickListener here.
    if (((clickListener_OnClickListener == null) != (that.clickListener_OnClickListener == null))) {
      object.setClickListener(clickListener_OnClickListener);
    }
    if (showHistory_Boolean != that.showHistory_Boolean) {
      object.setShowHistory(showHistory_Boolean);
    }
    if (count_Int != that.count_Int) {
      object.setCount(count_Int);
    }
  }

  /**
   * The bound listener runs before the check, so changes it makes to this model during binding are
   * also reported.
   */
  @Override
  public void handlePostBind(final LandMainAlbumCard object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LandMainAlbumCardModel_ onBind(
      OnModelBoundListener<LandMainAlbumCardModel_, LandMainAlbumCard> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The view's click listener is cleared after the unbound listener runs, so a recycled view keeps
   * no reference to this model's listener.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void unbind(LandMainAlbumCard object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    object.setClickListener((View.OnClickListener) null);
  }

  @Override
  public LandMainAlbumCardModel_ onUnbind(
      OnModelUnboundListener<LandMainAlbumCardModel_, LandMainAlbumCard> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The model's own listener is told first, then the base class handling runs.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      LandMainAlbumCard object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public LandMainAlbumCardModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, LandMainAlbumCard object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public LandMainAlbumCardModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainAlbumCardModel_, LandMainAlbumCard> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * As with every setter here, onMutation lets Epoxy reject a change made while the model is
   * locked after being added.
   */
  @Override
  public LandMainAlbumCardModel_ showHistory(boolean showHistory) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.showHistory_Boolean = showHistory;
    return this;}

  public boolean showHistory() {
    return showHistory_Boolean;
  }

  /**
   * Clears the string image so only one image source is active; whichever image setter ran last
   * wins.
   */
  @Override
  public LandMainAlbumCardModel_ image(@DrawableRes int imageRes) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    assignedAttributes_epoxyGeneratedModel.clear(2);
    this.imageString_String = null;
    onMutation();
    this.imageRes_Int = imageRes;
    return this;}

  @DrawableRes
  public int imageInt() {
    return imageRes_Int;
  }

  /**
   * A null string is rejected before any state changes. imageRes_Int is zeroed so equals and
   * hashCode are not affected by a stale drawable id.
   */
  @Override
  public LandMainAlbumCardModel_ image(@NotNull String imageString) {
    if (imageString == null) {
      throw new IllegalArgumentException("image cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(2);
    assignedAttributes_epoxyGeneratedModel.clear(1);
    this.imageRes_Int = 0;
    onMutation();
    this.imageString_String = imageString;
    return this;}

  @NotNull
  public String imageString() {
    return imageString_String;
  }

  @Override
  public LandMainAlbumCardModel_ count(int count) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.count_Int = count;
    return this;}

  public int count() {
    return count_Int;
  }

  /**
   * Resolves the stored text or resource with the given Context, the same way bind does.
   */
  public CharSequence getName(Context context) {
    return name_StringAttributeData.toString(context);}

  /**
   * All four name setters replace the value in the same StringAttributeData and set bit 4, which
   * addTo requires.
   */
  @Override
  public LandMainAlbumCardModel_ name(@NonNull CharSequence name) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    if (name == null) {
      throw new IllegalArgumentException("name cannot be null");
    }
    name_StringAttributeData.setValue(name);
    return this;}

  @Override
  public LandMainAlbumCardModel_ name(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    name_StringAttributeData.setValue(stringRes);
    return this;}

  @Override
  public LandMainAlbumCardModel_ name(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    name_StringAttributeData.setValue(stringRes, formatArgs);
    return this;}

  /**
   * The plural form is picked from quantity when the text is resolved at bind time, not when this
   * is called.
   */
  @Override
  public LandMainAlbumCardModel_ nameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    name_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;}

  /**
   * Wraps the model-aware listener in a plain View.OnClickListener for the view; null clears it.
   * Both overloads set bit 5.
   */
  @Override
  public LandMainAlbumCardModel_ clickListener(
      @Nullable OnModelClickListener<LandMainAlbumCardModel_, LandMainAlbumCard> clickListener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    if (clickListener == null) {
      this.clickListener_OnClickListener = null;
    } else {
      this.clickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(clickListener);
    }
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ clickListener(
      @Nullable View.OnClickListener clickListener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.clickListener_OnClickListener = clickListener;
    return this;}

  @Nullable
  public View.OnClickListener clickListener() {
    return clickListener_OnClickListener;
  }

  @Override
  public LandMainAlbumCardModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * The view comes from buildView, so there is no layout resource to set.
   */
  @Override
  public LandMainAlbumCardModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public LandMainAlbumCardModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ show() {
    super.show();
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LandMainAlbumCardModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns the full span count, so the card takes a whole row in a grid; with 3 spans it returns
   * 3.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  /**
   * A fixed view type is returned because getDefaultLayout throws and there is no layout id to use
   * instead.
   */
  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Returns every field to its starting value and clears all bits; name gets a new
   * StringAttributeData instead of clearing the old one.
   */
  @Override
  public LandMainAlbumCardModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    showHistory_Boolean = false;
    imageRes_Int = 0;
    this.imageString_String = null;
    count_Int = 0;
    name_StringAttributeData = new StringAttributeData();
    clickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  /**
   * Both image fields are compared; this works because each image setter zeroes or nulls the other
   * field. Listeners count only by whether they are set.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LandMainAlbumCardModel_)) {
      return false;
    }
    if (!super.equals(o)) {
        return false;
    }
    LandMainAlbumCardModel_ that = (LandMainAlbumCardModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (showHistory_Boolean != that.showHistory_Boolean) {
      return false;
    }
    if (imageRes_Int != that.imageRes_Int) {
      return false;
    }
    if ((imageString_String != null ? !imageString_String.equals(that.imageString_String) : that.imageString_String != null)) {
      return false;
    }
    if (count_Int != that.count_Int) {
      return false;
    }
    if ((name_StringAttributeData != null ? !name_StringAttributeData.equals(that.name_StringAttributeData) : that.name_StringAttributeData != null)) {
      return false;
    }
    if ((clickListener_OnClickListener == null) != (that.clickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Follows equals field by field; each listener adds 1 or 0, so models that differ only in which
   * non-null listener they hold get equal hashes.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (showHistory_Boolean ? 1 : 0);
    result = 31 * result + imageRes_Int;
    result = 31 * result + (imageString_String != null ? imageString_String.hashCode() : 0);
    result = 31 * result + count_Int;
    result = 31 * result + (name_StringAttributeData != null ? name_StringAttributeData.hashCode() : 0);
    result = 31 * result + (clickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  /**
   * The image fields are labelled image_Int and image_String, not by their field names.
   */
  @Override
  public String toString() {
    return "LandMainAlbumCardModel_{" +
        "showHistory_Boolean=" + showHistory_Boolean +
        ", image_Int=" + imageRes_Int +
        ", image_String=" + imageString_String +
        ", count_Int=" + count_Int +
        ", name_StringAttributeData=" + name_StringAttributeData +
        ", clickListener_OnClickListener=" + clickListener_OnClickListener +
        "}" + super.toString();
  }
}
