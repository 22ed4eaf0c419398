/*
 * Handles push broadcasts whose extras use the plain keys "channel_id", "title", "body" and
 * "data", and routes them like NotificationService does. Remote OBR goes to SessionStatus in the
 * foreground or to a notification, ATTENTION goes to a notification, and UPDATE_WORKSPACE is shown
 * after a successful token request. Anything else starts FIDO pairing from JSON fields. Unlike the
 * Firebase service, it does not check whether the screen is locked. It reuses
 * NotificationService's companion actions and ids, so both paths post notifications with the same
 * ids and tap targets.
 */
package com.melrario.authenticator.notification

import account.request.AccountStatusPresenter
import account.request.TokenCallback
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import client.ClientInfoProvider
import com.melrario.authenticator.SplashandAnimationandOnboard.SplashScreen
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel
import com.melrario.authenticator.presentation.view.ui.MainActivity
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import app.callback.NotificationBuilder
import org.json.JSONObject
import fido.pairing.FidoPairingManager
import app.update.SessionStatus

class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras

        try {
            // Title and body are read with !!, so a missing one throws NullPointerException, which
            // the catch logs.
            if (extras?.getString("channel_id") != null && extras.getString("channel_id").equals("FIDONOTIF_REMOTE_OBR")) {
                if (App.isForeground()) {
                    SessionStatus.getInstance().update(extras.getString("title")!!, extras.getString("body")!!)
                } else {
                    showRemoteObrNotification(extras.getString("title")!!, extras.getString("body")!!)
                }

            } else if (extras?.getString("channel_id") != null && extras.getString("channel_id").equals("ATTENTION")) {
                showAttentionNotification(extras.getString("title")!!, extras.getString("body")!!)

            } else if (extras?.getString("channel_id") != null && extras.getString("channel_id").equals("UPDATE_WORKSPACE")) {
                notifyWorkspaceUpdate(extras.getString("title")!!, extras.getString("body")!!)
            } else if (extras != null) {
                // Unlike the other branches, pairing fields come from the parsed JSON, not from
                // extras. A missing or unparsable "data" throws here and is logged by the catch.
                val dataString = JSONObject(extras.getString("data"))
                // JSONObject.getString throws when a key is absent, so unlike the Firebase path,
                // where absent keys become null, one missing field here stops pairing entirely.
                AppLogger.logEvent(LogLevel.LOG, LogCategory.FIDO_COMMAND, LogSubCategory.NOTIFICATION_RECEIVED, "appId:" + dataString.getString("appId") + "," + "MsgRequest:" + dataString.getString("msgRequest"))

                val mFidoPairingManager = FidoPairingManager.getInstance()
                mFidoPairingManager.startPairing(
                    dataString.getString("msgRequest"),
                    dataString.getString("id"),
                    dataString.getString("ip"),
                    dataString.getString("location"),
                    dataString.getString("msgTimestamp"),
                    dataString.getString("appId")
                )
            }
        } catch (e: Exception) {
            // All failures end here and are logged without rethrowing, so the broadcast is simply
            // dropped.
            AppLogger.logException(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, Log.getStackTraceString(e))
        }
    }

    private fun showAttentionNotification(title: String, body: String) {
        // A BroadcastReceiver is not a Context, so the channel strings are read through
        // App.appContext.
        val builder = NotificationBuilder()
            .setContext(App.appContext)
            .setTitle(title)
            .setBody(body)
            .setSmallIcon(R.mipmap.ic_notification)
            .setSoundType(RingtoneManager.TYPE_NOTIFICATION)
            .setChannel(App.appContext.getString(R.string.attention_channel_id), App.appContext.getString(R.string.attention_channel_name))

        // The action, SplashScreen target and id all come from NotificationService, so this
        // notification and the Firebase one are posted under the same id.
        builder
            .setContentAction(DeliveryMethod.START_ACTIVITY, null, NotificationService.attentionAction, SplashScreen::class.java, null)
            .build()
            .showNotification(NotificationService.attentionNotificationId)
    }

    private fun showRemoteObrNotification(title: String, body: String) {
        val builder = NotificationBuilder()
            .setContext(App.appContext)
            .setTitle(title)
            .setBody(body)
            .setSmallIcon(R.mipmap.ic_notification)
            .setSoundType(RingtoneManager.TYPE_NOTIFICATION)
            .setChannel(App.appContext.getString(R.string.remote_OBR_channel_id), App.appContext.getString(R.string.remote_OBR_channel_name))

        // The action and id also come from NotificationService; tapping opens MainActivity.
        builder.setContentAction(DeliveryMethod.START_ACTIVITY, null, NotificationService.remoteObrAction, MainActivity::class.java, null)
            .build()
            .showNotification(NotificationService.remoteObrNotificationId)
    }

    private fun notifyWorkspaceUpdate(title: String, body: String) {
        val clientInfoProvider = ClientInfoProvider()
        // As in NotificationService, the text is displayed only once the token request reports
        // success.
        AccountStatusPresenter().requestToken(clientInfoProvider.getClientInfo(), PushReceiverTokenCallback(title, body, this))
    }

    /**
     * Holds the receiver so onSuccess can call its private showAttentionNotification. The token
     * response is not read, and on success the text goes to SessionStatus in the foreground and to
     * a notification otherwise.
     */
    class PushReceiverTokenCallback(private val title: String, private val body: String, private val receiver: PushReceiver) : TokenCallback {
        override fun onStart() {
        }

        override fun onSuccess(tokenResponseModel: TokenResponseModel) {
            if (App.isForeground()) {
                SessionStatus.getInstance().update(title, body)
            } else {
                receiver.showAttentionNotification(title, body)
            }
        }

        /**
         * Errors are ignored, so the workspace update text is lost when the token request fails.
         */
        override fun onError() {
        }

        override fun onComplete() {
        }
    }
}
