/*
 * Lets the user pick and activate a security token from a link passed in through navigation
 * arguments, and branches on the link's type. An activation link is validated and then forwards to
 * the activation screen. A token-list link fetches the user's tokens and then goes to the no-token
 * screen, goes to the single-token screen, or fills a selectable list. Choosing a row and ticking
 * the EULA checkbox enables the confirm button, which fetches full token info, stores the first
 * result as the only session with a reconciled crypto counter, and shows a success dialog. One
 * progress dialog field is reused for each network call, and the error dialogs' OK buttons send
 * the user to the main or getting-started screen.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import app.tokenchoice.ChooseTokenAdapter
import app.tokenchoice.TokenChoiceItem
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.widget.CheckBox
import android.widget.ListView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.TokenType
import com.melrario.authenticator.domain.TokenVerification
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel
import com.melrario.authenticator.presentation.view.ui.MainActivity
import app.databinding.TokenListBinding
import ui.dialog.LabeledConfirmDialogFragment
import listener.ItemClickCallback
import app.util.DialogFactory
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import navargs.ChooseTokenFragmentArgs
import navargs.ChooseTokenFragmentDirections
import repository.TokenRepository
import result.ActivationSuccessDialogFragment
import api.ApiSession
import app.pairing.AppSettings
import tokens.TokenCallback
import token.info.TokenInfoCallback
import token.info.TokenInfoPresenter
import tokens.TokenFetcher
import tokens.TokenFetcherImpl
import fido.validation.TokenValidationUseCase
import fido.validation.TokenValidator
import fido.validation.ValidationCallback
import fido.validation.ValidationError

class ChooseTokenFragment : Fragment() {
    private val navArgs: ChooseTokenFragmentArgs by navArgs<ChooseTokenFragmentArgs>()
    /**
     * Inflated in onCreateView, so it can only be used from onViewCreated onward.
     */
    lateinit var dataBinding: TokenListBinding
    lateinit var chooseTokenAdapter: ChooseTokenAdapter
    private lateinit var tokenRepository: TokenRepository
    /**
     * Both link fields are copied from navigation arguments in onViewCreated, and link is sent
     * with every network call made here.
     */
    private var link: String? = null
    private var linkType: TokenActivationActivity.LinkType? = null
    /**
     * Holds at most one token, because the only place it grows is the click callback, which clears
     * it first. The confirm button sends it as it stands.
     */
    private var selectedTokens: ArrayList<TokenModel> = ArrayList()
    /**
     * Set only when the token-list fetch succeeds. The click callback indexes it, so list row
     * positions must match this list's order.
     */
    private lateinit var fetchedTokens: List<TokenModel>
    /**
     * Reassigned for each progress dialog (fetching, then activating), so later callbacks and
     * onDestroyView only dismiss the most recent one.
     */
    lateinit var refreshPage: Dialog

    /**
     * Selecting a row replaces any earlier choice, then re-checks whether confirm can be enabled.
     */
    private val tokenClickCallback: ItemClickCallback = object : ItemClickCallback {
        override fun onItemClick(position: Int) {
            selectedTokens.clear()
            selectedTokens.add(fetchedTokens[position])
            updateConfirmButton()
        }
    }

    /**
     * Builds the session profile from the server's token info and decides which crypto counter to
     * persist. For example, with a server counter of 12, a stored counter of 9 and a REMOTE token,
     * 12 is stored. With a LOCAL active session for the same token, the stored 9 is kept. With a
     * non-REMOTE new token and no active session, 0 is stored.
     */
    private fun saveToken(tokenModel: AllTokenInfoModel) {
        val tokenProfile = ApiSession(
            tokenModel._id,
            tokenModel.token,
            TokenStatus.ofValue(tokenModel.status),
            tokenModel.statusInfo.text,
            tokenModel.statusInfo.color,
            tokenModel.workspace.name,
            tokenModel.workspace.icon,
            tokenModel.workspace.id,
            WorkspaceType.ofValue(tokenModel.workspace.type),
            tokenModel.firstName,
            tokenModel.lastName,
            tokenModel.id,
            tokenModel.cryptoCounter,
            TokenType.ofValue(tokenModel.tokenPolicy.credentialType),
            TokenVerification.ofValue(tokenModel.tokenPolicy.verification),
            tokenModel.tokenPolicy._id,
            tokenModel.tokenPolicy.name
        )

        // Starts at 0, so any branch that does not assign it resets the stored counter.
        var cryptoCounter: Long = 0
        val context = App.appContext
        // Whether an active session exists changes how the counter is chosen, and both branches
        // end by replacing all sessions with the new profile.
        if (tokenRepository.activeSession != null) {

            // A saved session with the same id means the same token is being re-activated, so the
            // counter follows the active session's type.
            if (tokenRepository.getSessionById(tokenModel._id) != null) {
                when (tokenRepository.activeSession!!.tokenType) {
                    // Local and basic tokens keep the device's counter unchanged.
                    TokenType.LOCAL, TokenType.BASIC -> cryptoCounter = AppSettings.getCryptoCounter(context)
                    TokenType.REMOTE -> {
                        // Remote tokens take whichever counter is larger, device or server, so the
                        // counter never moves backward.
                        cryptoCounter = if (tokenModel.cryptoCounter > AppSettings.getCryptoCounter(context)) {
                            tokenModel.cryptoCounter
                        } else {
                            AppSettings.getCryptoCounter(context)
                        }
                    }
                    else -> {}
                }
            } else {
                // This is a different token from the active one. A REMOTE active session or a
                // REMOTE new token carries the counter forward; otherwise it resets to 0.
                if (tokenRepository.activeSession!!.tokenType == TokenType.REMOTE || tokenProfile.tokenType == TokenType.REMOTE) {
                    cryptoCounter = if (tokenModel.cryptoCounter > AppSettings.getCryptoCounter(context)) {
                        tokenModel.cryptoCounter
                    } else {
                        AppSettings.getCryptoCounter(context)
                    }
                }
            }
            // The counter is written before the sessions are replaced. Clearing first and then
            // saving leaves only the new profile stored.
            AppSettings.setCryptoCounter(context, cryptoCounter)
            tokenRepository.clearSessions()
            tokenRepository.saveSession(tokenProfile)
        } else {

            // With no active session, only a REMOTE new token keeps a counter. For example, a
            // server value of 5 and a stored value of 3 give 5, while a LOCAL token stores 0.
            if (tokenProfile.tokenType == TokenType.REMOTE) {
                cryptoCounter = if (tokenModel.cryptoCounter > AppSettings.getCryptoCounter(context)) {
                    tokenModel.cryptoCounter
                } else {
                    AppSettings.getCryptoCounter(context)
                }
            }
            AppSettings.setCryptoCounter(context, cryptoCounter)
            tokenRepository.clearSessions()
            tokenRepository.saveSession(tokenProfile)
        }
    }

    /**
     * After saveToken there is an active session, so a successful activation leads to the main
     * screen, while failures before any session lead to the getting-started screen. Finishing the
     * host activity keeps the back button from returning here.
     */
    private fun navigateHome() {
        if (tokenRepository.activeSession != null) {
            val intent = Intent(context, MainActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(context, GettingStartActivationActivity::class.java)
            startActivity(intent)
        }
        requireActivity().finish()
    }

    /**
     * Turns the first occurrence of text inside the checkbox label into an underlined, colored
     * link that runs listener when tapped.
     */
    private fun addLinkSpan(checkBox: CheckBox, text: String, color: Int, listener: View.OnClickListener) {
        val textString = checkBox.text
        val str = SpannableString(textString)
        val start = textString.indexOf(text, 0)
        // The end index is exclusive: for "EULA" found at index 10, the span covers 10 up to 14.
        val end = start + text.length - 1 + 1
        val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The listener receives the fragment's root view, not the tapped widget.
                listener.onClick(view)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The default link drawing is kept, then the typeface and underline are set so the
                // link matches the rest of the label.
                super.updateDrawState(ds)
                ds.typeface = Typeface.DEFAULT
                ds.isUnderlineText = true
            }
        }, start, end, flag)
        // The color is resolved against the current theme, so the fragment must be attached when
        // this runs.
        str.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(requireContext().resources, color, requireContext().theme)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        checkBox.text = str
        // Without a link movement method, taps on a ClickableSpan in the checkbox label are not
        // dispatched.
        checkBox.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Shows a confirm dialog through the child fragment manager, tagged with tagName. Every caller
     * here passes a null negative label, so only the positive action does anything.
     */
    private fun showLabeledDialog(
        title: String?, message: String?, positiveLabel: String?, negativeLabel: String?,
        listener: LabeledConfirmDialogFragment.LabeledConfirmListener?
    ) {
        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage3(message)
            .setPositiveLabel(positiveLabel)
            .setNegativeLabel(negativeLabel)
            .setListener(listener)
            .show(childFragmentManager, tagName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // refreshPage is lateinit and is only assigned when a network call or confirm starts, so
        // this check avoids an exception when no dialog was ever created.
        if (::refreshPage.isInitialized) refreshPage.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The layout's hidden flag follows whether the EULA was already agreed to.
        dataBinding.setHidden(AppSettings.isEulaAgreed(App.appContext))
        addLinkSpan(dataBinding.eulaCheckbox, "EULA", R.color.activation_blue) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/end-user-license-agreement")))
        }
        // This call rebuilds the label from text that already carries the first link's spans, so
        // both links stay clickable.
        addLinkSpan(dataBinding.eulaCheckbox, "Privacy Policy", R.color.activation_blue) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy")))
        }
        // Ticking or unticking the checkbox re-runs the rule that enables confirm.
        dataBinding.eulaCheckbox.setOnCheckedChangeListener { buttonView, isChecked -> updateConfirmButton() }

        // If the package lookup fails, this initial value is what gets saved as the app version.
        var versionName: String? = ""
        try {
            versionName = App.appContext.packageManager.getPackageInfo(App.appContext.packageName, PackageManager.GET_META_DATA).versionName
        } catch (nnf: PackageManager.NameNotFoundException) {
            nnf.printStackTrace()
        }
        AppSettings.setAppVersion(App.appContext, versionName)

        // Must be assigned before any callback reaches saveToken or navigateHome, since both read
        // it.
        tokenRepository  =  TokenRepository.getInstance(App.app)

        link = navArgs.link


        linkType = navArgs.linkType

        val chooseTokenList: ListView = dataBinding.chooseTokenList

        val tokenChoiceItems: ArrayList<TokenChoiceItem> = ArrayList()

        // Only the two known link types start a network call, and any other type leaves the list
        // without data.
        when (linkType) {
            TokenActivationActivity.LinkType.ACTIVATION_LINK -> {
                val validator: TokenValidationUseCase = TokenValidator()

                // The non-null assertion throws if the fragment is no longer attached to a
                // context.
                refreshPage = context?.let { DialogFactory.create(it, getString(R.string.fetching_token_profile_information)) }!!
                refreshPage.show()

                validator.validateToken(link!!,
                    object : ValidationCallback {

                        override fun onSuccess(responseModel: ValidationResponseModel?) {
                            // The currently active token is saved before navigating, so it is
                            // still available after the new activation replaces the session. The
                            // log line ties it to the notify service.
                            if (TokenRepository.getInstance(App.app).activeSession != null) {
                                AppSettings.setOldToken(App.appContext, TokenRepository.getInstance(App.app).activeSession!!.token)
                                AppLogger.logDebug(tagName, "Saved old token for notify service.")
                            }

                            // Only the link, id, names and workspace come from the validation
                            // response, and the status fields are fixed values.
                            val action = ChooseTokenFragmentDirections.actionActivation(
                                OneTokenParcelModel(
                                    0,
                                    "",
                                    "",
                                    link!!,
                                    " ",
                                    responseModel!!.id,
                                    responseModel.firstName,
                                    responseModel.lastName,
                                    " ",
                                    responseModel.workspace.id,
                                    responseModel.workspace.icon,
                                    responseModel.workspace.name
                                )
                            )

                            Navigation.findNavController(view).navigate(action)
                        }

                        override fun onNoNetwork() {
                            showLabeledDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), getString(R.string.ok), null,
                                object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                    override fun onPositive() {
                                        navigateHome()
                                    }

                                    override fun onNegative() {
                                    }
                                })
                        }

                        override fun onError(e: ValidationError?) {
                            // The progress dialog is dismissed before any error dialog appears. A
                            // null or unlisted error shows nothing further.
                            refreshPage.dismiss()
                            when (e) {
                                ValidationError.INVALID_TOKEN -> {
                                    showLabeledDialog(getString(R.string.failed), getString(R.string.activation_link_expired), getString(R.string.ok), null,
                                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                            override fun onPositive() {
                                                navigateHome()
                                            }

                                            override fun onNegative() {}
                                        })
                                }

                                ValidationError.OTHER_EXCEPTION -> {
                                    showLabeledDialog(getString(R.string.failed), getString(R.string.please_try_again), getString(R.string.ok), null,
                                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                            override fun onPositive() {
                                                navigateHome()
                                            }

                                            override fun onNegative() {
                                            }
                                        })
                                }

                                else -> {
                                }
                            }
                        }

                    })
            }

            TokenActivationActivity.LinkType.GET_TOKEN_LINK -> {
                val fetcher: TokenFetcher = TokenFetcherImpl()

                refreshPage = context?.let { DialogFactory.create(it, getString(R.string.fetching_token_profile_information)) }!!
                refreshPage.show()

                fetcher.fetchTokens(link, object : TokenCallback {
                    // A 403 means the link has expired, and any other code, or none, asks the user
                    // to try again.
                    override fun onError(code: Int?) {
                        var errorMessage: String = getString(R.string.please_try_again)
                        if (code != null) {
                            when (code) {
                                403 -> errorMessage = getString(R.string.activation_link_expired)
                            }
                        }

                        showLabeledDialog(getString(R.string.failed), errorMessage, getString(R.string.ok), null,
                            object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                override fun onPositive() {
                                    navigateHome()
                                }

                                override fun onNegative() {

                                }
                            })
                    }


                    override fun onNetworkUnavailable() {
                        showLabeledDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), getString(R.string.ok), null,
                            object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                                override fun onPositive() {
                                    navigateHome()
                                }

                                override fun onNegative() {
                                }
                            })
                    }


                    override fun onSuccess(tokenList: List<TokenModel>) {

                        // Stored before branching so the click callback can map a row position
                        // back to a token.
                        fetchedTokens = tokenList
                        // Zero tokens goes to the no-token screen and one token skips the list.
                        // Only with more than one token is the progress dialog dismissed here and
                        // the list shown.
                        if (tokenList.isEmpty()) {

                            AppLogger.logDebugEvent(LogLevel.LOG,  LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "You haven't any tokens")

                            val action =
                                ChooseTokenFragmentDirections.actionNoTokens(link!!)
                            activity
                            Navigation.findNavController(view).navigate(action)
                        } else if (tokenList.size == 1) {

                            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "You have one token")
                            val action = ChooseTokenFragmentDirections.actionOneToken(
                                OneTokenParcelModel(
                                    tokenList[0].status,
                                    tokenList[0].statusInfo.text,
                                    tokenList[0].statusInfo.color,
                                    link!!,
                                    tokenList[0]._id,
                                    tokenList[0].id,
                                    tokenList[0].firstName,
                                    tokenList[0].lastName,
                                    " ",
                                    tokenList[0].workspace.id,
                                    tokenList[0].workspace.icon,
                                    tokenList[0].workspace.name
                                )
                            )

                            Navigation.findNavController(view).navigate(action)
                        } else if (tokenList.size > 1) {
                            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.TOKEN_VALIDATION, "You have ${tokenList.size} tokens")
                            refreshPage.dismiss()

                            dataBinding.titleText.text = "You have " + tokenList.size + " security keys linked to your email as follows, please choose to add."

                            // zip stops at the shorter side, so exactly one unselected item is
                            // built per token, in list order.
                            for ((index, model) in (0..tokenList.size).zip(tokenList)) {
                                val tokenChoiceItem = if (index == 0) {
                                    TokenChoiceItem(false, model.workspace.name, model.status, model.statusInfo.text, model.statusInfo.color)
                                } else {
                                    TokenChoiceItem(false, model.workspace.name, model.status, model.statusInfo.text, model.statusInfo.color)
                                }
                                tokenChoiceItems.add(tokenChoiceItem)
                            }

                            // The adapter reports row clicks through tokenClickCallback, whose
                            // position indexes fetchedTokens.
                            chooseTokenAdapter = ChooseTokenAdapter(context, tokenChoiceItems, tokenClickCallback)
                            chooseTokenList.adapter = chooseTokenAdapter
                        }
                    }
                })
            }

            else -> {}
        }
        // updateConfirmButton enables this button only when the checkbox is ticked and a token is
        // selected. The click sends the link and the selected token to fetch full token info.
        dataBinding.confirmButton.setOnClickListener {
            refreshPage = context?.let { DialogFactory.create(it, getString(R.string.activating_token)) }!!
            refreshPage.show()

            TokenInfoPresenter().fetchAllTokens(link, selectedTokens, object : TokenInfoCallback {
                override fun onNetworkUnavailable() {
                    showLabeledDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), getString(R.string.ok), null,
                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                            override fun onPositive() {
                                navigateHome()
                            }

                            override fun onNegative() {
                            }
                        })
                }

                override fun onError(code: Int?) {
                    var errorMessage: String = getString(R.string.please_try_again)
                    // Same rule as the list fetch: 403 maps to the expired-link message, and
                    // anything else maps to a retry prompt.
                    if (code != null && code == 403) {
                        errorMessage = getString(R.string.activation_link_expired)
                    }

                    showLabeledDialog(getString(R.string.failed), errorMessage, getString(R.string.ok), null,
                        object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                            override fun onPositive() {
                                navigateHome()
                            }

                            override fun onNegative() {
                            }
                        })
                }

                override fun onSuccess(data: List<AllTokenInfoModel>) {
                    // Activation is marked complete before the session is saved. Only the first
                    // returned token is stored, because saveToken keeps a single session.
                    AppSettings.markActivationCompleted(App.appContext)
                    refreshPage.dismiss()
                    saveToken(data[0])
                    val successDialog = ActivationSuccessDialogFragment()
                    successDialog.show(childFragmentManager, successDialog.tag)
                }
            })
        }
    }


    /**
     * The enabled state and the styling always change together, so the button never looks active
     * while it is disabled.
     */
    fun updateConfirmButton() {
        if (dataBinding.eulaCheckbox.isChecked && selectedTokens.isNotEmpty()) {
            dataBinding.confirmButton.isEnabled = true
            dataBinding.confirmButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
            dataBinding.confirmButton.setTextColor(Color.WHITE)
        } else {
            dataBinding.confirmButton.isEnabled = false
            dataBinding.confirmButton.setTextColor(requireContext().getColor(R.color.idmelon_red_color))
            dataBinding.confirmButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back press finishes the whole activity instead of popping the navigation stack.
        // Registering with this fragment as lifecycle owner removes the callback when the fragment
        // is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is not attached to the container here, because the fragment manager adds the
        // returned root itself.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_choose_token, container, false)
        return dataBinding.root
    }

    companion object {
        /**
         * Shared tag for the dialogs this fragment shows and for its log lines.
         */
        val tagName: String = ChooseTokenFragment::class.java.simpleName
    }
}
