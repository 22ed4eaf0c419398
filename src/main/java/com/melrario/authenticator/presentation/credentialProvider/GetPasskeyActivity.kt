/*
 * Answers an Android Credential Manager request to sign in with a passkey. onCreate takes the
 * provider request from the pending intent and finishes at once if it carries no credential
 * options. It then sends the first option's request JSON and client data hash, the calling app's
 * info and a credential id from the intent extras to PasskeyViewModel. On success the assertion
 * JSON comes back to the caller as a PublicKeyCredential with RESULT_OK; on error the activity
 * finishes with no result.
 */
package com.melrario.authenticator.presentation.credentialProvider

import androidx.credentials.GetCredentialResponse
import androidx.credentials.PublicKeyCredential

import androidx.credentials.provider.PendingIntentHandler
import androidx.credentials.provider.CallingAppInfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.credentials.GetPublicKeyCredentialOption

import com.melrario.authenticator.app.App

import credential.PasskeyCredential

import di.ViewModelFactory

import logging.logDebug
import logging.logError

import provider.GetPasskeyCallback
import provider.PasskeyViewModel

import javax.inject.Inject

class GetPasskeyActivity : androidx.fragment.app.FragmentActivity() {
    private val viewModel: PasskeyViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so viewModelFactory is set before the lazy
        // viewModel delegate first uses it.
        App.appComponent.inject(this)

        super.onCreate(savedInstanceState)

        logDebug(6, "GetPasskeyActivity onCreate")

        val request = PendingIntentHandler.retrieveProviderGetCredentialRequest(intent)

        // An empty option list is checked here, so first() below always has an element.
        if (request == null || request.credentialOptions.isEmpty()) {
            logError(6, "Unexpected request in pending intent")
            finish()
            return
        }

        // Only the first option is used, and the cast throws if that option is not a public-key
        // option.
        val pendingPasskey = request.credentialOptions.first() as GetPublicKeyCredentialOption

        assertPasskey(
            requestJson = pendingPasskey.requestJson,
            origin = request.callingAppInfo,
            clientDataHash = pendingPasskey.clientDataHash,
        )
    }

    private fun assertPasskey(
        requestJson: String,
        origin: CallingAppInfo,
        clientDataHash: ByteArray?
    ) {
        logDebug(6, "assertPasskey $requestJson")

        // A missing EXTRA_DATA bundle or CREDENTIAL_ID key throws at either !!.
        val credentialId = intent.getBundleExtra("EXTRA_DATA")!!.getString("CREDENTIAL_ID")!!

        viewModel.assertPasskey(
            requestJson,
            credentialId,
            origin,
            clientDataHash,
            object : GetPasskeyCallback {
                override fun onSuccess(credential: PasskeyCredential) {
                    val resultIntent = Intent()
                    val response = PublicKeyCredential(credential.responseJson)
                    // The assertion JSON is wrapped as a PublicKeyCredential inside a
                    // GetCredentialResponse.
                    PendingIntentHandler.setGetCredentialResponse(resultIntent, GetCredentialResponse(response))
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }

                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                override fun onError(reason: String) {
                    logError(6, "error : $reason")
                    finish()
                }
            }
        )
    }
}
