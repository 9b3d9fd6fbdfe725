/*
 * Lets the user change their avatar by picking a default image from a five-column grid, taking a
 * photo, or choosing one from the album. initData shows the current avatar and asks the view model
 * for the default avatar ids, which the observer puts into the grid. A grid tap, or a finished
 * upload of a camera or album image, reads the stored user JSON from GlobalSetting, sets img to
 * the chosen content id and calls userUpdate. The update result arrives through LiveData, and
 * modifySuccess then saves the user, posts refresh events and closes the screen.
 */
package com.lannerio.clouddisk.view.my

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.ModifyUserInfoSuccessEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PortraitFragment : BaseViewModelFragment(){
    @BindViewModel
    lateinit  var mViewModel: UserViewModel
    /**
     * Created in initView and filled by the defaultAvatarsLiveData observer; each item is an IPFS
     * content id that serves both as the image source and as the value written to the user's img.
     */
    var mAdapter: KotlinAdapter<String>? = null
    /**
     * Supplies the content layout and title resource for the base fragment to inflate and display.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mContentLayoutId = R.layout.fragment_portrait_layout
            mTitleTextStringId = R.string.text_portrait
        }
    }
    override fun initView(view: View) {
        super.initView(view)
        // Read once, so the check mark in the grid reflects the avatar stored when the view was
        // built, not later selections.
        val user:String? = GlobalSetting.getUser()
        val img =  Gson().fromJson<UserEntity>(user,
            object : TypeToken<UserEntity>() {}.getType())?.img
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(requireContext(), 5)
        mAdapter = KotlinAdapter.Builder<String>(R.layout.item_default_portrait_layout).addBindView{ holder:BaseViewHolder, item:String->
            val imageView = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.imageView)
            val ivSelect = holder.getView<ImageView>(R.id.ivSelect)

                 // Builds a gateway path from the content id and passes it, with the id and
                 // commonDurationHours, to GetwaySignUtil.getUrl; the returned URL is the one
                 // loaded.
                 var url =GetwaySignUtil.getUrl(   AppConfig.getIpfsGateway()+"/ipfs/"+item+"?filename=aa.png}",item,0,GetwaySignUtil.commonDurationHours)

            imageView.loadUrl(
                url,
                R.mipmap.av_default_header,
                R.mipmap.av_default_header
            )
                // Only the cell whose id equals the stored img shows the check mark.
                ivSelect.visibility(TextUtils.equals(item,img))
        }.onItemClick { holder, item ->
            showProgress()
            // The stored user is parsed again so the update carries the latest saved fields,
            // changing only img.
            val me =  GlobalSetting.getUser()?.let {

                Gson().fromJson<UserEntity>(it,
                    object : TypeToken<UserEntity>() {}.getType());

            }
            // With no stored user nothing is sent.
            if(me != null){
                me.img = item
                mViewModel.userUpdate(me)
            }

        }.create()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The camera and album buttons both use PHOTO_GALLERY, so onActivityResult handles their
        // results in the same branch.
        requireView().findViewById<ImageView>(R.id.ivFromCamera).onClick {
            val mimeType =
                PictureMimeType.ofImage()
            PhotoUtil.useCamera(this,mimeType,true,CommonKey.PHOTO_GALLERY)
        }
        requireView().findViewById<ImageView>(R.id.ivFromPhotoAlbum).onClick {
            val mimeType =
                PictureMimeType.ofImage()
            PhotoUtil.selectImageOrVideo(
                baseActivity as AppCompatActivity,mimeType,true,CommonKey.PHOTO_GALLERY,
                1,false,true
            )
        }
    }

    override fun initData() {
        super.initData()
        val me =  GlobalSetting.getUser()?.let {
            Gson().fromJson<UserEntity>(it,
                object : TypeToken<UserEntity>() {}.getType());
        }
        requireView().findViewById<RoundAngleSquareImageView>(R.id.ivAvator).loadUrlImage(
            me?.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
        // Dismissed when defaultAvatarsLiveData delivers the list.
        showProgress()
        mViewModel.defaultAvatars();
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.userUpdateLiveData.observe(this){
            modifySuccess(it)
        }
        mViewModel.defaultAvatarsLiveData.observe(this){
            dismissProgress()
            mAdapter?.setNewInstance(it.toMutableList())

        }
        // Any emission here is handled exactly like a successful profile update.
        mViewModel.userInfoLiveData.observe(this){
            dismissProgress()
            modifySuccess(it)
        }
    }

    /**
     * The new user JSON is saved before the refresh events are posted, so subscribers that read
     * GlobalSetting see the updated avatar; finish runs last.
     */
    private fun modifySuccess(user:UserEntity) {
        showToast(getString(R.string.text_modify_success))
        dismissProgress()
        GlobalSetting.setUser(user.toJson())
        EventBus.getDefault().post(RefreshUserInfoEvent())
        EventBus.getDefault().post(RefreshLocalUserInfoEvent())
        finish()
    }

    @Subscribe
    fun onMessageEvent(e: UserEntity) {
        modifySuccess(e)
    }

    @Subscribe
    fun onMessageEvent(e: ModifyUserInfoSuccessEvent) {
        finish()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        
        Aria.upload(this).unRegister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent is ignored; the result code is not checked.
        if (data != null) {
            if (requestCode == CommonKey.PHOTO_GALLERY) {
                val selectList =
                    PictureSelector.obtainMultipleResult(data)

                // Each selected item is uploaded from its compressed path if it was compressed,
                // otherwise from its cut path.
                selectList?.forEach {
                    if (it.isCompressed){
                        upload(it.getCompressPath())
                    }else{
                        upload(it.getCutPath())
                    }

                    LogUtils.error("filePath: "+it.getCompressPath())

                }

            }
        }

    }

    /**
     * Stops with a toast when there is no network; otherwise uploads the file and, in the
     * completion callback, writes the returned fileCid into the stored user's img and calls
     * userUpdate.
     */
    fun upload(filePath: String){
        if(!NetUtils.isConnected(AriaConfig.getInstance().getAPP())){
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }

        showToast(getString(R.string.text_uploading))
        showProgress()
        var fileUploadManager = FileUploadManager.getInstance()
        fileUploadManager?.let {
            // The record carries only the local path and start time; FileUploadManager reports
            // back through the listener and the hash callback.
            var uploadRecord = UploadRecord()
            uploadRecord.localFilePath = filePath
            uploadRecord.startUploadTime = System.currentTimeMillis()
            fileUploadManager.uploadFile(
                uploadRecord,
                object : UploadListener<UploadRecord> {
                    override fun progress(progress: Int) {
                        // Called on each progress tick and shows the spinner again, keeping it
                        // visible throughout the transfer.
                        showProgress()
                    }

                    override fun speed(speed: Double) {}

                    override fun uploadSuccess(t: UploadRecord?) {
                        t?.printJson()


                    }

                    override fun error(e: Exception) {

                    }

                    // The spinner is hidden and a failure toast shown only after every retry has
                    // failed.
                    override fun retryALlError(e: Exception) {
                        dismissProgress()
                        showToast(getString(R.string.text_upload_fail))
                    }

                },
                { hashData ->
                    dismissProgress()
                   val me =  GlobalSetting.getUser()?.let {
                        Gson().fromJson<UserEntity>(it,
                            object : TypeToken<UserEntity>() {}.getType());
                    }
                    if(me != null){
                        // A missing fileCid is stored as an empty string.
                        me.img = hashData.fileCid?:""
                        mViewModel.userUpdate(me)
                    }

                },
                null,
                4,
                3000L,
                10)
        }
    }
}
