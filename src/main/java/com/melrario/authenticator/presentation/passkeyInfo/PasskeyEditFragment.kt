/*
 * Shows the user a passkey was made for and saves a new display name through the passkey
 * information view model. The view model comes from the injected factory, so injection in onAttach
 * has to happen before the viewModels delegate is first read. Once the view exists, a coroutine
 * bound to the view's lifecycle looks up the user by the authenticator id from the navigation
 * arguments. It then fills both fields, and only after that does it wire Save, which stores the
 * typed name and leaves the screen.
 */
package com.melrario.authenticator.presentation.passkeyInfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.support.autoCleared
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentPasskeyEditBinding
import details.PasskeyEditArgs
import details.PasskeyInformationViewModel
import di.ViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Edits a passkey from its information screen: the user it was made for is shown by name, and Save
 * keeps the display name typed for that user on this phone, then goes back.
 */
class PasskeyEditFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var binding: FragmentPasskeyEditBinding by autoCleared()

    private val navArgs: PasskeyEditArgs by navArgs()

    private val viewModel: PasskeyInformationViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that viewModelFactory is already set when
        // anything first reads viewModel.
        App.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPasskeyEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // When no user is found, the coroutine ends here: the fields stay empty and Save gets
            // no click listener.
            val user = viewModel.passkeyUser(navArgs.authenticatorId) ?: return@launch
            binding.txtPasskeyUser.text = user.name
            binding.edtDisplayName.setText(user.displayName)
            binding.btnSave.setOnClickListener {
                viewModel.saveDisplayName(user, binding.edtDisplayName.text.toString())
                // Leaving the screen happens straight after the name is handed to the view model;
                // nothing here waits for a result.
                findNavController().popBackStack()
            }
        }
    }
}
