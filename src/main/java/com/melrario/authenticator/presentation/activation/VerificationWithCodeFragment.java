/*
 * Screen for entering a six-digit verification code in six single-character fields and submitting
 * it together with the phone number from the navigation arguments. All six fields share one text
 * watcher, key listener and focus listener. Focus changes record the active field in
 * currentDigitIndex. Typing re-evaluates the confirm button and advances focus, and backspace in
 * an empty field clears and focuses the previous one. Confirm hands the phone number and parsed
 * code to a view model whose store comes from the back-stack entry looked up for the activation
 * navigation graph. Its result LiveData drives a loading dialog, onward navigation with the
 * returned token, or an error dialog.
 */
package com.melrario.authenticator.presentation.activation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.fragment.FragmentKt;

import com.melrario.authenticator.R;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.databinding.FragmentVerificationWithCodeBinding;
import com.melrario.authenticator.framework.network.CallException;
import com.melrario.authenticator.model.api.VerificationWithCodeResponse;
import com.melrario.authenticator.util.GeneralResponse;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import args.VerificationWithCodeArgs;
import common.FragmentViewBindings;
import common.ViewBindingProperty;
import di.ViewModelFactory;
import dialogs.MessageDialogs;
import loading.LoadingDialogs;
import navigation.NavigationHelper;
import state.ResourceState;

