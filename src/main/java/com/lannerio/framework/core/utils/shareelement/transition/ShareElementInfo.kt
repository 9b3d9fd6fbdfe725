package com.lannerio.framework.core.utils.shareelement.transition

import android.view.View

/**
 * One shared element: the view (matched across screens by its transitionName) and, optionally,
 * what keeps its own look during the transition.
 */
class ShareElementInfo<T : View?> @JvmOverloads constructor(val view: T, val saver: ViewStateSaver? = null)
