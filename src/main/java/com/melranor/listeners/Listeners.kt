/*
 * Interfaces for opening the catalog and adding to the cart, plus a switcher for the toolbar
 * title.
 */
package com.melranor.listeners

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.melranor.screens.catalog.item.BaseProduct

interface CatalogListener {
    fun openCatalog()
}

interface CartListener {
    fun addToCart(product: BaseProduct)
}

/** Shows the title only while the app bar is fully collapsed. */
class ToolbarListener(private val collapsingLayout: CollapsingToolbarLayout, private val title: String) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Fully collapsed means the offset equals minus the scroll range: a range of 300 with
        // offset -300 shows the title, while -299 shows a blank.
        collapsingLayout.title = if (appBarLayout.totalScrollRange + verticalOffset == 0) title else " "
    }
}
