/*
 * Drives the home screen: a horizontal pager of security keys, with the selected key's passkeys
 * listed below it, plus search, licence and status indicators, a sync spinner and a first-run
 * tap-target tour. Keys come from KeyViewModel as a flow collected while the view is STARTED.
 * After each list is submitted, the pager jumps to the default key. Every page selection then
 * tells KeyViewModel which key is selected, loads that key's passkeys and updates the badge, the
 * upgrade icon and the sync state. The activity-scoped MainViewModel supplies the selected key id,
 * the guide flag, Bluetooth and server state, and the custom tabs helper. Most helpers read the
 * current page through getSelectedDetails, so they expect the pager adapter to hold at least one
 * key.
 */
package com.melrario.authenticator.presentation.home

import adapter.PasskeyAdapter
import adapter.SecurityKeyPagerAdapter
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import bluetooth.BluetoothState
import bluetooth.ServerState
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentHomeBinding
import com.melrario.authenticator.domain.SecurityKeyStatus
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.model.SecurityKey
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.presentation.main.MainActivity
import di.ViewModelFactory
import app.ui.support.autoCleared
import viewmodel.MainViewModel as ConsentViewModel
import customtabs.CustomTabsHelper
import extensions.isExpanded
import navigation.navigateSafe as safeNavigate
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import keyboard.KeyboardUtils
import keys.KeyViewModel
import logging.Log
import logging.logError
import sync.SyncStatus
import utils.BluetoothHelper

/**
 * Injection happens in onAttach, so the factory is set before onCreate first touches keyViewModel.
 */
class HomeFragment : Fragment() {
    /**
     * Assigned in onCreateView; every UI helper below reaches its views through this property.
     */
    private var binding: FragmentHomeBinding by autoCleared()

    /**
     * Kept so navigationListener can cancel a running tour when another destination takes over.
     */
    private var guideSequence: TapTargetSequence? = null

    private val mainViewModel: ConsentViewModel by activityViewModels()

    /**
     * Scoped to this fragment and built by the injected factory, so it must not be accessed before
     * onAttach has run the injection.
     */
    private val keyViewModel: KeyViewModel by viewModels { viewModelFactory }

    private var customTabsSession: CustomTabsHelper? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Its currentList is what maps a pager index to a key; every lookup by currentItem goes
     * through it.
     */
    private val pagerAdapter by lazy {
        SecurityKeyPagerAdapter()
    }

    /**
     * Built on first use with the app's relying-party id from keyViewModel, which also requires
     * injection to have happened first.
     */
    private val passkeyAdapter by lazy {
        PasskeyAdapter(keyViewModel.getAppRpId())
    }

