/*
 * Hosts the main screen, where a nav view switches between home, credentials and settings
 * fragments that share one container, and the toolbar, search bar and item count are shown or
 * hidden per page. Setup is split across base-class hooks: initData inflates the binding,
 * initViews installs the toolbar, setupViewModel wires PairingViewModel live data, and
 * initListeners attaches the nav listener and builds the fragments. Presence, verification, pin
 * and paired-state events flow in from the view model, and user answers flow back through
 * onPinEvent. Bluetooth service connects and disconnects are forwarded to the same view model.
 */
package com.melrario.authenticator.presentation.view.ui

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import com.melrario.authenticator.notification.NotificationService
import app.databinding.MainActivityBinding
import app.sheet.showToast
import app.injection.Logger
import app.tokens.list.BiometricErrorMessage
import app.callback.NotificationBuilder
import app.viewmodel.PairingViewModel

class MainActivity : AuthenticationActivity() {

    companion object InstanceHolder {
        private val logTag: String = MainActivity::class.java.simpleName

        /**
         * Marks the item checked before dispatching, and returns true only for the three known
         * ids, so the nav view keeps any other selection unhandled.
         */
        private fun handleNavItem(activity: MainActivity, it: MenuItem): Boolean {
            it.isChecked = true
            return when (it.itemId) {
                R.id.credentials -> {
                    activity.showCredentials()
                    true
                }
                R.id.home -> {
                    activity.showHome()
                    true
                }
                R.id.settings -> {
                    activity.showSettings()
                    true
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Expects a non-null message from the view model's pin stream, because the value is both
         * logged and shown as a toast.
         */
        private fun showWarning(activity: MainActivity, pin: String?) {
            Logger.warn(logTag, String.format("User Issue: %s", pin))
            activity.showToast(pin!!, "WARNING")
        }

        /**
         * Prompts only while the paired state is false and the last enable request was not
         * refused, so repeated false emissions after a declined prompt do not reopen it.
         */
        private fun handleBluetoothState(activity: MainActivity, enabled: Boolean) {

            if (!enabled && !activity.enableFailed) {
                activity.requestBluetoothEnable()
            }
        }

        /**
         * Assigned in init on every construction, so it always refers to the most recently created
         * activity.
         */
        lateinit var instance: MainActivity
    }

    init {
        instance = this
    }

    private val enableRequestCode: Int = 1
    /**
     * Set by onActivityResult and read by handleBluetoothState.
     */
    private var enableFailed = false

    private var pairingViewModel: PairingViewModel? = null
    private var binding: MainActivityBinding? = null

    /**
     * Assigned once in initFragments, so these must not be read before initListeners has run.
     */
    private lateinit var fragmentManager: FragmentManager
    private lateinit var homeFragment: HomeFragment
    private lateinit var credentialsFragment: CredentialsFragment
    private lateinit var settingsFragment: SettingsFragment

    // Manage the fragments attached to this activity
    private fun showHome() {
        supportActionBar!!.hide()
        binding!!.itemCountText.visibility = View.GONE
        binding!!.searchBar.visibility = View.GONE
        switchFragment(homeFragment, HomeFragment.TAG)
    }

    /**
     * Makes the nav view visible again, which lets the back path out of the lock screen restore
     * the navigation that showLockScreen hid.
     */
    private fun showSettings() {
        binding!!.includedBinding.navView.visibility = View.VISIBLE
        supportActionBar!!.show()
        supportActionBar!!.setTitle(R.string.title_fragment_settings)
        binding!!.itemCountText.visibility = View.GONE
        binding!!.searchBar.visibility = View.GONE
        switchFragment(settingsFragment, SettingsFragment.LOG_TAG)
    }

    private fun requestBluetoothEnable() {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(
            enableBtIntent,
            enableRequestCode
        )
    }

    /**
     * Hides the current primary navigation fragment, then shows the fragment already registered
     * under tag, or adds newFragment under that tag if none exists. The result becomes the new
     * primary, so the next switch knows what to hide. For example, the first switch to settings
     * adds settingsFragment; a later switch finds it by tag and only shows it.
     */
    private fun switchFragment(newFragment: Fragment, tag: String) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        val optionalFragment = fragmentManager.findFragmentByTag(tag)

        val fragment = fragmentManager.primaryNavigationFragment
        if (null != fragment) {
            fragmentTransaction.hide(fragment)
        }

        // Reuse a fragment already added under this tag, otherwise add the new one
        val finalFragment = (optionalFragment?.run {
            fragmentTransaction.show(this)
            this
        } ?: newFragment.also { fragmentTransaction.add(R.id.container, it, tag) })

        fragmentTransaction.setPrimaryNavigationFragment(finalFragment)
        fragmentTransaction.setReorderingAllowed(true)
        fragmentTransaction.commit()
    }

    /**
     * fragmentManager must be assigned before showHome, because switchFragment uses it.
     */
    private fun initFragments() {
        fragmentManager = supportFragmentManager
        homeFragment = HomeFragment.newInstance()
        credentialsFragment = CredentialsFragment.newInstance()
        settingsFragment = SettingsFragment.newInstance()

        showHome()
    }

    private fun showCredentials() {
        supportActionBar!!.show()
        supportActionBar!!.setTitle(R.string.title_fragment_credentials)
        binding!!.itemCountText.visibility = View.VISIBLE
        binding!!.searchBar.visibility = View.VISIBLE

        switchFragment(credentialsFragment, CredentialsFragment.TAG)

    }

    // present the lock screen
    fun showLockScreen() {
        App.debugEnabled = true
        binding!!.includedBinding.navView.visibility = View.GONE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, WelriMexFragment())
        fragmentTransaction.commit()

    }

    fun hideActionBar() {
        supportActionBar!!.hide()
    }

    override fun onHandleIntent(intent: Intent?) {
        // Attention notifications open the credentials page
        val isAttentionIntent = intent?.action?.startsWith(NotificationService.attentionAction) ?: false
        // True for any action that begins with attentionAction; a null intent or action gives
        // false.
        if (isAttentionIntent) {
            binding!!.includedBinding.navView.selectedItemId = R.id.credentials
        }

        // Intents the base class did not consume go to the view model
        val launchedFromHistory = isLaunchedFromHistory(intent)
        // When the intent is not from history it must be non-null, since it is passed on with !!.
        if (!launchedFromHistory) {
            pairingViewModel?.handleIntent(intent!!)
        }
    }

    override fun onServiceConnected() {
        pairingViewModel!!.onBluetoothConnected(bluetoothService)
    }

    override fun onServiceDisconnected() {
        pairingViewModel!!.onBluetoothDisconnected()
    }

    override fun initViews() {
        val toolbar = findViewById<View>(R.id.toolbar)
        setSupportActionBar(toolbar as Toolbar?)

        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }


    }

