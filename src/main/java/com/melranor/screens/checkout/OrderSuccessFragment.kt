/*
 * Shows the confirmation screen after an order is placed. The order arrives as a Parcelable in the
 * fragment arguments, and its number, date and sum are written into the layout. Once the activity
 * exists, the cart is emptied through the view model and a purchase event is sent to Firebase
 * Analytics. Back navigation returns to the launch screen rather than to the checkout steps.
 */
package com.melranor.screens.checkout

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.checkout.components.OrderSuccessViewModel
import com.melranor.screens.checkout.items.OrderData
import com.melranor.utils.text.CurrencyUtil
import com.melranor83821.app.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_order_success.view.*
import ru.terrakok.cicerone.Router

class OrderSuccessFragment : InjectAbstractFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: OrderSuccessViewModel

    private lateinit var router: Router
    private var orderData: OrderData? = null
    @Inject
    lateinit var configProvider: ConfigProvider
    private lateinit var appInfo: AppInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because configProvider is read on the next lines and
        // viewModelFactory is used later in onActivityCreated.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo
        // Null when the arguments were not built with fragmentBundle. In that case onViewCreated
        // leaves the texts as laid out and no purchase event is logged.
        orderData = arguments?.getParcelable(ORDER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (orderData != null) {
            // The order number is shown only when the config enables it, and its view is hidden
            // otherwise.
            if (appInfo.showOrderId) {
                requireView().orderNumberTextView.text = getString(R.string.order_number_x) + " " + orderData!!.id
                requireView().orderNumberTextView.visibility = View.VISIBLE
            } else {
                requireView().orderNumberTextView.visibility = View.GONE
            }

            val datePattern = configProvider.config.settings.appInfo.datePattern
            // The date is formatted with the pattern taken from the app config.
            val orderDate = getString(R.string.date_order) + " " + orderData!!.getFormattedDate(datePattern)
            requireView().dateOfOrderTextView.text = orderDate

            val sumText = getString(R.string.sum_order) + ' ' + CurrencyUtil.getFormattedSum(configProvider, orderData!!.sum)
            requireView().sumOfOrder.text = sumText
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OrderSuccessViewModel::class.java)
        // The cart is emptied whether or not order data arrived. Only the analytics event depends
        // on orderData, and it is not logged again when the fragment is recreated.
        viewModel.deleteAllCartItems()
        if (savedInstanceState == null) purchaseEvent()
    }

    override fun getTitle() = getString(R.string.thanks_order)

    override fun onBackPressed(): Boolean {
        // Returns to the launch screen in the router's stack and reports the press as handled, so
        // the default back handling does not also run.
        router.backTo(CiceroneScreens.LaunchScreen())
        return true
    }

    override fun getLayoutRes() = R.layout.fragment_order_success

    private fun purchaseEvent() {
        if (orderData != null) {
            val bundle = Bundle().apply {
                // The event parameters use plain string keys. value and shipping are sent as
                // doubles, and the currency comes from the config.
                putString("currency", CurrencyUtil.getConfigCurrency(configProvider))
                putDouble("value", orderData!!.sum)
                putString("transaction_id", orderData!!.id)
                putDouble("shipping", orderData!!.shipping)
            }
            ReferenceApplication.getInstance().firebaseAnalytics.logEvent("ecommerce_purchase", bundle)
        }
    }

    companion object {
        private const val ORDER = "order"
        fun newInstance(args: Bundle?) = OrderSuccessFragment().apply {
            arguments = args
        }

        /**
         * Builds the arguments for newInstance, storing the order under the same ORDER key that
         * onCreate reads back.
         */
        fun fragmentBundle(orderData: OrderData): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(ORDER, orderData)
            return bundle
        }
    }
}
