/*
 * Splits resume-time loading into a one-time lazyLoad and a per-resume lazyAlwaysLoad, and skips
 * both while the fragment is hidden.
 */
package com.lannerio.framework.core.base

/**
 * Loads its data the first time it is resumed (pages of a ViewPager are resumed only when shown,
 * see FragmentAdapter) rather than when created. A subclass may set hasLoaded back to false to
 * load again on the next resume.
 */
abstract class BaseLazyFragment : BaseViewModelFragment() {

    var hasLoaded = false

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden keeps hasLoaded false and loads on a later resume when
        // it is shown.
        if (!hasLoaded && !isHidden) {
            hasLoaded = true
            lazyLoad()
        }
        if (!isHidden) lazyAlwaysLoad()
    }

    open fun lazyLoad() {}

    /** Runs on every resume while shown, after lazyLoad on the first. */
    open fun lazyAlwaysLoad() {}
}
