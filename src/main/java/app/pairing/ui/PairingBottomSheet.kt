/*
 * Shows a non-dismissable bottom sheet that pairs the device by scanning a QR code. Its pair
 * button checks the camera permission (asking for it through a confirm dialog and a permission
 * request with code 101 if needed) and then opens the scanner with code 102. When the scanner
 * returns, a push registration runs and calls back into the sheet, which starts pairing on the
 * activity-scoped PairingViewModel. The sheet observes that model's LiveData to show a loading
 * dialog, error dialogs or a success dialog. On success it stores the returned token in shared
 * preferences and restarts the app at MainActivity.
 */
package app.pairing.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.callback.ProgressView
import app.callback.PushRegistrationHelper
import app.databinding.DoneBottomSheetBinding
import app.viewmodel.PairingViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import com.melrario.authenticator.presentation.view.ui.HomeFragment
import com.melrario.authenticator.presentation.view.ui.MainActivity
import com.melrario.authenticator.presentation.view.ui.ScanQRCodeActivity
import ui.dialog.LabeledConfirmDialogFragment
import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener
import app.util.DialogFactory

class PairingBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateDialog from the inflated done_bottom_sheet layout; the click handlers and
     * observers depend on it being bound first.
     */
    private var binding: DoneBottomSheetBinding? = null
    /**
     * Assigned at the end of onCreateDialog and read in onStart, which the fragment lifecycle runs
     * after the dialog is created.
     */
    private lateinit var behavior: BottomSheetBehavior<*>
    /**
     * Holds the pairing token under KEY_PAIRING_TOKEN: handlePairingResult writes it and
     * onActivityResult reads it.
     */
    private var preferences: SharedPreferences? = null
    private var viewModel: PairingViewModel? = null
    private var loadingDialog: Dialog? = null
    private fun observeViewModel() {
        // The model is scoped to the hosting activity, so its pairing state is shared with
        // anything else in that activity that uses the same model.
        viewModel = ViewModelProvider(requireActivity())[PairingViewModel::class.java]
        viewModel!!.pairingInProgress.observe(this) { b: Boolean -> this.toggleLoading(b) }
        viewModel!!.pairingFailed.observe(this) { b: Boolean -> this.showPairingFailed(b) }
        viewModel!!.networkFailed.observe(this) { b: Boolean -> this.showNetworkError(b) }
        viewModel!!.pairingResponse.observe(this) { result: PairingResponseModel? -> this.handlePairingResult(result) }
    }

    /**
     * Driven by pairingInProgress; setupViews must have created the dialog before any value
     * arrives, or the non-null assertion throws.
     */
    private fun toggleLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingDialog!!.show()
        } else {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Only a true value shows the dialog, and both listener callbacks are empty, so pressing OK
     * just closes it.
     */
    private fun showPairingFailed(isFailed: Boolean) {
        if (isFailed) {
            showMessageDialog(
                getString(R.string.error), getString(R.string.pairing_failed),
                true, getString(R.string.ok), null,
                object : LabeledConfirmListener {
                    override fun onPositive() {
                    }

                    override fun onNegative() {
                    }
                }
            )
        }
    }

    private fun showNetworkError(isFailed: Boolean) {
        if (isFailed) {
            showMessageDialog(
                getString(R.string.error), getString(R.string.network_connection_message),
                true, getString(R.string.ok), null,
                object : LabeledConfirmListener {
                    override fun onPositive() {
                    }

                    override fun onNegative() {
                    }
                }
            )
        }
    }

    /**
     * A null response is ignored; a non-null one marks the model as paired, saves its token, then
     * shows a success dialog whose buttons both lead to goToHome.
     */
    private fun handlePairingResult(result: PairingResponseModel?) {
        if (result != null) {
            viewModel!!.setPaired(true)
            preferences!!.edit()
                .putString("KEY_PAIRING_TOKEN", result.token)
                .apply()
            showMessageDialog(
                getString(R.string.succeeded), getString(R.string.successfully_paired),
                true, getString(R.string.ok), null,
                object : LabeledConfirmListener {
                    override fun onPositive() {
                        goToHome()
                    }

                    override fun onNegative() {
                        goToHome()
                    }
                }
            )
        }
    }

    private fun checkCameraPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so the dialog appears only when the camera
        // permission is missing, and its OK button asks for it.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != 0) {
            this.showMessageDialog(
                getString(R.string.permission_required),
                getString(R.string.camera_permission_required),
                true, getString(R.string.ok), null,
                object : LabeledConfirmListener {
                    override fun onPositive() {
                        requestCameraPermission()
                    }

                    override fun onNegative() {
                    }
                }
            )
            return
        }
        // Request code 102 identifies the scanner in onActivityResult.
        startActivityForResult(
            Intent(context, ScanQRCodeActivity::class.java),
            102
        )
    }

    /**
     * Must run before observeViewModel, because the observers use loadingDialog and preferences.
     */
    private fun setupViews() {
        binding!!.takeMeToAppButton.setOnClickListener { onCancelClick(it) }
        binding!!.pairWithMyPcButton.setOnClickListener { onScanClick(it) }
        loadingDialog = DialogFactory.createLoadingDialog(
            requireActivity(),
            getString(R.string.pair_with_idmelon_client_app)
        )
        preferences = requireActivity().getSharedPreferences(
            "MyPrefsSetting",
            Context.MODE_PRIVATE
        )
    }

    private fun onCancelClick(v: View) {
        goToHome()
    }

    private fun onScanClick(v: View) {
        this.checkCameraPermission()
    }

    private fun showMessageDialog(
        title: String,
        message: String,
        cancellable: Boolean,
        positive: String?,
        negative: String?,
        listener: LabeledConfirmListener?
    ) {
        // The negative label may be null, as every caller here passes; the dialog is attached to
        // the parent fragment manager under HomeFragment's tag.
        LabeledConfirmDialogFragment()
            .setTitle(title)
            .setMessage(message)
            .setPositiveLabel(positive)
            .setNegativeLabel(negative)
            .setCanceledOnTouchOutside(cancellable)
            .setListener(listener)
            .show(parentFragmentManager, HomeFragment.TAG)
    }

    /**
     * Finishes the current activity and starts MainActivity in a fresh task.
     */
    private fun goToHome() {
        requireActivity().finish()
        val intent = Intent(requireContext(), MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every existing activity in the task, so back
        // navigation cannot return to the pairing screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun requestCameraPermission() {
        // Request code 101 is matched in onRequestPermissionsResult.
        requestPermissions(arrayOf(Manifest.permission.CAMERA), 101)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only a granted first result for code 101 opens the scanner; a denial or an empty result
        // leaves the sheet as it is.
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(
                Intent(requireContext(), ScanQRCodeActivity::class.java),
                102
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully as soon as it becomes visible, not at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: PairingBottomSheetDialog =
            PairingBottomSheetDialog(requireContext())
        dialog.setCanceledOnTouchOutside(false)
        val view = View.inflate(context, R.layout.done_bottom_sheet, null)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        binding = DataBindingUtil.bind(view)
        dialog.setContentView(view)
        // setupViews and observeViewModel run only after the binding exists, because both use it.
        setupViews()
        observeViewModel()
        // After setContentView the view sits inside the sheet container of BottomSheetDialog, and
        // that parent is what carries the BottomSheetBehavior.
        val bottomSheetInternal = view.parent as View
        behavior = BottomSheetBehavior.from(bottomSheetInternal)
        // Together with the disabled outside touch and the empty onBackPressed, this keeps the
        // user from dismissing the sheet by gestures.
        behavior.setHideable(false)
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 5 is BottomSheetBehavior.STATE_HIDDEN; reaching it closes the fragment.
                if (5 == newState) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scanner's result code is compared with 102, the same number used as the request code
        // when the scanner was started.
        if (resultCode == 102) {
            val token = preferences!!.getString("KEY_PAIRING_TOKEN", "")
            // Shows the loading dialog through the observer while push registration runs.
            viewModel!!.pairingInProgress.value = true
            PushRegistrationHelper.register(object : ProgressView {
                override fun showLoading() {
                    viewModel!!.pairingInProgress.setValue(false)
                    // The showLoading callback ends loading and reports a network failure.
                    viewModel!!.networkFailed.setValue(true)
                }

                override fun hideLoading() {
                    viewModel!!.pairingInProgress.setValue(false)
                    // The hideLoading callback ends loading and reports a pairing failure.
                    viewModel!!.pairingFailed.setValue(true)
                }

                // The showError callback starts the actual pairing, using the QR_CODE extra from
                // the scanner and the token read earlier; a missing intent or extra throws.
                override fun showError(notifyId: String) {
                    viewModel!!.startPairing(
                        data!!.getStringExtra("QR_CODE")!!,
                        token
                    )
                }
            }
            )
        }
    }

    private class PairingBottomSheetDialog(context: Context) :
        BottomSheetDialog(context, R.style.BaseBottomSheetDialog) {
        /**
         * Empty so that the back button leaves the sheet open.
         */
        override fun onBackPressed() {
        }
    }
}
