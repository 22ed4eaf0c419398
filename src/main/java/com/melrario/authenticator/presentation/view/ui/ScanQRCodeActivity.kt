/*
 * Camera activity that scans one code with the CodeScanner library and returns its text to the
 * caller. The scanner is built in onCreate, configured in onStart, previews from onResume and is
 * released in onPause, so each return to the screen reconfigures it and restarts the preview. A
 * decoded result goes back under the extra "QR_CODE" with result code 102 and the activity
 * finishes, while camera errors show a toast. onStart clears the App's
 * authentication-activity-running flag, and only onDestroy sets it back to true.
 */
package com.melrario.authenticator.presentation.view.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.Result
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import app.databinding.BaseScannerBinding

class ScanQRCodeActivity : BaseActivity() {

    private lateinit var codeScanner: CodeScanner
    private lateinit var binding: BaseScannerBinding

    /**
     * The base-class hooks are left empty; all setup happens in onCreate and onStart.
     */
    override fun onServiceConnected() {}
    override fun onServiceDisconnected() {}
    override fun initViews() {}
    override fun initListeners() {}
    override fun initData() {}
    override fun onHandleIntent(intent: Intent?) {}
    override fun onReadState(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_scan_q_r_code)

        codeScanner = CodeScanner(applicationContext, binding.scannerView)

        binding.backImage.setOnClickListener {
            Log.d("Paired_pc", " binding.backImage.setOnClickListener {")
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Stopping the activity does not restore this flag; only onDestroy does.
        App.Companion.setAuthenticationActivityRunning(false)
        setupScanner()
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        App.Companion.setAuthenticationActivityRunning(true)
    }

    private fun setupScanner() {
        codeScanner.setCamera(-1)
        codeScanner.setFormats(CodeScanner.ALL_FORMATS)
        codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
        // SINGLE mode stops decoding after the first hit, so at most one result is delivered per
        // preview.
        codeScanner.setScanMode(ScanMode.SINGLE)
        codeScanner.setAutoFocusEnabled(true)
        codeScanner.setFlashEnabled(false)

        val activity = this@ScanQRCodeActivity
        // Both callbacks switch to the UI thread through runOnUiThread before finishing the
        // activity or showing a toast.
        codeScanner.setDecodeCallback { result -> activity.onScanSuccess(result) }
        codeScanner.setErrorCallback { ex -> activity.onScanError(ex) }
    }

    private fun ScanQRCodeActivity.onScanSuccess(result: Result) {
        runOnUiThread { deliverResult(result, activity = this) }
    }

    private fun deliverResult(result: Result, activity: ScanQRCodeActivity) {
        val resultIntent = Intent().apply { putExtra("QR_CODE", result.text) }
        // Callers must check for 102 rather than RESULT_OK.
        activity.setResult(102, resultIntent)
        activity.finish()
    }

    private fun ScanQRCodeActivity.onScanError(ex: Throwable) {
        runOnUiThread { ScanQRCodeActivity@ showScanError(ex) }
    }

    private fun ScanQRCodeActivity.showScanError(ex: Throwable) {
        Toast.makeText(this, "Camera initialization error: ${ex.message}", Toast.LENGTH_LONG).show()
    }
}
