/*
 * Shows the current user's finished upload records from the local database in a swipeable list,
 * and lets the user preview, inspect, delete or clear them. The adapter is filled only by the
 * completed-records LiveData observed in initObserver, so every delete here writes to the database
 * and never touches the adapter directly. The "more" icon opens a bottom detail dialog; for a
 * record in folder "0" it opens at once, otherwise a fileDetail request is sent and the dialog
 * opens when fileDetailLiveData answers. currentTransferRecord carries the tapped record from that
 * request to its response.
 */
package com.lannerio.disk.view.home.upload

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileDirEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.tools.SuperRefreshMenuManager
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class UploadFinishFragment() :
    BaseViewModelFragment() {

    /**
     * Built from the root view in initView; supplies the SwipeRecyclerView that gets the swipe
     * menu and its click listener.
     */
    private var mSuperRefreshManager: SuperRefreshMenuManager? = null

    /**
     * Its data is replaced wholesale by the completed-records observer, and the swipe listener
     * looks items up in it by adapter position.
     */
    var mAdapter: BaseQuickAdapter<UploadRecord, BaseViewHolder>? = null

    //实时传输条目
    var currentTransferRecord: UploadRecord? = null

    /**
     * Used only to ask for a record's parent folder details and to observe the answer.
     */
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    companion object {
        /**
         * The Bundle stays empty; no argument is read back in this class.
         */
        fun newInstance(): UploadFinishFragment {
            val args = Bundle()
            val fragment = UploadFinishFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds exactly one right-side item, 84dp wide and full row height, so right-menu position 0 is
     * always delete, which mMenuItemClickListener relies on; the left menu stays empty.
     */
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
        val width = dp2px(84)
        val deleteItem = SwipeMenuItem(baseActivity)// 创建删除菜单
            .setBackground(R.drawable.selector_red)
            .setText(R.string.text_delete)
            .setTextColor(Color.WHITE)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        swipeRightMenu.addMenuItem(deleteItem) // 为侧滑菜单添加菜单项。
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_upload_finished_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager = SuperRefreshMenuManager(view)
        // Progress is fixed at "100%" because only completed records reach this adapter; the rate
        // field shows the finish time instead.
        mAdapter = KotlinAdapter.Builder<UploadRecord>(R.layout.item_file_upload_layout)
            .addBindView { holder, item ->
                holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, item.fileName)
                holder.setText(R.id.tvFileSize, item.fileSizeString)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvProgress, "100%")
                holder.setText(R.id.tvRate, item.endDistributeTime.toDateString())
                holder.getView<ImageView>(R.id.ivMore).onClick {
                    // Folder "0" is the disk root, so its path is known without a request: a
                    // single entry labelled as the user's disk. Any other folder needs a
                    // fileDetail lookup, and the record is saved so the observer can open the
                    // dialog once the answer arrives.
                    if (TextUtils.equals(item.parentFolderId, "0")) {
                        showDialog(item, mutableListOf(FileDirEntity("0", getString(R.string.text_my_disk))))
                    } else {
                        currentTransferRecord = item
                        showProgress()
                        mViewModel.fileDetail(hashMapOf("id" to item.parentFolderId))
                    }

                }
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).setImageResource(item.fileIcon)
            }
            .onItemClick { holder, item ->
                onItemClicked(item)
            }
            .create()

        // Pull-to-refresh is off since the list follows the database query rather than a manual
        // reload.
        mSuperRefreshManager?.apply {
            setEnableRefresh(false)
            addDefaultItemDecoration(dp2px(10), com.fn.sdk.R.color.transparent)
            recyclerView.setSwipeMenuCreator(swipeMenuCreator)
            recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(mAdapter)
        }

        this.view?.findViewById<TextView>(R.id.tvClear)?.setText(R.string.text_clear_record)
        // Removes every completed record in one DAO call; the list then empties through the
        // observed query.
        this.view?.findViewById<TextView>(R.id.tvClear)?.onClick {
            val dao = AppDatabase.getInstance().uploadDao()
            dao.deleteAllCompleteRecord()
        }
    }

    /**
     * Images, video and audio open a previewer; a PDF is matched by suffix without regard to case,
     * so "Report.PDF" gives "pdf"; every other type only shows a tip dialog.
     */
    private fun onItemClicked(item: UploadRecord) {
        //判断如果是可预览类型的文件
        if (item.fileType == FileEntity.FILE_TYPE_IMAGE
            || item.fileType == FileEntity.FILE_TYPE_VIDEO
            || item.fileType == FileEntity.FILE_TYPE_AUDIO
        ) {
            handleOpenFile(item)
        } else {
            if (!TextUtils.isEmpty(item.getFileNameSuffix()) && TextUtils.equals(item.getFileNameSuffix().lowercase(Locale.ROOT), "pdf")) {
                // The PDF viewer gets a minimal FileEntity carrying just the name and the cid.
                val file = FileEntity()
                file.fileName = item.fileName
                file.fileCid = item.fileCid
                ShowPdfViewActivity.start(baseActivity, file)
            } else {
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_only_local_download_tip))
            }
        }
    }

    fun handleOpenFile(item: UploadRecord) {
        // There is no else branch, so a type other than these three does nothing here;
        // onItemClicked only calls it for these three.
        when (item.fileType) {
            FileEntity.FILE_TYPE_IMAGE -> {
                //图片文件
                ShowDetailImageFragment.start(this, item.getFileUrl())
            }

            FileEntity.FILE_TYPE_VIDEO -> {
                //视频文件
                ShowDetailVideoGsyActivity.startActivity(this, item.getFileUrl())
            }

            FileEntity.FILE_TYPE_AUDIO -> {
                //音频文件
                DialogUtils.showAudioPlayerDialog(baseActivity,
                    item.fileName ?: "",
                    item.getFileUrl())
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        //实时输出
        val mUploadObjects = AppDatabase.getInstance().uploadDao().queryComplete()
        mUploadObjects.observe(this, {
            // Keeps only records of the logged-in user and puts the latest finish first, e.g.
            // records ending at 300 and 500 are shown as 500, then 300.
            mAdapter?.setNewInstance(it?.filter { it.userId == GlobalSetting.userId }?.sortedByDescending { it.endDistributeTime }?.toMutableList())
            // The count is read from the adapter after replacement, falling back to "0" when there
            // is no adapter.
            view?.findViewById<TextView>(R.id.tvFinish)?.setText(getString(R.string.text_distribution_complete_,
                "${mAdapter?.data?.size ?: "0"}"))
        })

        mViewModel.fileDetailLiveData.observe(this, {
            // Dismissed before the null check so the spinner also clears when the lookup yields
            // nothing.
            dismissProgress()
            it ?: return@observe
            // Ancestors come first and the folder itself is appended last, so a path [A, B] for
            // folder C gives [A, B, C].
            val list = mutableListOf<FileDirEntity>()
            it.path?.forEach {
                list.add(it)
            }
            list.add(FileDirEntity(it.id ?: "", it.fileName ?: ""))
            // Uses the record saved at tap time; a later tap before the answer replaces it, so the
            // dialog shows the last tapped record.
            currentTransferRecord?.let { record -> showDialog(record, list) }
        })
    }

    fun showDialog(item: UploadRecord, dirs: List<FileDirEntity>) {
        // Bottom sheet at full screen width showing name, type, size, finish date and cloud folder
        // path.
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_download_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity, 1f)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setGone(com.lannerio.clouddisk.release.R.id.button1, false);
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, item.fileName)
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tvType, item.fileTypeStr)

                viewHolder.setText(R.id.tvSize, item.fileSizeString)
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, item.fileName)
                viewHolder.setText(R.id.tvTitle1, R.string.text_finish_date)
                viewHolder.setText(R.id.tvContent1, item.endDistributeTime.toDateString())
                viewHolder.setText(R.id.tvTitle2, R.string.cloud_dir)
                // Joins folder names with "/", so [A, B, C] reads "A/B/C"; an entry with an empty
                // name shows the user's disk label instead.
                viewHolder.setText(R.id.tvContent2, IdsUtil.toString(dirs.map {
                    if (TextUtils.isEmpty(it.fileName)) {
                        getString(R.string.text_my_disk)
                    } else {
                        it.fileName
                    }
                }, "/"))
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.button1,
                com.lannerio.clouddisk.release.R.id.button2,
                com.fn.sdk.R.id.tvCancel,
                R.id.tvContent2)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // The first button is set visible in the bind listener but has no action of
                    // its own; it only closes the dialog.
                    com.lannerio.clouddisk.release.R.id.button1 -> {}
                    com.lannerio.clouddisk.release.R.id.button2 -> {
                        // 移除记录
                        val dao = AppDatabase.getInstance().uploadDao()
                        // Deletes only this record by id; the list updates from the observed
                        // query, not here.
                        dao.deleteById(item.id)
                    }

                    com.fn.sdk.R.id.tvCancel -> {}

                    R.id.tvContent2 -> {
                        // Sends a copy of the folder path so a listener can open that directory.
                        EventBus.getDefault().post(JumpToDiskDirEvent(dirs = dirs.toMutableList()))
                    }
                }
                // Runs for each of the four registered views, so any of them closes the dialog
                // after its action.
                tDialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Closes the open swipe menu, then acts only on right-side position 0, the single delete item
     * that swipeMenuCreator adds.
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // 左侧还是右侧菜单：
            val direction: Int = menuBridge.direction
            // 菜单在Item中的Position：
            val menuPosition: Int = menuBridge.position
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                //删除
                val mUploadObject = mAdapter?.getItem(adapterPosition)
                // A position with no item ends the handler without deleting anything.
                mUploadObject ?: return@OnItemMenuClickListener
                val dao = AppDatabase.getInstance().uploadDao()
                dao.deleteById(id = mUploadObject.id)
            }
        }

}
