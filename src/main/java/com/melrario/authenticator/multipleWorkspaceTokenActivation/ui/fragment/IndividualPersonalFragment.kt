/*
 * Collects a first and last name plus agreement to the license terms, then activates an individual
 * token using the activation code from the navigation arguments. onViewCreated wires the name
 * fields and checkbox to updateSubmitButton, which enables the create button only when both names
 * are non-empty and the box is checked. A click runs onSubmitClicked, which shows a loading dialog
 * kept in refreshPage and calls the activation service, whose callback dismisses that dialog
 * first. On success the response becomes an ApiSession, the stored crypto counter is adjusted and
 * the repository is refilled before a pairing sheet opens. Failures show a confirm dialog, and
 * only the error dialog's positive button leaves the screen.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import activation.IndividualActivationCallback
import activation.TokenActivationServiceImpl
import args.IndividualPersonalFragmentArgs
import app.databinding.AccountFormBinding
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.TokenType
import com.melrario.authenticator.domain.TokenVerification
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity
import com.melrario.authenticator.presentation.view.ui.MainActivity
import ui.dialog.LabeledConfirmDialogFragment
import app.util.DialogFactory
import app.pairing.ui.PairingBottomSheet
import repository.TokenRepository
import app.pairing.AppSettings
import api.ApiSession

class IndividualPersonalFragment : Fragment() {

    companion object {
        private val TAG = IndividualPersonalFragment::class.java.simpleName
    }


    /**
     * Assigned in onCreateView, so it is ready before onViewCreated and every later listener reads
     * it.
     */
    lateinit var dataBinding: AccountFormBinding
    /**
     * The navArgs delegate reads the fragment's arguments bundle when first accessed.
     */
    private val navArgs: IndividualPersonalFragmentArgs by navArgs()
    /**
     * Filled from navArgs.accountId in onViewCreated and passed to the activation service on
     * submit.
     */
    private var activationCode: String? = null
    /**
     * Set in onViewCreated and shared by saveActivatedToken and navigateAfterActivation.
     */
    private lateinit var multipleWorkSpaceTokenRepo: TokenRepository
    /**
     * Recreated on each submit; every callback branch dismisses the instance created by the latest
     * click.
     */
    lateinit var refreshPage: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        dataBinding =
            DataBindingUtil.inflate<AccountFormBinding>(
                inflater,
                R.layout.fragment_individual_personal,
                container, false
            )
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        multipleWorkSpaceTokenRepo = TokenRepository.getInstance(App.app)
        activationCode = navArgs.accountId
        // Passes the stored agreement flag into the binding, so the checkbox can start in the
        // state saved by an earlier successful activation.
        dataBinding.setChecked(AppSettings.isEulaAgreed(App.appContext))


        // The second makeLinkSpan call builds its SpannableString from the label that already
        // carries the first link, and SpannableString copies spans from a Spanned source, so both
        // links survive.
        makeLinkSpan(dataBinding.checkBox, "EULA", R.color.activation_blue) {
            openEulaLink(it)
        }


        makeLinkSpan(dataBinding.checkBox, "Privacy Policy", R.color.activation_blue) {
            openPrivacyPolicy(it)
        }

        // Each edit to either name field recomputes the button state.
        dataBinding.firstNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitButton()
        })

        dataBinding.lastNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateSubmitButton()
        })

        // The button state is first recomputed only when one of these listeners fires.
        dataBinding.checkBox.setOnCheckedChangeListener { _, _ -> updateSubmitButton() }

        dataBinding.createButton.setOnClickListener { onSubmitClicked() }
    }

    /**
     * Example: first name "Ana", last name empty, box checked gives lnOk false, so the button is
     * disabled with red text on the gray background.
     */
    private fun updateSubmitButton() {
        val fnOk = dataBinding.firstNameEdit.text.isNotEmpty()
        val lnOk = dataBinding.lastNameEdit.text.isNotEmpty()
        val eulaOk = dataBinding.checkBox.isChecked

        val enabled = fnOk && lnOk && eulaOk
        dataBinding.createButton.isEnabled = enabled

        if (enabled) {
            dataBinding.createButton.setTextColor(Color.WHITE)
            dataBinding.createButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
        } else {
            dataBinding.createButton.setTextColor(
                requireContext().getColor(R.color.idmelon_red_color)
            )
            dataBinding.createButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
        }
    }

    /**
     * Opens the license agreement page with an ACTION_VIEW intent, leaving the choice of browser
     * to the system.
     */
    private fun openEulaLink(view: View) {
        val url = "https://www.licensor.example/end-user-license-agreement"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }


    private fun openPrivacyPolicy(view: View) {
        val url = "https://www.licensor.example/privacy-policy"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Order matters: the keyboard is hidden and the loading dialog shown before the asynchronous
     * activation call starts.
     */
    private fun onSubmitClicked() {
        hideKeyboard(this)
        refreshPage = DialogFactory.createLoadingDialog(
            context!!,
            getString(R.string.fetching_token_profile_information)
        )
        refreshPage.show()
        // The names are sent exactly as typed, without trimming.
        TokenActivationServiceImpl().activate(
            activationCode!!,
            dataBinding.firstNameEdit.text.toString(),
            dataBinding.lastNameEdit.text.toString(),
            object : IndividualActivationCallback {
                override fun onSuccess(data: IndividualTokenResponseModel) {
                    refreshPage.dismiss()
                    // The agreement flag is stored only after a successful activation, not when
                    // the box is ticked.
                    AppSettings.setEulaAgreed(App.appContext)
                    // The token is saved before the pairing sheet appears, so the session exists
                    // by the time the sheet is shown.
                    saveActivatedToken(data)

                    val pairingBottomSheet = PairingBottomSheet()
                    pairingBottomSheet.show(
                        parentFragmentManager,
                        pairingBottomSheet.tag
                    )
                }

                override fun onNetworkFailure() {
                    refreshPage.dismiss()
                    showResult(
                        getString(R.string.network_unavailable),
                        getString(R.string.network_connection_message),
                        getString(R.string.ok),
                        null,
                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                            // Both buttons do nothing here, so the user stays on the form and can
                            // submit again.
                            override fun onNegative() {}
                            override fun onPositive() {}
                        }
                    )
                }

                override fun onError(code: Int?) {
                    refreshPage.dismiss()
                    // 409 maps to the email-already-exists message, 403 to the expired-link
                    // message, and every other code to a generic retry message.
                    val message = when (code!!) {
                        409 -> getString(R.string.email_already_exist_in_administrator)
                        403 -> getString(R.string.activation_link_expired)
                        else -> getString(R.string.please_try_again)
                    }
                    showResult(
                        getString(R.string.failed),
                        message,
                        getString(R.string.ok),
                        null,
                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                            override fun onNegative() {}
                            // Only this positive button moves on, via navigateAfterActivation.
                            override fun onPositive() {
                                navigateAfterActivation()
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Chooses the next screen by whether the repository reports a current token, then finishes the
     * hosting activity so Back does not return to this form.
     */
    private fun navigateAfterActivation() {
        if (multipleWorkSpaceTokenRepo.currentToken() != null) {
            startActivity(Intent(context, MainActivity::class.java))
        } else {
            startActivity(Intent(context, GettingStartActivationActivity::class.java))
        }
        requireActivity().finish()
    }

    /**
     * Copies the response fields into ApiSession positionally; status, workspace type, credential
     * type and verification are converted through each enum's ofValue.
     */
    private fun saveActivatedToken(response: IndividualTokenResponseModel) {
        val multipleWorkSpaceToken = ApiSession(
            response._id,
            response.token,
            TokenStatus.ofValue(response.status),
            response.statusInfo.text,
            response.statusInfo.color,
            response.workspace.name,
            response.workspace.icon,
            response.workspace.id,
            WorkspaceType.ofValue(response.workspace.type),
            response.firstName,
            response.lastName,
            response.id,
            response.cryptoCounter,
            TokenType.ofValue(response.tokenPolicy.credentialType),
            TokenVerification.ofValue(response.tokenPolicy.verification),
            response.tokenPolicy._id,
            response.tokenPolicy.name
        )

        // remote tokens keep the higher counter; all other types reset it to 0
        val newCounter = when (multipleWorkSpaceToken.tokenType) {
            TokenType.LOCAL, TokenType.BASIC -> 0L
            // Example: response counter 12 with stored 7 stores 12; response counter 3 with stored
            // 7 keeps 7.
            TokenType.REMOTE ->
                if (multipleWorkSpaceToken.cryptoCounter.toLong() > AppSettings.getCryptoCounter(App.appContext))
                    multipleWorkSpaceToken.cryptoCounter.toLong()
                else
                    AppSettings.getCryptoCounter(App.appContext)

            else -> 0L
        }
        AppSettings.setCryptoCounter(App.appContext, newCounter)

        // The repository is cleared and then saved into, in that order, before
        // navigateAfterActivation later queries currentToken.
        multipleWorkSpaceTokenRepo.clear()
        multipleWorkSpaceTokenRepo.save(multipleWorkSpaceToken)
    }

    /**
     * Does nothing when the fragment has no activity or no view currently holds focus.
     */
    fun hideKeyboard(fragment: Fragment) {
        fragment.activity?.let { activity ->
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocusedView = activity.currentFocus
            currentFocusedView?.let { view ->
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }


    // Turns the first occurrence of targetString in the checkbox label into a colored, clickable link
    private fun makeLinkSpan(
        text: CheckBox,
        targetString: String,
        @ColorRes color: Int,
        onClick: View.OnClickListener,
    ) {
        // Copies the current label text together with any spans already on it.
        val spannableString = SpannableString(text.text)
        val spanText = spannableString.toString()
        // The search is case-sensitive because ignoreCase is false.
        val startPosition = spanText.indexOf(targetString, 0, false)
        // endPosition is the inclusive last index; example: "EULA" found at 14 gives 17, and the
        // spans below use 18 as their exclusive end.
        val endPosition = startPosition + targetString.length - 1

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Passes the fragment's root view to the listener rather than the tapped widget.
                onClick.onClick(requireView())
            }

            // super applies the standard link styling, then the typeface is reset and the
            // underline forced; the ForegroundColorSpan added below sets the color.
            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.typeface = Typeface.DEFAULT
                paint.isUnderlineText = true
            }
        }

        spannableString.setSpan(
            clickableSpan, startPosition,
            endPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(
                ResourcesCompat.getColor(
                    requireContext().resources,
                    color, requireContext().theme
                )
            ),
            startPosition, endPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        text.text = spannableString
        // Without LinkMovementMethod, taps on the label would not reach the ClickableSpan.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Builds a LabeledConfirmDialogFragment from the given labels and listener and shows it on the
     * parent fragment manager under TAG; both callers pass null as the negative label.
     */
    private fun showResult(
        title: String?, message: String?, positive: String?, negative: String?,
        listener: LabeledConfirmDialogFragment.LabeledConfirmListener?
    ) {
        val frag = LabeledConfirmDialogFragment()
        frag.setTitle(title)
        frag.setMessage3(message)
        frag.setPositiveLabel(positive)
        frag.setNegativeLabel(negative)
        frag.setListener(listener)
        frag.show(parentFragmentManager, TAG)
    }
}
