/*
 * Application that builds the injector and analytics at startup and owns the one Cicerone whose
 * router and navigator holder every screen shares; getInstance works only after onCreate has run.
 */
package com.melranor

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class ReferenceApplication : Application() {

    lateinit var injector: AppComponent
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Commands sent to the router while no navigator is set in navigatorHolder are kept by
     * Cicerone until one is set.
     */
    private val cicerone = Cicerone.create()
    val router: Router get() = cicerone.router
    val navigatorHolder: NavigatorHolder get() = cicerone.navigatorHolder

    override fun onCreate() {
        super.onCreate()
        instance = this
        injector = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    companion object {
        private lateinit var instance: ReferenceApplication

        fun getInstance() = instance
    }
}
