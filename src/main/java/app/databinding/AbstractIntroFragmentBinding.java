/*
 * Holds the four views of the intro screen as public final fields, which a concrete subclass fills
 * once through the protected constructor. It also declares the setter through which a
 * CounterViewModel step is handed to the binding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.CounterViewModel;

public abstract class AbstractIntroFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator indicator;
    @NonNull
    public final android.widget.TextSwitcher titleSwitcher;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;

    protected AbstractIntroFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button actionButton, com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator indicator, android.widget.TextSwitcher titleSwitcher, androidx.viewpager2.widget.ViewPager2 pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.indicator = indicator;
        this.titleSwitcher = titleSwitcher;
        this.pager = pager;
    }

    /**
     * Each implementation decides what a CounterViewModel step does to the views; the annotation
     * allows null.
     */
    public abstract void setIntroStep(@Nullable CounterViewModel introStep);

}
