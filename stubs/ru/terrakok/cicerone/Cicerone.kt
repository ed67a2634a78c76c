/*
 * Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves here:
 * a router that queues commands until a navigator is set, and a navigator doing real fragment transactions.
 */
package ru.terrakok.cicerone

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

abstract class Screen {
    open val screenKey: String get() = javaClass.name
    abstract fun getFragment(): Fragment
}

sealed class Command
class Forward(val screen: Screen) : Command()
class Replace(val screen: Screen) : Command()
class BackTo(val screen: Screen?) : Command()
class NewRoot(val screen: Screen) : Command()
object Back : Command()

interface Navigator {
    fun applyCommand(command: Command)
}

class NavigatorHolder internal constructor(private val router: Router) {
    fun setNavigator(navigator: Navigator) = router.attach(navigator)
    fun removeNavigator() = router.attach(null)
}

class Router {
    private var navigator: Navigator? = null
    private val pending = mutableListOf<Command>()

    internal fun attach(navigator: Navigator?) {
        this.navigator = navigator
        navigator?.let { n -> pending.toList().also { pending.clear() }.forEach(n::applyCommand) }
    }

    private fun execute(command: Command) = navigator?.applyCommand(command) ?: run { pending += command }

    fun navigateTo(screen: Screen) = execute(Forward(screen))
    fun replaceScreen(screen: Screen) = execute(Replace(screen))
    fun backTo(screen: Screen?) = execute(BackTo(screen))
    fun newRootScreen(screen: Screen) = execute(NewRoot(screen))
    fun exit() = execute(Back)
}

class Cicerone private constructor(val router: Router) {
    val navigatorHolder = NavigatorHolder(router)

    companion object {
        @JvmStatic
        fun create() = Cicerone(Router())
    }
}

/** Pushes screens on the activity's fragment back stack, one entry per screen key; the root is not on it. */
open class SupportAppNavigator(private val activity: FragmentActivity, private val containerId: Int) : Navigator {
    private val fragmentManager get() = activity.supportFragmentManager

    override fun applyCommand(command: Command) {
        when (command) {
            is Forward -> push(command.screen)
            is Replace -> {
                if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStack()
                    push(command.screen)
                } else root(command.screen)
            }
            is BackTo -> {
                val key = command.screen?.screenKey
                val stack = (0 until fragmentManager.backStackEntryCount).map { fragmentManager.getBackStackEntryAt(it).name }
                if (key != null && key in stack) fragmentManager.popBackStack(key, 0)
                else fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            is NewRoot -> {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                root(command.screen)
            }
            Back -> if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else activity.finish()
        }
    }

    private fun push(screen: Screen) = fragmentManager.beginTransaction()
        .replace(containerId, screen.getFragment()).addToBackStack(screen.screenKey).commit()

    private fun root(screen: Screen) = fragmentManager.beginTransaction()
        .replace(containerId, screen.getFragment()).commit()
}
