/*
 * Hosts a two-page gallery, with the local album at index 0 and the cloud album at 1, plus a tab
 * strip, a header of picture and video counts, a backup-progress card and a badge counting
 * transfers. initView registers for Aria downloads, starts UploadService, wires the tabs and the
 * ViewPager, and registers a connectivity receiver that onDestroy unregisters. Local counts arrive
 * through the EventBus handler onMessage and cloud counts through setCloudGalleryCount; each is
 * drawn only while its page is current. The upload table's LiveData and every Aria callback end in
 * showLoadCount, which sums uploadingCount and downloadCount into the badge.
 */
package com.lannerio.clouddisk.ui.gallery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.album.AlbumFragment
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.GalleryCountEntity
import com.lannerio.clouddisk.network.NetStateChangeReceiver
import com.lannerio.clouddisk.service.UploadService
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.putBoolean
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.uploadmanager.FileUploadManager
import org.greenrobot.eventbus.Subscribe

/**
 * Page index 0 always means local and 1 means cloud; currentPage, selectPosition and the two count
 * entities are the state the listeners below share.
 */
class GalleryActivity : BaseViewModelActivity() {

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    var bottomAdapter: KotlinAdapter<String>? = null

    /**
     * The latest counts are stored per page so the page listener can redraw the header on a
     * switch; both start at zero pictures and zero videos.
     */
    var localGalleryCountEntity = GalleryCountEntity(0, 0)
    var cloudGalleryCountEntity = GalleryCountEntity(0, 0)

