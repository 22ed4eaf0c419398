/*
 * Shows one workspace token passed in through navigation arguments, asks the user to accept the
 * license terms, and activates the token. The header, greeting and avatar are built from the
 * parcel, and the activate button is enabled only while the agreement checkbox is checked.
 * Activating sends the parcel's token and a one-entry token list to TokenInfoPresenter. On success
 * the first returned record becomes an ApiSession, a crypto counter is chosen and stored, the
 * session is saved and a pairing bottom sheet opens. Back, cancel and the error dialogs' OK all
 * leave through navigateAfterActivation, which picks the next activity by whether the repository
 * holds a token.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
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
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import navargs.ActivationArgs
import app.databinding.DetailScreenBinding
import app.credential.ui.IconFactory
import app.credential.ui.InitialsIconFactory
import app.pairing.AppSettings
import app.pairing.ui.PairingBottomSheet
import activation.ActivationSettings
import com.squareup.picasso.Picasso
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.TokenType
import com.melrario.authenticator.domain.TokenVerification
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.model.OneTokenParcelModel
import com.melrario.authenticator.presentation.view.ui.MainActivity
import repository.TokenRepository
import ui.dialog.LabeledConfirmDialogFragment
import token.info.TokenInfoCallback
import token.info.TokenInfoContract
import token.info.TokenInfoPresenter
import app.util.DialogFactory
import api.ApiSession

class ActivationOneTokenFromListFragment : Fragment() {
    /**
     * Navigation arguments whose oneTokenParcel supplies both the text shown on screen and the
     * token sent when activating.
     */
    private val args: ActivationArgs by navArgs()

    companion object {
        private val TAG = ActivationOneTokenFromListFragment::class.java.simpleName
        // Opened in an external viewer with ACTION_VIEW by openEula when the "EULA" part of the
        // checkbox text is tapped.
        private const val EULA_URL = "https://www.vendor.example/end-user-license-agreement"
        private const val PRIVACY_URL = "https://www.vendor.example/privacy-policy"
    }

    lateinit var dataBinding: DetailScreenBinding
    /**
     * Set only when a workspace icon is loaded, so onDestroyView can shut this instance down.
     */
    private var picasso: Picasso? = null

    private val iconGenerator: IconFactory = InitialsIconFactory()
    /**
     * Shared repository that navigateAfterActivation reads to choose the next screen and
     * saveTokenFromModel reads and then overwrites.
     */
    private val tokenStore = TokenRepository.getInstance(App.app)


    /**
     * Falls back step by step: both names present gives "First Last", only one present gives that
     * name, and both null or empty gives uniqueId. For example, firstName "Ann" with a null
     * lastName returns "Ann".
     */
    private fun buildGreetingName(model: OneTokenParcelModel): String {
        var name = model.uniqueId
        if (model.firstName.isNullOrEmpty()) {
            if (!model.lastName.isNullOrEmpty()) {
                name = model.lastName
            }
        } else if (model.lastName.isNullOrEmpty()) {

            name = model.firstName
        } else {
            name = "${model.firstName} ${model.lastName}"
        }

        return name
    }

    /**
     * Prefers the workspace name and uses the workspace id only when the name is null or empty.
     */
    private fun getHeaderText(model: OneTokenParcelModel): String{
        var header = model.workspaceId

        if (!model.workspaceName.isNullOrEmpty()) {
            header = model.workspaceName
        }

        return header
    }

    private val openEulaListener: View.OnClickListener = View.OnClickListener {
        openEula()
    }
    private val openPrivacyPolicyListener: View.OnClickListener = View.OnClickListener {
        openPrivacyPolicy()
    }

    /**
     * The callback is registered with this fragment as lifecycle owner, so it is removed together
     * with the fragment and overrides back only while the fragment exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val onExit = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateAfterActivation()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, onExit)
    }


    /**
     * A stored token leads to MainActivity, otherwise to the getting-started activation flow.
     * Finishing the host activity afterwards keeps back from returning to this screen.
     */
    private fun navigateAfterActivation() {
        if (tokenStore.currentToken() != null) {
            startActivity(
                Intent(
                    context, MainActivity::class.java
                )
            )
        } else {
            startActivity(
                Intent(
                    context, GettingStartActivationActivity::class.java
                )
            )
        }
        requireActivity().finish()
    }

    private fun openEula() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(EULA_URL)
        startActivity(intent)
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(PRIVACY_URL)
        startActivity(intent)
    }

    /**
     * Called by the Picasso listener when the workspace icon fails to load, and replaces the
     * avatar with a bundled logo.
     */
    private fun onLogoLoadFailed(picasso: Picasso?, uri: Uri?, e: java.lang.Exception) {
        dataBinding.avatarImage.setImageResource(R.drawable.idmelon_connected_logo)
        e.printStackTrace()
    }

    private fun updateActivateButton(
        checkbox: CompoundButton,//is acutally a checkbox
        checked: Boolean
    ) {
        // Activation is possible only while the agreement box is ticked; unchecking disables the
        // button again and switches it to the gray style.
        if (checked) {
            dataBinding.positiveButton.isEnabled = true
            dataBinding.positiveButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
            dataBinding.positiveButton.setTextColor(-1)
        } else {
            dataBinding.positiveButton.isEnabled = false
            dataBinding.positiveButton.setTextColor(requireContext().getColor(R.color.idmelon_red_color))
            dataBinding.positiveButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
        }
    }

    private fun onCancelClick() {
        navigateAfterActivation()
    }

    /**
     * Runs only from the positive button, which updateActivateButton enables only while the
     * agreement box is checked.
     */
    private fun onActivateClick() {
        ActivationSettings()

        // The progress dialog is built only when the fragment still has a context, and every
        // callback below dismisses it before reacting.
        val progressDialog: Dialog? = context?.let {
            DialogFactory.createProgressDialog(it, getString(R.string.fetching_token_profile_information))
        }
        progressDialog!!.show()

        val tokenInfoPresenter: TokenInfoContract = TokenInfoPresenter()
        // The request carries exactly one TokenModel, assembled from the parcel's record, status,
        // name and workspace fields.
        val tokenList = ArrayList<TokenModel>()
        val oneTokenParcel = args.oneTokenParcel

        val workSpaceModel = WorkSpaceModel(
            oneTokenParcel.recordId,
            oneTokenParcel.workspaceId, oneTokenParcel.workspaceName,
            oneTokenParcel.workspaceIcon
        )
        tokenList.add(
            TokenModel(
                oneTokenParcel.recordId,
                oneTokenParcel.status,
                StatusInfoModel(
                    oneTokenParcel.statusText,
                    oneTokenParcel.statusColor
                ),
                oneTokenParcel.firstName,
                oneTokenParcel.lastName,
                oneTokenParcel.uniqueId,
                workSpaceModel
            )
        )
        tokenInfoPresenter.fetchAllTokens(
            oneTokenParcel.token,
            tokenList,
            object : TokenInfoCallback {
                override fun onNetworkUnavailable() {
                    progressDialog.dismiss()
                    showMessageDialog(
                        getString(R.string.network_unavailable),
                        getString(R.string.network_connection_message),
                        getString(R.string.ok),
                        null, NetworkErrorDialogCallback(this@ActivationOneTokenFromListFragment)
                    )
                }

                // A null status or any status other than 403 shows the generic retry message,
                // while 403 switches to the invalid-activation-token message.
                override fun onError(apiStatus: Int?) {
                    progressDialog.dismiss()
                    var failureMessage = getString(R.string.please_try_again)
                    if (apiStatus != null && apiStatus == 403) {
                        failureMessage = getString(R.string.activation_token_is_invalid)
                    }
                    showMessageDialog(
                        getString(R.string.failed),
                        failureMessage,
                        getString(R.string.ok),
                        null, FailureDialogCallback(this@ActivationOneTokenFromListFragment)
                    )
                }

                // Only the first returned record is used. It is saved before the pairing sheet
                // opens, so the sheet starts with the new session already stored.
                override fun onSuccess(allTokenInfo: List<AllTokenInfoModel>) {
                    progressDialog.dismiss()
                    saveTokenFromModel(allTokenInfo[0])

                    val pairingBottomSheet = PairingBottomSheet()
                    pairingBottomSheet.show(
                        parentFragmentManager,
                        pairingBottomSheet.tag
                    )
                }
            })
    }

    /**
     * Both buttons of the failure dialog lead out of the screen through positive; negative is a
     * no-op, and showMessageDialog passes no negative label.
     */
    class FailureDialogCallback(
        private val fragment: ActivationOneTokenFromListFragment,
    ) : LabeledConfirmDialogFragment.LabeledConfirmListener {
        override fun onPositive() {
            fragment.navigateAfterActivation()
        }

        override fun onNegative() {

        }
    }

    /**
     * Behaves like FailureDialogCallback but is attached to the network-unavailable dialog.
     */
    class NetworkErrorDialogCallback(
        private val fragment: ActivationOneTokenFromListFragment,
    ) : LabeledConfirmDialogFragment.LabeledConfirmListener {
        override fun onPositive() {
            fragment.navigateAfterActivation()
        }

        override fun onNegative() {

        }
    }

    /**
     * Forwards a click on the linked text to the listener with the fragment's root view rather
     * than the checkbox. The link color comes from a separate ForegroundColorSpan, and here it
     * only forces the default typeface and an underline.
     */
    class LinkClickSpan
    internal constructor(private val listener: View.OnClickListener,
                         private val fragment: ActivationOneTokenFromListFragment,) : ClickableSpan() {
        override fun onClick(v: View) {
            listener.onClick(fragment.requireView())
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.typeface = Typeface.DEFAULT
            ds.isUnderlineText = true
        }
    }

    /**
     * Marks the first occurrence of linkString inside the checkbox's existing text, which it
     * expects to contain that phrase.
     */
    private fun linkifyCheckBox(
        checkbox: CheckBox,
        linkString: String,
        @ColorRes color: Int,
        listener: View.OnClickListener
    ) {
        // Because the text is read back from the checkbox, a second call on the same box starts
        // from a SpannableString that already carries the first call's spans, so both links
        // survive.
        val s = SpannableString(checkbox.text)
        val checkboxText = s.toString()
        val start = checkboxText.indexOf(linkString)
        // end is the last character's index and end + 1 is the exclusive span end. For example,
        // "EULA" found at index 10 gives end 13 and a span of 10 to 14.
        val end = start + linkString.length - 1
        s.setSpan(LinkClickSpan(listener, this), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(requireContext().resources, color, requireContext().theme)), start, end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        checkbox.text = s
        // Without LinkMovementMethod the TextView would not dispatch touches to the
        // ClickableSpans, and the links would do nothing.
        checkbox.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Wraps LabeledConfirmDialogFragment's builder calls and shows the dialog on the parent
     * fragment manager under this class's tag.
     */
    private fun showMessageDialog(
        title: String?,
        message: String,
        labelPositive: String,
        labelNegative: String?,
        listener: LabeledConfirmDialogFragment.LabeledConfirmListener?
    ) {
        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage3(message)
            .setPositiveLabel(labelPositive)
            .setNegativeLabel(labelNegative)
            .setListener(listener)
            .show(parentFragmentManager, TAG)
    }

    /**
     * Relies on dataBinding having been inflated in onCreateView, which the fragment lifecycle
     * runs first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.setSelected(AppSettings.isEulaAgreed(App.appContext))
        linkifyCheckBox(dataBinding.checkBox, "EULA", R.color.activation_blue, openEulaListener)
        linkifyCheckBox(
            dataBinding.checkBox,
            "Privacy Policy",
            R.color.activation_blue,
            openPrivacyPolicyListener
        )
        // Lets the window draw the status bar background so the custom color applies, and the
        // light-status-bar flag switches the status bar icons to dark.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = resources.getColor(R.color.about_above_color, requireContext().theme)
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        dataBinding.nameTextView.text = getHeaderText(args.oneTokenParcel)
        dataBinding.subtitleTextView.text = "Hi " + buildGreetingName(args.oneTokenParcel)

        val workspaceIcon = args.oneTokenParcel.workspaceIcon
        // With an icon, Picasso loads it into avatarImage. Without one, the avatar is hidden and
        // an initials drawable built from the user's names and uniqueId is shown instead.
        if (workspaceIcon != null) {
            context?.let { context ->
                Picasso.Builder(context)
                    .listener { picasso, uri, e ->
                        onLogoLoadFailed(
                            picasso,
                            uri,
                            e
                        )
                    }.build()
                    .also { built -> picasso = built }
                    .load(
                        workspaceIcon
                    )
                    .into(
                        dataBinding.avatarImage
                    )
            }
        } else {
            dataBinding.avatarImage.setVisibility(View.GONE)
            dataBinding.iconImage.setVisibility(View.VISIBLE)
            dataBinding.iconImage.setImageDrawable(
                iconGenerator.forInitials(
                    args.oneTokenParcel.firstName,
                    args.oneTokenParcel.lastName,
                    args.oneTokenParcel.uniqueId
                )
            )
        }

        dataBinding.checkBox.setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener { checkbox, checked ->
                updateActivateButton(
                    checkbox,
                    checked
                )
            })
        dataBinding.negativeButton.setOnClickListener(View.OnClickListener { onCancelClick() })
        dataBinding.positiveButton.setOnClickListener(View.OnClickListener { onActivateClick() })
    }

    /**
     * Maps the server record field by field into an ApiSession, converting status, workspace type,
     * credential type and verification through their ofValue lookups.
     */
    private fun saveTokenFromModel(tokenModel: AllTokenInfoModel) {

        val tokenResult = ApiSession(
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

        // Choose the crypto counter to keep, depending on the previously stored token
        var cryptoCounter: Long = 0
        // The previous token is read here, before clear() below removes it, because the counter
        // choice depends on it.
        val existingToken = tokenStore.currentToken()

        // With no stored token, only a remote token keeps a counter, the larger of the server and
        // stored values. For example, server 5 and stored 8 give 8, and any non-remote token
        // starts at 0.
        if (existingToken == null) {
            if (tokenResult.tokenType == TokenType.REMOTE) {
                cryptoCounter = remoteCounter(tokenResult)
            }
        } else {
            // When the same token id is activated again, BASIC and LOCAL keep the locally stored
            // counter and REMOTE takes the larger of the two. Any other type falls through with 0.
            if (existingToken.id == tokenResult.id) {
                when (existingToken.tokenType) {
                    TokenType.BASIC,
                    TokenType.LOCAL -> cryptoCounter =
                        AppSettings.getCryptoCounter(App.appContext)
                    TokenType.REMOTE -> cryptoCounter =
                        remoteCounter(tokenResult)
                    else -> {}
                }
            } else {
                // Different token id: when the stored or the new token is remote, the larger
                // counter is kept. Otherwise the counter resets to 0.
                if (existingToken.tokenType == TokenType.REMOTE || tokenResult.tokenType == TokenType.REMOTE) {
                    cryptoCounter = remoteCounter(tokenResult)
                }
            }
        }

        // The chosen counter is written before the session is replaced, so the new session and the
        // stored counter are updated together in this method.
        AppSettings.setCryptoCounter(App.appContext, cryptoCounter)
        tokenStore.clear()
        tokenStore.save(tokenResult)
    }

    /**
     * Returns the larger of the server-reported counter and the locally stored one, and returns
     * the stored value on a tie. For example, server 12 and stored 7 give 12.
     */
    private fun remoteCounter(token: ApiSession): Long {
        val tokenCounter = token.cryptoCounter.toLong()
        val settingsCounter: Long = AppSettings.getCryptoCounter(App.appContext)
        if (tokenCounter > settingsCounter) {
            return tokenCounter
        } else {
            return settingsCounter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_activation_one_token,
            container,
            false
        )
        return dataBinding.getRoot()
    }

    /**
     * Shutting down the Picasso instance tied to the old view and clearing the field means a
     * recreated view builds a fresh loader.
     */
    override fun onDestroyView() {
        picasso?.shutdown()
        picasso = null
        super.onDestroyView()
    }



}
