/*
 * Base for bottom-sheet dialogs that get their ViewModels bound by reflection when attached. It
 * wraps the subclass layout in a shared container with a loading overlay and sends ViewModel
 * errors to a toast. onAttach fills each public @BindViewModel field through ViewModelFactory and
 * subscribes to that ViewModel's error and finish LiveData. onCreateView then builds the views,
 * and onViewCreated runs initView, initObserver and initData in that order. The fragment registers
 * with EventBus in onStart and unregisters in onDestroyView, and peek and maximum height only take
 * effect once the dialog exists.
 */
package com.lannerio.framework.core.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.lannerio.framework.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.common.ViewModelFactory
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import java.lang.reflect.Field
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * ViewModel模式-底部对话框Fragment基类
 */
abstract class BaseViewModelBottomDialogFragment : BottomSheetDialogFragment(), LifecycleObserver {
    /**
     * Layout that is inflated into mContentLayout, underneath the loading overlay.
     */
    abstract fun getLayoutResId(): Int
    /**
     * Loading overlay added in initProgressLayout; it stays null until onCreateView runs, so
     * showProgress and dismissProgress do nothing before then.
     */
    var mProgressView: View? = null

    /**
     * Holds only the ViewModel from the last annotated field processed, and this is the one
     * removeViewModelObserver detaches.
     */
    private var viewModel: BaseViewModel<*>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Binding here, before onCreate, puts the ViewModel fields in place before any view hook
        // can read them.
        initViewModel()
    }

    open fun initView(view: View) {}

    open fun initObserver() {}

    open fun initData() {}

    override fun onStart() {
        super.onStart()
        // onStart can run many times while the fragment lives, so the isRegistered check stops a
        // second register call.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Returns null until the dialog has been created and contains the design_bottom_sheet view.
     */
    fun getBottomSheetBehavior(): BottomSheetBehavior<View>? =
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { BottomSheetBehavior.from(it) }

    fun setPeekHeight(peekHeight: Int) {
        // Zero or negative heights are ignored, and so is any call made while
        // getBottomSheetBehavior still returns null.
        if (peekHeight <= 0) return
        getBottomSheetBehavior()?.peekHeight = peekHeight
    }

    fun setMaxHeight(maxHeight: Int) {
        if (maxHeight <= 0) return
        // The window takes full width and a fixed height, pinned to the bottom; a value of 600
        // makes it MATCH_PARENT by 600 px.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_container_layout, container, false)
        val mContentLayout: ViewGroup = view.findViewById(R.id.mContentLayout)
        // Subclass content is added first, so the overlay added next sits above it.
        mContentLayout.addView(inflater.inflate(getLayoutResId(), mContentLayout, false))
        initProgressLayout(mContentLayout)
        return view
    }

    protected fun initProgressLayout(viewGroup: ViewGroup) {
        if (mProgressView == null) {
            mProgressView = layoutInflater.inflate(R.layout.loading_layout, viewGroup, false)
            // The empty click listener makes the visible overlay absorb taps, so content below
            // cannot be touched while loading.
            mProgressView?.setOnClickListener { }
            viewGroup.addView(mProgressView)
            // The overlay starts hidden until showProgress reveals it.
            dismissProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that it is in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initObserver()
        initData()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViewModel() {
        // javaClass.fields lists only public fields, inherited ones included, so an annotated
        // field must be public to be bound.
        javaClass.fields.filter { it.isAnnotationPresent(BindViewModel::class.java) }.forEach {
            it.isAccessible = true
            val anno = it.getAnnotation(BindViewModel::class.java)
            val viewModel = getViewModel(anno.isSingle, anno.isRegisterError, it)
            it[this] = viewModel
        }

    }

    private fun getViewModel(isSingle: Boolean, isRegisterError: Boolean, field: Field): ViewModel {
        val typeName = javaClass.canonicalName
        // This is the key for the factory. With isSingle false it is just the class name, so all
        // instances of the class share it. With isSingle true, the instance's toString and the
        // field type are appended, e.g. a.B + instance + " :a.VM", giving each instance and field
        // its own key.
        val name = if (isSingle) javaClass.canonicalName + this + " :" + field.type.canonicalName else typeName
        // activity is non-null here because this runs from onAttach.
        val vm = ViewModelFactory.createViewModel(activity!!, name, field, isSingle)
        //ViewModel 在界面销毁时会自动解除ErrorLiveData绑定，无需手动移除
        if (isRegisterError) observeErrorLiveData(vm!!)
        // The finish observer is always added, so any non-null finish value hides the loading
        // overlay.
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
        // Pairs with the register in onStart.
        EventBus.getDefault().unregister(this)
        removeViewModelObserver()
        super.onDestroyView()
    }

    private fun removeViewModelObserver() {
        viewModel?.let { lifecycle.removeObserver(it) }
    }

    @Subscribe
    fun onMsg(flag: Boolean) {

    }


    /**
     * 统一错误处理
     * @param code Int
     * @param message String
     */
    open fun error(code: Int, message: String) {
        // The base ignores the code; it only hides the overlay and passes the message on.
        dismissProgress()
        error(message)
    }

    /**
     * 有错误走这里 （所有else走这里面）
     * @param message String
     */
    open fun error(message: String) {
        // The exact message "closed" is dropped without a toast.
        if (TextUtils.equals(message, "closed")) return
        activity?.showToast(message)
    }

    val baseActivity: BaseUIActivity? get() = activity as? BaseUIActivity

    fun showProgress() {
        mProgressView?.visible()
    }

    fun dismissProgress() {
        mProgressView?.gone()
    }

    open fun show(activity: FragmentActivity?) {
        // A null activity does nothing; the tag is the fragment's own, which is null until it has
        // been added.
        activity?.run { this@BaseViewModelBottomDialogFragment.show(this.supportFragmentManager, tag) }
    }
}
