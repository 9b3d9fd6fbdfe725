/*
 * Lets the user pick a cloud-disk folder as the destination for local files passed in the intent,
 * then posts an upload event and opens the transfer screen. A breadcrumb adapter shows
 * mViewModel.navigableList, and a folder adapter shows the children of the folder that is open.
 * Tapping either list changes the view model's navigation and calls getFolderList, whose result
 * arrives later through folderListLiveData. selectId holds the checked folder and falls back to
 * searchParentId when nothing is checked; creating a folder refreshes the list once
 * addFolderSuccess fires.
 */
package com.lannerio.disk.view.home.upload

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.event.UploadFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.zlylib.fileselectorlib.utils.FileSizeUtil

import java.io.File

import org.greenrobot.eventbus.EventBus

class SelectUploadDestinationFragment : BaseViewModelFragment() {
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    /**
     * Null means no folder is checked; the check icon sets it, using "0" when the row's id is
     * null, and opening a folder clears it.
     */
    var selectId: String? = null

    companion object {
        /**
         * Puts the list under KEY_DATA, the key initView reads the upload list from.
         */
        fun start(activity: Activity, list: ArrayList<UploadBaseData>) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", list)
                .startParentActivity(activity, SelectUploadDestinationFragment::class.java)
        }

        fun start(fragment: Fragment, uploadType: Int) {
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", uploadType)
                .startParentActivity(fragment, SelectUploadDestinationFragment::class.java)
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mContentLayoutId = R.layout.fragment_select_upload_destination_layout
            mTitleText = getString(R.string.text_specify_upload_location)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        val uploadList = intent.getParcelableArrayListExtra<UploadBaseData>("KEY_DATA")
        if (uploadList == null) {
            showToast(getString(R.string.text_select_1_data))
            finish()
        }

        // Row 0 is shown bare and every later row is prefixed with "/ ", so entries root, A, B
        // read as "root / A / B".
        val navigationAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_text_layout)
            .addBindView { holder, data ->
                val position = holder.layoutPosition
                val fileName = data.fileName
                holder.setText(
                    com.lannerio.clouddisk.release.R.id.textView1,
                    if (position == 0) fileName.toString() else "/ $fileName"
                )
            }
            .onItemClick { holder, data ->
                mViewModel.jumpToNavigation(data)
                // Redraws the breadcrumb after the view model changes its navigation, then reloads
                // the folder list for the new position.
                naviAdapter?.notifyDataSetChanged()
                getFolderList()
            }
            .create()
        this.view!!.findViewById<RecyclerView>(R.id.rvNavigation).adapter = navigationAdapter
        navigationAdapter.setNewInstance(mViewModel.navigableList)
        naviAdapter = navigationAdapter

        val folderAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_upload_destination_folder_layout)
            .addBindView { holder, data ->
                holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, data.fileName)
                holder.getView<ImageView>(R.id.ivChecked).run {
                    // Only the row whose id equals selectId shows the checked icon;
                    // TextUtils.equals also treats two nulls as equal.
                    setImageResource(if (TextUtils.equals(selectId, data.id)) R.mipmap.ic_select_checked else R.mipmap.ic_select)
                    onClick {
                        // Tapping the icon checks a folder without opening it, and the full redraw
                        // clears the icon on the previously checked row.
                        selectId = data.id ?: "0"
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
            .onItemClick { holder, data ->
                selectId = null // 重置选择的id
                // Opening a folder appends it to the navigation; the value returned by
                // addNavigation is only logged.
                printJson(mViewModel.addNavigation(data), "====")
                naviAdapter?.notifyDataSetChanged()
                getFolderList()
            }
            .create()
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = folderAdapter
        mAdapter = folderAdapter

        this.view!!.findViewById<TextView>(R.id.button1).onClick {
            // With nothing checked, the upload goes into the folder that is currently open.
            if (TextUtils.isEmpty(selectId)) {
                selectId = mViewModel.searchParentId
            }
            if (uploadList.isNullOrEmpty()) {
                showToast(getString(R.string.text_upload_empty))
                return@onClick
            }

            // 超过31GB的文件不上传
            uploadList.forEach {
                // Each file over the size limit gets its own toast, but nothing is removed here;
                // the filter below drops it.
                if (FileSizeUtil.getFolderOrFileSize(File(it.path)) > 33285996544L) {
                    showToast("文件 \"${it.path}\" 已排除上传，限制最大上传文件31GB")
                }
            }
            val filterUploadList = uploadList.filter {
                FileSizeUtil.getFolderOrFileSize(File(it.path)) <= 33285996544L
            }
            // If every file was over the limit, no event is posted and the screen stays open.
            if (filterUploadList.isEmpty()) return@onClick

            // The event carries the target id ("0" if still null), the last breadcrumb name or the
            // my-disk text when the breadcrumb is empty, and the filtered list.
            EventBus.getDefault().post(UploadFileEvent(selectId ?: "0", mViewModel.navigableList.map { it.fileName }.lastOrNull() ?: getString(R.string.text_my_disk), filterUploadList))

            showToast(getString(R.string.text_add_upload_task_success))

            // Opens the transfer screen with KEY_TYPE 0 before closing this one.
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", 0)
                .startParentActivity(this, TransferTabFragment::class.java)

            finish()
        }
        this.view!!.findViewById<TextView>(R.id.button2).onClick {
            showNewFolderDialog()
        }

        getFolderList()
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.folderListLiveData.observe(this) {
            // Replaces all folder rows with the response data; a null response or null data gives
            // a null list.
            mAdapter?.setNewInstance(it?.data?.toMutableList())
        }
        mViewModel.addFolderSuccess.observe(this) {
            // 新建文件夹后就刷新当前列表
            dismissProgress()
            getFolderList()
        }
    }

    private fun showNewFolderDialog() {
        DialogUtils.showNewFolderDialog(baseActivity) { inputText ->
            postDelay(200) {
                hideKeyboard()
            }
            LogUtils.error("searchParentId is String:" + mViewModel.searchParentId is String)
            showProgress()
            // 添加文件夹
            mViewModel.addFolder(hashMapOf(
                "fileName" to inputText,
                "parentId" to mViewModel.searchParentId,
                "token" to GlobalSetting.token
            ))
        }
    }

    /**
     * Both adapters are set in initView and are null before it runs, which is why callers use ?.
     * on them.
     */
    var mAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var naviAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    /**
     * Requests the children of searchParentId with the view model's sort flag and sort method; the
     * rows arrive through folderListLiveData rather than as a return value.
     */
    fun getFolderList() {
        mViewModel.folderList(hashMapOf(
            "parentId" to mViewModel.searchParentId,
            "sortFlag" to mViewModel.sortFlag,
            "sortType" to mViewModel.sortMethod
        ))
    }
}
