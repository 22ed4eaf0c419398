/*
 * Shows the screen that tells the user to open the activation link sent to the e-mail address
 * passed in the navigation arguments. onCreateView inflates the binding. onViewCreated then fills
 * the instruction text, with the address set in a heavier typeface, and wires three clicks: back,
 * open an e-mail app, and open a bottom sheet built with the same address.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.databinding.EmailInstructionBinding
import app.pairing.ui.SignWithCodeBottomSheet
import safeargs.ConfirmEmailFragmentArgs
import com.melrario.authenticator.business.R

class ConfirmEmailFragment : Fragment() {
    /**
     * Assigned in onCreateView. The fragment lifecycle runs that before onViewCreated, which reads
     * it.
     */
    lateinit var dataBinding: EmailInstructionBinding

    /**
     * Navigation arguments; emailAddress is the address the previous screen sent the activation
     * link to.
     */
    private val args: ConfirmEmailFragmentArgs by navArgs()

    private fun onBackClicked(it: View) {
        requireActivity().onBackPressed()
    }

    /**
     * Builds a launcher-style selector for apps in the e-mail category and wraps it in a chooser
     * whose title names the address. The app then opens at its main screen, not at any particular
     * message.
     */
    private fun onOpenEmailAppClicked(emailAddress: String,it: View) {
        val selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
        selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(Intent.createChooser(selectorIntent, "Which email app do you use for ${emailAddress}"))
    }

    private fun onResendClicked(emailAddress: String,it: View) {
        // The sheet is shown on the parent fragment manager, using the sheet's own tag.
        SignWithCodeBottomSheet(emailAddress).let {
            it.show(parentFragmentManager,it.tag)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emailAddress = args.emailAddress
        // The format string takes the address as an argument, so the address is part of the
        // resulting text. highlightSubstring depends on that to find it.
        val emailInstruction = getString(R.string.to_activate_tap_the_link, emailAddress)
        dataBinding.signInText.text = highlightSubstring(emailInstruction, emailAddress)
        dataBinding.backImage.setOnClickListener { onBackClicked(it) }
        dataBinding.openEmailButton.setOnClickListener { onOpenEmailAppClicked(emailAddress,it) }
        dataBinding.emailLabel.setOnClickListener { onResendClicked(emailAddress,it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate<EmailInstructionBinding>(inflater, R.layout.fragment_confirm_email, container, false)
        return dataBinding.root
    }

    private fun highlightSubstring(mainString: String, substring: String): SpannableString {
        val spannableString = SpannableString(mainString)
        val mediumTypeface = TypefaceSpan("sans-serif-black")
        spannableString.setSpan(mediumTypeface, mainString.indexOf(substring), mainString.indexOf(substring) + substring.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

}
