/*
 * Hosts every screen in one container, switching them through the app-wide Cicerone router, and
 * keeps the bottom navigation tab in step with the fragment on top. It also acts for screens as
 * promo-bar host, catalog opener and entry point to the shared CartStore.
 */
package com.melranor.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.navigation.BottomNavigationControlInterface
import com.melranor.listeners.CartListener
import com.melranor.listeners.CatalogListener
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.cart.CartFragment
import com.melranor.screens.cart.components.CartStore
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.main.LaunchFragment
import com.melranor83821.app.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import ru.terrakok.cicerone.SupportAppNavigator

class MainActivity : AppCompatActivity(), FragmentControlInterface, CatalogListener, CartListener,
    BottomNavigationControlInterface {

    @Inject
    lateinit var configProvider: ConfigProvider

    private val app get() = ReferenceApplication.getInstance()
    private val navigator by lazy { SupportAppNavigator(this, R.id.container) }
    private val topFragment get() = supportFragmentManager.findFragmentById(R.id.container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app.injector.inject(this)
        setContentView(R.layout.activity_main)
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // backTo pops to the existing launch screen instead of creating a new one.
                R.id.navigation_main -> app.router.backTo(CiceroneScreens.LaunchScreen())
                // The guard keeps repeated taps on the cart tab from stacking a second cart
                // screen.
                R.id.navigation_cart -> if (topFragment !is CartFragment) app.router.navigateTo(CiceroneScreens.CartScreen())
            }
            true
        }
        // The tab follows the screen on top, also after back or backTo.
        supportFragmentManager.addOnBackStackChangedListener {
            // Every screen other than launch, checkout for example, counts as the cart tab.
            val tab = if (topFragment is LaunchFragment) R.id.navigation_main else R.id.navigation_cart
            bottomNavigation.menu.findItem(tab).isChecked = true
        }
        // After recreation the fragment manager restores the stack, so a root screen is set only
        // on a fresh start.
        if (savedInstanceState == null) app.router.newRootScreen(CiceroneScreens.LaunchScreen())
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only between here and onPause; router commands issued while it
        // is detached wait in Cicerone and run once it is set again.
        app.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        app.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // The top screen gets the back press first; if it is absent, is not an
        // InjectAbstractFragment or returns false, the router exits the current screen.
        if ((topFragment as? InjectAbstractFragment)?.onBackPressed() != true) app.router.exit()
    }

    override fun onShowBottomBar(apply: () -> Unit, remove: () -> Unit) {
        // With the config flag off, the bar keeps its current visibility and no buttons are wired.
        // Each call replaces the click handlers, so the latest caller's lambdas win.
        if (!configProvider.config.settings.appInfo.showPromoInCart) return
        promoBar.visibility = View.VISIBLE
        applyPromoButton.setOnClickListener { apply() }
        removePromoButton.setOnClickListener { remove() }
    }

    override fun onHideBottomBar() {
        promoBar.visibility = View.GONE
    }

    override fun getPromoString() = promoEditText.text.toString()

    override fun openCatalog() {
        // Setting the selected item fires the selection listener set in onCreate, which goes back
        // to the launch screen.
        bottomNavigation.selectedItemId = R.id.navigation_main
    }

    override fun addToCart(product: BaseProduct) = CartStore.add(product)

    override fun showBottomMenu() {
        bottomNavigation.visibility = View.VISIBLE
    }
}
