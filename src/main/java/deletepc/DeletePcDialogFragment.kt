package deletepc

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.melrario.authenticator.R
import com.melrario.authenticator.model.WelriMex
import pairedpcs.ManagePairedPcsViewModel

/**
 * Asks whether to log out one paired computer; Log out has the list's view model (of the fragment
 * that shows this dialog) log it out on the server, and onDeleted runs once that is done.
 */
class DeletePcDialogFragment() : DialogFragment() {
    private lateinit var pc: WelriMex
    private lateinit var onDeleted: () -> Unit

    constructor(pc: WelriMex, onDeleted: () -> Unit) : this() {
        this.pc = pc
        this.onDeleted = onDeleted
    }

    /** The system recreates the dialog without its computer and callback; such a dialog closes at once. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::pc.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(pc.pcName)
            .setMessage(getString(R.string.delete_pc_message, pc.pcName))
            .setPositiveButton(R.string.delete_pc_logout) { _, _ ->
                ViewModelProvider(requireParentFragment())[ManagePairedPcsViewModel::class.java].logout(pc, onDeleted)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
