/*
 * Used for the verify "please try again" message; both callbacks do nothing.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class IgnoreResultListener : LabeledConfirmListener {
  override fun onPositive() {}
  override fun onNegative() {}
}
