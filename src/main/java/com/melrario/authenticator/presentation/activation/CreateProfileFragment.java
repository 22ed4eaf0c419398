/*
 * Lets the user name a new profile and, for personal registration, enter and confirm a password,
 * then asks a view model to create it and moves on once that succeeds. The constructor sets up
 * lazy view models whose store belongs to the activation graph's back stack entry, so they outlive
 * this screen while that graph stays on the back stack. onAttach injects the factory first,
 * onCreateView inflates the binding, and onViewCreated wires links, button and text watchers
 * before subscribing to the create-result state and the custom tab helper event. Every text change
 * re-checks the create button, and each result state drives the loading dialog, navigation or an
 * error dialog.
 */
package com.melrario.authenticator.presentation.activation;

import javax.inject.Inject;
import com.melrario.authenticator.R;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.fragment.FragmentKt;

import args.CreateProfileArgs;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.databinding.FragmentCreateProfileBinding;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.util.GeneralResponse;

import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import consent.ConsentViewModel;

import customtabs.CustomTabsHelper;

import loading.LoadingDialogs;

import app.injection.SingleLiveEvent;

import ui.ClickableSpanHelper;
import dialogs.MessageDialogs;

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
import kotlin.text.StringsKt;

import navigation.NavigationHelper;


import state.ResourceState;

