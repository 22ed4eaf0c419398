/*
 * Exposes the credential selection screen's included content binding and declares a loading setter
 * for subclasses; the toolbar is passed in but not stored.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class CredentialSelectionBinding extends ViewDataBinding {
  @NonNull
  public final CredentialsBinding credentialSelectionContent;

  protected CredentialSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CredentialsBinding credentialSelectionContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.credentialSelectionContent = credentialSelectionContent;
  }

  public abstract void setLoading(boolean isLoading);
}
