package com.melranor.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melranor83821.app.R

/** A screen: inflates getLayoutRes() and shows getTitle(), or the app name, in the action bar. */
abstract class InjectAbstractFragment : Fragment() {
    abstract fun getLayoutRes(): Int

    abstract fun getTitle(): String?

    /** True when the screen handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.title = getTitle() ?: getString(R.string.app_name)
    }
}
