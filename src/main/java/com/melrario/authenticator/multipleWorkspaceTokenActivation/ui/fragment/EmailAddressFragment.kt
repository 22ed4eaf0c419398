/*
 * Collects the e-mail address for activation and asks the backend to send a link to it. On view
 * creation, the fragment marks "EULA" and "Privacy Policy" in the title as clickable links and
 * launches the Google credential hint picker. The picker's result comes back through
 * onActivityResult and fills the address field. A TextWatcher enables Next only for text that
 * matches isValidEmail. Next shows the progress dialog refreshPage and calls SendCodeService, and
 * a result dialog reports the outcome. Only the success dialog's OK button navigates to
 * ConfirmEmailFragment.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.databinding.BaseEmailBinding
import safeargs.EmailAddressFragmentDirections
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.melrario.authenticator.SplashandAnimationandOnboard.SplashScreen
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import app.util.DialogFactory
import ui.dialog.LabeledConfirmDialogFragment
import java.util.regex.Pattern
import activation.SendCodeCallback
import activation.SendCodeService
import activation.SendCodeServiceImpl

class EmailAddressFragment : Fragment() {
    lateinit var dataBinding: BaseEmailBinding

    /**
     * Progress dialog created in onCreateView, shown while the send request runs, and dismissed by
     * each callback and by onDestroyView.
     */
    lateinit var refreshPage: Dialog

    /**
     * Request code passed to the hint picker; onActivityResult acts only on results carrying it.
     */
    private val hintRequestCode = 118
    lateinit var mCredentialsClient: CredentialsClient

    private val activationService = SendCodeServiceImpl() as SendCodeService


    private fun isValidEmail(email: String) =
        Pattern.compile(
            "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE
        ).matcher(email).matches()


    private fun onEulaClicked(it: View) {
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/end-user-license-agreement")).run {
            startActivity(this)
        }
    }

    private fun onPrivacyClicked(it: View) {
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy")).run {
            startActivity(this)
        }
    }

    /**
     * The directions are built from the field's text at the moment of the click. Navigation after
     * success therefore carries that address even if the field is edited while the request runs.
     */
    private fun onNextClicked(it: View) {
        refreshPage.show()
        val next = EmailAddressFragmentDirections.actionFragmentEmailAddressToConfirmEmailFragment(dataBinding.mailEditText.text.toString())

        activationService.sendCode(dataBinding.mailEditText.text.toString(), object : SendCodeCallback {
            override fun onFailure() {
                // Each callback returns early once the fragment is detached, because getString and
                // parentFragmentManager need an attached fragment.
                if (!isAdded) return
                showResultDialog(getString(R.string.failed), getString(R.string.please_try_again), getString(R.string.ok), null, FailedDialogCallback())
                refreshPage.dismiss()
            }

            override fun onNetworkError() {
                if (!isAdded) return
                showResultDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), getString(R.string.ok), null, NetworkErrorDialogCallback())
                refreshPage.dismiss()
            }

            override fun onSuccess(result: ActivationEmailModel) {
                if (!isAdded) return
                refreshPage.dismiss()
                // The progress dialog is dismissed before the result dialog appears. Navigation
                // happens only when the user presses OK, through SuccessDialogCallback.
                showResultDialog(getString(R.string.verification_email_sent_successful), getString(R.string.please_check_your_email_and_tap_on_the_activation_link), getString(R.string.ok), null, SuccessDialogCallback(this@EmailAddressFragment, next))

            }
        })
    }

    private fun setClickableLink(textView: TextView, link: String, @ColorRes colorId: Int, listener: View.OnClickListener) {
        val spanTxt = SpannableString(textView.text)
        val text = spanTxt.toString()
        val start = text.indexOf(link)
        val end = start + link.length - 1
        spanTxt.setSpan(ClickableLinkSpan(listener, this), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val cl = ResourcesCompat.getColor(requireContext().resources, colorId, requireContext().theme)
        spanTxt.setSpan(ForegroundColorSpan(cl), start, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        textView.text = spanTxt
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The listener receives the fragment's root view, not the TextView that was touched.
     */
    class ClickableLinkSpan(private val listener: View.OnClickListener, private val fragment: EmailAddressFragment) : ClickableSpan() {
        override fun onClick(view: View) {
            listener.onClick(fragment.view)
        }

        /**
         * Keeps the default link drawing, then forces the plain typeface and an underline. The
         * color comes from the separate ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.typeface = Typeface.DEFAULT
            ds.isUnderlineText = true
        }
    }


    /**
     * Both buttons do nothing; the dialog only informs the user, and closing it leaves the user on
     * this screen.
     */
    class NetworkErrorDialogCallback: LabeledConfirmDialogFragment.LabeledConfirmListener {
        override fun onPositive() {  }

        override fun onNegative() {}
    }

    class FailedDialogCallback: LabeledConfirmDialogFragment.LabeledConfirmListener {
        override fun onPositive() {  }

        override fun onNegative() {}
    }

    /**
     * OK navigates with the directions captured in onNextClicked, finding the nav controller from
     * the binding's root view.
     */
    class SuccessDialogCallback(private val fragment: EmailAddressFragment, private val action: NavDirections) : LabeledConfirmDialogFragment.LabeledConfirmListener {
        override fun onPositive() {
            Navigation.findNavController(fragment.dataBinding.root).navigate(action)
        }

        override fun onNegative() {}
    }

    /**
     * The three callers in this class pass null for negativeLabel. Every dialog is shown on the
     * parent fragment manager under this class's TAG.
     */
    private fun showResultDialog(title: String, message: String, positiveLabel: String, negativeLabel: String?, callback: LabeledConfirmDialogFragment.LabeledConfirmListener) {
        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage3(message)
            .setPositiveLabel(positiveLabel)
            .setNegativeLabel(negativeLabel)
            .setListener(callback)
            .show(parentFragmentManager, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate<BaseEmailBinding>(inflater, R.layout.fragment_email_address, container, false)

        // The second call reads titleText after the first call has replaced it with a
        // SpannableString, so the two links are applied in sequence to the same text.
        setClickableLink(dataBinding.titleText, "EULA", R.color.activation_blue) { onEulaClicked(it) }
        setClickableLink(dataBinding.titleText, "Privacy Policy", R.color.activation_blue) { onPrivacyClicked(it) }

        // Offer the e-mail addresses known to the device so the user can pick one
        mCredentialsClient = Credentials.getClient(requireActivity())
        // Asks the picker to offer e-mail identifiers from the listed account providers, with a
        // button for adding an account.
        val hintRequest = HintRequest.Builder()
            .setHintPickerConfig(CredentialPickerConfig.Builder()
                .setShowAddAccountButton(true)
                .build())
            .setEmailAddressIdentifierSupported(true)
            .setAccountTypes(
                IdentityProviders.GOOGLE,
                IdentityProviders.TWITTER,
                IdentityProviders.YAHOO,
                IdentityProviders.MICROSOFT,
                IdentityProviders.LINKEDIN,
                IdentityProviders.FACEBOOK,
                IdentityProviders.PAYPAL
            )
            .build()


        val intent = mCredentialsClient.getHintPickerIntent(hintRequest)

        try {
            // The picker starts each time the view is created. Its result is delivered to this
            // fragment's onActivityResult under hintRequestCode.
            requireActivity().startIntentSenderFromFragment(this, intent.intentSender, hintRequestCode, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            // If the picker cannot start, the failure is only logged and the user types the
            // address by hand.
            Log.e(SplashScreen.TAG, "Could not start hint picker Intent", e)
        }


        // Must be created here, because onNextClicked and onDestroyView both use it, and a
        // lateinit read before assignment throws.
        refreshPage = DialogFactory.create(context!!, getString(R.string.sending_activation_link))

        dataBinding.mailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty or invalid text disables Next. Only text that passes isValidEmail enables it.
                if (s.isNotEmpty() && isValidEmail(s.toString())) {
                    if (isValidEmail(s.toString())) {
                        dataBinding.nextButton.isEnabled = true
                        dataBinding.nextButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
                        dataBinding.nextButton.setTextColor(Color.WHITE)
                        dataBinding.nextButton.text = getString(R.string.next)
                    }
                } else {
                    // Disabled state: gray background and red text, with the same label as the
                    // enabled state.
                    dataBinding.nextButton.isEnabled = false
                    dataBinding.nextButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
                    dataBinding.nextButton.setTextColor(context!!.getColor(R.color.idmelon_red_color))
                    dataBinding.nextButton.text = getString(R.string.next)
                }
            }

            override fun afterTextChanged(s: Editable) { }
        })
        // Because the button is enabled only by the TextWatcher, a click happens only while the
        // field holds text that passes isValidEmail.
        dataBinding.nextButton.setOnClickListener { onNextClicked(it) }
        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the progress dialog so it does not stay on screen after this fragment's view
        // is gone.
        refreshPage.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or a cancelled picker, are passed to super only.
        if (requestCode == hintRequestCode && resultCode == Activity.RESULT_OK)
        {
            val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
            try {
                // The credential id is the chosen e-mail address. Setting it fires the
                // TextWatcher, which enables Next when the address passes isValidEmail; an
                // exception here leaves the field unchanged.
                dataBinding.mailEditText.setText(credential!!.id)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /**
         * Simple class name, used as the fragment manager tag for result dialogs.
         */
        private val TAG = EmailAddressFragment::class.java.simpleName
    }
}
