/*
 * Stand-in for Firebase Analytics (an outside service that is not rebuilt here): logEvent writes the
 * event and its parameters to the log under the tag FirebaseAnalytics.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", name + " " + params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" })
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
