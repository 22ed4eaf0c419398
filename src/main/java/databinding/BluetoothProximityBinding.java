/*
 * Holds the bluetooth_proximity views: Bluetooth and location status icons and texts, two Lottie
 * animations and a deny button. inflate builds the tree, and bind looks up each view by id. bind
 * then hands the views to the private constructor, whose parameter order alone maps them to
 * fields.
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
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.melrario.authenticator.R;

/**
 * View binding of bluetooth_proximity.
 */
public final class BluetoothProximityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bluetoothIcon;

  @NonNull
  public final ImageView bluetoothStatusIcon;

  @NonNull
  public final TextView bluetoothStatusText;

  @NonNull
  public final LinearLayout locationStatusLayout;

  @NonNull
  public final ImageView locationStatusIcon;

  @NonNull
  public final TextView locationStatusText;

  @NonNull
  public final LottieAnimationView circleAnimation;

  @NonNull
  public final LottieAnimationView resultAnimation;

  @NonNull
  public final Button denyButton;

  /**
   * Private, so instances come only from bind.
   */
  private BluetoothProximityBinding(@NonNull LinearLayout rootView, @NonNull ImageView bluetoothIcon,
      @NonNull ImageView bluetoothStatusIcon, @NonNull TextView bluetoothStatusText,
      @NonNull LinearLayout locationStatusLayout, @NonNull ImageView locationStatusIcon,
      @NonNull TextView locationStatusText, @NonNull LottieAnimationView circleAnimation,
      @NonNull LottieAnimationView resultAnimation, @NonNull Button denyButton) {
    this.rootView = rootView;
    this.bluetoothIcon = bluetoothIcon;
    this.bluetoothStatusIcon = bluetoothStatusIcon;
    this.bluetoothStatusText = bluetoothStatusText;
    this.locationStatusLayout = locationStatusLayout;
    this.locationStatusIcon = locationStatusIcon;
    this.locationStatusText = locationStatusText;
    this.circleAnimation = circleAnimation;
    this.resultAnimation = resultAnimation;
    this.denyButton = denyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothProximityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so parent layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothProximityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added below, so bind receives the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.bluetooth_proximity, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothProximityBinding bind(@NonNull View rootView) {
    // Argument order must match the constructor. bluetoothIcon, bluetoothStatusIcon and
    // locationStatusIcon are all ImageViews, and the two animations share a type, so a misordered
    // lookup compiles and quietly puts a view in the wrong field. rootView must be a LinearLayout.
    // A missing id leaves a null field with no check, and a view of another class under an id
    // throws ClassCastException.
    return new BluetoothProximityBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.bluetoothIcon), rootView.findViewById(R.id.bluetoothStatusIcon),
        rootView.findViewById(R.id.bluetoothStatusText),
        rootView.findViewById(R.id.locationStatusLayout),
        rootView.findViewById(R.id.locationStatusIcon),
        rootView.findViewById(R.id.locationStatusText),
        rootView.findViewById(R.id.circleAnimation), rootView.findViewById(R.id.resultAnimation),
        rootView.findViewById(R.id.denyButton));
  }
}
