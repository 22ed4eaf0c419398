/*
 * Inflates the third intro screen's layout as a data binding; the three-argument inflate adds the
 * default binding component and passes it to the deprecated four-argument overload, which does the
 * inflating.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public abstract class ThirdIntroFragmentBinding extends ViewDataBinding {
  /**
   * The constructor passes its arguments straight to ViewDataBinding.
   */
  protected ThirdIntroFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ThirdIntroFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The deprecated overload is still the one doing the work here, so it cannot be removed while
    // this call depends on it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdIntroFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout this binding class inflates.
    return ViewDataBinding.<ThirdIntroFragmentBinding>inflateInternal(inflater, R.layout.fragment_third_intro, root, attachToRoot, component);
  }
}
