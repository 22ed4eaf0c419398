/*
 * Shows a paged list of credential activity records for a user, narrowed by the passkey and filter
 * from the navigation arguments. The app component injects the view-model factory in onAttach.
 * onViewCreated builds the adapter, feeds the view model's paging LiveData into it, then asks the
 * view model to load. A load-state listener switches between the list and an empty view once
 * loading has finished.
 */
package com.melrario.authenticator.presentation.passkeyActivities

import adapter.PasskeyActivitiesAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrario.authenticator.R
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.FragmentPasskeyActivitiesBinding
import di.ViewModelFactory
import javax.inject.Inject
import app.ui.support.autoCleared

class PasskeyActivitiesFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    // Cleared together with the fragment's view
    private var binding: FragmentPasskeyActivitiesBinding by autoCleared()

    private val navArgs: PasskeyActivitiesFragmentArgs by navArgs()

    private lateinit var pagingAdapter : PasskeyActivitiesAdapter

    /**
     * Scoped to this fragment and created lazily through the injected factory on first access.
     */
    private val viewModel by viewModels<PasskeyActivitiesViewModel>({ this }) { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injecting first sets viewModelFactory before any later lifecycle step can read the view
        // model.
        App.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPasskeyActivitiesBinding.inflate(inflater, container, false)
        // The title is set only when no filter is passed; with a filter, the current title is left
        // unchanged. With no passkey the screen shows the key's whole activity log.
        if (navArgs.filter == null) (activity as AppCompatActivity).supportActionBar?.setTitle(getString(if (navArgs.passkeyId == null) R.string.drawer_logs else R.string.fragment_title_passkey_activities))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observePagingData runs, because every emitted page set is
        // submitted to it.
        setupRecyclerView()
        observePagingData()
        viewModel.load(navArgs.userId, navArgs.passkeyId, navArgs.filter)
    }

    private fun observePagingData() {
        // Tied to the view's lifecycle, so a recreated view gets a fresh observer and the old one
        // is dropped.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            pagingAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
    }

    private fun setupRecyclerView() {
        pagingAdapter = PasskeyActivitiesAdapter(CredentialActivityDiffCallback(), navArgs.userId)
        pagingAdapter.addLoadStateListener{ loadState ->
            // A refresh never reports the end of the pages itself; the append state after it does.
            if (loadState.refresh is LoadState.NotLoading && loadState.append.endOfPaginationReached){
                // Visibility changes only after both refresh and append are done. For example, a
                // user with no activity ends with itemCount 0, which hides the list and shows the
                // empty view.
                binding.list.isVisible = pagingAdapter.itemCount != 0
                binding.emptyView.isVisible = pagingAdapter.itemCount == 0
            }
        }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = pagingAdapter
    }
}
