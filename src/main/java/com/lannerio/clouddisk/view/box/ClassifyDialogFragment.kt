/*
 * Shows a full-width dialog of choices anchored to the top of the screen, and reports the chosen
 * option as an integer code through a select listener before closing. newInstance stores both
 * listeners in fields. onCreate applies the dialog style, onStart sizes and animates the window
 * once it exists, and onViewCreated wires a click handler to each option. Every click reports its
 * code and then calls dismiss, which leads to onDismiss forwarding the close to the dismiss
 * listener.
 */
package com.lannerio.clouddisk.view.box

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseViewModelDialogFragment
import com.lannerio.framework.core.base.DialogFragmentInterface
import com.lannerio.framework.core.ext.onClick

class ClassifyDialogFragment : BaseViewModelDialogFragment() {
    /**
     * Notified from onDismiss after the base class handles the close; when null, no one is told.
     */
    var mDialogDismissListener: DialogFragmentInterface.DialogDismissListener? = null
    /**
     * Receives this fragment, a view id and an Int code; each click calls it with ?., so null is
     * allowed.
     */
    var mDialogSelectListener: DialogFragmentInterface.DialogSelectListener<Int>? = null

    companion object {
        fun newInstance(
            dismissListener: DialogFragmentInterface.DialogDismissListener,
            selectListener: DialogFragmentInterface.DialogSelectListener<Int>
        ): ClassifyDialogFragment {
            // The bundle holds no values, so the listeners exist only through the field
            // assignments made here.
            val bundle = Bundle()
            val fragment = ClassifyDialogFragment()
            fragment.apply {
                mDialogDismissListener = dismissListener
                mDialogSelectListener = selectListener
                arguments = bundle
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFragmentStyle)
    }

    /**
     * The dialog and its window only exist by onStart, and the dialog!! and window!! calls throw
     * if either is missing.
     */
    override fun onStart() {
        super.onStart()
        activity!!.windowManager.defaultDisplay

        val dialogWindow: Window = dialog!!.window!!
        dialogWindow.setGravity(Gravity.TOP)
        // 使dialog全屏铺满，首先把有效宽度和高度消除
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        // 然后得到LayoutParams
        val lp = dialogWindow.attributes
        // Spans the full screen width, while the height fits the inflated layout.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        // 设置动画, 自定义XML
        dialogWindow.setWindowAnimations(R.style.TopAnimation);
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_classify_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the title view for the status bar, and enables navigation-bar handling only in
        // landscape.
        ImmersionBar.with(this).titleBar(view.findViewById(com.lannerio.clouddisk.release.R.id.tvTitle))
            .navigationBarWithKitkatEnable(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            .init()

        // Clear passes textView1's id with the code -1, so listeners must tell it apart from
        // textView1 by the code.
        requireView().findViewById<TextView>(R.id.tvClear).onClick {
            mDialogSelectListener?.onClick(this, com.lannerio.clouddisk.release.R.id.textView1, -1)
            dismiss()
        }

        // The codes do not follow view order: textView1 sends 2, textView2 sends 3, textView3
        // sends 1, textView4 sends 4, textView5 sends 10 and textView6 sends 5.
        view.findViewById<TextView>(com.lannerio.clouddisk.release.R.id.textView1).onClick {
            mDialogSelectListener?.onClick(this, com.lannerio.clouddisk.release.R.id.textView1, 2)
            dismiss()
        }

        view.findViewById<TextView>(com.lannerio.clouddisk.release.R.id.textView2).onClick {
            mDialogSelectListener?.onClick(this, com.lannerio.clouddisk.release.R.id.textView2, 3)
            dismiss()
        }

        view.findViewById<TextView>(R.id.textView3).onClick {
            mDialogSelectListener?.onClick(this, R.id.textView3, 1)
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

    /**
     * Runs for each close, including the dismiss() after a pick, so a select callback is always
     * followed by a dismiss callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDialogDismissListener?.onDismiss(dialog)
    }
}
