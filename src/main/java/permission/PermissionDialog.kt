package permission

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melrario.authenticator.R

/** Asks for the user's permission for usage data; its one button runs the action and closes it. */
class PermissionDialog(activity: AppCompatActivity, private val onAction: () -> Unit) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_analytics_permission)
        requireViewById<View>(R.id.btnAllow).setOnClickListener {
            onAction()
            dismiss()
        }
    }
}
