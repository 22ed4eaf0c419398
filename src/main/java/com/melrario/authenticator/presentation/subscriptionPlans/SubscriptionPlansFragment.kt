/*
 * Shows the subscription plans loaded by the view model, lets the user pick one and buy it through
 * billing, and then either returns the purchase to the previous screen or asks the view model to
 * upgrade the key's plan. Control runs from loadPlans in onCreate, to the plansState observer that
 * builds the adapter, to the button click that queries product details, to the productDetails
 * observer that launches the purchase. It then reaches the completedPurchase observer and, on the
 * upgrade path, the upgradeState observer. The subscriptionPlans list and planAdapter are assigned
 * only when plans load successfully, and both the click and the purchase paths index into them.
 * Whether the screen was reached from plan_change_host decides the button label, the subtitle, the
 * initial plan index and what happens after a purchase.
 */
package com.melrario.authenticator.presentation.subscriptionPlans

import adapter.SubscriptionPlanAdapter
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.SubscriptionPlan
import com.melrario.authenticator.model.api.UpgradePlanResponse
import com.melrario.authenticator.util.GeneralResponse
import databinding.FragmentSubscriptionPlansBinding
import dialog.MessageDialogFragment
import loading.LoadingDialogs
import logging.Log
import dialogs.MessageDialogs
import plans.SubscriptionPlansFragmentArgs
import plans.SubscriptionPlansViewModel
import com.melrario.authenticator.R.id as IdRes
import com.melrario.authenticator.R.string as StringRes
import state.ResourceState
import common.FragmentViewBindings

class SubscriptionPlansFragment : BaseFragment() {
    private var binding: FragmentSubscriptionPlansBinding by FragmentViewBindings.autoCleared(this)
    private lateinit var planAdapter: SubscriptionPlanAdapter

    /**
     * Despite its name, this holds the navigation arguments; keyId and keyType feed the subtitle,
     * the initial plan index, the adapter's current type and the upgrade request.
     */
    private val keyViewModel by navArgs<SubscriptionPlansFragmentArgs>()

    private val viewModel: SubscriptionPlansViewModel by viewModels { viewModelFactory() }

    private lateinit var subscriptionPlans : List<SubscriptionPlan>

    // Destination of the previous back stack entry
    private val navPlanType: Int? by lazy {
        // Lazy, so it is read once on first use; with no previous entry it is null, and every when
        // on it then takes its else branch.
        this.findNavController().previousBackStackEntry?.destination?.id
    }

