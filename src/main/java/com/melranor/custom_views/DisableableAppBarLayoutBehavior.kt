/*
 * App bar behavior that consults isEnabled as each nested scroll starts: when false, the scroll is
 * refused and the bar neither collapses nor expands for that gesture, while one already accepted
 * carries on.
 */
package com.melranor.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/** An app bar behavior that lets the bar scroll only while isEnabled. */
class DisableableAppBarLayoutBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {
    var isEnabled = true

    override fun onStartNestedScroll(
        parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ) = isEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
}
