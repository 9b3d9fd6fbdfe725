/*
 * Builds the screen for writing and publishing a forum post: a title, a body, images, a category,
 * up to six tags and, for most categories, one attached cloud-disk file with a reprint/original
 * flag and an optional price. initData asks BBSViewModel for categories and tags, and the LiveData
 * observers copy the results into categorylist and labelDataList, which the bottom-sheet dialogs
 * read later. Several TDialog pickers write into shared fields (typeSelectIndex, fromSelectIndex,
 * costSelectIndex, price, file). publish then reads those fields, validates them, builds a request
 * map and hands it to a confirm dialog. Picked images are uploaded through AppUploadManager while
 * a progress indicator is shown.
 */
package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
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
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.VerifyChar
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishBBSFragment : BaseViewModelFragment(), CostSelectHost {

    /**
     * Holds the image grid. Its getPhotoData size limits how many more images the picker may
     * return, and publish sends the same data as "images".
     */
    var mAddPhotoViewHolder : AddPhotoViewHolder?=null
    /**
     * The attached cloud file, or null when none is attached. It is set from the launching intent
     * or from a SelectedFileEvent and cleared by deleteCloudFile. publish sends "attachments",
     * "type" and "price" only while it is non-null.
     */
    var file: FileEntity?=null

    @BindViewModel
    lateinit var mViewModel:BBSViewModel

    var dataMap:HashMap<String,Any>?=null

    /**
     * Points at the type label inside the open tag-editing dialog, so that a category choice
     * updates that label as well. The dialog's dismiss listener sets it back to null.
     */
    var tvType: TextView?=null
    /**
     * The category picker opened by typeSelect; onItemClick dismisses it once a category is
     * chosen.
     */
    var dialog: TDialog?=null
    var editDialog: TDialog?=null
    /**
     * Kept while the tag dialog is open so the bbsCreateTag observer can redraw both tag rows. It
     * is null otherwise, and the observer then only appends to the list.
     */
    var editViewHolder: BindViewHolder?=null

    var listAdapter :BaseQuickAdapter<CategoryEntity, BaseViewHolder>?=null

    /**
     * Upper limit on selected tags. The counter text shows maxCount minus the selected count, so
     * with 2 tags selected it shows 4.
     */
    var maxCount :Int = 6
    /**
     * Every known tag paired with its selected flag. It is replaced when the tag list loads and
     * grows by one for each tag created. publish sends the tagId of each selected entry.
     */
    var labelDataList :ArrayList<BaseEntry> = arrayListOf()

    /**
     * All categories from the view model. typeSelect leaves out the one with id 1 when it fills
     * its list.
     */
    var categorylist :ArrayList<CategoryEntity> = arrayListOf()

    /**
     * Paid price in cents: the ¥2.00 option stores 200, and a custom 25 stores 2500. It is 0 when
     * the post is free.
     */
    var price = 0L



    /**
     * Sets this fragment's content layout and leaves the title bar text empty.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_publish_bbs_layout
            mTitleText = ""
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers this fragment with Aria's upload module, which the Aria-based upload method
        // later in the file uses.
        Aria.upload(this).register()

        // Both tip strings contain HTML markup, so they go through Html.fromHtml instead of being
        // set as plain text.
        requireView().findViewById<TextView>(R.id.tvResourceTip).text = Html.fromHtml(getString(R.string.text_select_clouds_disk_resources))
        requireView().findViewById<TextView>(R.id.tvPicTip).text = Html.fromHtml(getString(R.string.text_image_introduce))

        // The add action asks the picker for images only. The count is 3 minus the images already
        // present, so with one image it allows two more.
        mAddPhotoViewHolder=AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity, requireView().findViewById(R.id.llPhotoView),3,3).setAddPicAction {

            PhotoUtil.selectImageOrVideo(this@PublishBBSFragment, PictureMimeType.ofImage(), false, 1, 3 - mAddPhotoViewHolder!!.getPhotoData().size, true)

        }
        mAddPhotoViewHolder?.isAddImgWhite = true



        requireView().findViewById<TextView>(R.id.etTitle).afterTextChanged(TitleLengthView(this))

        requireView().findViewById<TextView>(R.id.etContent).afterTextChanged(ContentLengthView(this))

        requireView().findViewById<ConstraintLayout>(R.id.clSelectFile).onClick(action = AttachFileClickListener(this))

        addTextButtonInTitleRight(R.string.text_publish)


        requireView().findViewById<ImageView>(R.id.ivDelete).onClick(action = DeleteFileClickListener(this))

        // A file passed in by the launching screen is attached at once, just as if the user had
        // picked it.
        var file = intent.getParcelableExtra<FileEntity?>("KEY_DATA")
        if (file!=null){
            this.file=file
            showCloudFile(file)
        }

        requireView().findViewById<TextView>(R.id.tv_type).onClick(action = TypeEditClickListener(this))  // 文类型选择

        requireView().findViewById<TextView>(R.id.tv_trans).onClick(action = FromSelectClickListener(this)) // 转载选择

        // Checking the box opens the price dialog. Unchecking it resets the price, the index and
        // the label and hides the rate row, so a free post sends price 0.
        requireView().findViewById<CheckBox>(R.id.cb_cost).setOnCheckedChangeListener { button, isChecked -> // 付费价格
            if (isChecked) {
                costSelect()
            } else {
                getView()?.findViewById<TextView>(R.id.tv_cost)?.text = ""
                price = 0L
                costSelectIndex = -1
                requireView().findViewById<View>(R.id.llRate).gone()
            }
        }


        // A category preset by the caller is applied unless its id is 1. Ids 6 and 8 hide the
        // resource-file sections, and any other id shows them, the same as onItemClick does.
        var typeData = intent.getParcelableExtra<CategoryEntity>("KEY_TYPE")
        if (typeData!=null){
            if (typeData.id!=1){
                typeSelectIndex=typeData.id
                tvType?.text = typeData.name
                requireView().findViewById<TextView>(R.id.tv_type).text = typeData.name
                if (typeData.id==6 || typeData.id ==8 ){
                    requireView().findViewById<View>(R.id.tvSelectFolderTip).gone()
                    requireView().findViewById<View>(R.id.tvResourceTip).gone()
                    requireView().findViewById<View>(R.id.llResouseInfo).gone()
                }else{
                    requireView().findViewById<View>(R.id.tvResourceTip).visible()
                    requireView().findViewById<View>(R.id.llResouseInfo).visible()
                    requireView().findViewById<View>(R.id.tvSelectFolderTip).visible()
                }
            }

        }
    }

    override fun initData() {
        super.initData()
        // Both requests are answered through LiveData. Until the answers arrive, categorylist and
        // labelDataList stay empty and the pickers show nothing.
        mViewModel.bbsCategoryList()
        mViewModel.bbsTagsList()
    }

    override fun onTitleRightButtonClicked(v: View) {
        publish()
    }

    /**
     * Checks in order: network, a required title, a trimmed title of at least 5 characters, a
     * non-blank body, then a chosen category. The first failure shows a toast and stops. Only
     * after all checks pass is the confirm dialog shown; its sure action receives the map.
     */
    fun publish(){

        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())){
            getString(R.string.text_network_not_connected_tip).showToast()
            return
        }

        val titleStr=requireView().findViewById<EditText>(R.id.etTitle).text.toString()// 标题
        val contentStr=requireView().findViewById<EditText>(R.id.etContent).text.toString()// 内容

        // 标题限制
        val verifyChar = VerifyChar()
        verifyChar.with(titleStr.trim())
            .required(error = getString(R.string.text_input_title_please))
        if (!verifyChar.isValid()) {
            return
        }
        // The length is counted after trimming, so "  abcd  " counts as 4 and is rejected.
        if (titleStr.trim().length < 5){
            getString(R.string.text_title_at_least_5_words).showToast()
            return
        }

        // 内容限制
        if (contentStr.trim().isEmpty()){
            getString(R.string.text_input_resurce_introduce).showToast()
            return
        }

        // 创建
        val dataMap: HashMap<String, Any?> = hashMapOf(
            "title" to titleStr,
            "content" to contentStr,
            "userId" to GlobalSetting.getUserId()
        )

        // 图片
        val size = mAddPhotoViewHolder?.getPhotoData()?.size?:0
        // The "images" key is added only when at least one image exists, so a post without images
        // has no such key at all.
        if (size > 0) {
           dataMap.put("images", mAddPhotoViewHolder?.getPhotoData()!!)
        }

        // 类型限制
        if (typeSelectIndex == -1){
            getString(R.string.text_select_category).showToast()
            return
        }
        dataMap.put("category", typeSelectIndex)

        // 标签限制
        val tagIds = labelDataList.filter { it.select }.map { it.data }.map { it.tagId }
        dataMap.put("tags", tagIds.toMutableList())

        // Categories 6 and 8 never carry a file section, so an attached file is left out of the
        // map even if one is still set.
        if (typeSelectIndex != 6 && typeSelectIndex != 8 ) {
            // 文件限制
            if (file!=null) {
                dataMap.put("attachments", Lists.newArrayList(file))
            }
            if (file!=null) {
                dataMap.put("type", fromSelectIndex)
                dataMap.put("price", price)
            }
        }

        // Nothing is sent until the user confirms. Cancel does nothing, and the sure action gets
        // this fragment together with the prepared map.
        DialogUtils.showTipDialog(
            mActivity = baseActivity!!,
            title = getString(R.string.text_tip),
            content = getString(R.string.text_are_u_sure_publish),

            mActionCancel = PublishDoneNoOp,
            cancelText = R.string.text_cancel,
            mActionSure = PublishArticleAction(this, dataMap),
            sureText = R.string.text_confirm
        )

    }


    override fun initObserver() {
        super.initObserver()
        // 费率
        mViewModel.resourceConfigLiveData.observe(this){
            // Shows the rate figure that the view model supplies from the resource config.
            requireView().findViewById<TextView>(R.id.tvRate).text = it.getRateShow().toString()
        }

        // A successful publish hides the progress indicator, tells other screens through the event
        // bus to refresh their post lists, and closes this screen.
        mViewModel.publishArticleLiveData.observe(this){
            dismissProgress()
            getString(R.string.text_publish_success).showToast()
            EventBus.getDefault().post(RefreshBBSListEvent())
            finish()
        }

        // 帖子分类
        mViewModel.bbsCategoryListLiveData.observe(this){ list ->
            categorylist.clear()
            list.forEach { categorylist.add(it) }
        }

        mViewModel.bbsTagsListLiveData.observe(this){ list ->
            labelDataList.clear()
            list.forEach { labelDataList.add(BaseEntry(it,false)) }
        }


        // A newly created tag is appended unselected, but only when the returned tagName is not
        // empty. The tag rows are redrawn only while the tag dialog is still open.
        mViewModel.bbsCreateTagLiveData.observe(this) { data ->

            if (data.tagName.isNullOrEmpty().not()) {
                labelDataList.add(BaseEntry(data, false))

            }
            editViewHolder?.let {
                initLabelData(it)
                initselectLabelData(it)
            }

        }

    }




    /**
     * Any RefreshBBSListEvent delivered to this subscriber closes the screen.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        finish()
    }

    @Subscribe
    fun onMessageEvent(e: SelectedFileEvent) {
        // A file chosen elsewhere replaces the current attachment. The type-and-charge row appears
        // because a file is now attached.
        file = e.item
        showCloudFile(e.item)
        requireView().findViewById<View>(R.id.llResouseTypeAndCharge).visible()
        requireView().findViewById<View>(R.id.tvSelectFolderTip).gone()
    }

    /**
     * Reverses showCloudFile and the file event: it hides the file card, the type/charge row and
     * the rate row and shows the tips again. price and the cost checkbox are not reset here.
     */
    fun deleteCloudFile(){
        requireView().findViewById<View>(R.id.group).gone()
        requireView().findViewById<View>(R.id.tvTip).visible()
        requireView().findViewById<View>(R.id.llResouseTypeAndCharge).gone()
        requireView().findViewById<View>(R.id.tvSelectFolderTip).visible()
        requireView().findViewById<View>(R.id.llRate).gone()

        file=null
    }

    private fun showCloudFile(item: FileEntity){
        requireView().findViewById<View>(R.id.group).visible()  // 展示
        requireView().findViewById<View>(R.id.tvTip).gone()     // 关闭提示
        // The scale type is set back to CENTER_CROP each time, because an earlier file of another
        // type may have left it at CENTER_INSIDE.
        requireView().findViewById<ImageView>(R.id.ivIcon).scaleType=ImageView.ScaleType.CENTER_CROP
        // Type 2 loads fileUrl and type 3 loads previewUrl, both center-cropped. Any other type
        // loads previewUrl but fits it inside the view. In every case fileIcon is shown while
        // loading and if loading fails.
        if (item.fileType == 2) {
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context)
                .load(item.fileUrl)
                .thumbnail(0.5f)
                .error(item.fileIcon).placeholder(item.fileIcon)
                .into(requireView().findViewById(R.id.ivIcon))
        }else if (item.fileType == 3){
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context)
                .load(item.previewUrl)
                .thumbnail(0.5f)
                .error(item.fileIcon).placeholder(item.fileIcon)
                .into(requireView().findViewById(R.id.ivIcon))
        } else {
            Glide.with(requireView().findViewById<ImageView>(R.id.ivIcon).context)
                .load(item.previewUrl)
                .thumbnail(0.5f)
                .error(item.fileIcon).placeholder(item.fileIcon)
                .into(requireView().findViewById(R.id.ivIcon))
            requireView().findViewById<ImageView>(R.id.ivIcon).scaleType=ImageView.ScaleType.CENTER_INSIDE
        }
        requireView().findViewById<TextView>(R.id.tvFileName).text = item.fileName
    }

    /**
        选择上传照片
     **/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled. One progress indicator is shown for the whole batch, and
        // each item is then queued with a delay of 300 through postDelay.
        data?.let {
            var selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {

                // 图片选择结果回调
                showProgress()
                selectList?.forEach {
                    // A compressed item is given to LocalMediaUploadTask whole. Otherwise a path
                    // is chosen: realPath when it is present, else path, else androidQToPath. For
                    // example, an empty realPath with path "/a.jpg" gives "/a.jpg". If all three
                    // are empty, the empty realPath is used.
                    if (it.isCompressed) {
                        postDelay(300,LocalMediaUploadTask(this@PublishBBSFragment, it))
                        LogUtils.error("filePath: ${it.compressPath}")
                    } else {
                        var filePath: String? = when {
                            TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.path) -> it.path
                            TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.androidQToPath) -> it.androidQToPath
                            else -> it.realPath
                        }
                        LogUtils.error("filePath: ${filePath}")
                        postDelay(300,PathUploadTask(this@PublishBBSFragment, filePath))
                    }
                }
            }
        }
    }

    /**
     * Uploads one local file through AppUploadManager. Progress goes through
     * PublishUploadListener, and the completion callback hides the progress indicator before it
     * passes the result to finishBlock. If the manager instance is null, nothing is started.
     */
    fun upload(filePath:String, finishBlock: (UploadCallBackEntry) -> Unit, progressBlock: (Int) -> Unit){
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())){
            getString(R.string.text_network_not_connected_tip).showToast()
            dismissProgress()
            return
        }
        val manager = AppUploadManager.getInstance()
        if (manager != null) {
            val data = UploadBaseData()
            data.path = filePath
            // The current time is stored as the date of the upload entry.
            data.date = System.currentTimeMillis()

            // The progress dialog is dismissed on completion; an offline network returns earlier
            // with a toast and dismisses it there.
            manager.backupUploadFile(data,PublishUploadListener(progressBlock, this),{
                dismissProgress()
                finishBlock(it)
                   },
                null,
                4, 0, 3000L, 10, true)
        }
    }



    // 上传文件
    fun upload(filePath:String?){
        // A null path ends the call quietly. Otherwise the file is queued as an Aria POST upload
        // and also recorded in OfflineUploadManager.
        filePath?:return
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())){
            getString(R.string.text_network_not_connected_tip).showToast()
            return
        }

        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        // 为该任务添加一个附加值，用户在任务完成后可以检索到这个附加值
        option.setAttachment("local")

        Aria.upload(requireActivity())
            .load(filePath)
            .setUploadUrl("http://upload.example:9094/add?stream-channels=true&progress=false&cid-version=1")
            .ignoreFilePathOccupy()
            .option(option)
            .create()
        OfflineUploadManager.getInstance().addUpload(filePath)
    }



    /***
        转载
     **/
    var fromSelectIndex=1
    // The choice tapped in the dialog; it becomes fromSelectIndex only on confirm.
    var pendingFromSelectIndex=1
    /**
     * The pending value is reset from the confirmed one on each open. A choice tapped but not
     * confirmed therefore does not carry over to the next time the sheet opens.
     */
    fun fromSelect() {
        pendingFromSelectIndex=fromSelectIndex
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_from_select_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                val itemView1 = viewHolder.getView<View>(R.id.ll_type_1)
                val itemView2 = viewHolder.getView<View>(R.id.ll_type_2)
                val rb1 = viewHolder.getView<View>(R.id.rb_type1)
                val rb2 = viewHolder.getView<View>(R.id.rb_type2)
                itemView1.onClick(action =FromTypeOneSelected(rb1,rb2,this@PublishBBSFragment))
                itemView2.onClick(action = FromTypeTwoSelected(rb1,rb2,this@PublishBBSFragment))
                // The radio marks are set from the confirmed value, not the pending one, so the
                // sheet always opens showing the current choice.
                when(fromSelectIndex){
                    1->{
                        rb1.visibility(true)
                        rb2.visibility(false)
                    }else -> {
                        rb1.visibility(false)
                        rb2.visibility(true)
                    }
                }

            }
            .addOnClickListener(R.id.tv_cast, R.id.tvConfirm, R.id.tvCancel)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.tvConfirm -> {
                        fromSelectIndex=pendingFromSelectIndex
                        when(fromSelectIndex){
                            1 -> {
                                getView()?.findViewById<TextView>(R.id.tv_trans)?.text = getString(R.string.text_reprint)
                            }
                            2 -> {
                                getView()?.findViewById<TextView>(R.id.tv_trans)?.text = getString(R.string.text_original)
                            }
                            else ->{
                                getView()?.findViewById<TextView>(R.id.tv_trans)?.text = getString(R.string.text_reprint)
                            }

                        }
                        tDialog.dismiss()
                    }
                    R.id.tvCancel -> tDialog.dismiss()
                }
            }
            .create()
            .show()
    }


    /**
     * Set to 1, 2 or 3 for the fixed price options and -1 when none is chosen. The btnYes handler
     * reads it when the cost dialog is confirmed.
     */
    override var costSelectIndex = -1
    /**
     * Text typed into the custom price field. It is used only when costSelectIndex is not 1, 2 or
     * 3.
     */
    override var costStr = ""
    /**
     * Clears any earlier choice before opening. Tapping outside does not close this dialog, so it
     * can only be left through its Cancel and Yes buttons.
     */
    private fun costSelect() {
        price=0L
        costSelectIndex=-1
        costStr=""
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_cost_select_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(context, 0.9f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                val editEd  = viewHolder.getView<EditText>(R.id.et_cost)
                val tv1 = viewHolder.getView<TextView>(R.id.tv_cost1)
                val tv2 = viewHolder.getView<TextView>(R.id.tv_cost2)
                val tv3 = viewHolder.getView<TextView>(R.id.tv_cost3)
                tv1.onClick(action = CostOption1Selected(this@PublishBBSFragment,tv1,tv2,tv3))
                tv2.onClick(action = CostOption2Selected(this@PublishBBSFragment,tv2,tv1,tv3))
                tv3.onClick(action = CostOption3Selected(this@PublishBBSFragment,tv3,tv2,tv1))
                // The custom field's watcher receives the three option views along with this
                // fragment.
                editEd.afterTextChanged(CostCustomSelected(this@PublishBBSFragment,tv3,tv2,tv1))
            }
            .addOnClickListener(R.id.btnCancel, R.id.btnYes)
            .setOnDismissListener { tDialog -> }
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.btnCancel -> {
                        costSelectIndex=-1
                        costStr=""
                        tDialog.dismiss()
                        // Unchecking the box makes the checkbox listener run its reset branch as
                        // well, so these resets happen twice.
                        requireView().findViewById<CheckBox>(R.id.cb_cost).isChecked=false
                        getView()?.findViewById<TextView>(R.id.tv_cost)?.text = ""
                        requireView().findViewById<View>(R.id.llRate).gone()
                        price=0L
                    }
                    R.id.btnYes -> {
                        // Fixed options map to prices in cents: 1 is 200, 2 is 500 and 3 is 800.
                        // With no option chosen, the custom text must read a whole number from 10
                        // to 50000. It is then stored times 100, so "25" becomes 2500. A failed
                        // check shows a toast and returns before the dismiss call, so the dialog
                        // stays open.
                        when(costSelectIndex){
                            1-> {
                                getView()?.findViewById<TextView>(R.id.tv_cost)?.text = "¥2.00"
                                price=200L
                                requireView().findViewById<View>(R.id.llRate).visible()
                            }
                            2-> {
                                getView()?.findViewById<TextView>(R.id.tv_cost)?.text = "¥5.00"
                                price=500L
                                requireView().findViewById<View>(R.id.llRate).visible()
                            }
                            3-> {
                                getView()?.findViewById<TextView>(R.id.tv_cost)?.text = "¥8.00"
                                price=800L
                                requireView().findViewById<View>(R.id.llRate).visible()
                            }
                            else -> {
                                if (costStr.isEmpty()){
                                    getString(R.string.text_select_or_input_paid_price).showToast()
                                    return@setOnViewClickListener
                                }
                                if (costStr.getLong()<10){
                                    getString(R.string.text_minimum_input_10_yuan).showToast()
                                    return@setOnViewClickListener
                                }
                                if (costStr.getLong()>50000){
                                    getString(R.string.text_max_input_50000_yuan).showToast()
                                    return@setOnViewClickListener
                                }
                                price=costStr.getLong() * 100
                                getView()?.findViewById<TextView>(R.id.tv_cost)?.text = costStr.toInt().toString()+"元"
                                requireView().findViewById<View>(R.id.llRate).visible()
                            }
                        }
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    fun typeEdit(){
        // Opens the sheet for editing category and tags. It keeps the sheet and its view holder in
        // fields so that category picks and newly created tags can update it while it is open.
        editDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_type_edit_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                editViewHolder = viewHolder
                val editTypeEdit = viewHolder.getView<TextView>(R.id.tv_type)
                // The sheet starts with whatever category text the main screen currently shows.
                editTypeEdit.text = requireView().findViewById<TextView>(R.id.tv_type).text.toString()
                tvType=editTypeEdit
                initLabelData(viewHolder)
                initselectLabelData(viewHolder)

            }
            .addOnClickListener(R.id.tv_cast,R.id.tv_cancel,R.id.ll_type,R.id.tv_confirm)
            .setOnDismissListener { tDialog ->
                tvType=null
                editDialog=null
                editViewHolder=null
            }
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.ll_type->{
                        typeSelect()
                    }
                    // Cancel and confirm both only close the sheet. Tag toggles have already
                    // changed labelDataList, so cancel does not undo them.
                    R.id.tv_cancel -> {
                        tDialog.dismiss()
                    }
                    R.id.tv_confirm -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }



    // 选择分类
    var typeSelectIndex = -1

    /**
     * Binds one category row by setting only its name text.
     */
    fun handleBind(baseViewHolder: BaseViewHolder, item: CategoryEntity) {

        baseViewHolder.setText(R.id.tv_type_name, item.name)
    }

    /**
     * Saves the chosen category id and shows its name on both the main screen and the open tag
     * sheet. It then shows or hides the resource sections for ids 6 and 8, as initView does, and
     * closes the picker.
     */
    fun onItemClick(baseViewHolder: BaseViewHolder, item: CategoryEntity) {
        baseViewHolder.getView<RadioButton>(R.id.radioButton).isChecked = true
        typeSelectIndex = item.id
       tvType?.text = item.name
        requireView().findViewById<TextView>(R.id.tv_type).text = item.name

        if (item.id==6 || item.id ==8 ){
            // For ids 6 and 8 the rate row is hidden as well. The other branch does not show it
            // again.
            requireView().findViewById<View>(R.id.llRate).gone()
            requireView().findViewById<View>(R.id.tvResourceTip).gone()
            requireView().findViewById<View>(R.id.llResouseInfo).gone()
            requireView().findViewById<View>(R.id.tvSelectFolderTip).gone()
        }else{
            requireView().findViewById<View>(R.id.tvResourceTip).visible()
            requireView().findViewById<View>(R.id.llResouseInfo).visible()
            requireView().findViewById<View>(R.id.tvSelectFolderTip).visible()
        }

        dialog?.dismiss()

        }

    private fun typeSelect() {
        // 每次打开分类选择都先清空已选分类
        typeSelectIndex=-1
        dialog = TDialog.Builder(activity?.supportFragmentManager)
                .setLayoutRes(R.layout.dialog_bbs_type_select_layout)
                .setGravity(Gravity.BOTTOM)
                .setScreenWidthAspect(context, 1.0f)
                .setCancelableOutside(true)
                .setOnBindViewListener { viewHolder ->
                   val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)

                    // A new adapter is built each time the picker opens, and it is filled with
                    // every category except the one whose id is 1.
                    listAdapter = KotlinAdapter.Builder<CategoryEntity>(R.layout.item_bbs_type_select)
                        .addBindView(TypeSelectBindAction(this@PublishBBSFragment))
                        .onItemClick(TypeSelectClickAction(this))
                        .create()
                    recyclerView.layoutManager = LinearLayoutManager(requireContext())
                    recyclerView.adapter=listAdapter
                    listAdapter?.setNewInstance(categorylist.filter { it.id!=1 }.toMutableList())

                }
                .addOnClickListener(R.id.tv_cast, R.id.iv_close)
                .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                    when (view.id) {
                        R.id.iv_close -> {
                            tDialog.dismiss()
                        }
                    }
                }
                .create()
                .show()
    }


    /**
    创建标签 begin
     **/
    private fun initLabelData(viewHolder: BindViewHolder) {
        // Redraws the upper row with every tag, selected ones styled as chosen, and then appends
        // the input field. Tapping a tag toggles it unless that would select more than maxCount
        // tags. After each tap both rows are rebuilt, which replaces the listener that was just
        // clicked.
        val tvCount = viewHolder.getView<TextView>(R.id.tv_type_count)
        val layout = viewHolder.getView<FlexboxLayout>(R.id.unselected_flex_layout)
        layout.removeAllViews()
        for (j in labelDataList.indices) {
            // When the fragment has no context, no chips are added, but the counter and the input
            // field are still added.
            context?.let { ctx ->
                val view = createFlexItemView(ctx,labelDataList[j].data.tagName, labelDataList[j].select,false)
                view.layoutParams = createDefaultLayoutParams()
                layout.addView(view)
                view.setOnClickListener { view0: View? ->
                    val selectList = labelDataList.filter { it.select }
                    if (!labelDataList[j].select) {
                        if (selectList.size >= maxCount) {
                            getString(R.string.text_max_label_is_6).showToast()
                        } else {
                            labelDataList[j].select = !labelDataList[j].select
                            initselectLabelData(viewHolder)
                            initLabelData(viewHolder)
                        }
                    } else {
                        labelDataList[j].select = !labelDataList[j].select
                        initselectLabelData(viewHolder)
                        initLabelData(viewHolder)
                    }
                    tvCount.text = getString(
                        R.string.text_can_add_x_label,
                        maxCount - labelDataList.filter { it.select }
                            .size,
                    )
                }
            }
        }
        tvCount.text = getString(
            R.string.text_can_add_x_label,
            maxCount - labelDataList.filter { it.select }
                .size,
        )
        addEditLabel(viewHolder)
    }

     /**
      * Adds an input chip at the end of the row. Pressing Done trims the text and removes spaces,
      * so " a b " becomes "ab". It asks the view model to create the tag only if no existing tag
      * has that exact name, and the tag arrives through the bbsCreateTag observer.
      */
     private fun addEditLabel(viewHolder: BindViewHolder) {
        val layout = viewHolder.getView<FlexboxLayout>(R.id.unselected_flex_layout)
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_bbs_type_add_layout, null)
        val etAdd = itemView.findViewById<EditText>(R.id.et_add)

        etAdd.textSize=12f
        etAdd.setPadding(30,10,30,10)

        etAdd.setOnEditorActionListener { view, i, keyEvent ->
            when (i) {
                EditorInfo.IME_ACTION_DONE -> {
                    val content = etAdd.text.toString().trim { it <= ' ' }.replace(" ", "")
                    if (!isRepaetContent(content)){
                        val dataMap= hashMapOf<String, Any?>(
                            "tagName" to content,
                            "userId" to GlobalSetting.getUserId()
                        )
                        mViewModel.bbsCreateTag(dataMap)
                        // Redrawing right away replaces this input chip with a fresh empty one.
                        initLabelData(viewHolder)
                    }
                }
            }
            // Returning false leaves the editor action unconsumed, so the keyboard's default Done
            // behaviour still runs.
            false
        }

        etAdd.addTextChangedListener(AddEditLabelTextWatcher())
        itemView.layoutParams = createDefaultLayoutParams()
        layout.addView(itemView)
    }


    /**
     * Compares exact tag names, including case. Empty text is not rejected here.
     */
    private fun isRepaetContent(content:String):Boolean{
        for (i in labelDataList.indices) {
            if (labelDataList[i].data.tagName==content){
                return true
            }
        }
        return  false
    }

    /**
     * Redraws the lower row with only the selected tags, each showing its delete mark. Tapping one
     * deselects it and redraws both rows, and the counter is refreshed the same way initLabelData
     * refreshes it.
     */
    private fun initselectLabelData(viewHolder: BindViewHolder) {
        val tvCount = viewHolder.getView<TextView>(R.id.tv_type_count)
        val layout = viewHolder.getView<FlexboxLayout>(R.id.selected_flex_layout)
        layout.removeAllViews()
        for (j in labelDataList.indices) {
            context?.let { ctx ->
                if (labelDataList[j].select) {
                    val view = createFlexItemView(ctx,labelDataList[j].data.tagName, labelDataList[j].select,true)
                    view.setOnClickListener { view0: View? ->
                        labelDataList[j].select = false
                        initselectLabelData(viewHolder)
                        initLabelData(viewHolder)
                        tvCount.text = getString(
                            R.string.text_can_add_x_label,
                            maxCount - labelDataList.filter { it.select }
                                .size,
                        )
                    }
                    view.layoutParams = createDefaultLayoutParams()
                    layout.addView(view)
                }
            }
        }

        tvCount.text = getString(
            R.string.text_can_add_x_label,
            maxCount - labelDataList.filter { it.select }
                .size,
        )
    }

    /**
     * The flag sets whether the delete icon is visible; it is true only for chips in the selected
     * row. selected picks the highlighted text colour and background or the plain ones.
     */
    fun createFlexItemView( context: Context,content: String?, selected: Boolean,flag:Boolean): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_bbs_type_item_layout, null, false)
        val textView = itemView.findViewById<TextView>(R.id.tv_name)
        val ivDel = itemView.findViewById<ImageView>(R.id.iv_del)
        textView.textSize=12f
        textView.setPadding(30,10,30,10)
        ivDel.visibility(flag)
        if (selected) {
            textView.text = content
            textView.setTextColor(Color.parseColor("#f49336"))
            itemView.setBackgroundResource(R.drawable.selector_corner_16_fff49336_bg)
        } else {
            textView.text = content
            textView.setTextColor(Color.parseColor("#666666"))
            itemView.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
        }
        return itemView
    }

    /**
     * Each chip wraps its content and gets 8dp margins on the top and right edges, which space the
     * chips apart inside the FlexboxLayout.
     */
    fun createDefaultLayoutParams(): ViewGroup.LayoutParams {
        val layoutParams = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, 8.dp2px(), 8.dp2px(), 0)
        return layoutParams
    }
    /**
    创建标签 end
     **/


}
