/*
 * Sets up ImmersionBar once the fragment's view exists. onViewCreated asks immersionBarEnabled
 * and, if it returns true, runs initImmersionBar, and subclasses may override either method.
 */
package com.lannerio.framework.core.base

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.framework.R

/**
 * Fragment that lays the status bar over its title bar (as BaseImmersionBarActivity does for
 * activities) each time its view is created, unless immersionBarEnabled() says no.
 */
abstract class BaseImmersionBarFragment : BaseUIFragment() {

    open fun immersionBarEnabled(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .apply { view?.findViewById<View>(R.id.viewTitle)?.let { titleBar(it) } }
            .statusBarDarkFont(true)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (immersionBarEnabled()) {
            initImmersionBar()
        }
    }
}
