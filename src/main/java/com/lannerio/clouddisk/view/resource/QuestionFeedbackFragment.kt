/*
 * Builds the screen for publishing a question-feedback post: a title and content with live
 * character counters, picked images (the picker is asked for at most three minus those already
 * added), an optional cloud-disk file with a reprint/original choice and a paid price, a category
 * and a set of tags. Categories and tags arrive from BBSViewModel LiveData into categorylist and
 * labelDataList, which the bottom-sheet dialogs render and change in place. The user's choices
 * live in fragment fields such as typeSelectIndex, fromSelectIndex, costSelectIndex and price.
 * publish reads these fields into a parameter map for a confirm dialog, and the screen finishes
 * once submitFeedbackLiveData emits.
 */
package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.util.NetUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.RefreshQuestionFeedbackListEvent
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 发布问题反馈
 */
class QuestionFeedbackFragment : BaseViewModelFragment(), CostSelectHost {
    /**
     * The cloud-disk file attached to the post, or null; it is set from the KEY_DATA extra or a
     * SelectedFileEvent, and publish sends it only when the category is not 6 or 8.
     */
    var file: FileEntity? = null
    /**
     * Photo grid created in initView; publish reads its getPhotoData list as the "images"
     * parameter.
     */
    var mAddPhotoViewHolder: AddPhotoViewHolder? = null
    /**
     * Upper bound on selected tags; the tag click handlers refuse a new selection once this many
     * are selected and show how many are still free.
     */
    var maxCount = 6

    /**
     * Every known tag paired with its selected flag; both flex layouts of the edit dialog are
     * rebuilt from it, so its order and flags are the single source of the tag UI.
     */
    var labelDataList = ArrayList<BaseEntry>()
    var listAdapter: BaseQuickAdapter<CategoryEntity, BaseViewHolder>? = null
    /**
     * The category list dialog from typeSelect; onItemClick dismisses it once a category is
     * picked.
     */
    var dialog: TDialog? = null
    /**
     * Copy of the latest category list from the view model; typeSelect shows it without id 1.
     */
    var categorylist = ArrayList<CategoryEntity>()
    /**
     * Holds the tag editing dialog while it is open; its dismiss listener sets this,
     * editViewHolder and tvType back to null.
     */
    var editDialog: TDialog? = null
    /**
     * Lets the tag-creation observer redraw the open dialog; it is null when no edit dialog is
     * open, so a late server reply draws nothing.
     */
    var editViewHolder: BindViewHolder? = null
    var tvType: TextView? = null

