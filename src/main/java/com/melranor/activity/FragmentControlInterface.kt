/*
 * Lets a screen drive the host's promo bar and read its code.
 */
package com.melranor.activity

interface FragmentControlInterface {
    fun onShowBottomBar(apply: () -> Unit, remove: () -> Unit)
    fun onHideBottomBar()
    fun getPromoString(): String?
}