public final class CreateProfileFragment extends Fragment {
    /**
     * Filled in onAttach and read only through getViewModelFactory, which throws while it is still
     * null.
     */
    @Inject
    public ViewModelFactory viewModelFactory;
    /**
     * Property descriptor handed to the binding delegate on every get and set; index 0 is the
     * binding property.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(CreateProfileFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentCreateProfileBinding;", 0))};
    /**
     * Holds the binding set in onCreateView; getBinding and setBinding go through this delegate.
     */
    private final ViewBindingProperty binding = FragmentViewBindings.viewBinding$default(this, null, 1, null);
    /**
     * Resolved on the first getArgs call; its activation type decides the button rule and is
     * passed on when creating the profile and when navigating.
     */
    private final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(CreateProfileArgs.class), new ArgumentsProvider(this));
    private final Lazy profileViewModelLazy;
    private final Lazy consentViewModelLazy;
    /**
     * Built on the first getLoadingDialog call and reused for every later show and dismiss.
     */
    private final Lazy loadingDialogLazy;
    /**
     * Null until the consent view model delivers a helper; link clicks still work without it, just
     * with a null session.
     */
    private CustomTabsHelper customTabsHelper;

    public CreateProfileFragment() {
        // Both view models are scoped to the activation navigation graph's back stack entry.
        int profileGraphId = R.id.activation_nav_graph;
        // The factory lambda defers getViewModelFactory until the view model is first created,
        // which must come after onAttach injection.
        ProfileFactory profileFactory = new ProfileFactory();
        // The entry lookup is lazy because findNavController needs an attached fragment; the store
        // owner and extras provider share this one lazy, so the lookup runs once.
        Lazy profileNavEntry = LazyKt.lazy(new ProfileNavEntryProvider(this, profileGraphId));
        ProfileStoreOwnerProvider profileStoreOwner = new ProfileStoreOwnerProvider(profileNavEntry);
        profileViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProfileViewModel.class), profileStoreOwner, new ProfileCreationExtrasProvider(null, profileNavEntry), profileFactory);
        // Same graph as the profile view model, so both live in one store, and any fragment asking
        // that store for ConsentViewModel gets the same instance.
        int sharedGraphId = R.id.activation_nav_graph;
        SharedFactory sharedFactory = new SharedFactory();
        Lazy sharedNavEntry = LazyKt.lazy(new SharedNavEntryProvider(this, sharedGraphId));
        SharedStoreOwnerProvider sharedStoreOwner = new SharedStoreOwnerProvider(sharedNavEntry);
        consentViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConsentViewModel.class), sharedStoreOwner, new SharedCreationExtrasProvider(null, sharedNavEntry), sharedFactory);
        // Lazy because the dialog needs requireContext, which is only available once attached.
        loadingDialogLazy = LazyKt.lazy(new LoadingDialogFactory());
    }

    private final CreateProfileArgs getArgs() {
        return (CreateProfileArgs) this.navArgs.getValue();
    }

    private final FragmentCreateProfileBinding getBinding() {
        return (FragmentCreateProfileBinding) this.binding.getValue(this, delegatedProperties[0]);
    }

    private final ConsentViewModel getConsentViewModel() {
        return (ConsentViewModel) this.consentViewModelLazy.getValue();
    }

    private final Dialog getLoadingDialog() {
        return (Dialog) this.loadingDialogLazy.getValue();
    }

    private final ProfileViewModel getProfileViewModel() {
        return (ProfileViewModel) this.profileViewModelLazy.getValue();
    }

    private final void setBinding(FragmentCreateProfileBinding fragmentCreateProfileBinding) {
        this.binding.setValue(this, delegatedProperties[0], fragmentCreateProfileBinding);
    }

    /**
     * Both observers are bound to the view lifecycle owner, so they are dropped when the view is
     * destroyed and re-added with the new view instead of piling up.
     */
    private final void observeViewModels() {
        LiveData createProfileResult = getProfileViewModel().getCreateProfileResult();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        createProfileResult.observe(lifecycleOwner, new FunctionObserver(new StateObserver()));
        // Each helper delivered here is stored for later link clicks.
        SingleLiveEvent customTabsHelperEvent = getConsentViewModel().getCustomTabHelperState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        customTabsHelperEvent.observe(viewLifecycleOwner, new FunctionObserver(new CustomTabsObserver()));
    }

    /**
     * Registers click handlers for the EULA text and the privacy policy text on the same txtEula
     * view, then the create button and the field watchers.
     */
    private final void setupViews() {
        ClickableSpanHelper clickableSpanHelper = ClickableSpanHelper.INSTANCE;
        TextView txtEula = getBinding().txtEula;
        String eulaLink = getString(R.string.eula_link);
        clickableSpanHelper.addClickableSpan(txtEula, eulaLink, R.color.link, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateProfileFragment.onEulaClick(CreateProfileFragment.this, view);
            }
        });
        TextView txtEula2 = getBinding().txtEula;
        String privacyPolicyLink = getString(R.string.privacy_policy_link);
        clickableSpanHelper.addClickableSpan(txtEula2, privacyPolicyLink, R.color.link, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateProfileFragment.onPrivacyPolicyClick(CreateProfileFragment.this, view);
            }
        });
        getBinding().btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreateProfileFragment.onCreateClick(CreateProfileFragment.this, view);
            }
        });
        // One watcher is shared by all three fields, so a change in any of them re-runs
        // updateCreateButton; only afterTextChanged does work.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                CreateProfileFragment.this.updateCreateButton();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        getBinding().etProfileName.addTextChangedListener(textWatcher);
        getBinding().etPassword.addTextChangedListener(textWatcher);
        getBinding().etConfirmPassword.addTextChangedListener(textWatcher);
    }

    /**
     * Uses the helper's session when one has arrived, otherwise a null session; the fixed license
     * page address is parsed on each click.
     */
    private static final void onEulaClick(CreateProfileFragment fragment, View view) {
        CustomTabsHelper customTabsHelper = fragment.customTabsHelper;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabsHelper != null ? customTabsHelper.getSession() : null).build();
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.vendor.example/end-user-license-agreement"));
    }

    /**
     * Same as onEulaClick but for the fixed privacy policy page.
     */
    private static final void onPrivacyPolicyClick(CreateProfileFragment fragment, View view) {
        CustomTabsHelper customTabsHelper = fragment.customTabsHelper;
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabsHelper != null ? customTabsHelper.getSession() : null).build();
        CustomTabsHelper.openCustomTab(fragment.requireActivity(), customTabsIntent, Uri.parse("https://www.vendor.example/privacy-policy"));
    }

    /**
     * Reads the fields at click time; the name is passed as typed, while each password field is
     * sent as null when blank, for example three spaces give null but "a b" is sent unchanged.
     */
    private static final void onCreateClick(CreateProfileFragment fragment, View view) {
        ProfileViewModel profileViewModel = fragment.getProfileViewModel();
        String profileName = fragment.getBinding().etProfileName.getText().toString();
        SecurityKeyActivationType activationType = fragment.getArgs().getActivationType();
        Editable text = fragment.getBinding().etPassword.getText();
        // Blank password fields are sent as null.
        String password = StringsKt.isBlank(text) ? null : fragment.getBinding().etPassword.getText().toString();
        Editable text2 = fragment.getBinding().etConfirmPassword.getText();
        profileViewModel.createProfile(profileName, activationType, password, StringsKt.isBlank(text2) ? null : fragment.getBinding().etConfirmPassword.getText().toString());
    }

    /**
     * For any activation type but REGISTER_PERSONAL only the name is checked; for
     * REGISTER_PERSONAL the name must be valid and both password fields non-blank. Example: valid
     * name, password "x", confirm "   " leaves the button disabled.
     */
    private final void updateCreateButton() {
        View button = getBinding().btnCreate;
        if (getArgs().getActivationType() != SecurityKeyActivationType.REGISTER_PERSONAL) {
            button.setEnabled(ClickableSpanHelper.INSTANCE.isValidName(getBinding().etProfileName.getText().toString()));
            return;
        }
        // Personal registration also requires both password fields to be filled in.
        boolean enabled = false;
        if (ClickableSpanHelper.INSTANCE.isValidName(getBinding().etProfileName.getText().toString())) {
            Editable text = getBinding().etPassword.getText();
            if (!StringsKt.isBlank(text)) {
                Editable text2 = getBinding().etConfirmPassword.getText();
                if (!StringsKt.isBlank(text2)) {
                    enabled = true;
                }
            }
        }
        button.setEnabled(enabled);
    }

    /**
     * Maps each ResourceState from createProfileResult to the UI: Loading shows the dialog,
     * Success dismisses it and navigates, Error dismisses it and shows a message, and any other
     * state does nothing.
     */
    private final class StateObserver extends Lambda implements Function1 {

        StateObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object state) {
            onStateChanged((ResourceState) state);
            return Unit.INSTANCE;
        }

        public final void onStateChanged(ResourceState state) {
            if (state instanceof ResourceState.Success) {
                getLoadingDialog().dismiss();
                // The next step gets the raw field texts, not the null-for-blank values sent to
                // createProfile, so a blank password arrives there as its text.
                NavigationHelper.navigate(FragmentKt.findNavController(CreateProfileFragment.this), CreateProfileFragmentDirections.Companion.actionCreateProfileFragmentToNextStep(getBinding().etProfileName.getText().toString(), getBinding().etPassword.getText().toString(), getBinding().etConfirmPassword.getText().toString(), getArgs().getActivationType()));
                return;
            }
            if (!(state instanceof ResourceState.Loading)) {
                if (state instanceof ResourceState.Error) {
                    getLoadingDialog().dismiss();
                    ResourceState.Error error = (ResourceState.Error) state;
                    // A CallException carries a server response body; its title and message each
                    // fall back to a local string on their own, so the body may supply one and not
                    // the other, and a null parse result gives both fallbacks.
                    if (error.getException() instanceof CallException) {
                        // The server's error body may carry its own title and message.
                        GeneralResponse generalResponse = GeneralResponse.fromBody(((CallException) error.getException()).getResponseBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = generalResponse != null ? generalResponse.getTitle() : null;
                        if (title == null) {
                            title = CreateProfileFragment.this.getString(R.string.server_error_title);
                        }
                        String message = generalResponse != null ? generalResponse.getMessage() : null;
                        if (message == null) {
                            CreateProfileFragment createProfileFragment = CreateProfileFragment.this;
                            // The fallback message has the current profile name formatted into it.
                            message = createProfileFragment.getString(R.string.create_profile_failed_message, getBinding().etProfileName.getText().toString());
                        }
                        String okText = CreateProfileFragment.this.getString(R.string.ok);
                        FragmentManager parentFragmentManager = CreateProfileFragment.this.getParentFragmentManager();
                        MessageDialogs.showMessage$default(messageDialogs, title, message, okText, null, null, parentFragmentManager, null, false, false, 472, null);
                        return;
                    }
                    // Any other exception gets the generic error title and message.
                    MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                    String errorTitle = CreateProfileFragment.this.getString(R.string.error_title);
                    String errorMessage = CreateProfileFragment.this.getString(R.string.error_message);
                    String okText = CreateProfileFragment.this.getString(R.string.ok);
                    FragmentManager parentFragmentManager = CreateProfileFragment.this.getParentFragmentManager();
                    MessageDialogs.showMessage$default(messageDialogs, errorTitle, errorMessage, okText, null, null, parentFragmentManager, null, false, false, 472, null);
                    return;
                }
                // States that are neither Success, Loading nor Error are ignored.
                return;
            }
            // Only Loading reaches here; repeated Loading states show the same dialog instance.
            getLoadingDialog().show();
        }
    }

    /**
     * Invoked only when the profile view model is first created, so the injected factory must
     * exist by then.
     */
    private final class ProfileFactory extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        @Override
        public final ViewModelProvider.Factory invoke() {
            return CreateProfileFragment.this.getViewModelFactory();
        }

        ProfileFactory() {
            super(0);
        }
    }

    /**
     * Same deferral as ProfileFactory, for the consent view model.
     */
    private final class SharedFactory extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        @Override
        public final ViewModelProvider.Factory invoke() {
            return CreateProfileFragment.this.getViewModelFactory();
        }

        SharedFactory() {
            super(0);
        }
    }

    /**
     * Stores each delivered helper in the fragment so later link clicks can use its session.
     */
    private final class CustomTabsObserver extends Lambda implements Function1 {

        CustomTabsObserver() {
            super(1);
        }

        @Override
        public Object invoke(Object customTabsHelper) {
            onHelperReady((CustomTabsHelper) customTabsHelper);
            return Unit.INSTANCE;
        }

        public final void onHelperReady(CustomTabsHelper customTabActivityHelper) {
            CreateProfileFragment.this.customTabsHelper = customTabActivityHelper;
        }
    }

    /**
     * Runs once, on the first getLoadingDialog call; requireContext throws if the fragment is not
     * attached at that point.
     */
    private final class LoadingDialogFactory extends Lambda<Dialog> implements Function0<Dialog> {
        @Override
        public final Dialog invoke() {
            Context context = CreateProfileFragment.this.requireContext();
            String loadingMessage = CreateProfileFragment.this.getString(R.string.loading_message);
            return LoadingDialogs.create(context, loadingMessage, true);
        }

        LoadingDialogFactory() {
            super(0);
        }
    }

    /**
     * Setting the view lifecycle owner lets the layout's bindings observe LiveData; the activation
     * type is then handed to the binding's variable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        FragmentCreateProfileBinding inflated = FragmentCreateProfileBinding.inflate(inflater, viewGroup, false);
        inflated.setLifecycleOwner(getViewLifecycleOwner());
        setBinding(inflated);
        getBinding().setActivationType(getArgs().getActivationType());
        return getBinding().getRoot();
    }

    /**
     * Views are wired before observing, so any state delivered later finds the listeners and
     * binding ready.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        observeViewModels();
    }

    /**
     * Throws UninitializedPropertyAccessException when injection has not run; the trailing return
     * is never reached.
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
     * Injection runs before super.onAttach so the factory is set before anything during attach can
     * create a view model.
     */
    @Override
    public void onAttach(Context context) {
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }
}
