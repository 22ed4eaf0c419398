/*
 * Used for the failed code-resend message; both button callbacks are empty.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class SendCodeFailureListener : LabeledConfirmListener {
  override fun onPositive() {}
  override fun onNegative() {}
}
