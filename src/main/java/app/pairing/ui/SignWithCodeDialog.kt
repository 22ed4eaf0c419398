/*
 * Bottom-sheet dialog fixed to the BaseBottomSheetDialog style, created by the code sheet's
 * onCreateDialog.
 */
package app.pairing.ui

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melrario.authenticator.business.R

class SignWithCodeDialog(context: Context) : BottomSheetDialog(context, R.style.BaseBottomSheetDialog)