public final class VerificationWithCodeFragment extends Fragment {
    /**
     * Set by the component in onAttach; reading it through getViewModelFactory before then throws.
     */
    @Inject
    public ViewModelFactory viewModelFactory;
    /**
     * Holds the inflated binding, written in onCreateView; every field and button access goes
     * through it, so listeners and observers may only be set up once the view exists.
     */
    private final ViewBindingProperty bindingDelegate = FragmentViewBindings.viewBinding(this, null, 1, null);
    /**
     * Arguments are decoded from the fragment's Bundle on first access; the Bundle provider throws
     * if the fragment has no arguments.
     */
    private final NavArgsLazy navArgsLazy;
    /**
     * One-based index (1 to 6) of the digit field whose focus changed most recently; written by
     * onDigitFocusChanged and read by moveFocusForward to pick the next field.
     */
    private int currentDigitIndex = 1;
    /**
     * Resolved on first getViewModel call, so the injected factory and the back-stack entry are
     * not needed at construction time.
     */
    private final Lazy viewModelLazy;
    /**
     * Built on first use because it needs a Context, which requireContext only provides once the
     * fragment is attached.
     */
    private final Lazy loadingDialogLazy;
    /**
     * Property metadata handed to the binding delegate on every get and set; index 0 is its only
     * entry.
     */
    static final KProperty[] bindingProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(VerificationWithCodeFragment.class, "binding", "getBinding()Lcom/melrario/authenticator/databinding/FragmentVerificationWithCodeBinding;", 0))};

    public VerificationWithCodeFragment() {

        this.navArgsLazy = new NavArgsLazy(Reflection.getOrCreateKotlinClass(VerificationWithCodeArgs.class), new NavArgsBundleProvider(this));
        // The store and the creation extras are both derived from the same lazily resolved
        // back-stack entry, so that entry is looked up at most once for both.
        int navGraphId = R.id.activation_nav_graph;
        // Deferred so the injected factory is read only when the view model is first created,
        // which happens after onAttach has filled the field.
        Function0 factoryProducer = new Function0() {
            public final ViewModelProvider.Factory invoke() {
                return VerificationWithCodeFragment.this.getViewModelFactory();
            }
        };
        Lazy navControllerLazy = LazyKt.lazy(new NavGraphProvider(this, navGraphId));
        Function0 function0Store = new BackStackStoreProvider(navControllerLazy);
        Function0 function0CreationExtras = new CreationExtrasProvider(null, navControllerLazy);
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(VerificationWithCodeViewModel.class), function0Store, function0CreationExtras, factoryProducer);
        this.loadingDialogLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Dialog invoke() {
                Context requireContext = VerificationWithCodeFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                String message = VerificationWithCodeFragment.this.getString(R.string.loading_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                return LoadingDialogs.createLoadingDialog(requireContext, message, true);
            }
        });
    }

    private final VerificationWithCodeViewModel getViewModel() {
        return (VerificationWithCodeViewModel) this.viewModelLazy.getValue();
    }

    private final void setBinding(FragmentVerificationWithCodeBinding fragmentVerificationWithCodeBinding) {
        this.bindingDelegate.setValue(this, bindingProperties[0], fragmentVerificationWithCodeBinding);
    }

    /**
     * Inflates without attaching to the container, since the framework attaches the returned root,
     * and stores the binding before getBinding is used to read the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        FragmentVerificationWithCodeBinding inflate = FragmentVerificationWithCodeBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        setBinding(inflate);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    /**
     * Listener setup and observation run here because both need the binding, and observing with
     * the view lifecycle owner stops updates once the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupListeners();
        observeVerificationResult();
    }

    private final VerificationWithCodeArgs getNavArgs() {
        return (VerificationWithCodeArgs) this.navArgsLazy.getValue();
    }

    private final Dialog getLoadingDialog() {
        return (Dialog) this.loadingDialogLazy.getValue();
    }

    private final FragmentVerificationWithCodeBinding getBinding() {
        return (FragmentVerificationWithCodeBinding) this.bindingDelegate.getValue(this, bindingProperties[0]);
    }

    private final void observeVerificationResult() {
        getViewModel().getResult().observe(this.getViewLifecycleOwner(), new FunctionObserverAdapter(new Function1() {
            @Override
            public Object invoke(Object state) {
                handleResource((ResourceState) state);
                return Unit.INSTANCE;
            }

            public final void handleResource(ResourceState state) {
                // Loading shows the dialog, while Success and Error each dismiss it first; any
                // other state leaves the dialog and screen unchanged.
                if (state instanceof ResourceState.Loading) {
                    VerificationWithCodeFragment.this.getLoadingDialog().show();
                } else {
                    boolean isSuccess = state instanceof ResourceState.Success;
                    final VerificationWithCodeFragment verificationWithCodeFragment = VerificationWithCodeFragment.this;
                    if (isSuccess) {
                        verificationWithCodeFragment.getLoadingDialog().dismiss();
                        // The next destination receives the token from the success response, the
                        // GET_TOKEN_LINK link type and the security key id taken from this
                        // screen's arguments.
                        NavigationHelper.navigate(FragmentKt.findNavController(verificationWithCodeFragment), ActivationDirections.INSTANCE.getTokenAction(((VerificationWithCodeResponse) ((ResourceState.Success) state).getData()).getToken(), SecurityKeyActivationLinkType.GET_TOKEN_LINK, verificationWithCodeFragment.getNavArgs().getSecurityKeyId()));
                    } else if (state instanceof ResourceState.Error) {
                        verificationWithCodeFragment.getLoadingDialog().dismiss();
                        // A CallException carries a response body whose title and message are
                        // shown when present; any other error gets the general title and message
                        // instead.
                        if (((ResourceState.Error) state).getException() instanceof CallException) {
                            Throwable exception = ((ResourceState.Error) state).getException();
                            GeneralResponse generalResponse = GeneralResponse.fromBody(((CallException) exception).getResponseBody());
                            MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                            String title;
                            // Title and message fall back independently. For example, a body with
                            // a title but no message shows the server title alongside the local
                            // verification error text naming the argument phone number.
                            if (generalResponse == null || (title = generalResponse.getTitle()) == null) {
                                title = verificationWithCodeFragment.getString(R.string.error_title);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                            }
                            String message;
                            if (generalResponse == null || (message = generalResponse.getMessage()) == null) {
                                message = verificationWithCodeFragment.getString(R.string.verification_code_error_message, verificationWithCodeFragment.getNavArgs().getPhoneNumber());
                                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                            }
                            String okText = verificationWithCodeFragment.getString(R.string.ok);
                            FragmentManager parentFragmentManager = verificationWithCodeFragment.getParentFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
                            MessageDialogs.showMessageDialog(messageDialogs, title, message, okText, null, null, parentFragmentManager, null, false, false, 472, null);
                        } else {
                            MessageDialogs messageDialogs = MessageDialogs.INSTANCE;
                            String title = verificationWithCodeFragment.getString(R.string.general_error_title);
                            String message = verificationWithCodeFragment.getString(R.string.general_error_message);
                            String okText = verificationWithCodeFragment.getString(R.string.ok);
                            FragmentManager parentFragmentManager = verificationWithCodeFragment.getParentFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "getParentFragmentManager(...)");
                            MessageDialogs.showMessageDialog(messageDialogs, title, message, okText, null, null, parentFragmentManager, null, false, false, 472, null);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Focuses the first digit, then attaches the same three listeners to all six fields. Nothing
     * here sets the button's starting enabled state, so it keeps the layout's state until the
     * first text change.
     */
    private final void setupListeners() {
        MessageDialogs.INSTANCE.focusEditText(getBinding().etVfcodeDigit1);
        View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> onDigitFocusChanged(view, hasFocus);
        View.OnKeyListener onKeyListener = (view, keyCode, event) -> onDigitKeyDown(view, keyCode, event);
// One watcher serves all six fields and cannot tell which one changed, so it relies on
// currentDigitIndex, which the focus listener keeps up to date.
TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is recomputed before focus moves. Clearing a field also lands here, and
        // moveFocusForward only advances from a non-empty field.
        VerificationWithCodeFragment.this.updateConfirmButtonState();
        moveFocusForward();

    }
};
        getBinding().etVfcodeDigit1.addTextChangedListener(textWatcher);