    private val notificationManager: NotificationManager by lazy {
        requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val loadingDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(StringRes.loading_plans), false)
    }
    private val progressDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(StringRes.processing_purchase), false)
    }
    private val cancelableDialog: Dialog by lazy {
        LoadingDialogs.create(requireContext(), getString(StringRes.upgrading_plan), true)
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so injected members are set before the base attach
        // logic and before the view model is first created.
        App.appComponent().inject(this)
        super.onAttach(context)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Loading here rather than in onViewCreated runs the plan request once per fragment
        // instance, not again each time the view is recreated.
        viewModel.loadPlans()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSubscriptionPlansBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUpgradeButton()
        observeViewModel()
        // Runs after the observers are attached, and billing is then connected with the current
        // context; onDestroyView resets the state again.
        viewModel.resetState()
        viewModel.connectBilling(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.resetState()
        // The observers stop with the view lifecycle, so a dialog still showing would
        // otherwise outlive the view.
        loadingDialog.dismiss()
        progressDialog.dismiss()
        cancelableDialog.dismiss()
    }

    override fun toolbarTitle(): String = getString(StringRes.subscription_plans)

    /**
     * When reached from plan_change_host there is no subtitle; otherwise the key id from the
     * arguments is shown.
     */
    override fun toolbarSubtitle(): String? =
        when (navPlanType) {
            IdRes.plan_change_host -> null
            else -> keyViewModel.keyId
        }

    // -------------------------------------------------------------------------
    // Private setup helpers
    // -------------------------------------------------------------------------

    private fun setupUpgradeButton() {
        // The label reads select_plan when coming from plan_change_host and upgrade otherwise; the
        // click handling below branches on the same value.
        binding.btnUpgrade.text = when (navPlanType) {
            IdRes.plan_change_host -> getString(StringRes.select_plan)
            else -> getString(StringRes.upgrade)
        }
        binding.btnUpgrade.setOnClickListener { onUpgradeClicked() }
    }

    private fun onUpgradeClicked() {
        Log.log(6, "clicked on btnUpgrade")
        // A position above 0 starts a purchase: for example, position 2 queries
        // subscriptionPlans[2].identifier, and the details come back through the productDetails
        // observer. Position 0 skips billing entirely.
        if (planAdapter.selectedPosition() > 0) {
            val plan = subscriptionPlans[planAdapter.selectedPosition()]
            viewModel.queryProductDetails(plan.identifier)
            return
        }
        // With no purchase, the plan_change_host path still returns the selected position, with a
        // null token and SKU, before going back; any other origin just goes back.
        when (navPlanType) {
            IdRes.plan_change_host -> {
                setFragmentResult(
                    "PLAN_CHANGED",
                    bundleOf(
                        "EXTRA_SELECTED_PLAN" to planAdapter.selectedPosition(),
                        "PURCHASE_TOKEN" to null,
                        "SKU" to null
                    )
                )
                requireActivity().onBackPressed()
            }
            else -> {
                requireActivity().onBackPressed()
            }
        }
    }

    // -------------------------------------------------------------------------
    // Observers
    // -------------------------------------------------------------------------

    private fun observeViewModel() {
        viewModel.plansState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is ResourceState.Loading -> loadingDialog.show()

                is ResourceState.Success -> {
                    // The list is kept for later lookups by adapter position, so the adapter must
                    // be built from this same list to keep indices aligned.
                    subscriptionPlans = state.data as List<SubscriptionPlan>
                    setupPlanList()
                    // The adapter is built before the loading dialog closes, so the list is ready
                    // once the dialog goes.
                    loadingDialog.dismiss()
                }

                is ResourceState.Error -> {
                    loadingDialog.dismiss()
                    if (state.exception is CallException) {
                        // The error body is parsed into a title and message; when that yields
                        // null, the generic error strings are shown instead.
                        val resp = GeneralResponse.fromBody((state.exception as CallException).responseBody)
                        MessageDialogs.show(
                            title     = resp?.title ?: getString(StringRes.error_title),
                            text      = resp?.message ?: getString(StringRes.error_message),
                            positive  = getString(StringRes.ok),
                            listener  = object : MessageDialogFragment.Listener {
                                override fun onNegativeClick() {}

                                override fun onPositiveClick() {
                                    // Confirming the error leaves the screen, because without
                                    // plans there is nothing to select.
                                    findNavController().popBackStack()
                                }
                            },
                            fragmentManager = parentFragmentManager
                        )
                    } else {
                        // Failures that are not CallException have no response body to read, so
                        // only the fixed unexpected-error texts are used.
                        MessageDialogs.show(
                            title     = getString(StringRes.unexpected_error_title),
                            text      = getString(StringRes.unexpected_error_message),
                            positive  = getString(StringRes.ok),
                            listener  = object : MessageDialogFragment.Listener {
                                override fun onNegativeClick() {}

                                override fun onPositiveClick() {
                                    findNavController().popBackStack()
                                }
                            },
                            fragmentManager = parentFragmentManager
                        )
                    }
                }
            }
        }

        viewModel.productDetails().observe(viewLifecycleOwner) { details ->
            Log.log(6, "observe productDetails : $details")
            details?.let {
                // A single offer is used as is, otherwise the second one is taken
                val offerIndex = if (it.subscriptionOfferDetails?.size == 1) 0 else 1
                // For example, one offer reads index 0, while three offers read index 1; the token
                // is then handed with the product details to the billing flow.
                val offerToken = it.subscriptionOfferDetails?.get(offerIndex)?.offerToken
                viewModel.launchPurchase(requireActivity(), it, offerToken!!)
            }
        }

        // The progress dialog mirrors the in-progress flag, showing on true and dismissing on
        // false.
        viewModel.purchaseInProgress().observe(viewLifecycleOwner) { isProcessing ->
            if (isProcessing) progressDialog.show() else progressDialog.dismiss()
        }

        // These messages have no listener, so dismissing one keeps the user on this screen and
        // lets them try again.
        viewModel.errorMessage().observe(viewLifecycleOwner) { msg ->
            MessageDialogs.show(
                title           = getString(StringRes.error_title),
                text            = msg,
                positive        = getString(StringRes.ok),
                fragmentManager = parentFragmentManager
            )
        }

        viewModel.completedPurchase().observe(viewLifecycleOwner) { purchase ->
            val selectedPlan = subscriptionPlans[planAdapter.selectedPosition()]
            when (navPlanType) {
                IdRes.plan_change_host -> {
                    // The previous screen receives the selected position, the purchase token and
                    // the plan's identifier under these keys, and the back navigation then returns
                    // to it.
                    setFragmentResult(
                        "PLAN_CHANGED",
                        bundleOf(
                            "EXTRA_SELECTED_PLAN" to planAdapter.selectedPosition(),
                            "PURCHASE_TOKEN" to purchase.purchaseToken,
                            "SKU" to selectedPlan.identifier
                        )
                    )
                    requireActivity().onBackPressed()
                }
                else -> {
                    // Outside plan_change_host the purchase is sent on as an upgrade of the key in
                    // keyId, using the plan's credential type and SKU; the result arrives through
                    // upgradeState.
                    viewModel.upgradePlan(
                        userPlanId = keyViewModel.keyId!!,
                        planType = selectedPlan.credentialType,
                        sku = selectedPlan.identifier,
                        purchaseToken = purchase.purchaseToken
                    )
                }
            }
        }

        viewModel.upgradeState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is ResourceState.Loading -> cancelableDialog.show()

                is ResourceState.Success -> {
                    // The notification with id 100 is cancelled once the upgrade succeeds, before
                    // the dialog closes.
                    notificationManager.cancel(100)
                    cancelableDialog.dismiss()

                    val response = state.data as UpgradePlanResponse
                    // A non-empty server message is shown as a non-cancelable dialog, so the only
                    // way on is OK, which goes back; with no message the screen goes back at once.
                    if (!response.message.isNullOrEmpty()) {
                        MessageDialogs.show(
                            text = response.message,
                            positive = getString(StringRes.ok),
                            listener = object : MessageDialogFragment.Listener {
                                override fun onNegativeClick() {}

                                override fun onPositiveClick() {
                                    requireActivity().onBackPressed()
                                }
                            },
                            fragmentManager = fragmentManager!!,
                            cancelable = false
                        )
                    } else {
                        requireActivity().onBackPressed()
                    }
                }

                is ResourceState.Error -> {
                    // Error handling matches the plans-load path: a parsed body where possible,
                    // fixed texts otherwise, and OK pops the back stack.
                    cancelableDialog.dismiss()

                    if (state.exception is CallException) {
                        val resp = GeneralResponse.fromBody((state.exception as CallException).responseBody)
                        MessageDialogs.show(
                            title     = resp?.title ?: getString(StringRes.error_title),
                            text      = resp?.message ?: getString(StringRes.error_message),
                            positive  = getString(StringRes.ok),
                            listener  = object : MessageDialogFragment.Listener {
                                override fun onNegativeClick() {}

                                override fun onPositiveClick() {
                                    findNavController().popBackStack()
                                }
                            },
                            fragmentManager = parentFragmentManager
                        )
                    } else {
                        MessageDialogs.show(
                            title     = getString(StringRes.unexpected_error_title),
                            text      = getString(StringRes.unexpected_error_message),
                            positive  = getString(StringRes.ok),
                            listener  = object : MessageDialogFragment.Listener {
                                override fun onNegativeClick() {}

                                override fun onPositiveClick() {
                                    findNavController().popBackStack()
                                }
                            },
                            fragmentManager = parentFragmentManager
                        )
                    }
                }
            }
        }
    }
    private fun setupPlanList() {

        // The index comes from the key's type and where the screen was opened from; see
        // getPlanIndex for the mapping.
        val planIndex = getPlanIndex()

        // The button's enabled state is recomputed on every selection through hasSelectedPlan,
        // which treats position 0 differently depending on origin.
        planAdapter = SubscriptionPlanAdapter(
            items = subscriptionPlans,
            currentIndex = planIndex,
            onItemSelected = { binding.btnUpgrade.isEnabled = hasSelectedPlan() }
        )

        // The adapter is given the key's current type after construction and before it is attached
        // to the list.
        planAdapter.setCurrentType(keyViewModel.keyType)
        binding.rvPlans.layoutManager = LinearLayoutManager(context)
        binding.rvPlans.adapter = planAdapter
    }



    // -------------------------------------------------------------------------
    // UI helpers
    // -------------------------------------------------------------------------


    private fun getPlanIndex(): Int {
        // From plan_change_host the type maps to the index one below it, so type 3 gives index 2.
        // From elsewhere, the BASIC type's value is used unchanged, while any other type is
        // reduced by one in the same way.
        return when (navPlanType) {
            IdRes.plan_change_host -> keyViewModel.keyType.minus(1)
            else ->
                if (keyViewModel.keyType == SecurityKeyType.BASIC.value) keyViewModel.keyType
                else keyViewModel.keyType.minus(1)
        }
    }

    /**
     * From plan_change_host any selection enables the button, including position 0, which returns
     * the position without buying; elsewhere position 0 leaves it disabled.
     */
    private fun hasSelectedPlan(): Boolean =
        when (navPlanType) {
            IdRes.plan_change_host -> true
            else -> planAdapter.selectedPosition() != 0
        }


}
