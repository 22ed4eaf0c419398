/*
 * Collects a phone number and the user's agreement to the license and privacy terms, then asks the
 * phone verification view model to start verification for it. The binding and its listeners are
 * created only once, and then reused when the view is created again. Every edit to the number and
 * every toggle of the checkbox runs the view model's isValid check to decide whether submit is
 * enabled. Each time the view is created, it shows a non-cancelable analytics permission dialog if
 * needed and resets the view model's state.
 */
package com.melrario.authenticator.presentation.phoneVerification

import analytics.AnalyticsTracker
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import customtabs.CustomTabsHelper
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import consent.ConsentViewModel
import databinding.FragmentPhoneNumberBinding
import loading.LoadingDialogs
import di.ViewModelFactory
import javax.inject.Inject
import permission.PermissionDialog
import phone.PhoneVerificationViewModel
import session.SessionManager
import ui.ClickableSpanHelper

class PhoneNumberFragment : Fragment() {

    private var _binding: FragmentPhoneNumberBinding? = null
    /**
     * Non-null accessor that throws unless onCreateView has already set _binding.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Scoped to this fragment, while the consent view model below is shared by every destination
     * in the ndVerification navigation graph.
     */
    private val phoneViewModel: PhoneVerificationViewModel by viewModels { viewModelFactory }
    private val verificationViewModel: ConsentViewModel by navGraphViewModels(R.id.ndVerification) { viewModelFactory }

    private val progressDialog by lazy { LoadingDialogs.create(requireContext(), getString(R.string.id_verification_requesting_title), true) }

    /**
     * Fixed prefix sent with every request; the field only takes the local number.
     */
    private val countryCode = "+86"
    private var customTabsSession: CustomTabsHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Once the binding exists it is returned again as it is, so setupListeners is not run
        // twice on the same views.
        if (_binding == null) {
            _binding = FragmentPhoneNumberBinding.inflate(inflater, container, false)
            setupListeners()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading the lazy dialog here creates it if no earlier call has done so.
        progressDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!AnalyticsTracker.isPermissionGranted()) {
            // The dialog cannot be dismissed by back press or an outside touch, and the lambda
            // passed to it requests analytics permission and clears a newly created
            // SessionManager.
            PermissionDialog(requireActivity() as AppCompatActivity, {
                AnalyticsTracker.requestPermission()
                SessionManager().clear()
            }).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        }

        // Runs on every view creation, so the view model's state is reset whenever the screen is
        // shown again.
        submitPhone()
    }

    override fun onAttach(context: Context) {
        // Injection comes first so that viewModelFactory is set before any view model delegate is
        // read.
        App.component.injectPhoneNumberFragment(this)
        super.onAttach(context)
    }

    private fun setupListeners() {
        // Checkbox interactions
        binding.txtEula.setOnClickListener { toggleChkGetUpdates(it) }
        binding.chkTCLabel.setOnCheckedChangeListener { c, i -> valueChanged(c, i) }

        // The two disclaimer strings become tappable spans inside txtEula, each opening its own
        // page in a custom tab.
        ClickableSpanHelper.addLink(binding.txtEula, getString(R.string.id_verification_consent_disclaimer_1), R.color.link) { openEula(it) }
        ClickableSpanHelper.addLink(binding.txtEula, getString(R.string.id_verification_consent_disclaimer_2), R.color.link) { openPrivacyURL(it) }

        // Text changes
        binding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { valueChanged() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not needed.
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not needed.
            }
        })

        // Button interactions
        binding.btnSubmit.setOnClickListener { submitClicked(it) }
    }

    private fun toggleChkGetUpdates(view: View) {
        binding.chkTCLabel.isChecked = !binding.chkTCLabel.isChecked
    }

    /**
     * The arguments are ignored: any change, whether to the text or to the checkbox, leads to the
     * same recomputation.
     */
    private fun valueChanged(buttonView: CompoundButton? = null, isChecked: Boolean = false) {
        clear()
    }

    private fun openEula(view: View) {
        CustomTabsHelper.openCustomTab(
            requireActivity(),
            CustomTabsIntent.Builder(customTabsSession?.session()).build(),
            Uri.parse("https://www.vendor.example/end-user-license-agreement")
        )
    }

    private fun openPrivacyURL(view: View) {
        CustomTabsHelper.openCustomTab(
            requireActivity(),
            CustomTabsIntent.Builder(customTabsSession?.session()).build(),
            Uri.parse("https://www.vendor.example/privacy-policy")
        )
    }

    private fun submitClicked(view: View) {
        val phoneNumber = binding.edtPhoneNumber.text.toString()
        // The number is sent exactly as typed, together with the fixed prefix.
        phoneViewModel.requestVerification(countryCode, phoneNumber)
    }

    private fun clear() {
        // Only the view model's isValid result for the current text decides this; the checkbox
        // state is not read.
        binding.btnSubmit.isEnabled = phoneViewModel.isValid(binding.edtPhoneNumber.text.toString())
    }

    private fun submitPhone() {
        phoneViewModel.resetState()
    }
}
