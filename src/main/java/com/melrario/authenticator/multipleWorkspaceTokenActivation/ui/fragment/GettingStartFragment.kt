/*
 * Shows the first activation screen, whose single button moves to the e-mail address screen.
 * onCreateView inflates the binding; onViewCreated, which the lifecycle runs after it, attaches
 * the click listener.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.databinding.GettingStartedBinding
import com.melrario.authenticator.business.R

class GettingStartFragment : Fragment() {

    lateinit var dataBinding: GettingStartedBinding


    /**
     * Navigates by a fixed action id from the fragment's root view, so the current destination
     * must be the one that defines this action.
     */
    private fun onGetStartedClicked(rootView: View, clickedView: View) {
        Navigation.findNavController(rootView).navigate(R.id.action_fragmentGettingStarted_to_fragmentEmailAddress)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the fragment's root view for finding the nav controller, and the clicked button
        // as the second argument.
        dataBinding.gettingStartedButton.setOnClickListener { onGetStartedClicked(view, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate<GettingStartedBinding>(inflater, R.layout.fragment_getting_started, container, false)
        return dataBinding.root
    }
}
