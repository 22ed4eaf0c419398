package app.sheet

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import app.databinding.AboutScreenBinding

class AboutBottomSheet() : BottomSheetDialogFragment() {

    // The version is kept in the arguments, so a sheet that the system recreates has it too.
    constructor(appVersion: String) : this() {
        arguments = Bundle().apply { putString("appVersion", appVersion) }
    }

    /**
     * Read on each access; requireArguments throws when no arguments bundle is set, and a missing
     * key yields null, which prints as "null".
     */
    private val appVersion: String?
        get() = requireArguments().getString("appVersion")

    private var behavior: BottomSheetBehavior<*>? = null
    private var binding: AboutScreenBinding? = null

    override fun onStart() {
        super.onStart()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AboutDialog(requireContext())
        val contentView = View.inflate(context, R.layout.fragment_about, null)
        // Drawing system bar backgrounds is what lets the status bar color set next take effect;
        // the light flag then asks for dark status icons.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog.window!!.setStatusBarColor(resources.getColor(R.color.about_above_color, requireContext().theme))
        dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val binding = DataBindingUtil.bind<AboutScreenBinding>(contentView)
        this.binding = binding
        binding!!.backImageView.setOnClickListener { view: View -> onCloseClicked(view) }
        binding.privacyPolicyTextView.setOnClickListener { view: View -> onPrivacyClicked(view) }
        binding.eulaTextView.setOnClickListener { view: View -> onLicenseClicked(view) }
        val versionText: CharSequence = """
            App Version: $appVersion
            ${App.app.getString(R.string.about_copyright)}
            """.trimIndent()
        binding.versionTextView.text = versionText
        dialog.setContentView(contentView)
        // setContentView wraps the view in the sheet container, so its parent is the view carrying
        // BottomSheetBehavior.
        val bottomSheet = contentView.parent as View
        // Not hideable and forced to expanded, so it opens at full height rather than peek height.
        behavior = BottomSheetBehavior.from(bottomSheet)
        (behavior as BottomSheetBehavior<*>).isHideable = false
        (behavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }


    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onPrivacyClicked(view: View) {
        // startActivity throws if no app handles the web link.
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/privacy-policy")))
    }

    private fun onLicenseClicked(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/end-user-license-agreement")))
    }

    private class AboutDialog(context: Context) : BottomSheetDialog(context, R.style.BaseBottomSheetDialog)

}
