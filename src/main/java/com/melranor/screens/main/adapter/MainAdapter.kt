/*
 * Flattens blocks into one row list of title strings and products, telling the two apart by each
 * row's class. Product rows use ProductVH; title rows are bare TextViews. Glide icon loads are
 * cleared as rows are recycled.
 */
package com.melranor.screens.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideRequests
import com.melranor.configModel.ConfigProvider
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.adapter.holders.ProductVH
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.main.item.BaseBlock
import com.melranor83821.app.R

/** Lists each block's title, then its products as ProductVH rows. */
class MainAdapter(
    private val recyclerView: RecyclerView,
    private val configProvider: ConfigProvider,
    private val glideRequests: GlideRequests
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows: List<Any> = emptyList()
    private var cartListener: CartListener? = null

    fun submitList(blocks: List<BaseBlock>?) {
        // Example: blocks Fruit [Apple, Pear] and Bakery [] give rows Fruit, Apple, Pear, Bakery;
        // a null list gives no rows.
        rows = blocks.orEmpty().flatMap { listOf(it.title) + it.products }
        notifyDataSetChanged()
    }

    fun setCartListener(listener: CartListener) {
        cartListener = listener
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is BaseProduct) PRODUCT else TITLE

    /**
     * The cart listener is handed to a product holder when it is created; title padding is given
     * in raw pixels.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == PRODUCT) ProductVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false),
            cartListener = cartListener, appInfo = configProvider.config.settings.appInfo, configProvider = configProvider
        ) else object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 8) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (holder is ProductVH) holder.bind(row as BaseProduct, null, position)
        else (holder.itemView as TextView).text = row as String
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Clearing the request cancels any pending load and frees the image, so a reused row does
        // not show the previous product's icon.
        if (holder is ProductVH) (holder.itemView.findViewById(R.id.iconImageView) as? android.widget.ImageView)?.let { glideRequests.clear(it) }
    }

    companion object {
        private const val TITLE = 0
        private const val PRODUCT = 1
    }
}
