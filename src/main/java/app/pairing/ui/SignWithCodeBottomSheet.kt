/*
 * Lets the user enter a six-character code sent to an email address, then either asks for a new
 * code or verifies the code and, on success, opens the token activation screen with the returned
 * token. onCreateDialog makes this object the text watcher, key listener and focus listener of all
 * six digit fields. onFocusChange records the focused field, afterTextChanged copies that field's
 * first character into digits and moves focus on, and onKey steps back on delete. verifyCode and
 * sendCode each show a loading dialog held in refreshPage. Their callbacks return early once the
 * fragment is detached; otherwise they dismiss it and report through showMessageDialog.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment
import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity
import app.databinding.CodeEntryBinding
import app.util.DialogFactory
import activation.SendCodeCallback
import activation.SendCodeService
import activation.SendCodeServiceImpl
import verifycode.VerifyCodeCallback
import verifycode.VerifyCodeError
import verifycode.VerifyCodeService

/**
 * One object serves as the listener for every digit field, so each callback tells the fields apart
 * by view id or by focusedDigitIndex.
 */
class SignWithCodeBottomSheet() : BottomSheetDialogFragment(), TextWatcher, View.OnKeyListener,
    OnFocusChangeListener {

    // The address is kept in the arguments, so a sheet that the system recreates has it too.
    constructor(emailAddress: String) : this() {
        arguments = Bundle().apply { putString("emailAddress", emailAddress) }
    }

    /**
     * Set in onCreateDialog once the content view has a parent; onStart reads it with !!, relying
     * on DialogFragment calling onCreateDialog before onStart.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * requireArguments throws when the sheet has no arguments, and !! throws when the key is
     * absent, so reading this needs arguments holding "emailAddress", as the one-argument
     * constructor stores them.
     */
    val emailAddress: String
        get() = requireArguments().getString("emailAddress")!!
    /**
     * Fragment-manager tag given to every message dialog shown by showMessageDialog.
     */
    private val tag = SignWithCodeBottomSheet::class.java.simpleName
    /**
     * Null until onCreateDialog binds the inflated view; every use goes through !!, so the
     * watcher, key, paste and clear code may only run after that.
     */
    private var binding: CodeEntryBinding? = null
    /**
     * 1-based position of the field that last reported a focus change; afterTextChanged reads
     * this, not its editable argument, to decide which field changed.
     */
    private var focusedDigitIndex = 1
    var digits = CharArray(6)
        private set
    /**
     * Loading dialog of the latest sendCode or verifyCode call, assigned before it is shown; the
     * callbacks dismiss whichever dialog it holds when they run.
     */
    lateinit var refreshPage: Dialog


    /**
     * Builds the dialog in one pass: inflate and bind the view, attach the field listeners, set
     * the styled title, then install the content and read its sheet behavior.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The dialog subclass is used so the BaseBottomSheetDialog style applies to this sheet.
        val bottomSheetDialog = SignWithCodeDialog(requireContext())
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        val contentView = View.inflate(context, R.layout.fragment_sign_with_code, null)

        val window = bottomSheetDialog.window!!
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Binds the view inflated above, so the listeners attached below act on the same views
        // that setContentView later shows.
        binding = DataBindingUtil.bind<CodeEntryBinding>(contentView)

        // All six fields share this watcher, so afterTextChanged runs for an edit in any field and
        // works out which one changed from focusedDigitIndex.
        binding!!.etVfcodeDigit1.addTextChangedListener(this)
        binding!!.etVfcodeDigit2.addTextChangedListener(this)
        binding!!.etVfcodeDigit3.addTextChangedListener(this)
        binding!!.etVfcodeDigit4.addTextChangedListener(this)
        binding!!.etVfcodeDigit5.addTextChangedListener(this)
        binding!!.etVfcodeDigit6.addTextChangedListener(this)
        // The key listener handles delete in an empty field; see onKey.
        binding!!.etVfcodeDigit1.setOnKeyListener(this)
        binding!!.etVfcodeDigit2.setOnKeyListener(this)
        binding!!.etVfcodeDigit3.setOnKeyListener(this)
        binding!!.etVfcodeDigit4.setOnKeyListener(this)
        binding!!.etVfcodeDigit5.setOnKeyListener(this)
        binding!!.etVfcodeDigit6.setOnKeyListener(this)
        // Keeps focusedDigitIndex in step with focus, whether the user or afterTextChanged moves
        // it.
        binding!!.etVfcodeDigit1.onFocusChangeListener = this
        binding!!.etVfcodeDigit2.onFocusChangeListener = this
        binding!!.etVfcodeDigit3.onFocusChangeListener = this
        binding!!.etVfcodeDigit4.onFocusChangeListener = this
        binding!!.etVfcodeDigit5.onFocusChangeListener = this
        binding!!.etVfcodeDigit6.onFocusChangeListener = this
        // Only field 1 gets this insertion menu, so a copied code is split across the fields only
        // when pasting into field 1; the other fields keep the default menu.
        binding!!.etVfcodeDigit1.customInsertionActionModeCallback = object : ActionMode.Callback {
            // Returning true lets the insertion action mode start with its menu items.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return true
            }

            // Only Paste acts, matched by its id so that a translated title works too. Returning
            // true marks every item as handled, so the default paste never inserts the whole clip
            // into field 1.
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                val itemName = item.toString()
                if (item?.itemId == android.R.id.paste) {
                    pasteCodeFromClipboard()
                }
                if (itemName == "Cut") {
                }
                if (itemName == "Select all") {
                }
                if (itemName == "Clipboard") {
                }
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode?) {}
        }

        // Submit verifies the code, the message text asks for a new code, and the logo closes the
        // sheet.
        binding!!.submitButton.setOnClickListener { view -> verifyCode(view) }
        binding!!.messageTextView.setOnClickListener { view -> sendCode(view) }
        binding!!.logoImage.setOnClickListener { view -> onCancelClicked(view) }

        val messageTextView = binding!!.titleTextView
        val highlightText = emailAddress
        // The address occurs inside the formatted string, and makeBoldSpan styles its first
        // occurrence there.
        messageTextView.setText(makeBoldSpan(getString(R.string.to_activate_tap_the_link, emailAddress), highlightText))
        bottomSheetDialog.setContentView(contentView)
        // After setContentView the content view sits inside the sheet container, and
        // BottomSheetBehavior.from needs that parent, so this step must follow setContentView.
        val parent = contentView.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // Not hideable, so the behavior itself does not move the sheet to the hidden state.
        bottomSheetBehavior!!.isHideable = false
        bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // If the hidden state is reached anyway, the fragment is dismissed, the same as
                // tapping the logo.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    onCancelClicked(bottomSheet)

                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })
        val softInputWindow = bottomSheetDialog.window!!
        // Asks for the keyboard to be visible when the sheet opens, so digits can be typed at
        // once.
        softInputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return bottomSheetDialog
    }

    fun makeBoldSpan(fullText: String, boldPart: String): SpannableString {
        val spannable = SpannableString(fullText)

        // İstenen metnin başlangıcını ve bitişini bul
        val start = fullText.indexOf(boldPart)
        // Only the first occurrence is styled and end is exclusive: for "abc xy" and "xy", start
        // is 4 and end is 6. If boldPart is absent, start is -1 and setSpan rejects the range.
        val end = start + boldPart.length

        // TypefaceSpan kullanarak fontu sans-serif-black olarak ayarla
        val typefaceSpan = TypefaceSpan("sans-serif-black")
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span.
        spannable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Hazırlanan SpannableString'i geri döndür
        return spannable
    }

    override fun onStart() {
        super.onStart()
        // Expands fully each time the fragment starts, instead of stopping at the collapsed peek
        // height.
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // hasFocus is not checked, so a field losing focus also sets the index; the value ends on
        // whichever field reports last. A null view makes v!! throw.
        when (v!!.id) {
            R.id.etVfcodeDigit1 -> focusedDigitIndex = 1
            R.id.etVfcodeDigit2 -> focusedDigitIndex = 2
            R.id.etVfcodeDigit3 -> focusedDigitIndex = 3
            R.id.etVfcodeDigit4 -> focusedDigitIndex = 4
            R.id.etVfcodeDigit5 -> focusedDigitIndex = 5
            R.id.etVfcodeDigit6 -> focusedDigitIndex = 6
        }
    }


    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Submit is enabled, with its enabled look, only while all six fields hold text; any empty
        // field returns it to the disabled look.
        if (binding!!.etVfcodeDigit1.text.isNotEmpty() &&
            binding!!.etVfcodeDigit2.text.isNotEmpty() &&
            binding!!.etVfcodeDigit3.text.isNotEmpty() &&
            binding!!.etVfcodeDigit4.text.isNotEmpty() &&
            binding!!.etVfcodeDigit5.text.isNotEmpty() &&
            binding!!.etVfcodeDigit6.text.isNotEmpty()
        ) {
            binding!!.submitButton.isEnabled = true
            binding!!.submitButton.setBackgroundResource(R.drawable.rounded_shape_enabled_red)
            binding!!.submitButton.setTextColor(Color.WHITE);
        } else {
            binding!!.submitButton.isEnabled = false
            binding!!.submitButton.setBackgroundResource(R.drawable.rounded_shape_disabled_gray)
            binding!!.submitButton.setTextColor(requireContext().getColor(R.color.idmelon_red_color));
        }

        // Stores the focused field's first character in its slot and moves focus to the next
        // field, which updates focusedDigitIndex through onFocusChange. Example: typing 7 in field
        // 3 sets digits[2] to '7' and focuses field 4. An empty focused field, as after a delete,
        // changes neither the slot nor focus.
        when (focusedDigitIndex) {
            1 -> {
                if (binding!!.etVfcodeDigit1.text.toString().isNotEmpty()) {
                    digits[0] = binding!!.etVfcodeDigit1.text.toString()[0]
                    binding!!.etVfcodeDigit2.requestFocus()
                }
            }

            2 -> {
                if (binding!!.etVfcodeDigit2.text.toString().isNotEmpty()) {
                    digits[1] = binding!!.etVfcodeDigit2.text.toString()[0]
                    binding!!.etVfcodeDigit3.requestFocus()
                }
            }

            3 -> {
                if (binding!!.etVfcodeDigit3.text.toString().isNotEmpty()) {
                    digits[2] = binding!!.etVfcodeDigit3.text.toString()[0]
                    binding!!.etVfcodeDigit4.requestFocus()
                }
            }

            4 -> {
                if (binding!!.etVfcodeDigit4.text.toString().isNotEmpty()) {
                    digits[3] = binding!!.etVfcodeDigit4.text.toString()[0]
                    binding!!.etVfcodeDigit5.requestFocus()
                }
            }

            5 -> {
                if (binding!!.etVfcodeDigit5.text.toString().isNotEmpty()) {
                    digits[4] = binding!!.etVfcodeDigit5.text.toString()[0]
                    binding!!.etVfcodeDigit6.requestFocus()
                }
            }

            6 -> {
                if (binding!!.etVfcodeDigit6.text.toString().isNotEmpty()) {
                    digits[5] = binding!!.etVfcodeDigit6.text.toString()[0]
                    // The last field has no next field, so it drops focus instead; that focus
                    // change sets the index to 6 again.
                    binding!!.etVfcodeDigit6.clearFocus()
                }

            }
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only a delete key press is handled; event!! throws on a null event.
        if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete in an empty field 2 to 6 moves focus back and empties the previous field.
            // That field's afterTextChanged then finds the focused field empty, so it only
            // disables submit. Field 1 has no earlier field and is not listed.
            when (v!!.id) {
                R.id.etVfcodeDigit2 -> if (binding!!.etVfcodeDigit2.text.toString().isEmpty()) {
                    binding!!.etVfcodeDigit1.requestFocus()
                    binding!!.etVfcodeDigit1.text.clear()
                }

                R.id.etVfcodeDigit3 -> if (binding!!.etVfcodeDigit3.text.toString().isEmpty()) {
                    binding!!.etVfcodeDigit2.requestFocus()
                    binding!!.etVfcodeDigit2.text.clear()
                }

                R.id.etVfcodeDigit4 -> if (binding!!.etVfcodeDigit4.text.toString().isEmpty()) {
                    binding!!.etVfcodeDigit3.requestFocus()
                    binding!!.etVfcodeDigit3.text.clear()
                }

                R.id.etVfcodeDigit5 -> if (binding!!.etVfcodeDigit5.text.toString().isEmpty()) {
                    binding!!.etVfcodeDigit4.requestFocus()
                    binding!!.etVfcodeDigit4.text.clear()
                    // The field was just cleared, so this puts the cursor at position 0.
                    binding!!.etVfcodeDigit4.setSelection(binding!!.etVfcodeDigit4.text.length)
                }

                R.id.etVfcodeDigit6 -> if (binding!!.etVfcodeDigit6.text.toString().isEmpty()) {
                    binding!!.etVfcodeDigit5.requestFocus()
                    binding!!.etVfcodeDigit5.text.clear()
                }
            }
        }
        // Returning false passes the key on, so in a non-empty field the delete still removes the
        // character as usual.
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    private fun sendCode(view: View) {

        val service: SendCodeService = SendCodeServiceImpl()
        // Needs the fragment attached: with a null context the !! throws before any request is
        // made.
        refreshPage = context?.let { DialogFactory.createLoadingDialog(it, "Sending code") }!!
        refreshPage.show()

        service.sendCode(emailAddress, object : SendCodeCallback {
            override fun onNetworkError() {
                // Callbacks can arrive after the fragment is detached, when getString would throw,
                // so they return without touching the UI.
                if (!isAdded) return
                showMessageDialog(
                    getString(R.string.network_unavailable),
                    getString(R.string.network_connection_message),
                    getString(R.string.ok),
                    null,
                    SendCodeNetworkErrorListener()
                )
                refreshPage.dismiss()
            }

            override fun onFailure() {
                if (!isAdded) return
                showMessageDialog(
                    getString(R.string.failed),
                    getString(R.string.please_try_again),
                    getString(R.string.ok),
                    null,
                    SendCodeFailureListener()
                )
                refreshPage.dismiss()
            }

            override fun onSuccess(model: ActivationEmailModel) {
                if (!isAdded) return
                refreshPage.dismiss()
                showMessageDialog(
                    getString(R.string.succeeded),
                    getString(R.string.activation_code_sent_to_your_email_address),
                    getString(R.string.ok),
                    null,
                    SendCodeSuccessListener()
                )
            }
        })
    }

    /**
     * Sends the address and the code from digits. On success it starts token activation; on an
     * invalid code it offers to clear the fields; on another known error it asks the user to
     * retry.
     */
    private fun verifyCode(view: View) {
        refreshPage = context?.let { DialogFactory.createLoadingDialog(it, "Verifying") }!!
        refreshPage.show()
        // A new service object is created for each verification.
        VerifyCodeService().verify(
            emailAddress,
            parseCode(digits),
            object : VerifyCodeCallback {

                override fun onNetworkUnavailable() {
                    if (!isAdded) return
                    refreshPage.dismiss()
                    showMessageDialog(
                        getString(R.string.network_unavailable),
                        getString(R.string.network_connection_message),
                        getString(R.string.ok),
                        null,
                        IgnoreNetworkResultListener()
                    )
                }

                override fun onSuccess(data: SignWithCodeResponseModel) {
                    if (!isAdded) return
                    refreshPage.dismiss()
                    val intent = Intent(requireContext(), TokenActivationActivity::class.java)
                    // The token travels under the ACTIVATION_TOKEN_WITH_CODE extra; the sheet is
                    // not dismissed here.
                    intent.putExtra("ACTIVATION_TOKEN_WITH_CODE", data.token)
                    startActivity(intent)
                }

                override fun onError(error: VerifyCodeError) {
                    if (!isAdded) return
                    refreshPage.dismiss()
                    // Only INVALID_TOKEN and OTHER_EXCEPTION show a message; any other value just
                    // leaves the loading dialog closed.
                    when (error) {
                        // The invalid-code dialog's OK empties all six fields through
                        // clearDigitFields.
                        VerifyCodeError.INVALID_TOKEN -> {
                            showMessageDialog(
                                getString(R.string.failed),
                                getString(R.string.code_is_invalid),
                                getString(R.string.ok),
                                null,
                                ClearDigitsListener(this@SignWithCodeBottomSheet)
                            )
                        }

                        VerifyCodeError.OTHER_EXCEPTION -> {
                            showMessageDialog(
                                getString(R.string.failed),
                                getString(R.string.please_try_again),
                                getString(R.string.ok),
                                null,
                                IgnoreResultListener()
                            )
                        }

                        else -> {
                        }
                    }
                }
            }
        )
    }

    /**
     * Reached from the logo tap and from the hidden-state callback.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun parseCode(digits: CharArray): Int {
        val codeString = String(digits)
        return try {
            codeString.toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Called by ClearDigitsListener after an invalid code. Each clear fires afterTextChanged,
     * which disables submit; digits and focus stay as they were, because that method writes only
     * for a non-empty field.
     */
    fun clearDigitFields() {
        binding!!.etVfcodeDigit1.text.clear()
        binding!!.etVfcodeDigit2.text.clear()
        binding!!.etVfcodeDigit3.text.clear()
        binding!!.etVfcodeDigit4.text.clear()
        binding!!.etVfcodeDigit5.text.clear()
        binding!!.etVfcodeDigit6.text.clear()
    }

    /**
     * True when toInt parses the whole string. An empty string, or a number outside Int range,
     * makes toInt throw NumberFormatException and gives false.
     */
    fun isNumeric(strNum: String): Boolean {
        return try {
            strNum.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Each setText below fires afterTextChanged while the field just set holds focus, so the digit
     * is stored and focus moves on before the next setText. The menu belongs to field 1, so the
     * chain starts at index 1. Example: "4821" stores '4', '8', '2' and '1' in digits[0..3] and
     * leaves focus on field 5.
     */
    private fun pasteCodeFromClipboard() {
        val clipBoard: ClipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;

        // With no clip on the clipboard, nothing happens.
        if (!(clipBoard.hasPrimaryClip())) {
        } else {
            // Gets the ClipData from the ClipboardManager
            val data = clipBoard.primaryClip
            // Gets the first item from the ClipData

            val item = data!!.getItemAt(0)

// Tries to get the item's contents as a CharSequence

            val str = item.text ?: return

            // Fills the digit fields from a numeric clip of up to six characters
            if (isNumeric(str.toString()) && str!!.length == 6) {
                // Only the first clip item is read. Fields past the clip's length keep their old
                // text, and clips that are longer than six characters or not numeric change
                // nothing.
                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
                binding!!.etVfcodeDigit2.setText(Editable.Factory().newEditable(str!![1].toString()))
                binding!!.etVfcodeDigit3.setText(Editable.Factory().newEditable(str!![2].toString()))
                binding!!.etVfcodeDigit4.setText(Editable.Factory().newEditable(str!![3].toString()))
                binding!!.etVfcodeDigit5.setText(Editable.Factory().newEditable(str!![4].toString()))
                binding!!.etVfcodeDigit6.setText(Editable.Factory().newEditable(str!![5].toString()))
            } else if (isNumeric(str.toString()) && str!!.length == 5) {

                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
                binding!!.etVfcodeDigit2.setText(Editable.Factory().newEditable(str!![1].toString()))
                binding!!.etVfcodeDigit3.setText(Editable.Factory().newEditable(str!![2].toString()))
                binding!!.etVfcodeDigit4.setText(Editable.Factory().newEditable(str!![3].toString()))
                binding!!.etVfcodeDigit5.setText(Editable.Factory().newEditable(str!![4].toString()))

            } else if (isNumeric(str.toString()) && str!!.length == 4) {

                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
                binding!!.etVfcodeDigit2.setText(Editable.Factory().newEditable(str!![1].toString()))
                binding!!.etVfcodeDigit3.setText(Editable.Factory().newEditable(str!![2].toString()))
                binding!!.etVfcodeDigit4.setText(Editable.Factory().newEditable(str!![3].toString()))

            } else if (isNumeric(str.toString()) && str!!.length == 3) {

                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
                binding!!.etVfcodeDigit2.setText(Editable.Factory().newEditable(str!![1].toString()))
                binding!!.etVfcodeDigit3.setText(Editable.Factory().newEditable(str!![2].toString()))

            } else if (isNumeric(str.toString()) && str!!.length == 2) {

                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
                binding!!.etVfcodeDigit2.setText(Editable.Factory().newEditable(str!![1].toString()))

            } else if (isNumeric(str.toString()) && str!!.length == 1) {

                binding!!.etVfcodeDigit1.setText(Editable.Factory().newEditable(str!![0].toString()))
            }
        }
    }

    /**
     * Builds a LabeledConfirmDialogFragment and shows it on the parent fragment manager under this
     * sheet's tag; every caller here passes null as negativeLabel.
     */
    private fun showMessageDialog(
        title: String,
        message: String,
        positiveLabel: String,
        negativeLabel: String?,
        listener: LabeledConfirmListener
    ) {

        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage(message)
            .setPositiveLabel(positiveLabel)
            .setNegativeLabel(negativeLabel)
            .setListener(listener)
            .show(parentFragmentManager, tag)

    }
}
