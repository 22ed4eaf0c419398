/*
 * Drives the security key setup screen: the user picks a subscription plan and a skin, names the
 * key and asks for it to be created. KeyViewModel, shared through the navigation graph's back
 * stack entry, loads plans, runs billing and creates the key; PlanSelectionViewModel, held by this
 * fragment, carries skin and plan choices. Observers and fragment results write the fields plans,
 * selectedPlanIndex, selectedSkin, sku and purchaseToken, which registerPersonal reads. Injection
 * in onAttach must precede plan loading in onCreate; binding and token are set in onCreateView;
 * listeners and observers attach in onViewCreated.
 */
package com.melrario.authenticator.presentation.activation;

import javax.inject.Inject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

import kotlin.text.StringsKt;

import databinding.FragmentSetupSecurityKeyBinding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseException;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.model.SecurityKeySkinResource;
import com.melrario.authenticator.model.SubscriptionPlan;
import com.melrario.authenticator.model.api.CreatePersonalResponse;
import com.melrario.authenticator.model.api.PurchaseData;
import com.melrario.authenticator.model.api.SubscriptionPlansResponse;
import com.melrario.authenticator.util.GeneralResponse;

import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import navigation.NavigationHelper;
import dialogs.MessageDialogs;
import state.ResourceState;
import loading.LoadingDialogs;
import resources.R;
import analytics.AnalyticsTracker;
import billing.PurchaseFeature;
import keys.KeyViewModel;

import java.util.List;
import java.util.NoSuchElementException;

import setup.PlanSelectionViewModel;
import setup.SetupSecurityKeyFragmentArgs;

public final class SetupSecurityKeyFragment extends Fragment {

