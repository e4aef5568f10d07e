/*
 * Describes one full-width RecyclerView row holding two Album cards (top and bottom), with an
 * optional history flag and a click listener per card. Callers chain setters to fill the fields,
 * and each setter records its attribute in a bit set. addTo then refuses the model unless both
 * albums were set. Binding pushes the fields onto a LandMainVideoCardRow built in code: either all
 * of them, or only those that differ from the previously bound model. Unbinding clears the view's
 * click listeners.
 */
package com.brironix.ergedd.ui.widget;

import android.support.annotation.LayoutRes;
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
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.lorvevia.ergedd.data.Album;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandMainVideoCardRowModel_ extends EpoxyModel<LandMainVideoCardRow>
    implements GeneratedModel<LandMainVideoCardRow>, LandMainVideoCardRowModelBuilder {
  /**
   * Bit per attribute: 0 showHistory, 1 topData, 2 bottomData, 3 topClickListener, 4
   * bottomClickListener; addTo checks only bits 1 and 2.
   */
  private final BitSet assignedAttributes = new BitSet(5);
  private OnModelBoundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> onModelBoundListener;
  private OnModelUnboundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> onModelUnboundListener;
  private OnModelVisibilityStateChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> onModelVisibilityStateChangedListener;
  private OnModelVisibilityChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> onModelVisibilityChangedListener;
  private boolean showHistory;
  /**
   * Marked not-null, but it stays null until topData(...) is called and is set back to null by
   * reset().
   */
  @NotNull
  private Album topData;
  @NotNull
  private Album bottomData;
  @Nullable
  private View.OnClickListener topClickListener;
  @Nullable
  private View.OnClickListener bottomClickListener;

  public LandMainVideoCardRowModel_() {
    super();
    this.topClickListener = null;
    this.bottomClickListener = null;
  }

  /**
   * Runs the base add and debug validation, then rejects a model missing either album; bottomData
   * is checked first, so with both missing the message names setBottomData.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(2)) {
      throw new IllegalStateException("A value is required for setBottomData");
    }
    if (!assignedAttributes.get(1)) {
      throw new IllegalStateException("A value is required for setTopData");
    }
  }

  /**
   * Built in code rather than inflated, so the layout-resource methods below throw; the row wraps
   * its width and fills its parent's height.
   */
  @Override
  protected LandMainVideoCardRow buildView(ViewGroup parent) {
    LandMainVideoCardRow v = new LandMainVideoCardRow(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return v;
  }

  /**
   * Every setter calls onMutation, which lets this check notice a field changed after the model
   * was handed to the controller.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final LandMainVideoCardRow object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @SuppressWarnings({
      "unchecked", "UnnecessaryTag"
  })
  @Override
  public void bind(LandMainVideoCardRow object) {
    super.bind(object);
    object.setTopClickListener(topClickListener);
    object.setBottomData(bottomData);
    object.setTopData(topData);
    object.setShowHistory(showHistory);
    object.setBottomClickListener(bottomClickListener);
  }

  @SuppressWarnings({
      "unchecked", "UnnecessaryTag"
  })
  @Override
  public void bind(LandMainVideoCardRow object, EpoxyModel previousModel) {
    if (!(previousModel instanceof LandMainVideoCardRowModel_)) {
      bind(object);
      return;
    }
    LandMainVideoCardRowModel_ that = (LandMainVideoCardRowModel_) previousModel;
    super.bind(object);
    if ((topClickListener == null) != (that.topClickListener == null)) {
      object.setTopClickListener(topClickListener);
    }
    if (bottomData != null ? !bottomData.equals(that.bottomData) : that.bottomData != null) {
      object.setBottomData(bottomData);
    }
    if (topData != null ? !topData.equals(that.topData) : that.topData != null) {
      object.setTopData(topData);
    }
    if (showHistory != that.showHistory) {
      object.setShowHistory(showHistory);
    }
    if ((bottomClickListener == null) != (that.bottomClickListener == null)) {
      object.setBottomClickListener(bottomClickListener);
    }
  }

  /**
   * The bound listener runs before validation, so a listener that mutates this model makes the
   * check throw.
   */
  @Override
  public void handlePostBind(final LandMainVideoCardRow object, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LandMainVideoCardRowModel_ onBind(
      OnModelBoundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  /**
   * The user's unbind callback runs first and then the click handlers are removed, so a recycled
   * view keeps no handler from this model.
   */
  @SuppressWarnings({
      "unchecked", "UnnecessaryTag"
  })
  @Override
  public void unbind(LandMainVideoCardRow object) {
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    object.setTopClickListener(null);
    object.setBottomClickListener(null);
  }

  @Override
  public LandMainVideoCardRowModel_ onUnbind(
      OnModelUnboundListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  /**
   * User listener is notified before the base class handles the state change.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, final LandMainVideoCardRow object) {
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public LandMainVideoCardRowModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final LandMainVideoCardRow object) {
    if (onModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public LandMainVideoCardRowModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> listener) {
    onMutation();
    this.onModelVisibilityChangedListener = listener;
    return this;
  }

  /**
   * Optional attribute: if never called, showHistory stays false.
   */
  @Override
  public LandMainVideoCardRowModel_ showHistory(boolean showHistory) {
    assignedAttributes.set(0);
    onMutation();
    this.showHistory = showHistory;
    return this;
  }

  public boolean showHistory() {
    return showHistory;
  }

  /**
   * The null check comes before the bit and field are set, so a rejected call leaves the model as
   * it was.
   */
  @Override
  public LandMainVideoCardRowModel_ topData(@NotNull Album topData) {
    if (topData == null) {
      throw new IllegalArgumentException("topData cannot be null");
    }
    assignedAttributes.set(1);
    onMutation();
    this.topData = topData;
    return this;
  }

  @NotNull
  public Album topData() {
    return topData;
  }

  @Override
  public LandMainVideoCardRowModel_ bottomData(@NotNull Album bottomData) {
    if (bottomData == null) {
      throw new IllegalArgumentException("bottomData cannot be null");
    }
    assignedAttributes.set(2);
    onMutation();
    this.bottomData = bottomData;
    return this;
  }

  @NotNull
  public Album bottomData() {
    return bottomData;
  }

  /**
   * Wraps the model-aware listener so the view receives a plain View.OnClickListener; both
   * overloads write the same field and bit 3, so the last call wins.
   */
  @Override
  public LandMainVideoCardRowModel_ topClickListener(
      @Nullable OnModelClickListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> topClickListener) {
    assignedAttributes.set(3);
    onMutation();
    if (topClickListener == null) {
      this.topClickListener = null;
    } else {
      this.topClickListener = new WrappedEpoxyModelClickListener<>(topClickListener);;
    }
    return this;
  }

  /**
   * Stores the listener unchanged; passing null still marks the attribute as assigned.
   */
  @Override
  public LandMainVideoCardRowModel_ topClickListener(
      @Nullable View.OnClickListener topClickListener) {
    assignedAttributes.set(3);
    onMutation();
    this.topClickListener = topClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener topClickListener() {
    return topClickListener;
  }

  /**
   * Same wrapping as topClickListener, using bit 4 and the bottom field.
   */
  @Override
  public LandMainVideoCardRowModel_ bottomClickListener(
      @Nullable OnModelClickListener<LandMainVideoCardRowModel_, LandMainVideoCardRow> bottomClickListener) {
    assignedAttributes.set(4);
    onMutation();
    if (bottomClickListener == null) {
      this.bottomClickListener = null;
    } else {
      this.bottomClickListener = new WrappedEpoxyModelClickListener<>(bottomClickListener);;
    }
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ bottomClickListener(
      @Nullable View.OnClickListener bottomClickListener) {
    assignedAttributes.set(4);
    onMutation();
    this.bottomClickListener = bottomClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener bottomClickListener() {
    return bottomClickListener;
  }

  /**
   * The id overloads only forward to the base class and return this so calls can keep chaining.
   */
  @Override
  public LandMainVideoCardRowModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * No layout resource applies because buildView creates the view in code.
   */
  @Override
  public LandMainVideoCardRowModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public LandMainVideoCardRowModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ show() {
    super.show();
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LandMainVideoCardRowModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Clears listeners, fields and every assigned bit, so addTo throws until both albums are set
   * again.
   */
  @Override
  public LandMainVideoCardRowModel_ reset() {
    onModelBoundListener = null;
    onModelUnboundListener = null;
    onModelVisibilityStateChangedListener = null;
    onModelVisibilityChangedListener = null;
    assignedAttributes.clear();
    showHistory = false;
    topData = null;
    bottomData = null;
    this.topClickListener = null;
    this.bottomClickListener = null;
    super.reset();
    return this;
  }

  /**
   * Listeners count as equal when both are null or both are set; albums use Album.equals. A model
   * with a new click handler of the same nullness therefore compares equal and is not rebound.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LandMainVideoCardRowModel_)) return false;
    if (!super.equals(o)) return false;
    LandMainVideoCardRowModel_ that = (LandMainVideoCardRowModel_) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
      return false;
    }
    if (showHistory != that.showHistory) {
      return false;
    }
    if (topData != null ? !topData.equals(that.topData) : that.topData != null) {
      return false;
    }
    if (bottomData != null ? !bottomData.equals(that.bottomData) : that.bottomData != null) {
      return false;
    }
    if ((topClickListener == null) != (that.topClickListener == null)) {
      return false;
    }
    if ((bottomClickListener == null) != (that.bottomClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Folds each term as 31 * result + term, starting from the base hash; listeners add 1 if set,
   * else 0. For example, base 7 with only onModelBoundListener set gives 7*31+1 = 218 after the
   * first step.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (showHistory ? 1 : 0);
    result = 31 * result + (topData != null ? topData.hashCode() : 0);
    result = 31 * result + (bottomData != null ? bottomData.hashCode() : 0);
    result = 31 * result + (topClickListener != null ? 1 : 0);
    result = 31 * result + (bottomClickListener != null ? 1 : 0);
    return result;
  }

  /**
   * Prints the five attributes first and then appends the base class's text.
   */
  @Override
  public String toString() {
    return "LandMainVideoCardRowModel_{" +
        "showHistory_Boolean=" + showHistory +
        ", topData_Album=" + topData +
        ", bottomData_Album=" + bottomData +
        ", topClickListener_OnClickListener=" + topClickListener +
        ", bottomClickListener_OnClickListener=" + bottomClickListener +
        "}" + super.toString();
  }

  /**
   * Always takes every span, e.g. totalSpanCount 3 returns 3, so in a grid the row fills its line
   * alone.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  /**
   * Every instance reports the same fixed type, so views can be recycled between instances of this
   * model.
   */
  @Override
  protected int getViewType() {
    return 0;
  }
}
