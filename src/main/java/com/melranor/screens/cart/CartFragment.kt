/*
 * Shows the shopping cart as a list fed by CartViewModel LiveData. It switches between an
 * empty-cart layout and a list layout, and allows checkout only once the cart total reaches the
 * shop's minimum order sum. Injection runs in onCreate, views are wired in onViewCreated, and the
 * view model is fetched and observed in onActivityCreated, so every observer can rely on the
 * adapter and appInfo already existing. Observers cache the cart total and the shop minimum in
 * fields, and these are compared when the checkout menu item is chosen. Promo codes reach the view
 * model through an activity result carrying REQ_APPLY or through callbacks handed to the host
 * activity's bottom bar.
 */
package com.melranor.screens.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade

import com.melranor.ReferenceApplication
import com.melranor.actions.CatalogClickListener
import com.melranor.activity.FragmentControlInterface
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.navigation.BottomNavigationControlInterface
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CatalogListener
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.cart.components.CartViewModel
import com.melranor.screens.catalog.adapter.CatalogListAdapter
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.PlaceholderItem
import com.melranor.utils.Logger
import com.melranor.utils.MenuUtils
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CurrencyUtil
import com.melranor.utils.text.KeyboardUtils
import com.melranor83821.app.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_cart.view.*

import ru.terrakok.cicerone.Router

class CartFragment : InjectAbstractFragment(), CatalogBottomNavigationListener {

    @Inject
    lateinit var configProvider: ConfigProvider
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onActivityCreated; onActivityResult and the bottom-bar callbacks call into it,
     * so they depend on that step having run.
     */
    private lateinit var viewModel: CartViewModel
    private lateinit var catalogAdapter: CatalogListAdapter

    private lateinit var router: Router

    /**
     * Kept from onCreateOptionsMenu so the state helpers can toggle the checkout item; it stays
     * null until the menu is created and is passed on as-is.
     */
    private var defaultMenu: Menu? = null

    /**
     * Passed to viewModel.init and matched again in onActivityResult, so both uses must share this
     * value.
     */
    private val REQ_APPLY = 300

    private lateinit var appInfo: AppInfo

    /**
     * Written by the cartInfo observer and read by the checkout check; a null cartInfo sets it to
     * 0.0.
     */
    private var cartSum: Double = 0.0
    /**
     * Written by the shopInfo observer; while it is 0.0 (initially or after a null shopInfo) any
     * cart total passes the checkout check.
     */
    private var minPrice: Double = 0.0

