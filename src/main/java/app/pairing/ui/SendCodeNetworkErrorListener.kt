/*
 * Used for the resend network-error message; both button callbacks do nothing.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class SendCodeNetworkErrorListener : LabeledConfirmListener {
  override fun onPositive() {}
  override fun onNegative() {}
}
