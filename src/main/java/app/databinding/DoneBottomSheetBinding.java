/*
 * Exposes the two action buttons of a bottom sheet layout; the four LinearLayout containers passed
 * to the constructor are not stored, and PairingSuccessBindingImpl supplies the concrete views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DoneBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final Button pairWithMyPcButton;

  @NonNull
  public final Button takeMeToAppButton;

  protected DoneBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout done, LinearLayout extraSpace, LinearLayout image, Button pairWithMyPcButton,
      Button takeMeToAppButton, LinearLayout text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pairWithMyPcButton = pairWithMyPcButton;
    this.takeMeToAppButton = takeMeToAppButton;
  }
}
