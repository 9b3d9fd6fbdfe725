/*
 * Base for plain dialog fragments that bind public @BindViewModel fields by reflection in onAttach
 * and forward ViewModel errors and finish events to the host screen. Unlike the bottom-sheet base,
 * it keeps no loading view of its own. showProgress and dismissProgress act on the host activity
 * only when it is a BaseUIActivity. The fragment itself, not the activity, is passed to the
 * factory when ViewModels are created.
 */
package com.lannerio.framework.core.base

import android.content.Context
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.common.ViewModelFactory
import com.lannerio.framework.core.ext.showToast
import java.lang.reflect.Field

/**
 * ViewModel模式-对话框Fragment基类
 */
open class BaseViewModelDialogFragment : DialogFragment(), LifecycleObserver {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel()
    }

    private var viewModel: BaseViewModel<*>? = null
    private fun initViewModel() {
        // Only public fields are returned, inherited ones included.
        javaClass.fields.filter { it.isAnnotationPresent(BindViewModel::class.java) }.forEach {
            it.isAccessible = true
            val anno = it.getAnnotation(BindViewModel::class.java)
            val viewModel = getViewModel(anno.isSingle, anno.isRegisterError, it)
            it[this] = viewModel
        }

    }

    private fun getViewModel(isSingle: Boolean, isRegisterError: Boolean, field: Field): ViewModel {
        //获取Java调用泛型的完整名称（包名+类名）
        val typeName: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) field.genericType.typeName else null
        val typeNameOrClassName = typeName ?: javaClass.canonicalName
        // Without isSingle, the key is the field's type name rather than the fragment class used
        // in the other bases. With isSingle, the class name, the instance's toString and ":" are
        // put in front of it.
        val name = if (isSingle) javaClass.canonicalName + this + ":" + typeNameOrClassName else typeNameOrClassName
        val vm = ViewModelFactory.createViewModel(this, name, field, isSingle)
        //ViewModel 在界面销毁时会自动解除ErrorLiveData绑定，无需手动移除
        if (isRegisterError) observeErrorLiveData(vm!!)
        observeFinishLiveData(vm!!)
        viewModel = vm
        return vm!!
    }

    protected fun observeErrorLiveData(viewModel: BaseViewModel<*>) {
        viewModel.errorLiveData.observe(this) {
            if (it != null) {
                error(it.code, it.message)
            }
        }
    }

    protected fun observeFinishLiveData(viewModel: BaseViewModel<*>) {
        viewModel.finishedLiveData.observe(this) {
            if (it != null) {
                dismissProgress()
            }
        }
    }

    override fun onDestroyView() {
        removeViewModelObserver()
        super.onDestroyView()
    }

    private fun removeViewModelObserver() {
        viewModel?.let { lifecycle.removeObserver(it) }
    }

    fun showProgress() {
        // Does nothing when the host activity is not a BaseUIActivity.
        baseActivity?.showProgress()
    }

    fun dismissProgress() {
        baseActivity?.dismissProgress()
    }

    val baseActivity: BaseUIActivity? get() {
        return activity as? BaseUIActivity
    }


    /**
     * 统一错误处理
     * @param code Int
     * @param message String
     */
    open fun error(code: Int, message: String) {
        dismissProgress()
        // The code is ignored here, and unlike the other bases no message is filtered out before
        // the toast.
        error(message)
    }

    /**
     * 有错误走这里 （所有else走这里面）
     * @param message String
     */
    open fun error(message: String) {
        activity?.showToast(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog once the fragment itself is destroyed.
        dialog?.dismiss()

    }

    open fun show(activity: FragmentActivity) {
        // Shows under the fragment's current tag, which is null before it has been added.
        show(activity.supportFragmentManager, tag)
    }
}
