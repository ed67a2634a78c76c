/*
 * Binds one product row in the large catalog layout. It runs the shared base and price binding,
 * opens the product by id on click, loads a circular icon with Glide, shows one chip per line of
 * the modifications text and wires a delete button. Views are looked up once and rebound on every
 * bind, so each step sets or clears state rather than relying on the previous item.
 */
package com.melranor.screens.catalog.adapter.holders

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.melranor.GlideApp
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.custom_views.listeners.DeleteClickListener
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor83821.app.R

class ProductLargeVH(itemView: View, private val handler: Handler? = null,
                     private val navigationListener: CatalogBottomNavigationListener? = null, cartListener: CartListener? = null,
                     private val appInfo: AppInfo, configProvider: ConfigProvider
) : BaseProductVH(itemView, handler, navigationListener, cartListener, appInfo, configProvider) {
    /**
     * Looked up by id. bind dereferences it with !!, so the layout must contain this group.
     */
    private val chipGroup = itemView.findViewById<ChipGroup>(R.id.characteristics_group)
    private val deleteButton = itemView.findViewById<ImageView>(R.id.delete_button)

    fun bind(item: BaseItem?) {
        val product = item as BaseProduct?
        super.baseBind(product)
        super.bindPrice(product, true)
        itemView.setOnClickListener(OpenCatalogClickListener(product?.id, handler))
        // Circle crop with a cross-fade is always applied. centerCrop is added before it only when
        // the app config asks for it.
        var request = GlideApp.with(itemView.context)
                .load(product?.iconUrl)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
        if (appInfo.isCropCartImage)
            request = request.transform(CenterCrop(), CircleCrop())
        icon?.let { request.into(it) }
        // Cleared first because the holder is reused. Without this, chips from earlier items would
        // pile up.
        chipGroup!!.removeAllViews()
        if (product?.modifications != null) {
            // Splitting "a\nb\n" gives a, b and an empty string. The trailing empty string is
            // dropped, leaving two chips. A blank line in the middle would still produce an empty
            // chip.
            for (modification in product.modifications!!.split("\n").dropLastWhile { it.isEmpty() }) {
                (LayoutInflater.from(itemView.context).inflate(R.layout.view_chip_characteristic, chipGroup, false) as Chip).apply {
                    text = modification
                    chipGroup.addView(this)
                }
            }
        }

        deleteButton.setOnClickListener(DeleteClickListener(product, navigationListener))
    }
}
