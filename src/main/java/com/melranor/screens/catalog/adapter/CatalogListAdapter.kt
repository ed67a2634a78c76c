/*
 * Adapter whose two lists are replaced independently, each replacement redrawing every row;
 * positions index their concatenation. View types come straight from each item's type field, so
 * the holder chosen in onCreateViewHolder and the cast in onBindViewHolder must agree with that
 * field.
 */
package com.melranor.screens.catalog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener
import com.melranor.listeners.CartListener
import com.melranor.screens.catalog.adapter.holders.ProductLargeVH
import com.melranor.screens.catalog.adapter.holders.ProductVH
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.PlaceholderItem
import com.melranor83821.app.R

/** The given items, then the related items: type 2 as large rows, type 6 as placeholders, other products as ProductVH. */
class CatalogListAdapter(
    private val configProvider: ConfigProvider,
    private val navigationListener: CatalogBottomNavigationListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<BaseItem> = emptyList()
    private var relatedItems: List<BaseItem> = emptyList()
    /**
     * Builds a new list on each access; getItemCount avoids this by adding the two sizes.
     */
    private val rows get() = items + relatedItems

    fun submitList(items: List<BaseItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setRelatedItems(items: List<BaseItem>) {
        relatedItems = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size + relatedItems.size

    /**
     * Example: items [A, B] and related [C] give rows A, B, C, so position 2 uses C's type.
     */
    override fun getItemViewType(position: Int) = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val appInfo = configProvider.config.settings.appInfo
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> ProductLargeVH(inflater.inflate(R.layout.item_product_large, parent, false),
                navigationListener = navigationListener, appInfo = appInfo, configProvider = configProvider)
            // The add button reaches the cart only when the RecyclerView's context implements
            // CartListener; otherwise the listener is null.
            6 -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            else -> ProductVH(inflater.inflate(R.layout.item_product, parent, false), null, navigationListener,
                parent.context as? CartListener, appInfo, configProvider)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        // A plain row requires a PlaceholderItem; any other item bound there throws
        // ClassCastException.
        when (holder) {
            is ProductLargeVH -> holder.bind(item)
            is ProductVH -> holder.bind(item, rows, position)
            else -> (holder.itemView as TextView).text = (item as PlaceholderItem).text
        }
    }
}
