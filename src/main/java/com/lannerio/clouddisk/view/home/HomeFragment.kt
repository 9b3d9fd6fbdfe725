/*
 * Builds the home screen, which has a fixed grid of file-category shortcuts, a three-column list
 * of up to nine recently accessed files, and buttons that open other screens. Loading starts in
 * lazyLoad or on a RefreshVisitRecordEvent: both call accessFileList, which asks the shared
 * FileViewModel for the first page, and initObserver pushes the result into mAdapter and toggles
 * the empty view. A long press deletes an access record, and the matching LiveData then reloads
 * the list. A tap passes MemberVerifier, then handleOpenFile counts the access and opens the file
 * by its type. The VIP banner is shown from the stored user JSON in initView and again on each
 * lazyLoad.
 */
package com.lannerio.clouddisk.view.home

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FileTypeEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.event.FileCategoryEvent
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.ui.contacts.ContactsActivity
import com.lannerio.clouddisk.ui.gallery.GalleryActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.file.DocumentPreviewActivity
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.clouddisk.view.resource.ResourceSeedFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.event.RefreshVisitRecordEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.kernel.config.GlobalSetting
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 首页
 */
class HomeFragment : BaseLazyListFragment() {

    /**
     * Filled in by the BindViewModel annotation rather than built here; as a lateinit it must be
     * bound before initObserver, lazyLoad or any click handler touches it.
     */
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: FileViewModel

    /**
     * Null until initView creates it; handleOpenFile reads its current data to build the audio and
     * image lists, so those lists never hold more than the loaded page.
     */
    var mAdapter: KotlinAdapter<FileEntity>? = null

