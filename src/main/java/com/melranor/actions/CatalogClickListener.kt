/*
 * Click handler that ignores the view and calls openCatalog on its listener.
 */
package com.melranor.actions

import android.view.View
import com.melranor.listeners.CatalogListener

class CatalogClickListener(private val catalogListener: CatalogListener) : View.OnClickListener {
    override fun onClick(view: View?) = catalogListener.openCatalog()
}
