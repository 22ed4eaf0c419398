/*
 * Shows a non-cancelable bottom sheet listing activity logs for one notifyId. onCreateDialog
 * builds the dialog, binds the layout, attaches an adapter over the shared raldeLin list and
 * starts LogsLoader. The loader's callback hides the loading bar and shows a status dialog on
 * failure or when offline. When logs arrive, each one becomes a VallaTecItem, named from the local
 * repositories or, if that lookup fails, from the log itself. The list is then sorted and the
 * adapter refreshed. onStart expands the sheet, relying on the behavior that onCreateDialog sets
 * last.
 */
package app.raldelin

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.locallog.LocalLogs
import com.melrario.authenticator.presentation.view.ui.AllCredentialsFragment
import app.databinding.AbstractLogsBinding
import ui.dialog.LabeledConfirmDialogFragment
import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener
import locallog.LogsLoadCallback
import locallog.LogsLoader
import app.repository.CredentialRepository
import app.repository.Fido2UserRepository
import app.repository.TokenRepository
import util.DateUtils

class RaldeLinSheet() : BottomSheetDialogFragment() {

    // The id is kept in the arguments, so a sheet that the system recreates has it too.
    constructor(notifyId: String) : this() {
        arguments = Bundle().apply { putString("notifyId", notifyId) }
    }

    /**
     * requireArguments throws if there are no arguments, and !! throws if the key is absent. So
     * the sheet works only when built with the one-argument constructor or recreated from it.
     */
    private val notifyId: String
        get() = requireArguments().getString("notifyId")!!

    var binding: AbstractLogsBinding? = null
        private set
    /**
     * Assigned near the end of onCreateDialog; onStart runs after that in the dialog fragment
     * lifecycle, so it can read this field.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    lateinit var localVallaTecAdapter: LocalVallaTecAdapter
    /**
     * The adapter is given this same list instance, so items added here show up after
     * notifyDataSetChanged.
     */
    val raldeLin = ArrayList<VallaTecItem>()
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // get the bottom sheet dialog
        val dialog = BaseBottomSheetDialog(requireContext())
        // Touches outside do not close the sheet, so only the status dialogs' OK button or a
        // hidden state closes it.
        dialog.setCanceledOnTouchOutside(false);
        // get the content view
        val contentView: View = View.inflate(context, R.layout.credential_logs_layout, null)
        binding = DataBindingUtil.bind(contentView)
        localVallaTecAdapter = LocalVallaTecAdapter(requireContext(), raldeLin)
        binding!!.logList.setAdapter(localVallaTecAdapter)
        linearLayoutManager = LinearLayoutManager(requireContext())
        binding!!.logList.setLayoutManager(linearLayoutManager)
        // Each callback below uses binding!!, which is safe only because binding was assigned just
        // above.
        LogsLoader().load(
            notifyId,
            object : LogsLoadCallback {
                override fun onLoadStart() {
                    binding!!.setLoading(true)
                }

                override fun onLoadFailed() {
                    binding!!.loadingBar.setVisibility(View.GONE)
                    // A null negative label is passed, and onNegative does nothing. Pressing OK
                    // dismisses the whole sheet dialog, not just the status dialog.
                    showStatusDialog(
                        getString(R.string.failed),
                        "failed to load credential activities logs",
                        getString(R.string.ok),
                        null,
                        object : LabeledConfirmListener{
                            override fun onPositive() {
                                dialog.dismiss()
                            }

                            override fun onNegative() {

                            }

                        })
                }

                override fun onNetworkUnavailable() {
                    binding!!.loadingBar.setVisibility(View.GONE)
                    // Same flow as a failed load, but with network-unavailable wording from
                    // resources.
                    showStatusDialog(
                        getString(R.string.network_unavailable),
                        getString(R.string.network_connection_message),
                        getString(R.string.ok),
                        null,
                        object : LabeledConfirmListener {
                            override fun onPositive() {
                                dialog.dismiss()
                            }

                            override fun onNegative() {

                            }
                        })
                }

                override fun onLoadComplete() {
                    Log.d("button_clicked", "onComplete ")
                    binding!!.loadingBar.setVisibility(View.GONE)
                }

                override fun onLogsLoaded(logs: List<LocalLogs>) {
                    // Each log is resolved in the order token, then user, then credential. An
                    // exception at any step drops the whole lookup and falls back to the log's own
                    // rpInfo name and userInfo display name. For example, if findById for the
                    // token throws, the item shows rpInfo.name instead of the credential's name.
                    logs.indices.forEach {
                        val item = try {
                            val fido2Credential =
                                TokenRepository.getInstance(App.app).findById(logs.get(it).credentialId)
                            val user = Fido2UserRepository.getInstance(App.app).findByUserIdAndName(
                                fido2Credential.userId,
                                fido2Credential.userName
                            )
                            val credentialModel = CredentialRepository.getInstance(App.app).findById(
                                fido2Credential.rpId
                            )
                            VallaTecItem(
                                DateUtils.toDisplayDate(logs.get(it).createdAt),
                                credentialModel.name,
                                user.displayName,
                                logs.get(it).action
                            )
                        } catch (e: Exception) {
                            VallaTecItem(
                                DateUtils.toDisplayDate(logs.get(it).createdAt),
                                logs.get(it).rpInfo.name,
                                logs.get(it).userInfo.displayName,
                                logs.get(it).action
                            )
                        }
                        raldeLin.add(item)
                    }
                    // Orders items by createdAt, largest first; a list with zero or one item is
                    // left as it is.
                    if (raldeLin.size > 1)
                        raldeLin.sortByDescending { it.createdAt }
                    localVallaTecAdapter.notifyDataSetChanged()
                }
            })
        // set the content view
        dialog.setContentView(contentView)
        // get behavior from the content view
        val parent: View = contentView.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.setHideable(false)

        // add the bottom sheet callback
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // The sheet is not hideable, but if it ever reports hidden, the fragment is
                    // dismissed rather than left with nothing visible.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // return the bottom sheet dialog
        return dialog
    }

    /**
     * Builds a LabeledConfirmDialogFragment and shows it on the parent fragment manager under
     * AllCredentialsFragment's tag, not one belonging to this sheet.
     */
    private fun showStatusDialog(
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
            .show(parentFragmentManager, AllCredentialsFragment.TAG)
    }
}
