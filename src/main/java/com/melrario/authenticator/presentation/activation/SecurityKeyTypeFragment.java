/*
 * Shows the screen where the user picks a business or personal security key and sends each choice
 * on to the next step. Each button opens an options dialog whose callbacks either navigate to the
 * activation screen with a matching activation type or start the camera flow. The camera flow
 * checks the camera permission, explains it in a dialog, and requests it through a launcher
 * registered in the constructor; a grant leads to the scan screen. The view model is shared
 * through the activation navigation graph and emits a one-shot log file URI, which the fragment
 * hands to a send chooser. The options menu offers scan and log export, and back finishes the
 * whole activity.
 */
package com.melrario.authenticator.presentation.activation;

import javax.inject.Inject;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.FragmentKt;

import com.melrario.authenticator.app.App;

import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;

import databinding.FragmentSecurityKeyTypeBinding;

import dialog.MessageDialogFragment;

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

import app.injection.SingleLiveEvent;

import navigation.NavigationHelper;

import options.BusinessOptionsDialog;
import options.PersonalOptionsDialog;

import resources.R;

public final class SecurityKeyTypeFragment extends Fragment {

    /**
     * Holds the reflective reference for the binding property, filled in the static block;
     * getBinding and setBinding pass element 0 to the delegate.
     */
    static final KProperty[] PROPERTIES;

    /**
     * Filled by the app component in onAttach; reading it earlier through getViewModelFactory
     * throws.
     */
    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * Stores the inflated layout binding; it is set in onCreateView, so getBinding is only
     * meaningful while the view exists.
     */
    private final ViewBindingProperty binding = FragmentViewBindings.viewBinding$default(this, null, 1, null);

    /**
     * Resolved on first getValue, which creates or reuses the view model in the navigation graph's
     * store.
     */
    private final Lazy viewModelLazy;

    /**
     * Assigned in the constructor because registerForActivityResult must be called before the
     * fragment is created; results go to onCameraPermissionResult.
     */
    private final ActivityResultLauncher permissionLauncher;

    private final FragmentSecurityKeyTypeBinding getBinding() {
        return (FragmentSecurityKeyTypeBinding) this.binding.getValue(this, PROPERTIES[0]);
    }

