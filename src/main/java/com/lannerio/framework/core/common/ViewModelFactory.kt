/*
 * Fetches a BaseViewModel for a reflected field from a fragment's or an activity's ViewModelStore.
 * Both overloads pass through to realCreateViewModel. The field's declared type picks the
 * ViewModel class. With isSingle and a name, a keyed lookup returns the same instance for that key
 * from that owner. Otherwise the class's default key is used. The result is logged, and a fallback
 * ensures a non-null return.
 */
package com.lannerio.framework.core.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.utils.LogUtils
import java.lang.reflect.Field

/**
 * @描述 ViewModel缓存工厂
 *
 */
object ViewModelFactory {
    /**
     * @param fragment 用于存储ViewModel
     */
    fun createViewModel(
        fragment: Fragment,
        viewModelName: String?,
        field: Field,
        isSingle: Boolean
    ): BaseViewModel<*>? {
        return realCreateViewModel(field, viewModelName, fragment, isSingle)
    }

    /**
     * @param activity 用于存储ViewModel
     */
    fun createViewModel(
        activity: FragmentActivity,
        viewModelName: String?,
        field: Field,
        isSingle: Boolean
    ): BaseViewModel<*>? {
        return realCreateViewModel(field, viewModelName, activity, isSingle)
    }

    private fun realCreateViewModel(
        field: Field,
        viewModelName: String?,
        owner: ViewModelStoreOwner,
        isSingle: Boolean
    ): BaseViewModel<*>? {
        // The field must be declared with a plain class type. A parameterized declaration such as
        // BaseViewModel<String> gives a ParameterizedType, and the cast throws.
        val clazz = field.genericType as Class<BaseViewModel<*>>
        var viewModel: BaseViewModel<*>? = null

        // If isSingle is true but viewModelName is null, nothing is fetched here, and the
        // default-key fallback below supplies the instance.
        if (isSingle) {
            if (viewModelName != null) {
                viewModel = ViewModelProvider(owner).get(viewModelName, clazz)
            }
        } else {
            viewModel = ViewModelProvider(owner).get(clazz)
        }

        LogUtils.error("-----------------A-----------------------")
        LogUtils.error("-A--modelClass:${owner.javaClass.canonicalName} viewModelName:${viewModelName} obj:${viewModel?.toString()}")
        LogUtils.error("----------------------------------------")

        // This is reached with null only in the isSingle case with no name. It then returns the
        // same instance as the non-single path.
        if (viewModel == null) {
            viewModel = ViewModelProvider(owner).get(clazz)
        }
        return viewModel
    }
}
