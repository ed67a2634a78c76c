package com.melranor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melranor.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The texts that the shown views under [view] display. */
fun texts(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
    else -> emptyList()
}

/** The start command of the README: opens MainActivity and prints the texts the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        screen.measure(1080, 1920)
        screen.layout(0, 0, 1080, 1920)
        println(texts(screen).filter { it.isNotBlank() }.joinToString("\n"))
    }
}
