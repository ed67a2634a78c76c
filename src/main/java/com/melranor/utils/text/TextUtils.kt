/*
 * Currency formatting with the configured currency code, and keyboard hiding.
 */
package com.melranor.utils.text

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.melranor.configModel.ConfigProvider
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyUtil {
    fun getConfigCurrency(configProvider: ConfigProvider) = configProvider.config.settings.currency

    fun getFormattedSum(configProvider: ConfigProvider, sum: Double): String =
        NumberFormat.getCurrencyInstance(Locale.US).apply {
            currency = Currency.getInstance(getConfigCurrency(configProvider))
        }.format(sum)
}

object KeyboardUtils {
    fun hideKeyboard(activity: Activity?) {
        // With no focused view there is nothing to hide.
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
