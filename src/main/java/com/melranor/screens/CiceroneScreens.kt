/*
 * Cicerone screens that build a fresh fragment on each getFragment call; by default a screen's key
 * is its class name, which is what backTo matches against.
 */
package com.melranor.screens

import android.os.Bundle
import com.melranor.screens.cart.CartFragment
import com.melranor.screens.checkout.CheckoutFragment
import com.melranor.screens.checkout.OrderSuccessFragment
import com.melranor.screens.main.LaunchFragment
import ru.terrakok.cicerone.Screen

object CiceroneScreens {
    class LaunchScreen : Screen() {
        override fun getFragment() = LaunchFragment.newInstance(null)
    }

    class CartScreen : Screen() {
        override fun getFragment() = CartFragment.newInstance()
    }

    class CheckoutScreen : Screen() {
        override fun getFragment() = CheckoutFragment()
    }

    /**
     * Carries the order bundle through to the new fragment.
     */
    class OrderSuccessScreen(private val args: Bundle) : Screen() {
        override fun getFragment() = OrderSuccessFragment.newInstance(args)
    }
}
