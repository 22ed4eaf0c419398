/*
 * Data binding for a presence alert layout that has no variables or expressions. A static id table
 * tells mapBindings which slot of the bindings array each view fills. The constructor casts those
 * slots into public fields, marks the binding dirty and requests a rebind. executeBindings then
 * only clears the dirty flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.R;

/**
 * Binding of the newer presence alert (layout activity_presence_alert_upa, which the older alert's
 * layout name leaves it); it has no binding expressions.
 */
public class ActivityPresenceAlertBinding extends ViewDataBinding {

  /**
   * null because the layout includes no other layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the table uses
   * slots 1 through 11.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.titleText, 1);
    sViewsWithIds.put(R.id.originIcon, 2);
    sViewsWithIds.put(R.id.originText, 3);
    sViewsWithIds.put(R.id.securityKeyNameText, 4);
    sViewsWithIds.put(R.id.userLayout, 5);
    sViewsWithIds.put(R.id.userText, 6);
    sViewsWithIds.put(R.id.timeText, 7);
    sViewsWithIds.put(R.id.locationLayout, 8);
    sViewsWithIds.put(R.id.locationText, 9);
    sViewsWithIds.put(R.id.approveButton, 10);
    sViewsWithIds.put(R.id.denyButton, 11);
  }

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView originIcon;

  @NonNull
  public final TextView originText;

  @NonNull
  public final TextView securityKeyNameText;

  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final TextView userText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final Button approveButton;

  @NonNull
  public final Button denyButton;

  // runtime flag for identifying pending rebindings
  private long mDirtyFlags = -1L;

  public ActivityPresenceAlertBinding(DataBindingComponent bindingComponent, View root) {
    // 12 is the array size: the root plus eleven views with ids. It must grow along with the id
    // table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  /**
   * Each cast must match the view type the layout declares at that slot, or it throws
   * ClassCastException.
   */
  private ActivityPresenceAlertBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.titleText = (TextView) bindings[1];
    this.originIcon = (ImageView) bindings[2];
    this.originText = (TextView) bindings[3];
    this.securityKeyNameText = (TextView) bindings[4];
    this.userLayout = (LinearLayout) bindings[5];
    this.userText = (TextView) bindings[6];
    this.timeText = (TextView) bindings[7];
    this.locationLayout = (LinearLayout) bindings[8];
    this.locationText = (TextView) bindings[9];
    this.approveButton = (Button) bindings[10];
    this.denyButton = (Button) bindings[11];
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Sets the dirty flag so a first binding pass is scheduled.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // With no expressions to evaluate, executing bindings just clears the pending flag.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Stays true from construction until executeBindings has run.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single bit suffices, since there is only one group of bindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // There are no layout variables, so every id is rejected.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // super was given 0 observable fields, so there are no field changes to react to.
    return false;
  }
}