    /**
     * 1 shows text_reprint and 2 text_original; publish sends it as "type" when a file is
     * attached.
     */
    var fromSelectIndex = 1
    /**
     * -1 means no preset price; 1, 2 and 3 are the preset buttons of the cost dialog.
     */
    override var costSelectIndex = -1
    /**
     * Custom price in yuan as typed in the cost dialog; it is used only when costSelectIndex is
     * -1.
     */
    override var costStr = ""
    /**
     * Kept in hundredths of a yuan: the ¥2.00 preset stores 200, and a typed 25 stores 2500.
     */
    var price = 0L //问答价格
    /**
     * Picks the publish layout and leaves the title bar text empty.
     */
    protected override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mContentLayoutId = R.layout.fragment_publish_bbs_layout
            mTitleText = ""
        }

    }

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    /**
     * Wires every view, reads the optional file and category from the intent, and shows or hides
     * sections to match; it has to run before any listener below fires, because they all reach
     * views through view!!.
     */
    override fun initView(root: View) {
        super.initView(root)
        // Registers this fragment with Aria so its upload callbacks reach this fragment.
        Aria.upload(this).register()
        view!!.findViewById<View>(R.id.llTitle).gone()
        view!!.findViewById<View>(R.id.llType).gone()
        view!!.findViewById<TextView>(R.id.tvResourceTip)
            .setText(Html.fromHtml(getString(R.string.text_select_clouds_disk_resources)))
        view!!.findViewById<TextView>(R.id.tvPicTip)
            .setText(Html.fromHtml(getString(R.string.text_image_introduce)))
        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity,
            view!!.findViewById<ViewGroup>(R.id.llPhotoView), 3, 3
        )
            .setAddPicAction {
                // Asks for images only; the count passed is the number of free slots, so with one
                // photo already added the picker allows two more.
                val type: Int = PictureMimeType.ofImage()
                PhotoUtil.selectImageOrVideo(
                    this@QuestionFeedbackFragment,
                    type,
                    false,
                    1,
                    3 - mAddPhotoViewHolder!!.getPhotoData().size,
                    true
                )
            }
        mAddPhotoViewHolder?.isAddImgWhite = true
        view!!.findViewById<TextView>(R.id.etTitle)
            .afterTextChanged { s ->
                if (s.isNullOrEmpty() || s.toString().trim().isEmpty()) {
                    view?.findViewById<TextView>(R.id.tvTitleCount)?.text = "0/30"
                    return@afterTextChanged
                }
                val textSize = s.toString().trim().length
                var titleTip = "$textSize/30"
                // Over the limit the counter turns to color_f69540 and drops the "/30", so 35
                // characters read "35" while 12 read "12/30".
                if (textSize > 30) {
                    view?.findViewById<TextView>(R.id.tvTitleCount)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_f69540
                        )
                    )
                    titleTip = "$textSize"
                } else {
                    view?.findViewById<TextView>(R.id.tvTitleCount)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_777777
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.tvTitleCount)?.text =
                    titleTip
            }
        view!!.findViewById<TextView>(R.id.etContent)
            .afterTextChanged { s ->
                if (s.isNullOrEmpty() || s.toString().trim().isEmpty()) {
                    view?.findViewById<TextView>(R.id.tvContentCount)?.text = "0/200"
                    return@afterTextChanged
                }
                // Same counter rules as the title, with a 200-character limit: 180 characters read
                // "180/200", 230 read "230" in the warning color.
                val textSize = s.toString().trim { it <= ' ' }.length
                var contentTip = "$textSize/200"
                if (textSize > 200) {
                    view?.findViewById<TextView>(R.id.tvContentCount)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_f69540
                        )
                    )
                    contentTip = "$textSize"
                } else {
                    view?.findViewById<TextView>(R.id.tvContentCount)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.color_777777
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.tvContentCount)?.text = contentTip
            }
        view!!.findViewById<ConstraintLayout>(R.id.clSelectFile).onClick(ShowSelectCloudFile(this))
        addTextButtonInTitleRight(R.string.text_publish)
        view!!.findViewById<ImageView>(R.id.ivDelete).onClick(DeleteCloudFileClick(this))

        // A file passed in by the caller is attached at once, the same way a later
        // SelectedFileEvent attaches one.
        val file: FileEntity? = intent.getParcelableExtra<FileEntity>("KEY_DATA")

        if (file != null) {
            this.file = file
            showCloudFile(file)
        }

        view!!.findViewById<TextView>(R.id.tv_type).onClick(TypeEditClick(this))

        view!!.findViewById<TextView>(R.id.tv_trans).onClick(FromSelectClick(this))

        val cbCost = view!!.findViewById<CheckBox>(R.id.cb_cost)
        // Checking the box opens the price dialog; unchecking it clears the shown price, price and
        // costSelectIndex and hides the rate row.
        cbCost.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                costSelect()
            } else {
                view?.findViewById<TextView>(R.id.tv_cost)
                    ?.text = ""
                price = 0L
                costSelectIndex = -1
                view!!.findViewById<View>(R.id.llRate).gone()
            }
        }
        //外部传入的分类信息
        val entity = intent.getParcelableExtra<CategoryEntity>("KEY_TYPE")
        // Category id 1 is ignored; any other id becomes the chosen type, and ids 6 and 8 also
        // hide the cloud-resource section, as onItemClick does.
        entity?.apply {
            if (id != 1) {
                typeSelectIndex = id
                tvType?.text = name
                view!!.findViewById<TextView>(R.id.tv_type).text = name
                if (id == 6 || id == 8) {
                    view!!.findViewById<View>(R.id.tvSelectFolderTip).gone()
                    view!!.findViewById<View>(R.id.tvResourceTip).gone()
                    view!!.findViewById<View>(R.id.llResouseInfo).gone()
                } else {
                    view!!.findViewById<View>(R.id.tvResourceTip).visible()
                    view!!.findViewById<View>(R.id.llResouseInfo).visible()
                    view!!.findViewById<View>(R.id.tvSelectFolderTip).visible()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Fetches categories and tags; the results land in categorylist and labelDataList through
        // the observers set up in initObserver.
        mViewModel.bbsCategoryList()
        mViewModel.bbsTagsList()
    }

    override fun onTitleRightButtonClicked(v: View) {
        publish()
    }

    /**
     * Checks the network and that the content is not blank, then builds the request map and asks
     * for confirmation; the title may be empty, and nothing is sent until the confirm button runs
     * SubmitFeedbackAction.
     */
    fun publish() {
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        val title = view!!.findViewById<EditText>(R.id.etTitle).text.toString()
        val content = view!!.findViewById<EditText>(R.id.etContent).text.toString()
        if (content.trim().isEmpty()) {
            showToast(getString(R.string.text_input_resurce_introduce))
            return
        }

        val params =
            hashMapOf<String, Any?>("title" to title, "content" to content, "userId" to GlobalSetting.userId)
        // Images are added only when at least one photo exists, so an empty grid sends no "images"
        // key at all.
        var size = mAddPhotoViewHolder?.getPhotoData()?.size ?: 0
        if (size > 0) {

            params["images"] = mAddPhotoViewHolder?.getPhotoData()
        }
        // Categories 6 and 8 have no resource section, so for them the file, reprint/original
        // choice and price are left out even if a file is still set.
        if (typeSelectIndex != 6 && typeSelectIndex != 8) {
            if (file != null) {
                params["attachments"] = Lists.newArrayList(file)
            }
            // type and price go with the attachment: without a file neither key is sent.
            if (file != null) {
                params["type"] = fromSelectIndex
                params["price"] = price
            }

        }

        DialogUtils.showTipDialog(
            baseActivity,
            getString(R.string.text_tip),
            getString(R.string.text_are_u_sure_publish),
            PublishFeedbackCancelAction,
            R.string.text_cancel,
            SubmitFeedbackAction(this, params),
            R.string.text_confirm
        )
    }

    override fun initObserver() {
        super.initObserver()

        // Shows the rate from the resource config in the rate row that appears once a price is
        // confirmed.
        mViewModel.resourceConfigLiveData.observe(this) {
            view!!.findViewById<TextView>(R.id.tvRate).text = it.getRateShow().toString()
        }

        // A successful submit ends the progress, tells list screens to refresh through
        // RefreshQuestionFeedbackListEvent and closes this screen.
        mViewModel.submitFeedbackLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_publish_success))
            EventBus.getDefault().post(
                RefreshQuestionFeedbackListEvent()
            )
            finish()
        }
        mViewModel.bbsCategoryListLiveData.observe(this) {
            // Replaced wholesale rather than merged, so each emission is the full category list.
            categorylist.clear()
            it.forEach {
                categorylist.add(it)
            }
        }
        mViewModel.bbsTagsListLiveData.observe(this) {
            // Every tag starts unselected, so a fresh tag list also drops any earlier selection.
            labelDataList.clear()
            it.forEach {
                labelDataList.add(BaseEntry(it, false))
            }
        }
        // A tag created on the server is appended unselected (when it has a name), and the open
        // edit dialog, if any, is redrawn so the new tag shows up.
        mViewModel.bbsCreateTagLiveData.observe(this) {
            if (!it.tagName.isNullOrEmpty()) {
                labelDataList.add(BaseEntry(it, false))
            }
            editViewHolder?.apply {
                initLabelData(this)
                initselectLabelData(this)
            }
        }

    }

    @Subscribe
    fun onMessageEvent(event: RefreshBBSListEvent) {
        finish()
    }

    @Subscribe
    fun onMessageEvent(event: SelectedFileEvent) {
        file = event.item
        showCloudFile(event.item)
        view!!.findViewById<View>(R.id.llResouseTypeAndCharge).visible()
        view!!.findViewById<View>(R.id.tvSelectFolderTip).gone()
    }

    /**
     * Undoes showCloudFile and hides the type, price and rate rows; it clears file last, so
     * publish no longer sends an attachment.
     */
    internal fun deleteCloudFile() {
        view!!.findViewById<View>(R.id.group).gone()
        view!!.findViewById<View>(R.id.tvTip).visible()
        view!!.findViewById<View>(R.id.llResouseTypeAndCharge).gone()
        view!!.findViewById<View>(R.id.tvSelectFolderTip).visible()
        view!!.findViewById<View>(R.id.llRate).gone()
        file = null
    }

    /**
     * Shows the file's preview in ivIcon, using fileIcon as both placeholder and error image.
     */
    private fun showCloudFile(item: FileEntity) {
        view!!.findViewById<View>(R.id.group).visible()
        view!!.findViewById<View>(R.id.tvTip).gone()
        // Reset to CENTER_CROP first because the last branch switches to CENTER_INSIDE, and a
        // later file would otherwise keep that.
        view!!.findViewById<ImageView>(R.id.ivIcon).scaleType =
            ImageView.ScaleType.CENTER_CROP
        // File type 2 loads fileUrl and type 3 loads previewUrl, both cropped; every other type
        // loads previewUrl but is fitted inside the icon.
        if (item.fileType == 2) {
            Glide.with(view!!.findViewById<ImageView>(R.id.ivIcon).context)
                .load(
                    item.fileUrl
                )
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(view!!.findViewById<ImageView>(R.id.ivIcon))
        } else if (item.fileType == 3) {
            Glide.with(view!!.findViewById<ImageView>(R.id.ivIcon).context)
                .load(
                    item.previewUrl
                )
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(view!!.findViewById<ImageView>(R.id.ivIcon))
        } else {
            Glide.with(view!!.findViewById<ImageView>(R.id.ivIcon).context)
                .load(
                    item.previewUrl
                )
                .thumbnail(0.5f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(view!!.findViewById<ImageView>(R.id.ivIcon))
            view!!.findViewById<ImageView>(R.id.ivIcon).scaleType =
                ImageView.ScaleType.CENTER_INSIDE
        }
        view!!.findViewById<TextView>(R.id.tvFileName).text = item.fileName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that carry data and use request code 1 are handled; each picked image is
        // uploaded on its own.
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val images: List<LocalMedia>? =
                PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                // The progress is dismissed by upload success or failure, or when the upload
                // returns early offline.
                showProgress()
                images?.forEach {
                    // Compressed images upload their compressed file, uncompressed ones their
                    // picked path; each is added with the returned data.
                    if (it.isCompressed) {
                        postDelay(300L, UploadLocalMediaTask(this, it))
                        LogUtils.error("filePath: ${it.compressPath}")
                    } else {
                        // Picks the first non-empty path in the order realPath, path,
                        // androidQToPath; with realPath empty and path set, path wins even if
                        // androidQToPath is also set.
                        var filePath: String? = it.realPath
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)) {
                            filePath = it.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)) {
                            filePath = it.androidQToPath
                        }
                        LogUtils.error("filePath: $filePath")
                        // The path is wrapped in a mutable holder before it is passed to
                        // UploadPathTask.
                        val path = Ref.ObjectRef<String?>()
                        path.element = filePath
                        postDelay(300L, UploadPathTask(this, path))

                    }
                }
            }
        }
    }

    /**
     * Uploads one local file through AppUploadManager, reporting progress to progressBlock; when
     * the upload manager calls back, the progress dialog is dismissed before finishBlock gets the
     * result.
     */
    internal fun upload(
        filePath: String?, finishBlock: (UploadCallBackEntry)
        -> Unit, progressBlock: (Int) ->
        Unit
    ) {
        // With no network the progress shown by onActivityResult is dismissed here, since no
        // upload callback will arrive to do it.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            dismissProgress()
            return
        }
        AppUploadManager.getInstance()?.backupUploadFile(
            UploadBaseData().apply {
                // Each upload record carries the file path and the moment it was queued.
                path = filePath
                date = System.currentTimeMillis()
            },
            FeedbackUploadListener(progressBlock, this),
            {
                dismissProgress()
                finishBlock(it)
            }, null, 4, 0, 3000, 10, true
        )
    }

    /**
     * Starts an Aria POST upload for a local path and records the path with OfflineUploadManager;
     * a null path or no network returns early, the latter with a toast.
     */
    fun upload(filePath: String?) {
        if (filePath == null) {
            return
        }
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        var option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        option.setAttachment("local")
        Aria.upload(requireActivity())
            .load(filePath)     //读取上传文件路径
            .setUploadUrl("http://storage.example:9094/add?stream-channels=true&progress=false&cid-version=1")   //设置上传路径
            .ignoreFilePathOccupy()
            .option(option)
            .create()
        OfflineUploadManager.getInstance().addUpload(filePath)
    }

    /**
     * -1 means no category chosen; set from the KEY_TYPE extra or onItemClick, and reset to -1
     * each time typeSelect opens.
     */
    var typeSelectIndex = -1

    /**
     * Bottom dialog choosing between reprint (1) and original (2); the choice is written to
     * fromSelectIndex and tv_trans only on confirm.
     */
    internal fun fromSelect() {
        var pendingIndex = fromSelectIndex

        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_from_select_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                val v1 = viewHolder.getView<View>(R.id.ll_type_1)
                val v2 = viewHolder.getView<View>(R.id.ll_type_2)
                val rb1 = viewHolder.getView<View>(R.id.rb_type1)
                val rb2 = viewHolder.getView<View>(R.id.rb_type2)
                v1.onClick {
                    rb1.visibility(true)
                    rb2.visibility(false)
                    // The tapped choice is kept aside and only applied on confirm, so cancelling
                    // the dialog keeps the previous choice.
                    pendingIndex = 1
                }
                v2.onClick {
                    rb1.visibility(false)
                    rb2.visibility(true)
                    pendingIndex = 2
                }

                // The radio marks start from the stored value: 1 marks the first row, any other
                // value the second.
                when (fromSelectIndex) {
                    1 -> {
                        rb1.visibility(true)
                        rb2.visibility(false)
                    }
                    else -> {
                        rb1.visibility(false)
                        rb2.visibility(true)
                    }
                }
            }
            .addOnClickListener(
                R.id.tv_cast,
                R.id.tvConfirm,
                R.id.tvCancel
            )
            .setOnViewClickListener { viewHolder, sender, dialog ->
                when (sender.id) {
                    R.id.tvCancel -> {
                        dialog.dismiss()
                    }
                    R.id.tvConfirm -> {
                        fromSelectIndex = pendingIndex

                        // Maps the index to tv_trans text: 2 shows text_original, 1 and anything
                        // else text_reprint.
                        when (fromSelectIndex) {
                            1 -> {
                                view?.findViewById<TextView>(R.id.tv_trans)
                                    ?.text = getString(R.string.text_reprint)

                            }
                            2 -> {
                                view?.findViewById<TextView>(R.id.tv_trans)
                                    ?.text = getString(R.string.text_original)
                            }
                            else -> {
                                view?.findViewById<TextView>(R.id.tv_trans)
                                    ?.text = getString(R.string.text_reprint)
                            }
                        }
                        dialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Opens the price dialog after clearing every earlier price state, so a cancelled dialog never
     * leaves an old price behind.
     */
    private fun costSelect() {
        price = 0L
        costSelectIndex = -1
        costStr = ""

        // Not cancelable from outside, so the dialog closes only through btnCancel or a valid
        // btnYes.
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(
                R.layout.dialog_bbs_cost_select_layout
            )
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(context, 0.9f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->

                val etCost = viewHolder.getView<EditText>(R.id.et_cost)

                val tvCost1 = viewHolder.getView<TextView>(R.id.tv_cost1)
                val tvCost2 = viewHolder.getView<TextView>(R.id.tv_cost2)
                val tvCost3 = viewHolder.getView<TextView>(R.id.tv_cost3)

                // The three presets work as one group: selecting one clears the others and sets
                // costSelectIndex to 1, 2 or 3.
                tvCost1.onClick {
                    tvCost1.isSelected = true

                    tvCost2.isSelected = false
                    tvCost3.isSelected = false

                    costSelectIndex = 1
                }
                tvCost2.onClick {
                    tvCost2.isSelected = true

                    tvCost1.isSelected = false
                    tvCost3.isSelected = false

                    costSelectIndex = 2
                }
                tvCost3.onClick {

                    tvCost3.isSelected = true

                    tvCost1.isSelected = false
                    tvCost2.isSelected = false

                    costSelectIndex = 3
                }

                // Typing a custom price clears any preset and sets costSelectIndex to -1; blank
                // input returns early and leaves costStr as it was.
                etCost.afterTextChanged {
                    if (it.toString().trim().isNullOrEmpty()) return@afterTextChanged
                    tvCost3.isSelected = false
                    tvCost1.isSelected = false
                    tvCost2.isSelected = false

                    costSelectIndex = -1
                    costStr = it.toString()
                }

            }
            .addOnClickListener(
                com.lannerio.framework.R.id.btnCancel,
                R.id.btnYes
            )
            .setOnDismissListener {

            }
            .setOnViewClickListener { viewHolder, sender, dialog ->
                when (sender.id) {
                    // Cancel unchecks cb_cost, which also runs the checkbox's unchecked branch,
                    // and clears the shown price and rate row.
                    com.lannerio.framework.R.id.btnCancel -> {
                        costSelectIndex = -1
                        costStr = ""
                        dialog.dismiss()

                        view!!.findViewById<CheckBox>(R.id.cb_cost)
                            .isChecked = false
                        view?.findViewById<TextView>(R.id.tv_cost)
                            ?.setText("")
                        view!!.findViewById<View>(R.id.llRate).gone()
                        price = 0L
                    }
                    R.id.btnYes -> {
                        // A preset takes priority over typed text: tapping ¥5.00 after typing 30
                        // stores 500, not 3000.
                        when (costSelectIndex) {
                            1 -> {
                                view?.findViewById<TextView>(R.id.tv_cost)?.text = "¥2.00"
                                price = 200L
                                view!!.findViewById<View>(R.id.llRate).visible()
                            }
                            2 -> {
                                view?.findViewById<TextView>(R.id.tv_cost)?.text = "¥5.00"
                                price = 500L
                                view!!.findViewById<View>(R.id.llRate).visible()
                            }
                            3 -> {
                                view?.findViewById<TextView>(R.id.tv_cost)?.text = "¥8.00"
                                price = 800L
                                view!!.findViewById<View>(R.id.llRate).visible()
                            }
                            else -> {
                                // Custom prices must be whole yuan from 10 to 50000; any failed
                                // check shows a toast and returns before dismiss, so the dialog
                                // stays open.
                                if (costStr.isEmpty()) {
                                    showToast(
                                        getString(R.string.text_select_or_input_paid_price)
                                    )
                                    return@setOnViewClickListener
                                }
                                if (costStr.getLong() < 10) {
                                    showToast(
                                        getString(R.string.text_minimum_input_10_yuan)
                                    )
                                    return@setOnViewClickListener
                                }
                                if (costStr.getLong() > 50000) {
                                    showToast(
                                        getString(R.string.text_max_input_50000_yuan)
                                    )
                                    return@setOnViewClickListener
                                }
                                // Converts yuan to hundredths: 25 becomes 2500 in price and shows
                                // as "25元".
                                price = costStr.getLong() * 100
                                view?.findViewById<TextView>(R.id.tv_cost)?.text =
                                    costStr.toInt().toString() + "元"
                                view!!.findViewById<View>(R.id.llRate).visible()

                            }
                        }
                        dialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Bottom dialog for the category name and the tags; it keeps its holder and tvType in fields
     * so the tag observer and onItemClick can update it while it is open.
     */
    internal fun typeEdit() {
        editDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_type_edit_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                editViewHolder = viewHolder
                tvType = viewHolder.getView(R.id.tv_type)
                // Starts the dialog's category label from the one already shown on the page.
                tvType?.text = view!!.findViewById<TextView>(R.id.tv_type).text.toString()
                initLabelData(viewHolder)
                initselectLabelData(viewHolder)
            }
            .addOnClickListener(
                R.id.tv_cast,
                R.id.tv_cancel,
                R.id.ll_type,
                R.id.tv_confirm
            )
            .setOnDismissListener {
                // Clearing these on dismiss stops bbsCreateTagLiveData and onItemClick from
                // writing into views of a closed dialog.
                tvType = null
                editDialog = null
                editViewHolder = null
            }
            .setOnViewClickListener { viewHolder, sender, dialog ->
                when (sender.id) {
                    R.id.tv_cancel -> {
                        dialog.dismiss()
                    }
                    // Confirm only closes the dialog; tag selections already live in
                    // labelDataList, so cancel keeps them too.
                    R.id.tv_confirm -> {
                        dialog.dismiss()

                    }
                    R.id.ll_type -> {
                        typeSelect()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Puts the category name on a row of the category list.
     */
    internal fun handleBind(holder: BaseViewHolder, item: CategoryEntity) {
        holder.setText(R.id.tv_type_name, item.name)
    }

    /**
     * Applies a tapped category: marks its radio, stores its id, mirrors the name on the page and
     * in the edit dialog, then closes only the list dialog, leaving the edit dialog open.
     */
    internal fun onItemClick(holder: BaseViewHolder, item: CategoryEntity) {
        holder.getView<RadioButton>(R.id.radioButton).isChecked = true
        typeSelectIndex = item.id
        tvType?.text = item.name
        view!!.findViewById<TextView>(R.id.tv_type).text = item.name
        // Categories 6 and 8 carry no cloud resource, so the rate row, resource hint and resource
        // block are hidden; other ids show them again.
        if (item.id == 6 || item.id == 8) {
            view!!.findViewById<View>(R.id.llRate).gone()
            view!!.findViewById<View>(R.id.tvResourceTip).gone()
            view!!.findViewById<View>(R.id.llResouseInfo).gone()
            view!!.findViewById<View>(R.id.tvSelectFolderTip).gone()
        } else {
            view!!.findViewById<View>(R.id.tvResourceTip).visible()
            view!!.findViewById<View>(R.id.llResouseInfo).visible()
            view!!.findViewById<View>(R.id.tvSelectFolderTip).visible()
        }
        dialog?.dismiss()
    }

    /**
     * Opens the category list; typeSelectIndex stays -1 until a row is tapped, even though the
     * page label keeps the old name.
     */
    private fun typeSelect() {
        typeSelectIndex = -1
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(
                R.layout.dialog_bbs_type_select_layout
            )
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->

                val mRecyclerView =
                    viewHolder.getView<RecyclerView>(R.id.recyclerView)

                // A new adapter is built on each bind and stored in listAdapter.
                listAdapter = KotlinAdapter.Builder<CategoryEntity>(
                    R.layout.item_bbs_type_select
                )
                    .addBindView(FeedbackTypeBindAction(this))
                    .onItemClick(FeedbackTypeClickAction(this))
                    .create()
                mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                mRecyclerView.adapter = listAdapter
                // Category id 1 is never offered, matching initView, which ignores id 1 from the
                // intent.
                listAdapter?.setNewInstance(categorylist.filter { it.id != 1 }
                    .toMutableList())

            }
            .addOnClickListener(R.id.tv_cast, R.id.iv_close)
            .setOnViewClickListener { viewHolder, sender, dialog ->
                if (sender.id == R.id.iv_close) {
                    dialog.dismiss()
                }
            }
            .create()
            .show()
    }

    /**
     * Redraws the full tag list in the lower flex layout, selected tags highlighted, and ends it
     * with the editor for a new tag.
     */
    private fun initLabelData(viewHolder: BindViewHolder) {

        val mCount = viewHolder.getView<TextView>(R.id.tv_type_count)
        val mFlexboxLayout = viewHolder.getView<FlexboxLayout>(R.id.unselected_flex_layout)
        // Views are rebuilt from scratch on every change, so each click handler's index i matches
        // the current order of labelDataList.
        mFlexboxLayout.removeAllViews()
        for (i in labelDataList.indices) {

            context?.apply {
                val mTextView = createFlexItemView(
                    this, labelDataList[i].data.tagName.orEmpty(),
                    labelDataList[i].select, false
                )
                mTextView.layoutParams = createDefaultLayoutParams()
                mFlexboxLayout.addView(mTextView)
                mTextView.setOnClickListener {

                    val selectedList = labelDataList.filter {
                        it.select
                    }

                    // Selecting is refused once maxCount tags are selected; deselecting is always
                    // allowed, and either change redraws both layouts.
                    if (!labelDataList[i].select) {
                        if (selectedList.size >= maxCount) {
                            showToast(getString(R.string.text_max_label_is_6))
                        } else {
                            labelDataList[i].select = !labelDataList[i].select
                            initselectLabelData(viewHolder)
                            initLabelData(viewHolder)
                        }
                    } else {
                        labelDataList[i].select = !labelDataList[i].select
                        initselectLabelData(viewHolder)
                        initLabelData(viewHolder)
                    }

                    // Shows the free slots: with 4 of 6 selected it formats text_can_add_x_label
                    // with 2.
                    mCount.text = getString(
                        R.string.text_can_add_x_label,
                        maxCount - labelDataList.filter { it.select }.size
                    )
                }

            }
        }
        mCount.text = getString(
            R.string.text_can_add_x_label,
            maxCount - labelDataList.filter { it.select }.size
        )
        // The editor is appended last so it always sits after the existing tags.
        addEditLabel(viewHolder)
    }

    /**
     * Adds the inline editor for a new tag to the tag list; pressing Done asks the server to
     * create the tag.
     */
    private fun addEditLabel(viewHolder: BindViewHolder) {

        val mFlexboxLayout = viewHolder.getView<FlexboxLayout>(R.id.unselected_flex_layout)
        val addRoot =
            LayoutInflater.from(context).inflate(R.layout.view_bbs_type_add_layout, null)
        val mEditText = addRoot.findViewById<EditText>(R.id.et_add)
        mEditText.textSize = 12.0f
        mEditText.setPadding(30, 10, 30, 10)
        mEditText.setOnEditorActionListener { v, actionId, event ->
            // 输入完成时创建新标签
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Trims and removes every space, so "my tag" is sent as "mytag".
                val content = mEditText.text.toString().trim { it <= ' ' }.replace(" ", "")
                // A name that already matches an existing tag exactly is not sent again.
                if (!isRepaetContent(content)) {
                    mViewModel.bbsCreateTag(
                        hashMapOf<String, Any?>(
                            "tagName" to content,
                            "userId" to GlobalSetting.userId
                        )
                    )
                    // Redraws right away, which replaces this editor with a fresh empty one; the
                    // new tag appears once bbsCreateTagLiveData emits.
                    initLabelData(viewHolder)
                }

            }
            // Returning false lets the keyboard handle the Done action as usual.
            return@setOnEditorActionListener false
        }
        mEditText.addTextChangedListener(LabelLengthLimitWatcher())
        addRoot.layoutParams = createDefaultLayoutParams()
        mFlexboxLayout.addView(addRoot)
    }

    /**
     * True when some tag already has exactly this name; the match is case-sensitive.
     */
    private fun isRepaetContent(content: String): Boolean {
        for (j in labelDataList.indices) {
            if (labelDataList[j].data.tagName == content) {
                return true
            }
        }
        return false
    }

    /**
     * Redraws the selected tags in the upper flex layout with a delete icon; tapping one deselects
     * it and redraws both layouts.
     */
    private fun initselectLabelData(viewHolder: BindViewHolder) {

        val mCount = viewHolder.getView<TextView>(R.id.tv_type_count)
        val mFlexboxLayout = viewHolder.getView<FlexboxLayout>(R.id.selected_flex_layout)
        mFlexboxLayout.removeAllViews()
        for (i in 0 until labelDataList.size) {
            context?.apply {
                if (labelDataList[i].select) {
                    val mTextView = createFlexItemView(
                        this, labelDataList[i].data.tagName.orEmpty(),
                        labelDataList[i].select, true
                    )
                    mTextView.setOnClickListener {
                        labelDataList[i].select = false
                        initselectLabelData(viewHolder)
                        initLabelData(viewHolder)
                        mCount.text = getString(
                            R.string.text_can_add_x_label,
                            maxCount - labelDataList.filter { it.select }.size
                        )
                    }
                    mTextView.layoutParams = createDefaultLayoutParams()
                    mFlexboxLayout.addView(mTextView)
                }
            }
        }
        mCount.text = getString(
            R.string.text_can_add_x_label,
            maxCount - labelDataList.filter { it.select }.size
        )
    }

    /**
     * Inflates one tag chip: selected chips get the highlighted colors and background, others the
     * plain ones; delVisible controls the delete icon.
     */
    fun createFlexItemView(
        context: Context,
        content: String, selected: Boolean, delVisible: Boolean
    ): View {
        val tagView =
            LayoutInflater.from(context).inflate(R.layout.view_bbs_type_item_layout, null, false)
        val mTextView = tagView.findViewById<TextView>(R.id.tv_name)
        val mImageView = tagView.findViewById<ImageView>(R.id.iv_del)

        mTextView.textSize = 12.0f
        mTextView.setPadding(30, 10, 30, 10)
        mImageView.visibility(delVisible)
        if (selected) {
            mTextView.text = content
            mTextView.setTextColor(Color.parseColor("#f49336"))
            tagView.setBackgroundResource(R.drawable.selector_corner_16_fff49336_bg)
        } else {
            mTextView.text = content
            mTextView.setTextColor(Color.parseColor("#666666"))
            tagView.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
        }
        return tagView
    }

    /**
     * Wraps the chip to its content and spaces chips 8dp from the top and 8dp to the right in the
     * flex layout.
     */
    fun createDefaultLayoutParams(): ViewGroup.LayoutParams {
        val layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, dp2px(8), dp2px(8), 0)
        return layoutParams
    }
}
