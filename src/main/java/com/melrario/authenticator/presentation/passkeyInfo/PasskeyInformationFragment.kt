/*
 * Shows one passkey, chosen by the navigation arguments, and lets the user edit it, toggle it as
 * default or delete it. observePasskey collects the view model's passkey stream while the view is
 * at least started. It keeps the latest value in passkey and fills the layout, the relying-party
 * icon, the creation date and the owner switch. The delete menu item leads through confirmDelete
 * to a reset or a revoke-and-delete, chosen by where the credential is stored. onAttach must
 * inject the factory before viewModel is first read.
 */
package com.melrario.authenticator.presentation.passkeyInfo

import databinding.FragmentPasskeyInformationBinding

import model.Passkey

import details.PasskeyInformationArgs
import details.PasskeyInformationViewModel

import navigation.navigateSafe

import loading.LoadingDialogs

import icons.IconHelper

import dialogs.ConfirmDialog
import dialogs.DetailsDialog

import listeners.ResetListener

import errors.PasskeyError

import actions.ActionListener

import di.ViewModelFactory
import common.viewBinding

import res.R

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide

import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.StorageLocation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class PasskeyInformationFragment : Fragment() {

    /**
     * Assigned in onCreateView; the click listeners and the collector read it only after that.
     */
    private var binding by viewBinding<FragmentPasskeyInformationBinding>()
    private val navArgs: PasskeyInformationArgs by navArgs()
    /**
     * Resolved lazily through viewModelFactory, so the injection in onAttach has to happen before
     * the first access.
     */
    private val viewModel: PasskeyInformationViewModel by viewModels { viewModelFactory }

    private val helper by lazy { IconHelper() }

    /**
     * Built on first use because requireContext needs an attached fragment; the same dialog is
     * then shown and dismissed on each reset.
     */
    private val loadingDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(R.string.loading), false)
    }

    private var showIcon = false

    /**
     * Set only when the collector receives a non-null passkey.
     */
    private lateinit var passkey: Passkey

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private fun onDefaultClick(view: View) {
        // The view model gets the negation, so each click asks for the opposite state: equal ids
        // pass false, different ids pass true.
        val isDefault = passkey.authenticator.id == navArgs.authenticatorId
        viewModel.setDefaultAuthenticator(
            passkey.credential.rpId,
            navArgs.authenticatorId,
            !isDefault
        )
    }

    @Suppress("SameParameterValue")
    private fun showConfirmDialog(
        title: String?,
        description: String?,
        callback: ConfirmDialog.Callback
    ) {
        ConfirmDialog()
            .setTitle(title)
            .setMessage(description)
            .setCallback(callback)
            .show(parentFragmentManager, null)
    }

    @Suppress("SameParameterValue")
    private fun showDetailsDialog(
        title: String?,
        description: String?,
        positiveButton: String?,
        cancelButton: String?,
        callback: DetailsDialog.Callback
    ) {
        // The positive label goes to setDescription and the cancel label to setFooter; both
        // callers here pass null for cancel.
        DetailsDialog()
            .setTitle(title)
            .setMessage(description)
            .setDescription(positiveButton)
            .setFooter(cancelButton)
            .setCallback(callback)
            .show(parentFragmentManager, null)
    }

    private fun deletePasskey() {
        viewModel.prepareDelete(navArgs.authenticatorId)
        // Dispatchers.Main posts the back press instead of running it inline, so it runs after the
        // current dialog or listener callback has returned.
        lifecycleScope.launch(Dispatchers.Main) {
            requireActivity().onBackPressed()
        }
    }

    private fun revokePasskey() {
        // The listener ignores both outcomes, so the result of the revoke does not change the
        // screen.
        viewModel.revoke(
            navArgs.userId, navArgs.authenticatorId,
            object : ActionListener {
                override fun onSuccess() {
                }

                override fun onFailure() {
                }
            })
    }

    private fun resetPasskey() {
        // Every branch of the listener below dismisses this dialog, so it never stays on screen
        // after the call completes.
        loadingDialog.show()
        viewModel.reset(
            navArgs.userId,
            navArgs.authenticatorId,
            object : ResetListener {
                override fun onSuccess() {
                    loadingDialog.dismiss()
                    showDetailsDialog(
                        getString(R.string.passkey_reset_title),
                        getString(R.string.passkey_reset_message),
                        getString(R.string.ok),
                        null,
                        object : DetailsDialog.Callback {
                            override fun onClose() = Unit

                            override fun onAction() = Unit
                        }
                    )
                }

                // The reset can end in a local delete instead, which leaves this screen through
                // the posted back press.
                override fun onDeleteRequested() {
                    deletePasskey()
                    loadingDialog.dismiss()
                }

                override fun onError(error: PasskeyError) {
                    loadingDialog.dismiss()
                    // The fragment may be detached by the time the error arrives, and getString
                    // needs a context, so the dialog is skipped then.
                    if (context != null) {
                        showDetailsDialog(
                            null,
                            getString(R.string.passkey_reset_error),
                            getString(R.string.ok),
                            null,
                            object : DetailsDialog.Callback {
                                override fun onClose() = Unit

                                override fun onAction() = Unit
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * The activity is cached on first access, which happens in onViewCreated while the fragment is
     * attached.
     */
    private val activityLazy by lazy {
        requireActivity()
    }

    private val menuHost: MenuHost
        get() = activityLazy

    private val menuProvider = object : MenuProvider {

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_delete_passkey, menu)
        }

        // Returning false for other items lets other menu providers handle them.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_delete -> {
                    confirmDelete()
                    true
                }
                else -> false
            }
        }
    }

    private fun observePasskey() {

        lifecycleScope.launch {
            viewModel.passkeyLiveData(navArgs.authenticatorId)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .distinctUntilChanged()
                .collect {
                    // Null emissions are skipped, so the last passkey and the bound views stay as
                    // they were.
                    if (it == null) return@collect
                    passkey = it

                    // The lowercased id is used both for the filter match and for the icon URL.
                    val rpId = it.credential.rpId.lowercase()

                    // The icon is shown only for matching relying parties whose stored user handle equals the passkey's user
                    showIcon = if (rpId.contains(viewModel.rpIdFilter())) {
                        val id = viewModel.fetchUserHandle(navArgs.userId)
                        id == it.user.id
                    } else {
                        false
                    }

                    binding.passkey = it
                    binding.showIcon = showIcon

                    if (showIcon) {
                        // Glide is given the application context, so the request is not bound to
                        // this fragment's lifecycle; the image is sized to 512 by 512 and styled
                        // by options chosen from the authenticator's aaguid.
                        val url = "https://www.icons.example/rp-icon/${rpId}.png"

                        Glide.with(App.appContext())
                            .load(url)
                            .override(512, 512)
                            .apply(helper.glideOptions(it.authenticator.aaguid))
                            .into(binding.rpIcon)
                    }

                    // createdAt is read as epoch milliseconds and formatted as a three-letter
                    // English month, a two-digit day and a four-digit year, whatever the device
                    // locale.
                    binding.createdDate.text = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(
                        Date(it.credential.createdAt)
                    )
                    // Checked only when this authenticator is the credential's owner.
                    binding.ownerSwitch.isChecked = it.authenticator.id == it.credential.ownerId
                }
        }
    }

    private fun confirmDelete() {
        // Nothing to delete until the first passkey has been loaded.
        if (!::passkey.isInitialized) return
        showConfirmDialog(
            null,
            getString(R.string.delete_passkey_confirmation),
            object : ConfirmDialog.Callback {
                override fun onCancel() = Unit

                override fun onConfirm() {
                    // Cloud-stored passkeys go through a server reset, which may itself end in a
                    // delete. Smartphone and unspecified ones are revoked and deleted right away,
                    // and any other location does nothing.
                    when (passkey.credential.storageLocation) {
                        StorageLocation.ON_CLOUD_HSM -> resetPasskey()
                        StorageLocation.ON_SMARTPHONE,
                        StorageLocation.NOT_SPECIFIED -> {
                            revokePasskey()
                            deletePasskey()
                        }
                        else -> Unit
                    }
                }
            }
        )
    }

    private fun setClickListeners() {
        binding.editButton.setOnClickListener {
            navigateToEdit(it)
        }

        binding.defaultButton.setOnClickListener {
            onDefaultClick(it)
        }
    }

    private fun navigateToEdit(view: View) {
        // The trailing false is the third argument of the edit action, after the user and
        // authenticator ids.
        findNavController().navigateSafe(
            PasskeyInformationFragmentDirections.actionToEdit(
                navArgs.userId,
                navArgs.authenticatorId,
                false
            )
        )
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so viewModelFactory is set before any later step
        // can touch viewModel.
        App.appComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setting the view lifecycle owner lets the layout's bound observables update with the
        // view's lifecycle.
        binding = FragmentPasskeyInformationBinding.inflate(inflater, container, false)
            .apply { lifecycleOwner = viewLifecycleOwner }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle at RESUMED, so the delete item is shown only while resumed
        // and is removed when the view is destroyed.
        menuHost.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        setClickListeners()

        observePasskey()
    }
}
