/*
 * Used for the code-sent message; both button callbacks are empty no-ops.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class SendCodeSuccessListener : LabeledConfirmListener {
  override fun onPositive() {}
  override fun onNegative() {}
}
