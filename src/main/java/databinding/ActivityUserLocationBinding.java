/*
 * Holds the activity_user_location views: two Lottie animations, a location icon, a status image,
 * status text and a deny button. inflate builds the tree, and bind looks up each view by id. bind
 * then passes them to the private constructor in parameter order.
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
 * View binding of activity_user_location.
 */
public final class ActivityUserLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView circleAnimation;

  @NonNull
  public final LottieAnimationView resultAnimation;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final ImageView locationStatusImage;

  @NonNull
  public final TextView locationStatusText;

  @NonNull
  public final Button denyButton;

  /**
   * Private; the parameter order alone decides which view lands in which field.
   */
  private ActivityUserLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView circleAnimation, @NonNull LottieAnimationView resultAnimation,
      @NonNull ImageView locationIcon, @NonNull ImageView locationStatusImage,
      @NonNull TextView locationStatusText, @NonNull Button denyButton) {
    this.rootView = rootView;
    this.circleAnimation = circleAnimation;
    this.resultAnimation = resultAnimation;
    this.locationIcon = locationIcon;
    this.locationStatusImage = locationStatusImage;
    this.locationStatusText = locationStatusText;
    this.denyButton = denyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so parent layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added below, so bind receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_user_location, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLocationBinding bind(@NonNull View rootView) {
    // Arguments must follow the constructor's order. circleAnimation and resultAnimation share a
    // type, as do locationIcon and locationStatusImage, so a swap would compile and silently cross
    // the fields. rootView must be a LinearLayout, and a missing id leaves a null field.
    return new ActivityUserLocationBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.circleAnimation), rootView.findViewById(R.id.resultAnimation),
        rootView.findViewById(R.id.locationIcon), rootView.findViewById(R.id.locationStatusImage),
        rootView.findViewById(R.id.locationStatusText), rootView.findViewById(R.id.denyButton));
  }
}