    /**
     * Set as soon as a tour starts, so later emissions of the guide flag or the key list do not
     * start a second tour on this fragment instance.
     */
    private var guidesShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        // Registered once per view and removed in onDestroyView, so a recreated view does not
        // stack a second listener.
        findNavController().addOnDestinationChangedListener(navigationListener)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreateView.
        findNavController().removeOnDestinationChangedListener(navigationListener)
    }

    /**
     * A property initialised at construction, so it already exists when onCreateView registers it.
     */
    private val navigationListener =
        NavController.OnDestinationChangedListener { _, destination, _ ->
            if (destination.id != R.id.homeFragment) {
                // Any destination other than home ends the tour, so the overlay does not stay over
                // the next screen.
                guideSequence?.cancel()
            }
        }

    /**
     * Reached from the Bluetooth observer only when the adapter is not BLUETOOTH_ON. Every listed
     * state reports the server as disconnected. Only BLUETOOTH_OFF can reveal the enable button,
     * and other states leave that button as it was.
     */
    fun onBluetoothStateChange(bluetoothState: BluetoothState) {
        Log.log(
            0,
            "HomeFragment: onBluetoothStateChange : $bluetoothState"
        )

        // Resetting before the when means every state, including the empty else branch, ends up
        // disconnected.
        pagerAdapter.setServerConnected(false)

        when (bluetoothState) {
            BluetoothState.BLUETOOTH_UNKNOWN -> {
                pagerAdapter.setServerConnected(false)
            }

            BluetoothState.BLUETOOTH_HARDWARE_NOT_AVAILABLE -> {
                pagerAdapter.setServerConnected(false)
            }

            BluetoothState.BLUETOOTH_LE_FEATURE_NOT_AVAILABLE -> {
                pagerAdapter.setServerConnected(false)
            }

            BluetoothState.BLUETOOTH_PERIPHERAL_NOT_SUPPORTED -> {
                pagerAdapter.setServerConnected(false)
            }

            BluetoothState.BLUETOOTH_OFF -> {
                pagerAdapter.setServerConnected(false)

                // The button stays hidden when the helper reports that Bluetooth cannot be enabled
                // from here.
                if (BluetoothHelper.canEnableBluetooth()) {
                    binding.btnEnableBluetooth.visibility = View.VISIBLE
                }
            }

            else -> {

            }
        }
    }

    /**
     * Reached only when Bluetooth is on. CONNECTED is the only state that marks the pager
     * connected. ADVERTISING hides the enable button that BLUETOOTH_OFF may have shown.
     */
    fun onServerStateChange(serverState: ServerState) {
        Log.log(
            0,
            "HomeFragment: onServerStateChange : $serverState"
        )

        // The same reset as in onBluetoothStateChange, so any state other than CONNECTED leaves
        // the pager disconnected.
        pagerAdapter.setServerConnected(false)

        when (serverState) {
            ServerState.SLEEP -> {
                pagerAdapter.setServerConnected(false)
            }

            ServerState.IDLE -> {
                pagerAdapter.setServerConnected(false)
            }

            ServerState.ADVERTISING -> {
                pagerAdapter.setServerConnected(false)
                binding.btnEnableBluetooth.visibility = View.GONE
            }

            ServerState.CONNECTED -> {
                pagerAdapter.setServerConnected(true)
            }

            else -> {

            }
        }
    }

    /**
     * The menu provider is bound to viewLifecycleOwner at STARTED, so the menu items come and go
     * with this view. setupViews runs before observeViewModel so the pager and recycler already
     * have their adapters when the first lists arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val menuHost: MenuHost = requireActivity()

        menuHost.addMenuProvider(object : MenuProvider {

            override fun onMenuItemSelected(menuItem: android.view.MenuItem): Boolean {
                return when (menuItem.itemId) {
                    // The cast requires this fragment to be hosted by MainActivity.
                    R.id.action_scan -> {
                        (requireActivity() as MainActivity).openScanner()
                        true
                    }

                    R.id.action_help -> {
                        // The session is null until MainViewModel delivers the helper; the builder
                        // accepts a null session.
                        val customTabsIntent = CustomTabsIntent.Builder(
                            customTabsSession?.getSession()
                        ).build()

                        CustomTabsHelper.openCustomTab(
                            requireActivity(),
                            customTabsIntent,
                            Uri.parse("http://docs.authenticator.example/pages/how-it-works/")
                        )
                        true
                    }

                    else -> {
                        // Returning false leaves other menu items to other providers.
                        false
                    }
                }
            }

            override fun onCreateMenu(menu: android.view.Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_home, menu)
            }

        }, viewLifecycleOwner, Lifecycle.State.STARTED)


        setupViews()
        observeViewModel()
    }

    /**
     * The component injects this fragment before super.onAttach, so viewModelFactory is ready
     * before any later lifecycle step can create keyViewModel or passkeyAdapter.
     */
    override fun onAttach(context: Context) {
        App.appComponent
            .inject(this)

        super.onAttach(context)
    }

    /**
     * Runs once per fragment instance, not once per view, so coming back from the back stack with
     * a new view does not reload keys or guide flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        keyViewModel.loadSecurityKeys()
        keyViewModel.loadShownGuides()
    }

    private fun observeViewModel() {
        // flowWithLifecycle pauses collection below STARTED and resumes it on return.
        // distinctUntilChanged sits after it, so a list equal to the last one collected is dropped
        // instead of being resubmitted.
        lifecycleScope.launch {
            keyViewModel.getSecurityKeys()
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect {
                    collectSecurityKeys(securityKeys = it)
                }
        }

        // Decides between the list and the empty layout. With two or more passkeys the list shows.
        // With exactly one, the list shows unless that passkey belongs to the app's own relying
        // party and search is closed. With none, the list hides. For example, a single passkey
        // whose lowercased rpId contains getAppRpId() falls through to the empty state when search
        // is hidden.
        keyViewModel.getPasskeys().observe(viewLifecycleOwner) { passkeys ->
            Log.log(
                3,
                "passkeys id list: ${passkeys.map { it.passkey.id }}"
            )

            // The callback runs after the diff is applied; scrollToTop only acts while search is
            // open.
            passkeyAdapter.submitList(
                passkeys
            ) {
                scrollToTop()
            }

            if (passkeys.isNotEmpty()) {
                if (passkeys.size != 1) {
                    binding.layoutEmpty.visibility = View.GONE

                    binding.rcvPasskeys.startAnimation(
                        AnimationUtils
                            .loadAnimation(requireContext(), R.anim.fade_in)
                    )
                    binding.rcvPasskeys.visibility = View.VISIBLE
                    // Returning skips the empty-state fallback at the end of the observer.
                    return@observe
                }

                val passkey = passkeys.first().passkey

                // A lone passkey of the app's own relying party counts as an empty list
                if (!passkey
                        .rpId
                        .lowercase(Locale.ROOT)
                        .contains(keyViewModel.getAppRpId())
                    || isSearchVisible()
                ) {
                    binding.layoutEmpty.visibility = View.GONE

                    binding.rcvPasskeys.startAnimation(
                        AnimationUtils
                            .loadAnimation(requireContext(), R.anim.fade_in)
                    )
                    binding.rcvPasskeys.visibility = View.VISIBLE
                    return@observe
                }
            }

            // Reached with zero passkeys, or with a lone app passkey while search is closed.
            binding.rcvPasskeys.visibility = View.GONE

            // While search is open, an empty result only hides the list and does not show the
            // empty layout.
            if (!isSearchVisible()) {
                binding.layoutEmpty.startAnimation(
                    AnimationUtils
                        .loadAnimation(requireContext(), R.anim.fade_in)
                )
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }

        // The id is mapped to a page through currentList. indexOfFirst gives -1 when that key is
        // not in the submitted list, for example before the first list arrives, and such ids are
        // ignored.
        mainViewModel.getSelectedSecurityKeyId().observe(viewLifecycleOwner) { securityKeyId ->
            val key = pagerAdapter.currentList
                .indexOfFirst {
                    it.securityKey.id == securityKeyId
                }

            // Skipping when the pager is already on that page avoids a redundant smooth scroll.
            if (key != -1
                && binding.vpgSecurityKeys.currentItem != key
            ) {
                binding.vpgSecurityKeys.setCurrentItem(key, true)
            }
        }

        // Needs keys to be loaded first. collectSecurityKeys covers the opposite order, where the
        // flag is already true when the keys arrive.
        mainViewModel.getShowGuides().observe(viewLifecycleOwner) { shouldShowGuide ->
            if (shouldShowGuide
                && !guidesShown
                && pagerAdapter.itemCount > 0
            ) {
                showGuides()
            }
        }

        // While the adapter is on, the server state decides the UI; otherwise the Bluetooth state
        // does.
        mainViewModel.getBluetoothIntent().observe(viewLifecycleOwner) { intent ->
            if (intent.bluetoothState == BluetoothState.BLUETOOTH_ON) {
                onServerStateChange(
                    serverState = intent.serverState
                )

            } else {
                onBluetoothStateChange(
                    bluetoothState = intent.bluetoothState
                )
            }
        }

        mainViewModel.getCustomTabsHelper().observe(viewLifecycleOwner) { helper ->
            customTabsSession = helper
        }

        // The scanned value is read from the current back stack entry's saved state.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("EXTRA_QR_CODE")
            ?.observe(viewLifecycleOwner) { rawValue ->
                mainViewModel.onQrCodeScanned(
                    rawValue
                )

                // Removing the entry after passing it to MainViewModel keeps the same value from
                // being delivered again to the observer of a recreated view.
                findNavController().currentBackStackEntry?.savedStateHandle?.remove<String>("EXTRA_QR_CODE")
            }
    }

    private fun setupViews() {
        binding.btnEnableBluetooth.setOnClickListener {
            (requireActivity() as MainActivity).requestEnableBluetooth()
        }

        // Only an UNLICENSED key in an INDIVIDUAL workspace leads to the upgrade screen, which
        // receives the key id and its licence type value.
        binding.layoutKeyStatus.setOnClickListener {
            getSelectedDetails().let { keyDetails ->
                if (keyDetails.securityKey.status == SecurityKeyStatus.UNLICENSED
                    && keyDetails.securityKeyWorkspace.type == WorkspaceType.INDIVIDUAL
                ) {
                    findNavController().safeNavigate(
                        HomeFragmentDirections.actionHomeToUpgrade(
                            getSelectedDetails().securityKey.id,
                            getSelectedDetails().securityKeyLicense.type.getValue()
                        )
                    )
                }
            }
        }

        // The badge opens the upgrade screen only for a BASIC licence in an INDIVIDUAL workspace.
        binding.txtLicense.setOnClickListener {
            getSelectedDetails().let {
                if (it.securityKeyWorkspace.type == WorkspaceType.INDIVIDUAL
                    && it.securityKeyLicense.type == SecurityKeyType.BASIC
                ) {
                    findNavController().safeNavigate(
                        HomeFragmentDirections.actionHomeToUpgrade(
                            getSelectedDetails().securityKey.id,
                            getSelectedDetails().securityKeyLicense.type.getValue()
                        )
                    )
                }
            }
        }

        binding.btnKeySettings.setOnClickListener {
            findNavController().safeNavigate(
                HomeFragmentDirections.actionHomeToSecurityKeySettings(
                    getSelectedDetails().securityKey.id
                )
            )
        }

        // ViewPager2 holds its RecyclerView as child 0. The safe cast skips the tweaks if that
        // child is something else.
        binding.vpgSecurityKeys.apply {
            (getChildAt(0) as? RecyclerView)?.apply {
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                itemAnimator = null
            }
            adapter = pagerAdapter

            // Order matters here. The key is selected in the view model first. hideSearch then
            // clears the query and restores the premium icon for the new page. After that come the
            // passkey load, the badge and icon, the spinner state and a sync for premium keys.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // position indexes the same list the pager is showing, so it is always within
                    // range here.
                    val secKey = pagerAdapter.currentList[position]

                    keyViewModel.selectSecurityKey(secKey.securityKey.id)

                    // Clearing the text in hideSearch fires afterTextChanged, which runs search
                    // with an empty query for the newly selected key.
                    if (isSearchVisible()) {
                        hideSearch()
                    }

                    keyViewModel
                        .loadPasskeys(
                            secKey.securityKey.id
                        )

                    updateLicenseBadge(
                        securityKeyDetails = secKey
                    )

                    updateUpgradeVisibility(
                        securityKeyDetails = secKey
                    )

                    // Uses the last known progress value. A null value, meaning no progress has
                    // been reported yet, counts as not in progress.
                    setLoadingAnimation(
                        isInProgress = keyViewModel
                            .getSyncProgress(secKey.securityKey.id)
                            .value
                            ?.status === SyncStatus.IN_PROGRESS
                    )

                    onPremiumKeySelected(
                        securityKeyDetails = secKey
                    )
                }
            })
        }

        // Bound after the adapter is set, so the dots match the pager's pages.
        binding.dotsIndicator.setViewPager2(binding.vpgSecurityKeys)

        // Goes through onPremiumKeySelected, so tapping the icon syncs premium keys only.
        binding.imgSync.setOnClickListener {
            onPremiumKeySelected(
                securityKeyDetails = getSelectedDetails()
            )
        }

        binding.imgSearch.setOnClickListener {
            if (!isSearchVisible()) {
                showSearch()

            } else {
                hideSearch()

            }
        }

        // Reopens search when the view model still holds a non-empty query, for example after the
        // view was recreated. showSearch still requires the selected key to have passkeys.
        if (!keyViewModel.getSearchQuery().isNullOrEmpty()) {
            showSearch()
        }

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Guards the page lookup: with an empty adapter, currentItem 0 is not less than
                // itemCount 0, so no search runs.
                if (binding.vpgSecurityKeys.currentItem < pagerAdapter.itemCount) {
                    keyViewModel.search(
                        getSelectedDetails().securityKey.id,
                        s?.toString()
                    )
                }
            }
        })

        // The details screen receives both the selected key's id and the tapped passkey's id.
        passkeyAdapter.setOnPasskeyClickListener {
            findNavController()
                .safeNavigate(
                    HomeFragmentDirections.actionHomeToPasskeyDetails(
                        getSelectedDetails().securityKey.id,
                        it
                            .passkey
                            .id
                    )
                )
        }
        // A vertical list in normal order; with the item animator off, submitted lists replace
        // rows without change animations.
        binding.rcvPasskeys.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        binding.rcvPasskeys.adapter = passkeyAdapter
        binding.rcvPasskeys.itemAnimator = null

        // Opens the setup page in a custom tab, with or without a warm session.
        binding.btnSetupGuide.setOnClickListener {
            val customTabsIntent = CustomTabsIntent.Builder(
                customTabsSession?.getSession()
            ).build()

            CustomTabsHelper.openCustomTab(
                requireActivity(), customTabsIntent,
                Uri.parse("https://docs.authenticator.example/pages/setupasecuritykey/")
            )
        }
    }

    /**
     * Loads a fresh rotate animation on each call; clearAnimation stops any rotation running on
     * the icon.
     */
    private fun setLoadingAnimation(isInProgress: Boolean) {
        if (isInProgress) {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate)
            binding.imgSync.startAnimation(anim)
        } else {
            binding.imgSync.clearAnimation()
        }
    }

    /**
     * Existing observers from this view's owner are removed before observing again, so repeated
     * syncs of the same key do not stack observers.
     */
    private fun observeSecurityKeyProgress(securityKeyId: String) {
        val progressLiveData = keyViewModel.getSyncProgress(
            securityKeyId
        )

        if (progressLiveData.hasObservers()) {
            progressLiveData.removeObservers(viewLifecycleOwner)
        }

        progressLiveData.observe(viewLifecycleOwner) { progress ->
            if (progress.securityKeyId == getSelectedDetails().securityKey.id) {
                setLoadingAnimation(
                    isInProgress = progress.status === SyncStatus.IN_PROGRESS
                )
            }
        }
    }

    /**
     * The search field's visibility is the only record of whether search is open. hideSearch makes
     * it INVISIBLE, which isVisible reports as false.
     */
    private fun isSearchVisible() = binding.edtSearch.isVisible

    /**
     * Does nothing unless the selected key has at least one passkey; with a count of 0 the icon
     * stays as search. Otherwise it hides the title and premium icon, swaps in the close icon,
     * focuses the field, shows the keyboard and collapses the app bar if it is expanded.
     */
    private fun showSearch() {
        if (keyViewModel.getPasskeyCount(getSelectedDetails().securityKey.id)
            .let {
                it > 0
            }
        ) {
            binding.edtSearch.apply {
                visibility = View.VISIBLE

                requestFocus()
            }
            binding.txtTitle.isInvisible = true
            binding.imgPremium.isInvisible = true

            binding.imgSearch.setImageResource(R.drawable.ic_close)

            KeyboardUtils
                .showKeyboard(
                    binding.edtSearch
                )

            if (binding.appBar.isExpanded()) {
                binding.appBar.setExpanded(false, true)
            }
        }
    }

    /**
     * The field is hidden before updateUpgradeVisibility runs, so that check sees search as closed
     * and can show the premium icon again. setText(null) also triggers an empty search through the
     * TextWatcher.
     */
    private fun hideSearch() {

        KeyboardUtils.hideKeyboard(requireActivity())

        binding.edtSearch.apply {
            setText(null)

            isInvisible = true
        }

        binding.txtTitle.isVisible = true

        updateUpgradeVisibility(
            securityKeyDetails = getSelectedDetails()
        )

        binding.imgSearch.setImageResource(R.drawable.ic_search)

        if (!binding.appBar.isExpanded()) {
            binding.appBar.setExpanded(true, true)
        }
    }

    /**
     * The badge appears only in INDIVIDUAL workspaces. A licence type outside the three listed
     * keeps the previous text and colour but is still made visible.
     */
    private fun updateLicenseBadge(securityKeyDetails: SecurityKeyDetails) {
        if (securityKeyDetails.securityKeyWorkspace.type == WorkspaceType.INDIVIDUAL) {
            when (securityKeyDetails.securityKeyLicense.type) {
                SecurityKeyType.BASIC -> {
                    binding.txtLicense.text = getString(R.string.license_basic)
                    binding.txtLicense.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.primary
                        )
                    )
                }

                SecurityKeyType.STANDARD -> {
                    binding.txtLicense.text = getString(R.string.license_standard)
                    binding.txtLicense.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.accent
                        )
                    )
                }

                SecurityKeyType.PREMIUM -> {
                    binding.txtLicense.text = getString(R.string.license_premium)
                    binding.txtLicense.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.accent
                        )
                    )
                }

                else -> {
                }
            }

            binding.txtLicense.visibility = View.VISIBLE
        } else {
            binding.txtLicense.visibility = View.GONE
        }
    }

    /**
     * INACTIVE and UNKNOWN share one label, and any other status hides the row. It is called only
     * from collectSecurityKeys, for the page chosen after a list is submitted.
     */
    private fun updateStatusText(securityKey: SecurityKey) {
        when (securityKey.status) {
            SecurityKeyStatus.LOCKED -> {
                binding.txtKeyStatus.text = getString(R.string.status_locked)
                binding.layoutKeyStatus.visibility = View.VISIBLE

            }

            SecurityKeyStatus.INACTIVE,
            SecurityKeyStatus.UNKNOWN -> {
                binding.txtKeyStatus.text = getString(R.string.status_inactive)
                binding.layoutKeyStatus.visibility = View.VISIBLE
            }

            SecurityKeyStatus.UNLICENSED -> {
                binding.txtKeyStatus.text = getString(R.string.status_unlicensed)
                binding.layoutKeyStatus.visibility = View.VISIBLE
            }

            else -> {
                binding.layoutKeyStatus.visibility = View.GONE
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the toolbar. The icon shows only for
     * PREMIUM keys while search is closed.
     */
    private fun updateUpgradeVisibility(securityKeyDetails: SecurityKeyDetails) {
        binding.imgPremium.run {
            isInvisible = isSearchVisible()
                    || securityKeyDetails.securityKeyLicense.type !== SecurityKeyType.PREMIUM
        }
    }

    /**
     * Other licence types skip both the sync and the progress observer.
     */
    private fun onPremiumKeySelected(securityKeyDetails: SecurityKeyDetails) {
        if (securityKeyDetails.securityKeyLicense.type == SecurityKeyType.PREMIUM) {
            keyViewModel
                .syncSecurityKey(
                    securityKeyDetails.securityKey.id
                )

            observeSecurityKeyProgress(
                securityKeyId = securityKeyDetails.securityKey.id
            )
        }
    }

    /**
     * Indexes currentList with the pager's current item. Callers run from the key page, and with
     * an empty list this lookup throws IndexOutOfBoundsException.
     */
    private fun getSelectedDetails() = pagerAdapter.currentList[binding.vpgSecurityKeys.currentItem]

    /**
     * Dots appear only for two or more keys. After the diff is committed, the pager jumps without
     * animation to the default key, and that key's status and badge are updated.
     */
    private fun collectSecurityKeys(securityKeys: List<SecurityKeyDetails>) {
        Log.log(
            0,
            "HomeFragment: securityKeys collect"
        )

        binding.dotsIndicator.visibility = if (securityKeys.size > 1) View.VISIBLE else View.GONE

        pagerAdapter.submitList(
            securityKeys
        ) {
            // An empty list leaves the page, status and badge untouched and starts no tour.
            if (securityKeys.isEmpty()) return@submitList

            // For keys [A, B(default), C] this gives 1; when no key is default, indexOfFirst gives
            // -1 and takeIf turns it into 0.
            val id: Int = securityKeys.indexOfFirst {
                it.securityKey.isDefault
            }.takeIf {
                it != -1
            } ?: 0

            binding.vpgSecurityKeys.setCurrentItem(id, false)

            updateStatusText(
                securityKey = securityKeys[id].securityKey
            )

            updateLicenseBadge(
                securityKeyDetails = securityKeys[id]
            )

            // Covers the case where the guide flag was set before any keys had arrived.
            if (!guidesShown && mainViewModel.getShowGuides().value == true) {
                showGuides()
            }
        }
    }

    /**
     * Runs only while home is the current destination. Any exception while building or starting
     * the tour is printed and logged instead of propagating.
     */
    private fun showGuides() {
        try {
            val destination = findNavController().currentDestination
            if (destination == null || destination.id != R.id.homeFragment) {
                return
            }

            // Set before building the targets, so even an empty or failing build blocks further
            // tour attempts from the observers.
            guidesShown = true
            val targets: ArrayList<TapTarget> = buildGuides()

            if (targets.isNotEmpty()) {
                val sequence: TapTargetSequence = TapTargetSequence(requireActivity())
                    .targets(targets)
                    .listener(object : TapTargetSequence.Listener {
                        override fun onSequenceStep(
                            lastTarget: TapTarget,
                            targetClicked: Boolean
                        ) {
                            // Each completed step records the target's id, so buildGuides leaves
                            // that target out next time.
                            keyViewModel
                                .setGuideShown(
                                    lastTarget.id()
                                )
                        }

                        override fun onSequenceFinish() {

                        }

                        override fun onSequenceCanceled(lastTarget: TapTarget) {
                            keyViewModel
                                .setGuideShown(
                                    lastTarget.id()
                                )
                            // The cancelled target is recorded first and showGuides then rebuilds
                            // from the remaining unseen ids. Each cancel therefore shortens the
                            // list, and once nothing is left no sequence starts.
                            showGuides()
                        }
                    })
                guideSequence = sequence
                sequence
                    .start()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            logError(
                0,
                "HomeFragment: failed to show guides : ${e.message}"
            )
        }
    }

    /**
     * Adds up to three targets, in the order they will be shown, each skipped once isGuideShown
     * reports its id. For example, with two keys and nothing seen yet, all three are added; with a
     * single key only the toolbar targets are added.
     */
    private fun buildGuides(): ArrayList<TapTarget> {
        return arrayListOf<TapTarget>().apply {
            if (!keyViewModel.isGuideShown(100)) {
                this.add(
                    TapTarget.forToolbarNavigationIcon(
                        (requireActivity() as MainActivity).getToolbar(),
                        "",
                        getString(R.string.guide_navigation)
                    )
                        .id(100)
                        .outerCircleColor(R.color.primary)
                        .outerCircleAlpha(0.96F)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .descriptionTextColor(R.color.white)
                        .descriptionTextAlpha(0.8F)
                        .dimColor(R.color.light_gray)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(false)
                        .targetRadius(50)
                )
            }

            if (!keyViewModel.isGuideShown(101)) {
                // With one key collectSecurityKeys hides the dots, so their target is added only
                // when there are two or more keys; its id stays unrecorded until then.
                if (pagerAdapter.itemCount > 1) {
                    this.add(
                        TapTarget.forView(binding.dotsIndicator, "", getString(R.string.guide_security_keys))
                            .id(101)
                            .outerCircleColor(R.color.primary)
                            .outerCircleAlpha(0.96F)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(20)
                            .descriptionTextColor(R.color.white)
                            .descriptionTextAlpha(0.8F)
                            .dimColor(R.color.light_gray)
                            .drawShadow(true)
                            .cancelable(true)
                            .tintTarget(false)
                            .transparentTarget(false)
                            .targetRadius(60)
                    )
                }
            }

            if (!keyViewModel.isGuideShown(103)) {
                this.add(
                    TapTarget.forToolbarMenuItem(
                        (requireActivity() as MainActivity).getToolbar(),
                        R.id.action_help,
                        "",
                        getString(R.string.guide_help)
                    )
                        .id(103)
                        .outerCircleColor(R.color.primary)
                        .outerCircleAlpha(0.96F)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .descriptionTextColor(R.color.white)
                        .descriptionTextAlpha(0.8F)
                        .dimColor(R.color.light_gray)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(false)
                        .targetRadius(50)
                )
            }
        }
    }

    /**
     * Scrolls only during search, so the first match is in view after each filtered list is
     * applied.
     */
    private fun scrollToTop() {
        if (isSearchVisible()) {
            binding.rcvPasskeys.scrollToPosition(0)
        }
    }
}
