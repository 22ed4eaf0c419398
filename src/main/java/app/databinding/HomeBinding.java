/*
 * Gives the credentials screen typed access to its six views as public final fields. A concrete
 * subclass finds the views in the inflated layout and passes them to the protected constructor,
 * which assigns each to its field once. The class declares no bound variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Credentials tab screen: header with tabs, refresh button and progress, then the pager inside a
 * swipe-to-refresh layout.
 */
public abstract class HomeBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageButton refreshImageButton;
    @NonNull
    public final SwipeRefreshLayout swipeToRefreshLayout;
    @NonNull
    public final ProgressBar syncProgressBar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout headerLayout
        , ImageButton refreshImageButton
        , SwipeRefreshLayout swipeToRefreshLayout
        , ProgressBar syncProgressBar
        , TabLayout tabLayout
        , ViewPager viewPager
    ) {
        // The local field count tells the base class how many observable fields the subclass will
        // watch for changes.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.refreshImageButton = refreshImageButton;
        this.swipeToRefreshLayout = swipeToRefreshLayout;
        this.syncProgressBar = syncProgressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
