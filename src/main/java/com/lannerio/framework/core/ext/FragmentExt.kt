/*
 * Extension helpers that let an activity or fragment run one-shot fragment transactions, fetch
 * ViewModels, post work through a LifecycleHandler and check keyboard state. Activity variants use
 * supportFragmentManager and fragment variants use childFragmentManager; each builds one
 * transaction and commits it with commitAllowingStateLoss, so a change committed after state is
 * saved can be lost on restore. Optional key/value pairs become the target fragment's arguments
 * before it is attached.
 */
package com.lannerio.framework.core.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.lannerio.framework.core.ext.keybord.keyboardHeight
import com.lannerio.framework.core.utils.LifecycleHandler

/**
 * The lambda runs with the transaction as receiver, so several operations land in a single commit.
 */
fun FragmentActivity.fragmentManager(action: FragmentTransaction.() -> Unit) {
    val trans = this.supportFragmentManager.beginTransaction()
    trans.action()
    trans.commitAllowingStateLoss()
}

/**
 * A non-null bundle replaces the fragment's existing arguments; a null one leaves them untouched.
 */
fun FragmentActivity.replace(layoutId: Int, f: Fragment, bundle: Array<Pair<String, Any?>>? = null) {
    if (bundle != null) f.arguments = bundle.toBundle()
    this.supportFragmentManager.beginTransaction().run { replace(layoutId, f) }
        .commitAllowingStateLoss()
}

fun FragmentActivity.add(layoutId: Int, f: Fragment, bundle: Array<Pair<String, Any?>>? = null) {
    if (bundle != null) f.arguments = bundle.toBundle()
    this.supportFragmentManager.beginTransaction().run { add(layoutId, f) }.commitAllowingStateLoss()
}

fun FragmentActivity.hide(f: Fragment) {
    this.supportFragmentManager.beginTransaction().run { hide(f) }.commitAllowingStateLoss()
}

fun FragmentActivity.show(f: Fragment) {
    this.supportFragmentManager.beginTransaction().run { show(f) }.commitAllowingStateLoss()
}

fun FragmentActivity.remove(f: Fragment) {
    this.supportFragmentManager.beginTransaction().run { remove(f) }.commitAllowingStateLoss()
}

fun Fragment.replace(layoutId: Int, f: Fragment, bundle: Array<Pair<String, Any?>>? = null) {
    if (bundle != null) f.arguments = bundle.toBundle()
    this.childFragmentManager.beginTransaction().run { replace(layoutId, f) }.commitAllowingStateLoss()
}

fun Fragment.add(layoutId: Int, f: Fragment, bundle: Array<Pair<String, Any?>>? = null) {
    if (bundle != null) f.arguments = bundle.toBundle()
    this.childFragmentManager.beginTransaction().run { add(layoutId, f) }.commitAllowingStateLoss()
}

fun Fragment.hide(f: Fragment) {
    this.childFragmentManager.beginTransaction().run { hide(f) }.commitAllowingStateLoss()
}

fun Fragment.show(f: Fragment) {
    this.childFragmentManager.beginTransaction().run { show(f) }.commitAllowingStateLoss()
}

fun Fragment.remove(f: Fragment) {
    this.childFragmentManager.beginTransaction().run { remove(f) }.commitAllowingStateLoss()
}

/**
 * Scoped to this fragment, so the instance lives as long as the fragment.
 */
fun <T : ViewModel?> Fragment.getViewModel(clazz: Class<T>): T =
    ViewModelProviders.of(this).get(clazz)

/**
 * Scoped to the host activity so fragments can share one instance; the non-null assertion throws
 * if the fragment is detached.
 */
fun <T : ViewModel?> Fragment.getActivityViewModel(clazz: Class<T>): T =
    ViewModelProviders.of(this.activity!!).get(clazz)

fun Fragment.post(action: () -> Unit) {
    LifecycleHandler(this).post { action() }
}

/**
 * With the default delay of 0 the action is still queued rather than run inline.
 */
fun Fragment.postDelay(delay: Long = 0, action: () -> Unit) {
    LifecycleHandler(this).postDelayed({ action() }, delay)
}

/**
 * Yields null when keyboardHeight is unknown, otherwise true only for a height above zero.
 */
fun Fragment.isKeyboardShown(): Boolean? = keyboardHeight?.let { it > 0 }

/**
 * Does nothing when the fragment has no activity.
 */
fun Fragment.finish() {
    this.activity?.finish()
}
