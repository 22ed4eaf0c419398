/*
 * Shows the about screen: it inflates the layout binding, writes a version footer and wires two
 * buttons that open web pages in a Custom Tab. A CustomTabsHelper reaches the fragment through a
 * SingleLiveEvent on the activity-scoped ConsentViewModel; the observer stores it in a field, and
 * the click handlers take its session from that field, or none while it is still null.
 * onCreateView must set the binding before onViewCreated reads it to attach listeners and start
 * observing.
 */
package com.melrario.authenticator.presentation.about;

import kotlin.Lazy;
import kotlin.Unit;

import viewmodel.ConsentViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import databinding.FragmentAboutBinding;

import kotlin.text.StringsKt;

import customtabs.CustomTabsHelper;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;

import com.melrario.authenticator.app.App;

import app.injection.SingleLiveEvent;

import com.melrario.authenticator.R;

import common.FragmentViewBindings;
import common.ViewBindingProperty;

public final class AboutFragment extends Fragment {
    /**
     * Stays null until the view model's event delivers a helper, so an early click still opens the
     * page, just without a session.
     */
    private CustomTabsHelper customTabActivityHelper;

    private final ViewBindingProperty binding = FragmentViewBindings.viewBinding$default(this, null, 1, null);

    private final Lazy viewModel;
    /**
     * Property table for the binding delegate; getBinding and setBinding both pass entry 0 as the
     * key.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(AboutFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentAboutBinding;", 0))};

    public AboutFragment() {
        // View model shared with the hosting activity
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConsentViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(null, this), new ViewModelFactoryProvider(this));
    }

    /**
     * Static so the observer's callback can write the private field; it does no null check of its
     * own, relying on the callback's.
     */
    public static final void setCustomTabActivityHelper(AboutFragment fragment, CustomTabsHelper customTabActivityHelper) {
        fragment.customTabActivityHelper = customTabActivityHelper;
    }

    private final FragmentAboutBinding getBinding() {
        return (FragmentAboutBinding) this.binding.getValue(this, delegatedProperties[0]);
    }

    /**
     * The first call fetches or creates the view model in the activity's store, so it throws if
     * the fragment is not yet attached.
     */
    private final ConsentViewModel getViewModel() {
        return (ConsentViewModel) this.viewModel.getValue();
    }

    /**
     * Registers against the view lifecycle owner, not the fragment, so the observer goes away with
     * the view and each new view registers again from onViewCreated.
     */
    private final void observeCustomTabHelper() {
        SingleLiveEvent customTabHelper = getViewModel().getCustomTabHelper();
        LifecycleOwner owner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner, "getViewLifecycleOwner(...)");
        // The typed invoke rejects a null helper and stores it; the Object overload casts and
        // returns Unit to satisfy Function1.
        final class CustomTabHelperCallback extends Lambda implements Function1 {
            public final void invoke(CustomTabsHelper customTabActivityHelper) {
                Intrinsics.checkNotNullParameter(customTabActivityHelper, "customTabActivityHelper");
                AboutFragment.setCustomTabActivityHelper(AboutFragment.this, customTabActivityHelper);
            }

            @Override
            public Object invoke(Object o) {
                invoke((CustomTabsHelper) o);
                return Unit.INSTANCE;
            }

            CustomTabHelperCallback() {
                super(1);
            }
        }
        customTabHelper.observe(owner, new FunctionObserver(new CustomTabHelperCallback()));
    }

    private final void setBinding(FragmentAboutBinding fragmentAboutBinding) {
        this.binding.setValue(this, delegatedProperties[0], fragmentAboutBinding);
    }

    private final void setupClickListeners() {
        // Handlers get the fragment and read the helper field when clicked, so a helper delivered
        // after setup is still used.
        getBinding().privacyPolicyButton.setOnClickListener(view -> onPrivacyPolicyClick(this, view));
        getBinding().licenseAgreementButton.setOnClickListener(view -> onLicenseAgreementClick(this, view));
        // trimIndent drops the blank first and last lines and the shared indent, leaving two
        // lines: the localized version label with a fixed version number, then the footer text
        // taken from the App instance.
        getBinding().versionText.setText(StringsKt.trimIndent("\n            " + getString(R.string.version) + " 1.73.3\n            " + App.Companion.getInstance().getString(R.string.about_footer) + "\n            "));
    }

    private static final void onPrivacyPolicyClick(AboutFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        CustomTabsHelper customTabsHelper = fragment.customTabActivityHelper;
        CustomTabsSession sessionToken = customTabsHelper != null ? customTabsHelper.getSession() : null;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(sessionToken).build();
        Intrinsics.checkNotNullExpressionValue(customTabsIntent, "build(...)");
        // openCustomTab is called statically, so the helper matters here only for its session;
        // requireActivity throws if the fragment has been detached.
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.vendor.example/privacy-policy"));
    }

    /**
     * Same steps as the privacy handler; only the opened page differs.
     */
    private static final void onLicenseAgreementClick(AboutFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        CustomTabsHelper customTabsHelper = fragment.customTabActivityHelper;
        CustomTabsSession sessionToken = customTabsHelper != null ? customTabsHelper.getSession() : null;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(sessionToken).build();
        Intrinsics.checkNotNullExpressionValue(customTabsIntent, "build(...)");
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.vendor.example/end-user-license-agreement"));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        FragmentAboutBinding fragmentAboutBinding = FragmentAboutBinding.inflate(layoutInflater, container, false);
        Intrinsics.checkNotNullExpressionValue(fragmentAboutBinding, "inflate(...)");
        setBinding(fragmentAboutBinding);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        return constraintLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners first, then observation; both rely on the binding set in onCreateView and on
        // the view lifecycle owner that exists from then on.
        setupClickListeners();
        observeCustomTabHelper();
    }
}
