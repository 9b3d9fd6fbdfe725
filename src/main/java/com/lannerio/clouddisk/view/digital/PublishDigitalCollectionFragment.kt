/*
 * Builds the form for putting a digital collection entry up for sale. It shows the entry passed in
 * the intent, takes a price, story text, a category and one cover image, and sends them to
 * IpfsViewModel. The cover image is uploaded first, either through AppUploadManager or through
 * Aria task callbacks. Each finished upload is added to mAddPhotoViewHolder, where the publish
 * button later reads its cid and size. The category arrives through onMessage, and the fee ratio
 * arrives later from nftOderConfig, so expected income uses a fixed 92% share until then. Both
 * server results end the same way: a toast, an NftPublishSuccessEvent, then finish.
 */
package com.lannerio.clouddisk.view.digital

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.common.CommonKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.entity.DigitalTypeEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.entity.NftConfigEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.event.NftPublishSuccessEvent
import com.lannerio.clouddisk.event.SelectPublishTypeEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import java.io.File
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishDigitalCollectionFragment : BaseLazyListFragment() {

    /**
     * Holds the selected cover images; the publish button sends its first entry, and both upload
     * paths and the entry prefill add to it.
     */
    var mAddPhotoViewHolder: AddPhotoViewHolder? = null
    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry, BaseViewHolder>? = null

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Chosen category; null until onMessage delivers one or an existing entry is prefilled, and
     * publishing is refused while it is null.
     */
    var type: DigitalTypeEntry? = null
    /**
     * Entry read from the KEY_DATA intent extra; its status and publishPrice decide both the
     * prefill at the end of initView and which server call the publish button makes.
     */
    var currentEntry: DigitalCollectionEntry? = null
    /**
     * Fee config from nftOderConfig; while it is null, expected income uses the fixed 0.92 share.
     */
    var nftConfigEntity: NftConfigEntity? = null

    /**
     * Uses the publish layout and turns the base title bar off.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_publish_digital_collection_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers with Aria so upload task events reach the task methods below; onDestroyView
        // removes the tasks again.
        Aria.upload(this).register()

        intent?.let { intent ->
            intent.getParcelableExtra<DigitalCollectionEntry>("KEY_DATA")?.let {
                currentEntry = it
            }
        }

        // Shows an 8% fee until the fee config arrives and its observer replaces the text with the
        // server ratio.
        requireView().findViewById<TextView>(R.id.tv_tips).let { tv ->
            tv.setText(
                getString(
                    R.string.text_publish_cost_tips,
                    "8%"
                )
            )
        }

        val title = findViewById<View>(mBaseAttribute.mTitleLayoutId)
        title?.visible()

        mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
            baseActivity,
            requireView().findViewById(R.id.llPhotoView),
            1,
            3
        )
            .setAddPicAction {
                // The last count passed is 1 minus the photos already held: no photo gives 1, one
                // photo gives 0.
                PhotoUtil.selectImageOrVideo(
                    this,
                    PictureMimeType.ofImage(),
                    false,
                    1,
                    1 - mAddPhotoViewHolder!!.getPhotoData().size, true
                )
            }

        // A null previewUrl or a failed load shows ic_img_default.
        context?.let { context ->
            Glide.with(context)
                .load(currentEntry?.previewUrl)
                .error(R.mipmap.ic_img_default)
                .into(requireView().findViewById<ImageView>(R.id.imageView))
        }
        requireView().findViewById<TextView>(R.id.tvDesc).let { tv ->
            tv.setText(currentEntry?.name)
        }
        requireView().findViewById<TextView>(R.id.tvNumber).let { tv ->
            tv.setText("${currentEntry?.quantity}${getString(R.string.text_digital_collection_unit)}")
        }

        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }

        // Tapping the income line toggles the fee tip; the publish and type handlers hide it
        // again.
        requireView().findViewById<TextView>(R.id.tv_earning).onClick {
            requireView().findViewById<View>(R.id.tv_tips)
                .visibility(!requireView().findViewById<View>(R.id.tv_tips).isVisible())
        }
        requireView().findViewById<Button>(R.id.btn_publish).onClick {
            requireView().findViewById<View>(R.id.tv_tips).visibility(false)
            // Checks run in this order and stop at the first failure: empty price, price not above
            // zero, empty story, no category, no cover image.
            if (requireView().findViewById<EditText>(R.id.et_price)
                    .text == null || requireView().findViewById<EditText>(R.id.et_price).text?.isEmpty() == true
            ) {
                showToast(getString(R.string.text_publish_input_cost_tips))
                return@onClick
            }

            if (requireView().findViewById<EditText>(R.id.et_price).text.toString().toFloat() <= 0) {
                showToast(getString(R.string.text_publish_price_no_zero))
                return@onClick
            }

            if (requireView().findViewById<EditText>(R.id.etContent)
                    .text.isNullOrEmpty() == true
            ) {
                showToast(getString(R.string.text_publish_input_story_content))
                return@onClick
            }

            if (type==null){
                showToast(getString(R.string.text_publish_select_type))
                return@onClick
            }

            if (mAddPhotoViewHolder?.getPhotoData()!!.size<=0) {
                showToast(getString(R.string.text_publish_add_image_content))
                return@onClick
            }
            // Only the first photo is sent; its cid, height and width fill the detailImgs fields.
            var coverImg = mAddPhotoViewHolder?.getPhotoData()?.get(0)
            // Unpriced entries that are not on sale yet are published; everything else goes back on the shelf
            if (currentEntry?.status==CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_OFFLINE||currentEntry?.publishPrice!=0L){
                // Price goes to the server in cents: 12.34 becomes 1234. Float math is rounded,
                // so 4.99 * 100 gives 498.99997… and then 499.
                mIpfsViewModel.onshelfProduct(hashMapOf(
                    "productId" to currentEntry?.id,
                    "categoryId" to type?.id,
                    "detailImgs" to coverImg?.fileCid,
                    "detailImgsHeights" to coverImg?.height,
                    "detailImgsWidths" to coverImg?.width,
                    "detailTxt" to requireView().findViewById<EditText>(
                        R.id.etContent
                    ).text.toString(),
                    "publishPrice" to Math.round(requireView().findViewById<EditText>(
                        R.id.et_price
                    ).text.toString().toFloat() * 100),
                    "quantity" to requireView().findViewById<TextView>(R.id.tv_count).text.toString()
                        .toInt()
                ))
            }else {
                // Both requests carry the same fields except the id key: artworkId here, productId
                // for the shelf call.
                mIpfsViewModel.publishNft(hashMapOf(
                    "artworkId" to currentEntry?.id,
                    "categoryId" to type?.id,
                    "detailImgs" to coverImg?.fileCid,
                    "detailImgsHeights" to coverImg?.height,
                    "detailImgsWidths" to coverImg?.width,
                    "detailTxt" to requireView().findViewById<EditText>(
                        R.id.etContent
                    ).text.toString(),
                    "publishPrice" to Math.round(requireView().findViewById<EditText>(
                        R.id.et_price
                    ).text.toString().toFloat() * 100),
                    "quantity" to requireView().findViewById<TextView>(R.id.tv_count).text.toString()
                        .toInt()
                ))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_type_layout).onClick {
            requireView().findViewById<View>(R.id.tv_tips).visibility(false)
            // The chosen category does not come back as a result here; type only changes when
            // onMessage receives a SelectPublishTypeEvent.
            IntentBuilder.Builder()
                .startParentActivity(this, PublishDigitalCollectionTypeSelectFragment::class.java)

        }


        // Recomputes expected income whenever the count changes, including the setText calls in
        // the prefill below, since this watcher is attached before them.
        requireView().findViewById<TextView>(R.id.tv_count).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // With no price yet, income shows 0.0 instead of parsing an empty string, which
                // toFloat would reject with an exception.
                if (requireView().findViewById<EditText>(R.id.et_price).text.toString().isEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            "0.0"
                        )
                    )
                    return
                }


                val numbers = requireView().findViewById<TextView>(R.id.tv_count).text.toString().toInt()
                val prices = requireView().findViewById<EditText>(R.id.et_price).text.toString().toFloat()


                // Income is price times kept share times count: price 10, ratio 5% and count 3
                // give 10 * 95 / 100 * 3 = 28.50.
                if (nftConfigEntity?.tradeFeeRatio?.isNotEmpty()==true){
                    // The ratio text drops its percent sign before parsing, so 8% gives
                    // keptPercent 92.
                    val keptPercent= 100-nftConfigEntity?.tradeFeeRatio?.replace("%","")?.toInt()!!

                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            DecimalFormat("0.00").format(prices * keptPercent / 100f * numbers)
                        )
                    )
                }else{
                    // Without a fee ratio the kept share is fixed at 0.92, matching the 8% tip
                    // shown at start: price 10 and count 2 give 18.40.
                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            DecimalFormat("0.00").format(prices * 0.92f * numbers)
                        )
                    )
                }


            }

        })

        // Mirrors the count watcher, but reads the price from the edited text itself.
        requireView().findViewById<EditText>(R.id.et_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                Utils.judgeNumber(s, requireView().findViewById(R.id.et_price))

                if (s.toString().isEmpty()){
                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            "0.0"
                        )
                    )
                    return
                }
                val numbers = requireView().findViewById<TextView>(R.id.tv_count).text.toString().toInt()
                val prices = s.toString().toFloat()
                // Same formula as the count watcher; a change to the fee rule has to be made in
                // both places.
                if (nftConfigEntity?.tradeFeeRatio?.isNotEmpty()==true){
                    val keptPercent= 100-nftConfigEntity?.tradeFeeRatio?.replace("%","")?.toInt()!!

                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            DecimalFormat("0.00").format(prices * keptPercent / 100f * numbers)
                        )
                    )
                }else{
                    requireView().findViewById<TextView>(R.id.tv_earning).setText(
                        java.lang.String.format(
                            getString(R.string.text_publish_expected_income) + "￥%s",
                            DecimalFormat("0.00").format(prices * 0.92f * numbers)
                        )
                    )
                }



            }

        })

        // While the keyboard is up, the scroll view gets a bottom margin equal to the first height
        // argument, so the form can scroll above it; hiding the keyboard resets the margin to 0.
        SoftKeyBoardListener.setListener(
            activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int, boardHeight: Int) {
                    requireView().findViewById<View>(R.id.scrollView)
                        .setMargins(0, 0, 0, height)
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
                    LogUtils.debug("xay ----  requestLayout")
                }

                override fun keyBoardHide(height: Int) {
                    requireView().findViewById<View>(R.id.scrollView).setMargins(0, 0, 0, 0)
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
                    LogUtils.debug("xay ----  requestLayout")

                }

            }
        )

        currentEntry?.let { entry ->
            // An unpriced entry that is not on sale only shows its stock
            if (entry.status != CommonKey.DIGITAL_COLLECTION_PUBLISH_TYPE_OFFLINE && entry.publishPrice == 0L) {
                requireView().findViewById<TextView>(R.id.tv_count).setText(entry.stockNum.toString())
                return
            }
            // Clears before appending so the story holds only detailTxt.
            requireView().findViewById<EditText>(R.id.etContent).text.clear()
            requireView().findViewById<EditText>(R.id.etContent).text.append(entry.detailTxt)

            // Rebuilds the category from the entry, so republishing passes the type check without
            // a new selection.
            type = DigitalTypeEntry(entry.categoryId, entry.categoryName)
            requireView().findViewById<TextView>(R.id.tv_type)
                    .setTextColor(resources.getColor(R.color.color_333333))
                requireView().findViewById<TextView>(R.id.tv_type)
                    .setText(type?.name)
            // The count is set before the price because the price watcher parses tv_count as an
            // Int, and an empty count would throw.
            requireView().findViewById<TextView>(R.id.tv_count).setText(entry.stockNum.toString())
            requireView().findViewById<EditText>(R.id.et_price).text.clear()
            // Converts the stored cents back for display: 1234 shows as 12.34, while 500 shows as
            // 5.0 because Float.toString keeps one decimal.
            requireView().findViewById<EditText>(R.id.et_price).text.append((entry.publishPrice/100f).toString())

            // Re-adds the existing cover by cid under the fixed name nft.jpg, so the photo check
            // passes without a new upload.
            mAddPhotoViewHolder?.addPhoto(
                FileEntity(fileCid = entry.detailImgs,
                fileName = "nft.jpg", fileType = entry.fileType,
                    width = entry.detailImgsWidths.toString(),
                    height = entry.detailImgsHeights.toString()
            ))
        }


    }

    /**
     * Nothing loads lazily; the config request starts in initData.
     */
    override fun lazyLoad() {

    }

    override fun initData() {
        super.initData()
        // Starts the fee config request; the result lands in the nftOderConfig observer.
        mIpfsViewModel.nftOderConfig()
    }

    override fun initObserver() {
        super.initObserver()
        // Publish and shelf results are handled alike: toast, post NftPublishSuccessEvent to
        // EventBus subscribers, then close the screen.
        mIpfsViewModel.publishSuccess.observe(this) {
            showToast(getString(R.string.text_publish_success))
            EventBus.getDefault().post(NftPublishSuccessEvent())

            finish()

        }

        mIpfsViewModel.onshelfProduct.observe(this) {
            showToast(getString(R.string.text_publish_success))
            EventBus.getDefault().post(NftPublishSuccessEvent())

            finish()

        }

        // Stores the config for later income calculations; the income text already shown is not
        // recomputed until the price or count changes.
        mIpfsViewModel.nftOderConfig.observe(this){
            nftConfigEntity=it
            // A null ratio keeps the 8% tip, while the income watchers fall back to 0.92 when the
            // ratio is either null or empty.
            if (it.tradeFeeRatio!=null){
                requireView().findViewById<TextView>(R.id.tv_tips).setText(getString(R.string.text_publish_cost_tips, it.tradeFeeRatio))
            }
        }

    }

    /**
     * Receives the category choice over EventBus; a null type resets the label to the grey
     * unselected text.
     */
    @Subscribe
    fun onMessage(messageEvent: SelectPublishTypeEvent) {
        type = messageEvent.type
        if (type==null){
            requireView().findViewById<TextView>(R.id.tv_type)
                .setTextColor(resources.getColor(R.color.color_cccccc))
            requireView().findViewById<TextView>(R.id.tv_type).setText(getString(R.string.text_publish_unselected))
        }else{
            requireView().findViewById<TextView>(R.id.tv_type)
                .setTextColor(resources.getColor(R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_type).setText(messageEvent.type?.name)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            // Path choice for each picked image: compressPath when compressed, otherwise realPath,
            // falling back to path and then androidQToPath.
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only request code 1 is handled; other results are ignored.
            if (requestCode == 1 && selectList != null) {
                for (imageBean in selectList) {
                    if (imageBean.isCompressed) {
                        upload(imageBean.compressPath)
                        LogUtils.error("filePath: " + imageBean.compressPath)
                    } else {
                        var path: String? = imageBean.realPath
                        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(imageBean.path)) {
                            path = imageBean.path
                        } else if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(imageBean.androidQToPath)) {
                            path = imageBean.androidQToPath
                        }
                        LogUtils.error("filePath: $path")
                        upload(path)
                    }
                }
            }
        }
    }

    /**
     * Uploads one local image; a null path or no network stops before the progress dialog opens.
     */
    fun upload(filePath: String?) {
        if (filePath == null) {
            return
        }
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // Progress is closed by the success callback or by retryALlError; error alone does not
        // close it.
        showProgress()
        AppUploadManager.instance?.let { up ->
            up.backupUploadFile(UploadBaseData().apply {
                this.path = filePath
                this.date = System.currentTimeMillis()
            }, object : UploadListener<HttpResponse<UploadChunkEntry>> {
                override fun progress(p0: Int) {

                }

                override fun uploadSuccess(response: HttpResponse<UploadChunkEntry>?) {
                    response?.printJson()
                }

                override fun error(p0: Exception?) {
                }

                override fun retryALlError(exception: Exception) {
                    dismissProgress()
                    showToast(getString(R.string.text_upload_fail))
                }

                override fun speed(p0: Double) {
                }

            }, { data ->
                dismissProgress()

                // Width and height are read from the local file, not the server reply; wh[0] is
                // stored as width and wh[1] as height.
                val wh= MediaUtils.getImageSizeForUrl(filePath)
                mAddPhotoViewHolder?.addPhoto(
                    FileEntity(
                        fileCid = data.fileCid,
                        fileName = data.fileName,
                        fileSize = data.fileSize,
                        fileType = FilesUtil.getFileType(data.fileName),
                        width = wh[0].toString(),
                        height = wh[1].toString()
                    )
                )
            }, null, 4, retryTime = 3000L, retryCount = 10)
        }
    }

    // Upload task callbacks, dispatched by the Aria listener proxy
    fun taskStart(task: UploadTask) {
        showProgress()
        // The MD5 is computed only for the log line below, and it reads the whole file each time a
        // task starts.
        val md5 = FilesUtil.getFileMD5(File(task.entity.filePath))
        LogUtils.debug("upload create，md5：$md5")
    }

    fun taskStop(task: UploadTask) {
        dismissProgress()
        LogUtils.debug("upload stop")
    }

    fun taskCancel(task: UploadTask) {
        LogUtils.debug("upload cancel")
        dismissProgress()
    }

    fun taskRunning(task: UploadTask) {
        // Called repeatedly while uploading, so progress is shown again on each update.
        showProgress()
        LogUtils.debug("upload running, P = " + task.percent)
    }

    fun taskComplete(task: UploadTask) {
        dismissProgress()
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：" + task.entity.responseStr)
        // The reply is parsed as an IpfsClusterAddResEntity; a photo is added only when cid_2 is
        // non-empty, and a null reply adds nothing.
        task.entity.responseStr?.let { response ->
            val data = Gson().fromJson<IpfsClusterAddResEntity>(response, object : TypeToken<IpfsClusterAddResEntity>() {}.type)
            data?.let {
                val wh= MediaUtils.getImageSizeForUrl(task.entity.filePath)
                if (!TextUtils.isEmpty(data.cid_2))
                    mAddPhotoViewHolder?.addPhoto(
                        FileEntity(
                            fileCid = data.cid_2,
                            fileName = task.entity.fileName,
                            fileSize = data.size,
                            fileType = FilesUtil.getFileType(task.entity.fileName),
                            width = wh[0].toString(),
                            height = wh[1].toString()
                        )
                    )
            }
        }

    }

    override fun onDestroyView() {
        // Removes this fragment's Aria tasks before the view is torn down.
        Aria.upload(this).removeAllTask(false)
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle is empty; the entry itself comes from the KEY_DATA intent extra read in
         * initView.
         */
        fun newInstance(): PublishDigitalCollectionFragment {
            val args = Bundle()
            val fragment = PublishDigitalCollectionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
