package com.melrario.authenticator.presentation.skinPicker;

import C8.f_2;
import C8.r_2;

import P8.a_2;

import Q8.A_2;
import Q8.n_2;
import Q8.p_2;

import W8.i_2;

import adapters.SkinPickerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.E_2;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.z_2;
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

import e0.u_2;

import m0.g_2;
import m0.s_2;

import loading.LoadingDialogs;

import skinpicker.SkinPickerFragmentArgs;
import skinpicker.SkinViewModel;

import state.ResourceState;

public final class SkinPickerFragment extends Fragment {
    /**
     * Holds the metadata for the "binding" property; getBinding and setBinding both use index 0.
     */
    static final i_2[] delegatedProperties = {A_2.d(new p_2(SkinPickerFragment.class, "binding",
            "getBinding()Lcom/melrario/authenticator/databinding/FragmentSkinPickerBinding;", 0))};
    private SkinPickerAdapter skinPickerAdapter;
    public ViewModelFactory viewModelFactory;
    private final ViewBindingProperty bindingDelegate = FragmentViewBindings.viewBinding$default(this, null, 1, null);
    /**
     * Arguments are read on first access; a fragment without arguments fails there with
     * IllegalStateException.
     */
    private final g_2 navArgsLazy = new g_2(A_2.b(SkinPickerFragmentArgs.class), new ArgumentsProvider(this));
    private final f_2 skinViewModelLazy;
    private final f_2 progressDialogLazy;

    /**
     * The view model is scoped to this fragment and built lazily from the injected
     * viewModelFactory.
     */
    public SkinPickerFragment() {
        // Supplies the injected factory to the view model lazy
        final class FactoryProducer extends n_2 implements a_2 {
            @Override
            public final h0_2.b_2 d() {
                // Runs when the view model is first read, so viewModelFactory must already be
                // injected by then.
                return SkinPickerFragment.this.getViewModelFactory();
            }

            FactoryProducer() {
                super(0);
            }
        }
        FactoryProducer factoryProducer = new FactoryProducer();
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // The owner is resolved once and shared by the store and the creation extras providers.
        f_2 ownerLazy = C8.g_2.a(C8.j_2.NONE, new ViewModelStoreOwnerProvider(fragmentProvider));
        skinViewModelLazy = u_2.b(this, A_2.b(SkinViewModel.class), new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(null, ownerLazy), factoryProducer);
        // The dialog is built on first access, not during construction, and cannot be cancelled by
        // the user.
        final class ProgressDialogFactory extends n_2 implements a_2 {
            @Override
            public final Dialog d() {
                Context context = SkinPickerFragment.this.A1();
                String text = SkinPickerFragment.this.X(R.string.loading);
                return LoadingDialogs.buildProgressDialogWithoutCancel(context, text, false);
            }

            ProgressDialogFactory() {
                super(0);
            }
        }
        progressDialogLazy = C8.g_2.b(new ProgressDialogFactory());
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
        return fragment.skinPickerAdapter;
    }

    public static final SkinViewModel skinViewModelOf(SkinPickerFragment fragment) {
        return fragment.getSkinViewModel();
    }

    private final SkinPickerFragmentArgs getNavArgs() {
        return (SkinPickerFragmentArgs) navArgsLazy.getValue();
    }

