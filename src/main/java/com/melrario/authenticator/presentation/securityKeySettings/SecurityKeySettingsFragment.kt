/*
 * Shows and edits the settings of one security key whose id comes from the navigation arguments.
 * onCreate builds the rename dialog, notes whether a newly created key should jump straight to the
 * license screen, and asks the view model to load the key's details. onViewCreated then wires the
 * click listeners and starts observing. Each non-null details value from the view model's flow is
 * stored in securityKey and rendered by bindDetails, while three state streams drive the loading
 * dialogs, error messages and the navigation after removal. The click handlers read securityKey,
 * which is set only once the first details have arrived.
 */
package com.melrario.authenticator.presentation.securityKeySettings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentSecurityKeySettingsBinding
import com.melrario.authenticator.databinding.DialogSecurityKeyNameBinding
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.presentation.activation.ActivationActivity
import com.melrario.authenticator.util.GeneralResponse
import common.viewBinding
import dialog.MessageDialogFragment
import features.Features
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import loading.LoadingDialogs
import dialogs.MessageDialogs
import navigation.navigateSafely
import resources.R
import settings.SecurityKeySettingsFragmentArgs
import settings.SecurityKeySettingsViewModel
import state.ResourceState
import tasks.TaskStatus
import tasks.TaskTracker

/**
 * Dependencies are injected in onAttach, and the view model is built lazily from the injected
 * viewModelFactory on first access.
 */
class SecurityKeySettingsFragment : BaseFragment() {

    private var binding by viewBinding<FragmentSecurityKeySettingsBinding>()

    /**
     * Holds the navigation arguments, not a view model; securityKeyId and isNewlyCreated are read
     * from it throughout.
     */
    private val sharedViewModel by navArgs<SecurityKeySettingsFragmentArgs>()

    private val viewModel: SecurityKeySettingsViewModel by viewModels {
        viewModelFactory
    }

    /**
     * Assigned only in the details collector; any handler that runs before the first emission
     * would hit an uninitialized lateinit.
     */
    private lateinit var securityKey: SecurityKeyDetails

    /**
     * True while the automatic jump to the license screen for a newly created key is still owed;
     * bindDetails consumes it once.
     */
    private var pendingNavigation = false

    private lateinit var securityKeyNameDialog: AlertDialog

    /**
     * Inflated once and reused by the rename dialog, so text typed earlier would stay in the
     * field; onRenameClick resets it before each show.
     */
    private val nameDialogBinding by lazy {
        DialogSecurityKeyNameBinding.inflate(layoutInflater)
    }

