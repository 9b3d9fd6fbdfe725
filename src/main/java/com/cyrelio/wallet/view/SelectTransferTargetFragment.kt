/*
 * A bottom-sheet dialog fragment that lets the user pick a transfer recipient from a paged user
 * list, then leads them through amount entry, pay-password entry and a result screen. The list is
 * filled from online users when the search box is empty, or from a keyword search otherwise. Both
 * results arrive through view-model LiveData observed in initObserver, and currentPage decides
 * whether search results replace or extend the adapter. The selection is kept as an adapter
 * position in currentPosition and read back through getData. Confirming the password submits the
 * transfer through the wallet view model, whose result opens the result dialog and posts a
 * TransferEvent on the default EventBus.
 */
package com.cyrelio.wallet.view

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.clouddisk.widget.PasswordEditText
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.base.FixedHeightBottomSheetDialog
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.cyrelio.wallet.event.TransferEvent
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.EventBus

class SelectTransferTargetFragment : BaseViewModelBottomDialogFragment() {


    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mViewModel: UserViewModel

    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mWalletViewModel: WalletViewModel

    @BindViewModel(isSingle = true, isRegisterError = true)
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * Adapter position of the selected row, where -1 means nothing is selected. Refreshing the
     * list does not change it, so after a reload it refers to whichever row now sits at that
     * index, or to a position past the end, which getData treats as no selection.
     */
    var currentPosition = -1

    var mAdapter: KotlinAdapter<UserEntity>? = null

    /**
     * Page number sent with keyword searches; 1 makes the next search result replace the list and
     * higher values append to it. Loading online users does not send it.
     */
    private var currentPage: Int = 1

    protected var mSuperRefreshManager: SuperRefreshManager? = null

    override fun onStart() {
        super.onStart()
        // The sheet height is the screen height minus 44dp, or 600dp when the fragment has no
        // activity. Peek and max height are set to the same value and hiding is turned off, so the
        // sheet opens fully expanded and cannot be swiped away.
        val screenHeight: Int? = activity?.getScreenHeightPx()?.minus(44.dp2px())
        var sheetHeight = screenHeight ?: 600.dp2px()
        setPeekHeight(sheetHeight)
        setMaxHeight(sheetHeight)
        getBottomSheetBehavior()?.isHideable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val screenHeight: Int? = activity?.getScreenHeightPx()?.minus(44.dp2px())
        var sheetHeight = screenHeight ?: 600.dp2px()
        // Uses the same height rule as onStart so the dialog is created at that fixed height;
        // context!! throws if the fragment is not attached.
        return FixedHeightBottomSheetDialog(context!!, theme, sheetHeight);
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_fragment_select_transfer_target_layout
    }

