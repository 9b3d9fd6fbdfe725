/*
 * Lazy delegates that inflate a data binding or view binding on first read, then return the cached
 * instance. For activities, the first read also sets the binding's root as the content view. For
 * fragments, the first read adds an observer to the view lifecycle, and that observer clears the
 * cache when the view is destroyed, so the next read inflates a fresh binding. Both fragment
 * delegates must be read only while the fragment has a view, because reading viewLifecycleOwner
 * without one throws IllegalStateException.
 */
package com.lannerio.framework.core.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewDataBinding> FragmentActivity.dataBinding(@LayoutRes layoutResId: Int): Lazy<T> {
    return object : Lazy<T> {
        private var binding: T? = null

        override fun isInitialized(): Boolean = binding != null
        /**
         * The binding is built once and stored, so repeated reads do not call setContentView
         * again.
         */
        override val value: T
            get() = binding ?: setContentView<T>(this@dataBinding, layoutResId).also { binding = it }
    }
}

fun <T : ViewDataBinding> setContentView(
        activity: FragmentActivity,
        @LayoutRes layoutResId: Int
): T {
    val binding = DataBindingUtil.inflate<T>(activity.layoutInflater, layoutResId, null, false)
    activity.setContentView(binding.root)
    // Giving the binding the activity as lifecycle owner lets LiveData used in layout expressions
    // update the views.
    binding.lifecycleOwner = activity
    return binding
}

inline fun <reified T : ViewDataBinding> Fragment.dataBinding(@LayoutRes layoutResId: Int): Lazy<T> {
    val fragment = this
    return object : Lazy<T> {
        private var binding: T? = null

        override fun isInitialized(): Boolean = binding != null

        override val value: T
            get() = binding
                    ?: inflate<T>(this@dataBinding, layoutResId).also {
                        // The binding is stored before the observer is registered, so the
                        // observer's reset acts on the same cached field.
                        binding = it
                        // Drop the binding once the fragment's view is destroyed
                        fragment.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
                            // ON_DESTROY of the view lifecycle fires when the fragment's view is
                            // destroyed, not the fragment itself, so a fragment that is kept and
                            // recreates its view gets a new binding.
                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            fun onDestroyView() {
                                // The observer removes itself because each new binding registers
                                // its own observer on the new view lifecycle.
                                fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
                                binding = null
                            }
                        })
                    }
    }
}

/**
 * By default the container is the view whose id equals the fragment's id, which is its container
 * id when it was added to one; it is used for layout params only, since nothing is attached.
 */
@JvmOverloads
fun <T : ViewDataBinding> inflate(
        fragment: Fragment,
        @LayoutRes layoutResId: Int,
        container: ViewGroup? = fragment.requireActivity().findViewById<View>(fragment.id)
                as? ViewGroup,
        attachToParent: Boolean = false
): T {
    val binding =
        DataBindingUtil.inflate<T>(fragment.layoutInflater, layoutResId, container, attachToParent)
    // This uses the view lifecycle owner rather than the fragment, so layout observers stop when
    // the view is destroyed.
    binding.lifecycleOwner = fragment.viewLifecycleOwner
    return binding
}

inline fun <reified T : ViewBinding> FragmentActivity.viewBinding(
        // Default: look up the binding class's "inflate" method by reflection
        noinline inflate: (LayoutInflater) -> T = {
            T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, it) as T
        }
): Lazy<T> {
    return object : Lazy<T> {
        private var binding: T? = null
        override fun isInitialized(): Boolean = binding != null
        override val value: T
            get() = binding ?: setContentView(inflate).also { binding = it }
    }
}

fun <T : ViewBinding> FragmentActivity.setContentView(inflate: (LayoutInflater) -> T): T {
    val binding = inflate(layoutInflater)
    setContentView(binding.root)
    return binding
}


/**
 * The default inflater calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with
 * false, so the result is never attached to the container.
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding(
        // Default: look up the binding class's "inflate" method by reflection
        noinline inflate: (LayoutInflater, ViewGroup?) -> T = { inflater, group ->
            T::class.java.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
            ).invoke(null, inflater, group, false) as T
        }
): Lazy<T> {
    val fragment = this
    return object : Lazy<T> {
        private var binding: T? = null

        override fun isInitialized(): Boolean = binding != null

        override val value: T
            get() = binding ?: inflate(layoutInflater, requireActivity().findViewById<View>(id) as? ViewGroup).also {
                binding = it
                // Drop the binding once the fragment's view is destroyed
                fragment.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroyView() {
                        fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
                        binding = null
                    }
                })
            }
    }
}
