/*
 * Wires dependency injection: AppModule, built with the application context, supplies one shared
 * ConfigProvider and a ViewModelFactory, and AppComponent fills the @Inject fields of four screens
 * and MainActivity. The screens then ask the factory for their view models, which all read the
 * same parsed config. The component must be built before any inject call.
 */
package com.melranor

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melranor.activity.MainActivity
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.cart.CartFragment
import com.melranor.screens.cart.components.CartViewModel
import com.melranor.screens.checkout.CheckoutFragment
import com.melranor.screens.checkout.OrderSuccessFragment
import com.melranor.screens.checkout.components.OrderSuccessViewModel
import com.melranor.screens.main.LaunchFragment
import com.melranor.screens.main.components.MainViewModel
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    /**
     * Dagger injects members by the declared parameter type, so each screen class needs its own
     * overload.
     */
    fun inject(fragment: LaunchFragment)
    fun inject(fragment: CartFragment)
    fun inject(fragment: CheckoutFragment)
    fun inject(fragment: OrderSuccessFragment)
    fun inject(activity: MainActivity)
}

@Module
class AppModule(private val context: Context) {
    @Provides
    @Singleton
    fun configProvider() = ConfigProvider(context)

    @Provides
    fun viewModelFactory(configProvider: ConfigProvider): ViewModelProvider.Factory = ViewModelFactory(configProvider)
}

class ViewModelFactory(private val configProvider: ConfigProvider) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = when (modelClass) {
        MainViewModel::class.java -> MainViewModel(configProvider)
        CartViewModel::class.java -> CartViewModel(configProvider)
        OrderSuccessViewModel::class.java -> OrderSuccessViewModel()
        else -> throw IllegalArgumentException(modelClass.name)
    } as T
}
