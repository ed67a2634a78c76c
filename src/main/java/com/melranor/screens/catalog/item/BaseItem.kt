/*
 * Row models: BaseItem carries the row type, PlaceholderItem adds display text, and BaseProduct
 * holds a product as read from config.
 */
package com.melranor.screens.catalog.item

open class BaseItem(var type: Int = 0)

class PlaceholderItem(type: Int, val text: String) : BaseItem(type)

class BaseProduct(
    val id: String = "",
    val name: String = "",
    val price: Double = 0.0,
    val iconUrl: String? = null,
    val modifications: String? = null,
    val isSale: Boolean = false,
    val tags: List<String>? = null,
    var isFavourite: Boolean = false
) : BaseItem() {
    /**
     * type is not a constructor parameter, so it is set separately to keep the copy's row type.
     */
    fun copy() = BaseProduct(id, name, price, iconUrl, modifications, isSale, tags, isFavourite).also { it.type = type }
}
