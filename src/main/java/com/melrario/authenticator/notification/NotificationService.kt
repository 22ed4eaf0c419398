/*
 * Receives Firebase Cloud Messaging traffic and routes it. New push tokens go to PushTokenUpdater
 * together with the stored notify id. Incoming messages are sorted by notification channel id.
 * Remote OBR messages update SessionStatus when the app is in the foreground and post a
 * notification otherwise. ATTENTION messages post a notification, UPDATE_WORKSPACE messages first
 * request a token, and any other message starts FIDO pairing. handleIntent routes RECEIVE intents
 * itself from the raw extras while the screen is unlocked and hands them to onMessageReceived only
 * when it is locked. The companion's actions and ids are shared with PushReceiver.
 */
package com.melrario.authenticator.notification

import account.request.AccountStatusPresenter
import account.request.TokenCallback
import android.annotation.SuppressLint
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import client.ClientInfoProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melrario.authenticator.SplashandAnimationandOnboard.SplashScreen
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.NotifyServiceProvider
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel
import com.melrario.authenticator.presentation.view.ui.MainActivity
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import app.callback.NotificationBuilder
import app.notifyservice.PushTokenCallback
import app.notifyservice.PushTokenUpdater
import fido.pairing.FidoPairingManager
import badge.DeviceScreenUtils
import app.update.SessionStatus
import app.pairing.AppSettings

class NotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The token is forwarded only when the device has a notify id and its provider is not
        // PUSHY, so nothing is sent before registration or while Pushy delivers pushes.
        if (AppSettings.getNotifyServiceProvider(App.appContext) != NotifyServiceProvider.PUSHY && AppSettings.getNotifyId(App.appContext) != null)
            updateFcmToken(token)
    }

    // Handles the raw intent itself instead of the default FirebaseMessagingService processing.
    override fun handleIntent(intent: Intent) {
        // This path does not read the token from the intent; registerFcmToken asks Firebase for
        // the current one. Nothing returns here, so execution continues to the checks below, which
        // act only on RECEIVE.
        if (intent.action.equals("com.google.firebase.messaging.NEW_TOKEN")) {
            if (AppSettings.getNotifyServiceProvider(App.appContext) != NotifyServiceProvider.PUSHY && AppSettings.getNotifyId(App.appContext) != null)
                registerFcmToken()
        }

        // While unlocked, extras are read with the "gcm.notification." keys and onMessageReceived
        // is never called; while locked, the intent is wrapped in a RemoteMessage and goes through
        // onMessageReceived instead.
        if (!DeviceScreenUtils.isLocked(applicationContext)) {
            val extras = intent.extras

            if (intent.action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                Log.d(tag, "handleIntent: $extras")
                try {
                    // Each known-channel branch reads title and body with !!, so a message without
                    // either throws NullPointerException, which the catch below logs.
                    if (extras?.getString("gcm.notification.android_channel_id") != null && extras.getString("gcm.notification.android_channel_id").equals("FIDONOTIF_REMOTE_OBR")) {
                        // When the app is in the foreground, the text goes to SessionStatus instead of
                        // posting a system notification.
                        if (App.isForeground()) {
                            SessionStatus.getInstance().update(extras.getString("gcm.notification.title")!!, extras.getString("gcm.notification.body")!!)
                        } else {
                            showRemoteObrNotification(extras.getString("gcm.notification.title")!!, extras.getString("gcm.notification.body")!!)
                        }

                    } else if (extras?.getString("gcm.notification.android_channel_id") != null && extras.getString("gcm.notification.android_channel_id").equals("ATTENTION")) {
                        showAttentionNotification(extras.getString("gcm.notification.title")!!, extras.getString("gcm.notification.body")!!)

                    } else if (extras?.getString("gcm.notification.android_channel_id") != null && extras.getString("gcm.notification.android_channel_id").equals("UPDATE_WORKSPACE")) {
                        notifyWorkspaceUpdate(extras.getString("gcm.notification.title")!!, extras.getString("gcm.notification.body")!!)
                    } else if (extras != null) {
                        AppLogger.logEvent(LogLevel.LOG, LogCategory.FIDO_COMMAND, LogSubCategory.NOTIFICATION_RECEIVED, "appId:" + extras.getString("appId") + "," + "MsgRequest:" + extras.getString("msgRequest"))
                        FidoPairingManager.getInstance().startPairing(
                            extras.getString("msgRequest"),
                            extras.getString("id"),
                            extras.getString("ip"),
                            extras.getString("location"),
                            extras.getString("msgTimestamp"),
                            extras.getString("appId"))
                    }
                } catch (e: Exception) {
                    // The exception is logged and not rethrown, so a malformed message is dropped.
                    AppLogger.logException(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, Log.getStackTraceString(e))
                }
            }
        } else if (intent.action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            val extras = intent.extras
            if (extras != null)
                onMessageReceived(RemoteMessage(extras))
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        try {
            // When the message has no notification part, channelId is null and every equals check
            // is false, so data-only messages always reach the pairing branch.
            if (message.notification?.channelId.equals("FIDONOTIF_REMOTE_OBR")) {
                if (App.isForeground()) {
                    SessionStatus.getInstance().update(message.notification!!.title!!, message.notification!!.body!!)
                } else {
                    showRemoteObrNotification(message.notification!!.title!!, message.notification!!.body!!)
                }
            } else if (message.notification?.channelId.equals("ATTENTION")) {
                showAttentionNotification(message.notification!!.title!!, message.notification!!.body!!)
            } else if (message.notification?.channelId.equals("UPDATE_WORKSPACE")) {
                notifyWorkspaceUpdate(message.notification!!.title!!, message.notification!!.body!!)
            } else {
                // Missing keys in the data map come through as null, not as an error.
                val msgPayload = message.data
                AppLogger.logEvent(LogLevel.LOG, LogCategory.FIDO_COMMAND, LogSubCategory.NOTIFICATION_RECEIVED, "appId:" + msgPayload["appId"] + "," + "MsgRequest:" + msgPayload["msgRequest"])
                val mFidoPairingManager = FidoPairingManager.getInstance()
                mFidoPairingManager.startPairing(
                    msgPayload["msgRequest"],
                    msgPayload["id"],
                    msgPayload["ip"],
                    msgPayload["location"],
                    msgPayload["msgTimestamp"],
                    msgPayload["appId"])
            }
        } catch (e: Exception) {
            AppLogger.logException(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, Log.getStackTraceString(e))
        }
    }

    private fun showAttentionNotification(title: String, body: String) {
        // Tapping the notification starts SplashScreen with ACTION_ATTENTION. Every attention
        // notification is posted under the same attentionNotificationId.
        val builder = NotificationBuilder().setContext(App.appContext).setTitle(title).setBody(body).setSmallIcon(R.mipmap.ic_notification).setSoundType(RingtoneManager.TYPE_NOTIFICATION).setChannel(getString(R.string.attention_channel_id), getString(R.string.attention_channel_name))
        builder.setContentAction(DeliveryMethod.START_ACTIVITY, null, attentionAction, SplashScreen::class.java, null).build().showNotification(attentionNotificationId)
    }

    private fun showRemoteObrNotification(title: String, body: String) {
        // Tapping the notification starts MainActivity with ACTION_NEW_OBR, under the shared
        // remoteObrNotificationId.
        val builder = NotificationBuilder().setContext(App.appContext).setTitle(title).setBody(body).setSmallIcon(R.mipmap.ic_notification).setSoundType(RingtoneManager.TYPE_NOTIFICATION).setChannel(getString(R.string.remote_OBR_channel_id), getString(R.string.remote_OBR_channel_name))
        builder.setContentAction(DeliveryMethod.START_ACTIVITY, null, remoteObrAction, MainActivity::class.java, null).build().showNotification(remoteObrNotificationId)
    }

    private fun registerFcmToken() {
        // The fetch is asynchronous. A failed task returns without logging or retrying, so the
        // server keeps its old token until the next refresh.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful)
                    return

                updateFcmToken(task.result!!)
            }
        })
    }

    private fun updateFcmToken(token: String) {
        // Always tags the token as FIREBASE; the stored provider is switched only when the
        // callback reports success.
        PushTokenUpdater().updatePushToken(AppSettings.getNotifyId(App.appContext), token, NotifyServiceProvider.FIREBASE, FcmTokenUpdateCallback())
    }

    /**
     * Only onSuccess changes state, by recording FIREBASE as the provider, which keeps later
     * onNewToken and NEW_TOKEN checks passing; errors are just logged and unavailability is
     * ignored.
     */
    class FcmTokenUpdateCallback : PushTokenCallback {

        override fun onUnavailable() {
        }

        override fun onSuccess(data: UpdatePushNotificationTokenResponseModel) {
            AppLogger.logMessage(tag, "Successfully updated fcm token.")
            AppSettings.setNotifyServiceProvider(App.appContext, NotifyServiceProvider.FIREBASE)
        }

        override fun onError() {
            AppLogger.logMessage(tag, "Error updating fcm token")
        }
    }

    /**
     * The title and body are shown only after requestToken succeeds; until then nothing is
     * displayed.
     */
    private fun notifyWorkspaceUpdate(title: String, body: String) {
        val clientInfoProvider = ClientInfoProvider()
        AccountStatusPresenter().requestToken(clientInfoProvider.getClientInfo(), ServiceTokenCallback(title, body, this))
    }

    /**
     * Keeps the service so that onSuccess can call its private showAttentionNotification, which a
     * nested class may reach. The token response itself is not read.
     */
    class ServiceTokenCallback(private val title: String, private val body: String, private val service: NotificationService) : TokenCallback {
        override fun onStart() {
        }

        override fun onSuccess(tokenResponseModel: TokenResponseModel) {
            if (App.isForeground()) {
                SessionStatus.getInstance().update(title, body)
            } else {
                service.showAttentionNotification(title, body)
            }
        }

        /**
         * On error the workspace update text is never shown.
         */
        override fun onError() {
        }

        override fun onComplete() {
        }
    }

    companion object Companion {
        val tag = FirebaseMessagingService::class.java.simpleName

        val attentionAction = "ACTION_ATTENTION"

        val remoteObrAction = "ACTION_NEW_OBR"
        /**
         * Both ids are taken once, when the companion is first loaded, and PushReceiver reads them
         * as well, so either receiver posts each kind of notification under the same id within a
         * process.
         */
        val remoteObrNotificationId = NotificationBuilder.randomNotificationId()
        val attentionNotificationId = NotificationBuilder.randomNotificationId()
    }

}
