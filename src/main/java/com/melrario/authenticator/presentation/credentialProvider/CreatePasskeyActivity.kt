/*
 * Answers an Android Credential Manager request to create a passkey. onCreate takes the provider
 * request from the launching pending intent and rejects anything that is not a public-key creation
 * request. It then passes the request JSON, the calling app's info, the client data hash and a
 * security key id from the intent extras to PasskeyViewModel. The callback either puts the
 * response JSON into the result intent with RESULT_OK or finishes with no result set.
 */
package com.melrario.authenticator.presentation.credentialProvider

import androidx.credentials.CreatePublicKeyCredentialResponse

import androidx.credentials.provider.PendingIntentHandler
import androidx.credentials.provider.CallingAppInfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.credentials.CreatePublicKeyCredentialRequest

import com.melrario.authenticator.app.App

import credential.PasskeyCredential

import di.ViewModelFactory

import logging.logDebug
import logging.logError

import provider.CreatePasskeyCallback
import provider.PasskeyViewModel

import utils.bytesToString

import javax.inject.Inject

class CreatePasskeyActivity : androidx.fragment.app.FragmentActivity() {
    private val viewModel: PasskeyViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so viewModelFactory is initialised before the lazy viewModel
        // delegate reads it in createPasskey.
        App.appComponent.inject(this)
        super.onCreate(savedInstanceState)

        logDebug(6, "CreatePasskeyActivity onCreate")

        val request = PendingIntentHandler.retrieveProviderCreateCredentialRequest(intent)

        // A missing request, or a request for another credential type, ends the activity without
        // setting a result.
        if (request == null || request.callingRequest !is CreatePublicKeyCredentialRequest) {
            logError(6, "Unexpected request in pending intent")
            finish()
            return
        }

        // The type check above guarantees this cast succeeds.
        val createPasskeyRequest = request.callingRequest as CreatePublicKeyCredentialRequest

        createPasskey(
            requestJson = createPasskeyRequest.requestJson,
            origin = request.callingAppInfo,
            clientDataHash = createPasskeyRequest.clientDataHash
        )
    }

    private fun createPasskey(
        requestJson: String,
        origin: CallingAppInfo,
        clientDataHash: ByteArray?
    ) {
        // The client data hash is converted with bytesToString only when present; otherwise null
        // is logged.
        logDebug(
            6,
            String.format(
                "createPasskey requestJson: %s , clientDataHash: %s , origin: %s",
                requestJson,
                clientDataHash?.let { bytesToString(it) },
                origin.packageName
            )
        )

        // Both lookups use !!, so a missing EXTRA_DATA bundle or SECURITY_KEY_ID key throws
        // instead of finishing.
        val securityKeyId =
            intent.getBundleExtra("EXTRA_DATA")!!.getString("SECURITY_KEY_ID")!!

        viewModel.createPasskey(
            securityKeyId,
            requestJson,
            origin,
            clientDataHash,
            object : CreatePasskeyCallback {
                override fun onSuccess(credential: PasskeyCredential) {
                    val resultIntent = Intent()
                    // The view model's response JSON is wrapped unchanged as the creation
                    // response.
                    val response = CreatePublicKeyCredentialResponse(credential.responseJson)
                    PendingIntentHandler.setCreateCredentialResponse(resultIntent, response)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }

                // No setResult happens here, so the caller gets the activity's default
                // RESULT_CANCELED.
                override fun onError(reason: String) {
                    logError(6, "error : $reason")
                    finish()
                }
            }
        )
    }
}
