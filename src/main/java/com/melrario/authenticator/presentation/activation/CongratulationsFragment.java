/*
 * Shows the final activation screen: it reads the activation type and a personal name from
 * navigation arguments, picks one of two messages, and on Done or Back finishes the activity and
 * starts MainActivity in a fresh cleared task. Its ConsentViewModel lives in the activation
 * graph's back stack entry and is built by an injected ViewModelFactory, so onAttach must inject
 * before the view model is first read. A SingleLiveEvent on that view model delivers a
 * CustomTabsHelper, which the observer keeps in a field.
 */
package com.melrario.authenticator.presentation.activation;

import javax.inject.Inject;
import com.melrario.authenticator.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import consent.ConsentViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import databinding.FragmentCongratulationsBinding;

import customtabs.CustomTabsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.presentation.main.MainActivity;

import app.injection.SingleLiveEvent;


import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import androidx.navigation.NavArgsLazy;

import args.CongratulationsFragmentArgs;

public final class CongratulationsFragment extends Fragment {
    /**
     * Written by the observer callback through the static setter.
     */
    private CustomTabsHelper customTabActivityHelper;

    /**
     * Filled from the navigation arguments in onCreateView and read there as a lateinit value that
     * must not be null.
     */
    private SecurityKeyActivationType securityKeyActivationType;

    private String personalName;
    /**
     * Set by the component in onAttach; read through getViewModelFactory, which throws if
     * injection has not happened yet.
     */
    @Inject
    public ViewModelFactory viewModelFactory;

    private final ViewBindingProperty binding = FragmentViewBindings.viewBinding$default(this, null, 1, null);

    private final Lazy viewModel;

