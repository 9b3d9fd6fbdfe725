/*
 * Runs a report form where the user picks one report type from a three-column checkbox grid filled
 * by DynamicViewModel, types a description and attaches photos. Each picked image is posted
 * through Aria to the nft.storage upload endpoint, and taskComplete adds the returned cid to
 * mAddPhotoViewHolder. On submit, selectPosition, the selected type text and those cids build the
 * request map. initView must run first, because it registers with Aria and creates
 * mAddPhotoViewHolder, which the upload callbacks and the submit button both use.
 */
package com.lannerio.clouddisk.view.message

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.lannerio.clouddisk.common.CommonKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.NftStorageResEntity
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.dynamic.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_report_layout.*

/**
 * Description: 举报
 */
class ReportFragment : BaseViewModelFragment() {
    // -1 means no type is chosen yet; the submit guard and the checkbox binding both compare
    // against it.
    var selectPosition = -1
    var adapter: KotlinAdapter<String>? = null
    lateinit var mAddPhotoViewHolder : AddPhotoViewHolder
    @BindViewModel
    lateinit var mViewModel: DynamicViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_report_layout
        ba.mTitleText = getString(R.string.text_report)
    }

    override fun initView(view: View) {
        super.initView(view)
        Aria.upload(this).register()
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity?, llPhotoView, 5,3)
            .setAddPicAction {
                val selectionManager = PictureMimeType.ofImage()
                // 1112: request code delivered back to onActivityResult
                PhotoUtil.useCamera(this@ReportFragment, selectionManager,false,CommonKey.REQUEST_CODE_REPORT_PHOTO)
            }

        // The progress shown here is dismissed by the reportTypeLiveData observer when the types
        // arrive.
        showProgress()
        mViewModel.getReportType()
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(requireContext(),3)
        adapter = KotlinAdapter.Builder<String>(R.layout.item_report_layout)
            .setNewData(Lists.newArrayList())
            .addBindView { holder, item ->
                val rb = holder.getView<CheckBox>(R.id.checkBox)
                rb.text = item
                // Only the row whose position equals selectPosition is checked, so at most one
                // type appears selected.
                rb.isChecked = holder.layoutPosition == selectPosition
            }
            .onItemClick { holder, item ->
                selectPosition = holder.layoutPosition
                // A full refresh is needed so the previously checked row is rebound and cleared,
                // not just the tapped one. For example, tapping row 2 after row 0 rebinds both
                // rows.
                adapter?.notifyDataSetChanged()
            }
            .create()
        recyclerView.adapter = adapter
        button.onClick {
            // Blocks submission until a type has been tapped.
            if (selectPosition == -1){
                showToast(getString(R.string.text_select_report_type_tip))
                return@onClick
            }
            // reportType is fixed to "1", reportId falls back to an empty string when KEY_ID is
            // absent, and pictures is the cids of the uploaded photos joined by IdsUtil.
            mViewModel.addReport(
                hashMapOf(
                    "reportType" to "1",
                    "reportId" to (intent?.getStringExtra("KEY_ID") ?: ""),
                    "type" to (adapter?.getItem(selectPosition) ?: ""),
                    "content" to tvContent.text.toString(),
                    "pictures" to IdsUtil.toString(mAddPhotoViewHolder.getPhotoData().map { it.cid })
                ))
        }
    }

    override fun initObserver() {
        super.initObserver()
        val reportTypeLiveData = mViewModel.getReportTypeLiveData
        reportTypeLiveData.observe(this, Observer {
            dismissProgress()
            // Replaces the grid rows with the fetched type names; a null list is passed through as
            // null.
            adapter?.setNewInstance(it?.toMutableList())
        })
        mViewModel.addReportLiveData.observe(this, Observer {
            dismissProgress()
            showToast(getString(R.string.text_commit_success))
            // Closes the screen once the report has been accepted.
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every returned file is uploaded separately, so picking three images starts three Aria
        // tasks.
        if (data != null){
            var files = PictureSelector.obtainMultipleResult(data)
            files?.forEach {
                if (it.isCompressed) {
                    val compressPath: String = it.compressPath
                    upload(compressPath)
                    LogUtils.error("filePath: ${it.compressPath}")
                } else {
                    var filePath = it.realPath
                    // Path choice: realPath first, then path, then androidQToPath. For example, if
                    // realPath and path are empty and androidQToPath is set, androidQToPath is
                    // uploaded. If all three are empty, the empty realPath is passed on.
                    if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)){
                        filePath = it.path
                    } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)){
                        filePath = it.androidQToPath
                    }
                    upload(filePath)
                    LogUtils.error("filePath: ${filePath}")
                }
            }
        }
    }

    /**
     * 通过归档生成的静态类调用
     */
    fun taskRunning(task: UploadTask) {
        LogUtils.debug("upload running, P = " + task.getPercent());
        // The extend field set in upload tags the task, so the spinner is shown only for report
        // uploads and not for other upload types in the same Aria queue.
        val fileUploadExtendsEntity = task.entity.str.fromJson<FileUploadExtendsEntity>()
        if (fileUploadExtendsEntity.type == CommonKey.FILE_UPLOAD_TYPE_REPORT) {
            showProgress()
        }
    }

    fun taskComplete(task: UploadTask){
        LogUtils.debug("上传完成");
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：" + task.entity.responseStr);
        // The upload response is parsed for value.cid and value.size. A missing size becomes 0,
        // and no photo is added when value is absent.
        val nftStorageResEntity = task.entity.responseStr.fromJson<NftStorageResEntity>()
        nftStorageResEntity?.value?.let {
            mAddPhotoViewHolder.addPhoto(
                PhotoEntity(
                    cid = it.cid,
                    thumb = "",
                    size = it.size ?: 0
                )
            )
        }
        dismissProgress()
    }

    fun taskFail(task: UploadTask?) {
        dismissProgress()
        showToast(getString(R.string.text_upload_failed))
    }

    // 上传
    fun upload(filePath: String) {
        // The connectivity check runs before showProgress, so no spinner is left open when the
        // device is offline.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        showProgress()
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        // The token from GlobalSetting is sent as the Authorization header, and the file goes in
        // the "file" attachment field of the POST.
        option.addHeader("Authorization", GlobalSetting.NFTToken)
        option.addHeader("accept", "application/json")
        option.addHeader("Content-Type", "application/octet-stream")
        option.setAttachment("file")
        // The extend field written here is what taskRunning parses to recognise report uploads.
        Aria.upload(requireActivity())
            .load(filePath)
            .setExtendField(FileUploadExtendsEntity(CommonKey.FILE_UPLOAD_TYPE_REPORT,"").toJson())
            .setUploadUrl("https://api.nft.storage/upload")
            .ignoreFilePathOccupy()
            .option(option)
            .create();
    }
}
