/*
 * Inflates passkey_selection under a LinearLayout root. It exposes the relying party icon, the
 * origin and time texts, the location row with its text, the passkey RecyclerView and the cancel
 * button. The one-argument inflate forwards with no parent. The three-argument one inflates
 * unattached, adds the root to the parent when asked, and passes it to bind, which casts the root
 * and finds the seven children by id for the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of passkey_selection.
 */
public final class PasskeySelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView rpIcon;

  @NonNull
  public final TextView originText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final RecyclerView passkeyList;

  @NonNull
  public final Button cancelButton;

  private PasskeySelectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView rpIcon,
      @NonNull TextView originText, @NonNull TextView timeText,
      @NonNull LinearLayout locationLayout, @NonNull TextView locationText,
      @NonNull RecyclerView passkeyList, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.rpIcon = rpIcon;
    this.originText = originText;
    this.timeText = timeText;
    this.locationLayout = locationLayout;
    this.locationText = locationText;
    this.passkeyList = passkeyList;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasskeySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false returns a detached root whose layout_ attributes wait for a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasskeySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.passkey_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasskeySelectionBinding bind(@NonNull View rootView) {
    // Each lookup takes its type from the matching constructor parameter. A view of another type
    // under an id therefore throws ClassCastException, and a missing id leaves that field null.
    return new PasskeySelectionBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.rpIcon), rootView.findViewById(R.id.originText),
        rootView.findViewById(R.id.timeText), rootView.findViewById(R.id.locationLayout),
        rootView.findViewById(R.id.locationText), rootView.findViewById(R.id.passkeyList),
        rootView.findViewById(R.id.cancelButton));
  }
}
