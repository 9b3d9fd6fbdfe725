/*
 * Supplies the framework's UI factory with the app's title-bar margins, converted from dp, plus
 * its back arrow, right-side buttons, indeterminate loading view and two-button alert dialog. The
 * view builders use the inherited mContext, the dialog uses the context passed in, and each create
 * call builds a new view.
 */
package com.lannerio.clouddisk.config

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.view.BaseUIFactory

class AppBaseUIFactory : BaseUIFactory {
    constructor(context: Context) : super(context) {}

    override fun getTitleBackButtonLeftMargin(): Int {
        return dp2px(2)
    }

    override fun getTitleBackButtonTopMargin(): Int {
        return dp2px(0)
    }

    override fun getTitleBackButtonBottomMargin(): Int {
        return dp2px(0)
    }

    /**
     * Zero is not a valid Android resource id, so the title bar gets neither a background color
     * nor a drawable from this factory.
     */
    override fun getTitleBackagegroundColorRes(): Int {
        return 0
    }

    override fun getTitleBackagegroundDrawbleRes(): Int {
        return 0
    }

    override fun getTitleRightImageButtonRightMargin(): Int {
        return dp2px(15)
    }

    override fun getTitleRightImageButtonTopMargin(): Int {
        return dp2px(20)
    }

    override fun getTitleRightTextButtonRightMargin(): Int {
        return dp2px(15)
    }

    override fun getTitleRightTextButtonTopMargin(): Int {
        return dp2px(2)
    }

    override fun getProgressDialogSize(): Int {
        return dp2px(70)
    }

    override fun createTitleBackButton(): View {
        val backImageView = ImageView(mContext)
        // Padding on three sides but none at the bottom enlarges the tap area around the arrow
        // while keeping its lower edge in place.
        backImageView.setPadding(dp2px(10), dp2px(10), dp2px(10), 0)
        backImageView.setImageResource(R.drawable.vector_back)
        return backImageView
    }

    override fun createTitleRightImageButton(resId: Int): View {
        val im = ImageView(mContext)
        im.setImageResource(resId)
        return im
    }

    override fun createTitleRightTextButton(text: String): View {
        // Inflating with a null parent drops the layout params declared on the XML root, so
        // whoever adds this view must supply its own.
        val textView = LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null) as TextView
        textView.setText(text)
        return textView
    }

    override fun createTitleRightTextButton(textId: Int): View {
        val textView = LayoutInflater.from(mContext).inflate(R.layout.textview_titleright, null) as TextView
        // This overload treats textId as a string resource and throws Resources.NotFoundException
        // if it is not one.
        textView.setText(textId)
        return textView
    }

    override fun createProgressDialog(): View {
        val context = mContext
        val frameLayout = FrameLayout(context)
        frameLayout.setBackgroundResource(R.drawable.loading_bg)
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        val layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        frameLayout.addView(progressBar, layoutParams)
        return frameLayout
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE; the icon is set only for a nonzero id, and the dialog is
     * created but not shown.
     */
    override fun createYesNoDialog(context: Context, yesText: String, noText: String, message: String, titleIcon: Int, title: String, listener: DialogInterface.OnClickListener): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message).setPositiveButton(yesText, listener)
        builder.setNegativeButton(noText, listener)
        if (titleIcon != 0) {
            builder.setIcon(titleIcon)
        }
        builder.setTitle(title)
        return builder.create()
    }
}
