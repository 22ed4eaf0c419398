/*
 * Gives typed access to the detail screen's two buttons, checkbox, subtitle, avatar, icon and
 * name, and holds a nullable selected state that subclasses set. Each of those seven views is also
 * published under a second name. activateButton, cancelButton, eulaCheckbox, greetingText,
 * workspaceLogo, initialsIcon and workspaceNameText reference the same objects as positiveButton
 * through nameTextView.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class DetailScreenBinding extends ViewDataBinding {
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button activateButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CheckBox eulaCheckbox;

  @NonNull
  public final TextView greetingText;

  @NonNull
  public final ShapeableImageView workspaceLogo;

  @NonNull
  public final ImageView initialsIcon;

  @NonNull
  public final TextView workspaceNameText;

  /**
   * Backing value for getSelected; it stays null until a subclass's setSelected stores something.
   */
  protected Boolean mSelected;

  protected DetailScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button positiveButton, Button negativeButton, AppBarLayout appBarLayout, CheckBox checkBox,
      LinearLayout contentLayout, TableRow detailRow, TextView firstTextView,
      TextView secondTextView, TextView subtitleTextView, ShapeableImageView avatarImage,
      ImageView iconImage, TextView nameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.checkBox = checkBox;
    this.subtitleTextView = subtitleTextView;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.nameTextView = nameTextView;
    // The names pair up, so cancelButton is negativeButton, for example, and a click listener set
    // through either name replaces the one set through the other.
    this.activateButton = positiveButton;
    this.cancelButton = negativeButton;
    this.eulaCheckbox = checkBox;
    this.greetingText = subtitleTextView;
    this.workspaceLogo = avatarImage;
    this.initialsIcon = iconImage;
    this.workspaceNameText = nameTextView;
  }

  public abstract void setSelected(@Nullable Boolean selected);

  @Nullable
  public Boolean getSelected() {
    // Returns the raw Boolean, so callers must handle null before unboxing.
    return mSelected;
  }
}
