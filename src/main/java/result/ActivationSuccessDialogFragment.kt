/*
 * Shows a non-cancelable alert whose single OK button leads on to the main screen.
 */
package result

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melrario.authenticator.business.R
import com.melrario.authenticator.presentation.view.ui.MainActivity

/**
 * Tells that the chosen token is active; OK opens the main screen and closes the activation.
 */
class ActivationSuccessDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches cannot dismiss it, so OK is the only way on.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.token_activation_succeeded)
            .setMessage(R.string.your_token_activation_completed_successfully)
            .setPositiveButton(R.string.ok) { _, _ ->
                startActivity(Intent(requireContext(), MainActivity::class.java))
                // Finishing the host after starting MainActivity takes the activation screen off
                // the back stack.
                requireActivity().finish()
            }
            .create()
    }
}