    /**
     * uploadingCount is written by the upload observer and downloadCount by showLoadCount, and the
     * badge shows their sum.
     */
    var uploadingCount = 0 //正在上传个数
    var downloadCount = 0 //下载个数

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mContentLayoutId = R.layout.activity_gallery
            mHasTitle = false
        }
    }

    override fun initView() {
        // Registration is what lets Aria's download callbacks reach this activity; the onPre,
        // onWait and task methods at the end of the class receive them.
        Aria.download(this).register() //下载注册

        startService(Intent(this, UploadService::class.java))

        findViewById<ImageView>(R.id.ivBack).onClick {
            onBackPressed()
        }

        //数量赋值
        ///本地相册
        findViewById<TextView>(R.id.pic_count).text =
            getString(R.string.text_upload_backup_pic_count, 0)
        findViewById<TextView>(R.id.video_count).text =
            getString(R.string.text_upload_backup_video_count, 0)
        // No upload data has arrived yet and uploadingCount is still 0, so at this point the badge
        // reflects only unfinished Aria downloads.
        showLoadCount()
        val tabs = findViewById<RecyclerView>(R.id.recyclerView)
        // Tab i maps to page i: clicking a tab sets the ViewPager to that position, and the
        // resulting page change restyles the tabs.
        bottomAdapter = KotlinAdapter.Builder<String>(
            R.layout.item_gallery_tab_layout
        ).addBindView { holder: BaseViewHolder, item ->
            holder.setText(R.id.textView, item)
            val textView = holder.getView<TextView>(R.id.textView)
            // selectPosition is set by the page listener below, which then calls
            // notifyDataSetChanged so every tab rebinds and only the current page's tab gets the
            // selected style.
            if (selectPosition == holder.layoutPosition) {
                textView.setBackgroundResource(R.drawable.shape_gallery_tab_selected)
                textView.setTextColor(resources.getColor(R.color.picture_color_white))
            } else {
                textView.setBackgroundResource(R.drawable.shape_gallery_tab_unselect)
                textView.setTextColor(Color.parseColor("#ff333333"))
            }
        }.onItemClick { holder: BaseViewHolder, _ ->
            findViewById<ViewPager>(R.id.mViewPager).currentItem = holder.layoutPosition
        }.create()
        tabs.setAdapter(bottomAdapter)

        // The order matters: the page listener reads local counts for index 0 and cloud counts for
        // index 1, and the titles follow the same order.
        fragments =
            mutableListOf(LocalGalleryFragment.newInstance(), CloudGalleryFragment.newInstance())
        titles = mutableListOf(
            getString(R.string.text_gallery_local),
            getString(R.string.text_gallery_cloud)
        )
        // This listener only tracks the highlighted tab; a second listener added in setupViewPager
        // updates currentPage and the count header.
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectPosition = position
                //刷新底部菜单栏
                bottomAdapter?.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }


        })

        // This must run after fragments is assigned, because the page adapter is built from that
        // list.
        setupViewPager(
            findViewById<ViewPager>(R.id.mViewPager),
            fragments
        )
        bottomAdapter?.setNewInstance(titles)
        //备份设置
        findViewById<LinearLayout>(R.id.upload_layout).onClick {
            startParentActivity(CloudGallerySettingFragment::class.java)
        }
        //跳转文件传输中心
        findViewById<ImageView>(R.id.ivTansfer).onClick {
            // Both the transfer icon and the backup-progress card open TransferTabFragment with
            // KEY_TYPE 0.
            IntentBuilder.Builder().putExtra("KEY_TYPE", 0)
                .startParentActivity(this, TransferTabFragment::class.java)
        }
        //点击跳转传输列表
        findViewById<ConstraintLayout>(R.id.gallery_back_layout).onClick {
            IntentBuilder.Builder().putExtra("KEY_TYPE", 0)
                .startParentActivity(this, TransferTabFragment::class.java)
        }
        //网络监听
        val intentFilter = IntentFilter()
        // This is the platform's connectivity-change broadcast action; the receiver registered
        // here is unregistered in onDestroy.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkChangeReceiver, intentFilter)

        findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The button's text doubles as its state. If it reads select-all, everything on the
            // current page is chosen and the label flips to cancel-all; otherwise every choice is
            // cleared. The hard cast throws ClassCastException if the current fragment is not an
            // AlbumFragment, whereas tvFinish uses as? and skips such a page.
            if (TextUtils.equals(
                    findViewById<TextView>(R.id.tvSelectAll).text,
                    getString(R.string.text_select_all)
                )
            ) {
                findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.text_cancel_all)
                (fragments[currentPage] as AlbumFragment).chooseAll()
            } else {
                findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.text_select_all)
                (fragments[currentPage] as AlbumFragment).chooseNone()
            }
        }

        findViewById<TextView>(R.id.tvFinish).onClick {
            ((fragments[currentPage]) as? AlbumFragment)?.cancelChoose()
        }

        //tip
        val cardView = findViewById<CardView>(R.id.gallery_tips_layout)
        // A missing flag reads as false, so the tip card shows on first launch and keeps showing
        // until the flag is stored as true.
        cardView.visibility(
            !sp(
                UploadConfig.UPLOAD_SP_NAME
            ).getBoolean(
                UploadConfig.GALLERY_TIPS_STATUS,
                false
            )
        )
        findViewById<CardView>(R.id.gallery_tips_layout).onClick {
            findViewById<CardView>(R.id.gallery_tips_layout).visibility(false)
            // Persisting true keeps the card hidden on later launches as well as now.
            sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(UploadConfig.GALLERY_TIPS_STATUS, true)
        }
    }

    /**
     * This releases the receiver registered in initView; unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消网络监听
        unregisterReceiver(networkChangeReceiver)

    }

    /**
     * The receiver is created when the activity is constructed, so the instance registered in
     * initView is the same one onDestroy unregisters.
     */
    private val networkChangeReceiver = NetStateChangeReceiver()

    //0：本地相册 1：云桌面相册
    var currentPage = 0

    /**
     * initView replaces this with the two page fragments; the select-all and finish buttons index
     * it by currentPage.
     */
    var fragments: List<Fragment> = ArrayList()
    var titles: MutableList<String> = ArrayList()

    /**
     * This is the index of the highlighted tab; the first page listener sets it and the tab binder
     * reads it.
     */
    var selectPosition: Int = 0

    /**
     * Setting offscreenPageLimit to the list size keeps every page, here both, retained while off
     * screen, which the cancelChoose calls on the other page rely on.
     */
    private fun setupViewPager(viewPager: ViewPager, fragmentList: List<Fragment>) {
        // 初始化适配器
        viewPager.adapter =
            FragmentAdapter(supportFragmentManager, fragmentList)
        // 限制ViewPager页面个数
        viewPager.offscreenPageLimit = fragmentList.size
        // 设置当前页
        viewPager.currentItem = 0
        // 设置ViewPager监听
        findViewById<TextView>(R.id.pic_count).text =
            this.getString(
                R.string.text_upload_backup_pic_count,
                localGalleryCountEntity.picCount
            )
        // Page 0 opens first, so the header starts with the local counts, which are still zero
        // unless onMessage has already run.
        findViewById<TextView>(R.id.video_count).text =
            this.getString(
                R.string.text_upload_backup_video_count,
                localGalleryCountEntity.videoCount
            )
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Switching pages redraws the header from the new page's stored entity and ends
            // selection on the page being left. For example, moving to page 1 shows
            // cloudGalleryCountEntity's counts and calls cancelChoose on fragment 0 if it is an
            // AlbumFragment.
            override fun onPageSelected(position: Int) {
                //刷新底部菜单栏
                bottomAdapter?.notifyDataSetChanged()
                currentPage = position
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.pic_count).text =
                            this@GalleryActivity.getString(
                                R.string.text_upload_backup_pic_count,
                                localGalleryCountEntity.picCount
                            )
                        findViewById<TextView>(R.id.video_count).text =
                            this@GalleryActivity.getString(
                                R.string.text_upload_backup_video_count,
                                localGalleryCountEntity.videoCount
                            )
                        (fragmentList[1] as? AlbumFragment)?.cancelChoose()
                    }
                    1 -> {
                        findViewById<TextView>(R.id.pic_count).text =
                            this@GalleryActivity.getString(
                                R.string.text_upload_backup_pic_count,
                                cloudGalleryCountEntity.picCount
                            )
                        findViewById<TextView>(R.id.video_count).text =
                            this@GalleryActivity.getString(
                                R.string.text_upload_backup_video_count,
                                cloudGalleryCountEntity.videoCount
                            )
                        (fragmentList[0] as? AlbumFragment)?.cancelChoose()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * The entry is always stored, but the header changes only while the cloud page is showing;
     * otherwise the value appears on the next switch to page 1.
     */
    fun setCloudGalleryCount(entry: GalleryCountEntity) {
        cloudGalleryCountEntity = entry
        if (currentPage == 1) {
            findViewById<TextView>(R.id.pic_count).text =
                this@GalleryActivity.getString(
                    R.string.text_upload_backup_pic_count,
                    cloudGalleryCountEntity.picCount
                )
            findViewById<TextView>(R.id.video_count).text =
                this@GalleryActivity.getString(
                    R.string.text_upload_backup_video_count,
                    cloudGalleryCountEntity.videoCount
                )
        }
    }

    /**
     * Local counts arrive as a posted GalleryCountEntity event; like the cloud setter, this always
     * stores the event but redraws only while page 0 is current.
     */
    @Subscribe
    fun onMessage(event: GalleryCountEntity) {
        localGalleryCountEntity = event
        if (currentPage == 0) {
            findViewById<TextView>(R.id.pic_count).text =
                this@GalleryActivity.getString(
                    R.string.text_upload_backup_pic_count,
                    localGalleryCountEntity.picCount
                )
            findViewById<TextView>(R.id.video_count).text =
                this@GalleryActivity.getString(
                    R.string.text_upload_backup_video_count,
                    localGalleryCountEntity.videoCount
                )
        }
    }


    override fun initObserver() {
        super.initObserver()

        // This runs on every change of the backup list. With no rows of uploadType 1 or 2 the card
        // is hidden. With at least one such row, both branches require picBackUpSwitch, so
        // visibility follows that switch alone.
        AppDatabase.getInstance().uploadDao().queryBackupingListLiveData()
            .observe(this, { list ->
                //统计待备份记录（上传类型 1 或 2）的个数
                var record = 0
                // The map leaves the items unchanged and only counts them into record. For
                // example, rows of types 1, 2 and 3 give a two-item list and a record of 2; a null
                // list leaves record at 0.
                val latestBackupList = list?.filter {
                    (it.uploadType == 1 || it.uploadType == 2)
                }?.map {
                    record++
                    it
                }
                if (record <= 0) {
                    findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility =
                        View.GONE
                } else {
                    if (FileUploadManager.getInstance().picBackUpSwitch
                        && Lists.isNotEmpty(
                            list?.filter {
                                it.uploadType == 1
                            }
                        )
                    ) {
                        findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility =
                            View.VISIBLE
                    } else if (FileUploadManager.getInstance().picBackUpSwitch
                        && Lists.isNotEmpty(
                            list?.filter {
                                it.uploadType == 2
                            }
                        )
                    ) {
                        findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility =
                            View.GONE
                    }

                    //取第一条记录显示封面
                    findViewById<ImageView>(R.id.gallery_back_ivCover).loadUrlImage(
                        latestBackupList?.firstOrNull()?.localFilePath
                    )

                    //更新上传进度
                    latestBackupList?.filter {
                        // Each record with progress above zero overwrites the bar in turn, so the
                        // bar ends on the last such record in list order.
                        it.progress > 0
                    }.run {
                        this?.forEach { record ->
                            findViewById<XProgressBar>(R.id.progressBar).progress =
                                record.progress
                        }
                    }

                    //显示数量
                    findViewById<TextView>(R.id.tv_upload_count).text =
                        getString(R.string.text_upload_backup_count, record)
                }

                //备份状态  打开暂停
                findViewById<TextView>(R.id.backup_status).text =
                    if (FileUploadManager.getInstance().picBackUpSwitch || FileUploadManager.getInstance().videoBackUpSwitch) {
                        // The status reads open if either picture or video backup is on, and it is
                        // updated even when no rows are pending.
                        getString(R.string.text_upload_status_open)
                    } else {
                        getString(R.string.text_upload_status_close)
                    }
                //显示上传个数（上传状态 6）
                uploadingCount =
                    latestBackupList?.filter { it.uploadState == 6 }?.count() ?: 0
                // uploadingCount counts type 1 or 2 rows with uploadState 6 and is 0 for a null
                // list; the badge is then recomputed together with the downloads.
                showLoadCount()
            })
    }

    private fun showLoadCount() {
        // This counts unfinished Aria tasks whose state is 0, treating a null list as 0. For
        // example, 2 uploads plus 1 download shows "3", while a total of 0 hides the badge.
        downloadCount = Aria.download(this).allNotCompleteTask?.count { it.state == 0 } ?: 0
        findViewById<TextView>(R.id.tv_load_count).visibility(uploadingCount + downloadCount > 0)
        findViewById<TextView>(R.id.tv_load_count).text =
            (uploadingCount + downloadCount).toString()
    }

    /**
     * 进入选择模式
     */
    fun enterChoose() {
        // The search bar is swapped for the selection title and the bottom tab strip is hidden;
        // cancelChoose reverses all three.
        findViewById<LinearLayout>(R.id.llSearch).gone()
        findViewById<LinearLayout>(R.id.llSelectTitle).visible()
        findViewById<LinearLayoutCompat>(R.id.ll_bottom_layout).visibility(false)
    }

    /**
     * 取消选择模式
     */
    fun cancelChoose() {
        // The select-all label and the selected count are also reset to 0, so the next selection
        // starts from a fresh title.
        findViewById<TextView>(R.id.tvSelectAll).text =
            getString(R.string.text_select_all)
        findViewById<LinearLayout>(R.id.llSearch).visible()
        findViewById<LinearLayout>(R.id.llSelectTitle).gone()
        findViewById<LinearLayoutCompat>(R.id.ll_bottom_layout).visibility(true)
        calculateSelectNum(0)
    }

    /**
     * 全选或取消全选
     */
    fun chooseChange(totalCount: Int, chooseCount: Int) {
        // The label shows whether everything is chosen: 10 of 10 shows cancel-all and 9 of 10
        // shows select-all. A page with 0 items and 0 chosen also shows cancel-all.
        if (totalCount != chooseCount) {
            findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_select_all)
        } else {
            findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_cancel_all)
        }
        calculateSelectNum(chooseCount)
    }

    fun calculateSelectNum(count: Int) {
        findViewById<TextView>(R.id.tvSelectTitle).text =
            getString(R.string.text_selected_x_file, count)
    }

    companion object {
        fun startActivity(context: Context) {
            // This static entry point needs only a Context to start the activity.
            IntentBuilder.Builder().setClass(context, GalleryActivity::class.java).startActivity()
        }
    }

    //开始下载
    fun onPre(task: DownloadTask) {
        // Each Aria callback from here down only recounts the badge; the task argument is never
        // read, so every state is handled the same way.
        showLoadCount()
    }

    //等待下载
    fun onWait(task: DownloadTask) {
        showLoadCount()
    }

    //开始下载
    fun taskStart(task: DownloadTask) {
        showLoadCount()
    }

    fun taskResume(task: DownloadTask) {
        showLoadCount()
    }

    fun taskStop(task: DownloadTask) {
        showLoadCount()
    }

    fun taskCancel(task: DownloadTask) {
        showLoadCount()
    }

    fun taskFail(task: DownloadTask?) {
        showLoadCount()
    }

    //任务执行中
    fun taskRunning(task: DownloadTask) {
        showLoadCount()
    }

    //任务完成
    fun taskComplete(task: DownloadTask) {
        showLoadCount()
    }
}
