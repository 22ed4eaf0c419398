/*
 * Runs a three-page introduction whose current page is driven by a view model rather than by the
 * pager itself. onCreate binds the layout, tells the view model how many pages there are, wires
 * the pager, dots indicator and start button, and then observes the current page. Horizontal touch
 * gestures call previousPage or nextPage on the view model, and each page index it publishes moves
 * the pager and swaps the description text. The start button opens the activation screen and
 * finishes this activity.
 */
package com.melrario.authenticator.presentation.intro;

import kotlin.Lazy;
import kotlin.Unit;

import introduction.FirstPageFragment;
import introduction.IntroViewModel;
import introduction.SecondPageFragment;
import introduction.ThirdPageFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import bindings.ActivityIntroBinding;

import viewutils.TextSwitcherHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.melrario.authenticator.presentation.activation.ActivationActivity;

import base.BaseActivity;

import res.AnimRes;
import resources.ArrayRes;
import resources.LayoutRes;

import adapters.IntroPagerAdapter;

public final class IntroActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Set to true by every constructor call and never cleared anywhere in this class.
     */
    private static boolean initialized;
    /**
     * onDestroy clears this only if it still points at the activity being destroyed.
     */
    public static IntroActivity instance;
    /**
     * Horizontal position of the last ACTION_DOWN, compared with the ACTION_UP position to pick a
     * swipe direction.
     */
    private float touchStartX;
    private float touchEndX;
    private ActivityIntroBinding binding;
    private final Lazy viewModel;
    private final Fragment[] fragments;

    public IntroActivity() {
        ViewModelStoreOwnerLambda factoryProducer = new ViewModelStoreOwnerLambda(this);
        // Resolved on the first getValue, which happens in onCreate. It lives in this activity's
        // ViewModelStore and is built with the default factory and default extras, so it survives
        // configuration changes.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(IntroViewModel.class), new ViewModelStoreLambda(this), factoryProducer, new CreationExtrasLambda(null, this));
        // One instance of each page is created per activity. The array's length, 3, also sets the
        // view model's page count and the offscreen limit.
        Fragment[] pages = {new FirstPageFragment(), new SecondPageFragment(), new ThirdPageFragment()};
        this.fragments = pages;
        // Each new instance overwrites the static instance, so it refers to the most recently
        // constructed activity until that activity is destroyed.
        Companion.setInstance(this);
        initialized = true;
    }

    /**
     * Static accessor so the anonymous page observer can read the binding; it returns null before
     * onCreate.
     */
    public static final ActivityIntroBinding getBinding(IntroActivity activity) {
        return activity.binding;
    }

    private final IntroViewModel getViewModel() {
        return (IntroViewModel) this.viewModel.getValue();
    }

    private final void observeCurrentPage() {
        LiveData currentPage = this.getViewModel().getCurrentPage();
        Function1<Integer, Unit> onPageChanged = new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer page) {
                // Both binding reads throw through Intrinsics if the binding is unset, but
                // observation only starts after onCreate has assigned it.
                ActivityIntroBinding pageBinding = IntroActivity.getBinding(IntroActivity.this);
                ActivityIntroBinding textBinding = null;
                if (pageBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    pageBinding = null;
                }

                ViewPager2 viewPager = pageBinding.vpIntroFragment;
                Intrinsics.checkNotNull(page);
                // Moves the pager to the published index. This is the only way pages change, since
                // swiping on the pager is disabled.
                viewPager.setCurrentItem(page);
                ActivityIntroBinding currentBinding = IntroActivity.getBinding(IntroActivity.this);
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    textBinding = currentBinding;
                }

                TextSwitcher description = textBinding.txsDescription;
                Intrinsics.checkNotNullExpressionValue(description, "txsDescription");
                int pageIndex = page;
                String[] descriptions = IntroActivity.this.getResources().getStringArray(ArrayRes.introDescriptions);
                Intrinsics.checkNotNullExpressionValue(descriptions, "getStringArray(...)");
                // Passes the page index together with the whole introDescriptions array, and the
                // helper picks the text for that page.
                TextSwitcherHelper.setTextAt(description, pageIndex, descriptions);
                return Unit.INSTANCE;
            }
        };

        // Observing with the activity as owner removes the observer automatically when the
        // activity is destroyed.
        currentPage.observe(this, new ObserverFunctionWrapper(onPageChanged));
    }

    private final void setupViewPager() {
        ActivityIntroBinding binding = this.binding;
        ActivityIntroBinding currentBinding = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        ViewPager2 viewPager = binding.vpIntroFragment;
        // A limit equal to the page count keeps every page fragment alive, so moving between pages
        // does not recreate them.
        viewPager.setOffscreenPageLimit(this.fragments.length);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        Lifecycle lifecycle = this.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "<get-lifecycle>(...)");
        Fragment[] pages = this.fragments;
        viewPager.setAdapter(new IntroPagerAdapter(fragmentManager, lifecycle, pages));
        // Disables the pager's own swiping, so page changes come only through onTouchEvent, the
        // view model and the observer.
        viewPager.setUserInputEnabled(false);
        DotsIndicator indicator = binding.dotsIndicator;
        ViewPager2 indicatorPager = binding.vpIntroFragment;
        Intrinsics.checkNotNullExpressionValue(indicatorPager, "vpIntroFragment");
        indicator.setViewPager2(indicatorPager);
        binding.btnStart.setOnClickListener(view -> onStartClick(this, view));
        ActivityIntroBinding latestBinding = this.binding;
        if (latestBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            currentBinding = latestBinding;
        }

        currentBinding.setLifecycleOwner(binding.getLifecycleOwner());
    }

    /**
     * Finishing right after starting ActivationActivity means back navigation does not return to
     * the introduction.
     */
    private static final void onStartClick(IntroActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, ActivationActivity.class));
        activity.overridePendingTransition(AnimRes.enterAnimation, AnimRes.exitAnimation);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before setupViewPager and observeCurrentPage, because both read
        // it and throw if it is unset.
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(this, LayoutRes.activityIntro);
        Intrinsics.checkNotNullExpressionValue(contentBinding, "setContentView(...)");
        this.binding = (ActivityIntroBinding) contentBinding;
        this.overridePendingTransition(AnimRes.enterAnimation, AnimRes.exitAnimation);
        // Gives the view model the page count, 3, before any page is observed or any swipe reaches
        // it.
        this.getViewModel().setPageCount(this.fragments.length);
        this.setupViewPager();
        this.observeCurrentPage();
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared reference alone if a newer instance has already replaced it.
        if (IntroActivity.instance == this) {
            IntroActivity.instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        Intrinsics.checkNotNullParameter(touchevent, "touchevent");
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions, such as moves, are ignored.
        switch (touchevent.getAction()) {
            case 0:
                this.touchStartX = touchevent.getX();
                break;
            case 1:
                // A swipe to the right goes back a page, a swipe to the left goes forward.
                this.touchEndX = touchevent.getX();
                // Equal positions, as in a tap, change nothing, while any nonzero distance counts.
                // For example, down at 300 and up at 120 calls nextPage.
                if (this.touchStartX < this.touchEndX) {
                    this.getViewModel().previousPage();
                }

                if (this.touchStartX > this.touchEndX) {
                    this.getViewModel().nextPage();
                }
        }

        // The event is always reported as not consumed.
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void setInstance(IntroActivity activity) {
            // Rejects null, so this setter never stores null.
            Intrinsics.checkNotNullParameter(activity, "<set-?>");
            IntroActivity.instance = activity;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
