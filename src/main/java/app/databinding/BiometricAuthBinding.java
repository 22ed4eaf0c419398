/*
 * Exposes the biometric screen's included content binding as a typed field; the toolbar is passed
 * to the constructor but not stored.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class BiometricAuthBinding extends ViewDataBinding {
  @NonNull
  public final PlaceholderBinding biometricContent;

  protected BiometricAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlaceholderBinding biometricContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.biometricContent = biometricContent;
  }
}
