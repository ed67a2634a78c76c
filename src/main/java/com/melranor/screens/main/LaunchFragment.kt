/*
 * Shows the main screen: a list of blocks from a view model, with a collapsing bonus card header
 * above it when the config allows. onCreate injects dependencies and reads the first-launch flag
 * and app info. onActivityCreated then wires the list, the header and the refresh control, and
 * starts observing. The view model's block list feeds the adapter, and its loading status drives
 * the progress bar and the swipe spinner. A swipe calls updateDiscount, and this fragment clears
 * the spinner only when the status reports REFRESHED.
 */
package com.melranor.screens.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.DisableableAppBarLayoutBehavior
import com.melranor.listeners.CartListener
import com.melranor.listeners.ToolbarListener
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.main.adapter.MainAdapter
import com.melranor.screens.main.components.LoadingStatus
import com.melranor.screens.main.components.MainViewModel
import com.melranor.screens.main.item.BaseBlock
import javax.inject.Inject

class LaunchFragment : InjectAbstractFragment() {

    private lateinit var adapter: MainAdapter

    private lateinit var appInfo: AppInfo

    private lateinit var layoutManager: LinearLayoutManager

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var viewModel: MainViewModel

    private var isFirstLaunch: Boolean = false

    companion object {
        private const val ARG_FIRST_LAUNCH = "first launch"

        /**
         * Builds the fragment with the given arguments, which may be null, and sets a fade for
         * entering and re-entering; pass the output of fragmentBundle to set the first-launch
         * flag.
         */
        fun newInstance(args: Bundle?): LaunchFragment {
            val fragment = LaunchFragment()
            fragment.arguments = args
            fragment.reenterTransition = Fade()
            fragment.enterTransition = Fade()
            return fragment
        }

        /**
         * Stores the flag under ARG_FIRST_LAUNCH, the same key that onCreate and the saved-state
         * methods read.
         */
        fun fragmentBundle(isFirstLaunch: Boolean) = Bundle().apply {
            putBoolean(ARG_FIRST_LAUNCH, isFirstLaunch)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before configProvider is read on the next lines, or the lateinit
        // access throws.
        ReferenceApplication.getInstance().injector.inject(this)

        // Missing arguments give false, so newInstance(null) leaves the flag off.
        isFirstLaunch = arguments?.getBoolean(ARG_FIRST_LAUNCH) ?: false
        appInfo = configProvider.config.settings.appInfo
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerView: RecyclerView = view!!.findViewById(R.id.blocksRecyclerView)
        adapter = MainAdapter(
            recyclerView,
            configProvider,
            GlideApp.with(context!!)
        )

        // Cart events from the list reach the host only when the activity implements CartListener;
        // otherwise no listener is set.
        if (activity is CartListener) {
            adapter.setCartListener(activity as CartListener)
        }

        val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh is offered only to an authorized cabinet user, and the check runs only
        // here, so a later login does not enable it while this view exists.
        refreshLayout.isEnabled = isRefreshEnabled()

        GlideApp.with(context!!)
            .load(configProvider.config.loyality?.accountIcon)
            .into(view!!.findViewById<ImageView>(R.id.profileImageView))
        view!!.findViewById<ImageView>(R.id.profileImageView)
            .setOnClickListener { }

        layoutManager = LinearLayoutManager(context)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Runs after the list is wired, because it scrolls the list and shows or hides the header.
        showBonusCard()

        // The view model is scoped to this fragment, and init is called each time
        // onActivityCreated runs.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel::class.java)
        viewModel.init()

        val appBarLayout = view!!.findViewById<AppBarLayout>(R.id.appBarLayout)
        val collapsingToolbarLayout: CollapsingToolbarLayout = view!!.findViewById(R.id.collapsingLayout)
        appBarLayout.addOnOffsetChangedListener(
            ToolbarListener(
                collapsingToolbarLayout,
                getString(com.melranor83821.app.R.string.card_title)
            )
        )

        // Each new block list replaces the adapter's contents through submitList; a null list is
        // passed on unchanged.
        viewModel.blocks.observe(viewLifecycleOwner, object : Observer<List<BaseBlock>> {
            override fun onChanged(items: List<BaseBlock>?) {
                adapter.submitList(items)
            }
        })

        // Null statuses are ignored. LOADING shows the progress bar and LOADED hides it, REFRESHED
        // stops the swipe spinner, and any other status changes nothing.
        viewModel.loadingStatus.observe(viewLifecycleOwner, object : Observer<LoadingStatus> {
            override fun onChanged(loading: LoadingStatus?) {
                loading?.let {
                    when (loading) {
                        LoadingStatus.LOADING -> {
                            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                                View.VISIBLE
                        }
                        LoadingStatus.LOADED -> {
                            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                                View.GONE
                        }
                        LoadingStatus.REFRESHED -> {
                            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                                .isRefreshing = false
                        }
                        else -> {
                        }
                    }
                }
            }
        })

        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    viewModel.updateDiscount()
                }
            })
    }

    override fun onDestroyView() {
        // The view still exists at this point, so the adapter is detached from the list before the
        // superclass tears the view down.
        view!!.findViewById<RecyclerView>(R.id.blocksRecyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is saved under the same key as the argument so that onViewStateRestored can
        // read it back.
        outState.putBoolean(ARG_FIRST_LAUNCH, isFirstLaunch)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a non-null saved state replaces the value that onCreate read from the arguments.
        savedInstanceState?.let { state ->
            isFirstLaunch = state.getBoolean(ARG_FIRST_LAUNCH)
        }
    }

    private fun isRefreshEnabled(): Boolean = CabinetApiClient.getInstance().isAuthorized

    override fun getLayoutRes() = com.melranor83821.app.R.layout.fragment_launch

    override fun getTitle(): String? = null

    private fun showBonusCard() {
        // One config flag decides both whether the header collapses on scroll and whether it is
        // shown at all.
        val isBonusCardVisible = configProvider.config.settings.appInfo.showBonusCard
        enableCardScroll(isBonusCardVisible)
        view!!.findViewById<RecyclerView>(R.id.blocksRecyclerView).scrollBy(0, 0)
        // When the card is shown, its background image is loaded with the application context and
        // the bar is made visible.
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout).visibility = if (isBonusCardVisible) {
            GlideApp.with(ReferenceApplication.getInstance().applicationContext)
                .load(configProvider.config.loyality?.containerBackground)
                .centerCrop()
                .fitCenter()
                .into(view!!.findViewById<ImageView>(R.id.bg_image))
            View.VISIBLE
        } else {
            View.GONE
        }
        // Without the card, the padding on every side of refreshLayout is set to zero.
        if (!isBonusCardVisible) view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setPadding(
            0,
            0,
            0,
            0
        )
    }

    /**
     * Has an effect only when the app bar's CoordinatorLayout behavior is a
     * DisableableAppBarLayoutBehavior; any other params or behavior leave scrolling unchanged.
     */
    private fun enableCardScroll(isEnabled: Boolean) {
        val params = view!!.findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams
        (params as? CoordinatorLayout.LayoutParams)?.behavior?.let {
            (it as? DisableableAppBarLayoutBehavior)?.isEnabled = isEnabled
        }
    }
}
