/*
 * Collects one uploaded image, a name, a story and a count, then asks the view model to build a
 * collectible from them. Picking an image goes through PhotoUtil, returns in onActivityResult and
 * is uploaded in chunks by upload, whose completion callback adds the resulting FileEntity to
 * mAddPhotoViewHolder. The Next button reads the first entry of that holder, so an image must have
 * finished uploading before submission can pass validation. When the view model's buildSuccess
 * emits, the pay screen opens with the result, and a later CastPayFinishEvent closes this screen.
 */
package com.lannerio.clouddisk.view.digital

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.event.CastPayFinishEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.common.AddCastPhotoViewHolder
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.getMimeType
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.okhttplib.common.listener.UploadListener
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.Subscribe

/**
 * 发行数字铸造首页
 */
class CastDigitalCollectionFragment : BaseLazyListFragment() {
    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry?, BaseViewHolder>? = null
    /**
     * Created in initView and filled only by upload's completion callback; the picker action and
     * the Next button both read it, so they depend on initView having run first.
     */
    var mAddPhotoViewHolder: AddCastPhotoViewHolder? = null

    /**
     * Nothing in this class assigns it, yet initView and initObserver use it, so it must be set
     * before either runs or lateinit access throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    companion object {
        /**
         * Attaches an empty Bundle, so no arguments reach the fragment and everything it needs
         * comes from user input.
         */
        fun newInstance(): CastDigitalCollectionFragment {
            val fragment = CastDigitalCollectionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Runs after the base setup so this layout id replaces whatever content layout the base
        // attribute held.
        ba.mContentLayoutId = R.layout.fragment_cast_digital_collection_layout
    }

