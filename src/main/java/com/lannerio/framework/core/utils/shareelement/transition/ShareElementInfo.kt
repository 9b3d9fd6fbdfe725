package com.lannerio.framework.core.utils.shareelement.transition

import android.view.View

/**
 * One shared element: the view (matched across screens by its transitionName) and, optionally,
 * what keeps its own look during the transition.
 */
class ShareElementInfo @JvmOverloads constructor(val view: View?, val saver: ViewStateSaver? = null)
