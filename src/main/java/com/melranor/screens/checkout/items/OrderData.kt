/*
 * Parcelable order record whose date, in epoch milliseconds, is formatted with the device's
 * default locale and a pattern the caller passes in.
 */
package com.melranor.screens.checkout.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Parcelize
class OrderData(val id: String, val sum: Double, val shipping: Double, val date: Long) : Parcelable {
    fun getFormattedDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(date))
}
