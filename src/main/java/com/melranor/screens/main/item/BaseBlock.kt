/*
 * A titled group of products, as read from the blocks in config.json.
 */
package com.melranor.screens.main.item

import com.melranor.screens.catalog.item.BaseProduct

class BaseBlock(val title: String = "", val products: List<BaseProduct> = emptyList())
