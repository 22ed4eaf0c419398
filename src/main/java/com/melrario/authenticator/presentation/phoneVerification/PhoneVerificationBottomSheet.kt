/*
 * Shows a bottom sheet that opens at full height, cannot be dragged, shows the phone number from
 * the navigation arguments and takes a six-digit code. Its view model is resolved with the parent
 * fragment as owner, so resend and verify requests act on the parent's verification state. Each
 * time the view is created, it clears that verification state and then calls submitCode. Injection
 * in onAttach must happen before the view model is first read in onCreateView.
 */
package com.melrario.authenticator.presentation.phoneVerification

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import databinding.FragmentPhoneVerificationBinding
import loading.LoadingDialogs
import di.ViewModelFactory
import javax.inject.Inject
import phone.PhoneVerificationViewModel
import phone.VerificationArgs

class PhoneVerificationBottomSheet : BottomSheetDialogFragment() {

    private var _binding: FragmentPhoneVerificationBinding? = null
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The parent fragment owns this view model, so it is the same instance the parent holds when
     * built through the same factory.
     */
    private val viewModel: PhoneVerificationViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    ) { viewModelFactory }

    /**
     * Provides sessionId, countryCode and phoneNumber; onResendClicked and bindViews read it again
     * on each use.
     */
    private val args: VerificationArgs by navArgs()

    private val progressDialog by lazy { LoadingDialogs.create(requireContext(), getString(R.string.id_verification_requesting_title), true) }
    private val loadingDialog by lazy { LoadingDialogs.create(requireContext(), getString(R.string.id_verification_please_wait), false) }

    private lateinit var sessionId: String

    init {
        // The style is set in the constructor so that it takes effect before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPhoneVerificationBinding.inflate(inflater, container, false)
        sessionId = args.sessionId
        bindViews()
        // Clearing comes after the views are bound and before onViewCreated calls submitCode.
        viewModel.clearVerificationState()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        submitCode()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        // The sheet can only be resized once the dialog is shown and its design_bottom_sheet view
        // exists.
        d.setOnShowListener { expandSheet(it) }
        return d
    }

    override fun onAttach(context: Context) {
        App.component.injectPhoneVerificationBottomSheet(this)
        super.onAttach(context)
    }

    private fun bindViews() {
        binding.txtPhoneNumber.text = "${args.countryCode}${args.phoneNumber}"
        binding.otpView.addTextChangedListener(object : TextWatcher {
            // Verify is enabled only at exactly six characters, for example five gives false and
            // six gives true.
            override fun afterTextChanged(s: Editable?) { binding.btnVerify.isEnabled = s != null && s.length == 6 }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not needed.
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not needed.
            }
        })
        binding.btnResend.setOnClickListener { onResendClicked(it) }
        binding.btnVerify.setOnClickListener { onVerifyClicked(it) }
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }
    }

    /**
     * Resending uses the original navigation arguments, not any text shown in the sheet.
     */
    private fun onResendClicked(view: View) = viewModel.requestVerification(args.countryCode, args.phoneNumber)

    private fun onVerifyClicked(view: View) {
        // Length is checked again here, because the click handler does not depend on the button
        // being enabled.
        if (binding.otpView.length() == 6) {
            val code = binding.otpView.text.toString()
            // The text is converted to an Int, so a code like 012345 is passed as 12345.
            viewModel.enterVerificationCode(code.toInt(), sessionId)
        }
    }

    private fun onCancelClicked(view: View) = dismiss()

    /**
     * If design_bottom_sheet is not found, the safe call does nothing.
     */
    private fun expandSheet(it: DialogInterface?) {
        (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.also { bs ->
                bs.updateLayoutParams {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }

                BottomSheetBehavior.from(bs).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // Along with the MATCH_PARENT height, this keeps the sheet fully open so it
                    // can only be closed through cancel.
                    isDraggable = false
                }
            }
    }

    private fun submitCode() {
        viewModel.submitCode()
    }
}
