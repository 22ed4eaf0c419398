/*
 * Hosts a back-camera QR scanner and sends the first decoded code on to another screen. The
 * CodeScanner is built once the view exists. Its preview starts in onResume after a short delay,
 * and it stops with its resources released in onPause and onDestroy. The scanner's decode and
 * error callbacks are moved onto the UI thread before they navigate or show a toast. Whatever the
 * decoded text holds, the fragment then pops itself off the navigation back stack.
 */
package com.melrario.authenticator.presentation.qrScan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.support.autoCleared
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentQrScanBinding
import com.melrario.authenticator.presentation.activation.ActivationActivity
import com.melrario.authenticator.presentation.hybridTransportPasskey.HybridTransportPasskeyActivity
import feedback.ScanFeedback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Log

class QrScanFragment : Fragment() {

    private var binding: FragmentQrScanBinding by autoCleared()

    /**
     * Assigned in setupViews from onViewCreated, so the lifecycle methods below rely on the view
     * having been created first.
     */
    lateinit var codeScanner: CodeScanner

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = FragmentQrScanBinding.inflate(
            inflater, container, false
        )
        binding = view
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        codeScanner.stopPreview()
        codeScanner.releaseResources()
    }

    override fun onPause() {
        // The view is hidden and the camera released before super.onPause, so no preview frame
        // stays visible while the screen is paused.
        binding.scannerView.visibility = View.INVISIBLE
        codeScanner.stopPreview()
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.scannerView.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.Main) {
            // The preview waits 330 ms. The isResumed check stops it from starting if the fragment
            // was paused during that wait.
            delay(330)
            if (isResumed) codeScanner.startPreview()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        codeScanner = CodeScanner(App.appContext(), binding.scannerView).apply {
            setCamera(CodeScanner.CAMERA_BACK)
            setFormats(listOf(BarcodeFormat.QR_CODE))
            setAutoFocusMode(AutoFocusMode.SAFE)
            // SINGLE mode stops decoding after the first result, so the decode callback fires once
            // per preview start.
            setScanMode(ScanMode.SINGLE)
            setAutoFocusEnabled(true)
            setFlashEnabled(false)
            setTouchFocusEnabled(true)
            setDecodeCallback { result ->
                handleScanResult(this@QrScanFragment, result)
            }
            setErrorCallback { e ->
                handleScanError(this@QrScanFragment, e)
            }
        }
    }

    private fun handleScanResult(fragment: QrScanFragment, result: Result) {
        Log.log(6, "setupViews: QR code scan decode")
        ScanFeedback.notifyScan(App.appContext())
        // The callback may arrive off the main thread, and navigation and startActivity need it.
        // If the fragment is detached, activity is null and the result is dropped.
        fragment.activity?.runOnUiThread {
            handleDecodedText(result, fragment)
        }
    }

    // Passkey and activation codes open their own screens; any other code is handed back to the previous screen.
    private fun handleDecodedText(result: Result, fragment: QrScanFragment) {
        // The match ignores case, so a code such as "fido:/abc" also takes the passkey path.
        if (result.text.startsWith("FIDO:/", ignoreCase = true)) {
            fragment.startActivity(
                Intent(fragment.requireContext(), HybridTransportPasskeyActivity::class.java)
                    .putExtra("EXTRA_QR_CODE", result.text)
            )
        } else if (result.text.contains("/activation/") || result.text.contains("/get-tokens/")) {
            fragment.startActivity(
                Intent(
                    fragment.requireContext(), ActivationActivity::class.java
                ).apply {
                    putExtra("EXTRA_TAPPED_LINK", result.text)
                }
            )
        } else {
            val navController = fragment.findNavController()
            // With no previous back stack entry, the receiver is null and nothing is stored, but
            // the fragment still pops.
            with(navController.previousBackStackEntry?.savedStateHandle) {
                this?.set("EXTRA_QR_CODE", result.text)
            }
            fragment.findNavController().popBackStack()
            // The return skips the shared pop below, so each branch pops exactly once.
            return
        }
        fragment.findNavController().popBackStack()
    }

    private fun handleScanError(fragment: QrScanFragment, e: Throwable) {
        Log.log(6, "setupViews: QR code scan error: ", e)
        fragment.activity?.runOnUiThread {
            showCameraError(e)
        }
    }

    private fun showCameraError(e: Throwable) {
        // If the exception has no message, the toast text ends with "null".
        Toast.makeText(
            App.appContext(),
            "Camera initialization error: ${e.message}",
            Toast.LENGTH_LONG
        ).show()
    }
}