    /**
     * The three progress dialogs are created on first use because they need a context, and they
     * are not cancelable by the user.
     */
    private val loadingDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(R.string.loading_message), false)
    }

    private val disconnectDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(R.string.disconnecting_message), false)
    }

    private val pairingDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(R.string.pairing_message), false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSecurityKeySettingsBinding.inflate(inflater, container, false)
        binding.apply {
            // Lets data-binding expressions in the layout follow the view lifecycle rather than
            // the fragment's.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }


    override fun getTitle() = getString(R.string.security_key_settings_title)

    /**
     * Supplies the key id from the navigation arguments to the base fragment.
     */
    override fun getSecurityKeyId() = sharedViewModel.securityKeyId

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is set before onCreate first
        // touches viewModel.
        App.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance around the shared nameDialogBinding view; the positive
        // button sends the edited name for renaming.
        securityKeyNameDialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.rename_security_key_title)
            .setView(nameDialogBinding.root)
            .setPositiveButton(getString(R.string.save)) { dialog, which ->
                saveNameFromDialog(dialog, which)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

        // Copied into a mutable flag so the license jump happens only once, even though the
        // arguments keep their value for this instance.
        pendingNavigation = sharedViewModel.isNewlyCreated

        viewModel.loadDetails(sharedViewModel.securityKeyId)
    }

    private fun saveNameFromDialog(dialog: DialogInterface, which: Int) {
        // Sends whatever is in the field; the text watcher disables the Save button for blank
        // text, so a blank name cannot be saved from the button.
        viewModel.rename(sharedViewModel.securityKeyId, nameDialogBinding.editText.text.toString())
    }

    /**
     * Renders the current securityKey into the views; called on every distinct details emission,
     * so every branch sets visibility both ways.
     */
    private fun bindDetails() {
        binding.workspaceType = securityKey.securityKeyWorkspace.type
        binding.txtWorkspace.text = securityKey.securityKeyWorkspace.name
        binding.txtSecurityKeyName.text = securityKey.securityKeyConfig.name
        binding.txtUserId.text = securityKey.securityKey.email
        binding.txtSkin.text = securityKey.securityKeyConfig.skin.getName()
        binding.txtLisanceName.text = securityKey.securityKeyLicense.name ?: "-"
        // A null or empty registration date shows "-", and only a non-empty value reaches
        // viewModel.format, which is why the !! holds.
        if (securityKey.securityKey.registrationDate.isNullOrEmpty()) {
            binding.txtRegistrationDate.text = "-"
        } else {
            binding.txtRegistrationDate.text =
                viewModel.format(securityKey.securityKey.registrationDate!!)
        }

        binding.txtLisanceDate.text =
            if (securityKey.securityKeyLicense.expiryDate.isNullOrEmpty()) {
                "-"
            } else {
                viewModel.format(securityKey.securityKeyLicense.expiryDate!!)
            }

        // The storage row appears only for a personal workspace with a premium license; every
        // other combination hides both labels.
        if (securityKey.securityKeyWorkspace.type == WorkspaceType.PERSONAL) {
            if (securityKey.securityKeyLicense.type == SecurityKeyType.PREMIUM) {
                binding.txtStorageOption.text = getStorageLabel(securityKey)

                binding.lblStorage.isVisible = true
                binding.lblStorageOption.isVisible = true
            } else {
                binding.lblStorage.isGone = true
                binding.lblStorageOption.isGone = true
            }
        } else {
            binding.lblStorage.isGone = true
            binding.lblStorageOption.isGone = true
        }

        // The proximity container and its label share one condition: shown only when the feature
        // is available and the workspace is personal.
        if (Features.isProximityAvailable() && securityKey.securityKeyWorkspace.type == WorkspaceType.PERSONAL) {
            binding.containerProximity.visibility = View.VISIBLE
        } else {
            binding.containerProximity.visibility = View.GONE
        }
        if (Features.isProximityAvailable() && securityKey.securityKeyWorkspace.type == WorkspaceType.PERSONAL) {
            binding.lblProximity.visibility = View.VISIBLE
        } else {
            binding.lblProximity.visibility = View.GONE
        }

        binding.switchProximity.isChecked = securityKey.securityKeyConfig.isProximityNeeded
        // The license row stays tappable for any non-premium key, and for premium keys only when
        // the feature flag allows editing.
        binding.lytLicense.isEnabled =
            Features.isPremiumLicenseEditable() || securityKey.securityKeyLicense.type != SecurityKeyType.PREMIUM

        binding.txtChange.text =
            getString(R.string.change_format, securityKey.securityKeyConfig.name)

        binding.lytContent.isVisible = true
        // The flag is cleared before navigating so a later emission of the same key cannot trigger
        // the license screen a second time.
        if (pendingNavigation) {
            pendingNavigation = false
            findNavController().navigateSafely(
                SecurityKeySettingsDirections.license(
                    sharedViewModel.securityKeyId,
                    securityKey.securityKeyLicense.type.value
                )
            )
        }

    }


    /**
     * Maps the stored location to a label; NOT_SPECIFIED falls back by license type, premium to
     * cloud and anything else to smartphone. Because bindDetails only calls this for premium keys,
     * NOT_SPECIFIED always shows cloud there.
     */
    private fun getStorageLabel(securityKeyDetails: SecurityKeyDetails): String {
        return when (securityKeyDetails.securityKeyConfig.storageLocation) {
            StorageLocation.ON_SMARTPHONE -> getString(R.string.smartphone)
            StorageLocation.ON_CLOUD_HSM -> getString(R.string.cloud)
            StorageLocation.NOT_SPECIFIED -> {
                if (securityKeyDetails.securityKeyLicense.type == SecurityKeyType.PREMIUM) {
                    getString(R.string.cloud)
                } else {
                    getString(R.string.smartphone)
                }
            }
        }
    }

    // Removes the key at once, or waits until a task running on it has finished.
    private fun removeSecurityKey() {
        val progress = TaskTracker.progress(sharedViewModel.securityKeyId)
        // A missing progress value counts as not in progress, so the key is removed at once unless
        // a task is known to be running.
        if (progress.value?.status != TaskStatus.IN_PROGRESS) {
            viewModel.remove(sharedViewModel.securityKeyId)
        } else {
            pairingDialog.show()
            // Clears earlier observers first so repeated remove attempts do not stack observers
            // that would each call remove.
            progress.removeObservers(viewLifecycleOwner)
            progress.observe(viewLifecycleOwner) {
                // Only FINISHED ends the wait; any other status leaves the pairing dialog up and
                // the observer attached.
                if (it.status == TaskStatus.FINISHED) {
                    pairingDialog.dismiss()
                    viewModel.remove(sharedViewModel.securityKeyId)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Collection pauses while the view lifecycle is below STARTED, and distinctUntilChanged
        // skips a repeated equal value so the views are not rebound needlessly.
        lifecycleScope.launch {
            viewModel.securityKeyDetails(sharedViewModel.securityKeyId)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .distinctUntilChanged()
                .collect {
                    // Null details are ignored, so securityKey keeps its previous value, or stays
                    // unset before the first real one.
                    it?.let {
                        securityKey = it
                        bindDetails()
                    }
                }
        }

        viewModel.statusState().observe(viewLifecycleOwner, {
            when (it) {
                is ResourceState.Loading -> {
                    loadingDialog.show()
                }
                is ResourceState.Success -> {
                    loadingDialog.dismiss()
                    // The view model is told the key was removed, then the screen leaves: back to
                    // the home destination when the app is still activated, otherwise to
                    // activation.
                    viewModel.onSecurityKeyRemoved(sharedViewModel.securityKeyId)
                    if (viewModel.isActivated()) {
                        // Pops back to homeFragment while keeping homeFragment itself on the
                        // stack.
                        findNavController().popBackStack(
                            R.id.homeFragment,
                            false
                        )
                    } else {
                        // The flags clear the current task, so the activation screen starts as the
                        // only activity.
                        requireActivity().finish()
                        val intent = Intent(
                            requireContext(), ActivationActivity::class.java
                        )
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                }
                is ResourceState.Error -> {
                    loadingDialog.dismiss()
                    // For a CallException the response body is parsed into a title and message;
                    // each falls back on its own to a default string when parsing yields nothing.
                    when (val throwable = it.exception) {
                        is CallException -> {
                            val generalResponse = GeneralResponse.fromBody(throwable.responseBody)
                            MessageDialogs.show(
                                generalResponse?.title ?: getString(R.string.error_title),
                                generalResponse?.message ?: getString(R.string.error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                        else -> {
                            MessageDialogs.show(
                                getString(R.string.unknown_error_title),
                                getString(R.string.unknown_error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                    }

                }
            }
        })
        // Loading shows nothing here; Success calls updateProximity with the id and the text
        // currently in the rename field.
        viewModel.proximityState().observe(viewLifecycleOwner, {
            when (it) {
                is ResourceState.Loading -> {
                }

                is ResourceState.Success -> {
                    viewModel.updateProximity(
                        sharedViewModel.securityKeyId, nameDialogBinding.editText.text.toString()
                    )
                }
                is ResourceState.Error -> {
                    // Errors are shown the same way as for the status stream, but no dialog is
                    // dismissed because none was shown for proximity.
                    when (val throwable = it.exception) {
                        is CallException -> {
                            val generalResponse = GeneralResponse.fromBody(throwable.responseBody)
                            MessageDialogs.show(
                                generalResponse?.title ?: getString(R.string.error_title),
                                generalResponse?.message ?: getString(R.string.error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                        else -> {
                            MessageDialogs.show(
                                getString(R.string.unknown_error_title),
                                getString(R.string.unknown_error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                    }
                }
            }

        })
        // Drives the disconnecting dialog for removal; on failure a parsed response title falls
        // back to the remove-specific error title.
        viewModel.removeState().observe(viewLifecycleOwner, {
            when (it) {
                is ResourceState.Loading -> {
                    disconnectDialog.show()
                }
                is ResourceState.Success -> {
                    disconnectDialog.dismiss()
                }
                is ResourceState.Error -> {
                    disconnectDialog.dismiss()
                    when (val throwable = it.exception) {
                        is CallException -> {
                            val generalResponse = GeneralResponse.fromBody(throwable.responseBody)
                            MessageDialogs.show(
                                generalResponse?.title ?: getString(R.string.remove_error_title),
                                generalResponse?.message ?: getString(R.string.error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                        else -> {
                            MessageDialogs.show(
                                getString(R.string.unknown_error_title),
                                getString(R.string.unknown_error_message),
                                getString(R.string.ok),
                                fragmentManager = parentFragmentManager
                            )
                        }
                    }
                }
            }
        })
    }


    /**
     * Must run after onCreateView because it reads binding; the text watcher is on the shared
     * rename field, so it lives as long as the fragment.
     */
    private fun setupListeners() {
        binding.txtRename.setOnClickListener { onRenameClick(it) }

        nameDialogBinding.editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The safe call covers the button not yet being available, since getButton can
                // return null for an AlertDialog that has not been shown.
                securityKeyNameDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                    !s.isNullOrBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing to do
            }
        })
        binding.lytSkin.setOnClickListener { onSkinClick(it) }
        binding.lytLicense.setOnClickListener { onLicenseClick(it) }
        binding.lblStorage.setOnClickListener { onStorageClick(it) }
        binding.containerProximity.setOnClickListener { onProximityClick(it) }
        binding.lytDetails.setOnClickListener { onDetailsClick(it) }
        binding.lblRemove.setOnClickListener { onRemoveClick(it) }
    }

    private fun onRenameClick(it: View) {
        // Pre-fills the current name and puts the cursor at its end before showing the dialog.
        nameDialogBinding.editText.setText(securityKey.securityKeyConfig.name)
        nameDialogBinding.editText.setSelection(nameDialogBinding.editText.length())
        securityKeyNameDialog.show()
    }

    /**
     * Opens the skin screen with the key id and its current skin color; the false flag is passed
     * through as the third argument.
     */
    private fun onSkinClick(it: View) {
        findNavController().navigateSafely(
            SecurityKeySettingsDirections.skin(
                sharedViewModel.securityKeyId,
                securityKey.securityKeyConfig.skin.color,
                false
            )
        )
    }

    private fun onLicenseClick(it: View) {
        findNavController().navigateSafely(
            SecurityKeySettingsDirections.license(
                sharedViewModel.securityKeyId,
                securityKey.securityKeyLicense.type.value
            )
        )
    }

    private fun onStorageClick(it: View) {
        showStorageLocationDialog()
    }

    private fun onProximityClick(it: View) {
        // Turning proximity off needs confirmation first, while turning it on is sent straight
        // away.
        if (securityKey.securityKeyConfig.isProximityNeeded) {
            MessageDialogs.show(
                getString(R.string.disable_proximity_title),
                getString(R.string.disable_proximity_message),
                getString(R.string.ok),
                getString(R.string.cancel),
                object :
                    MessageDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        viewModel.setProximity(
                            sharedViewModel.securityKeyId,
                            false
                        )
                    }

                    override fun onCancel() {
                    }
                },
                parentFragmentManager
            )
        } else {
            viewModel.setProximity(
                sharedViewModel.securityKeyId,
                true
            )
        }
    }

    /**
     * Passes the key id, null and true to the details destination.
     */
    private fun onDetailsClick(it: View) {
        findNavController().navigateSafely(
            SecurityKeySettingsDirections.details(
                sharedViewModel.securityKeyId, null, true
            )
        )
    }

    /**
     * The first confirmation asks whether to remove at all; the license type then picks the path.
     */
    private fun onRemoveClick(it: View) {
        MessageDialogs.show(
            getString(R.string.remove_security_key_title),
            getString(R.string.remove_security_key_message),
            getString(R.string.remove_confirm),
            getString(R.string.remove_cancel),
            object : MessageDialogFragment.ConfirmListener {
                override fun onConfirm() {

                    // A non-premium key gets a second warning and is removed directly, whereas a
                    // premium key goes through removeSecurityKey, which may wait for a running
                    // task.
                    if (securityKey.securityKeyLicense.type != SecurityKeyType.PREMIUM) {
                        MessageDialogs.show(
                            getString(R.string.remove_warning_title),
                            getString(R.string.remove_warning_message),
                            getString(R.string.remove_anyway),
                            getString(R.string.cancel),
                            object : MessageDialogFragment.ConfirmListener {
                                override fun onConfirm() {
                                    viewModel.remove(sharedViewModel.securityKeyId)
                                }

                                override fun onCancel() {
                                }
                            },
                            parentFragmentManager
                        )
                    } else {
                        removeSecurityKey()
                    }
                }

                override fun onCancel() {
                }
            },
            parentFragmentManager
        )

    }

    /**
     * Offers cloud at index 0 and smartphone at index 1, the order the index mapping below relies
     * on.
     */
    private fun showStorageLocationDialog() {
        val options = arrayOf(
            getString(R.string.cloud),
            getString(R.string.smartphone)
        )

        // Only ON_SMARTPHONE preselects index 1; ON_CLOUD_HSM and NOT_SPECIFIED both preselect
        // cloud. The variable then tracks the user's choice, so with NOT_SPECIFIED, tapping
        // smartphone sets it to 1, and OK sends ON_SMARTPHONE.
        var initialSelection = if (securityKey.securityKeyConfig.storageLocation == StorageLocation.ON_SMARTPHONE) {
            1
        } else {
            0
        }
        val dialog = MaterialAlertDialogBuilder(requireActivity(), R.style.StorageDialogTheme)
            .setTitle(getString(R.string.storage_location_title))
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
            }
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                viewModel.setStorageLocation(
                    sharedViewModel.securityKeyId,
                    if (initialSelection == 0) {
                        // Index 0 maps back to ON_CLOUD_HSM and any other index to ON_SMARTPHONE;
                        // Cancel sends nothing.
                        StorageLocation.ON_CLOUD_HSM
                    } else {
                        StorageLocation.ON_SMARTPHONE
                    }
                )
            }
            .setSingleChoiceItems(options, initialSelection) { _, which ->
                initialSelection = which
            }
            .create()
        // Button colors are applied in the show listener because getButton only returns the
        // buttons once the dialog has been shown.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(
                requireContext(), R.color.dialog_button))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                requireContext(), R.color.dialog_button))
        }
        dialog.show()
    }
}
