/*
 * Base for screens built on BaseImmersionBarFragment. It binds public @BindViewModel fields by
 * reflection in onAttach, using the host activity as the factory owner, and routes each
 * ViewModel's error and finish LiveData to a toast and dismissProgress. initData is overridden to
 * call initObserver, so observers are set up whenever the parent class triggers initData.
 */
package com.lannerio.framework.core.base

import android.content.Context
import android.text.TextUtils
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.common.ViewModelFactory
import com.lannerio.framework.core.ext.showToast
import java.lang.reflect.Field

/**
 * Fragment基类
 */
abstract class BaseViewModelFragment(private val _useBinding: Boolean = false) : BaseImmersionBarFragment(), LifecycleObserver {

    protected lateinit var mBinding: ViewDataBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel()
    }

    private var viewModel: BaseViewModel<*>? = null
    private fun initViewModel() {
        // Only public fields are returned, inherited ones included, so an annotated field must be
        // public to be bound.
        javaClass.fields.filter { it.isAnnotationPresent(BindViewModel::class.java) }.forEach {
            it.isAccessible = true
            val anno = it.getAnnotation(BindViewModel::class.java)
            val viewModel = getViewModel(anno.isSingle, anno.isRegisterError, it)
            it[this] = viewModel
        }

    }

    private fun getViewModel(isSingle: Boolean, isRegisterError: Boolean, field: Field): ViewModel {
        val typeName = javaClass.canonicalName
        // Non-single ViewModels are keyed by this class's name alone. Single ones add the
        // instance's toString and the field type, so each fragment instance gets its own key.
        val name = if (isSingle) javaClass.canonicalName + this + " :" + field.type.canonicalName else typeName
        // activity is set by the time onAttach calls this.
        val vm = ViewModelFactory.createViewModel(activity!!, name, field, isSingle)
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
        // Detaches the last bound ViewModel from this fragment's lifecycle before the view is torn
        // down.
        removeViewModelObserver()
        super.onDestroyView()
    }

    private fun removeViewModelObserver() {
        viewModel?.let { lifecycle.removeObserver(it) }
    }

    /**
     * A subclass that overrides initData must call super, or initObserver will not run.
     */
    override fun initData() {
        initObserver()
    }

    open fun initObserver() {}

    /**
     * 统一错误处理
     * @param code Int
     * @param message String
     */
    open fun error(code: Int, message: String) {
        dismissProgress()
        error(message)
    }

    /**
     * 有错误走这里 （所有else走这里面）
     * @param message String
     */
    open fun error(message: String) {
        // The message "closed" produces no toast.
        if (TextUtils.equals(message, "closed")) return
        activity?.showToast(message)
    }
}
