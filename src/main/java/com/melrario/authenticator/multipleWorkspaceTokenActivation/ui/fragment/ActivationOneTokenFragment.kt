/*
 * Shows one pending token's workspace and user details from navigation arguments, requires a
 * EULA/privacy checkbox before activation, and activates the token through ActivationService.
 * onViewCreated fills the titles, loads the avatar with Picasso or an initials drawable, and turns
 * parts of the checkbox text into links. The positive button runs activateToken, which shows a
 * progress dialog and then a confirm dialog for whichever callback fires. On confirmed success,
 * saveActivationModel maps the result into an ApiSession, picks the crypto counter to store and
 * replaces the saved session, and then a pairing bottom sheet opens. Back presses, the negative
 * button and the failure dialogs end in navigateToNext, which chooses the next activity by whether
 * a session is now stored.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.squareup.picasso.Picasso
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.TokenType
import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.TokenVerification
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.domain.gate.activation.ActivationModel
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel
import com.melrario.authenticator.presentation.view.ui.MainActivity
import activation.ActivationCallback
import activation.ActivationError
import activation.ActivationService
import app.credential.ui.IconFactory
import app.credential.ui.InitialsIconFactory
import app.databinding.DetailScreenBinding
import ui.dialog.LabeledConfirmDialogFragment
import app.util.DialogFactory
import navargs.ActivationOneTokenFragmentArgs
import app.pairing.ui.PairingBottomSheet
import repository.TokenRepository
import app.pairing.AppSettings
import app.repository.TokenRepository as CredentialStore
import api.ApiSession

class ActivationOneTokenFragment : Fragment() {

    companion object {
        /**
         * Used as the tag for every confirm dialog shown by showConfirmDialog.
         */
        private val TAG = ActivationOneTokenFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView, so it must not be read before that point; onViewCreated and every
     * click or activation callback rely on it.
     */
    lateinit var dataBinding: DetailScreenBinding
    private val args by navArgs<ActivationOneTokenFragmentArgs>()
    private val iconFactory: IconFactory = InitialsIconFactory()
    /**
     * Holds the current session; saveActivationModel replaces it and navigateToNext reads it to
     * pick the next screen.
     */
    private val tokenRepository = TokenRepository.getInstance(App.app)
    /**
     * Assigned again on each activateToken call; every activation callback dismisses it before
     * showing its own dialog.
     */
    lateinit var refreshPage: Dialog
    /**
     * Set only when a workspace icon is loaded, so that onDestroyView can shut that instance down.
     */
    private var picasso: Picasso? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled and tied to this fragment's lifecycle, so while the fragment is
        // started, back goes through navigateToNext and finishes the activity instead of popping
        // the fragment.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToNext()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            this, callback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_activation_one_token,
            container, false
        )
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.setSelected(AppSettings.getSelected(App.appContext))
        // The second call builds its SpannableString from text that already carries the EULA
        // spans, and SpannableString copies spans from a Spanned source, so both links survive.
        dataBinding.checkBox.setClickableLink(
            "EULA", R.color.activation_blue
        ) { openEula() }
        dataBinding.checkBox.setClickableLink(
            "Privacy Policy", R.color.activation_blue
        ) { openPrivacyPolicy() }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets statusBarColor take effect, and the
        // light-status-bar flag switches the status bar icons to dark; assigning
        // systemUiVisibility replaces any flags that were set before.
        val window = requireActivity().window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor =
            resources.getColor(R.color.about_above_color, requireContext().theme)
        requireActivity().window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        dataBinding.nameTextView.text = buildWorkspaceTitle(args.validationResponse)
        dataBinding.subtitleTextView.text = "Hi ".plus(buildUserName(args.validationResponse))
        if (args.validationResponse.workspaceIcon != null) {
            context?.let {
                // A dedicated Picasso instance carries a listener that sends load failures to
                // onImageError. It is stored through also before load so onDestroyView can shut it
                // down.
                Picasso.Builder(it)
                    .listener { _, uri, exception ->
                        run {
                            onImageError(uri, exception)
                        }
                    }
                    .build()
                    .also { built -> picasso = built }
                    .load(args.validationResponse.workspaceIcon)
                    .into(dataBinding.avatarImage)
            }
        } else {
            // With no icon URL, the avatar is hidden and an initials drawable built from the names
            // and uniqueId is shown instead.
            dataBinding.avatarImage.visibility = View.GONE
            dataBinding.iconImage.visibility = View.VISIBLE
            dataBinding.iconImage.setImageDrawable(
                iconFactory.forInitials(
                    args.validationResponse.firstName,
                    args.validationResponse.lastName,
                    args.validationResponse.uniqueId
                )
            )
        }

        // Whether the positive button is enabled follows the checkbox, so activation cannot start
        // until the terms are accepted.
        dataBinding.checkBox.setOnCheckedChangeListener { _, b -> onEulaChecked(b) }
        dataBinding.negativeButton.setOnClickListener { navigateToNext() }
        dataBinding.positiveButton.setOnClickListener { activateToken() }
    }

    override fun onDestroyView() {
        // Shutting down stops this Picasso instance's work; it is cleared so a later view starts
        // without it.
        picasso?.shutdown()
        picasso = null
        super.onDestroyView()
    }

    private fun onImageError(uri: Uri?, exception: Exception) {
        // On a failed load, the avatar falls back to the bundled logo; the uri is not used.
        dataBinding.avatarImage.setImageResource(R.drawable.idmelon_connected_logo)
        exception.printStackTrace()
    }

    /**
     * Toggles the enabled state and swaps the red/white and gray/red styling together, so the look
     * always matches whether the button can be pressed.
     */
    private fun onEulaChecked(isChecked: Boolean) {
        if (isChecked) {
            dataBinding.positiveButton.isEnabled = true
            dataBinding.positiveButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
            dataBinding.positiveButton.setTextColor(Color.WHITE)
        } else {
            dataBinding.positiveButton.isEnabled = false
            dataBinding.positiveButton.setTextColor(requireContext().getColor(R.color.idmelon_red_color))
            dataBinding.positiveButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
        }
    }

    private fun activateToken() {
        // The progress dialog is shown before the network call, and each callback dismisses it
        // first.
        refreshPage =
            context?.let { DialogFactory.create(it, getString(R.string.activating_token_with_token_info)) }!!
        refreshPage.show()
        ActivationService().activate(args.validationResponse.token, object :
            ActivationCallback {
            override fun onSuccess(activation: ActivationModel?) {
                refreshPage.dismiss()
                // The session is saved only in onPositive, after the user taps OK, not when the
                // callback arrives.
                showConfirmDialog(getString(R.string.token_activation_succeeded),
                    getString(R.string.your_token_activation_completed_successfully),
                    getString(R.string.ok),
                    null,
                    object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                        override fun onNegative() {
                            TODO("Not yet implemented")
                        }

                        override fun onPositive() {
                            // Saving first makes the new session current. Then, if the new type is
                            // not REMOTE, every stored credential of type REMOTE is deleted:
                            // activating a LOCAL token removes REMOTE credentials, while
                            // activating a REMOTE one keeps them.
                            saveActivationModel(activation)
                            val newTokenType =
                                TokenType.ofValue(activation!!.tokenPolicy.credentialType)
                            if (newTokenType != TokenType.REMOTE) {
                                deleteTokensOfType(TokenType.REMOTE)
                            }
                            // requireFragmentManager returns the manager this fragment belongs to,
                            // so the sheet is shown beside this fragment.
                            val bottomSheet = PairingBottomSheet()
                            bottomSheet.show(requireFragmentManager(), bottomSheet.tag)
                        }
                    })
            }

            override fun onNetworkUnavailable() {
                refreshPage.dismiss()
                showConfirmDialog(getString(R.string.network_unavailable),
                    getString(R.string.network_connection_message),
                    getString(R.string.ok), null,
                    object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                        override fun onNegative() {
                            TODO("Not yet implemented")
                        }

                        override fun onPositive() {
                            refreshPage.dismiss()
                            navigateToNext()
                        }
                    })
            }

            override fun onError(error: ActivationError) {
                refreshPage.dismiss()
                when (error) {
                    ActivationError.INVALID_TOKEN -> {
                        // The stored activation in AppSettings is cleared before the user is told
                        // the token is invalid.
                        AppSettings.clearActivation(App.appContext)
                        showConfirmDialog(getString(R.string.failed),
                            getString(R.string.activation_token_is_invalid),
                            getString(R.string.ok),
                            null,
                            object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                override fun onNegative() {
                                    TODO("Not yet implemented")
                                }

                                override fun onPositive() {
                                    navigateToNext()
                                }
                            })
                    }
                    // Any ActivationError other than these two shows nothing, so the user stays on
                    // this screen with the progress dialog gone.
                    ActivationError.OTHER_EXCEPTION -> {
                        showConfirmDialog(getString(R.string.failed),
                            getString(R.string.please_try_again),
                            getString(R.string.ok),
                            null,
                            object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                override fun onNegative() {
                                    TODO("Not yet implemented")
                                }

                                override fun onPositive() {
                                    navigateToNext()
                                }
                            })
                    }
                    else -> {
                    }
                }
            }

        })

    }

    // Keeps the larger of the stored counter and the counter received for the token
    private fun remoteCounter(token: ApiSession): Long {
        // Example: stored 40 and received 35 gives 40; received 50 gives 50; if both are equal,
        // the stored value is returned.
        val oldCounter =
            AppSettings.getCryptoCounter(App.appContext)
        val newCounter = token.cryptoCounter
        return if (newCounter > oldCounter) {
            newCounter
        } else {
            oldCounter
        }
    }

    /**
     * Maps LOCAL to 1, BASIC to 2 and REMOTE to 3, and null or any other type to -1;
     * saveActivationModel branches only on these numbers, where 3 means REMOTE.
     */
    private fun typeIndex(type: TokenType?) =
        when (type) {
            TokenType.LOCAL -> 1
            TokenType.BASIC -> 2
            TokenType.REMOTE -> 3
            else -> -1
        }

    /**
     * Uses the aliased credential store, not tokenRepository; each credential whose type is the
     * same enum constant is passed to deleteAsync.
     */
    private fun deleteTokensOfType(tokenType: TokenType) {
        val repository = CredentialStore.getInstance(App.app)
        for (token in repository.getAll()) {
            if (token.type === tokenType) {
                repository.deleteAsync(token)
            }
        }
    }

    private fun saveActivationModel(token: ActivationModel?) {
        // The status, workspace type, credential type and verification values go through their
        // ofValue converters; all other fields are copied as received.
        val apiSession = ApiSession(
            token!!._id,
            token.token,
            TokenStatus.ofValue(token.status),
            token.statusInfo.text,
            token.statusInfo.color,
            token.workspace.name,
            token.workspace.icon,
            token.workspace.id,
            WorkspaceType.ofValue(token.workspace.type),
            token.firstName,
            token.lastName,
            token.id,
            token.cryptoCounter,
            TokenType.ofValue(token.tokenPolicy.credentialType),
            TokenVerification.ofValue(token.tokenPolicy.verification),
            token.tokenPolicy._id,
            token.tokenPolicy.name
        )
        // Read before clear() so the counter choice can compare the replaced session with the new
        // one.
        val currentToken =
            tokenRepository.currentToken()
        if (currentToken == null) {
            // With no prior session, a REMOTE token keeps the larger of the stored and received
            // counters, and any other type starts at 0: a new LOCAL token gives 0, while a new
            // REMOTE token with stored 5 and received 9 gives 9.
            AppSettings.setCryptoCounter(
                App.appContext,
                if (typeIndex(apiSession.tokenType) == 3) remoteCounter(apiSession) else 0L
            )
            // The previous content is cleared before the new session is saved, so currentToken
            // then returns the new session.
            tokenRepository.clear()
            tokenRepository.save(apiSession)
        } else {
            // The stored counter depends on whether the same workspace is activated again
            AppSettings.setCryptoCounter(
                App.appContext, when (currentToken.workspaceId == apiSession.workspaceId) {
                    // Same workspace: a LOCAL or BASIC old session keeps the stored counter
                    // whatever arrived (stored 12 stays 12), a REMOTE old session takes the larger
                    // counter, and an unknown type gives 0.
                    true -> when (typeIndex(currentToken.tokenType)) {
                        1, 2 -> AppSettings.getCryptoCounter(App.appContext)
                        3 -> remoteCounter(apiSession)
                        else -> 0L
                    }
                    // A different workspace resets the counter to 0 unless the replaced session
                    // or the new one is REMOTE. In that case the larger of the stored and received
                    // counters is kept.
                    false -> when (typeIndex(currentToken.tokenType)) {
                        // Example: old BASIC and new LOCAL gives 0; old BASIC and new REMOTE with
                        // stored 7 and received 3 gives 7.
                        3 -> remoteCounter(apiSession)
                        else -> if (typeIndex(apiSession.tokenType) == 3) remoteCounter(apiSession) else 0L
                    }
                }
            )
            tokenRepository.clear()
            tokenRepository.save(apiSession)
        }

    }

    private fun navigateToNext() {
        // Opens MainActivity if a session is stored, otherwise the getting-started activation
        // screen, and then finishes the hosting activity so this screen is not left behind.
        if (tokenRepository.currentToken() != null) {
            val intent = Intent(context, MainActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(context, GettingStartActivationActivity::class.java)
            startActivity(intent)
        }

        requireActivity().finish()
    }

    private fun openEula() {
        // Opens the license page in whatever app handles ACTION_VIEW for web links.
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/end-user-license-agreement"))
        startActivity(browserIntent)
    }

    private fun openPrivacyPolicy() {
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/privacy-policy"))
        startActivity(browserIntent)
    }

    // Turns the first occurrence of the link text into a colored, clickable span
    private fun CheckBox.setClickableLink(link: String, color: Int, callback: View.OnClickListener) {
        val text = SpannableString(this.text)
        val startWord = text.toString().indexOf(link)
        val endWord = startWord + link.length - 1 + 1
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The callback receives the fragment's root view rather than the clicked widget;
                // the callbacks used here ignore the argument.
                callback.onClick(view)
            }

            // Forces the default typeface and an underline on top of the base ClickableSpan
            // styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.typeface = Typeface.DEFAULT
                ds.isUnderlineText = true
            }
        }, startWord, endWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foregroundSpan =
            ForegroundColorSpan(ResourcesCompat.getColor(requireContext().resources, color, requireContext().theme))
        // The color resource is resolved against the current theme and covers the same range as
        // the clickable span.
        text.setSpan(foregroundSpan, startWord, endWord, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        setText(text)
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun buildUserName(cmc: OneTokenParcelModel): String {
        // Uses "first last" when both names are present, otherwise whichever name is present, and
        // falls back to uniqueId when both are null or empty: first "Ann" with no last name gives
        // "Ann".
        var userName = cmc.uniqueId
        if (!cmc.firstName.isNullOrEmpty()) {
            userName = if (cmc.lastName.isNullOrEmpty())
                cmc.firstName!!
            else
                cmc.firstName + " " + cmc.lastName
        } else {
            if (!cmc.lastName.isNullOrEmpty()) {
                userName = cmc.lastName!!
            }
        }
        return userName
    }

    private fun buildWorkspaceTitle(cmc: OneTokenParcelModel): String {
        // Falls back to workspaceId when workspaceName is null or empty.
        var workspaceTitle = cmc.workspaceId
        if (!cmc.workspaceName.isNullOrEmpty()) {
            workspaceTitle = cmc.workspaceName!!
        }
        return workspaceTitle
    }

    private fun showConfirmDialog(
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String?,
        listener: LabeledConfirmDialogFragment.LabeledConfirmListener
    ) {
        // Every caller here passes null as the negative label; the dialog is shown on the parent
        // fragment manager under TAG.
        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage3(message)
            .setPositiveLabel(positiveLabel)
            .setNegativeLabel(negativeLabel)
            .setListener(listener)
            .show(parentFragmentManager, TAG)
    }
}
