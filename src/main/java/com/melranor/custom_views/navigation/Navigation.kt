/*
 * Callbacks for showing the host's bottom menu and reporting catalog row clicks.
 */
package com.melranor.custom_views.navigation

interface BottomNavigationControlInterface {
    fun showBottomMenu()
}

interface CatalogBottomNavigationListener {
    fun onItemClick()
}
