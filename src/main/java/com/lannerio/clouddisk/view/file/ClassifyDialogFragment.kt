/*
 * Shows a category picker as a full-width dialog pinned to the top of the screen. A caller builds
 * it with newInstance, which stores the two listeners in fields. Each option tap reports a view id
 * and an integer code to the select listener and then dismisses. onDismiss then forwards to the
 * dismiss listener, so the select callback fires before the dismiss callback.
 */
package com.lannerio.clouddisk.view.file

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseViewModelDialogFragment
import com.lannerio.framework.core.base.DialogFragmentInterface
import com.lannerio.framework.core.ext.onClick

class ClassifyDialogFragment : BaseViewModelDialogFragment() {

    var mDialogDismissListener: DialogFragmentInterface.DialogDismissListener? = null
    /**
     * Receives the view id and code for the tapped option; when it is null, a tap only closes the
     * dialog.
     */
    var mDialogSelectListener: DialogFragmentInterface.DialogSelectListener<Int>? = null

    companion object {

        fun newInstance(
            dismissListener: DialogFragmentInterface.DialogDismissListener,
            selectListener: DialogFragmentInterface.DialogSelectListener<Int>
        ) = ClassifyDialogFragment().apply {
            mDialogDismissListener = dismissListener
            mDialogSelectListener = selectListener
            // An empty Bundle gives the fragment non-null arguments, but the listeners are held
            // only in the fields above.
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFragmentStyle)
    }

    override fun onStart() {
        super.onStart()
        activity!!.windowManager.defaultDisplay

        // Sizing is done in onStart because the dialog window exists by then; MATCH_PARENT width
        // and WRAP_CONTENT height make it span the screen and fit its options, and TOP gravity
        // anchors it to the top edge.
        dialog!!.window!!.apply {
            setGravity(Gravity.TOP)
            decorView.setPadding(0, 0, 0, 0)//消除边距
            val attributes = attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT //设置高度
            setAttributes(attributes)
            setWindowAnimations(R.style.TopAnimation)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_classify_layout, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Adjusts the tvTitle view for the status bar; orientation value 2 is landscape, the only
        // case in which the navigation bar option is enabled.
        ImmersionBar.with(this)
            .titleBar(view.findViewById<View>(R.id.tvTitle))
            .navigationBarWithKitkatEnable(resources.configuration.orientation == 2)
            .init()

        // The clear option reports the textView1 id with code -1, so a listener must tell it apart
        // from the first option by the code, not by the id.
        this.view!!.findViewById<TextView>(R.id.tvClear).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView1, -1)
            dismiss()
        }
        // Codes do not follow view order: textView1 through textView6 send 2, 3, 9, 4, 10 and 5.
        view.findViewById<TextView>(R.id.textView1).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView1, 2)
            dismiss()
        }
        view.findViewById<TextView>(R.id.textView2).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView2, 3)
            dismiss()
        }
        view.findViewById<TextView>(R.id.textView3).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView3, 9)
            dismiss()
        }
        view.findViewById<TextView>(R.id.textView4).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView4, 4)
            dismiss()
        }
        view.findViewById<TextView>(R.id.textView5).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView5, 10)
            dismiss()
        }
        view.findViewById<TextView>(R.id.textView6).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView6, 5)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDialogDismissListener?.onDismiss(dialog)
    }
}