    public SecurityKeyTypeFragment() {
        // Scoping the view model to the activation graph lets other screens in that graph share
        // the same instance.
        int navGraphId = R.id.activation_nav_graph;
        final class FactoryProducer extends Lambda implements Function0 {
            FactoryProducer() {
                super(0);
            }

            @Override
            public final ViewModelProvider.Factory invoke() {
                return SecurityKeyTypeFragment.this.getViewModelFactory();
            }
        }
        // The factory is read only when the view model is first resolved, which happens after
        // onAttach has injected it.
        FactoryProducer factoryProducer = new FactoryProducer();
        // One lazy back stack entry feeds both the store owner and the creation extras, so they
        // resolve the same graph entry.
        Lazy backStackEntry = LazyKt.lazy(new NavControllerProvider(this, navGraphId));
        ViewModelStoreOwnerProvider ownerProducer = new ViewModelStoreOwnerProvider(backStackEntry);
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(SecurityKeyTypeViewModel.class),
                ownerProducer,
                new CreationExtrasProvider(null, backStackEntry),
                factoryProducer
        );
        // The callback receives whether CAMERA was granted.
        ActivityResultLauncher registerForActivityResult = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> SecurityKeyTypeFragment.onCameraPermissionResult(this, isGranted));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResult(...)");
        this.permissionLauncher = registerForActivityResult;
    }

    private final SecurityKeyTypeViewModel getViewModel() {
        return (SecurityKeyTypeViewModel) this.viewModelLazy.getValue();
    }

    private final void navigateToScan() {
        NavigationHelper.navigate(FragmentKt.findNavController(this), SecurityKeyTypeFragmentDirections.actions.toScan());
    }

    /**
     * Only a grant navigates; a denial leaves the user on this screen with no message.
     */
    private static final void onCameraPermissionResult(SecurityKeyTypeFragment fragment, Boolean isGranted) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(isGranted);
        if (isGranted.booleanValue()) {
            fragment.navigateToScan();
        }
    }

    /**
     * Observing with the view lifecycle owner removes the observer when the view is destroyed, so
     * a recreated view does not receive the event twice.
     */
    private final void observeLogFileUri() {
        SingleLiveEvent logFileUri = getViewModel().getLogFileUri();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "getViewLifecycleOwner(...)");
        final class LogFileUriHandler extends Lambda implements Function1 {
            LogFileUriHandler() {
                super(1);
            }

            public final void handle(Uri uri) {
                // A null URI means the export produced no file, so a short error toast is shown
                // instead of the chooser.
                if (uri != null) {
                    SecurityKeyTypeFragment.onLogFileReady(SecurityKeyTypeFragment.this, uri);
                } else {
                    Toast.makeText(SecurityKeyTypeFragment.this.requireContext(), SecurityKeyTypeFragment.this.getString(R.string.log_file_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public Object invoke(Object obj) {
                handle((Uri) obj);
                return Unit.INSTANCE;
            }
        }
        logFileUri.observe(viewLifecycleOwner, new FunctionObserver(new LogFileUriHandler()));
    }

    private final void setBinding(FragmentSecurityKeyTypeBinding fragmentSecurityKeyTypeBinding) {
        this.binding.setValue(this, PROPERTIES[0], fragmentSecurityKeyTypeBinding);
    }

    /**
     * The clicked view is ignored; each button only opens its own options dialog.
     */
    private final void setupClickListeners() {
        getBinding().businessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecurityKeyTypeFragment.onBusinessButtonClicked(SecurityKeyTypeFragment.this, view);
            }
        });
        getBinding().personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SecurityKeyTypeFragment.onPersonalButtonClicked(SecurityKeyTypeFragment.this, view);
            }
        });
    }

    private static final void onBusinessButtonClicked(SecurityKeyTypeFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showBusinessOptions();
    }

    private static final void onPersonalButtonClicked(SecurityKeyTypeFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.showPersonalOptions();
    }

    /**
     * The first branch means the camera is not yet allowed. The
     * system request is launched only after the user presses OK on the explanation; the negative
     * button does nothing.
     */
    private final void checkCameraPermission() {
        // Must run only while attached, since requireContext throws otherwise.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
            String title = getString(R.string.camera_permission_title);
            String message = getString(R.string.camera_permission_message);
            String positiveText = getString(R.string.ok);
            MessageDialogFragment.ButtonListener listener = new MessageDialogFragment.ButtonListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    SecurityKeyTypeFragment.getPermissionLauncher(SecurityKeyTypeFragment.this).launch("android.permission.CAMERA");
                }
            };
            // Hosting the dialog in the child fragment manager ties it to this fragment rather
            // than the activity.
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "getChildFragmentManager(...)");
            MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, listener, childFragmentManager, null, false, false, 448, null);
            return;
        }
        // Permission already granted skips the explanation and goes straight to the scan screen.
        navigateToScan();
    }

    /**
     * Builds a plain-text SEND intent with the support address as a one-element recipient array, a
     * subject, a body and the log URI as the stream attachment, then wraps it in a chooser so the
     * user picks the sending app.
     */
    private final void sendLogFile(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{getString(R.string.support_email)});
            intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.log_email_subject));
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.log_email_text));
            intent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(intent, "Send Log File"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built on the host activity; scan goes through the same permission check as the
     * menu, and login opens activation as LOGIN_BUSINESS.
     */
    private final void showBusinessOptions() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        BusinessOptionsDialog dialog = new BusinessOptionsDialog(activity);
        final class ScanSelectedHandler extends Lambda implements Function0 {
            ScanSelectedHandler() {
                super(0);
            }

            public final void handle() {
                SecurityKeyTypeFragment.onCameraOptionSelected(SecurityKeyTypeFragment.this);
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }
        }
        dialog.setOnScanSelected(new ScanSelectedHandler());
        final class LoginSelectedHandler extends Lambda implements Function0 {
            LoginSelectedHandler() {
                super(0);
            }

            public final void handle() {
                NavigationHelper.navigate(FragmentKt.findNavController(SecurityKeyTypeFragment.this),
                        SecurityKeyTypeFragmentDirections.actions.toSecurityKeyActivation(SecurityKeyActivationType.LOGIN_BUSINESS));
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }
        }
        dialog.setOnLoginSelected(new LoginSelectedHandler());
        dialog.show();
    }

    /**
     * Offers register, login and scan for a personal key; login opens activation as LOGIN_PERSONAL
     * and scan runs the camera permission check.
     */
    private final void showPersonalOptions() {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        PersonalOptionsDialog dialog = new PersonalOptionsDialog(activity);
        final class RegisterSelectedHandler extends Lambda implements Function0 {
            RegisterSelectedHandler() {
                super(0);
            }

            public final void handle() {
                // A second personal key is refused: if the view model reports one already, an
                // information dialog appears and no navigation happens; otherwise activation opens
                // as REGISTER_PERSONAL.
                if (SecurityKeyTypeFragment.viewModelOf(SecurityKeyTypeFragment.this).hasPersonalKey()) {
                    MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                    String title = SecurityKeyTypeFragment.this.getString(R.string.personal_key_exists_title);
                    String message = SecurityKeyTypeFragment.this.getString(R.string.personal_key_exists_message);
                    String positiveText = SecurityKeyTypeFragment.this.getString(R.string.ok);
                    FragmentManager childFragmentManager = SecurityKeyTypeFragment.this.getChildFragmentManager();
                    Intrinsics.checkNotNull(childFragmentManager);
                    // No button listener is passed, so pressing OK only closes the dialog.
                    MessageDialogs.show$default(messageDialogs, title, message, positiveText, null, null, childFragmentManager, null, true, false, 344, null);
                } else {
                    NavigationHelper.navigate(FragmentKt.findNavController(SecurityKeyTypeFragment.this),
                            SecurityKeyTypeFragmentDirections.actions.toSecurityKeyActivation(SecurityKeyActivationType.REGISTER_PERSONAL));
                }
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }
        }
        dialog.setOnRegisterSelected(new RegisterSelectedHandler());
        final class LoginSelectedHandler extends Lambda implements Function0 {
            LoginSelectedHandler() {
                super(0);
            }

            public final void handle() {
                NavigationHelper.navigate(FragmentKt.findNavController(SecurityKeyTypeFragment.this),
                        SecurityKeyTypeFragmentDirections.actions.toSecurityKeyActivation(SecurityKeyActivationType.LOGIN_PERSONAL));
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }
        }
        dialog.setOnLoginSelected(new LoginSelectedHandler());
        final class ScanSelectedHandler extends Lambda implements Function0 {
            ScanSelectedHandler() {
                super(0);
            }

            public final void handle() {
                SecurityKeyTypeFragment.onCameraOptionSelected(SecurityKeyTypeFragment.this);
            }

            @Override
            public Object invoke() {
                handle();
                return Unit.INSTANCE;
            }
        }
        dialog.setOnScanSelected(new ScanSelectedHandler());
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflating with attachToParent false leaves attaching the root view to the fragment
        // manager.
        FragmentSecurityKeyTypeBinding inflate = FragmentSecurityKeyTypeBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        setBinding(inflate);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The provider is bound to the view lifecycle at RESUMED, so the menu items appear only
        // while this screen is resumed and are removed with the view, avoiding duplicate entries
        // when the view is recreated.
        MenuHost menuHost = requireActivity();
        Intrinsics.checkNotNullExpressionValue(menuHost, "requireActivity(...)");
        menuHost.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                menuInflater.inflate(R.menu.security_key_type_menu, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                boolean handled = true;
                // Scan follows the same permission path as the dialogs; send logs asks the view
                // model to export, and the result arrives later through observeLogFileUri.
                if (menuItem.getItemId() == R.id.action_scan) {
                    SecurityKeyTypeFragment.onCameraOptionSelected(SecurityKeyTypeFragment.this);
                } else if (menuItem.getItemId() == R.id.action_send_logs) {
                    SecurityKeyTypeFragment.viewModelOf(SecurityKeyTypeFragment.this).exportLogFile();
                } else {
                    // Returning false for other items lets the activity or other providers handle
                    // them.
                    handled = false;
                }
                return handled;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        // Listeners and observers are set here because both need the view and its lifecycle owner
        // to exist.
        setupClickListeners();
        observeLogFileUri();
    }

    /**
     * Throws UninitializedPropertyAccessException when injection has not run yet; the trailing
     * return is never reached.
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
        // Injection runs before super.onAttach, so the factory is in place before any later
        // lifecycle step can resolve the view model.
        App.Companion.getAppComponent().inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered with this fragment as lifecycle owner and enabled, so it
        // intercepts back only while the fragment is at least started, and it finishes the host
        // activity instead of popping the navigation stack.
        OnBackPressedDispatcher onBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher();
        Intrinsics.checkNotNullExpressionValue(onBackPressedDispatcher, "<get-onBackPressedDispatcher>(...)");
        final class BackPressedHandler extends Lambda implements Function1 {
            BackPressedHandler() {
                super(1);
            }

            public final void handle(OnBackPressedCallback addCallback) {
                Intrinsics.checkNotNullParameter(addCallback, "$this$addCallback");
                SecurityKeyTypeFragment.this.requireActivity().finish();
            }

            @Override
            public Object invoke(Object obj) {
                handle((OnBackPressedCallback) obj);
                return Unit.INSTANCE;
            }
        }
        OnBackPressedDispatcherKt.addCallback(onBackPressedDispatcher, this, true, new BackPressedHandler());
    }

    static {
        // Describes the binding property by name and getter signature so the delegate can identify
        // which property it backs.
        MutablePropertyReference1Impl bindingProperty = new MutablePropertyReference1Impl(SecurityKeyTypeFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentSecurityKeyTypeBinding;", 0);
        PROPERTIES = new KProperty[]{Reflection.mutableProperty1(bindingProperty)};
    }

    /**
     * Shared entry point for the scan option in both dialogs and the menu.
     */
    public static final void onCameraOptionSelected(SecurityKeyTypeFragment securityKeyTypeFragment) {
        securityKeyTypeFragment.checkCameraPermission();
    }

    /**
     * Lets the permission dialog's listener reach the launcher registered in the constructor.
     */
    public static final ActivityResultLauncher getPermissionLauncher(SecurityKeyTypeFragment securityKeyTypeFragment) {
        return securityKeyTypeFragment.permissionLauncher;
    }

    /**
     * Used by the menu and the personal dialog to reach the lazily created view model.
     */
    public static final SecurityKeyTypeViewModel viewModelOf(SecurityKeyTypeFragment securityKeyTypeFragment) {
        return securityKeyTypeFragment.getViewModel();
    }

    /**
     * Called by the log URI observer with a non-null URI only.
     */
    public static final void onLogFileReady(SecurityKeyTypeFragment securityKeyTypeFragment, Uri uri) {
        securityKeyTypeFragment.sendLogFile(uri);
    }
}
