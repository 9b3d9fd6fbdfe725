package com.lannerio.clouddisk.utils

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.util.Locale

class DialogUtils {

    private fun bindDiskMoreDialog(mViewModel: DiskViewModel, viewHolder: BindViewHolder) {
        val sortNameView = viewHolder.getView<TextView>(R.id.tvSortByName)
        val sortByCreateTimeView = viewHolder.getView<TextView>(R.id.tvSortByCreateTime)
        val sortByModifyTimeView = viewHolder.getView<TextView>(R.id.tvSortByModifyTime)
        val sortByFileSizeView = viewHolder.getView<TextView>(R.id.tvSortByFileSize)

        // Passing 0 for every side removes any drawables on the sort labels, so none shows a
        // leftover marker.
        sortNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByCreateTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByModifyTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        sortByFileSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        // The highlight mirrors the current show style so the dialog opens with the right option
        // marked. A value other than 0 or 1 leaves both backgrounds as the layout defines them.
        when (mViewModel.showStyle) {
            0 -> {
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid).setBackgroundResource(0)
            }

            1 -> {
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList).setBackgroundResource(0)
            }
        }
    }

    private fun onDiskMoreItemClick(
        mViewModel: DiskViewModel,
        mAction: (String) -> Unit,
        viewHolder: BindViewHolder,
        view: View,
        tDialog: TDialog
    ) {
        val sortNameView = viewHolder.getView<TextView>(R.id.tvSortByName)
        val sortByCreateTimeView = viewHolder.getView<TextView>(R.id.tvSortByCreateTime)
        val sortByModifyTimeView = viewHolder.getView<TextView>(R.id.tvSortByModifyTime)
        val sortByFileSizeView = viewHolder.getView<TextView>(R.id.tvSortByFileSize)
        when (view.id) {
            R.id.ivClose -> tDialog.dismiss()
            R.id.llMultiSelect -> {
                // Select model 2 is set before the "selectModel" callback so the receiver reads
                // the new state.
                mViewModel.setSelectModel(2)
                mAction.invoke("selectModel")
                tDialog.dismiss()
            }

            // Switching the layout style keeps the dialog open so the user can change other
            // options; only the highlighted background is swapped to show the current choice.
            R.id.clTypeList -> {
                mViewModel.showStyle = 0
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid).setBackgroundResource(0)

                mAction.invoke("showStyle")
            }

            R.id.clTypeGrid -> {
                mViewModel.showStyle = 1
                viewHolder.getView<ConstraintLayout>(R.id.clTypeGrid)
                    .setBackgroundResource(R.drawable.corners_6_white_bg)
                viewHolder.getView<ConstraintLayout>(R.id.clTypeList).setBackgroundResource(0)
                mAction.invoke("showStyle")
            }

            else -> {
                // Only the filter entries below reach the shared notify-and-dismiss tail; any
                // other clicked id returns without notifying or closing.
                when (view.id) {
                    // An empty search type set is what this branch uses for the all-files choice.
                    R.id.clAll -> {
                        mViewModel.searchType.clear()
                    }

                    // This entry selects several type codes at once. The set is cleared first so
                    // earlier filters never accumulate.
                    R.id.clDoc -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(1)
                        mViewModel.searchType.add(9)
                        mViewModel.searchType.add(6)
                        mViewModel.searchType.add(7)
                        mViewModel.searchType.add(8)
                    }

                    R.id.clImage -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(2)
                    }

                    R.id.clVideo -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(3)
                    }

                    R.id.clMusic -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(4)
                    }

                    R.id.clOther -> {
                        mViewModel.searchType.clear()
                        mViewModel.searchType.add(5)
                    }

                    else -> return

                }

                // One notification covers every filter choice, and the callback runs before the
                // dialog closes.
                mAction.invoke("searchType")
                tDialog.dismiss()
            }
        }
    }

    fun showInputPasswordDialog(
        mActivity: BaseUIActivity?,
        title: String,
        defaultContent: String = "",
        hint: String = "",
        mAction1: ((String) -> Unit)
    ): TDialog {
        // A null activity passes a null fragment manager and width source straight to the builder.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_password_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, title)
                val etContent: EditText? = viewHolder.getView(R.id.tvContent)
                etContent?.let {
                    it.setText(defaultContent)
                    // The cursor goes to the end of the prefilled text so typing appends to the
                    // default content.
                    it.setSelection(it.text.toString().length)
                    it.hint = hint
                    Utils.setEtFilter(it)
                }
            }
            .addOnClickListener(R.id.butCancel, R.id.butYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                val etContent: EditText = viewHolder.getView(R.id.tvContent)
                if (view.id == R.id.butYes) {
                    val inputText = etContent.text.toString()
                    // An empty entry on the confirm button returns before the callback and before
                    // the dismiss, so the dialog stays open with the keyboard still shown; Cancel
                    // never reaches this check.
                    if (TextUtils.isEmpty(inputText)) {
                        return@setOnViewClickListener
                    }
                    mAction1.invoke(inputText)
                }
                // The keyboard is hidden before dismissing, so it does not stay on screen after
                // the dialog's window is gone. The cast needs a non-null activity.
                val inputMethodManager =
                    mActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(etContent.windowToken, 0)
                tDialog.dismiss()
            }
            .create()
            .show()
        // The shown dialog is returned so callers can dismiss it themselves.
        return dialog
    }

    fun showPrivacyProtocolDialog(mActivity: BaseUIActivity?, mExitAction: () -> Unit, mSureAction: () -> Unit): TDialog {
        // Only English maps to "en"; every other app language falls back to "zh" for the agreement
        // pages.
        val language = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_privacy_agreement_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder -> bindPrivacyProtocolView(viewHolder) }
            .addOnClickListener(R.id.btnExit, R.id.btnSure, R.id.tvPrivacy, R.id.tvUserProtocol)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // Dismissing before the callback ensures the dialog is gone even if the exit
                    // action finishes the activity.
                    R.id.btnExit -> {
                        tDialog.dismiss()
                        mExitAction.invoke()
                    }

                    R.id.btnSure -> {
                        tDialog.dismiss()
                        mSureAction.invoke()
                    }

                    // Opening a document leaves the dialog up, so the user still has to accept or
                    // exit afterward.
                    R.id.tvPrivacy -> {
                        WebViewActivity.startWebView(mActivity, "https://wx.clouddrive.example/agreement/index2.html?type=privacyPolicy&lang=${language}")
                    }

                    R.id.tvUserProtocol -> {
                        WebViewActivity.startWebView(mActivity, "https://wx.clouddrive.example/agreement/index2.html?type=serviceTerms&lang=${language}")
                    }

                    else -> {}
                }
            }
            .create()
            .show()
        return dialog
    }

    /**
     * 用户隐私协议视图
     * */
    private fun bindPrivacyProtocolView(viewHolder: BindViewHolder) {
        // Each agreement paragraph is a string resource with HTML markup, so it is parsed with
        // Html.fromHtml rather than set as plain text.
        viewHolder.setText(
            R.id.tvContent,
            Html.fromHtml(getString(R.string.hello_welcome_to_use_our_products_and_services))
        )
        val spTitle1 = viewHolder.getView<CheckedTextView>(R.id.spTitle1)
        spTitle1.text =
            Html.fromHtml(getString(R.string.from_7th_july_2023))
        val spTitle2 = viewHolder.getView<CheckedTextView>(R.id.spTitle2)
        spTitle2.text =
            Html.fromHtml(getString(R.string.in_connection_with_your_use_of_coming_services))
        val spTitle3 = viewHolder.getView<CheckedTextView>(R.id.spTitle3)
        spTitle3.text =
            Html.fromHtml(getString(R.string.in_connection_with_a_compelling_cause_based_on_evidence))
        val spTitle4 = viewHolder.getView<CheckedTextView>(R.id.spTitle4)
        spTitle4.text =
            Html.fromHtml(getString(R.string.in_order_to_better_understand_your_usage_behavior_and_handles_your_requests))
    }

    /**
     * 提示弹框
     * */
    fun showTipDialog(
        mActivity: FragmentActivity?,
        title: String,
        content: String = "",
        mActionCancel: (() -> Unit)? = null,
        cancelText: Int = R.string.text_cancel,
        mActionSure: (() -> Unit)? = null,
        sureText: Int = R.string.text_confirm,
        isCancelableOutside: Boolean = true
    ): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setGone(R.id.tvTitle, !TextUtils.isEmpty(title))
                // The title and content are parsed as HTML, so callers can pass markup and must
                // escape literal angle brackets.
                viewHolder.getView<TextView>(R.id.tvTitle).text = Html.fromHtml(title)

                viewHolder.getView<TextView>(R.id.tvContent).text = Html.fromHtml(content)
                viewHolder.setText(R.id.btnCancel, cancelText)
                viewHolder.setText(R.id.btnYes, sureText)
                // The cancel button's visibility depends on whether a cancel action was given.
                viewHolder.setGone(R.id.btnCancel, mActionCancel != null)
            }
            .addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    mActionSure?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    mActionCancel?.invoke()
                }
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

    /**
     * 确定注销账号提示框
     * */
    fun showConfirmCancellationTipDialog(
        mActivity: FragmentActivity?,
        mActionSure: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cancellation_account_verify_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(isCancelableOutside)
            .addOnClickListener(com.lannerio.framework.R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    val result = viewHolder.getView<EditText>(R.id.etContent).text.toString()
                    // The typed answer must match the string "2" exactly, with no trimming, before
                    // the sure action runs; any other input, including an empty field, falls to
                    // the toast branch.
                    if (TextUtils.equals(result, "2")) {
                        mActionSure?.invoke()
                    } else {
                        mActivity?.getString(R.string.input_answer_to_cancellation_your_account)
                            ?.showToast()
                        // Returning here skips the dismiss below, so the dialog stays open for
                        // another try and the sure action is not invoked.
                        return@setOnViewClickListener
                    }
                }
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }

    fun showVipTipDialog(mActivity: FragmentActivity?, mActionSure: (() -> Unit)? = null): TDialog {
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_vip_tip_dialog)
            .setGravity(Gravity.CENTER)
            .setDimAmount(0.7f)
            .setScreenWidthAspect(mActivity, 0.8f)
            .setCancelableOutside(false)
            .addOnClickListener(R.id.ivClose, R.id.ivVipTip)
            .setOnViewClickListener { viewHolder, view, tDialog ->

                if (view.id == R.id.ivVipTip) {
                    mActionSure?.invoke()
                }
                tDialog.dismiss()
            }
            .create()
            .show()
        return dialog
    }
}
