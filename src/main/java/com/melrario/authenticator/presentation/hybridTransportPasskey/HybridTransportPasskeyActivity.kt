package com.melrario.authenticator.presentation.hybridTransportPasskey

import androidx.appcompat.app.AppCompatActivity

/**
 * A plain stand-in: the screen that a scanned FIDO:/ code (a passkey request over the hybrid
 * transport) opens with EXTRA_QR_CODE. The tree holds no more of it than the name the QR scanner
 * starts, so it shows nothing and does nothing.
 */
class HybridTransportPasskeyActivity : AppCompatActivity()