    override fun initListeners() {
        binding!!.includedBinding.navView.setOnNavigationItemSelectedListener { handleNavItem(this, it) }
        initFragments()
    }

    override fun setupViewModel() {
        super.setupViewModel()

        // Stored in the base-class callback so that shared handlers there can reach the view
        // model; the cast below relies on this exact type.
        callback = ViewModelProvider(this).get(PairingViewModel::class.java)

        pairingViewModel = callback as PairingViewModel

        // Presence and verification events are routed to handlers inherited from the base class.
        pairingViewModel!!
            .presenceEvents
            .observe(this, Observer(this::handlePresenceRequest))

        pairingViewModel!!
            .verificationEvents
            .observe(this, Observer(this::handleVerificationRequest))

        pairingViewModel!!
            .pin
            .observe(this, Observer {
                // Each new pin value is shown through showWarning.
                showWarning(this, it)
            })

        pairingViewModel!!
            .pairedPreferences
            .observe(this, Observer {
                // Each paired-preferences value is checked by handleBluetoothState, which may open
                // the Bluetooth enable prompt.
                handleBluetoothState(this, it)
            })

    }

    override fun initData() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

    }

    /**
     * close finishes the activity; otherwise a non-null error is forwarded to the view model; with
     * neither, only the dialog is dismissed.
     */
    override fun finishUserPresence(close: Boolean, errorMessage: BiometricErrorMessage?) {
        dialog?.dismiss()

        if (close) {
            finish()
        } else if (errorMessage != null) {
            pairingViewModel?.onPinEvent(errorMessage)
        }
    }

    /**
     * Same outcome rules as finishUserPresence, but it cancels the biometric prompt instead of a
     * dialog.
     */
    override fun finishUserVerification(close: Boolean, errorMessage: BiometricErrorMessage?) {
        biometricPrompt?.cancelAuthentication()

        if (close) {
            finish()
        } else if (errorMessage != null) {
            pairingViewModel?.onPinEvent(errorMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Bluetooth counts as not enabled unless the enable request returned OK.
        enableFailed = requestCode != enableRequestCode || resultCode != RESULT_OK
    }

    override fun onBackPressed() {
        // After showLockScreen the flag is set, so the first back press shows settings and clears
        // it, and only a second one goes to the default handling.
        if (App.debugEnabled) {
            showSettings()
            App.debugEnabled = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The App foreground flag is true from creation until onDestroy resets it.
        App.setForeground(true)
    }

    override fun onDestroy() {
        App.setForeground(false)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onHandleIntent(intent)
    }

    override fun onReadState(savedInstanceState: Bundle?) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {

        val nfm: NotificationManager =  getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // When any notification is active, it sends the second action of the first notification if
        // that one has more than one action, otherwise the second action of the last. For example,
        // if the first has one action and the last has two, the last one's action at index 1 is
        // sent. The attention notification is then cancelled.
        if (nfm.activeNotifications.size != 0) {

            nfm.activeNotifications
            var first = nfm.activeNotifications.first()
            var last = nfm.activeNotifications.last()

            if ((first.notification.actions?.size ?: 0) > 1) {
                first.notification.actions[1].actionIntent.send()
            } else if ((last.notification.actions?.size ?: 0) > 1) {
                last.notification.actions[1].actionIntent.send()
            }

            NotificationBuilder.cancelNotification(App.appContext, NotificationService.attentionNotificationId)
        }
        super.onResume()
    }
}