    /**
     * Builds CongratulationsFragmentArgs from the fragment's arguments on first access.
     */
    private final NavArgsLazy navArgs;
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(CongratulationsFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentCongratulationsBinding;", 0))};

    public CongratulationsFragment() {
        // Graph whose back stack entry owns the view model's store and default extras.
        int navGraphId = R.id.activation_nav_graph;
        // Looks up the factory only when the view model is built, because the field is null until
        // onAttach injects it.
        final class FactoryProducer extends Lambda implements Function0 {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return CongratulationsFragment.this.getViewModelFactory();
            }

            FactoryProducer() {
                super(0);
            }
        }
        FactoryProducer factoryProducer = new FactoryProducer();
        // View model scoped to the activation navigation graph's back stack entry
        Lazy backStackEntry = LazyKt.lazy(new NavControllerProvider(this, navGraphId));
        BackStackEntryStoreProvider storeProducer = new BackStackEntryStoreProvider(backStackEntry);
        // Nothing runs yet; the store, extras and factory producers all run on the first
        // getViewModel call.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConsentViewModel.class), storeProducer, new BackStackEntryExtrasProvider(null, backStackEntry), factoryProducer);
        // ArgumentsProvider throws if the fragment has no arguments by the time navArgs is first
        // read.
        this.navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(CongratulationsFragmentArgs.class), new ArgumentsProvider(this));
    }

    public static final void setCustomTabActivityHelper(CongratulationsFragment congratulationsFragment, CustomTabsHelper customTabsHelper) {
        congratulationsFragment.customTabActivityHelper = customTabsHelper;
    }

    private final CongratulationsFragmentArgs getNavArgs() {
        return (CongratulationsFragmentArgs) this.navArgs.getValue();
    }

    private final FragmentCongratulationsBinding getBinding() {
        return (FragmentCongratulationsBinding) this.binding.getValue(this, delegatedProperties[0]);
    }

    /**
     * Needs the fragment attached, injected and inside the activation graph, or the factory or
     * back stack lookup throws.
     */
    private final ConsentViewModel getViewModel() {
        return (ConsentViewModel) this.viewModel.getValue();
    }

    /**
     * Observes on the view lifecycle owner, so the registration ends with each view and is made
     * again from onViewCreated.
     */
    private final void observeCustomTabHelper() {
        SingleLiveEvent customTabHelper = getViewModel().getCustomTabHelperState();
        LifecycleOwner owner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(owner, "getViewLifecycleOwner(...)");
        final class CustomTabHelperCallback extends Lambda implements Function1 {
            public final void invoke(CustomTabsHelper customTabActivityHelper) {
                Intrinsics.checkNotNullParameter(customTabActivityHelper, "customTabActivityHelper");
                CongratulationsFragment.setCustomTabActivityHelper(CongratulationsFragment.this, customTabActivityHelper);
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

    private final void setBinding(FragmentCongratulationsBinding fragmentCongratulationsBinding) {
        this.binding.setValue(this, delegatedProperties[0], fragmentCongratulationsBinding);
    }

    /**
     * Only the Done button gets a listener; the message text is already set in onCreateView.
     */
    private final void setupClickListeners() {
        getBinding().doneButton.setOnClickListener(view -> onDoneClick(this, view));
    }

    /**
     * Ends activation the same way as the back handler in onCreate.
     */
    private static final void onDoneClick(CongratulationsFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.requireActivity().finish();
        Intent intent = new Intent(fragment.requireContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the existing task and starts MainActivity as the root
        // of a new one, so Back from it cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        FragmentCongratulationsBinding fragmentCongratulationsBinding = FragmentCongratulationsBinding.inflate(layoutInflater, container, false);
        Intrinsics.checkNotNullExpressionValue(fragmentCongratulationsBinding, "inflate(...)");
        setBinding(fragmentCongratulationsBinding);
        // Type and name are copied from the cached args into fields each time a view is created.
        this.securityKeyActivationType = getNavArgs().getSecurityKeyActivationType();
        this.personalName = getNavArgs().getPersonalName();
        SecurityKeyActivationType activationType = this.securityKeyActivationType;
        // Follows a Kotlin lateinit read: a null type throws here, so the null assignment is never
        // reached and the comparison below never sees null.
        if (activationType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("securityKeyActivationType");
            activationType = null;
        }
        // Only REGISTER_PERSONAL shows the personal text with the name filled into the string's
        // format argument; every other type gets the generic message.
        if (activationType == SecurityKeyActivationType.REGISTER_PERSONAL) {
            getBinding().messageText.setText(getString(R.string.congratulations_personal_message, this.personalName));
        } else {
            getBinding().messageText.setText(getString(R.string.congratulations_message));
        }
        View root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners before observation; both rely on the binding set in onCreateView and on the
        // view lifecycle owner.
        setupClickListeners();
        observeCustomTabHelper();
    }

    /**
     * Kotlin lateinit getter: returns the injected factory, or throws
     * UninitializedPropertyAccessException, leaving the final return unreachable.
     */
    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory viewModelFactory = this.viewModelFactory;
        if (viewModelFactory != null) {
            return viewModelFactory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Injects before super.onAttach, so the factory is present before any step during attach
        // could need the view model.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity's dispatcher with this fragment as lifecycle owner, so the handler is
        // active only while the fragment is started and is dropped when it is destroyed.
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        Intrinsics.checkNotNullExpressionValue(onBackPressedDispatcher, "<get-onBackPressedDispatcher>(...)");
        // Back does what Done does: finish the activity and start MainActivity in a new cleared
        // task, instead of returning through activation.
        final class BackPressedHandler extends Lambda implements Function1 {
            public final void invoke(OnBackPressedCallback callback) {
                Intrinsics.checkNotNullParameter(callback, "$this$addCallback");
                CongratulationsFragment.this.requireActivity().finish();
                Intent intent = new Intent(CongratulationsFragment.this.requireContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CongratulationsFragment.this.startActivity(intent);
            }

            @Override
            public Object invoke(Object o) {
                invoke((OnBackPressedCallback) o);
                return Unit.INSTANCE;
            }

            BackPressedHandler() {
                super(1);
            }
        }
        // The callback is enabled, as addCallback has it by default.
        OnBackPressedDispatcherKt.addCallback(onBackPressedDispatcher, this, true, new BackPressedHandler());
    }
}
