/*
 * Shows a single user-presence request as a full-screen alert and collects an approve or deny
 * answer. onCreate reads the request details from the launching intent's "EXTRA_BUNDLE", fills in
 * the origin, title, user, time and pairing request text, and clears the matching notification.
 * Either button reports through the ApplicationViewModel held in callback and then calls
 * finishUserPresence, which always finishes. Most base-class hooks are left empty; onResume
 * records the lock state and onStop uses it to decide whether to finish.
 */
package com.melrario.authenticator.presentation.view.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import avatar.AvatarBuilder
import com.melrario.authenticator.business.R
import app.databinding.ActivationBinding
import badge.DeviceScreenUtils
import fido.pairing.FidoPairingManager
import app.credential.ui.InitialsIconFactory
import app.tokens.list.BiometricErrorMessage
import app.tokens.list.UserPresenceIntent
import app.callback.NotificationBuilder
import app.viewmodel.ApplicationViewModel
import java.text.SimpleDateFormat
import java.util.Date

class PresenceAlertActivity : AuthenticationActivity() {

    companion object HostHolder {
        /**
         * Sends a deny with verified false. The close argument is true when the request was not
         * foregrounded, but finishUserPresence here finishes either way.
         */
        private fun onDenyClicked(host: PresenceAlertActivity, view: View) {

            // Report the user's answer to the view model
            host.callback?.sendPresenceResult(
                host.applicationContext,
                host.userPresenceIntent,
                false,
                false
            )

            host.finishUserPresence(!host.userPresenceIntent.isForegrounded, null)
        }

        /**
         * Sends an approval carrying the EXTRA_VERIFIED value read in onCreate.
         */
        private  fun onAcceptClicked(host: PresenceAlertActivity, verified: Boolean, view: View) {

            // Report the user's answer to the view model
            host.callback?.sendPresenceResult(
                host.applicationContext,
                host.userPresenceIntent,
                true,
                verified
            )


            host.finishUserPresence(!host.userPresenceIntent.isForegrounded, null)
        }
    }

    private lateinit var binding: ActivationBinding
    /**
     * Built from the launching intent in onCreate; the companion handlers read it when a button is
     * pressed.
     */
    lateinit var userPresenceIntent: UserPresenceIntent
    /**
     * Lock state captured at the last onResume.
     */
    private var screenLocked = false


    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected() {
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }

    override fun onHandleIntent(intent: Intent?) {
    }

    override fun onReadState(savedInstanceState: Bundle?) {
    }

    /**
     * The initial must be non-empty, since only its first character is drawn, and a new random
     * colour is chosen on each call.
     */
    private fun createAvatarDrawable(initial: String): Drawable {
        val builder: AvatarBuilder.Builder = AvatarBuilder.builder()
            .beginConfig()
            .width(130)
            .height(130)
            .endConfig()
        return builder.build(initial.substring(0, 1), AvatarBuilder.getRandomColor())
    }


    @SuppressLint("SimpleDateFormat")
    fun getFormattedTime(): String {
        // Uses the device's default locale and time zone, with two spaces between the date and the
        // time.
        val formatter = SimpleDateFormat("MMM dd,yyyy  hh:mm a")
        return formatter.format(Date())
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_presence_alert)

        // The builder must produce a non-null request from the intent, or onCreate throws.
        this.userPresenceIntent = UserPresenceIntent.Builder().fromIntent(intent).build()!!

        val iconFactory: InitialsIconFactory = InitialsIconFactory()
        callback = ViewModelProvider(this).get(ApplicationViewModel::class.java)
        val viewModel = callback as ApplicationViewModel

        val bundle = getIntent().getBundleExtra("EXTRA_BUNDLE")

        // The bundle must be present, and a missing EXTRA_VERIFIED reads as false.
        val verified = bundle!!.getBoolean("EXTRA_VERIFIED")

        val timeStamp = getFormattedTime()



        binding.workSpaceInfoText.text= FidoPairingManager.getInstance().requestId +
                "  " +  FidoPairingManager.getInstance().requestToken
        binding.messageText.text = timeStamp.toString()
        binding.tokenInfoText.text = bundle.getString("EXTRA_MESSAGE_TITLE")
        binding.titleText.text = bundle.getString("EXTRA_ORIGIN")

        // EXTRA_ORIGIN must be present, because it feeds the avatar's initial.
        binding.workSpaceImage.setImageDrawable(createAvatarDrawable(bundle.getString("EXTRA_ORIGIN")!!))


        // Without EXTRA_USER the avatar image is hidden, and detainText keeps its layout value.
        if (bundle.getString("EXTRA_USER") != null) {
            binding.detainText.text = bundle.getString("EXTRA_USER")
        } else {
            binding.avatarImage.visibility =View.INVISIBLE
        }

        binding.denyButton.setOnClickListener { view -> onDenyClicked(this, view) }
        binding.approveButton.setOnClickListener { view -> onAcceptClicked(this, verified, view) }

        // Clear out the notification for this alert
        NotificationBuilder.cancelNotification(
            applicationContext,
            getIntent().getIntExtra("EXTRA_NOTIFICATION_ID", 0)
        )


    }

    override fun finishUserPresence(close: Boolean, errorMessage: BiometricErrorMessage?) {
        finish()
    }

    override fun finishUserVerification(close: Boolean, errorMessage: BiometricErrorMessage?) {
    }

    override fun initData() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus);
    }

    override fun onStop() {
        super.onStop();

        // Keeps the alert when it was stopped while the screen was locked, and finishes it in any
        // other case, such as the user leaving the app.
        if (!screenLocked) finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        screenLocked = DeviceScreenUtils.isLocked(applicationContext)
        Log.d("", "")
    }
}
