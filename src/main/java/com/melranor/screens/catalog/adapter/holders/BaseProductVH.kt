/*
 * View holder that fills a product row's name, formatted price, icon and optional add-to-cart
 * button; subclasses can reuse baseBind and bindPrice. Views a layout lacks, the icon or the cart
 * button, are skipped.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideApp
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.text.CurrencyUtil
import com.melranor83821.app.R

open class BaseProductVH(
    itemView: View, handler: Handler?, navigationListener: CatalogBottomNavigationListener?,
    private val cartListener: CartListener?, appInfo: AppInfo, private val configProvider: ConfigProvider
) : RecyclerView.ViewHolder(itemView) {
    protected val icon: ImageView? = itemView.findViewById(R.id.iconImageView)
    private val name = itemView.findViewById<TextView>(R.id.nameTextView)
    private val price = itemView.findViewById<TextView>(R.id.priceTextView)
    private val cartButton: View? = itemView.findViewById(R.id.cartButton)

    open fun bind(item: BaseItem?, items: List<BaseItem>?, position: Int) {
        // Any non-product item throws here; a null item leaves the name and price empty.
        val product = item as BaseProduct?
        baseBind(product)
        bindPrice(product, false)
        icon?.let { GlideApp.with(itemView.context).load(product?.iconUrl).into(it) }
    }

    fun baseBind(product: BaseProduct?) {
        name.text = product?.name
    }

    /** Shows the price; outside the cart the add button hands the product to the cart listener. */
    fun bindPrice(product: BaseProduct?, inCart: Boolean) {
        price.text = product?.let { CurrencyUtil.getFormattedSum(configProvider, it.price) }
        // Example: a catalog product bound with inCart false shows the button; in the cart, or
        // with no product, the button is gone.
        cartButton?.visibility = if (inCart || product == null) View.GONE else View.VISIBLE
        // The listener is set on every bind, so a recycled row adds its current product, not an
        // earlier one.
        cartButton?.setOnClickListener { product?.let { cartListener?.addToCart(it) } }
    }
}
