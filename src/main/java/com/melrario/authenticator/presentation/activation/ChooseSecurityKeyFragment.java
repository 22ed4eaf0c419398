/*
 * Screen where the user accepts the terms and picks an existing security key to activate from an
 * incoming link. onViewCreated asks the shared ActivationViewModel to load keys, wires the views
 * and subscribes to its LiveData streams. It then starts activation or a token request, depending
 * on the link type. On success, no keys lead to a new-key screen or an exit dialog, one key goes
 * straight to its detail screen, and several fill a selectable list. Next hands the chosen key to
 * the view model, and failures open dialogs whose listeners return to a home screen.
 */
package com.melrario.authenticator.presentation.activation;

import adapter.ChooseSecurityKeyAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import args.ChooseSecurityKeyArgs;

import com.google.firebase.FirebaseException;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.gate.newactivation.AllSecurityKeyInfoModel;
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.model.ExistSecurityKey;
import com.melrario.authenticator.model.OneSecurityKeyParcelModel;
import com.melrario.authenticator.model.api.AllSecurityKeysResponse;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.util.GeneralResponse;

import common.ViewBindingProperty;
import common.FragmentViewBindings;
import di.ViewModelFactory;

import consent.ConsentViewModel;

import customtabs.CustomTabsHelper;

import databinding.FragmentChooseSecurityKeyBinding;

import dialog.MessageDialogFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.injection.SingleLiveEvent;

import loading.LoadingDialogs;

import navigation.NavigationHelper;

import progress.ProgressState;

import res.R;

import resource.Resource;

import tracking.ActivationTracker;

import ui.ClickableSpanHelper;
import dialogs.MessageDialogs;

public final class ChooseSecurityKeyFragment extends Fragment {

    /**
     * Holds the inflated layout binding. setBinding stores it in onCreateView, and every view
     * access afterwards reads it, so views can only be touched once the view exists.
     */
    private final ViewBindingProperty bindingDelegate = FragmentViewBindings.viewBinding$default(this, null, 1, null);
    /**
     * Property reference used as the key when reading or writing the binding delegate. Entry 0 is
     * the only one and stands for the binding property.
     */
    static final KProperty[] bindingProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ChooseSecurityKeyFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentChooseSecurityKeyBinding;", 0))};
    /**
     * Parses ChooseSecurityKeyArgs on first read from the Bundle that ArgsSupplier returns, so
     * getArgs throws IllegalStateException when the fragment was started without arguments.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(ChooseSecurityKeyArgs.class), new ArgsSupplier(this));
    /**
     * Both view models are created lazily in the constructor and scoped to the activation graph's
     * back-stack entry, so other destinations in that graph get the same instances.
     */
    private final Lazy activationViewModel;
    private final Lazy securityKeyViewModel;
    /**
     * Progress dialogs built on first use with requireContext. Processing follows the progress
     * state, searching follows the key-info request, and loading covers the key-list and
     * validation requests.
     */
    private final Lazy processingDialog;
    private final Lazy searchingDialog;
    private final Lazy loadingDialog;
    /**
     * Keys shown in the list. setupViews passes it to the adapter, and onNextClicked indexes it
     * with the adapter's selected position, so its order must match the rows on screen.
     */
    private ArrayList securityKeys;
    // Properties
    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * Created in setupViews, and any read before that throws UninitializedPropertyAccessException.
     * This is why setupViews must run before observeViewModels.
     */
    private ChooseSecurityKeyAdapter chooseSecurityKeyAdapter;
    /**
     * Set by the custom-tab observer. Until then it is null, and the legal links open with a null
     * session.
     */
    private CustomTabsHelper customTabActivityHelper;

    /**
     * Set from the key list's request type, or forced to LOGIN_BUSINESS by a successful
     * validation. goToNextStep and the detail navigation throw if it is still unset.
     */
    private SecurityKeyActivationType securityKeyActivationType;

    // Functions
    private static final void onEulaClicked(ChooseSecurityKeyFragment fragment, View view) {
        // Opens the license agreement in a custom tab. The session comes from the helper the
        // custom-tab observer supplied; before that arrives, the Builder receives null and builds
        // an intent without a session.
        CustomTabsHelper helper = fragment.customTabActivityHelper;
        CustomTabsSession session = helper != null ? helper.getSession() : null;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.authenticator.example/end-user-license-agreement"));
    }

