/*
 * Shows one paired PC's details in a bottom sheet and lets the user log it out. The PC data and
 * listener arrive only through the two-argument constructor. onCreateDialog binds that data and
 * wires the logout and cancel buttons and a state callback, and onStart then expands the sheet
 * through the behavior found there. Logout keeps a DialogFactory dialog up while
 * LogoutWelriMexRequester runs, and every callback closes it. Failures show a confirm dialog, and
 * only success notifies the listener and closes the sheet.
 */
package app.sheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel
import com.melrario.authenticator.presentation.view.ui.WelriMexFragment
import app.databinding.BaseRequestDetailBinding
import app.model.WelriMexInfo
import app.pairing3.LogoutWelriMexCallback
import app.pairing3.LogoutWelriMexRequester
import ui.dialog.LabeledConfirmDialogFragment
import app.util.DialogFactory
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class LogoutBottomSheet() : BottomSheetDialogFragment() {
    /**
     * Set only by the secondary constructor; onCreate tests pcData to spot a recreated sheet.
     */
    private lateinit var pcData: WelriMexInfo
    private lateinit var mCallback: LogoutListener

    constructor(pcData: WelriMexInfo, mCallback: LogoutListener) : this() {
        this.pcData = pcData
        this.mCallback = mCallback
    }

    /** The system recreates the sheet without its PC and listener; such a sheet closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isInitialized checks the lateinit without throwing; clearing showsDialog first stops the
        // fragment from building a dialog, so onCreateDialog never reads missing data.
        if (!::pcData.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    private var behavior: BottomSheetBehavior<*>? = null
    private var binding: BaseRequestDetailBinding? = null
    override fun onStart() {
        super.onStart()
        // behavior is assigned in onCreateDialog, which runs before onStart.
        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BaseBottomSheetDialog)
        // Touches outside the sheet do not cancel it.
        dialog.setCanceledOnTouchOutside(false)
        val contentView = View.inflate(context, R.layout.bottom_sheet_logout, null)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val binding = DataBindingUtil.bind<BaseRequestDetailBinding>(contentView)
        this.binding = binding
        dialog.setContentView(contentView)
        // Must come after this.binding is assigned, since bindPcData reads that field.
        bindPcData(pcData)
        binding!!.actionButton.setOnClickListener { view -> onLogoutClicked(view) }
        binding.iconView.setOnClickListener { view -> onCancelClicked(view) }
        val bottomSheet = contentView.parent as View
        behavior = BottomSheetBehavior.from(bottomSheet)
        (behavior as BottomSheetBehavior<*>).isHideable = false
        (behavior as BottomSheetBehavior<*>).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // If the sheet does reach the hidden state, the fragment is dismissed rather than
                // leaving an invisible dialog open.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss()
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {}
        })
        return dialog
    }

    private fun onLogoutClicked(view: View) {
        logout()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun logout() {
        val dialog: Dialog = DialogFactory.create(requireActivity(), getString(R.string.logout_paired_pc))
        dialog.show()
        val pref = requireActivity().getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE)
        // Null when the key was never stored; it is handed to the requester as is.
        val pairingToken = pref.getString("KEY_PAIRING_TOKEN", null)
        val requester = LogoutWelriMexRequester()
        // The PC is identified to the requester by its serial together with the pairing token.
        requester.logoutWelriMex(pairingToken, pcData.serial, object : LogoutWelriMexCallback {
            override fun onNoNetwork() {
                dialog.dismiss()
                // Both failure dialogs have only an OK label, no negative label and empty listener
                // methods, and pass true to setCanceledOnTouchOutside2.
                showDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), true, getString(R.string.ok), null, object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                    override fun onNegative() {}
                    override fun onPositive() {}
                })
            }

            override fun onError() {
                dialog.dismiss()
                showDialog(getString(R.string.failed), getString(R.string.logout_paired_pc), true, getString(R.string.ok), null, object : LabeledConfirmDialogFragment.LabeledConfirmListener {
                    override fun onNegative() {}
                    override fun onPositive() {}
                })
            }

            override fun onSuccess(model: LogoutWelriMexResponseModel?) {
                dialog.dismiss()
                // The listener is told before the sheet is dismissed.
                mCallback.onLoggedOut()
                dismiss()
            }
        })
    }

    /**
     * Fills the layout from the PC data; each null optional field hides its view instead of
     * showing empty text.
     */
    private fun bindPcData(pcData: WelriMexInfo) {
        val binding: BaseRequestDetailBinding = binding!!
        binding.replyText.text = pcData.version
        if (pcData.response.activityTime != null) {
            // ZonedDateTime.parse needs an ISO-8601 text with an offset or zone and throws
            // DateTimeParseException otherwise; the instant is then moved to the device zone
            // before any date comparison.
            val zonedDateTime = ZonedDateTime.parse(pcData.response.activityTime)
                    .withZoneSameInstant(ZoneId.systemDefault())
            // Today and yesterday are judged by the device's local date, so activity at 00:30
            // local shows "Last active today at 12:30 AM".
            if (zonedDateTime.toLocalDate().isEqual(LocalDate.now(ZoneId.systemDefault()))) {
                val formatted = zonedDateTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))
                binding.timeText.text = "Last active today at $formatted"
            } else if (zonedDateTime.toLocalDate().isEqual(LocalDate.now(ZoneId.systemDefault()).minusDays(1))) {
                val formatted = zonedDateTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))
                binding.timeText.text = "Last active yesterday at $formatted"
            } else {
                // The locale is fixed to English, so the month abbreviation and AM/PM marker do
                // not follow the device language.
                val formatted = zonedDateTime.format(DateTimeFormatter.ofPattern("MMM dd, yyyy hh:mm a", Locale.ENGLISH))
                binding.timeText.text = "Last active at $formatted"
            }
        } else {
            binding.timeText.visibility = View.GONE
        }
        if (pcData.os != null) {
            // Only os is null-checked; its name and version are joined as "name Build (version)".
            val text = pcData.os.name + " Build (" + pcData.os.version + ")"
            binding.userNameText.text = text
        } else {
            // A missing OS, name or address hides a whole container (statusLayout, contentLayout,
            // footerLayout), while a missing model hides just locationText.
            binding.statusLayout.visibility = View.GONE
        }
        if (pcData.name != null) {
            binding.titleText.text = pcData.name
        } else {
            binding.contentLayout.visibility = View.GONE
        }
        if (pcData.address != null) {
            binding.requestTypeText.text = pcData.address
        } else {
            binding.footerLayout.visibility = View.GONE
        }
        if (pcData.model != null) {
            binding.locationText.text = pcData.model
        } else {
            binding.locationText.visibility = View.GONE
        }
    }

    /**
     * Builds the confirm dialog through its chained setters and shows it on the parent fragment
     * manager, not this sheet's child manager, under WelriMexFragment.TAG.
     */
    private fun showDialog(title: String, message: String, isAnswer: Boolean, positive: String, negativeText: String?, listener: LabeledConfirmDialogFragment.LabeledConfirmListener?) {
        val labeledConfirmDialogFragment = LabeledConfirmDialogFragment()
        labeledConfirmDialogFragment.setTitle(title).setMessage3(message).setPositiveLabel(positive).setNegativeLabel(negativeText).setCanceledOnTouchOutside2(isAnswer).setListener(listener)
        labeledConfirmDialogFragment.show(parentFragmentManager, WelriMexFragment.TAG)
    }
}
