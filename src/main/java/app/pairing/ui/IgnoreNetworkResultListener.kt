/*
 * Used for the verify network-unavailable message; both callbacks do nothing.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class IgnoreNetworkResultListener : LabeledConfirmListener {
  override fun onPositive() {
  }

  override fun onNegative() {
  }
}
