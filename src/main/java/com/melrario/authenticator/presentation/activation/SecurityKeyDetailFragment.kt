/*
 * Binds the detail view from the key in its navigation arguments, then reacts to three LiveData of
 * the shared ActivationViewModel: progress shows or hides a loading dialog, the activation answer
 * is either stored or reported as an error, and the stored key moves on to congratulations. The
 * steps run in a fixed order: Activate, the server's answer, setSecurityKeyInfo on the view
 * model's executor, then proceedState.
 */
package com.melrario.authenticator.presentation.activation

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import app.ui.support.autoCleared
import args.SecurityKeyDetailFragmentArgs
import com.bumptech.glide.Glide
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentSecurityKeyDetailBinding
import com.melrario.authenticator.domain.gate.newactivation.AllSecurityKeyInfoModel
import di.ViewModelFactory
import dialogs.MessageDialogs
import javax.inject.Inject
import loading.LoadingDialogs
import navigation.NavigationHelper
import progress.ProgressState
import resource.Resource

/**
 * The one key an activation link or e-mail login found (or the key a validated business link
 * names): its workspace, owner and status. Activate activates it as the key list's Next does, over
 * the graph's ActivationViewModel, which stores it on this phone; then congratulations.
 */
class SecurityKeyDetailFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var binding: FragmentSecurityKeyDetailBinding by autoCleared()

    private val navArgs: SecurityKeyDetailFragmentArgs by navArgs()

    /**
     * Scoped to activation_nav_graph, so every destination of that graph shares one instance and
     * its set of known key ids; the factory is first needed in onViewCreated.
     */
    private val viewModel: ActivationViewModel by navGraphViewModels(R.id.activation_nav_graph) { viewModelFactory }

    private val processingDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(R.string.loading_activation), false)
    }

    /**
     * Injection comes before super.onAttach so viewModelFactory is set before anything can reach
     * the view model.
     */
    override fun onAttach(context: Context) {
        App.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSecurityKeyDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val key = navArgs.securityKey
        binding.txtWorkspaceName.text = key.workspaceName
        // Null name parts are dropped: a first name "Ana" with a null last name gives "Ana", not
        // "Ana null".
        binding.txtOwnerName.text = listOfNotNull(key.firstName, key.lastName).joinToString(" ")
        key.workspaceIcon?.let { Glide.with(this).load(it).into(binding.imgWorkspaceIcon) }
        binding.txtStatus.text = key.statusText
        // A validated business link carries no status (an empty colour).
        if (key.statusColor.isNotBlank()) binding.txtStatus.setTextColor(Color.parseColor(key.statusColor))
        // The key's token is passed as the link and its _id as the key id, which also becomes the
        // alias of the new key pair in the key store.
        binding.btnActivate.setOnClickListener { viewModel.activateSecurityKey(key.token, key._id) }

        viewModel.progressState.observe(viewLifecycleOwner) {
            if (it == ProgressState.Loading) processingDialog.show() else processingDialog.dismiss()
        }
        // A success is read as a list whose first element is the activated key; Loading falls
        // through to else, because the progress observer already shows the dialog.
        viewModel.securityKeyInfoState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Resource.Success -> viewModel.setSecurityKeyInfo((state.data as List<*>).first() as AllSecurityKeyInfoModel)
                is Resource.Error -> MessageDialogs.show(
                    title = getString(R.string.error_title), message = getString(R.string.request_failed_message),
                    positiveText = getString(R.string.ok), fragmentManager = parentFragmentManager
                )
                else -> Unit
            }
        }
        // Navigates on any value posted after the key was stored; the value itself is not read.
        viewModel.proceedState.observe(viewLifecycleOwner) {
            NavigationHelper.navigate(findNavController(), SecurityKeyDetailFragmentDirections.actionToCongratulations(navArgs.securityKeyActivationType))
        }
    }
}