    override fun getLayoutRes(): Int {
        return R.layout.fragment_cart
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the appInfo read below, which needs the injected configProvider.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router

        // Without this, onCreateOptionsMenu is never called and defaultMenu stays null.
        setHasOptionsMenu(true)
        appInfo = configProvider.config.settings.appInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (appInfo.showPromoInCart) {
            // Reserves 120dp below the list only when the promo block is enabled in the app
            // config.
            requireView().cartRecyclerView.setPadding(0, 0, 0, ValuesUtils.dpToPx(120))
        }

        // The adapter gets this fragment as its CatalogBottomNavigationListener, so its clicks end
        // in onItemClick.
        catalogAdapter = CatalogListAdapter(configProvider, this)
        val layoutManager = LinearLayoutManager(context)
        requireView().cartRecyclerView.layoutManager = layoutManager
        requireView().cartRecyclerView.adapter = catalogAdapter

        (activity as? CatalogListener)?.let {
            // The button is wired only when the activity implements CatalogListener; otherwise
            // tapping it does nothing.
            requireView().catalogButton.setOnClickListener(CatalogClickListener(it))
        }

        // While visible during loading, this overlay takes the taps meant for the views beneath it
        // and only logs them.
        requireView().blockLayout.setOnClickListener {
            Logger.i(javaClass.name, "Blocked click")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(CartViewModel::class.java)
        // The promo flag and request code are handed over before related items are requested.
        viewModel.init(appInfo.showPromoInCart, REQ_APPLY)
        viewModel.updateRelatedItems()

        // subscribe
        viewModel.cartItems.observe(viewLifecycleOwner, Observer { items ->
            requireView().progressBar.visibility = View.GONE
            items?.let {
                // An empty list and a null list both lead to the empty-cart layout, but an empty
                // list still submits the placeholder row below.
                if (it.isEmpty()) {
                    setInitialState()
                } else {
                    setNormalState()
                }
                // cart rows use item type 2, followed by a trailing placeholder row of type 6
                val products =
                    items.map { product -> product.apply { type = 2 } }
                        .toMutableList<BaseItem>()
                        .apply { add(PlaceholderItem(6, "")) }
                // For example, 3 cart products become a 4-row list: the 3 products retyped to 2,
                // then one placeholder of type 6.
                catalogAdapter.submitList(products)
                requireView().blockLayout.visibility = View.GONE
            } ?: setInitialState()
        })

        viewModel.cartInfo.observe(viewLifecycleOwner, Observer { cartInfo ->
            cartSum = cartInfo?.totalPrice ?: 0.0
            // The total is pushed back to the view model as the order price, so a null cartInfo
            // sends 0.0.
            viewModel.setOrderPrice(cartSum)
        })

        viewModel.relatedItems.observe(viewLifecycleOwner, Observer { relatedItems ->
            relatedItems?.let {
                catalogAdapter.setRelatedItems(it)
            }
        })

        viewModel.shopInfo.observe(viewLifecycleOwner, Observer { shopInfo ->
            minPrice = shopInfo?.minPrice ?: 0.0
        })

        viewModel.promoSuccess.observe(viewLifecycleOwner, Observer { success ->
            success?.let {
                // Null and false are ignored; only true shows the success dialog and hides the
                // keyboard.
                if (it) {
                    val alertMessage = getString(R.string.promo_success)
                    showAlert(alertMessage, null)
                    KeyboardUtils.hideKeyboard(activity)
                }
            }
        })
        // A null value is treated as not loading, which hides both the overlay and the progress
        // bar.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading != null && isLoading) {
                requireView().blockLayout.visibility = View.VISIBLE
                requireView().progressBar.visibility = View.VISIBLE
            } else {
                requireView().progressBar.visibility = View.GONE
                requireView().blockLayout.visibility = View.GONE
            }
        })
        viewModel.error.observe(viewLifecycleOwner, Observer { throwable ->
            Logger.showThrowable(throwable, context, this)
        })
    }

    override fun onDestroyView() {
        // Hides the bottom bar that setNormalState may have shown, so it does not outlive this
        // view.
        super.onDestroyView()
        (activity as? FragmentControlInterface)?.onHideBottomBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Results with other request codes, or with any non-OK result code, are ignored.
            if (requestCode == REQ_APPLY) {
                val fragmentControlInterface =
                    activity as? FragmentControlInterface
                // If the activity does not implement FragmentControlInterface, applyPromo receives
                // null.
                viewModel.applyPromo(fragmentControlInterface?.getPromoString())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_checkout, menu)
        defaultMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.action_checkout -> {
                // For example, with a total of 450 and a minimum of 500 the alert shows the
                // formatted 500; a total exactly equal to the minimum goes to checkout.
                if (cartSum >= minPrice) {
                    router.navigateTo(CiceroneScreens.CheckoutScreen())
                } else {
                    val minSum = getString(
                        R.string.min_order_sum,
                        CurrencyUtil.getFormattedSum(configProvider, minPrice)
                    )
                    showAlert(minSum, getString(R.string.error))
                }
                // Consumes the event in both branches, so a blocked checkout does not fall through
                // to super.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getTitle(): String = getString(R.string.cart)

    /**
     * Called back by the catalog adapter; it shows the bottom menu only if the activity supports
     * it.
     */
    override fun onItemClick() {
        (activity as? BottomNavigationControlInterface)?.showBottomMenu()
    }

    //Helpers Functions

    private fun setInitialState() {
        // Empty-cart layout: hides the list, shows the placeholder image, texts and catalog
        // button, hides the bottom bar and hides checkout.
        requireView().cartRecyclerView.visibility = View.GONE
        requireView().cartImageView.visibility = View.VISIBLE
        requireView().titleTextView.visibility = View.VISIBLE
        requireView().infoTextView.visibility = View.VISIBLE
        requireView().catalogButton.visibility = View.VISIBLE

        (activity as? FragmentControlInterface)?.onHideBottomBar()

        MenuUtils.setSafeVisibility(defaultMenu, R.id.action_checkout, false)
    }

    private fun setNormalState() {
        // List layout: the bottom bar's two callbacks re-read the activity's promo string to apply
        // it, or clear the promo price, each time they fire.
        requireView().cartRecyclerView.visibility = View.VISIBLE
        requireView().cartImageView.visibility = View.GONE
        requireView().titleTextView.visibility = View.GONE
        requireView().infoTextView.visibility = View.GONE
        requireView().catalogButton.visibility = View.GONE

        (activity as? FragmentControlInterface)?.onShowBottomBar(
            { viewModel.applyPromo((activity as? FragmentControlInterface)?.getPromoString()) },
            { viewModel.removePromoPrice() }
        )

        MenuUtils.setSafeVisibility(defaultMenu, R.id.action_checkout, true)
    }

    private fun showAlert(message: String, title: String?) {
        // No dialog is shown if the fragment has no context; the dialog cannot be cancelled, so
        // only its OK button closes it.
        context?.let {
            AlertDialog.Builder(it)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    companion object {
        fun newInstance(): CartFragment = CartFragment().apply {
            // Fades this screen back in when returning to it after another screen was pushed on
            // top.
            reenterTransition = Fade()
        }
    }
}
