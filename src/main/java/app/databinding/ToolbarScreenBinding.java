/*
 * Exposes the included action panel binding as toolbarContent; the Toolbar passed to the
 * constructor is not kept.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarScreenBinding extends ViewDataBinding {
  @NonNull
  public final ActionPanelBinding toolbarContent;

  protected ToolbarScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionPanelBinding toolbarContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarContent = toolbarContent;
  }
}
