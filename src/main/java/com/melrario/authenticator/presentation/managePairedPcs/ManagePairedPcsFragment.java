/*
 * Shows the list of paired PCs and lets the user pick one to delete through a dialog. Two view
 * models drive it. One is scoped to this fragment, is built by the injected factory and holds the
 * paired list, a pending code and a target id. The other is scoped to the activity, and its
 * request state shows or dismisses a loading dialog. onAttach injects the factory, onCreateView
 * inflates the binding, and onViewCreated starts observation, builds the adapter and may resubmit
 * a pending code.
 */
package com.melrario.authenticator.presentation.managePairedPcs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import consent.ConsentViewModel;

import pairedpcs.ManagePairedPcsViewModel;

import deletepc.DeletePcDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import bindings.FragmentManagePairedPcsBinding;

import state.ResourceState;

import loading.LoadingDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.model.WelriMex;

import res.StringRes;

import adapters.PairedPcsAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;
import javax.inject.Inject;

public final class ManagePairedPcsFragment extends Fragment {
    /**
     * Holds the KProperty for binding, built once in the static block and passed to the binding
     * delegate on every get and set.
     */
    static final KProperty[] delegatedProperties;
    private final ViewBindingProperty bindingDelegate;
    @Inject
    public ViewModelFactory viewModelFactory;
    private final Lazy pcsViewModel;
    private final Lazy consentViewModel;
    private PairedPcsAdapter adapter;
    /**
     * Backing list handed to the adapter, cleared and refilled in place on every update.
     */
    private final ArrayList pairedPcs;
    /**
     * Created on first use with requireContext, so it must not be read before the fragment is
     * attached.
     */
    private final Lazy loadingDialog;