    /**
     * The selected user, or null when nothing valid is selected.
     */
    fun getData(): UserEntity? {
        // Example: with 5 items, position 4 gives 4+1=5, which is not above 5, so item 4 is
        // returned; position 5 gives 6 > 5, so null is returned. A null adapter or null data
        // counts as size 0.
        if (currentPosition >= 0) {
            return if (currentPosition + 1 > (mAdapter?.data?.size ?: 0)) {
                null
            } else {
                mAdapter?.getItem(currentPosition)
            }
        }
        return null
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.tvContinue).onClick {
            if (getData() == null) {
                showToast("\u8bf7\u9009\u62e9\u8981\u8f6c\u8d26\u7684\u4eba")
            } else {
                getData()?.let { showWithdrawalWayDialog(it) }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivCancel).onClick {
            dismiss()
        }

        mSuperRefreshManager = SuperRefreshManager()
        mSuperRefreshManager?.init(view)
        mAdapter = KotlinAdapter.Builder<UserEntity>(R.layout.item_add_white_list_layout)
            .addBindView { holder, item ->
                val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                // The checked icon is chosen by comparing the stored position with the holder's
                // layout position, so the selection is tied to a row index rather than to a
                // particular user.
                if (currentPosition == holder.layoutPosition) {
                    ivSelect.setImageResource(R.drawable.vector_checkbox_checked)
                } else {
                    ivSelect.setImageResource(R.drawable.vector_checkbox_uncheck2)
                }
                ivSelect.visible()
                holder.getView<TextView>(R.id.tvMsg).gone()

                val ivAvator = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivAvator)
                val img = item.img ?: ""
                Glide.with(ivAvator.context).load(SelfGlideUrl(item.getFullAvator(), img))
                    .thumbnail(0.1f).error(R.mipmap.defaultavator).placeholder(R.mipmap.defaultavator).into(ivAvator)

                holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.nickname ?: "")
            }.onItemClick { holder, item ->
                currentPosition = holder.layoutPosition
                // Rebinding every row is what swaps the previously checked row back to the
                // unchecked icon.
                mAdapter?.notifyDataSetChanged()
            }.create()

        mSuperRefreshManager?.let {
            it.setLayoutManager(LinearLayoutManager(requireContext()))
            it.setAdapter(mAdapter)
            it.addDefaultItemDecoration()
            it.setEnableRefresh(true)
            // Refresh restarts at page 1, while load-more increments the page before requesting,
            // so the first load-more asks for page 2.
            it.setOnRefreshListener { currentPage = 1;userSearch() }
            it.setOnLoadMoreListener { currentPage++;userSearch() }
            // autoRefresh fires the refresh listener above, so the first load runs userSearch with
            // page 1. Because the search box starts empty, that first load fetches online users.
            it.autoRefresh()
        }


        requireView().findViewById<TextView>(R.id.tvSearch).onClick {
            showProgress()
            currentPage = 1
            userSearch()
        }

    }

    private fun userSearch() {
        // The edit text's content is turned into a string through a template before the emptiness
        // check. A non-empty box sends a keyword search of 20 users per page for currentPage.
        if (TextUtils.isEmpty("${requireView().findViewById<XEditText>(R.id.etSearch).text}")) {
            onlineUsers()
        } else {
            mBBSViewModel.userSearch(
                hashMapOf(
                    "pageNum" to currentPage, "pageSize" to 20, "keywords" to "${
                        requireView().findViewById<XEditText>(
                            R.id.etSearch
                        ).text
                    }"
                )
            )
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Page 1 replaces the list and toggles the empty view, while later pages append, and a
        // null result appends nothing. Load-more stays enabled only when a full page arrives: 20
        // results enable it and 13 disable it.
        mBBSViewModel.userSearchLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                it?.let {
                    mAdapter?.addData(it.toMutableList())
                }
            }
            mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)
        }

        // Online users are not paged, so each result replaces the whole list and the load-more
        // setting is left unchanged.
        mViewModel.onlineUsersLiveData.observe(this) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            mAdapter?.setNewInstance(it.userList?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it.userList))
        }

        // A transfer result opens the result dialog with the returned map and posts a
        // TransferEvent to any EventBus subscribers.
        mWalletViewModel.integralTransferLiveData.observe(this) {
            dismissProgress()
            showResultDialog(it)
            EventBus.getDefault().post(TransferEvent())
        }

    }

    fun onlineUsers() {
        mViewModel.onlineUsers()
    }

    fun showWithdrawalWayDialog(user: UserEntity) {
        // The balance comes from the arguments bundle written by newInstance; if the arguments are
        // missing, the balance is 0.
        var credit = arguments?.getLong("integralBalance", 0L) ?: 0L

        TDialog.Builder(baseActivity?.supportFragmentManager).setLayoutRes(R.layout.dialog_transfer_input_amount_layout)
                .setGravity(Gravity.BOTTOM).setScreenWidthAspect(baseActivity, 1.0f)
                .setCancelableOutside(true).setOnBindViewListener {

                    it.getView<TextView>(com.fn.sdk.R.id.tvTitle).text = getString(R.string.transfer_integral_to_x, user.nickname)
                    it.getView<TextView>(R.id.tvRemainingScore).text = "$credit"

                }.addOnClickListener(com.fn.sdk.R.id.ivClose, R.id.btnContinue).setOnViewClickListener { viewHolder, view, tDialog ->

                    when (view.id) {
                        R.id.btnContinue -> {

                            val amount = viewHolder.getView<TextView>(R.id.etCost).text.toString()

                            // The funds check runs before the zero check, and both use the amount
                            // parsed by getLong. Example: with a balance of 100, an input of 150
                            // shows the insufficient-funds toast and an input of 0 shows the
                            // exact-amount toast. Either toast leaves the dialog open.
                            if (credit < amount.getLong()) {
                                val msg = getString(R.string.not_sufficient_funds)
                                showToast(msg)
                                return@setOnViewClickListener
                            }

                            if (amount.getLong() == 0L) {
                                val msg = getString(R.string.input_exact_num)
                                showToast(msg)
                                return@setOnViewClickListener
                            }

                            tDialog.dismiss()
                            // The amount is passed on as the raw text and parsed again when the
                            // transfer is submitted.
                            showPayPasswordDialog(user, amount)
                        }

                        com.fn.sdk.R.id.ivClose -> {
                            tDialog.dismiss()
                        }
                    }

                }.create().show()


    }

    fun showPayPasswordDialog(user: UserEntity, amount: String) {
        TDialog.Builder(baseActivity?.supportFragmentManager).setLayoutRes(R.layout.dialog_pay_password_layout)
                .setGravity(Gravity.BOTTOM).setScreenWidthAspect(baseActivity, 1.0f)
                .setCancelableOutside(true).setOnBindViewListener { holder ->
                    holder.getView<PasswordEditText>(com.lannerio.clouddisk.release.R.id.etPassword).setOnTextChangeListener { _, enable ->
                        holder.getView<Button>(R.id.btnContinue).isEnabled = enable

                    }
                }.addOnClickListener(com.fn.sdk.R.id.ivClose, R.id.btnContinue).setOnViewClickListener { viewHolder, view, tDialog ->
                    val password = viewHolder.getView<PasswordEditText>(com.lannerio.clouddisk.release.R.id.etPassword).text.toString()

                    when (view.id) {
                        R.id.btnContinue -> {
                            tDialog.dismiss()
                            showProgress()
                            // showResultDialog reads the integralAmount and receiveUserName keys
                            // from whatever map integralTransferLiveData delivers for this
                            // request.
                            mWalletViewModel.integralTransfer(hashMapOf("integralAmount" to amount.getLong(),
                                    "receiveUserId" to user.id,
                                    "payPassword" to password, "receiveUserName" to user.nickname))
                        }

                        com.fn.sdk.R.id.ivClose -> {
                            tDialog.dismiss()
                        }
                    }
                }.create().show()
    }

    fun showResultDialog(map: HashMap<String, Any>) {

        TDialog.Builder(baseActivity?.supportFragmentManager).setLayoutRes(R.layout.dialog_score_transfer_result_layout)
                .setGravity(Gravity.BOTTOM).setScreenWidthAspect(baseActivity, 1.0f)
                .setCancelableOutside(true).setOnBindViewListener {
                    it.setGone(com.lannerio.clouddisk.release.R.id.linearLayout, false)
                    it.getView<TextView>(com.lannerio.clouddisk.release.R.id.textView1).text = map["integralAmount"]?.toString()
                    it.getView<TextView>(com.lannerio.clouddisk.release.R.id.textView2).text = map["receiveUserName"]?.toString()
                }.addOnClickListener(com.fn.sdk.R.id.ivClose).setOnViewClickListener { viewHolder, view, tDialog ->

                    when (view.id) {
                        com.fn.sdk.R.id.ivClose -> {
                            // Closing the result screen dismisses the whole selection sheet as
                            // well as the result dialog itself.
                            dismiss()
                            tDialog.dismiss()
                        }
                    }

                }.create().show()

    }

    companion object {
        /**
         * Stores the balance under the integralBalance key, which showWithdrawalWayDialog reads
         * back as the limit for the transfer amount.
         */
        fun newInstance(integralBalance: Long): SelectTransferTargetFragment {
            val args = Bundle()
            args.putLong("integralBalance", integralBalance)
            val fragment = SelectTransferTargetFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
