/*
 * Declares the data-binding type for activity_intro. It holds the four views as final fields so
 * screens can reach them without findViewById. The generated subclass looks the views up and
 * passes them to the constructor.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Binding of activity_intro: the page pager, its dots, the description switcher and the start
 * button; no variables.
 */
public abstract class ActivityIntroBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStart;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final TextSwitcher txsDescription;

  @NonNull
  public final ViewPager2 vpIntroFragment;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the generated
   * subclass passes 0 because the layout declares no variables.
   */
  protected ActivityIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStart, DotsIndicator dotsIndicator, TextSwitcher txsDescription, ViewPager2 vpIntroFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.dotsIndicator = dotsIndicator;
    this.txsDescription = txsDescription;
    this.vpIntroFragment = vpIntroFragment;
  }
}
