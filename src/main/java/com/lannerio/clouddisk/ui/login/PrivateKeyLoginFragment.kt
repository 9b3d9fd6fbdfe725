/*
 * Drives a login screen where the user either types an identity key to log in or creates one by
 * solving an image captcha. Button handlers check the disclaimer checkbox, then call
 * LoginViewModel, and results come back through LiveData observers registered in initObserver. A
 * captcha fetch that is not a refresh opens the dialog. A refresh only swaps the image inside the
 * open dialog through the ImageView kept in ivCategory. The captchaRefreshing flag links error()
 * and the captcha observer so that an error fetches at most one new captcha.
 */
package com.lannerio.clouddisk.ui.login

import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CaptchaEntity
import com.lannerio.clouddisk.viewmodel.LoginViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.timmy.tdialog.TDialog

/**
 * 身份码登录页面
 */
class PrivateKeyLoginFragment: BaseLoginFragment() {

    @BindViewModel(isSingle = false)
    lateinit var mViewModel: LoginViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_private_key_login_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.tvUsePhoneLogin).onClick {
            // Both fragments are looked up by their class names as tags, and the transaction
            // expects both to be present.
            val privateKeyLogin = activity?.supportFragmentManager?.findFragmentByTag(this.javaClass.name)
            val phoneLogin = activity?.supportFragmentManager?.findFragmentByTag(PhoneLoginFragment::class.java.name)
            activity?.supportFragmentManager?.beginTransaction()?.apply{
                hide(privateKeyLogin!!).show(phoneLogin!!).commitAllowingStateLoss()
            }
            // The phone fragment is shown by hide/show, so its lazyLoad is called here directly.
            if (phoneLogin is BaseLazyFragment){
                phoneLogin.lazyLoad()
            }
        }
        requireView().findViewById<TextView>(R.id.tvCreateKey).onClick {
            // The disclaimer checkbox gates both key creation and login, with the same toast.
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked){
                getString(R.string.text_agree_disclaimer_please)?.showToast()
                return@onClick
            }
            showProgress()
            // The result arrives through updateImageCaptchaSuccessLiveData, and because it is not
            // a refresh the observer opens the captcha dialog.
            mViewModel.updateImageCaptcha()
        }
        requireView().findViewById<Button>(R.id.btnLogin).onClick {
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked){
                getString(R.string.text_agree_disclaimer_please)?.showToast()
                return@onClick
            }
            val key: String = requireView().findViewById<EditText>(R.id.editText).text.toString()
            if (TextUtils.isEmpty(key)){
                getString(R.string.text_input_please)?.showToast()
                return@onClick
            }
            showProgress()
            mViewModel.login(key)
        }
        // The checkbox state goes into the shared LiveData, and the observer below writes it back
        // only when it differs, so the two never loop.
        requireView().findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
            mViewModel.agreeDisclaimerLiveData.postValue(requireView().findViewById<CheckBox>(R.id.checkBox).isChecked)
        }
    }

    override fun lazyLoad() {

    }

    var dialog: TDialog?=null
    var ivCategory: ImageView?=null
    /**
     * This is set when error() starts an automatic captcha refresh and cleared when a captcha
     * arrives or the next error comes in.
     */
    private var captchaRefreshing = false
    /**
     * 获取验证码后展示图形验证码弹框
     */
    fun showCaptchaDialog(){
        dialog = TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_register_captcha_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(baseActivity, 0.8f)
            .setCancelableOutside(false)
            .setOnBindViewListener {
                val ivCaptcha = it.getView<ImageView>(R.id.ivCaptcha)
                // The ImageView is kept so later refreshes can replace the picture without
                // rebuilding the dialog.
                ivCategory = ivCaptcha
                setImageViewCaptcha(mViewModel.updateImageCaptchaSuccessLiveData.value)
            }
            .addOnClickListener(R.id.btnConfirm, R.id.ivRefrsh)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnConfirm){
                    val editText = viewHolder.getView<EditText>(R.id.etCaptcha)
                    if (editText.length() == 0){
                        "请输入图形验证码".showToast()
                        return@setOnViewClickListener
                    }
                    showProgress()
                    // The id is read from the latest captcha, so after a refresh the submitted id
                    // matches the image shown.
                    val data = mViewModel.updateImageCaptchaSuccessLiveData.value
                    mViewModel.register(hashMapOf(
                        "captcha_code" to editText.text.toString(),
                        "captcha_id" to data?.captcha_id
                    ))
                } else if (view.id == R.id.ivRefrsh){
                    showProgress()
                    // With isRefresh set, the observer only redraws the image in this dialog
                    // instead of opening a second one.
                    mViewModel.updateImageCaptcha(isRefresh = true)
                }
            }
            .create()
            .show()
    }

    /**
     * 配置图形验证码
     */
    private fun setImageViewCaptcha(data: CaptchaEntity?){
        // The data-URL prefix is stripped if present, and a null entity or code returns early,
        // leaving the current image unchanged.
        val imgStr = data?.captcha_code?.removePrefix("data:image/png;base64,") ?: return
        val bytes = Base64.decode(imgStr, Base64.DEFAULT)
        val decodeByteArray = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)
        ivCategory?.setImageBitmap(decodeByteArray)
    }

    override fun initObserver() {
        super.initObserver()

        //注册成功，关闭弹框
        mViewModel.registerSuccessLiveData.observe(this){
            // Registration success closes the captcha dialog; any other result leaves it open.
            dialog?.dismiss()
        }
        //是否同意服务协议
        mViewModel.agreeDisclaimerLiveData.observe(this){
            if (requireView().findViewById<CheckBox>(R.id.checkBox).isChecked != it){
                requireView().findViewById<CheckBox>(R.id.checkBox).isChecked = it
            }
        }
        //获取到图形验证码后展示弹框
        mViewModel.updateImageCaptchaSuccessLiveData.observe(this){
            dismissProgress()
            captchaRefreshing = false
            // A null result or a refresh updates the open dialog in place, while a first fetch
            // opens it. For example, tapping tvCreateKey gives isRefresh false and opens the
            // dialog, and tapping ivRefrsh gives true and swaps the image.
            if (it == null || it.isRefresh){
                setImageViewCaptcha(it)
            } else{
                showCaptchaDialog()
            }
        }
    }

    override fun error(message: String) {
        super.error(message)
        // On an error while the captcha dialog is open, a fresh captcha is fetched, since the
        // shown one may no longer be accepted; a failed fetch is not retried.
        if (captchaRefreshing){
            captchaRefreshing = false
        } else if (dialog?.dialog?.isShowing == true){
            captchaRefreshing = true
            showProgress()
            mViewModel.updateImageCaptcha(isRefresh = true)
        }
    }

}
