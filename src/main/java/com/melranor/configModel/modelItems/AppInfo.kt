/*
 * Plain holders for config.json sections: display flags, loyalty images, shop amounts and promo
 * codes, with defaults that apply when a key is missing.
 */
package com.melranor.configModel.modelItems

class AppInfo(
    val showBonusCard: Boolean = false,
    val showPromoInCart: Boolean = false,
    val showOrderId: Boolean = false,
    val datePattern: String = "dd.MM.yyyy",
    val isCropCartImage: Boolean = false,
    val isFavouritesEnabled: Boolean = false
)

class Loyality(val accountIcon: String? = null, val containerBackground: String? = null)

class ShopInfo(val minPrice: Double = 0.0, val shipping: Double = 0.0)

class PromoCode(val code: String = "", val discount: Double = 0.0)
