package com.melrario.authenticator.presentation.hybridTransportPasskey

import androidx.appcompat.app.AppCompatActivity

/**
 * The screen that a scanned FIDO:/ code (a passkey request over the hybrid transport) opens with
 * EXTRA_QR_CODE. The tree holds no more of it than the name the QR scanner starts.
 */
class HybridTransportPasskeyActivity : AppCompatActivity()
