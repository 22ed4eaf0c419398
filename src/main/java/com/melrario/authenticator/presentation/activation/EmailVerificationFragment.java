/*
 * Runs the email verification step of activation. It shows the address from the navigation
 * arguments and offers five actions: open an email app, go to the get-token screen, scan after a
 * camera permission check, go back, or resend the email. The view model lives in the
 * ViewModelStore of the activation graph's back-stack entry, so it outlives this fragment and is
 * shared with anything else using that entry. The injected factory builds it. The lifecycle order
 * matters: onAttach injects the factory, onCreateView stores the binding, and onViewCreated wires
 * the buttons and then observes the view model state. On resend, ResendListener calls the view
 * model, and the state observer then shows a loading dialog and a success or error message.
 */
package com.melrario.authenticator.presentation.activation;

import javax.inject.Inject;
import dialogs.MessageDialogs;

import args.EmailVerificationFragmentArgs;

import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import dialog.ConfirmationDialog;

import loading.LoadingDialogs;

import navigation.NavigationHelper;

import state.ResourceState;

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


import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.melrario.authenticator.R;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.databinding.FragmentEmailVerificationBinding;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.util.GeneralResponse;

public final class EmailVerificationFragment extends Fragment {
    /**
     * Navigation arguments, resolved on the first getArgs call. They supply the email for the
     * texts, and the email, account, code and type for navigation and resend.
     */
    private final NavArgsLazy argsLazy;
    /**
     * Holds the inflated layout. It is written in onCreateView and read through getBinding, both
     * keyed by delegatedProperties[0].
     */
    private final ViewBindingProperty binding;
    private final ActivityResultLauncher cameraPermissionLauncher;
    /**
     * Created lazily because the loading dialog needs requireContext(), which throws before the
     * fragment is attached. The lazy also keeps one instance, so the dismiss calls hit the same
     * dialog that Loading showed.
     */
    private final Lazy loadingDialogLazy;
    private final Lazy viewModelLazy;
    /**
     * Set by App's component in onAttach. It must not be read earlier: getViewModelFactory throws
     * while it is null.
     */
    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * Property metadata passed to the binding delegate's getValue and setValue. Entry 0 is the
     * binding property.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(EmailVerificationFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentEmailVerificationBinding;", 0))};

    /**
     * Nothing here touches the context, the nav controller or the factory, because none is
     * available yet. Each is wrapped in a provider or a lazy that is resolved on first use.
     */
    public EmailVerificationFragment() {
        // The view model is scoped to this graph's back-stack entry, not to the fragment itself.
        int navGraphId = R.id.activation_nav_graph;

        // Defers reading the injected factory until the view model is first requested. By then
        // onAttach has run the injection.
        final class ViewModelFactoryProvider extends Lambda implements Function0 {
            ViewModelFactoryProvider() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public final ViewModelProvider.Factory invoke() {
                return getViewModelFactory();
            }
        }
        ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider();
        // Resolves once to the back-stack entry of the activation graph. getBackStackEntry throws
        // if that graph is not on the nav controller's back stack.
        Lazy navControllerLazy = LazyKt.lazy(new NavGraphProvider(this, navGraphId));
        ViewModelStoreOwnerProvider viewModelStoreOwner = new ViewModelStoreOwnerProvider(navControllerLazy);

        // A null producer makes the extras always come from the same back-stack entry that owns
        // the store.
        CreationExtrasProvider creationExtrasProvider = new CreationExtrasProvider(null, navControllerLazy);

        this.binding = FragmentViewBindings.viewBinding$default(this, null, 1, null);
        this.argsLazy = new NavArgsLazy(Reflection.getOrCreateKotlinClass(EmailVerificationFragmentArgs.class), new ArgumentsProvider(this));
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(EmailVerificationViewModel.class), viewModelStoreOwner, creationExtrasProvider, factoryProvider);
        // Registered in the constructor because the Activity Result API requires registration
        // before the fragment is created. Registering later, for example in a click handler,
        // throws.
        ActivityResultLauncher<String> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback() {
            @Override // androidx.activity.result.ActivityResultCallback
            public final void onActivityResult(Object result) {
                EmailVerificationFragment.onCameraPermissionResult(EmailVerificationFragment.this, (Boolean) result);
            }
        });
        // The contract returns a Boolean, which onCameraPermissionResult unboxes. A denial leaves
        // the user on this screen.
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResult(...)");
        this.cameraPermissionLauncher = registerForActivityResult;

        final class LoadingDialogCreator extends Lambda implements Function0 {
            LoadingDialogCreator() {
                super(0);
            }

