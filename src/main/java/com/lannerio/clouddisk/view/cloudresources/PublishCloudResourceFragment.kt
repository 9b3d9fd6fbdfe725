/*
 * Builds a post from a title, content text, up to three uploaded images, a category and at most
 * one cloud file, then sends it through BBSViewModel.publishArticle once the user confirms.
 * Categories are requested in initData and cached in categorylist by the observer. The bottom
 * dialog lists that cache, and picking an entry sets typeSelectIndex and shows or hides the
 * resource section. Picked images come back in onActivityResult, are uploaded through
 * FileUploadManager, and each completed upload is added to AddPhotoViewHolder, whose data becomes
 * the "images" parameter. A successful publish posts RefreshBBSListEvent and finishes the screen.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.ui.resource.SelectCloudFileDialog
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishCloudResourceFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // The title text is blank, and its only control is the cancel text button that initView
        // adds on the right.
        ba.mContentLayoutId = R.layout.fragment_publish_cloud_resource_layout
        ba.mHasTitle = true
        ba.mTitleText = ""
    }

    /**
     * Created in initView and null before that; its photo list is what publish sends as "images".
     */
    private var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    /**
     * The one attached cloud file. onMessageEvent sets it and deleteCloudFile clears it; while it
     * is non-null, tapping clSelectFile does nothing.
     */
    var file: FileEntity? = null

    override fun initView(view: View) {
        super.initView(view)
        addTextButtonInTitleRight(R.string.text_cancel)
        requireView().findViewById<TextView>(R.id.tvPicTip).text = Html.fromHtml(getString(R.string.text_image_introduce))
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity,
            requireView().findViewById<LinearLayout>(R.id.llPhotoView) as ViewGroup, 3, 3)
            .setAddPicAction {
                val ofImage = PictureMimeType.ofImage()
                // The picker limit is the slots left: 3 minus the photos already held, so holding
                // one photo allows two more. The `!!` relies on initView having assigned the
                // holder before any tap.
                PhotoUtil.selectImageOrVideo(
                    this, ofImage, false, 1,
                    3 - mAddPhotoViewHolder!!.getPhotoData().size, true)
            }

        requireView().findViewById<TextView>(R.id.tvType).onClick {
            showCategoryDialog()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clSelectFile).onClick {
            // A file can only be picked when none is attached, so replacing one means deleting it
            // through ivDelete first.
            if (file == null) {
                SelectCloudFileDialog.newInstance().show(baseActivity as FragmentActivity)
            }
        }
        requireView().findViewById<ImageView>(R.id.ivDelete).onClick {
           deleteCloudFile()
        }

        // A category passed in under KEY_TYPE is preselected unless its id is 1, which leaves
        // typeSelectIndex at -1. Ids 6 and 8 hide the resource section, which is the same rule
        // onItemClick uses.
        intent.getParcelableExtra<CategoryEntity>("KEY_TYPE")?.let {
            if (it.id != 1) {
                typeSelectIndex = it.id
                requireView().findViewById<TextView>(R.id.tvType)?.text = it.name
                if (it.id == 6 || it.id == 8) {
                    requireView().findViewById<TextView>(R.id.tvSelectFolderTip).gone()
                    requireView().findViewById<TextView>(R.id.tvResourceTip).gone()
                    requireView().findViewById<LinearLayout>(R.id.llResouseInfo).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.tvResourceTip).visible()
                    requireView().findViewById<LinearLayout>(R.id.llResouseInfo).visible()
                    requireView().findViewById<TextView>(R.id.tvSelectFolderTip).visible()
                }
            }
        }

        requireView().findViewById<Button>(R.id.button).onClick {
            publish()
        }

    }

    @BindViewModel
    lateinit var mViewModel: BBSViewModel
    override fun initData() {
        super.initData()
        // The result reaches categorylist only through the observer in initObserver, so a dialog
        // opened before it arrives shows an empty list.
        mViewModel.bbsCategoryList()
    }

    fun publish() {
        // The checks run in this order: network, non-blank content, then a chosen category. The
        // title is never checked, so an empty title is sent as is.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        val etTitle = requireView().findViewById<EditText>(R.id.etTitle)
        val etContent = requireView().findViewById<EditText>(R.id.etContent)

        val title = etTitle.text.toString()
        val content = etContent.text.toString()
        // Content that is only spaces, such as "   ", counts as empty and stops the publish here.
        if (content.trim().isEmpty()) {
            showToast(getString(R.string.text_input_resurce_introduce))
            return
        }
        var param = hashMapOf<String, Any?>(
            "title" to title,
            "content" to content,
            "userId" to GlobalSetting.userId,
        )
        val size = mAddPhotoViewHolder?.getPhotoData()?.size ?: 0
        if (size > 0) {
            // The "images" key is added only when at least one photo exists, so an imageless post
            // has no such key at all.
            param["images"] = mAddPhotoViewHolder?.getPhotoData()
        }
        // -1 is the starting value and means no category has been chosen yet.
        if (typeSelectIndex == -1) {
            showToast(getString(R.string.text_select_category))
            return
        } else {
            param["category"] = typeSelectIndex
        }
        // For categories 6 and 8 the attachment is left out even when a file is held, which
        // matches the hidden resource section. The file itself stays in `file`.
        if (typeSelectIndex != 6 && typeSelectIndex != 8) {
            if (file != null) {
                param["attachments"] = Lists.newArrayList(file)
            }
        }
        // The first lambda, for cancel, does nothing. Confirm shows progress, and that progress is
        // dismissed only when publishArticleLiveData emits.
        DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip), getString(R.string.text_are_u_sure_publish), {

        }, R.string.text_cancel, {
            showProgress()
            mViewModel.publishArticle(param)
        }, R.string.text_confirm)
    }


    override fun initObserver() {
        super.initObserver()
        mViewModel.publishArticleLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_publish_success))
            EventBus.getDefault().post(RefreshBBSListEvent())
            finish()
        }

        mViewModel.bbsCategoryListLiveData.observe(this) {
            // Each emission replaces the whole cache, so loading the categories again does not
            // duplicate entries.
            categorylist.clear()
            it.forEach { cat ->
                categorylist.add(cat)
            }
        }
    }

    @Subscribe
    fun onMessageEvent(e: SelectedFileEvent) {
        file = e.item
        showCloudFile(e.item)
        requireView().findViewById<TextView>(R.id.tvSelectFolderTip).gone()
    }

    /**
     * Undoes showCloudFile: it hides the preview group, restores both tips and drops the file so
     * clSelectFile works again.
     */
    private fun deleteCloudFile() {
        requireView().findViewById<Group>(R.id.group).gone()
        requireView().findViewById<TextView>(R.id.tvTip).visible()
        requireView().findViewById<TextView>(R.id.tvSelectFolderTip).visible()
        file = null
    }
    private fun showCloudFile(file: FileEntity) {
        requireView().findViewById<Group>(R.id.group).visible()
        requireView().findViewById<TextView>(R.id.tvTip).gone()
        // CENTER_CROP is kept for types 2 and 3. Every other type switches to CENTER_INSIDE after
        // its load starts.
        requireView().findViewById<ImageView>(R.id.ivIcon).scaleType = ImageView.ScaleType.CENTER_CROP
        // A null fileType is treated as 0 and so falls to the last branch. Type 2 loads
        // getFileUrl, while every other type loads getPreviewUrl, with the file icon as
        // placeholder and error image.
        if (file.fileType ?: 0 == 2) {
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context).load(file.getFileUrl()).thumbnail(0.5f).error(file.getFileIcon()).placeholder(file.getFileIcon()).into(requireView().findViewById<ImageView>(R.id.ivIcon))
        } else if (file.fileType ?: 0 == 3) {
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context).load(file.getPreviewUrl()).thumbnail(0.5f).error(file.getFileIcon()).placeholder(file.getFileIcon()).into(requireView().findViewById<ImageView>(R.id.ivIcon))
        } else {
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context).load(file.getPreviewUrl()).thumbnail(0.5f).error(file.getFileIcon()).placeholder(file.getFileIcon()).into(requireView().findViewById<ImageView>(R.id.ivIcon))
            requireView().findViewById<ImageView>(R.id.ivIcon).scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        requireView().findViewById<TextView>(R.id.tvFileName).text = file.fileName
    }

    override fun onTitleRightButtonClicked(v: View) {
        finish()
    }
    var dialog: TDialog? = null
    private fun showCategoryDialog() {

        // A new dialog and a new adapter are built on every open; `dialog` keeps the latest so
        // onItemClick can dismiss it.
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_type_select_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener {
                val recyclerView = it.getView<RecyclerView>(com.fn.sdk.R.id.recyclerView)
                listAdapter = KotlinAdapter.Builder<CategoryEntity>(R.layout.item_bbs_type_select)
                    .addBindView { holder, item ->
                        holder.setText(R.id.tvTypeName, item.name)
                        // The radio button is shown only on the row whose id matches the current
                        // selection.
                        holder.getView<RadioButton>(R.id.radioButton).visibility(item.id == typeSelectIndex)
                    }.onItemClick { holder, item ->
                        onItemClick(holder, item)
                    }.create()
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.adapter = listAdapter
                // Ids 1 and 8 are filtered out, so category 8 can only arrive through the KEY_TYPE
                // extra.
                listAdapter?.setNewInstance(categorylist.filter { cat -> cat.id != 1 && cat.id != 8 }.toMutableList())
            }
            .addOnClickListener(com.fn.sdk.R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.fn.sdk.R.id.ivClose -> tDialog.dismiss()
                }
            }
            .create()
            .show()
    }
    /**
     * The adapter is replaced each time the dialog binds its view.
     */
    var listAdapter: BaseQuickAdapter<CategoryEntity, BaseViewHolder>? = null
    var typeSelectIndex = -1
    /**
     * Filled by the category observer and read when the dialog binds; only the filtered copy goes
     * to the adapter.
     */
    var categorylist: ArrayList<CategoryEntity> = ArrayList()
    /**
     * The radio state is set on the clicked holder only. Other rows are not refreshed, but the
     * dialog closes right after anyway.
     */
    private fun onItemClick(holder: BaseViewHolder, item: CategoryEntity) {
        holder.getView<RadioButton>(R.id.radioButton).isChecked = true
        typeSelectIndex = item.id
        requireView().findViewById<TextView>(R.id.tvType)?.text = item.name
        if (item.id == 6 || item.id == 8) {
            requireView().findViewById<TextView>(R.id.tvResourceTip).gone()
            requireView().findViewById<LinearLayout>(R.id.llResouseInfo).gone()
            requireView().findViewById<TextView>(R.id.tvSelectFolderTip).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tvResourceTip).visible()
            requireView().findViewById<LinearLayout>(R.id.llResouseInfo).visible()
            requireView().findViewById<TextView>(R.id.tvSelectFolderTip).visible()
        }
        dialog?.dismiss()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is done when data is null, for example when the picker is cancelled.
        data?.run {
            val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)


            // Only requestCode 1 is handled. One progress indicator covers the whole batch, but
            // each finished upload dismisses it, so the first upload to complete hides it while
            // others may still be running.
            if (requestCode == 1) {
                showProgress()
                selectList?.forEach { media ->
                    if (media.isCompressed) {
                        // Every file is scheduled with the same 300 ms delay, so a batch of
                        // uploads starts at about the same moment and runs side by side.
                        postDelay(300) {
                            upload(media.compressPath, {
                                // Index 0 of the size array is stored as width and index 1 as
                                // height, both converted to strings.
                                val size = MediaUtils.getImageSizeForUrl(media.compressPath)
                                mAddPhotoViewHolder?.addPhoto(
                                    FileEntity(
                                        fileName = it.fileName,
                                        fileCid = it.fileCid,
                                        fileSize = it.fileSize,
                                        fileType = FilesUtil.getFileType(it.fileName),
                                        filePath = media.compressPath,
                                        width = size[0].toString(),
                                        height = size[1].toString(),
                                        thumbnailCid = it.thumbnailCid
                                    )
                                )
                            }, {})

                        }
                        LogUtils.error("filePath: ${media.compressPath}")
                    } else {
                        // The path falls back from realPath to path, and then to androidQToPath
                        // only when path is empty too.
                        var filePath = media.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                            filePath = media.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.androidQToPath)) {
                            filePath = media.androidQToPath
                        }
                        LogUtils.error("filePath: $filePath")
                        postDelay(300) {
                            upload(filePath, {
                                val size = MediaUtils.getImageSizeForUrl(filePath)
                                mAddPhotoViewHolder?.addPhoto(
                                    FileEntity(
                                        fileName = it.fileName,
                                        fileCid = it.fileCid,
                                        fileSize = it.fileSize,
                                        fileType = FilesUtil.getFileType(it.fileName),
                                        filePath = filePath,
                                        width = size[0].toString(),
                                        height = size[1].toString(),
                                        thumbnailCid = it.thumbnailCid
                                    )
                                )
                            }, {})
                        }
                    }
                }
            }
        }
    }


    private fun upload(filePath: String, finishBlock: (record: UploadRecord) -> Unit, progressBlock: (progress: Int) -> Unit) {
        // When offline, this returns before uploading. The progress shown in onActivityResult is
        // dismissed on this path.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            dismissProgress()
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        FileUploadManager.getInstance()?.run {
            val task = UploadRecord()
            task.localFilePath = filePath
            val startUploadTime = System.currentTimeMillis()
            task.startUploadTime = startUploadTime
            // uploadSuccess here only logs the record. Completion is handled by the trailing
            // lambda, which dismisses progress and passes the record to finishBlock.
            this.uploadFile(task, object : UploadListener<UploadRecord> {
                override fun progress(progress: Int) {
                    progressBlock.invoke(progress)
                }

                override fun uploadSuccess(t: UploadRecord?) {
                    t?.printJson()
                }

                // Single failures are ignored; only retryALlError reports to the user.
                override fun error(e: Exception?) {
                }

                override fun retryALlError(e: Exception?) {
                    // Once all retries have failed, progress is dismissed and a toast is shown.
                    // finishBlock never runs, so no photo is added for that file.
                    dismissProgress()
                    showToast(this.getString(R.string.text_upload_fail))
                }

                override fun speed(speed: Double) {
                }

            }, {
                dismissProgress()
                finishBlock.invoke(it)
            }, null, 4, 3000L, 10)
        }
    }
}
