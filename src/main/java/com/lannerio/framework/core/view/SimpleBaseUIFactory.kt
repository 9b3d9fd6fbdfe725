/*
 * Supplies the title bar's button margins, its button views, a progress dialog view and a yes/no
 * dialog, all built from framework resources. Margins and sizes are passed through dp2px. Views
 * are built with mContext from BaseUIFactory, while the yes/no dialog uses the context passed to
 * it.
 */
package com.lannerio.framework.core.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.lannerio.framework.R
import com.lannerio.framework.core.ext.dp2px

/**
 * 基本的界面配置-样例
 */
class SimpleBaseUIFactory(context: Context) : BaseUIFactory(context) {
    override fun getTitleBackButtonLeftMargin(): Int
        = dp2px(2)
    override fun getTitleBackButtonTopMargin(): Int
        = dp2px(0)
    override fun getTitleBackButtonBottomMargin(): Int
        = dp2px(0)

    override fun getTitleRightImageButtonRightMargin(): Int
        = dp2px(2)
    override fun getTitleRightImageButtonTopMargin(): Int
        = dp2px(0)

    override fun getTitleRightTextButtonRightMargin(): Int
        = dp2px(2)
    override fun getTitleRightTextButtonTopMargin(): Int
        = dp2px(2)

    // 进展条对话框
    override fun getProgressDialogSize(): Int
        = dp2px(70)

    /**
     * Both title background getters return 0 as their resource id.
     */
    override fun getTitleBackagegroundColorRes(): Int
        = 0

    override fun getTitleBackagegroundDrawbleRes(): Int
        = 0

    // 左边返回按钮
    override fun createTitleBackButton(): View {
        val iv = ImageView(mContext)
        // The 10dp horizontal padding widens the tappable area around the arrow without changing
        // the icon.
        iv.setPadding(dp2px(10), 0, dp2px(10), 0)
        iv.setImageResource(R.drawable.ic_arrow_back_white_24dp)
        return iv
    }

    // 右边图标按钮
    override fun createTitleRightImageButton(resId: Int): View {
        val iv = ImageView(mContext)
        iv.setImageResource(resId)
        return iv
    }

    // 右边文字按钮
    override fun createTitleRightTextButton(text: String): View {
        // The view is inflated with a null parent, so layout_ attributes on the XML root are not
        // applied. The cast requires the layout's root to be a TextView; otherwise it throws
        // ClassCastException.
        return LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null)
                .apply {
                    this as TextView
                    this.text = text
                }
    }

    /**
     * Works like the String overload, but setText resolves the text from a string resource id.
     */
    override fun createTitleRightTextButton(textId: Int): View {
        return LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null)
                .apply {
                    this as TextView
                    this.setText(textId)
                }
    }

    override fun createProgressDialog(): View {
        val layout = FrameLayout(mContext).apply {
            setBackgroundResource(R.drawable.loading_bg)
        }
        // The spinner adds itself to the frame inside apply, so apply's return value is not
        // needed.
        ProgressBar(mContext).apply {
            isIndeterminate = true
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            layout.addView(this, lp)
        }
        return layout
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). The dialog is created but not shown.
     */
    override fun createYesNoDialog(context: Context, yesText: String, noText: String, message: String, titleIcon: Int, title: String, listener: DialogInterface.OnClickListener): Dialog {
        return AlertDialog.Builder(context).apply {
            setMessage(message)
            setPositiveButton(yesText, listener)
            setNegativeButton(noText, listener)
            // A titleIcon of 0 skips setIcon, so the dialog gets no icon.
            if (titleIcon != 0) {
                setIcon(titleIcon)
            }
            setTitle(title)
        }.create()
    }
}
