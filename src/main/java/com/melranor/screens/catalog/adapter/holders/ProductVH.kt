/*
 * Binds the standard catalog product row. After the base binding it toggles a sale label and a
 * favourite heart whose drawable reflects the product's favourite state, then wires the heart to a
 * favourite click listener.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.listeners.FavouriteClickListener
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor83821.app.R

class ProductVH(
    itemView: View, handler: Handler? = null, private val navigationListener: CatalogBottomNavigationListener? = null,
    cartListener: CartListener? = null, private val appInfo: AppInfo, configProvider: ConfigProvider
) : BaseProductVH(itemView, handler, navigationListener, cartListener, appInfo, configProvider) {

    private val sale = itemView.findViewById<ImageView>(R.id.sale_label)
    private val iconFavourite = itemView.findViewById<ImageView>(R.id.favourite_btn)

    /**
     * super.bind runs first, so the sale and favourite state set here is applied on top of the
     * base binding.
     */
    override fun bind(item: BaseItem?, items: List<BaseItem>?, position: Int) {
        val product = item as BaseProduct?
        super.bind(item, items, position)

        // Shown only for a non-null product that is on sale and has no tags. INVISIBLE rather than
        // GONE keeps the label's space in the layout.
        sale?.visibility = if (product != null && product.isSale && product.tags == null) View.VISIBLE else View.INVISIBLE

        // The heart shows when favourites are enabled in the app config or the item type is 7.
        // Otherwise GONE removes it from the layout.
        if (item != null && (appInfo.isFavouritesEnabled || item.type == 7)) {
            if (product != null && product.isFavourite) {
                iconFavourite?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like_pressed))
            } else {
                iconFavourite?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.like))
            }
            iconFavourite?.visibility = View.VISIBLE
        } else {
            iconFavourite?.visibility = View.GONE
        }

        // Set on every bind, even when the heart is hidden, so a recycled holder never keeps the
        // listener of an earlier product.
        iconFavourite?.setOnClickListener(FavouriteClickListener(product, navigationListener))
    }
}