    /**
     * Property metadata handed to the view binding delegate on each get and set of binding; index
     * 0 is its only entry.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(SetupSecurityKeyFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentSetupSecurityKeyBinding;", 0))};
    /**
     * Set by the app component in onAttach; getViewModelFactory throws if it is read before that.
     */
    @Inject
    public ViewModelFactory viewModelFactory;
    /**
     * Copied from the navigation arguments in onCreateView; registerPersonal throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private String token;
    private final ViewBindingProperty bindingDelegate$delegate = FragmentViewBindings.viewBinding$default(this, null, 1, null);
    /**
     * Parses SetupSecurityKeyFragmentArgs lazily from the arguments Bundle, which
     * FragmentArgumentsProvider requires to be non-null.
     */
    private final NavArgsLazy args$delegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(SetupSecurityKeyFragmentArgs.class), new FragmentArgumentsProvider(this));
    /**
     * Empty until the plans request succeeds, so any lookup by selectedPlanIndex before then
     * throws IndexOutOfBoundsException.
     */
    private List<SubscriptionPlan> plans = CollectionsKt.emptyList();
    /**
     * Index into plans; set by the plan-changed result or by a matching purchase, and starts at 0.
     */
    private int selectedPlanIndex;
    /**
     * Starts as the grey skin; SkinObserver replaces it when PlanSelectionViewModel emits a skin.
     */
    private SecurityKeySkin selectedSkin = SecurityKeySkin.SKIN_GREY;
    /**
     * Billing details sent with the key request in PurchaseData; both stay null until a purchase
     * or plan-changed result supplies them.
     */
    private String sku;
    private String purchaseToken;
    private final Lazy planViewModel;
    private final Lazy keyViewModel;
    private final Lazy progressDialog;
    private final Lazy errorDialog;

    /**
     * Only builds lazies here; no view model, dialog or back stack entry exists until first read,
     * which keeps construction independent of injection and attachment.
     */
    public SetupSecurityKeyFragment() {
        int navigation = R.id.create_security_key_navigation;
        // Reads the injected factory, so the key view model must not be first read before onAttach
        // has injected it.
        ViewModelFactoryProducer factoryProducer = new ViewModelFactoryProducer();
        // Lazily yields the NavBackStackEntry read by the store producer; the same lazy feeds the
        // extras producer, so store and extras come from one entry.
        final Lazy backStackEntry = LazyKt.lazy(new NavControllerProvider(this, navigation));
        Function0 storeProducer = new NavControllerOwnerProvider(backStackEntry);
        Function0 extrasProducer = new CreationExtrasProvider(null, backStackEntry);
        // The key view model is scoped to the navigation graph's back stack entry.
        this.keyViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(KeyViewModel.class), storeProducer, extrasProducer, factoryProducer);
        final Function0 ownerProducer = new FragmentProvider(this);
        // NONE takes no lock; the value is just this fragment, so a repeated initialization would
        // give the same result.
        final Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, ownerProducer);
        Function0 ownerExtrasProducer = new DefaultCreationExtrasProvider(null, owner);
        // Scoped to this fragment: store, extras and factory all come from the fragment as owner,
        // and the factory is the fragment's default one rather than the injected factory.
        this.planViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PlanSelectionViewModel.class), new ViewModelStoreProvider(owner), ownerExtrasProducer, new DefaultFactoryProvider(this, owner));
        // Both dialogs are built on first show, since building them calls requireContext, which
        // fails before attachment.
        this.progressDialog = LazyKt.lazy(new ProgressDialogFactory());
        this.errorDialog = LazyKt.lazy(new ErrorDialogFactory());
    }

    /**
     * Plan button handler; passes the current selectedPlanIndex so the plan selection screen
     * receives the present choice.
     */
    private static final void onPlanClicked(SetupSecurityKeyFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NavigationHelper.navigate(FragmentKt.findNavController(fragment), SetupSecurityKeyFragmentDirections.Companion.actionToPlanSelection(null, fragment.selectedPlanIndex));
    }

    /**
     * Skin button handler; passes the current skin's color and true to the skin picker.
     */
    private static final void onSkinClicked(SetupSecurityKeyFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NavigationHelper.navigate(FragmentKt.findNavController(fragment), SetupSecurityKeyFragmentDirections.Companion.actionToSkinPicker(null, fragment.selectedSkin.getColor(), true));
    }

    /**
     * Create button handler; gathers what the key request needs from state set elsewhere: the
     * token from arguments, the typed name, the selected plan's credential type, biometric
     * verification, the skin color and any purchase details.
     */
    private static final void registerPersonal(SetupSecurityKeyFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        KeyViewModel keyViewModel = fragment.getKeyViewModel();
        String token = fragment.token;
        // A missing token throws here, so the key is never requested without one.
        if (token == null) {
            Intrinsics.throwUninitializedPropertyAccessException("token");
            token = null;
        }
        String value = fragment.getBinding().edtKeyName.getText().toString();
        SecurityKeyVerificationType verificationTypeBiometric = SecurityKeyVerificationType.BIOMETRIC;
        int color = fragment.selectedSkin.getColor();
        // sku and purchaseToken may still be null when no purchase or plan result has set them;
        // they are sent as they are.
        String sku = fragment.sku;
        String purchaseToken = fragment.purchaseToken;
        PurchaseData purchaseData = new PurchaseData(sku, purchaseToken);
        // Throws IndexOutOfBoundsException when plans has not loaded or the index lies outside it.
        keyViewModel.createKey(token, value, fragment.plans.get(fragment.selectedPlanIndex).getCredentialType(), verificationTypeBiometric, color, purchaseData);
    }

    /**
     * Run when KeyViewModel signals navigation; opens personal registration with the selected
     * plan's title, which also requires plans to be loaded.
     */
    private final void navigateToPersonalRegistration() {
        NavController navController = FragmentKt.findNavController(this);
        SetupSecurityKeyFragmentDirections.Companion companion = SetupSecurityKeyFragmentDirections.Companion;
        SecurityKeyActivationType type = SecurityKeyActivationType.REGISTER_PERSONAL;
        String title = this.plans.get(this.selectedPlanIndex).getTitle();
        NavigationHelper.navigate(navController, companion.actionToPersonalRegistration(type, title));
    }

    private final SetupSecurityKeyFragmentArgs getArgs() {
        return (SetupSecurityKeyFragmentArgs) this.args$delegate.getValue();
    }

    private final FragmentSetupSecurityKeyBinding getBinding() {
        return (FragmentSetupSecurityKeyBinding) this.bindingDelegate$delegate.getValue(this, delegatedProperties[0]);
    }

    private final Dialog getProgressDialog() {
        return (Dialog) this.progressDialog.getValue();
    }

    private final PlanSelectionViewModel getPlanViewModel() {
        return (PlanSelectionViewModel) this.planViewModel.getValue();
    }

    private final KeyViewModel getKeyViewModel() {
        return (KeyViewModel) this.keyViewModel.getValue();
    }

    private final Dialog getErrorDialog() {
        return (Dialog) this.errorDialog.getValue();
    }

    /**
     * Called from onCreate, this is the first read of the key view model, so viewModelFactory must
     * already be injected.
     */
    private final void loadSubscriptionPlans() {
        getKeyViewModel().loadPlans();
    }

    private final void onPersonalCreated(CreatePersonalResponse response) {
        getKeyViewModel().registerPersonal(response);
    }

    private final void setBinding(FragmentSetupSecurityKeyBinding binding) {
        this.bindingDelegate$delegate.setValue(this, delegatedProperties[0], binding);
    }

    /**
     * Each observer is bound to the view lifecycle, so it stops receiving values when the view is
     * destroyed and is added again by the next onViewCreated; it must run after onCreateView
     * because the observers write to the binding.
     */
    private final void observeViewModels() {
        getKeyViewModel().getPlansState().observe(getViewLifecycleOwner(), new ObserverWrapper(new PlansStateObserver()));
        getKeyViewModel().getPersonalState().observe(getViewLifecycleOwner(), new ObserverWrapper(new PersonalStateObserver()));
        getKeyViewModel().getNavigateToPersonal().observe(getViewLifecycleOwner(), new ObserverWrapper(new NavigationObserver()));
        getPlanViewModel().getSkinSelection().observe(getViewLifecycleOwner(), new ObserverWrapper(new SkinObserver()));
        getPlanViewModel().getPlanIndexSelection().observe(getViewLifecycleOwner(), new ObserverWrapper(new PlanIndexObserver()));
        getKeyViewModel().getPurchaseResult().observe(getViewLifecycleOwner(), new ObserverWrapper(new PurchaseObserver()));
    }

    /**
     * Registers click handlers and a text watcher and shows the initial skin name; it reads the
     * binding, so it must run after onCreateView.
     */
    private final void bindListeners() {
        final SetupSecurityKeyFragment fragment = this;
        this.getBinding().btnSelectPlan.setOnClickListener(view -> onPlanClicked(fragment, view));
        FragmentSetupSecurityKeyBinding binding = getBinding();
        binding.edtKeyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit so the create button tracks whether the name is
                // blank.
                updateSubmitEnabled();
            }
        });
        getBinding().btnSelectSkin.setOnClickListener(view -> onSkinClicked(fragment, view));
        getBinding().txtSkinName.setText(this.selectedSkin.getName());
        getBinding().btnCreateKey.setOnClickListener(view -> registerPersonal(fragment, view));
    }

    /**
     * Besides inflating, reads the token from the arguments and registers the SKIN_SELECTED and
     * PLAN_CHANGED result listeners on the parent fragment manager, tied to this fragment's
     * lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentSetupSecurityKeyBinding binding = FragmentSetupSecurityKeyBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        // Must come before the getBinding calls below, which return the value stored here.
        setBinding(binding);
        this.token = getArgs().getToken();
        androidx.fragment.app.FragmentKt.setFragmentResultListener(this, "SKIN_SELECTED", new SkinSelectedListener(this));
        androidx.fragment.app.FragmentKt.setFragmentResultListener(this, "PLAN_CHANGED", new PlanChangedListener(this));
        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
        EditText editText = getBinding().edtKeyName;
        Intrinsics.checkNotNullExpressionValue(editText, "edtKeyName");
        messageDialogs.setupKeyboard(editText);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    /**
     * Pushes the current plan index to PlanSelectionViewModel each time the screen resumes, and
     * refreshes purchase state when the purchase feature is on; on first display this refresh
     * follows the one in onViewCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPlanViewModel().selectPlan(this.selectedPlanIndex);
        if (PurchaseFeature.INSTANCE.isEnabled()) {
            getKeyViewModel().refresh();
        }
    }

    /**
     * Runs after onCreateView, so the binding exists for bindListeners and the view lifecycle
     * owner exists for observeViewModels; billing starts only when the purchase feature is
     * enabled, after a refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        observeViewModels();
        if (PurchaseFeature.INSTANCE.isEnabled()) {
            getKeyViewModel().refresh();
            KeyViewModel keyViewModel = getKeyViewModel();
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
            keyViewModel.initBilling(context);
        }
    }

    /**
     * Enables the create button only when the key name has a non-whitespace character: two spaces
     * leave it disabled, while a single letter surrounded by spaces enables it.
     */
    public final void updateSubmitEnabled() {
        FragmentSetupSecurityKeyBinding binding = getBinding();
        binding.btnCreateKey.setEnabled(!StringsKt.isBlank(binding.edtKeyName.getText()));
    }

    /**
     * Throws UninitializedPropertyAccessException until onAttach has injected the factory.
     */
    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory viewModelFactory = this.viewModelFactory;
        if (viewModelFactory != null) {
            return viewModelFactory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    /**
     * Injects before super.onAttach, so viewModelFactory is set for everything from attachment
     * onward, including the key view model first read in onCreate.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        App.Companion.getComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSubscriptionPlans();
    }

    /**
     * Reacts to the plans request: Loading shows the dialog held in errorDialog, while Success and
     * Error dismiss it. On Success it replaces plans, shows the first plan's title when the list
     * is not empty, and asks the key view model to restore purchases when the purchase feature is
     * on.
     */
    final class PlansStateObserver extends Lambda implements Function1 {

        PlansStateObserver() {
            super(1);
        }

        public void invoke(ResourceState<SubscriptionPlansResponse> plansState) {
            if (plansState instanceof ResourceState.Loading) {
                SetupSecurityKeyFragment.this.getErrorDialog().show();
                return;
            }
            if (plansState instanceof ResourceState.Success) {
                SetupSecurityKeyFragment.this.getErrorDialog().dismiss();
                // Replacing plans does not reset selectedPlanIndex, so an earlier index keeps
                // pointing into the new list.
                SetupSecurityKeyFragment.this.plans = ((SubscriptionPlansResponse) ((ResourceState.Success) plansState).getData()).getPlans();
                if (!SetupSecurityKeyFragment.this.plans.isEmpty()) {
                    SetupSecurityKeyFragment.this.getBinding().txtPlanTitle.setText(((SubscriptionPlan) SetupSecurityKeyFragment.this.plans.get(0)).getTitle());
                }
                if (PurchaseFeature.INSTANCE.isEnabled()) {
                    SetupSecurityKeyFragment.this.getKeyViewModel().restorePurchases();
                    return;
                }
                return;
            }
            // Error only dismisses the dialog; no message is shown and plans keeps its previous
            // value.
            if (plansState instanceof ResourceState.Error) {
                SetupSecurityKeyFragment.this.getErrorDialog().dismiss();
            }
        }

        @Override
        public Object invoke(Object obj) {
            invoke((ResourceState<SubscriptionPlansResponse>) ((ResourceState<? extends Object>) obj));
            return Unit.INSTANCE;
        }
    }

    /**
     * Follows the key creation request: Loading shows the progress dialog; Success flushes
     * analytics, dismisses it and passes the response to onPersonalCreated; Error dismisses it and
     * shows a message dialog. Any other state is ignored.
     */
    final class PersonalStateObserver extends Lambda implements Function1 {

        PersonalStateObserver() {
            super(1);
        }

        public void invoke(ResourceState<CreatePersonalResponse> personalState) {
            if (personalState instanceof ResourceState.Loading) {
                SetupSecurityKeyFragment.this.getProgressDialog().show();
                return;
            }
            if (personalState instanceof ResourceState.Success) {
                AnalyticsTracker.INSTANCE.flush();
                SetupSecurityKeyFragment.this.getProgressDialog().dismiss();
                SetupSecurityKeyFragment.this.onPersonalCreated((CreatePersonalResponse) ((ResourceState.Success) personalState).getData());
                return;
            }
            if (!(personalState instanceof ResourceState.Error)) {
                return;
            }
            SetupSecurityKeyFragment.this.getProgressDialog().dismiss();
            if (((ResourceState.Error) personalState).getError() instanceof CallException) {
                // The server describes the failure in a JSON body; fall back to generic texts when it does not.
                GeneralResponse response = GeneralResponse.fromBody(((CallException) ((ResourceState.Error) personalState).getError()).getResponseBody());
                MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                // Title and message fall back separately, so a body with a title but no message
                // shows that title with the generic unknown-message text.
                String responseTitle = response != null ? response.getTitle() : null;
                if (responseTitle == null) {
                    responseTitle = SetupSecurityKeyFragment.this.getString(R.string.message_error_title_activation);
                    Intrinsics.checkNotNullExpressionValue(responseTitle, "getString(...)");
                }
                String responseMessage = response != null ? response.getMessage() : null;
                if (responseMessage == null) {
                    responseMessage = SetupSecurityKeyFragment.this.getString(R.string.message_unknown_message);
                    Intrinsics.checkNotNullExpressionValue(responseMessage, "getString(...)");
                }
                String buttonText = SetupSecurityKeyFragment.this.getString(R.string.message_button_ok);
                FragmentManager parentFragmentManager = SetupSecurityKeyFragment.this.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
                MessageDialogs.show$default(messageDialogs, responseTitle, responseMessage, buttonText, null, null, parentFragmentManager, null, false, false, 472, null);
                return;
            }
            MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
            Throwable error = ((ResourceState.Error) personalState).getError();
            // Firebase failures get the no-internet title and every other non-call error the
            // activation-error title; both use the validation message.
            String title = error instanceof FirebaseException ? SetupSecurityKeyFragment.this.getString(R.string.message_error_no_internet) : SetupSecurityKeyFragment.this.getString(R.string.message_error_message_activate);
            String message = SetupSecurityKeyFragment.this.getString(R.string.message_validation_message);
            String buttonText = SetupSecurityKeyFragment.this.getString(R.string.message_button_ok);
            FragmentManager parentFragmentManager = SetupSecurityKeyFragment.this.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
            MessageDialogs.show$default(messageDialogs, title, message, buttonText, null, null, parentFragmentManager, null, false, false, 472, null);
        }

        @Override
        public Object invoke(Object obj) {
            invoke((ResourceState<CreatePersonalResponse>) ((ResourceState<? extends Object>) obj));
            return Unit.INSTANCE;
        }
    }

    /**
     * Navigates on every emission, whatever the Boolean holds.
     */
    final class NavigationObserver extends Lambda implements Function1 {

        NavigationObserver() {
            super(1);
        }

        public void invoke(Boolean navigate) {
            SetupSecurityKeyFragment.this.navigateToPersonalRegistration();
        }

        @Override
        public Object invoke(Object obj) {
            invoke((Boolean) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Keeps selectedSkin, the shown skin name and the create button in step with the skin emitted
     * by PlanSelectionViewModel.
     */
    final class SkinObserver extends Lambda implements Function1 {

        SkinObserver() {
            super(1);
        }

        public void invoke(SecurityKeySkinResource skin) {
            SetupSecurityKeyFragment.this.selectedSkin = skin.getValue();
            SetupSecurityKeyFragment.this.getBinding().txtSkinName.setText(skin.getValue().getName());
            SetupSecurityKeyFragment.this.updateSubmitEnabled();
        }

        @Override
        public Object invoke(Object obj) {
            invoke((SecurityKeySkinResource) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Redraws the plan title from the fragment's selectedPlanIndex field rather than the emitted
     * index, so the title follows whatever the field holds at that moment; like the other lookups,
     * it throws while plans is empty.
     */
    final class PlanIndexObserver extends Lambda implements Function1 {

        PlanIndexObserver() {
            super(1);
        }

        public void invoke(Integer selectedIndex) {
            SetupSecurityKeyFragment.this.getBinding().txtPlanTitle.setText(((SubscriptionPlan) SetupSecurityKeyFragment.this.plans.get(SetupSecurityKeyFragment.this.selectedPlanIndex)).getTitle());
        }

        @Override
        public Object invoke(Object obj) {
            invoke((Integer) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Records a purchase's token and first SKU, then selects and shows the plan whose identifier
     * equals that SKU.
     */
    final class PurchaseObserver extends Lambda implements Function1 {

        PurchaseObserver() {
            super(1);
        }

        public void invoke(Purchase purchase) {
            SetupSecurityKeyFragment.this.purchaseToken = purchase.getPurchaseToken();
            // first throws NoSuchElementException when the purchase lists no SKUs.
            SetupSecurityKeyFragment.this.sku = (String) CollectionsKt.first(purchase.getSkus());
            List<SubscriptionPlan> plansList = SetupSecurityKeyFragment.this.plans;
            SetupSecurityKeyFragment setupSecurityKeyFragment = SetupSecurityKeyFragment.this;
            // Select the plan whose identifier matches the purchased SKU.
            for (SubscriptionPlan it : plansList) {
                if (Intrinsics.areEqual(it.getIdentifier(), setupSecurityKeyFragment.sku)) {
                    // Example: identifiers basic and pro with SKU pro set selectedPlanIndex to 1;
                    // indexOf returns the first equal element's position.
                    setupSecurityKeyFragment.selectedPlanIndex = plansList.indexOf(it);
                    SetupSecurityKeyFragment.this.getBinding().txtPlanTitle.setText(((SubscriptionPlan) SetupSecurityKeyFragment.this.plans.get(SetupSecurityKeyFragment.this.selectedPlanIndex)).getTitle());
                    return;
                }
            }
            // Reached when no plan matches the SKU, including while plans is still empty, so such
            // a purchase fails the observer with this exception.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }

        @Override
        public Object invoke(Object obj) {
            invoke((Purchase) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Builds a LoadingDialogs dialog with the default loading message; PlansStateObserver shows it
     * while plans load.
     */
    final class ErrorDialogFactory extends Lambda<Dialog> implements Function0<Dialog> {

        ErrorDialogFactory() {
            super(0);
        }

        @Override
        public final Dialog invoke() {
            Context requireContext = SetupSecurityKeyFragment.this.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
            String string = SetupSecurityKeyFragment.this.getString(R.string.message_loading_default_message);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return LoadingDialogs.create(requireContext, string, false);
        }
    }

    /**
     * Builds the dialog shown while the key is being created, with the permission loading message,
     * passing true where ErrorDialogFactory passes false.
     */
    final class ProgressDialogFactory extends Lambda<Dialog> implements Function0<Dialog> {

        ProgressDialogFactory() {
            super(0);
        }

        @Override
        public final Dialog invoke() {
            Context requireContext = SetupSecurityKeyFragment.this.requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
            String string = SetupSecurityKeyFragment.this.getString(R.string.message_ativation_fragment_loading_get_permission_message);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return LoadingDialogs.create(requireContext, string, true);
        }
    }

    /**
     * Defers to getViewModelFactory, so the injected factory is read only when the key view model
     * is first created.
     */
    final class ViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

        ViewModelFactoryProducer() {
            super(0);
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            return SetupSecurityKeyFragment.this.getViewModelFactory();
        }
    }

    /**
     * Handles the SKIN_SELECTED result by forwarding its SKIN parcelable to
     * PlanSelectionViewModel; a bundle without one is ignored.
     */
    public static final class SkinSelectedListener extends Lambda implements Function2 {

        final SetupSecurityKeyFragment fragment;

        SkinSelectedListener(SetupSecurityKeyFragment fragment) {
            super(2);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            invoke((String) obj, (Bundle) obj2);
            return Unit.INSTANCE;
        }

        public final void invoke(String requestKey, Bundle bundle) {
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            SecurityKeySkinResource parcelable = (SecurityKeySkinResource) bundle.getParcelable("SKIN");
            if (parcelable != null) {
                this.fragment.getPlanViewModel().selectSkin(parcelable);
            }
        }
    }

    /**
     * Copies the PLAN_CHANGED result into the fragment and redraws the plan title. Missing keys
     * give a null token and SKU and index 0, so an empty bundle selects the first plan and clears
     * any earlier purchase details.
     */
    public static final class PlanChangedListener extends Lambda implements Function2 {

        final SetupSecurityKeyFragment fragment;

        PlanChangedListener(SetupSecurityKeyFragment fragment) {
            super(2);
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            invoke((String) obj, (Bundle) obj2);
            return Unit.INSTANCE;
        }

        public final void invoke(String requestKey, Bundle bundle) {
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            this.fragment.purchaseToken = bundle.getString("PURCHASE_TOKEN");
            this.fragment.sku = bundle.getString("SKU");
            this.fragment.selectedPlanIndex = bundle.getInt("EXTRA_SELECTED_PLAN");
            // Throws IndexOutOfBoundsException if the index is outside the loaded plans, for
            // example 2 when only two plans exist.
            this.fragment.getBinding().txtPlanTitle.setText(((SubscriptionPlan) this.fragment.plans.get(this.fragment.selectedPlanIndex)).getTitle());
        }
    }
}
