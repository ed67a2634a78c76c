/*
 * Clears the app-wide CartStore; holds no state of its own.
 */
package com.melranor.screens.checkout.components

import androidx.lifecycle.ViewModel
import com.melranor.screens.cart.components.CartStore

class OrderSuccessViewModel : ViewModel() {
    fun deleteAllCartItems() = CartStore.clear()
}
