/*
 * Wires shared-element activity transitions. enableContentTransition turns on content transitions
 * for activities created after it runs. The starting screen turns its ShareElementInfo list into
 * ActivityOptions with buildOptionsBundle, and the started screen maps its own views by
 * transitionName in setEnterTransitions. A ShareElementInfo may carry a ViewStateSaver. That saver
 * is captured before the move and, on the entering side, restored once the shared elements reach
 * their end state.
 */
package com.lannerio.framework.core.utils.shareelement

import android.app.Activity
import android.app.ActivityOptions
import android.app.Application
import android.app.SharedElementCallback
import android.os.Bundle
import android.transition.Transition
import android.util.Pair
import android.view.View
import android.view.Window
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo

/**
 * Shared-element transitions between screens: the starting screen builds the options with the
 * views it shares, the started one names the same views (by transitionName) in setEnterTransitions.
 */
object XShareElement {

    fun interface SharedElementsMapCallBack {
        fun getSharedElements(): List<ShareElementInfo>
    }

    /**
     * Pairs each element's view with its info and drops entries with no view or an empty
     * transitionName, since a nameless view cannot be matched across screens.
     */
    private fun List<ShareElementInfo>.views() = mapNotNull { info -> info.view?.let { it to info } }
        .filter { !it.first.transitionName.isNullOrEmpty() }

    /** Turns on window content transitions for every activity the app creates from now on. */
    @JvmStatic
    fun enableContentTransition(application: Application?) {
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Runs before the activity's onCreate, while requesting a window feature is still
            // allowed; requestFeature fails once content has been set.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                activity.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @JvmStatic
    fun setExitTransition(activity: Activity?, transition: Transition?) {
        // A null transition clears the window's exit transition.
        activity?.window?.exitTransition = transition
    }

    /**
     * The options for startActivity that share the views [elements] names; null when none of them
     * has a transitionName.
     */
    @JvmStatic
    fun buildOptionsBundle(activity: Activity?, elements: () -> List<ShareElementInfo>): Bundle? {
        activity ?: return null
        // The supplier is called once here, and the views it returns at this moment are the ones
        // shared.
        val shared = elements().views()
        if (shared.isEmpty()) return null
        shared.forEach { (view, info) -> info.saver?.capture(view) }
        // Each view is shared under its own transitionName, and the started screen's matching view
        // must carry the same name.
        val pairs = shared.map { Pair.create(it.first, it.first.transitionName) }.toTypedArray()
        return ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle()
    }

    /**
     * Maps the started screen's views to the shared elements by transitionName. With [postpone]
     * the transition waits until the screen calls startPostponedEnterTransition (e.g. when its
     * image has loaded).
     */
    @JvmStatic
    fun setEnterTransitions(activity: Activity?, callBack: SharedElementsMapCallBack, postpone: Boolean) {
        activity ?: return
        if (postpone) activity.postponeEnterTransition()
        activity.setEnterSharedElementCallback(object : SharedElementCallback() {
            // Only names the framework asked for are filled in, overriding its default lookup for
            // those names. Views with other names are ignored.
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                // The callback is queried anew in each override, so views created after
                // setEnterTransitions are still found.
                callBack.getSharedElements().views().forEach { (view, _) ->
                    if (view.transitionName in names) sharedElements[view.transitionName] = view
                }
            }

            override fun onSharedElementStart(names: MutableList<String>?, elements: MutableList<View>?, snapshots: MutableList<View>?) {
                // On the entering side the savers record each view's look here, and
                // onSharedElementEnd writes it back once the views have moved.
                callBack.getSharedElements().views().forEach { (view, info) -> info.saver?.capture(view) }
            }

            override fun onSharedElementEnd(names: MutableList<String>?, elements: MutableList<View>?, snapshots: MutableList<View>?) {
                callBack.getSharedElements().views().forEach { (view, info) -> info.saver?.restore(view) }
            }
        })
    }
}
