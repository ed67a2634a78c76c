/*
 * Robolectric tests that start a real MainActivity on the bundled config.json and drive it with
 * taps, menu items, back presses and tab changes, checking the top screen, cart contents and
 * prices. JUnit makes a new instance, and so a new activity, for each test, but CartStore is a
 * global object and is emptied after each one. Product indexes refer to the catalog flattened
 * across blocks.
 */
package com.melranor

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melranor.activity.MainActivity
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.screens.cart.CartFragment
import com.melranor.screens.cart.components.CartStore
import com.melranor.screens.checkout.CheckoutFragment
import com.melranor.screens.checkout.OrderSuccessFragment
import com.melranor.screens.main.LaunchFragment
import com.melranor.screens.main.components.MainViewModel
import com.melranor83821.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val top get() = activity.supportFragmentManager.findFragmentById(R.id.container)
    private val products get() = activity.configProvider.config.blocks.flatMap { it.products }

    @After
    fun emptyCart() = CartStore.clear()

    /**
     * Drains the main looper, measures and lays out the window at 1080 by 1920 so RecyclerViews
     * bind their rows, then drains again for work the layout posted.
     */
    private fun idle() {
        shadowOf(getMainLooper()).idle()
        activity.window.decorView.run { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        shadowOf(getMainLooper()).idle()
    }

    private fun tab(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Adds catalog products by flattened index, then opens the cart tab and returns the cart
     * screen on top.
     */
    private fun openCart(vararg indexes: Int): CartFragment {
        indexes.forEach { activity.addToCart(products[it]) }
        tab(R.id.navigation_cart)
        return top as CartFragment
    }

    private fun alert() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun startsOnMainScreenAndSwitchesTabs() {
        val launch = top as LaunchFragment
        openCart()
        // Once the cart covers it, the launch screen is expected to stop observing its blocks.
        assertFalse(ViewModelProvider(launch, launch.viewModelFactory).get(MainViewModel::class.java).blocks.hasObservers())
        tab(R.id.navigation_main)
        assertTrue(top === launch)
    }

    @Test
    fun mainScreenShowsBlocksAndFlipsFavourite() {
        idle()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Fruit", "Apple", "Pear", "Bakery")))
        val heart = activity.findViewById<ImageView>(R.id.favourite_btn)
        val before = shadowOf(heart.drawable).createdFromResId
        heart.performClick()
        // Checks that the drawable flipped, whichever state it started in.
        assertEquals(if (before == R.drawable.like) R.drawable.like_pressed else R.drawable.like, shadowOf(heart.drawable).createdFromResId)
        activity.findViewById<View>(R.id.cartButton).performClick()
        // The first add button on screen is expected to be Apple's, and the cart holds a single
        // copy.
        assertEquals("Apple", CartStore.items.value!!.single().name)
    }

    @Test
    fun pullToRefreshOnlyForSignedInUser() {
        assertFalse(activity.findViewById<View>(R.id.refreshLayout).isEnabled)
        // commit writes synchronously, so the token is stored before the activity is recreated.
        activity.getSharedPreferences(CabinetApiClient.PREFERENCES, 0).edit().putString(CabinetApiClient.TOKEN, "t").commit()
        controller.recreate()
        assertTrue(controller.get().findViewById<View>(R.id.refreshLayout).isEnabled)
    }

    @Test
    fun cartListsProductsAndAppliesPromo() {
        val cart = openCart(0, 1)
        val list = cart.requireView().findViewById<RecyclerView>(R.id.cartRecyclerView)
        // Expected row types: the two added products as 2, a placeholder as 6, then two related
        // products as 1.
        assertEquals(listOf(2, 2, 6, 1, 1), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
        // These figures imply Apple at 2.0 and Pear at 3.0: 5.0 together, and 3.0 once Apple is
        // deleted.
        assertEquals(5.0, CartStore.orderPrice, 0.0)
        activity.findViewById<TextView>(R.id.promoEditText).text = "SALE1"
        activity.findViewById<View>(R.id.applyPromoButton).performClick()
        idle()
        // SALE1 is expected to take 1.0 off, and removing it restores 5.0.
        assertEquals(4.0, CartStore.orderPrice, 0.0)
        activity.findViewById<View>(R.id.removePromoButton).performClick()
        assertEquals(5.0, CartStore.orderPrice, 0.0)
        activity.findViewById<TextView>(R.id.promoEditText).text = "NOPE"
        activity.findViewById<View>(R.id.applyPromoButton).performClick()
        idle()
        // An unknown code is expected to raise an alert that names it.
        assertTrue(alert(), alert().contains("NOPE"))
        assertEquals(2, cart.requireView().findViewById<ViewGroup>(R.id.characteristics_group).childCount)
        cart.requireView().findViewById<View>(R.id.delete_button).performClick()
        idle()
        assertEquals(listOf("Pear"), CartStore.items.value!!.map { it.name })
        assertEquals(3.0, CartStore.orderPrice, 0.0)
    }

    @Test
    fun checkoutUnderMinimumShowsAlert() {
        val cart = openCart(0)
        // Calls the fragment's menu handler directly with the checkout item from the activity's
        // options menu.
        cart.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.action_checkout))
        idle()
        // A cart holding only Apple is expected to stay on the cart screen and show an alert
        // mentioning 5.
        assertTrue(top is CartFragment)
        assertTrue(alert().contains("5"))
    }

    @Test
    fun emptyCartCatalogButtonOpensMain() {
        val cart = openCart()
        cart.requireView().findViewById<View>(R.id.catalogButton).performClick()
        idle()
        assertTrue(top is LaunchFragment)
    }

    @Test
    fun checkoutPlacesOrderEmptiesCartAndBackGoesHome() {
        val cart = openCart(1, 2)
        cart.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.action_checkout))
        idle()
        assertTrue(top is CheckoutFragment)
        activity.findViewById<View>(R.id.placeOrderButton).performClick()
        idle()
        assertTrue(top is OrderSuccessFragment)
        assertTrue(activity.findViewById<TextView>(R.id.sumOfOrder).text.contains("7"))
        assertTrue(activity.findViewById<TextView>(R.id.orderNumberTextView).text.isNotBlank())
        // The date must end in dot-separated groups of two, two and four digits, as AppInfo's
        // default pattern produces.
        assertTrue(activity.findViewById<TextView>(R.id.dateOfOrderTextView).text.matches(Regex(".*\\d\\d\\.\\d\\d\\.\\d{4}")))
        assertTrue(CartStore.items.value!!.isEmpty())
        // Robolectric's ShadowLog captures log output, so analytics calls can be checked by tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("ecommerce_purchase") })
        activity.onBackPressed()
        idle()
        // Back from order success is expected to land on the launch screen, not on the emptied
        // cart.
        assertTrue(top is LaunchFragment)
    }
}
