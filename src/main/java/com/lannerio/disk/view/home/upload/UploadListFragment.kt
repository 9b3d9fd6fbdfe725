/*
 * Shows the signed-in user's upload queue and a gallery-backup summary, both kept current from
 * database LiveData queries. initView builds the row adapter, swipe menus and the buttons, and
 * initObserver feeds them. Each list emission replaces the adapter data and recomputes
 * uploadListStatus, which chooses both the label and the action of the pause/resume-all button.
 * Backup rows are filtered by the manager's video and picture switches, then summed into a count
 * and total size. The pause icon is drawn from FileUploadManager.galleryBackupStatus. Row actions,
 * bulk actions and cancel all go to FileUploadManager.instance, and the screen redraws only when
 * the database emits again.
 */
package com.lannerio.disk.view.home.upload

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.tools.SuperRefreshMenuManager
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.uploadmanager.FileUploadManager
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

class UploadListFragment : BaseViewModelFragment() {
    companion object {
        /**
         * Returns a fragment with an empty argument bundle; the fragment reads nothing from its
         * arguments.
         */
        fun newInstance(): UploadListFragment {
            val args = Bundle()
            val fragment = UploadListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in initView from the inflated root. It is null before that, which is why it is
     * reached through safe calls.
     */
    private var mSuperRefreshManager: SuperRefreshMenuManager? = null

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Built once in initView. The observer and both swipe callbacks read rows from it by position.
     */
    var mAdapter: BaseQuickAdapter<UploadRecord, BaseViewHolder>? = null

    /**
     * Set only by the upload-list observer: 1 while any record is in a state other than 9 or 6,
     * otherwise 0. The pause/resume-all click reads it, but the click does not change it, so it
     * only moves after the database emits again.
     */
    var uploadListStatus = 0

    /**
     * A local copy of FileUploadManager.instance.galleryBackupStatus, refreshed at the start of
     * each click on the backup button.
     */
    var uploadBackListStatus = 0


    /**
     * Supplies the content layout for the base fragment and turns off its title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = com.lannerio.clouddisk.R.layout.fragment_upload_list_layout
        ba.mHasTitle = false
    }


    /**
     * The order matters here: the refresh manager must exist before the apply block that wires it
     * up, and mAdapter must be built before setAdapter. swipeMenuCreator and
     * mMenuItemClickListener are property initializers, so they already exist when this runs.
     */
    override fun initView(view: View) {
        super.initView(view)

        mSuperRefreshManager = SuperRefreshMenuManager(view)
        requireView().findViewById<TextView>(R.id.tvInProgress).text =
            getString(R.string.text_uploading)
        requireView().findViewById<ImageView>(R.id.pause).onClick {
            // The backup button toggles the manager's status between 0 (paused, resume on click)
            // and 1 (running, pause on click); the new value is stored on the manager so the backup
            // observer can redraw the icon from it.
            uploadBackListStatus = FileUploadManager.instance.galleryBackupStatus
            // A status other than 0 or 1 matches neither branch and is written back unchanged. The
            // icon is then left as it was.
            when (uploadBackListStatus) {
                0 -> {
                    FileUploadManager.instance.resumeAllBackUpload()
                    uploadBackListStatus = 1
                }
                1 -> {
                    FileUploadManager.instance.pauseAllBackUpload()
                    uploadBackListStatus = 0
                }
            }
            // The new status is written back before the icon is set, so the backup observer draws
            // the same icon on its next emission.
            FileUploadManager.instance.galleryBackupStatus = uploadBackListStatus
            when (uploadBackListStatus) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.pause)
                        .setImageResource(com.lannerio.clouddisk.R.mipmap.ic_upload_pause)
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.pause)
                        .setImageResource(com.lannerio.clouddisk.R.mipmap.ic_upload_start)
                }
            }
        }
        // The bind block first writes defaults: file name, fileSizeString, a clamped percentage,
        // the start time in tvRate, and a hidden dot. The state branches below then overwrite some
        // of these. A state with no branch, such as 5, keeps all the defaults.
        mAdapter =
            KotlinAdapter.Builder<UploadRecord>(com.lannerio.clouddisk.R.layout.item_file_upload_layout)
                .addBindView { viewHolder: BaseViewHolder, itemData: UploadRecord ->
                    val tvProgress = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.tvProgress)
                    viewHolder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, itemData.fileName)
                    viewHolder.setText(R.id.tvFileSize, itemData.fileSizeString)
                    // A negative progress is shown as 0%. For example, -1 becomes "0%".
                    viewHolder.setText(
                        com.lannerio.clouddisk.release.R.id.tvProgress,
                        "${if (itemData.progress >= 0) itemData.progress else 0}%"
                    )

                    viewHolder.setText(R.id.tvRate, itemData.startUploadTime.toDateString())
                    viewHolder.setGone(R.id.viewDot, true)
                    // Upload states: 0 processing, 1 waiting, 2 uploading, 3 pausing, 4 checking, 6 failed, 9 paused
                    when (itemData.uploadState) {
                        0 -> {
                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.processing))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                        1 -> {
                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.waiting_upload))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                        2 -> {
                            viewHolder.setText(R.id.tvRate, itemData.speed.toString())
                            viewHolder.setText(R.id.tvRate, "")
                            tvProgress.visible()
                            // Shows transferred size over total size. For example, progress 40 on
                            // a 1000-byte file gives currentSize 40 × 1000 / 100.0 = 400.0, which
                            // is shown as the formatted 400 followed by "/" and the formatted
                            // 1000.
                            val uploadSize =
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            val currentSize =
                                itemData.progress * itemData.fileSize / 100.0
                            // State 2 is the only handled state that keeps the dot hidden; every
                            // other branch shows it.
                            viewHolder.setGone(R.id.viewDot, true)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                "${covertCurrentSize(
                                    currentSize.toLong()
                                )}/$uploadSize"
                            )
                        }
                        3 -> {
                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.pausing))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                        9 -> {
                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.text_paused))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                        6 -> {

                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.text_upload_failed))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                        4 -> {
                            tvProgress.visible()
                            viewHolder.setText(R.id.tvRate, getString(R.string.checking))
                            viewHolder.setGone(R.id.viewDot, false)
                            viewHolder.setText(
                                R.id.tvFileSize,
                                CommonUtil.formatFileSize(itemData.fileSize.toDouble())
                            )
                        }
                    }
                    // ivMore is made invisible and given an empty click handler on every bind.
                    val view = viewHolder.getView<ImageView>(R.id.ivMore)
                    view.invisible()
                    // The "more" button is hidden and does nothing
                    view.onClick {
                    }
                    viewHolder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                        .setImageResource(itemData.fileIcon)
                }
                .create()

        // Pull-to-refresh is disabled because the list is driven only by the database observers
        // below.
        mSuperRefreshManager?.apply {
            setEnableRefresh(false)
            addDefaultItemDecoration(dp2px(10), com.fn.sdk.R.color.transparent)
            recyclerView.setSwipeMenuCreator(swipeMenuCreator)
            recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(mAdapter)


        }
        // Starts with the pause-all label until the first observer emission sets the label from
        // uploadListStatus.
        requireView().findViewById<TextView>(R.id.tvStartOrPause)
            .text = getString(com.lannerio.clouddisk.R.string.text_upload_all_pause)
        // Each branch acts on the current uploadListStatus. A status of 0 resumes all uploads and
        // relabels the button as pause-all. A status of 1 pauses all and relabels it as
        // resume-all. The status itself is left for the observer to recompute.
        requireView().findViewById<TextView>(R.id.tvStartOrPause).onClick {
            when (uploadListStatus) {
                0 -> {
                    requireView().findViewById<TextView>(
                        R.id.tvStartOrPause
                    ).text = getString(com.lannerio.clouddisk.R.string.text_upload_all_pause)
                    FileUploadManager.instance.resumeAllFileUpload()
                }
                1 -> {
                    FileUploadManager.instance.pauseAllFileUpload()
                    requireView().findViewById<TextView>(
                        R.id.tvStartOrPause
                    ).text = getString(com.lannerio.clouddisk.R.string.text_upload_all_resume)
                }
            }

        }

        // Cancelling everything runs only after the user confirms in the dialog. The cancel action
        // does nothing.
        requireView().findViewById<TextView>(R.id.tv_upload_cancel).onClick {
            DialogUtils.showTipDialog(
                mActivity = baseActivity as FragmentActivity,
                title = getString(R.string.text_tip),
                content = getString(R.string.text_confirm_canceling_all_uploads),
                mActionCancel = {

                },
                mActionSure = {
                    FileUploadManager.instance.cancelAllLoadingFile()
                })
        }

    }

    /**
     * Clamps a negative size to the text "0". Otherwise it formats the byte count the same way as
     * the total size.
     */
    private fun covertCurrentSize(currentSize: Long): String {
        return if (currentSize < 0) {
            "0"
        } else {
            CommonUtil.formatFileSize(currentSize.toDouble())
        }

    }


    /**
     * Both observers are bound to this fragment's lifecycle, and each one redraws its section only
     * when its query emits.
     */
    override fun initObserver() {
        super.initObserver()

        AppDatabase.instance.uploadDao().queryUploadingListByUploadTypeLiveData(3)
            .observe(this) {
                // Keeps only rows whose userId matches GlobalSetting.userId. A null emission
                // leaves dataList null, which gives allCount 0 and count 0.
                val dataList = it?.filter {
                    it.userId == GlobalSetting.userId
                }
                // Replaces the whole adapter list on each emission. The swipe menus therefore read
                // the latest rows by position.
                mAdapter?.setNewInstance(dataList?.toMutableList())
                val allCount = dataList?.size ?: 0
                // Counts the rows in state 9 or 6. For example, three rows in states 2, 6 and 9
                // give count 2, which is less than allCount 3, so uploadListStatus becomes 1
                // (pause-all). If all three were in state 9 or 6, count would be 3 and the status
                // would be 0 (resume-all). An empty list also gives 0.
                val count = dataList?.count {
                    it.uploadState == 9
                            || it.uploadState == 6
                } ?: 0
                uploadListStatus = if (count < allCount) 1 else 0
                when (uploadListStatus) {
                    0 -> {
                        requireView().findViewById<TextView>(
                            R.id.tvStartOrPause
                        ).text = getString(com.lannerio.clouddisk.R.string.text_upload_all_resume)

                    }
                    1 -> {
                        requireView().findViewById<TextView>(
                            R.id.tvStartOrPause
                        ).text = getString(com.lannerio.clouddisk.R.string.text_upload_all_pause)
                    }
                }
                // The label is followed directly by the number of rows, without a separator.
                requireView().findViewById<TextView>(
                    R.id.tvInProgress
                ).text = getString(com.lannerio.clouddisk.R.string.text_uploading) + allCount
                // The cancel and pause/resume-all buttons are shown only when at least one upload
                // row exists.
                requireView().findViewById<TextView>(
                    R.id.tv_upload_cancel
                ).visibility(allCount > 0)
                requireView().findViewById<TextView>(
                    R.id.tvStartOrPause
                ).visibility(allCount > 0)
            }

        AppDatabase.instance.uploadDao()
            .queryBackupingListLiveData().observe(this) {
                var size = 0L
                var count = 0
                // File type 3 is video, 2 is picture
                val list = it?.filter {
                    (FileUploadManager.instance.videoBackUpSwitch && it.fileType == FileEntity.FILE_TYPE_VIDEO) ||
                            (FileUploadManager.instance.picBackUpSwitch && it.fileType == FileEntity.FILE_TYPE_IMAGE)
                }
                // The bar is set for each row with progress above 0, so the last such row in list
                // order decides the value shown. When no row has progress above 0, the bar keeps
                // its previous value.
                list?.forEach {
                    if (it.progress > 0) {
                        requireView().findViewById<XProgressBar>(
                            R.id.progressBar
                        ).progress = it.progress
                    }
                    // size sums fileSize over the filtered rows and count counts them. Both start
                    // at 0 on every emission.
                    size += it.fileSize
                    count += 1
                }
                // This redraws the same icon mapping as the click handler, reading the value that
                // handler stored on the manager.
                when (FileUploadManager.instance.galleryBackupStatus) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.pause)
                            .setImageResource(com.lannerio.clouddisk.R.mipmap.ic_upload_pause)
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.pause)
                            .setImageResource(com.lannerio.clouddisk.R.mipmap.ic_upload_start)
                    }
                }
                requireView().findViewById<TextView>(
                    R.id.tvBackInProgress
                ).text = getString(R.string.text_upload_backup) + count
                // An empty or null filtered list hides the whole backup block. Otherwise the block
                // shows the count and the formatted total size.
                if (count <= 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.upload_back_layout)
                        .visibility = View.GONE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.upload_back_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_upload_count).text =
                        getString(R.string.text_upload_backup_count, count)
                    requireView().findViewById<TextView>(R.id.tv_totalSize).text = CommonUtil.formatFileSize(size.toDouble())
                }
            }
    }

    /**
     * The menu is built each time a row is swiped, so it reflects that row's state at that moment.
     * All four items are 84dp wide. A height of -1 is the value of
     * ViewGroup.LayoutParams.MATCH_PARENT, so each item fills the row height.
     */
    private val swipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
            val width: Int = dp2px(84)
            val deleteItem = SwipeMenuItem(baseActivity)
                .setBackground(R.drawable.selector_red)
                .setText(R.string.text_delete)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
            val startItem = SwipeMenuItem(baseActivity)
                .setBackground(R.drawable.selector_green)
                .setText(R.string.text_start)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
            val pauseItem = SwipeMenuItem(baseActivity)
                .setBackground(R.drawable.selector_orange)
                .setText(R.string.text_pause)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
            val retryItem = SwipeMenuItem(baseActivity)
                .setBackground(R.drawable.selector_blue)
                .setText(R.string.text_retry)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(-1)
            // A missing row is treated as state 0 and gets only the delete item.
            val record = mAdapter?.getItem(position)
            // Delete is always added first, so menu position 0 is delete and position 1 is the
            // second item when there is one. States with no branch here, such as 5, get an empty
            // menu.
            when (record?.uploadState ?: 0) {
                0, 1 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                }
                2 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                    swipeRightMenu.addMenuItem(pauseItem)
                }
                3 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                    swipeRightMenu.addMenuItem(startItem)
                }
                4 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                }
                6 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                    swipeRightMenu.addMenuItem(retryItem)
                }
                9 -> {
                    swipeRightMenu.addMenuItem(deleteItem)
                    swipeRightMenu.addMenuItem(startItem)
                }
            }
        }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge: SwipeMenuBridge, adapterPosition: Int ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
            if (direction == -1) {
                // The row is fetched again at click time. If the position has no row, the listener
                // returns without acting.
                val record = mAdapter?.getItem(adapterPosition) ?: return@OnItemMenuClickListener
                // Menu position 0 is always delete. Position 1 dispatches on the row's current
                // state rather than the state the menu was built from. A row that has since moved
                // to state 0, 1 or 4 matches no branch and nothing happens.
                when (menuPosition) {
                    0 -> {
                        FileUploadManager.instance.deleteUpload(record)
                    }
                    1 -> {
                        // States 3 and 9 go with the start item, state 2 with pause, and state 6
                        // with retry. Start and retry both call resumeUpload.
                        when (record.uploadState) {
                            3,
                            9-> {
                                FileUploadManager.instance.resumeUpload(record)
                            }

                            2 -> {
                                FileUploadManager.instance.pauseUpload(record)
                            }
                            6 -> {
                                FileUploadManager.instance.resumeUpload(record)
                            }
                        }
                    }
                }

            }
        }
}
