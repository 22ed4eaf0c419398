/*
 * Shows a two-column grid of security key skins, lets the user pick one, and reacts to the view
 * model's ETag-management result. The view model is built lazily from an injected factory, with
 * this fragment as store owner through the FragmentProvider, ViewModelStoreOwnerProvider,
 * ViewModelStoreProvider and CreationExtrasProvider chain. onAttach must inject the factory before
 * the view model is first read. onViewCreated then registers the result observer and calls
 * setupViews, which builds the adapter. A selected skin goes to SkinSelectedListener, which either
 * hands the choice back as a fragment result or starts manageETag; a success result then links the
 * skin and leaves the screen.
 */
package com.melrario.authenticator.presentation.skinPicker;

import adapters.SkinPickerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrario.authenticator.R;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.databinding.FragmentSkinPickerBinding;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.util.GeneralResponse;


import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import dialogs.MessageDialogs;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import loading.LoadingDialogs;

import skinpicker.SkinPickerFragmentArgs;
import skinpicker.SkinViewModel;

import state.ResourceState;

public final class SkinPickerFragment extends Fragment {
    /**
     * A single-entry descriptor array. Index 0 describes the binding property and is passed to the
     * binding delegate on every get and set.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(SkinPickerFragment.class, "binding",
            "getBinding()Lcom/melrario/authenticator/databinding/FragmentSkinPickerBinding;", 0))};
    /**
     * Created only in setupViews, so it is null until the view exists. Each reader checks it and
     * throws an uninitialized-property error when it is null.
     */
    private SkinPickerAdapter skinPickerAdapter;
    /**
     * Set by onAttach through the app component. getViewModelFactory throws if it is read before
     * that.
     */
    @Inject
    public ViewModelFactory viewModelFactory;
    /**
     * Holds the inflated view binding. It is set in onCreateView and read through getBinding.
     */
    private final ViewBindingProperty bindingDelegate = FragmentViewBindings.viewBinding$default(this, null, 1, null);
    /**
     * Arguments are parsed from the fragment's bundle on first access. ArgumentsProvider throws if
     * that bundle is null.
     */
    private final NavArgsLazy<SkinPickerFragmentArgs> navArgsLazy = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(SkinPickerFragmentArgs.class), new ArgumentsProvider(this));
    private final Lazy<SkinViewModel> skinViewModelLazy;
    /**
     * Built once on first use and then reused, so show and dismiss across successive results act
     * on the same dialog.
     */
    private final Lazy<Dialog> progressDialogLazy;

    public SkinPickerFragment() {
        // Supplies the injected factory to the view model lazy
        final class FactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
            @Override
            public final ViewModelProvider.Factory invoke() {
                // Called only when the view model is first requested. That is why the injection in
                // onAttach can run after this constructor.
                return SkinPickerFragment.this.getViewModelFactory();
            }

            FactoryProducer() {
                super(0);
            }
        }
        FactoryProducer factoryProducer = new FactoryProducer();
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // With thread-safety mode NONE, the owner is resolved without locking on whichever thread
        // reads it first. Here it resolves to this fragment.
        Lazy<ViewModelStoreOwner> ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(fragmentProvider));
        // Passing null as the extras source makes CreationExtrasProvider fall back to this
        // fragment's default creation extras.
        skinViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SkinViewModel.class), new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(null, ownerLazy), factoryProducer);
        final class ProgressDialogFactory extends Lambda<Dialog> implements Function0<Dialog> {
            @Override
            public final Dialog invoke() {
                // requireContext throws when the fragment is not attached, so the dialog must
                // first be requested while attached.
                Context context = SkinPickerFragment.this.requireContext();
                String text = SkinPickerFragment.this.getString(R.string.loading);
                return LoadingDialogs.buildProgressDialogWithoutCancel(context, text, false);
            }

            ProgressDialogFactory() {
                super(0);
            }
        }
        progressDialogLazy = LazyKt.lazy(new ProgressDialogFactory());
    }

    /**
     * These static accessors let ResultHandler and SkinSelectedListener reach this fragment's
     * private state.
     */
    public static final SkinPickerFragmentArgs navArgsOf(SkinPickerFragment fragment) {
        return fragment.getNavArgs();
    }

    public static final Dialog progressDialogOf(SkinPickerFragment fragment) {
        return fragment.getProgressDialog();
    }

    public static final SkinPickerAdapter skinPickerAdapterOf(SkinPickerFragment fragment) {
        // Returns the raw field, which is null before setupViews; callers do the null check
        // themselves.
        return fragment.skinPickerAdapter;
    }

    public static final SkinViewModel skinViewModelOf(SkinPickerFragment fragment) {
        return fragment.getSkinViewModel();
    }

    private final SkinPickerFragmentArgs getNavArgs() {
        return navArgsLazy.getValue();
    }

    private final FragmentSkinPickerBinding getBinding() {
        return (FragmentSkinPickerBinding) bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final Dialog getProgressDialog() {
        return progressDialogLazy.getValue();
    }

    private final SkinViewModel getSkinViewModel() {
        return skinViewModelLazy.getValue();
    }

    private final void setBinding(FragmentSkinPickerBinding binding) {
        bindingDelegate.setValue(this, delegatedProperties[0], binding);
    }

    private final void observeResult() {
        // Observing with the view lifecycle owner ties the subscription to the view, so it is
        // removed when the view is destroyed.
        LiveData<ResourceState<Object>> manageETagResult = getSkinViewModel().getManageETagResult();
        LifecycleOwner owner = getViewLifecycleOwner();
        final class ResultHandler extends Lambda<Unit> implements Function1<Object, Unit> {
            public final void onResult(ResourceState state) {
                // Loading shows the shared progress dialog, and both the success and error
                // branches dismiss it.
                if (state instanceof ResourceState.Loading) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).show();
                } else if (state instanceof ResourceState.Success) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).dismiss();
                    // On success the selection is read again from the adapter rather than from the
                    // state. It is mapped back to a SecurityKeySkin and linked to the device UUID
                    // from the navigation arguments, then the screen closes.
                    SkinViewModel skinViewModel = SkinPickerFragment.skinViewModelOf(SkinPickerFragment.this);
                    String deviceUuid = SkinPickerFragment.navArgsOf(SkinPickerFragment.this).getDeviceUuid();
                    // A null device UUID argument throws a NullPointerException here.
                    Intrinsics.checkNotNull(deviceUuid);
                    SecurityKeySkin.Companion companion = SecurityKeySkin.Companion;
                    SkinPickerAdapter adapter = SkinPickerFragment.skinPickerAdapterOf(SkinPickerFragment.this);
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("skinPickerAdapter");
                        adapter = null;
                    }
                    SecurityKeySkin skin = companion.fromResourceId(adapter.getSelectedSkin());
                    // A resource id that maps to no skin would throw here. SkinSelectedListener
                    // only starts manageETag after the same mapping returned non-null.
                    Intrinsics.checkNotNull(skin);
                    skinViewModel.tryLinkSkinKey(deviceUuid, skin);
                    // Closes the picker after tryLinkSkinKey returns.
                    SkinPickerFragment.this.requireActivity().onBackPressed();
                } else if (state instanceof ResourceState.Error) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).dismiss();
                    ResourceState.Error error = (ResourceState.Error) state;
                    // A CallException carries the server body, so its parsed title and message are
                    // preferred, and each missing piece falls back to the general-error string on
                    // its own. For example, a body with a title but no message shows that title
                    // with the general error message.
                    if (error.getData() instanceof CallException) {
                        GeneralResponse response = GeneralResponse.fromBody(((CallException) error.getData()).getResponseBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        if (response == null || (title = response.getTitle()) == null) {
                            title = SkinPickerFragment.this.getString(R.string.message_title_general_error);
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = SkinPickerFragment.this.getString(R.string.message_general_error);
                        }
                        String retry = SkinPickerFragment.this.getString(R.string.retry);
                        FragmentManager fragmentManager = SkinPickerFragment.this.getParentFragmentManager();
                        messageDialogs.show(title, message, retry, null, null, fragmentManager, null, true, false);
                    } else {
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = SkinPickerFragment.this.getString(R.string.message_title_error);
                        String message = SkinPickerFragment.this.getString(R.string.message_error);
                        String retry = SkinPickerFragment.this.getString(R.string.retry);
                        FragmentManager fragmentManager = SkinPickerFragment.this.getParentFragmentManager();
                        messageDialogs.show(title, message, retry, null, null, fragmentManager, null, true, false);
                    }
                }
            }

            @Override
            public Unit invoke(Object o) {
                onResult((ResourceState) o);
                return Unit.INSTANCE;
            }

            ResultHandler() {
                super(1);
            }
        }
        ResultHandler resultHandler = new ResultHandler();
        // Wrapping the handler in FunctionObserver lets the function be registered as a LiveData
        // Observer.
        manageETagResult.observe(owner, new FunctionObserver(resultHandler));
    }

    private final void setupViews() {
        // The toolbar appears only when the lightToolbar argument is true; otherwise GONE removes
        // it from the layout entirely.
        getBinding().toolbar.setVisibility(getNavArgs().getLightToolbar() ? View.VISIBLE : View.GONE);
        // The destination id of the entry below this screen decides, in SkinSelectedListener,
        // whether a selection is returned to the caller or saved directly. It is null when nothing
        // precedes this screen.
        NavBackStackEntry previousEntry = NavHostFragment.findNavController(this).getPreviousBackStackEntry();
        SkinPickerAdapter adapter = null;
        NavDestination destination;
        Integer previousDestinationId;
        if (previousEntry != null && (destination = previousEntry.getDestination()) != null) {
            previousDestinationId = destination.getId();
        } else {
            previousDestinationId = null;
        }
        SkinPickerFragment fragment = this;
        getBinding().toolbar.setNavigationOnClickListener(view -> onNavigationClick(fragment, view));
        (this.skinPickerAdapter = new SkinPickerAdapter(getSkinViewModel().getResources())).setNewSkin(getNavArgs().getCurrentSkin());
        SkinPickerAdapter listenerAdapter = this.skinPickerAdapter;
        if (listenerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("skinPickerAdapter");
            listenerAdapter = null;
        }
        // Clicks go to SkinSelectedListener, which receives the previous destination id and this
        // fragment.
        listenerAdapter.setOnSkinSelected(new SkinSelectedListener(previousDestinationId, this));
        // A grid with two columns per row.
        getBinding().recyclerResLayout.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        RecyclerView recycler = getBinding().recyclerResLayout;
        SkinPickerAdapter currentAdapter = this.skinPickerAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("skinPickerAdapter");
        } else {
            adapter = currentAdapter;
        }
        recycler.setAdapter(adapter);
    }

    private static final void onNavigationClick(SkinPickerFragment fragment, View view) {
        // The toolbar's navigation icon behaves like the system back action.
        fragment.requireActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToParent false leaves it to the fragment manager to add the
        // returned root to the container.
        FragmentSkinPickerBinding binding = FragmentSkinPickerBinding.inflate(inflater, container, false);
        setBinding(binding);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps need the view lifecycle owner and the binding, which exist only from
        // onCreateView on.
        observeResult();
        setupViews();
    }

    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        // Reached when the factory was not injected, which means onAttach has not run yet.
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the factory is set before any later lifecycle
        // step can request the view model.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }
}
