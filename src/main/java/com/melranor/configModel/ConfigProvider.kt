/*
 * Parses assets/config.json into a Config on first access and keeps the result. Every constructor
 * parameter here has a default, so Kotlin emits a no-argument constructor and Gson keeps those
 * defaults for keys missing from the file.
 */
package com.melranor.configModel

import android.content.Context
import com.google.gson.Gson
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.configModel.modelItems.Loyality
import com.melranor.configModel.modelItems.PromoCode
import com.melranor.configModel.modelItems.ShopInfo
import com.melranor.screens.main.item.BaseBlock

class Settings(val appInfo: AppInfo = AppInfo(), val currency: String = "USD")

class Config(
    val settings: Settings = Settings(),
    val loyality: Loyality? = null,
    val shop: ShopInfo = ShopInfo(),
    val promoCodes: List<PromoCode> = emptyList(),
    val blocks: List<BaseBlock> = emptyList()
)

/** Reads assets/config.json once. */
class ConfigProvider(private val context: Context) {
    val config: Config by lazy {
        context.assets.open("config.json").reader().use { Gson().fromJson(it, Config::class.java) }
    }
}
