/*
 * Bottom sheet dialog that always uses the app's BaseBottomSheetDialog theme.
 */
package app.raldelin

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melrario.authenticator.business.R

class BaseBottomSheetDialog(context: Context) :
    BottomSheetDialog(context, R.style.BaseBottomSheetDialog)