    private final FragmentSkinPickerBinding getBinding() {
        return (FragmentSkinPickerBinding) bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final Dialog getProgressDialog() {
        return (Dialog) progressDialogLazy.getValue();
    }

    private final SkinViewModel getSkinViewModel() {
        return (SkinViewModel) skinViewModelLazy.getValue();
    }

    private final void setBinding(FragmentSkinPickerBinding binding) {
        bindingDelegate.setValue(this, delegatedProperties[0], binding);
    }

    /**
     * Loading shows the progress dialog, while Success and Error both dismiss it first.
     */
    private final void observeResult() {
        E_2 manageETagResult = getSkinViewModel().getManageETagResult();
        z_2 owner = c0();
        final class ResultHandler extends n_2 implements P8.l_2 {
            public final void onResult(ResourceState state) {
                if (state instanceof ResourceState.Loading) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).show();
                } else if (state instanceof ResourceState.Success) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).dismiss();
                    // On Success, the skin that gets linked is the adapter's current selection,
                    // not a value carried by the result.
                    SkinViewModel skinViewModel = SkinPickerFragment.skinViewModelOf(SkinPickerFragment.this);
                    String deviceUuid = SkinPickerFragment.navArgsOf(SkinPickerFragment.this).getDeviceUuid();
                    Q8.m_2.c(deviceUuid);
                    SecurityKeySkin.Companion companion = SecurityKeySkin.Companion;
                    SkinPickerAdapter adapter = SkinPickerFragment.skinPickerAdapterOf(SkinPickerFragment.this);
                    // skinPickerAdapter is assigned in setupViews, and this path assumes that has
                    // already run.
                    if (adapter == null) {
                        Q8.m_2.s("skinPickerAdapter");
                        adapter = null;
                    }
                    SecurityKeySkin skin = companion.fromResourceId(adapter.getSelectedSkin());
                    Q8.m_2.c(skin);
                    skinViewModel.tryLinkSkinKey(deviceUuid, skin);
                    // Once the skin is linked, this screen is left.
                    SkinPickerFragment.this.z1().onBackPressed();
                } else if (state instanceof ResourceState.Error) {
                    SkinPickerFragment.progressDialogOf(SkinPickerFragment.this).dismiss();
                    ResourceState.Error error = (ResourceState.Error) state;
                    // A CallException body is parsed into GeneralResponse, and a null response or
                    // a missing field falls back to the general error strings.
                    if (error.getData() instanceof CallException) {
                        GeneralResponse response = (GeneralResponse) new x4.d_2()
                                .j(((CallException) error.getData()).getResponseBody(), GeneralResponse.class);
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        // Title and message fall back separately, so a response may supply one of
                        // them and not the other.
                        if (response == null || (title = response.getTitle()) == null) {
                            title = SkinPickerFragment.this.X(R.string.message_title_general_error);
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = SkinPickerFragment.this.X(R.string.message_general_error);
                        }
                        String retry = SkinPickerFragment.this.X(R.string.retry);
                        androidx.fragment.app.p_2 fragmentManager = SkinPickerFragment.this.L();
                        MessageDialogs.show$default(messageDialogs, title, message, retry, null, null, fragmentManager,
                                null, false, false, 472, null);
                    } else {
                        // Errors other than CallException always get the fixed error title and
                        // message.
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = SkinPickerFragment.this.X(R.string.message_title_error);
                        String message = SkinPickerFragment.this.X(R.string.message_error);
                        String retry = SkinPickerFragment.this.X(R.string.retry);
                        androidx.fragment.app.p_2 fragmentManager = SkinPickerFragment.this.L();
                        MessageDialogs.show$default(messageDialogs, title, message, retry, null, null, fragmentManager,
                                null, false, false, 472, null);
                    }
                }
            }

            @Override
            public Object m(Object o) {
                onResult((ResourceState) o);
                return r_2.a;
            }

            ResultHandler() {
                super(1);
            }
        }
        ResultHandler resultHandler = new ResultHandler();
        manageETagResult.i(owner, new FunctionObserver(resultHandler));
    }

    private final void setupViews() {
        // The toolbar is shown only when the lightToolbar argument is true.
        getBinding().toolbar.setVisibility(getNavArgs().getLightToolbar() ? View.VISIBLE : View.GONE);
        m0.k_2 previousEntry = androidx.navigation.fragment.a_2.a(this).J();
        SkinPickerAdapter adapter = null;
        s_2 destination;
        Integer previousDestinationId;
        // previousDestinationId stays null if there is no entry or the entry has no destination;
        // SkinSelectedListener treats null as any other source.
        if (previousEntry != null && (destination = previousEntry.g()) != null) {
            previousDestinationId = destination.I();
        } else {
            previousDestinationId = null;
        }
        SkinPickerFragment fragment = this;
        getBinding().toolbar.setNavigationOnClickListener(view -> onNavigationClick(fragment, view));
        (this.skinPickerAdapter = new SkinPickerAdapter(getSkinViewModel().getResources())).setNewSkin(getNavArgs().getCurrentSkin());
        SkinPickerAdapter listenerAdapter = this.skinPickerAdapter;
        if (listenerAdapter == null) {
            Q8.m_2.s("skinPickerAdapter");
            listenerAdapter = null;
        }
        // The listener keeps the destination id read above, so its branch choice is fixed when the
        // views are set up.
        listenerAdapter.setOnSkinSelected(new SkinSelectedListener(previousDestinationId, this));
        // Skins are laid out in two columns.
        getBinding().recyclerResLayout.setLayoutManager(new GridLayoutManager(A1(), 2));
        RecyclerView recycler = getBinding().recyclerResLayout;
        SkinPickerAdapter currentAdapter = this.skinPickerAdapter;
        if (currentAdapter == null) {
            Q8.m_2.s("skinPickerAdapter");
        } else {
            adapter = currentAdapter;
        }
        recycler.setAdapter(adapter);
    }

    private static final void onNavigationClick(SkinPickerFragment fragment, View view) {
        fragment.z1().onBackPressed();
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSkinPickerBinding binding = FragmentSkinPickerBinding.inflate(inflater, container, false);
        // The binding must be stored before getBinding is read on the next line.
        setBinding(binding);
        ConstraintLayout root = getBinding().getRoot();
        return root;
    }

    @Override
    public void W0(View view, Bundle savedInstanceState) {
        super.W0(view, savedInstanceState);
        // The observer is registered before setupViews creates the adapter that the Success branch
        // reads.
        observeResult();
        setupViews();
    }

    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        // Reached only when injection has not set the field yet.
        Q8.m_2.s("viewModelFactory");
        return null;
    }

    @Override
    public void u0(Context context) {
        // Injection runs before the super call, so viewModelFactory is set before any view model
        // access.
        App.Companion.getAppComponent().inject(this);
        super.u0(context);
    }
}