    companion object {

        /**
         * The Bundle is left empty, so the fragment takes no arguments.
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Uses the home layout and turns off the base class title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_home
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // The categories are built in code, and their order here is their display order; each id
        // is what the category click posts in FileCategoryEvent.
        val list = arrayListOf<FileTypeEntity>()
        list.add(
            FileTypeEntity(
                3,
                getString(R.string.text_video),
                R.mipmap.ic_type_video
            )
        )
        list.add(
            FileTypeEntity(
                2,
                getString(R.string.text_image),
                R.mipmap.ic_type_image
            )
        )
        list.add(
            FileTypeEntity(
                4,
                getString(R.string.text_music),
                R.mipmap.ic_type_music
            )
        )
        list.add(
            FileTypeEntity(
                9,
                getString(R.string.text_doc),
                R.mipmap.ic_type_txt
            )
        )
        list.add(
            FileTypeEntity(
                10,
                getString(R.string.text_app),
                R.mipmap.ic_type_file
            )
        )
        list.add(
            FileTypeEntity(
                5,
                getString(R.string.text_other),
                R.mipmap.ic_type_other
            )
        )
        // A tapped category is not handled here; it only posts FileCategoryEvent with the item id
        // for whichever EventBus subscriber listens.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFileType).adapter =
            KotlinAdapter.Builder<FileTypeEntity>(R.layout.item_file_type_layout)
                .addBindView { holder, item ->
                    holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                        .setImageResource(item.drawableResId)
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.name)
                }
                .onItemClick { _, item ->
                    EventBus.getDefault().post(FileCategoryEvent(item.id))
                }
                .setNewData(list)
                .create()
        mAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_home_recent_browsing_layout)
            .addBindView { holder, item ->
                holder.setText(R.id.fileName, item.fileName)
                // The subtitle joins the raw fileSize number and accessTime, so a fileSize of 2048
                // shows as "2048 · " followed by the access time.
                holder.setText(
                    com.lannerio.clouddisk.release.R.id.tvTime,
                    item.fileSize.toString() + " · " + item.accessTime
                )
                val iv = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                val ivPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
                // Rows are recycled, so the play badge and scale type are reset on every bind;
                // otherwise a video row's badge or an earlier icon's scale would carry over to the
                // next item.
                ivPlay.gone()
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                // Images load their preview URL wrapped in SelfGlideUrl with previewUnique, and
                // the type icon shows while loading and on error.
                if (item.fileType == FileEntity.FILE_TYPE_IMAGE) {
                    Glide.with(iv.context)
                        .load(SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique))
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(iv)
                } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) {
                    // Videos show the play badge up front; it stays only if the preview loads.
                    ivPlay.visible()
                    Glide.with(iv.context)
                        .load(SelfGlideUrl(item.getPreviewUrl(), item.previewUnique))
                        .listener(object : RequestListener<Drawable> {
                            // On failure the badge is hidden and the fallback icon is centred
                            // rather than cropped; returning false lets Glide still apply the
                            // error drawable.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                //预览图加载失败时隐藏播放图标，图标居中显示
                                ivPlay.gone()
                                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves Glide to set the loaded frame on the view
                                // as usual.
                                return false
                            }
                        })
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(iv)
                } else {
                    // Other types load the plain preview URL string, and the icon is set to
                    // CENTER_INSIDE so it is not cropped like a thumbnail.
                    Glide.with(iv.context)
                        .load(item.getPreviewUrl())
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(iv)
                    iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            }
            .onItemClick { holder, item ->
                //检测会员
                MemberVerifier.process(baseActivity) {
                    // The file opens only if MemberVerifier.process calls this block back.
                    handleOpenFile(holder, item)
                }
            }
            .onItemLongClick { _, item ->
                //删除提示
                DialogUtils.showTipDialog(
                    baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.sure_delete_this_viewed_record),
                    {},
                    mActionSure = {
                        mViewModel.removeAccessRecord(item.id)
                    }
                )
            }
            .create()
        // The list always holds one fixed page, so refresh and load-more are off; nested scrolling
        // is off, and three columns match the page size of nine.
        mSuperRefreshManager?.let {
            it.setAdapter(mAdapter)
            it.recyclerView.isNestedScrollingEnabled = false
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            it.setEnableRefresh(false)
            it.setEnableLoadMore(false)
            it.setEmptyString(getString(R.string.no_recent_browsing_history))
            it.setEmptyIcon(R.mipmap.ic_disk_file_empty)
        }
        requireView().findViewById<TextView>(R.id.tvMore).onClick {
            //列表更多
            startParentActivity(RecentVisitedListFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clResource).onClick {
            //资源种子
            startParentActivity(ResourceSeedFragment::class.java)
        }
        requireView().findViewById<View>(R.id.viewGalleryBackup).onClick {
            //相册备份
            GalleryActivity.startActivity(requireContext())
        }
        requireView().findViewById<View>(R.id.viewContactsBackup).onClick {
            //通讯录备份
            ContactsActivity.startActivity(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.ivTansfer).onClick {
            //传输列表
            startParentActivity(TransferTabFragment::class.java)
        }

        // The VIP entry shows only when the user JSON kept in GlobalSetting parses to a non-VIP
        // user; lazyLoad checks it again so the banner follows later status changes.
        val clVip = requireView().findViewById<ConstraintLayout>(R.id.clVip).apply {
            visibility(
                !Gson().fromJson<UserEntity>(
                    GlobalSetting.getUser(),
                    object : TypeToken<UserEntity?>() {}.type
                ).isVipUser()
            )
        }
        clVip.onClick {
            //VIP会员
            startParentActivity(MemberCenterFragment::class.java)
        }
    }

    /**
     * Runs each time the fragment is lazily shown, reloading the recent list and rechecking VIP
     * status.
     */
    override fun lazyLoad() {
        accessFileList()
        requireView().findViewById<ConstraintLayout>(R.id.clVip).visibility(
            !Gson().fromJson<UserEntity>(
                GlobalSetting.getUser(),
                object : TypeToken<UserEntity?>() {}.type
            ).isVipUser()
        )
    }

    /**
     * EventBus delivers this only while the fragment is registered; it reloads the recent list
     * when another screen posts RefreshVisitRecordEvent.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshVisitRecordEvent) {
        accessFileList()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.apply {
            // A null or empty result shows the empty view, and the adapter gets a mutable copy, or
            // null.
            accessFileListLiveData.observe(this@HomeFragment) {
                mSuperRefreshManager?.let { manager ->
                    manager.setEmptyVisibility(it.isNullOrEmpty())
                }
                mAdapter?.setNewData(it?.toMutableList())
            }
            // After a delete succeeds, the first page is fetched again, so a record that was tenth
            // can move up into the nine shown.
            removeAccessRecordLiveData.observe(this@HomeFragment) {
                getString(R.string.delete_success).showToast()
                accessFileList()
            }
        }
    }

    private fun accessFileList() {
        // Asks for the first page of nine records, newest access first; nine fills three full rows
        // of the three-column grid.
        val map = hashMapOf<String, Any?>(
            "sortFlag" to SortFlagEnum.TIME,
            "sortType" to SortTypeEnum.DESC,
            "pageNum" to 1,
            "pageSize" to 9
        )
        mViewModel.accessFileList(map)
    }

    /**
     * 处理文件打开
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        //添加一个访问次数
        mViewModel.addAccessNum(item.id)
        // The branches use the same numbers as the category ids above: 3 for video, 4 for audio, 2
        // for image, and anything else is treated as a document.
        when (item.type) {
            3 -> {
                //视频
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }
            // The playlist is only the audio items now loaded, and the index is the tapped file's
            // place among them; with items [image, audio A, video, audio B], tapping B gives
            // playlist [A, B] and index 1.
            4 -> {
                //音频
                val audioList = Lists.listToArrayList(mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_AUDIO
                })
                //打开音频
                audioList.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity,
                            audioList,
                            index
                        )
                    }
                }
            }
            // The image viewer gets every loaded image URL, starts at the tapped image's place
            // among the images, and animates from the tapped row's icon view.
            2 -> {
                //预览图片
                val imgList = Lists.listToArrayList(mAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_IMAGE
                })
                imgList.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        Mojito.start(baseActivity)
                            .urls(imgList.map { it.getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(ImageFileDownloadCoverLoader(imgList))
                            .views(
                                holder.getView(com.lannerio.clouddisk.release.R.id.ivIcon)
                            )
                            .start()
                    }
                }
            }
            else -> {
                //文件格式是否支持打开
                if (TbsFileInterfaceImpl.canOpenFileExt(item.suffix)) {
                    DocumentPreviewActivity.start(requireActivity(), item)
                } else {
                    //其它类型
                    DialogUtils.showTipDialog(
                        baseActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_only_local_download_tip)
                    )
                }
            }
        }
    }
}
