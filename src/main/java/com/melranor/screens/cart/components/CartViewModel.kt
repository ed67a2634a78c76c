/*
 * Keeps the cart in one process-wide CartStore and derives screen state from it: the discounted
 * total and the catalog products not yet in the cart, each recomputed whenever the cart list or
 * the discount changes. Promo codes are looked up in config, and a match sets the discount.
 */
package com.melranor.screens.cart.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.ShopInfo
import com.melranor.screens.catalog.item.BaseProduct

/** The cart, kept in memory for the whole app; it holds copies of the catalog's products. */
object CartStore {
    val items = MutableLiveData<List<BaseProduct>>(emptyList())
    var orderPrice = 0.0

    fun add(product: BaseProduct) {
        // Stores a copy, so later changes to the catalog product, such as its favourite flag, do
        // not reach the cart.
        items.value = items.value.orEmpty() + product.copy()
    }

    fun remove(product: BaseProduct) {
        // Removes the first element equal to product; BaseProduct keeps identity equality, so only
        // that exact stored copy is removed.
        items.value = items.value.orEmpty() - product
    }

    fun clear() {
        items.value = emptyList()
    }
}

class CartInfo(val totalPrice: Double)

class CartViewModel(private val configProvider: ConfigProvider) : ViewModel() {
    private var showPromo = false
    private var requestCode = 0
    private val discount = MutableLiveData(0.0)

    val cartItems: LiveData<List<BaseProduct>> = CartStore.items
    val cartInfo = MediatorLiveData<CartInfo>().apply {
        val update = { _: Any? ->
            value = CartInfo(maxOf(0.0, CartStore.items.value.orEmpty().sumOf { it.price } - (discount.value ?: 0.0)))
        }
        addSource(CartStore.items, update)
        addSource(discount, update)
    }
    val relatedItems = MediatorLiveData<List<BaseProduct>>().apply { addSource(CartStore.items) { updateRelatedItems() } }
    val shopInfo: LiveData<ShopInfo> = MutableLiveData(configProvider.config.shop)
    val promoSuccess = MutableLiveData<Boolean>()
    val loadingStatus = MutableLiveData<Boolean>()
    val error = MutableLiveData<Throwable>()

    fun init(showPromo: Boolean, requestCode: Int) {
        this.showPromo = showPromo
        this.requestCode = requestCode
    }

    /** Catalog products that are not in the cart. */
    fun updateRelatedItems() {
        val inCart = CartStore.items.value.orEmpty().map { it.id }
        // A product listed in two blocks appears twice here.
        relatedItems.value = configProvider.config.blocks.flatMap { it.products }.filter { it.id !in inCart }
    }

    fun setOrderPrice(sum: Double) {
        CartStore.orderPrice = sum
    }

    fun applyPromo(code: String?) {
        // Exact, case-sensitive match; a null code never matches and appears as empty text in the
        // error.
        val promo = configProvider.config.promoCodes.firstOrNull { it.code == code }
        if (promo == null) {
            error.value = IllegalArgumentException("Unknown promo code: ${code.orEmpty()}")
        } else {
            // A later code replaces the discount instead of adding to it.
            discount.value = promo.discount
            promoSuccess.value = true
        }
    }

    fun removePromoPrice() {
        discount.value = 0.0
    }
}
