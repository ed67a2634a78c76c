package com.melranor.cabinet_api

import android.content.Context
import com.melranor.ReferenceApplication

/** The cabinet user is signed in when a token is stored; signing in itself is not part of this app. */
class CabinetApiClient private constructor(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    val isAuthorized: Boolean get() = preferences.getString(TOKEN, null) != null

    companion object {
        const val PREFERENCES = "cabinet"
        const val TOKEN = "token"

        fun getInstance() = CabinetApiClient(ReferenceApplication.getInstance())
    }
}
