/*
 * On the positive button, empties the sheet's six digit fields; negative does nothing.
 */
package app.pairing.ui

import ui.dialog.LabeledConfirmDialogFragment.LabeledConfirmListener

class ClearDigitsListener(val sheet: SignWithCodeBottomSheet) : LabeledConfirmListener {
  override fun onPositive() {
   sheet.clearDigitFields()
  }

  override fun onNegative() {
  }
}
