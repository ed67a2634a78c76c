package com.melranor.custom_views.listeners

import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.screens.cart.components.CartStore
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor83821.app.R

/** Flips the product's favourite state and shows it on the clicked heart. */
class FavouriteClickListener(
    private val product: BaseProduct?,
    private val navigationListener: CatalogBottomNavigationListener?
) : View.OnClickListener {
    override fun onClick(view: View) {
        product ?: return
        product.isFavourite = !product.isFavourite
        (view as? ImageView)?.setImageDrawable(
            ContextCompat.getDrawable(view.context, if (product.isFavourite) R.drawable.like_pressed else R.drawable.like)
        )
        navigationListener?.onItemClick()
    }
}

/** Hands the product id to the handler, when there is one. */
class OpenCatalogClickListener(private val id: String?, private val handler: Handler?) : View.OnClickListener {
    override fun onClick(view: View?) {
        handler?.obtainMessage(0, id)?.sendToTarget()
    }
}

/** Removes the product from the cart. */
class DeleteClickListener(
    private val product: BaseProduct?,
    private val navigationListener: CatalogBottomNavigationListener?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        product?.let { CartStore.remove(it) }
        navigationListener?.onItemClick()
    }
}
