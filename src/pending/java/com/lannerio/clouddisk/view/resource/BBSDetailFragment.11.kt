package com.lannerio.clouddisk.view.resource

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.entity.UploadCallBackEntry
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.common.AddPhotoViewHolder
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.getNonNullLong
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import org.greenrobot.eventbus.EventBus

class BBSDetailFragment : BaseLazyListFragment<ArrayList<String>>(), OnWeChatShareListener {

    var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    private var dialog: TDialog? = null

    //分享信息
    private var currentBbsEntry: BBSEntity? = null

    //弹框
    var currentDialog: TDialog? = null


    fun showReportDialog(entity: BBSEntity){
        var mAdapter: KotlinAdapter<DictEntity>? = null
        var currentPosition = 0
        currentDialog = TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_report_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(baseActivity as BaseActivity?,
                    viewHolder.getView<ViewGroup>(R.id.llPhotoView), 3, 3).setAddPicAction {
                    // Asks for at most the slots still free, so the row never holds more than 3
                    // photos. For example, with 1 photo already added the picker allows 2 more.
                    PhotoUtil.selectImageOrVideo(
                        this, PictureMimeType.ofImage(), false, 1,
                        3 - mAddPhotoViewHolder!!.photoData.size, true)
                }

                val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)
                mAdapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bbs_report_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView,item.remark)
                        val textView = holder.getView<TextView>(R.id.textView)
                        // Only the item at currentPosition gets the orange border and text, and
                        // every other item gets the grey style. Position 0 starts selected, so a
                        // report type is always chosen before confirm.
                        if (holder.layoutPosition == currentPosition){
                            textView.setBackgroundResource(R.drawable.shape_corner_16dp_f49336_border)
                            textView.setTextColor(resources.getColor(R.color.color_f49336))
                        }else{
                            textView.setBackgroundResource(R.drawable.shape_corner_16dp_f6f6f6_bg)
                            textView.setTextColor(resources.getColor(R.color.color_333333))
                        }
                    }
                    .onItemClick { holder, item ->
                        currentPosition = holder.layoutPosition
                        // Rebinds all rows so the old selection loses its highlight and the new
                        // one gains it.
                        mAdapter?.notifyDataSetChanged()
                    }
                    .create()
                // Report types come from what reportTypeLiveData holds when the dialog opens. If
                // it is still empty, the list shows nothing.
                mAdapter?.setNewInstance(mBBSViewModel.reportTypeLiveData.value?.newArticle?.toMutableList())
                recyclerView.adapter = mAdapter
            }
            .addOnClickListener(R.id.tvConfirm, R.id.tvCancel)
            .setOnViewClickListener{ viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when(view.id){
                    R.id.tvConfirm ->{
                        showProgress()
                        // code and type are both read from the selected entry at currentPosition,
                        // so the two always describe the same report type.
                        mBBSViewModel.articleReport(hashMapOf(
                            "articleId" to entity.id,
                            "code" to mBBSViewModel.reportTypeLiveData.value?.newArticle?.get(currentPosition)?.code,
                            "type" to mBBSViewModel.reportTypeLiveData.value?.newArticle?.get(currentPosition)?.remark,
                            "userId" to entity.userId,
                            "details" to viewHolder.getView<EditText>(R.id.etContent).text.toString()
                        ))
                        hideKeyboard()
                    } else ->{
                        tDialog.dismiss()
                    }
                }
            }.create().show()
    }

    /**
     * Handles the image picked in the report dialog. Only requestCode 1 starts uploads, and each
     * file shows in the photo row only after its upload finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                showProgress()
                selectList?.forEach {
                    var filePath: String?
                    if (it.isCompressed) {
                        // Each upload starts after a 300 ms delay instead of running inside the
                        // result callback.
                        postDelay(300) {
                            upload(it.compressPath) { entry ->
                                mAddPhotoViewHolder?.addPhoto(it.compressPath, entry)
                            }
                        }
                        filePath = it.compressPath
                        LogUtils.error("filePath: $filePath")
                    } else {
                        filePath = it.realPath
                        // Falls back from realPath to path, then to androidQToPath, using the
                        // first one that is not empty.
                        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)) {
                            filePath = it.path
                        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)) {
                            filePath = it.androidQToPath
                        }
                        LogUtils.error("filePath: $filePath")
                        postDelay(300) {
                            // This lambda captures filePath as a local, so the path resolved for
                            // this item is the one added to the photo row.
                            upload(filePath) { entry ->
                                mAddPhotoViewHolder?.addPhoto(filePath, entry)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one file, and finishBlock runs only when the upload completes. With no network it
     * returns at once after a toast. The progress dialog opened by the caller then stays open,
     * because neither dismiss path runs.
     */
    private fun upload(filePath: String?, finishBlock:(uploadCallBackEntry: UploadCallBackEntry) -> Unit){
        if (!NetUtils.isConnected(AriaConfig.getInstance().app)) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        AppUploadManager.instance?.backupUploadFile(UploadBaseData().also {
            it.path = filePath
            it.date = System.currentTimeMillis()
        },object :
            UploadListener<HttpResponse<UploadChunkEntry>> {
            override fun progress(f: Int) {
            }

            override fun speed(l: Double) {
            }

            override fun uploadSuccess(obj: HttpResponse<UploadChunkEntry>?) {
                obj?.printJson()
            }

            override fun error(e: Exception?) {
            }

            // Called when all retries fail. It closes the progress dialog so the screen is not
            // stuck, and finishBlock is not called, so no photo is added.
            override fun retryALlError(e: Exception?) {
                dismissProgress()
                showToast(getString(R.string.text_upload_fail))
            }
        },{
            // This completion block closes the progress dialog opened in onActivityResult before
            // handing the result to the caller. With several files, the first one to finish closes
            // it.
            dismissProgress()
            finishBlock(it)
        }, null, 4, retryDelay = 3000L, retryCount = 10, isBackground = true)
    }



    override fun lazyLoad() {
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }
}
