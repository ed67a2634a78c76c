/*
 * Small helpers: logging with an optional error dialog, null-tolerant menu visibility, and
 * dp-to-pixel conversion.
 */
package com.melranor.utils

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.melranor83821.app.R

object Logger {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    /** Logs the error and shows its message while the fragment is added. */
    fun showThrowable(throwable: Throwable?, context: Context?, fragment: Fragment) {
        // A null throwable neither logs nor shows anything.
        throwable ?: return
        Log.e(fragment.javaClass.name, throwable.message, throwable)
        if (context != null && fragment.isAdded) {
            AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(throwable.message)
                .setNegativeButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}

object MenuUtils {
    fun setSafeVisibility(menu: Menu?, itemId: Int, isVisible: Boolean) {
        // A null menu or an item that is not there does nothing.
        menu?.findItem(itemId)?.isVisible = isVisible
    }
}

object ValuesUtils {
    /**
     * Uses the system display density and truncates: 10 dp at density 2.625 is 26.25, so 26.
     */
    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