    override fun initView(view: View) {
        super.initView(view)

        mAddPhotoViewHolder = AddCastPhotoViewHolder.createPhotoView(
            (baseActivity as BaseActivity?)!!, requireView().findViewById(
                R.id.llPhotoView
            ), 1, 1
        ).setAddPicAction {
            // The last argument is the number of slots still free, one minus the photos already
            // held: with no photo it asks for 1, with one photo it asks for 0. Picks come back
            // through onActivityResult, which only handles request code 1.
            PhotoUtil.selectImageOrVideo(
                this, PictureMimeType.ofImage(), false,
                1, 1 - mAddPhotoViewHolder!!.getPhotoData().size, true
            )
        }

        requireView().findViewById<EditText>(R.id.et_cast_count).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Runs after every edit, passing both the edited text and the same field to the
                // shared number helper.
                Utils.judgeNumberZero(editable, requireView().findViewById(R.id.et_cast_count))
            }
        })

        // Each check shows its own toast and returns, so only the first failing rule is reported:
        // photo, name, story, count, then agreement box.
        requireView().findViewById<Button>(R.id.btn_next).onClick {
            if (mAddPhotoViewHolder?.getPhotoData()?.size!! <= 0) {
                showToast(getString(R.string.text_select_cast_img))
                return@onClick
            }
            if (requireView().findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()) {
                showToast(getString(R.string.text_input_cast_name))
                return@onClick
            }
            if (requireView().findViewById<EditText>(R.id.et_content).text.isNullOrEmpty()) {
                showToast(getString(R.string.text_input_cast_story))
                return@onClick
            }
            // The count must be 1 to 1000 inclusive. The emptiness test comes first, and a value
            // too long for Int is read as 0 so it is rejected here.
            if (requireView().findViewById<EditText>(R.id.et_cast_count).text.isNullOrEmpty()
                || (requireView().findViewById<EditText>(R.id.et_cast_count).text.toString().toIntOrNull() ?: 0) > 1000
                || (requireView().findViewById<EditText>(R.id.et_cast_count).text.toString().toIntOrNull() ?: 0) <= 0) {
                showToast(getString(R.string.text_input_cast_count))
                return@onClick
            }
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
                showToast(getString(R.string.text_read_cast_service_agreement))
                return@onClick
            }

            // The result is read as width at index 0 and height at index 1, as the map below uses
            // it.
            val size = MediaUtils.getImageSizeForUrl(mAddPhotoViewHolder?.getPhotoData()?.get(0)?.filePath)

            // Only the first photo is sent. Its MIME type comes from the local file path, while
            // cid, size and thumbnail come from the uploaded entry. The quantity toInt cannot
            // throw here, because the check above has already rejected anything toIntOrNull could
            // not read.
            mIpfsViewModel.buildNft(
                hashMapOf(
                    "blockchain" to "SRC",
                    "description" to requireView().findViewById<EditText>(R.id.et_content).text.toString(),
                    "fileCid" to mAddPhotoViewHolder?.getPhotoData()?.get(0)?.fileCid,
                    "fileMime" to File(mAddPhotoViewHolder?.getPhotoData()?.get(0)?.filePath!!).getMimeType(),
                    "fileSize" to mAddPhotoViewHolder?.getPhotoData()?.get(0)?.fileSize,
                    "fileType" to FilesUtil.getFileType(mAddPhotoViewHolder?.getPhotoData()?.get(0)?.fileName),
                    "imageHeight" to size[1].toString(),
                    "imageWidth" to size[0].toString(),
                    "name" to requireView().findViewById<EditText>(R.id.et_name).text.toString(),
                    "quantity" to requireView().findViewById<EditText>(R.id.et_cast_count).text.toString().toInt(),
                    "thumbnailCid" to mAddPhotoViewHolder?.getPhotoData()?.get(0)?.thumbnail
                ))
        }

        requireView().findViewById<TextView>(R.id.tvPrivacy).onClick {
            // Only an English app language maps to "en"; every other language, including ones that
            // are neither English nor Chinese, falls back to "zh".
            val language = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) {
                "en"
            } else {
                "zh"
            }

            // The agreement page is chosen by the type and lang query parameters built here.
            WebViewActivity.startWebView(
                requireContext(), "https://docs.example/agreement/index2.html" +
                        "?type=serviceTerms&lang=${language}")
        }

        SoftKeyBoardListener.setListener(activity, object :
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // Setting the bottom margin to the keyboard height lets the scroll view's content move
            // above the keyboard; requestLayout applies the new margin at once.
            override fun keyBoardShow(height: Int, heightCode: Int) {
                (requireView().findViewById<View>(R.id.scrollView)).setMargins(0, 0, 0, height)
                requireView().findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
                LogUtils.debug("xay ----  requestLayout")
            }

            override fun keyBoardHide(height: Int) {
                (requireView().findViewById<View>(R.id.scrollView)).setMargins(0, 0, 0, 0)
                requireView().findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
                LogUtils.debug("xay ----  requestLayout")
            }
        })
    }

    /**
     * When a payment-finished event is delivered, this screen closes, so the user does not return
     * to the filled-in form.
     */
    @Subscribe
    fun onMessageEvent(event: CastPayFinishEvent) {
        finish()
    }

    override fun initObserver() {
        super.initObserver()

        // 构建成功后跳转到支付页
        mIpfsViewModel.buildSuccess.observe(this) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", it)
                .startParentActivity(this, CastDigitalCollectionPayFragment::class.java)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent means the picker returned nothing, so the result is ignored.
        if (data != null) {
            // 图片选择结果回调
            val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                1 -> {
                    if (selectList != null) {
                        // Each selected item starts its own upload, so a multi-item result would
                        // start several uploads in parallel.
                        for (media in selectList) {
                            // 图片的path
                            var filePath: String? = null
                            // 压缩过则取压缩路径
                            if (media.isCompressed) {
                                filePath = media.compressPath
                                upload(filePath)
                                LogUtils.error("filePath: $filePath")
                                // Skips the fallback chain below, so a compressed copy always wins
                                // over the original paths.
                                continue
                            }
                            // 原图路径，为空时依次取 path、androidQToPath
                            filePath = media.realPath
                            // Falls back from realPath to path, and only then to androidQToPath.
                            // For example, if realPath is empty and path is set, path is used and
                            // androidQToPath is never read.
                            if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                                filePath = media.path
                            } else if (TextUtils.isEmpty(filePath)
                                && !TextUtils.isEmpty(media.androidQToPath)
                            ) {
                                filePath = media.androidQToPath
                            }
                            LogUtils.error("filePath: $filePath")
                            upload(filePath)
                        }
                    }
                }
            }
        }
    }

    fun upload(filePath: String?) {
        // A null path is dropped silently. An empty string still goes on to the network check and
        // upload.
        if (filePath == null) return

        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // The progress dialog shown here is dismissed either in retryALlError or in the completion
        // lambda, so every upload that is started ends in one of those two places.
        showProgress()
        val instance = AppUploadManager.getInstance()
        instance?.let {
            val uploadBaseData = UploadBaseData()
            uploadBaseData.path = filePath
            uploadBaseData.date = System.currentTimeMillis()
            instance.backupUploadFile(
                uploadBaseData, object : UploadListener<HttpResponse<UploadChunkEntry>> {
                // Called once the upload manager gives up retrying; it hides progress and tells
                // the user the upload failed.
                override fun retryALlError(e: Exception) {
                    dismissProgress()
                    showToast(
                        getString(
                            R.string.text_upload_fail
                        )
                    )
                }

                override fun error(e: Exception) {

                }

                // Only logs the response. The photo is added by the completion lambda instead,
                // which carries the chunk entry's fields.
                override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
                    if (null != t) {
                        t.printJson()
                    }
                }

                override fun progress(progress: Int) {

                }

                override fun speed(speed: Double) {

                }
            }, { uploadChunk ->
                dismissProgress()
                // Dimensions come from the local file that was picked, while the cid, name, size
                // and stored path come from the uploaded chunk entry.
                val size = MediaUtils.getImageSizeForUrl(filePath)
                mAddPhotoViewHolder?.addPhoto(
                    FileEntity(
                        fileCid = uploadChunk.fileCid,
                        fileName = uploadChunk.fileName,
                        fileSize = uploadChunk.fileSize,
                        fileType = FilesUtil.getFileType(uploadChunk.fileName),
                        width = size[0].toString(),
                        height = size[1].toString(),
                        thumbnail = uploadChunk.thumbnailCid,
                        filePath = uploadChunk.filePath
                    )
                )
            }, null, 4, retryTime = 3000L, retryCount = 10
            )
        }

    }

    /**
     * Nothing is fetched lazily; the screen's content is fully set up in initView and filled by
     * user actions.
     */
    override fun lazyLoad() {}
}