getBinding().etVfcodeDigit2.addTextChangedListener(textWatcher);
getBinding().etVfcodeDigit3.addTextChangedListener(textWatcher);
getBinding().etVfcodeDigit4.addTextChangedListener(textWatcher);
getBinding().etVfcodeDigit5.addTextChangedListener(textWatcher);
getBinding().etVfcodeDigit6.addTextChangedListener(textWatcher);
        getBinding().etVfcodeDigit1.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit2.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit3.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit4.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit5.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit6.setOnKeyListener(onKeyListener);
        getBinding().etVfcodeDigit1.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().etVfcodeDigit2.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().etVfcodeDigit3.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().etVfcodeDigit4.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().etVfcodeDigit5.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().etVfcodeDigit6.setOnFocusChangeListener(onFocusChangeListener);
        getBinding().btnConfirm.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerificationWithCodeFragment.onConfirmClicked(VerificationWithCodeFragment.this, view);
            }
        });
    }

    /**
     * Reads the phone number from the navigation arguments and the code from getEnteredCode, which
     * needs all six fields filled with digits.
     */
    private static void onConfirmClicked(VerificationWithCodeFragment fragment, View view) {
        fragment.getViewModel().verifyCode(fragment.getNavArgs().getPhoneNumber(), fragment.getEnteredCode());
    }

    /**
     * Enabled only when each of the six fields holds at least one character; five filled and one
     * empty leaves the button disabled.
     */
    private void updateConfirmButtonState() {
        boolean enabled = !(getBinding().etVfcodeDigit1.getText().length() <= 0 || getBinding().etVfcodeDigit2.getText().length() <= 0 || getBinding().etVfcodeDigit3.getText().length() <= 0 || getBinding().etVfcodeDigit4.getText().length() <= 0 || getBinding().etVfcodeDigit5.getText().length() <= 0 || getBinding().etVfcodeDigit6.getText().length() <= 0);
        View confirmButton = getBinding().btnConfirm;
        confirmButton.setEnabled(enabled);
    }

    /**
     * hasFocus is ignored, so both the field losing focus and the field gaining it write the
     * index, and the last callback wins. Views other than the six fields leave the index
     * unchanged.
     */
    private void onDigitFocusChanged(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.etVfcodeDigit1) {
            currentDigitIndex = 1;
        } else if (id == R.id.etVfcodeDigit2) {
            currentDigitIndex = 2;
        } else if (id == R.id.etVfcodeDigit3) {
            currentDigitIndex = 3;
        } else if (id == R.id.etVfcodeDigit4) {
            currentDigitIndex = 4;
        } else if (id == R.id.etVfcodeDigit5) {
            currentDigitIndex = 5;
        } else if (id == R.id.etVfcodeDigit6) {
            currentDigitIndex = 6;
        }
    }

    /**
     * Acts only on key-down events (action 0, ACTION_DOWN) and always returns false, so the field
     * still handles every key itself.
     */
    private boolean onDigitKeyDown(View v, int keyCode, KeyEvent event) {
        if (event == null || event.getAction() != 0) {
            return false;
        }
        // 67 is KeyEvent.KEYCODE_DEL: an empty digit sends backspace to the previous one
        if (keyCode == 67) {
            // Example: with digit 3 empty, backspace there focuses digit 2 and then clears it. The
            // focus change has already set the index to 2, so the resulting afterTextChanged finds
            // digit 2 empty and does not move forward. Digit 1 has no predecessor and is not
            // handled.
            int id = v.getId();
            if (id == R.id.etVfcodeDigit2) {
                if (getBinding().etVfcodeDigit2.getText().length() == 0) {
                    getBinding().etVfcodeDigit1.requestFocus();
                    Editable text = getBinding().etVfcodeDigit1.getText();
                    text.clear();
                }
            } else if (id == R.id.etVfcodeDigit3) {
                if (getBinding().etVfcodeDigit3.getText().length() == 0) {
                    getBinding().etVfcodeDigit2.requestFocus();
                    Editable text2 = getBinding().etVfcodeDigit2.getText();
                    text2.clear();
                }
            } else if (id == R.id.etVfcodeDigit4) {
                if (getBinding().etVfcodeDigit4.getText().length() == 0) {
                    getBinding().etVfcodeDigit3.requestFocus();
                    Editable text3 = getBinding().etVfcodeDigit3.getText();
                    text3.clear();
                }
            } else if (id == R.id.etVfcodeDigit5) {
                if (getBinding().etVfcodeDigit5.getText().length() == 0) {
                    getBinding().etVfcodeDigit4.requestFocus();
                    Editable text4 = getBinding().etVfcodeDigit4.getText();
                    text4.clear();
                }
            } else if (id == R.id.etVfcodeDigit6) {
                if (getBinding().etVfcodeDigit6.getText().length() == 0) {
                    getBinding().etVfcodeDigit5.requestFocus();
                    Editable text5 = getBinding().etVfcodeDigit5.getText();
                    text5.clear();
                }
            }
        }
        return false;
    }

    /**
     * Joins the six fields in order and parses the result as a decimal int, so leading zeros are
     * dropped: digits 0,1,2,3,4,5 give 12345. An empty or non-numeric field makes parseInt throw
     * NumberFormatException.
     */
    private int getEnteredCode() {
        StringBuilder digits = new StringBuilder();
        digits.append(getBinding().etVfcodeDigit1.getText())
                .append(getBinding().etVfcodeDigit2.getText())
                .append(getBinding().etVfcodeDigit3.getText())
                .append(getBinding().etVfcodeDigit4.getText())
                .append(getBinding().etVfcodeDigit5.getText())
                .append(getBinding().etVfcodeDigit6.getText());
        return Integer.parseInt(digits.toString());
    }

    /**
     * Moves from the field at currentDigitIndex to the next field only if the current field is
     * non-empty; on the sixth field focus is cleared instead of advanced.
     */
    private void moveFocusForward() {
        switch (currentDigitIndex) {
            case 1:
                if (getBinding().etVfcodeDigit1.getText().length() > 0) {
                    getBinding().etVfcodeDigit2.requestFocus();
                }
                break;
            case 2:
                if (getBinding().etVfcodeDigit2.getText().length() > 0) {
                    getBinding().etVfcodeDigit3.requestFocus();

                }
                break;
            case 3:
                if (getBinding().etVfcodeDigit3.getText().length() > 0) {
                    getBinding().etVfcodeDigit4.requestFocus();
                }
                break;
            case 4:
                if (getBinding().etVfcodeDigit4.getText().length() > 0) {
                    getBinding().etVfcodeDigit5.requestFocus();
                }
                break;
            case 5:
                if (getBinding().etVfcodeDigit5.getText().length() > 0) {
                    getBinding().etVfcodeDigit6.requestFocus();
                }
                break;
            case 6:
                if (getBinding().etVfcodeDigit6.getText().length() > 0) {
                    getBinding().etVfcodeDigit6.clearFocus();
                }
                break;
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if read before onAttach has injected the field,
     * so the trailing return null is never reached.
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
     * Injection runs before super.onAttach, so the factory is in place before the fragment
     * continues through the rest of its lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        App.Companion.getComponent().inject(this);
        super.onAttach(context);
    }
}
