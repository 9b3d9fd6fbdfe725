/*
 * Activity base that applies ImmersionBar styling each time a layout or view is set, with the
 * viewTitle view as the title bar and a dark status bar font. Styling runs after
 * super.setContentView, so the title view already exists when it is looked up.
 */
package com.lannerio.framework.core.base

import android.view.View
import android.widget.RelativeLayout
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.framework.R

abstract class BaseImmersionBarActivity : BaseUIActivity() {
    fun initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(findViewById<RelativeLayout>(R.id.viewTitle))
                .statusBarDarkFont(true)
                .init()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
    }

    /**
     * #解决软键盘（SoftKeyboard）与底部输入框冲突的问题
     */
    open fun initImmersionBarKeyboardEnable() {
        // Same setup as initImmersionBar plus keyboardEnable(true); setContentView never calls
        // this variant, so a subclass must call it itself.
        ImmersionBar.with(this)
                .titleBar(findViewById<RelativeLayout>(R.id.viewTitle))
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init()
    }

    //是否可以使用沉浸式
    fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
