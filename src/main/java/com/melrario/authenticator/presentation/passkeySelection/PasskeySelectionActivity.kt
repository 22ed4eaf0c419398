/*
 * Shows the origin, current time and optional location of a passkey request above a list of
 * credentials, and lets the user pick one or cancel. Credentials arrive from the view model's live
 * data and are copied into the list that backs the adapter. A pick or a cancel goes back through
 * the view model's completeSelection with the request's source action. A global broadcast receiver
 * closes the screen when the procedure is cancelled or a pending policy check completes.
 */
package com.melrario.authenticator.presentation.passkeySelection

import adapters.PasskeyAdapter
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import databinding.PasskeySelectionBinding
import di.ViewModelFactory
import loading.LoadingDialogs
import entity.CredentialItem
import notifications.NotificationUtils
import broadcast.ScopedBroadcastReceiver as ActionReceiver
import broadcast.BroadcastScope
import utils.DateFormatter
import app.util.InitialsDrawable as LetterDrawable
import viewmodel.PasskeySelectionViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PasskeySelectionActivity : AppCompatActivity() {

    private val binding by lazy {
        PasskeySelectionBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<PasskeySelectionViewModel> { viewModelFactory }

    private val progressDialog by lazy {
        LoadingDialogs.create(this, getString(R.string.waiting_message), false)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var receiver: ActionReceiver
    private lateinit var adapter: PasskeyAdapter

    // While true, destroying the activity reports a cancelled selection.
    private var pending: Boolean = true
    private val items: MutableList<CredentialItem> = mutableListOf()

    /**
     * Builds a 130 by 130 rectangle drawable showing the first character of the given text in the
     * library's default colour.
     */
    private fun buildAvatar(username: String): Drawable {
        val drawableBuilder = LetterDrawable.builder()
            .beginConfig()
            .width(130)
            .height(130)
            .endConfig()
        val letter = username.substring(0, 1)
        val color = LetterDrawable.defaultColor()
        return drawableBuilder.buildRect(letter, color)
    }

    private fun cancelSelection() = sendResult(null)

    private fun currentTimestamp(): String {
        return DateFormatter.format(Date().time)
    }

    /**
     * Clearing pending first stops onDestroy from sending a second, cancelled result. The source
     * action is null when the bundle or key is absent.
     */
    private fun sendResult(credential: CredentialItem?) {
        pending = false
        viewModel.completeSelection(applicationContext, intent.getBundleExtra("EXTRA_BUNDLE")?.getString(
            "EXTRA_SOURCE_ACTION"), credential)
    }

    private fun setupView() {
        // The launching intent must carry this bundle with an origin, or the double-bang
        // assertions throw here.
        val bundle: Bundle = intent.getBundleExtra("EXTRA_BUNDLE")!!
        val hostname = bundle.getString("EXTRA_ORIGIN")!!

        // The lowercased hostname is put into the icon address, and the letter avatar is shown
        // while the image loads.
        Glide.with(App.context)
            .load("https://www.authenticator-vendor.example/rp-icon/${hostname.lowercase()}.png")
            .override(512, 512)
            .placeholder(buildAvatar(hostname))
            .into(binding.rpIcon)

        binding.originText.text = hostname
        binding.timeText.text = currentTimestamp()

        val country = bundle.getString("EXTRA_LOCATION")
        val ip = bundle.getString("EXTRA_IP")

        if (country.isNullOrBlank() && ip.isNullOrBlank()) {
            binding.locationLayout.visibility = View.GONE
        } else {
            // Shows "country ip" when both are present, otherwise whichever one is.
            binding.locationText.text =
                if (country.isNullOrBlank()) ip else if (ip.isNullOrBlank()) country else "$country $ip"
            binding.locationLayout.visibility = View.VISIBLE
        }

        // The result is sent before deciding whether to close. When a policy check is still
        // required for the credential's rpId, the screen stays open behind the progress dialog
        // until a POLICY_CHECKED broadcast finishes it.
        adapter = PasskeyAdapter(items) { item ->
            sendResult(item)
            if (!intent.getBooleanExtra("EXTRA_POLICY_CHECKED", false) &&
                viewModel.requiresPolicyCheck(item.credential.rpId)) {
                progressDialog.show()
            } else {
                finish()
            }
        }
        binding.passkeyList.adapter = adapter
        binding.passkeyList.layoutManager = LinearLayoutManager(this)

        binding.cancelButton.setOnClickListener {
            cancelSelection()
            finish()
        }
    }

    private fun observeCredentials() {
        viewModel.credentials().observe(this) { credentials ->
            items.clear()
            items.addAll(credentials)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before viewModel is first read, because its factory comes from
        // this field.
        App.appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.statusBarColor = getColor(R.color.status_bar)

        // The receiver listens in the global scope. A cancellation closes the screen at once,
        // while POLICY_CHECKED waits 500 ms on the main thread before closing.
        receiver = object : ActionReceiver(applicationContext, BroadcastScope.GLOBAL) {
            override fun getActions(): List<String> {
                return mutableListOf(
                    "PROCEDURE_CANCELLATION",
                    "POLICY_CHECKED"
                )
            }

            override fun onReceive(context: Context, intent: Intent) {
                when(intent.action) {
                    "PROCEDURE_CANCELLATION" -> {
                        progressDialog.dismiss()
                        finish()
                    }
                    "POLICY_CHECKED" -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(500L)
                            progressDialog.dismiss()
                            finish()
                        }
                    }
                }
            }
        }
        receiver.register()

        // Dismisses the notification that launched this screen, using id 0 when the extra is
        // missing.
        NotificationUtils.cancel(applicationContext, intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0))
        // setupView must run before observeCredentials, because the observer uses the adapter that
        // setupView creates.
        setupView()
        observeCredentials()

        val bundle: Bundle? = intent.getBundleExtra("EXTRA_BUNDLE")
        // A missing bundle or list passes null straight to the view model.
        viewModel.setEligibleCredentials(bundle?.getStringArrayList("EXTRA_ELIGIBLE_CREDENTIALS"))
    }

    override fun onDestroy() {
        progressDialog.dismiss()
        // Leaving without a choice reports a cancelled selection; a configuration change
        // recreates the screen for the same request and reports nothing.
        if (pending && isFinishing) cancelSelection()
        super.onDestroy()
        // Pairs with the register call in onCreate.
        receiver.unregister()
    }
}