            @Override // kotlin.jvm.functions.Function0
            public final Dialog invoke() {
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
                String message = getString(R.string.please_wait);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                // Every Loading state shows this one dialog with the "please wait" text.
                return LoadingDialogs.create(context, message, true);
            }
        }
        LoadingDialogCreator loadingDialogCreator = new LoadingDialogCreator();
        this.loadingDialogLazy = LazyKt.lazy(loadingDialogCreator);
    }

    // Accessors used by the listener and callback classes of this fragment.
    public static final EmailVerificationFragmentArgs argsOf(EmailVerificationFragment fragment) {
        return fragment.getArgs();
    }

    public static final ActivityResultLauncher cameraPermissionLauncherOf(EmailVerificationFragment fragment) {
        return fragment.cameraPermissionLauncher;
    }

    public static final Dialog loadingDialogOf(EmailVerificationFragment fragment) {
        return fragment.getLoadingDialog();
    }

    public static final EmailVerificationViewModel viewModelOf(EmailVerificationFragment fragment) {
        return fragment.getViewModel();
    }

    /**
     * Only a grant moves on to the activation link screen. A denial does nothing, so tapping scan
     * again re-runs the whole check.
     */
    private static final void onCameraPermissionResult(EmailVerificationFragment fragment, Boolean isGranted) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Throws if the callback delivers a null result, instead of failing on the unboxing below.
        Intrinsics.checkNotNull(isGranted);
        if (isGranted.booleanValue()) {
            fragment.navigateToNext();
        }
    }

    private final EmailVerificationFragmentArgs getArgs() {
        return (EmailVerificationFragmentArgs) this.argsLazy.getValue();
    }

    /**
     * The first call creates the view model through the injected factory, so it must follow
     * onAttach.
     */
    private final EmailVerificationViewModel getViewModel() {
        return (EmailVerificationViewModel) this.viewModelLazy.getValue();
    }

    private final Dialog getLoadingDialog() {
        return (Dialog) this.loadingDialogLazy.getValue();
    }

    /**
     * Valid only after onCreateView has stored a binding.
     */
    private final FragmentEmailVerificationBinding getBinding() {
        return (FragmentEmailVerificationBinding) this.binding.getValue(this, delegatedProperties[0]);
    }

    private final void setBinding(FragmentEmailVerificationBinding fragmentEmailVerificationBinding) {
        this.binding.setValue(this, delegatedProperties[0], fragmentEmailVerificationBinding);
    }

    /**
     * A granted permission skips straight to the next screen. Otherwise an
     * explanation dialog runs first, and only its confirm button starts the system request.
     */
    private final void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            navigateToNext();
        } else {
            MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
            String title = getString(R.string.camera_permission_title);
            String message = getString(R.string.camera_permission_message);
            String okText = getString(R.string.ok);
            FragmentManager fragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "getChildFragmentManager(...)");
            // Shown on the child fragment manager, unlike the other dialogs here, which use the
            // parent one. Cancelling leaves the permission unrequested.
            MessageDialogs.show$default(messageDialogs, title, message, okText, null, new ConfirmationDialog.Callback() {
                @Override
                public void onConfirm() {
                    EmailVerificationFragment.this.cameraPermissionLauncher.launch("android.permission.CAMERA");
                }

                @Override
                public void onCancel() {
                }
            }, fragmentManager, null, false, false, 448, null);
        }
    }

    /**
     * Reached either when the permission was already held or when the system request grants it.
     */
    private final void navigateToNext() {
        NavController navController = NavHostFragment.findNavController(this);
        NavigationHelper.navigate(navController, ActivationDirections.Companion.toActivationLink());
    }

    /**
     * Bound to the view lifecycle owner, so the observer is dropped when the view is destroyed. A
     * recreated view then registers a fresh one without doubling delivery.
     */
    private final void observeState() {
        LiveData observe = getViewModel().getState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        final class ResourceStateObserver extends Lambda implements Function1 {
            ResourceStateObserver() {
                super(1);
            }

            public final void invoke(ResourceState state) {
                // Loading only shows the dialog. Success and Error both dismiss it before showing
                // their message.
                if (state instanceof ResourceState.Loading) {
                    getLoadingDialog().show();
                } else if (state instanceof ResourceState.Success) {
                    getLoadingDialog().dismiss();
                    MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                    // The success message embeds the email from the arguments.
                    String message = getString(R.string.verification_email_sent, getArgs().getEmail());
                    String okText = getString(R.string.ok);
                    FragmentManager fragmentManager = getParentFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
                    // Shown on the parent fragment manager with only an OK button and no callback.
                    MessageDialogs.show$default(messageDialogs, null, message, okText, null, null, fragmentManager, null, false, false, 473, null);
                } else if (state instanceof ResourceState.Error) {
                    getLoadingDialog().dismiss();
                    ResourceState.Error error = (ResourceState.Error) state;
                    // For a failed call, the response body is parsed into a GeneralResponse. Title
                    // and message fall back separately. For example, a body with a title but no
                    // message shows the server title with the local email_verification_error text.
                    // A body that does not parse gives the error_title and
                    // email_verification_error defaults.
                    if (error.getError() instanceof CallException) {
                        GeneralResponse response = GeneralResponse.fromBody(((CallException) error.getError()).getBody());
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title;
                        if (response == null || (title = response.getTitle()) == null) {
                            title = getString(R.string.error_title);
                            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        }
                        String message;
                        if (response == null || (message = response.getMessage()) == null) {
                            message = getString(R.string.email_verification_error, getArgs().getEmail());
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        }
                        String okText = getString(R.string.ok);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
                        MessageDialogs.show$default(messageDialogs, title, message, okText, null, null, fragmentManager, null, false, false, 472, null);
                    } else {
                        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                        String title = getString(R.string.unexpected_error_title);
                        String message = getString(R.string.unexpected_error_message);
                        String okText = getString(R.string.ok);
                        FragmentManager fragmentManager = getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
                        MessageDialogs.show$default(messageDialogs, title, message, okText, null, null, fragmentManager, null, false, false, 472, null);
                    }
                }
            }

            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Object o) {
                invoke((ResourceState) o);
                return Unit.INSTANCE;
            }
        }
        ResourceStateObserver resourceStateObserver = new ResourceStateObserver();
        observe.observe(viewLifecycleOwner, new FunctionObserver(resourceStateObserver));
    }

    /**
     * Fills the description with the email and attaches the five button handlers. It must run
     * after onCreateView, because it reads the binding.
     */
    private final void setupViews() {
        getBinding().textDescription.setText(getString(R.string.email_verification_description, getArgs().getEmail()));
        FragmentEmailVerificationBinding binding = getBinding();
        binding.buttonOpenEmail.setOnClickListener(view -> onOpenEmailClick(this, view));
        binding.buttonGetToken.setOnClickListener(view -> onGetTokenClick(this, view));
        binding.buttonScan.setOnClickListener(view -> onScanClick(this, view));
        binding.buttonBack.setOnClickListener(view -> onBackClick(this, view));
        binding.buttonResend.setOnClickListener(view -> onResendClick(this, view));
    }

    /**
     * Builds a main-selector intent for the email app category and wraps it in a chooser titled
     * with the user's email. NEW_TASK starts the chosen app in its own task rather than on top of
     * this one.
     */
    private static final void onOpenEmailClick(EmailVerificationFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intent makeMainSelectorActivity = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_EMAIL");
        makeMainSelectorActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(Intent.createChooser(makeMainSelectorActivity, fragment.getString(R.string.choose_email_app, fragment.getArgs().getEmail())));
    }

    /**
     * Passes the email and account on to the get-token link screen.
     */
    private static final void onGetTokenClick(EmailVerificationFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NavController navController = NavHostFragment.findNavController(fragment);
        NavDirections toGetTokenLink = ActivationDirections.Companion.toGetTokenLink(fragment.getArgs().getEmail(), fragment.getArgs().getAccount());
        NavigationHelper.navigate(navController, toGetTokenLink);
    }

    private static final void onScanClick(EmailVerificationFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.checkCameraPermission();
    }

    /**
     * Pops back within the nav controller rather than finishing the activity.
     */
    private static final void onBackClick(EmailVerificationFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        NavHostFragment.findNavController(fragment).navigateUp();
    }

    /**
     * Asks for confirmation first. The dialog's first button says "resend" and its second says
     * "ok", and only ResendListener's onConfirm triggers the actual resend. The result then
     * arrives through the state observer set up in observeState.
     */
    private static final void onResendClick(EmailVerificationFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
        String message = fragment.getString(R.string.resend_email_confirmation, fragment.getArgs().getEmail());
        String resendText = fragment.getString(R.string.resend);
        String okText = fragment.getString(R.string.ok);
        ResendListener resendListener = new ResendListener(fragment);
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getParentFragmentManager(...)");
        MessageDialogs.show$default(messageDialogs, null, message, resendText, okText, resendListener, fragmentManager, null, false, false, 449, null);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Not attached to the container, because the fragment manager adds the returned root view
        // itself.
        FragmentEmailVerificationBinding inflate = FragmentEmailVerificationBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        setBinding(inflate);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The views are wired before state observation starts. If an already held state is
        // delivered on observation, it can therefore show its dialog right away.
        setupViews();
        observeState();
    }

    /**
     * Throws UninitializedPropertyAccessException when injection has not run. The null return
     * after it is never reached.
     */
    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory viewModelFactory = this.viewModelFactory;
        if (viewModelFactory != null) {
            return viewModelFactory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Injection runs before super.onAttach, so the factory is already set when any later step
        // first requests the view model.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }
}
