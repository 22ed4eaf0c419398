/*
 * Holds typed references to the about screen's back image, its two link text views and its version
 * text view, filled in by a subclass that finds them in the inflated view tree; the constructor
 * receives layout containers and labels that it does not store.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class AboutScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final TextView eulaTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Arguments arrive in the order the subclass casts them from its bindings array, and only four
   * of them are kept.
   */
  protected AboutScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backImageView, TextView eulaTextView, ConstraintLayout linearLayout,
      TextView privacyPolicyTextView, TextView textView4, TextView textView5,
      ConstraintLayout topOfAbout, TextView versionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backImageView = backImageView;
    this.eulaTextView = eulaTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.versionTextView = versionTextView;
  }
}
