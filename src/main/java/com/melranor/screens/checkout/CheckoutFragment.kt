/*
 * Builds the order from CartStore.orderPrice and the configured shipping when the button is
 * tapped, then replaces itself with the order-success screen, passing the order in a bundle.
 */
package com.melranor.screens.checkout

import android.os.Bundle
import android.view.View
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.cart.components.CartStore
import com.melranor.screens.checkout.items.OrderData
import com.melranor.utils.text.CurrencyUtil
import com.melranor83821.app.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_checkout.view.*

/** Shows the order price that the cart set and places the order. */
class CheckoutFragment : InjectAbstractFragment() {
    @Inject
    lateinit var configProvider: ConfigProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate so that configProvider is set before onViewCreated reads it.
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view; a later change to orderPrice appears only after the view is rebuilt.
        val sum = CartStore.orderPrice
        view.orderPriceTextView.text = getString(R.string.order_price, CurrencyUtil.getFormattedSum(configProvider, sum))
        view.placeOrderButton.setOnClickListener {
            // One timestamp serves as both the order id and its date.
            val now = System.currentTimeMillis()
            val order = OrderData(now.toString(), sum, configProvider.config.shop.shipping, now)
            // replaceScreen drops checkout from the stack, so back from order success does not
            // return here.
            ReferenceApplication.getInstance().router.replaceScreen(
                CiceroneScreens.OrderSuccessScreen(OrderSuccessFragment.fragmentBundle(order))
            )
        }
    }

    override fun getLayoutRes() = R.layout.fragment_checkout

    override fun getTitle() = getString(R.string.checkout)
}