    public ManagePairedPcsFragment() {
        Function0 factoryProducer = new Function0<ViewModelProvider.Factory>() {
            @Override
            public ViewModelProvider.Factory invoke() {
                return ManagePairedPcsFragment.this.getViewModelFactory();
            }
        };
        // The owner producer yields this fragment, and the unsynchronized owner lazy resolves it
        // once, so the paired-PCs view model lives in this fragment's own store. Its factory is
        // read from viewModelFactory on first access, which must come after injection.
        Function0 ownerProducer = new ParentFragmentLambda(this);
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerLambda(ownerProducer));
        this.pcsViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ManagePairedPcsViewModel.class), new ViewModelStoreLambda(owner), new CreationExtrasLambda(null, owner), factoryProducer);
        // The consent view model takes the host activity's store, factory and extras, so it is
        // shared at activity scope.
        this.consentViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConsentViewModel.class), new FragmentViewModelStoreLambda(this), new FragmentCreationExtrasLambda(null, this), new FragmentViewModelFactoryLambda(this));
        this.bindingDelegate = FragmentViewBindings.viewBinding$default(this, null, 1, null);
        this.pairedPcs = new ArrayList();
        Function0 dialogProducer = new Function0<Dialog>() {
            @Override
            public Dialog invoke() {
                Context context = ManagePairedPcsFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
                String message = ManagePairedPcsFragment.this.getString(StringRes.loadingMessage);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                return LoadingDialogs.create(context, message, false);
            }
        };
        this.loadingDialog = LazyKt.lazy(dialogProducer);
    }

    /**
     * Static accessors let the anonymous callbacks and DeletePcAction reach the private view
     * models, the dialog and the list update.
     */
    public static final ConsentViewModel consentViewModelOf(ManagePairedPcsFragment fragment) {
        return fragment.getConsentViewModel();
    }

    public static final Dialog loadingDialogOf(ManagePairedPcsFragment fragment) {
        return fragment.getLoadingDialog();
    }

    public static final ManagePairedPcsViewModel pcsViewModelOf(ManagePairedPcsFragment fragment) {
        return fragment.getPcsViewModel();
    }

    public static final void setPairedPcs(ManagePairedPcsFragment fragment, List pcs) {
        fragment.applyPairedPcs(pcs);
    }

    private final FragmentManagePairedPcsBinding getBinding() {
        return (FragmentManagePairedPcsBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final void setBinding(FragmentManagePairedPcsBinding binding) {
        this.bindingDelegate.setValue(this, delegatedProperties[0], binding);
    }

    private final ConsentViewModel getConsentViewModel() {
        return (ConsentViewModel) this.consentViewModel.getValue();
    }

    private final ManagePairedPcsViewModel getPcsViewModel() {
        return (ManagePairedPcsViewModel) this.pcsViewModel.getValue();
    }

    /**
     * Replaces the contents of the list handed to the adapter rather than the list object, then
     * redraws all rows. It throws via Intrinsics if setupRecyclerView has not created the adapter
     * yet.
     */
    private final void applyPairedPcs(List pcs) {
        this.pairedPcs.clear();
        ArrayList items = this.pairedPcs;
        Collection newPcs = (Collection) pcs;
        items.addAll(newPcs);
        PairedPcsAdapter pcsAdapter = this.adapter;
        if (pcsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            pcsAdapter = null;
        }

        pcsAdapter.notifyDataSetChanged();
        // An update with zero PCs shows only the empty view, while one with two PCs shows only the
        // list.
        if (!newPcs.isEmpty()) {
            this.getBinding().pairedPcsList.setVisibility(View.VISIBLE);
            this.getBinding().emptyView.setVisibility(View.GONE);
        } else {
            this.getBinding().pairedPcsList.setVisibility(View.GONE);
            this.getBinding().emptyView.setVisibility(View.VISIBLE);
        }

    }

    private final Dialog getLoadingDialog() {
        return (Dialog) this.loadingDialog.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException when called before onAttach has injected the
     * factory.
     */
    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }

        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentManagePairedPcsBinding inflated = FragmentManagePairedPcsBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.setBinding(inflated);
        ConstraintLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // These observers are not called until the view lifecycle is started, by which point
        // setupRecyclerView has created the adapter that list updates need.
        this.observeViewModels();
        this.setupRecyclerView();
        // A non-empty pending code is resubmitted only if the consent view model's active id still
        // equals the stored target id; otherwise it is cleared. For example, active 4 and target 7
        // clears it. A null or empty code does nothing.
        String code = this.getPcsViewModel().getCode();
        if (code != null) {
            if (code.length() != 0) {
                if (this.getConsentViewModel().getActiveId() == this.getPcsViewModel().getTargetId()) {
                    this.getConsentViewModel().submitCode(code);
                } else {
                    this.getPcsViewModel().clearCode();
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Injection runs before super.onAttach, so viewModelFactory is set before any view model
        // lookup can read it.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }

    private static final void onPairedPcsChanged(ManagePairedPcsFragment fragment, List it) {
        // A null list from the LiveData throws here instead of reaching applyPairedPcs.
        Intrinsics.checkNotNull(it);
        setPairedPcs(fragment, it);
    }

    private static final void onRequestStateChanged(ManagePairedPcsFragment fragment, ResourceState state) {
        // Loading shows the dialog, and Success and Error both dismiss it. Any other state, or
        // null, leaves the dialog unchanged.
        if (state instanceof ResourceState.Loading) {
            loadingDialogOf(fragment).show();
        } else if (state instanceof ResourceState.Success) {
            loadingDialogOf(fragment).dismiss();
        } else if (state instanceof ResourceState.Error) {
            loadingDialogOf(fragment).dismiss();
        }

    }

    public final void observeViewModels() {
        // Both observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed and re-added each time onViewCreated runs.
        this.getPcsViewModel().getPairedPcs().observe(this.getViewLifecycleOwner(), new PairedPcsObserverWrapper(new Function1<List, Unit>() {
            @Override
            public Unit invoke(List pcs) {
                onPairedPcsChanged(ManagePairedPcsFragment.this, pcs);
                return Unit.INSTANCE;
            }
        }));
        this.getConsentViewModel().getRequestState().observe(this.getViewLifecycleOwner(), new PairedPcsObserverWrapper(new Function1<ResourceState, Unit>() {
            @Override
            public Unit invoke(ResourceState state) {
                onRequestStateChanged(ManagePairedPcsFragment.this, state);
                return Unit.INSTANCE;
            }
        }));
    }

    public final void setupRecyclerView() {
        // Tapping a row opens the delete dialog for that PC in the child fragment manager, with no
        // tag and with DeletePcAction as its callback.
        this.adapter = new PairedPcsAdapter(this.pairedPcs, new Function1<WelriMex, Unit>() {
            @Override
            public Unit invoke(WelriMex it) {
                Intrinsics.checkNotNullParameter(it, "it");
                (new DeletePcDialogFragment(it, new DeletePcAction(ManagePairedPcsFragment.this))).show(ManagePairedPcsFragment.this.getChildFragmentManager(), (String) null);
                return Unit.INSTANCE;
            }
        });
        // Orientation 1 is vertical, and the layout is not reversed.
        this.getBinding().pairedPcsList.setLayoutManager(new LinearLayoutManager(this.requireContext(), 1, false));
        RecyclerView list = this.getBinding().pairedPcsList;
        PairedPcsAdapter pcsAdapter = this.adapter;
        if (pcsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            pcsAdapter = null;
        }

        list.setAdapter(pcsAdapter);
    }

    static {
        // The binding delegate needs a property reference for binding, and it is built once when
        // the class loads.
        KProperty[] properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ManagePairedPcsFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentManagePairedPcsBinding;", 0))};
        delegatedProperties = properties;
    }
}
