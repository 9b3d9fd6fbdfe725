/*
 * Activity base that fills annotated view-model fields by reflection and routes their events to
 * the screen. When onAttach runs, each public field marked BindViewModel gets a model from
 * ViewModelFactory, and that model's error and finished LiveData are observed against this
 * activity. Errors flow through error(code, message) to error(message), and finished signals
 * dismiss the progress. Only the last model created is kept, and onDestroy removes it from the
 * lifecycle observers before the parent tears down.
 */
package com.lannerio.framework.core.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.common.ViewModelFactory
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting
import java.lang.reflect.Field

/**
 * 加载ViewModel的Activity
 */
abstract class BaseViewModelActivity : BaseImmersionBarActivity(), LifecycleObserver {

    private var viewModel: BaseViewModel<*>? = null

    override fun onAttach() {
        initViewModel()
    }

    /**
     * 初始化viewModel
     */
    private fun initViewModel() {
        // Class.fields returns public fields only, inherited ones included, so non-public
        // properties are not scanned.
        javaClass.fields
            .filter {
                it.isAnnotationPresent(BindViewModel::class.java)
            }.forEach { field ->
                if (field == null) return@forEach
                field.isAccessible = true
                val bind = field.getAnnotation(BindViewModel::class.java)
                field[this] =
                    getViewModel(bind.isSingle, bind.isRegisterError, field)
            }
    }

    private fun getViewModel(
        single: Boolean,
        registerError: Boolean,
        field: Field
    ): ViewModel {
        var className = javaClass.canonicalName
        if (single) {
            // With single set, the name passed to the factory also includes this instance's
            // toString and the field's type name; otherwise every field gets the plain class name.
            className = "" + javaClass.canonicalName + this + " :" + field.type.canonicalName
        }
        val viewModel =
            ViewModelFactory.createViewModel(this, className, field, single)!!
        if (registerError) {
            observeErrorLiveData(viewModel)
        }
        observeFinishLiveData(viewModel)
        this.viewModel = viewModel
        return viewModel
    }

    /**
     * 监听错误信息
     */
    protected fun observeErrorLiveData(viewModel: BaseViewModel<*>) {
        viewModel.errorLiveData.observe(this) {
            it?.also {
                error(it.code, it.message)
            }
        }
    }

    /**
     * 监听完成请求
     */
    protected fun observeFinishLiveData(viewModel: BaseViewModel<*>) {
        viewModel.finishedLiveData.observe(this) {
            it?.also {
                dismissProgress()
            }
        }
    }

    override fun onDestroy() {
        removeViewModelObserver()
        super.onDestroy()
    }

    private fun removeViewModelObserver() {
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        initObserver()
    }

    /**
     * 初始化监听信息
     */
    open fun initObserver() {}

    /**
     * http请求错误返回
     */
    open fun error(code: Int, message: String) {
        dismissProgress()
        error(message)
        // On code 401 it calls GlobalSetting.setToken() with no argument, after the message has
        // been shown.
        if (code == 401) {
            GlobalSetting.setToken()
        }
    }

    /**
     * 错误返回，请自己实现错误提示逻辑
     */
    open fun error(message: String) {
        showToast(message)
    }

}