    /**
     * Same as onEulaClicked, but it opens the privacy policy page.
     */
    private static final void onPrivacyPolicyClicked(ChooseSecurityKeyFragment fragment, View view) {
        CustomTabsHelper helper = fragment.customTabActivityHelper;
        CustomTabsSession session = helper != null ? helper.getSession() : null;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.authenticator.example/privacy-policy"));
    }

    /**
     * Ticking or unticking the terms box only recomputes whether Next is enabled.
     */
    private static final void onTermsCheckedChanged(ChooseSecurityKeyFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.updateNextButton();
    }

    /**
     * Handles Next by looking up the key at the adapter's selected position. It then either tells
     * the user the key is already active, or asks the view model to activate it with the link from
     * the arguments.
     */
    private static final void onNextClicked(ChooseSecurityKeyFragment fragment, View view) {
        ArrayList keys = fragment.securityKeys;
        ChooseSecurityKeyAdapter adapter = fragment.chooseSecurityKeyAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chooseSecurityKeyAdapter");
            adapter = null;
        }

        // Relies on updateNextButton keeping Next disabled while the position is -1. A null
        // position fails checkNotNull with an exception.
        Object selectedPosition = adapter.getSelectedPosition().getValue();
        Intrinsics.checkNotNull(selectedPosition);
        Object item = keys.get(((Number) selectedPosition).intValue());
        ExistSecurityKey selectedKey = (ExistSecurityKey) item;
        ActivationViewModel viewModel = fragment.getActivationViewModelInstance();
        String keyId = selectedKey.get_id();
        Integer workspaceType = selectedKey.getWorkspace().getType();
        Intrinsics.checkNotNull(workspaceType);
        // A key counts as activated by its id together with its workspace type, so the type must
        // be non-null.
        if (viewModel.isKeyActivated(keyId, workspaceType)) {
            fragment.showBackPressedDialog();
        } else {
            // Activation runs in the view model; this handler neither waits for nor inspects a
            // result.
            fragment.getActivationViewModelInstance().activateSecurityKey(fragment.getArgs().getLink(), selectedKey.get_id());
        }

    }

    /**
     * Tells the user the key is already active. Confirming and dismissing both press back on the
     * activity, so the user leaves this screen whichever way the dialog closes.
     */
    private final void showBackPressedDialog() {
        MessageDialogFragment.DialogListener listener = new MessageDialogFragment.DialogListener() {
            @Override
            public void onDismiss() {
                ChooseSecurityKeyFragment.this.requireActivity().onBackPressed();
            }

            @Override
            public void onConfirm() {
                ChooseSecurityKeyFragment.this.requireActivity().onBackPressed();
            }
        };
        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
        String title = this.getString(R.string.already_activated_title);
        String message = this.getString(R.string.already_activated_message);
        String positiveText = this.getString(R.string.ok);
        FragmentManager fragmentManager = this.getFragmentManager();
        // getFragmentManager is null when the fragment is not attached; checkNotNull then throws
        // instead of showing the dialog.
        Intrinsics.checkNotNull(fragmentManager);
        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, true, false, 328, null);
    }

    /**
     * Static entry point for the error-dialog listeners, which hold only the fragment reference.
     */
    public static final void navigateHome(ChooseSecurityKeyFragment fragment) {
        fragment.navigateToHomeScreen();
    }

    /**
     * Next is enabled only while the terms box is ticked and the adapter's selection is not -1.
     * For example, ticked with position 2 enables it, ticked with -1 disables it, and unticked
     * always disables it.
     */
    private final void updateNextButton() {
        View nextButton = this.getBindingInstance().btnNext;
        boolean enabled;
        if (this.getBindingInstance().chkAcceptTerms.isChecked()) {
            ChooseSecurityKeyAdapter adapter = this.chooseSecurityKeyAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("chooseSecurityKeyAdapter");
                adapter = null;
            }

            Integer selectedKeyPosition = (Integer) adapter.getSelectedPosition().getValue();
            // A selection that has no value yet also enables Next, since only -1 is treated as
            // nothing chosen.
            enabled = selectedKeyPosition == null || selectedKeyPosition.intValue() != -1;
        } else {
            enabled = false;
        }

        nextButton.setEnabled(enabled);
    }

    /**
     * Runs on every proceed emission. When the view model reports activation complete, the flow
     * ends and the main screen opens; otherwise navigation to the next step starts with the
     * activation type chosen earlier.
     */
    private final void goToNextStep() {
        if (this.getActivationViewModelInstance().isActivationCompleted()) {
            this.requireActivity().finish();
            Intent intent = new Intent(this.requireContext(), MainActivity.class);
            // NEW_TASK together with CLEAR_TASK wipes the existing task, so back from the main
            // screen cannot return into the activation flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        } else {
            this.getActivationViewModelInstance().setNavigationStarted(true);
            NavController navController = FragmentKt.findNavController(this);
            ChooseSecurityKeyFragmentDirections.Companion directions = ChooseSecurityKeyFragmentDirections.Companion;
            SecurityKeyActivationType activationType = this.securityKeyActivationType;
            // Throws if no key-list or validation success has set the type yet.
            if (activationType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("securityKeyActivationType");
                activationType = null;
            }

            NavigationHelper.navigate(navController, directions.actionToNextStep(activationType, null));
        }

    }

    /**
     * Typed navigation arguments, supplying the incoming link and its link type.
     */
    private final ChooseSecurityKeyArgs getArgs() {
        return (ChooseSecurityKeyArgs) this.navArgs.getValue();
    }

    /**
     * Returns the binding that setBinding stored in onCreateView.
     */
    private final FragmentChooseSecurityKeyBinding getBindingInstance() {
        return (FragmentChooseSecurityKeyBinding) this.bindingDelegate.getValue(this, bindingProperties[0]);
    }

    /**
     * Each dialog getter creates its dialog on first call, which needs an attached context.
     */
    private final Dialog getProcessingDialogInstance() {
        return (Dialog) this.processingDialog.getValue();
    }

    /**
     * Consent view model shared through the same graph; this screen uses it only for its
     * custom-tab helper stream.
     */
    private final ConsentViewModel getSecurityKeyViewModelInstance() {
        return (ConsentViewModel) this.securityKeyViewModel.getValue();
    }

    private final Dialog getSearchingDialogInstance() {
        return (Dialog) this.searchingDialog.getValue();
    }

    private final Dialog getLoadingDialogInstance() {
        return (Dialog) this.loadingDialog.getValue();
    }

    private final ActivationViewModel getActivationViewModelInstance() {
        return (ActivationViewModel) this.activationViewModel.getValue();
    }

    /**
     * Restarts at the main screen when the view model reports an activated key, or at the
     * activation activity otherwise. It clears the task so back cannot reach this screen.
     */
    private final void navigateToHomeScreen() {
        Intent intent = new Intent(this.getContext(), this.getActivationViewModelInstance().hasActivatedKey() ? MainActivity.class : ActivationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.requireActivity().finish();
    }

    private final void setBinding(FragmentChooseSecurityKeyBinding binding) {
        this.bindingDelegate.setValue(this, bindingProperties[0], binding);
    }

    /**
     * Subscribes to seven streams: key list, adapter selection, key info, progress, proceed,
     * validation result and the consent custom-tab helper. Each is tied to the view lifecycle, so
     * observers stop with the view and are added again when a new view is created.
     */
    private final void observeViewModels() {
        LiveData securityKeysState = this.getActivationViewModelInstance().getSecurityKeysState();
        LifecycleOwner owner = this.getViewLifecycleOwner();
        // Handles the key-list request. It shows the loading dialog while the request runs, routes
        // by the number of keys on success, and shows an error dialog on failure.
        final class AllSecurityKeysObserver extends Lambda implements Function1 {
            public final void invoke(Resource state) {
                if (state instanceof Resource.Loading) {
                    getLoadingDialogInstance().show();
                } else if (state instanceof Resource.Success) {
                    SecurityKeyActivationType.Companion companion = SecurityKeyActivationType.Companion;
                    Resource.Success success = (Resource.Success) state;
                    // The response's request type decides the activation type used by every later
                    // navigation from this screen. checkNotNull fails when fromType returns null.
                    SecurityKeyActivationType type = companion.fromType(((AllSecurityKeysResponse) success.getData()).getRequestType());
                    Intrinsics.checkNotNull(type);
                    securityKeyActivationType = type;
                    // With no keys, the view model decides the route: either leave through the
                    // already-activated dialog, or go to the screen for adding a new key with the
                    // same link.
                    if (((AllSecurityKeysResponse) success.getData()).getTokens().isEmpty()) {
                        if (getActivationViewModelInstance().shouldExitWhenNoTokens()) {
                            showBackPressedDialog();
                        } else {
                            NavigationHelper.navigate(FragmentKt.findNavController(ChooseSecurityKeyFragment.this),
                                    ChooseSecurityKeyFragmentDirections.Companion.actionToNewSecurityKey(getArgs().getLink()));
                        }
                    } else {
                        int size = ((AllSecurityKeysResponse) success.getData()).getTokens().size();
                        SecurityKeyActivationType activationType = null;
                        ChooseSecurityKeyAdapter adapter = null;
                        // Exactly one key skips the list: unless it is already active, the user
                        // goes straight to its detail screen.
                        if (size == 1) {
                            Object first = kotlin.collections.CollectionsKt.first(((AllSecurityKeysResponse) success.getData()).getTokens());
                            ExistSecurityKey key = (ExistSecurityKey) first;
                            ActivationViewModel viewModel = getActivationViewModelInstance();
                            String keyId = key.get_id();
                            Integer workspaceType = key.getWorkspace().getType();
                            Intrinsics.checkNotNull(workspaceType);
                            if (viewModel.isKeyActivated(keyId, workspaceType)) {
                                showBackPressedDialog();
                            } else {
                                // Packs the key's status info, the link, its identifiers, names
                                // and workspace data into the parcel the detail screen receives.
                                OneSecurityKeyParcelModel model = new OneSecurityKeyParcelModel(key.getStatusInfo()
                                        .getStatus(), key.getStatusInfo().getText(), key.getStatusInfo().getColor(),
                                        getArgs().getLink(), key.get_id(), key.getId(),
                                        key.getFirstName(), key.getLastName(), " ", key.getWorkspace().getId(),
                                        key.getWorkspace().getIcon(), key.getWorkspace().getName());
                                NavController navController = FragmentKt.findNavController(ChooseSecurityKeyFragment.this);
                                ChooseSecurityKeyFragmentDirections.Companion directions = ChooseSecurityKeyFragmentDirections.Companion;
                                SecurityKeyActivationType currentType = securityKeyActivationType;
                                // The type was set a few lines above, so this check passes on this
                                // path.
                                if (currentType == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("securityKeyActivationType");
                                } else {
                                    activationType = currentType;
                                }
                                NavigationHelper.navigate(navController, directions.actionToSecurityKeyDetail(model, activationType, getArgs().getLinkType()));
                            }
                        } else if (((AllSecurityKeysResponse) success.getData()).getTokens().size() > 1) {
                            getBindingInstance().txtSecurityKeysCount
                                    .setText(getString(R.string.security_keys_count,
                                    Integer.valueOf(((AllSecurityKeysResponse) success.getData()).getTokens().size())));
                            // Refills the list the adapter already holds, then redraws it. The
                            // count text shows the same size, for example 3 keys gives a count of
                            // 3.
                            securityKeys.clear();
                            securityKeys.addAll(((AllSecurityKeysResponse) success.getData()).getTokens());
                            ChooseSecurityKeyAdapter currentAdapter = chooseSecurityKeyAdapter;
                            if (currentAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("chooseSecurityKeyAdapter");
                            } else {
                                adapter = currentAdapter;
                            }
                            adapter.notifyDataSetChanged();
                            getLoadingDialogInstance().dismiss();
                        }
                    }
                } else if (state instanceof Resource.Error) {
                    Resource.Error error = (Resource.Error) state;
                    // Network failures carry an HTTP code and an error body. A code of 403 picks
                    // the access-denied text, and any other code, for example 500, picks the
                    // generic request-failed text.
                    if (error.getException() instanceof CallException) {
                        getLoadingDialogInstance().dismiss();
                        String errorMessage = getString(R.string.request_failed_message);
                        if (((CallException) error.getException()).getCode() == 403) {
                            errorMessage = getString(R.string.access_denied_message);
                        }
                        // A title or message parsed from the error body takes precedence. Each
                        // falls back separately, so a body with only a message still gets the
                        // default error title.
                        GeneralResponse response = GeneralResponse.fromBody(((CallException) error.getException()).getErrorBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        if (response == null || (title = response.getTitle()) == null) {
                            title = getString(R.string.error_title);
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = errorMessage;
                        }
                        String positiveText = getString(R.string.ok);
                        // Confirming this dialog leaves for a home screen through navigateHome,
                        // and dismissing it does nothing.
                        TokenErrorDialogListener listener = new TokenErrorDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    } else {
                        // Any other exception gets the fixed unexpected-error title and message.
                        getLoadingDialogInstance().dismiss();
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = getString(R.string.unexpected_error_title);
                        String message = getString(R.string.unexpected_error_message);
                        String positiveText = getString(R.string.ok);
                        TokenFailureDialogListener listener = new TokenFailureDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    }
                }
            }

            @Override
            public Object invoke(Object value) {
                invoke((Resource) value);
                return Unit.INSTANCE;
            }

            AllSecurityKeysObserver() {
                super(1);
            }
        }
        AllSecurityKeysObserver securityKeysObserver = new AllSecurityKeysObserver();
        securityKeysState.observe(owner, new FunctionObserver(securityKeysObserver));
        ChooseSecurityKeyAdapter adapter = this.chooseSecurityKeyAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chooseSecurityKeyAdapter");
            adapter = null;
        }

        // The adapter's selection stream drives the Next button, and every change reruns
        // updateNextButton.
        LiveData selectedPosition = adapter.getSelectedPosition();
        LifecycleOwner selectedPositionOwner = this.getViewLifecycleOwner();
        final class SelectedPositionObserver extends Lambda implements Function1 {
            public final void invoke(Integer position) {
                updateNextButton();
            }

            @Override
            public Object invoke(Object value) {
                invoke((Integer) value);
                return Unit.INSTANCE;
            }

            SelectedPositionObserver() {
                super(1);
            }
        }
        SelectedPositionObserver selectedPositionObserver = new SelectedPositionObserver();
        selectedPosition.observe(selectedPositionOwner, new FunctionObserver(selectedPositionObserver));
        LiveData securityKeyInfoState = this.getActivationViewModelInstance().getSecurityKeyInfoState();
        LifecycleOwner securityKeyInfoOwner = this.getViewLifecycleOwner();
        // Handles the key-info request. The searching dialog shows while the request runs and is
        // dismissed on both success and failure.
        final class SecurityKeyInfoObserver extends Lambda implements Function1 {
            public final void invoke(Resource state) {
                if (state instanceof Resource.Loading) {
                    getSearchingDialogInstance().show();
                } else if (state instanceof Resource.Success) {
                    // On success, the first item of the returned list becomes the view model's key
                    // info. The list must be non-empty, or first throws NoSuchElementException.
                    ActivationTracker.Companion.onKeyInfoReceived();
                    getActivationViewModelInstance()
                            .setSecurityKeyInfo((AllSecurityKeyInfoModel) kotlin.collections.CollectionsKt.first((List) ((Resource.Success) state).getData()));
                    getSearchingDialogInstance().dismiss();
                } else if (state instanceof Resource.Error) {
                    getSearchingDialogInstance().dismiss();
                    Resource.Error error = (Resource.Error) state;
                    if (error.getException() instanceof CallException) {
                        String errorMessage = getString(R.string.request_failed_message);
                        if (((CallException) error.getException()).getCode() == 403) {
                            errorMessage = getString(R.string.access_denied_message);
                        }
                        GeneralResponse response = GeneralResponse.fromBody(((CallException) error.getException()).getErrorBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        if (response == null || (title = response.getTitle()) == null) {
                            title = getString(R.string.error_title);
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = errorMessage;
                        }
                        String positiveText = getString(R.string.ok);
                        KeyInfoErrorDialogListener listener = new KeyInfoErrorDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    } else {
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        // A FirebaseException gets its own title; the message is the same
                        // unexpected-error text either way.
                        String title = error.getException() instanceof FirebaseException ? getString(R.string.firebase_error_title)
                                : getString(R.string.unexpected_error_title);
                        String message = getString(R.string.unexpected_error_message);
                        String positiveText = getString(R.string.ok);
                        KeyInfoFailureDialogListener listener = new KeyInfoFailureDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    }
                }
            }

            @Override
            public Object invoke(Object value) {
                invoke((Resource) value);
                return Unit.INSTANCE;
            }

            SecurityKeyInfoObserver() {
                super(1);
            }
        }
        SecurityKeyInfoObserver securityKeyInfoObserver = new SecurityKeyInfoObserver();
        securityKeyInfoState.observe(securityKeyInfoOwner, new FunctionObserver(securityKeyInfoObserver));
        LiveData progressState = this.getActivationViewModelInstance().getProgressState();
        LifecycleOwner progressOwner = this.getViewLifecycleOwner();
        // Shows the processing dialog only while progress is Loading; any other progress value
        // dismisses it.
        final class ProgressObserver extends Lambda implements Function1 {
            public final void invoke(ProgressState progress) {
                if (Intrinsics.areEqual(progress, ProgressState.Loading.INSTANCE)) {
                    getProcessingDialogInstance().show();
                } else {
                    getProcessingDialogInstance().dismiss();
                }
            }

            @Override
            public Object invoke(Object value) {
                invoke((ProgressState) value);
                return Unit.INSTANCE;
            }

            ProgressObserver() {
                super(1);
            }
        }
        ProgressObserver progressObserver = new ProgressObserver();
        progressState.observe(progressOwner, new FunctionObserver(progressObserver));
        LiveData proceedState = this.getActivationViewModelInstance().getProceedState();
        LifecycleOwner proceedOwner = this.getViewLifecycleOwner();
        // Any proceed emission, true or false, moves on through goToNextStep; the value itself is
        // not read.
        final class ProceedObserver extends Lambda implements Function1 {
            public final void invoke(Boolean proceed) {
                goToNextStep();
            }

            @Override
            public Object invoke(Object value) {
                invoke((Boolean) value);
                return Unit.INSTANCE;
            }

            ProceedObserver() {
                super(1);
            }
        }
        ProceedObserver proceedObserver = new ProceedObserver();
        proceedState.observe(proceedOwner, new FunctionObserver(proceedObserver));
        LiveData validationResultState = this.getActivationViewModelInstance().getValidationResultState();
        LifecycleOwner validationOwner = this.getViewLifecycleOwner();
        // Handles token-link validation. Unless the validated key is already active, it opens that
        // key's detail screen as a business login.
        final class ValidationResultObserver extends Lambda implements Function1 {
            public final void invoke(Resource state) {
                if (state instanceof Resource.Loading) {
                    getLoadingDialogInstance().show();
                } else if (state instanceof Resource.Success) {
                    ActivationViewModel viewModel = getActivationViewModelInstance();
                    Resource.Success success = (Resource.Success) state;
                    String keyId = ((ValidationResponseModel) success.getData()).get_id();
                    Integer workspaceType = ((ValidationResponseModel) success.getData()).getWorkspace().getType();
                    Intrinsics.checkNotNull(workspaceType);
                    if (viewModel.isKeyActivated(keyId, workspaceType)) {
                        showBackPressedDialog();
                    } else {
                        // Set before the read below, so the type check cannot fail on this path.
                        // It also becomes the type that goToNextStep uses later.
                        securityKeyActivationType = SecurityKeyActivationType.LOGIN_BUSINESS;
                        // The validation response is not read for status info here, so status 0
                        // and an empty text and color go where the key-list path passes the key's
                        // own.
                        OneSecurityKeyParcelModel model = new OneSecurityKeyParcelModel(0, "", "",
                                getArgs().getLink(), ((ValidationResponseModel) success.getData()).get_id(),
                                ((ValidationResponseModel) success.getData()).getId(),
                                ((ValidationResponseModel) success.getData()).getFirstName(),
                                ((ValidationResponseModel) success.getData()).getLastName(), " ",
                                ((ValidationResponseModel) success.getData()).getWorkspace().getId(),
                                ((ValidationResponseModel) success.getData()).getWorkspace().getIcon(),
                                ((ValidationResponseModel) success.getData()).getWorkspace().getName());
                        NavController navController = FragmentKt.findNavController(ChooseSecurityKeyFragment.this);
                        ChooseSecurityKeyFragmentDirections.Companion directions = ChooseSecurityKeyFragmentDirections.Companion;
                        SecurityKeyActivationType activationType = securityKeyActivationType;
                        if (activationType == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("securityKeyActivationType");
                            activationType = null;
                        }
                        NavigationHelper.navigate(navController,
                                directions.actionToSecurityKeyDetail(model, activationType, getArgs().getLinkType()));
                    }
                } else if (state instanceof Resource.Error) {
                    getLoadingDialogInstance().dismiss();
                    Resource.Error error = (Resource.Error) state;
                    // Server failures follow the same rule as the key list: 403 picks access
                    // denied, and a title or message from the error body overrides the defaults.
                    if (error.getException() instanceof CallException) {
                        String errorMessage = getString(R.string.request_failed_message);
                        if (((CallException) error.getException()).getCode() == 403) {
                            errorMessage = getString(R.string.access_denied_message);
                        }
                        GeneralResponse response = GeneralResponse.fromBody(((CallException) error.getException()).getErrorBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        if (response == null || (title = response.getTitle()) == null) {
                            title = getString(R.string.error_title);
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = errorMessage;
                        }
                        String positiveText = getString(R.string.ok);
                        ValidationErrorDialogListener listener = new ValidationErrorDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    } else {
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = getString(R.string.unexpected_error_title);
                        String message = getString(R.string.unexpected_error_message);
                        String positiveText = getString(R.string.ok);
                        ValidationFailureDialogListener listener = new ValidationFailureDialogListener(ChooseSecurityKeyFragment.this);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, fragmentManager, null, false, false, 456, null);
                    }
                }
            }

            @Override
            public Object invoke(Object value) {
                invoke((Resource) value);
                return Unit.INSTANCE;
            }

            ValidationResultObserver() {
                super(1);
            }
        }
        ValidationResultObserver validationResultObserver = new ValidationResultObserver();
        validationResultState.observe(validationOwner, new FunctionObserver(validationResultObserver));
        // The consent view model supplies the custom-tab helper; storing it lets the legal links
        // reuse its session.
        SingleLiveEvent customTabHelperState = this.getSecurityKeyViewModelInstance().getCustomTabHelperState();
        LifecycleOwner customTabOwner = this.getViewLifecycleOwner();
        final class CustomTabHelperObserver extends Lambda implements Function1 {
            public final void invoke(CustomTabsHelper customTabActivityHelper) {
                ChooseSecurityKeyFragment.this.customTabActivityHelper = customTabActivityHelper;
            }

            @Override
            public Object invoke(Object value) {
                invoke((CustomTabsHelper) value);
                return Unit.INSTANCE;
            }

            CustomTabHelperObserver() {
                super(1);
            }
        }
        CustomTabHelperObserver customTabHelperObserver = new CustomTabHelperObserver();
        customTabHelperState.observe(customTabOwner, new FunctionObserver(customTabHelperObserver));
    }

    /**
     * Must run before observeViewModels, because it creates the adapter that the observers read.
     */
    private final void setupViews() {
        // The layout binds directly to the view model's view state.
        this.getBindingInstance().setViewModel(this.getActivationViewModelInstance().getViewState());
        ClickableSpanHelper spanHelper = ClickableSpanHelper.INSTANCE;
        TextView eulaView = this.getBindingInstance().txtEula;
        String eulaText = this.getString(R.string.end_user_license_agreement);
        // Turns the license-agreement phrase into a link-colored clickable span that calls
        // onEulaClicked.
        spanHelper.addClickableSpan(eulaView, eulaText, R.color.link, (v) -> {
            onEulaClicked(this, v);
        });
        TextView privacyView = this.getBindingInstance().txtEula;
        String privacyText = this.getString(R.string.privacy_policy);
        // Same as above for the privacy-policy phrase, calling onPrivacyPolicyClicked.
        spanHelper.addClickableSpan(privacyView, privacyText, R.color.link, (v) -> {
            onPrivacyPolicyClicked(this, v);
        });
        // Every change to the terms box reruns the Next-button check.
        this.getBindingInstance().chkAcceptTerms.setOnCheckedChangeListener((compoundButton, isCheckBoxChecked) -> {
            onTermsCheckedChanged(this, compoundButton, isCheckBoxChecked);
        });
        // The adapter is built over securityKeys, the same list that onNextClicked indexes.
        this.chooseSecurityKeyAdapter = new ChooseSecurityKeyAdapter(this.securityKeys);
        this.getBindingInstance().rvSecurityKeys.setLayoutManager(new LinearLayoutManager(this.getContext()));
        RecyclerView recyclerView = this.getBindingInstance().rvSecurityKeys;
        ChooseSecurityKeyAdapter adapter = this.chooseSecurityKeyAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chooseSecurityKeyAdapter");
            adapter = null;
        }

        recyclerView.setAdapter(adapter);
        // Clicks on Next go to onNextClicked; updateNextButton controls whether it is enabled.
        this.getBindingInstance().btnNext.setOnClickListener((v) -> {
            onNextClicked(this, v);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        FragmentChooseSecurityKeyBinding binding = FragmentChooseSecurityKeyBinding.inflate(inflater, container, false);
        // Data binding needs a lifecycle owner to follow LiveData bound in the layout. Using the
        // view lifecycle stops those updates when the view is destroyed.
        binding.setLifecycleOwner(this.getViewLifecycleOwner());
        this.setBinding(binding);
        return this.getBindingInstance().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses all three progress dialogs so none stays on screen after the view is gone.
        // Reading each Lazy here builds any dialog that was never shown.
        this.getLoadingDialogInstance().dismiss();
        this.getSearchingDialogInstance().dismiss();
        this.getProcessingDialogInstance().dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts before any observer is attached. LiveData hands its latest value to an
        // observer when that observer starts, so a result that arrives first is not lost.
        this.getActivationViewModelInstance().loadSecurityKeys();
        this.setupViews();
        this.observeViewModels();
        SecurityKeyActivationLinkType linkType = this.getArgs().getLinkType();
        // The link type decides the first request: an activation link starts activation, and a
        // token link requests a token.
        switch (linkType) {
            case ACTIVATION_LINK:
                this.getActivationViewModelInstance().startActivationFromLink(this.getArgs().getLink());
                break;
            case GET_TOKEN_LINK:
                this.getActivationViewModelInstance().requestTokenFromLink(this.getArgs().getLink());
        }

    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach and before any view model is read, since the
        // lazy factory producers return viewModelFactory.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }

    // Properties - accessors
    public final ViewModelFactory getViewModelFactory() {
        // Throws UninitializedPropertyAccessException if injection has not run yet.
        ViewModelFactory factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }

        return factory;
    }

    /**
     * Only sets up lazies. Nothing touches the context, the arguments or the navigation graph
     * until the first read after attach.
     */
    public ChooseSecurityKeyFragment() {
        int navGraphId = R.id.activation_nav_graph;
        final class ActivationViewModelFactoryProvider extends Lambda implements Function0 {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return ChooseSecurityKeyFragment.this.getViewModelFactory();
            }

            ActivationViewModelFactoryProvider() {
                super(0);
            }
        }
        ActivationViewModelFactoryProvider activationFactoryProducer = new ActivationViewModelFactoryProvider();
        // Resolves the activation graph's back-stack entry once, on first read, and shares it
        // between the store producer and the extras producer.
        Lazy backStackEntry = LazyKt.lazy(new ActivationNavGraphProvider(this, navGraphId));
        ActivationViewModelOwner activationStoreProducer = new ActivationViewModelOwner(backStackEntry);
        // Creates ActivationViewModel in that entry's store with the injected factory, so it
        // outlives this fragment while the graph stays on the back stack.
        this.activationViewModel = FragmentViewModelLazyKt
                .createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ActivationViewModel.class),
                        activationStoreProducer, new ActivationViewModelExtras(null, backStackEntry),
                        activationFactoryProducer);
        navGraphId = R.id.activation_nav_graph;
        final class SecurityKeyViewModelFactoryProvider extends Lambda implements Function0 {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return ChooseSecurityKeyFragment.this.getViewModelFactory();
            }

            SecurityKeyViewModelFactoryProvider() {
                super(0);
            }
        }
        SecurityKeyViewModelFactoryProvider securityKeyFactoryProducer = new SecurityKeyViewModelFactoryProvider();
        // A second, separate Lazy for the same graph id, so the consent view model is scoped to
        // the same back-stack entry.
        backStackEntry = LazyKt.lazy(new SecurityKeyNavGraphProvider(this, navGraphId));
        SecurityKeyViewModelOwner securityKeyStoreProducer = new SecurityKeyViewModelOwner(backStackEntry);
        this.securityKeyViewModel = FragmentViewModelLazyKt
                .createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConsentViewModel.class),
                        securityKeyStoreProducer, new SecurityKeyViewModelExtras(null, backStackEntry),
                        securityKeyFactoryProducer);
        final class LoadingDialogProvider extends Lambda implements Function0 {
            @Override
            public final Dialog invoke() {
                Context context = ChooseSecurityKeyFragment.this.requireContext();
                String message = ChooseSecurityKeyFragment.this.getString(R.string.loading);
                // The three dialog providers differ only in their message text: loading, searching
                // or processing.
                return LoadingDialogs.create(context, message, true);
            }

            LoadingDialogProvider() {
                super(0);
            }
        }
        this.loadingDialog = LazyKt.lazy(new LoadingDialogProvider());
        final class SearchingDialogProvider extends Lambda implements Function0 {
            @Override
            public final Dialog invoke() {
                Context context = ChooseSecurityKeyFragment.this.requireContext();
                String message = ChooseSecurityKeyFragment.this.getString(R.string.searching);
                return LoadingDialogs.create(context, message, true);
            }

            SearchingDialogProvider() {
                super(0);
            }
        }
        this.searchingDialog = LazyKt.lazy(new SearchingDialogProvider());
        final class ProcessingDialogProvider extends Lambda implements Function0 {
            @Override
            public final Dialog invoke() {
                Context context = ChooseSecurityKeyFragment.this.requireContext();
                String message = ChooseSecurityKeyFragment.this.getString(R.string.processing);
                return LoadingDialogs.create(context, message, true);
            }

            ProcessingDialogProvider() {
                super(0);
            }
        }
        this.processingDialog = LazyKt.lazy(new ProcessingDialogProvider());
        // Starts empty and is filled in place by the key-list observer.
        this.securityKeys = new ArrayList();
    }

}
