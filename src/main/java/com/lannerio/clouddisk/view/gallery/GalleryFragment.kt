/*
 * Hosts a gallery screen with two pager pages, a local album and a cloud album, under a tab strip,
 * plus a status area for backup counts, upload progress and a pending-transfer badge. initView
 * builds the tabs and pager and registers a network receiver and an Aria download listener, and
 * onDestroyView undoes both. Counts arrive from AppUploadManager LiveData, setCloudGalleryCount
 * and Aria callbacks into shared fields. currentPage decides whether the local or the cloud
 * picture and video counts are shown. enterChoose, chooseChange and cancelChoose switch the top
 * bar between the search bar and the selection title.
 */
package com.lannerio.clouddisk.view.gallery

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.album.AlbumFragment
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.GalleryCountEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.event.UnreadMsgEvent
import com.lannerio.clouddisk.network.NetStateChangeReceiver
import com.lannerio.clouddisk.service.UploadService
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.clouddisk.widget.tablayout.widget.MsgView
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.putBoolean
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_gallery.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GalleryFragment : BaseLazyFragment() {

    /**
     * Tab strip adapter; its bind step gives the selected drawable and white text only to the row
     * whose position equals selectPosition.
     */
    var bottomAdapter: KotlinAdapter<String>?=null
    /**
     * Index of the highlighted tab, written by the page listener in initView; every row is then
     * rebound so the old tab loses its highlight.
     */
    var selectPosition: Int = 0
    /**
     * Holds the latest mBackLoadFailCount value; showLoadCount adds it to downloadCount for the
     * badge.
     */
    var uploadingCount: Int = 0
    /**
     * Recomputed on every showLoadCount call from Aria's list of incomplete tasks.
     */
    var downloadCount: Int = 0
    /**
     * Cached so a page switch can redraw the counts at once; filled by the localGalleryCount
     * observer.
     */
    var localGalleryCountEntity: GalleryCountEntity = GalleryCountEntity(0, 0)
    /**
     * Cached cloud counts, filled only through setCloudGalleryCount.
     */
    var cloudGalleryCountEntity: GalleryCountEntity = GalleryCountEntity(0, 0)
    @BindViewModel
    lateinit var mViewModel: UserViewModel
    /**
     * Index into fragments for the visible page: 0 is local, 1 is cloud. The select-all, finish
     * and back-key handlers use it to pick the AlbumFragment they act on.
     */
    var currentPage = 0
    /**
     * Order is fixed, local then cloud, and it must match titles and the 0 and 1 checks in the
     * page listener.
     */
    var fragments: List<Fragment> = mutableListOf()
    var titles: MutableList<String> = mutableListOf()

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_gallery
        ba.mHasTitle = false
    }


    override fun initView(view: View) {
        super.initView(view)
        // Pairs with unRegister in onDestroyView; while registered, download state changes reach
        // the task callbacks below.
        Aria.download(this).register()
        context?.startService(Intent(context, UploadService::class.java))
        pic_count.text = getString(R.string.text_upload_backup_pic_count,0)
        video_count.text = getString(R.string.text_upload_backup_video_count,0)
        // On first run uploadingCount is still 0, so the badge counts only waiting downloads.
        showLoadCount()
        bottomAdapter = KotlinAdapter.Builder<String>(R.layout.item_gallery_tab_layout)
            .addBindView { holder, item ->
                val textView = holder.getView<TextView>(R.id.textView)
                holder.setText(R.id.textView, item)

                // Example: after a swipe to page 1, selectPosition is 1, so only the second tab
                // gets the selected style.
                if (selectPosition == holder.layoutPosition) {
                    textView.setBackgroundResource(R.drawable.shape_gallery_tab_selected)
                    textView.setTextColor(resources.getColor(R.color.picture_color_white))
                } else {
                    textView.setBackgroundResource(R.drawable.shape_gallery_tab_unselect)
                    textView.setTextColor(Color.parseColor("#ff333333"))
                }

            }
            .onItemClick { holder, item ->
                mViewPager.currentItem = holder.layoutPosition
            }.create()
        recyclerView.adapter = bottomAdapter



        // Reuses a child fragment already held by childFragmentManager, matched by exact class, so
        // a restored instance is not duplicated. A new instance is made only when none exists.
        fragments = mutableListOf(
            childFragmentManager.fragments.firstOrNull { it.javaClass == LocalGalleryFragment::class.java } ?: LocalGalleryFragment.newInstance(),
            childFragmentManager.fragments.firstOrNull { it.javaClass == CloudGalleryFragment::class.java } ?: CloudGalleryFragment.newInstance())
        titles = mutableListOf(getString(R.string.text_gallery_local),getString(R.string.text_gallery_cloud))
        // This listener only tracks the highlighted tab; currentPage and the count text are
        // updated by the second listener that setupViewPager adds.
        mViewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {
            }

            override fun onPageSelected(position: Int){
                selectPosition = position
                bottomAdapter?.notifyDataSetChanged()
            }

        })
        setupViewPager(mViewPager, fragments)
        // Tabs are filled after the pager is set up, so they show the titles in the same order as
        // fragments.
        bottomAdapter?.apply { setNewInstance(titles) }
        upload_layout.onClick() {
            startParentActivity(CloudGallerySettingFragment::class.java)
        }
        // Opens the transfer list with KEY_TYPE 0; the upload panel tap below opens the same
        // screen.
        ivTansfer.onClick(){
            IntentBuilder.Builder().putExtra("KEY_TYPE",0).startParentActivity(this, TransferListTabFragment::class.java)
        }
        tvSearch.onClick(){
            IntentBuilder.Builder().setClass(activity,CloudDiskSearchActivity::class.java).startActivity()
        }
        gallery_back_layout.onClick {
            IntentBuilder.Builder().putExtra("KEY_TYPE",0).startParentActivity(this, TransferListTabFragment::class.java)
        }
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // Registered on the context here and unregistered in onDestroyView, so each initView must
        // be matched by one destroy.
        context?.run {
            registerReceiver(networkChangeReceiver, filter)
        }
        // Toggles on the label text. If it reads select-all, the label flips to cancel-all and the
        // current page's chooseAll runs; otherwise the label goes back and chooseNone runs.
        tvSelectAll.onClick {
            if (TextUtils.equals(
                    tvSelectAll.text,
                    requireContext().getString(R.string.text_select_all)
                )
            ) {
                tvSelectAll.text = requireContext().getString(R.string.text_cancel_all)
                (fragments[currentPage] as AlbumFragment).chooseAll()
            } else {
                tvSelectAll.text = requireContext().getString(R.string.text_select_all)
                (fragments[currentPage] as AlbumFragment).chooseNone()
            }
        }

        tvFinish.onClick {
            (fragments[currentPage] as? AlbumFragment)?.cancelChoose()
        }
        //是否显示提示
        requireView().findViewById<View>(R.id.gallery_tips_layout).visibility(!sp(UploadConfig.UPLOAD_SP_NAME).getBoolean(UploadConfig.GALLERY_TIPS_STATUS, false))
        // Hides the tips banner and stores the flag, so the visibility check above keeps it hidden
        // on later views.
        gallery_tips_layout.onClick {
            requireView().findViewById<View>(R.id.gallery_tips_layout).visibility(false)
            sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(UploadConfig.GALLERY_TIPS_STATUS,true)
        }

    }
    //监听网络状态的广播接收器
    private val networkChangeReceiver: NetStateChangeReceiver =
        NetStateChangeReceiver()
    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the receiver and Aria registrations made in initView.
        context?.unregisterReceiver(networkChangeReceiver)
        Aria.download(this).unRegister()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When this screen is hidden, both pages leave selection mode, so none is still selecting
        // when it comes back.
        if (hidden) {
            (fragments[0] as? AlbumFragment)?.cancelChoose()
            (fragments[1] as? AlbumFragment)?.cancelChoose()
        }
    }

    private fun setupViewPager(viewPager: ViewPager, fragments: List<Fragment>) {
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments)
        // With a limit equal to the page count (2), both album pages stay alive and keep their
        // state across swipes.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.currentItem = 0
        // The pager starts on page 0, so local counts are shown first.
        pic_count.text = getString(R.string.text_upload_backup_pic_count,localGalleryCountEntity.picCount)
        video_count.text = getString(R.string.text_upload_backup_video_count,localGalleryCountEntity.videoCount)
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int
            ) {
            }

            // Example: a swipe to page 1 sets currentPage to 1, shows the cloud counts and cancels
            // any selection on page 0. Position 0 does the reverse.
            override fun onPageSelected(position: Int) {
                bottomAdapter?.notifyDataSetChanged()
                currentPage = position
                if (position == 0){
                    pic_count.text = getString(R.string.text_upload_backup_pic_count,localGalleryCountEntity.picCount)
                    video_count.text = getString(R.string.text_upload_backup_video_count,localGalleryCountEntity.videoCount)
                    (fragments[1] as? AlbumFragment)?.cancelChoose()
                } else if(position == 1){
                    pic_count.text = getString(R.string.text_upload_backup_pic_count,cloudGalleryCountEntity.picCount)
                    video_count.text = getString(R.string.text_upload_backup_video_count,cloudGalleryCountEntity.videoCount)
                    (fragments[0] as? AlbumFragment)?.cancelChoose()
                }
            }

        })
    }
    //监听返回键
    override fun onResume() {
        super.onResume()
        // The view must be focusable and focused for the key listener below to receive the back
        // key.
        view?.apply { isFocusableInTouchMode = true; requestFocus() }
        // A back-key press, on key down only, makes the current page cancel selection. Every other
        // key returns false and is left to the rest of the app.
        view?.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    (fragments[currentPage] as AlbumFragment).cancelChoose()
                } else false
            } else false
        }

        // Refreshes the upload list off the main thread; the new list reaches the
        // uploadingDataList observer in initObserver.
        runInBackground({
            AppUploadManager.getInstance()?.updateLoadingList()
        })
    }

    /**
     * The avatar is loaded before the login check; the status-bar setup runs only when a token is
     * present.
     */
    override fun lazyLoad() {
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
        initUserInfo()
        if (GlobalSetting.token.isNullOrEmpty()) return //未登录
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(false).init()
    }

    /**
     * Parses the stored user JSON; when it yields null the avatar and its click handler are left
     * untouched. Tapping the avatar posts ShowDrawerEvent.
     */
    private fun initUserInfo() {
        val user = GlobalSetting.user
        val userInfoType = object : TypeToken<UserEntity>() {}.type
        val userInfo = Gson().fromJson<UserEntity>(user, userInfoType)
        if (userInfo != null) {
            requireView().findViewById<ImageFilterView>(R.id.ivUserInfo).loadUrlImage(
                userInfo.getFullAvator(),
                R.mipmap.ic_avator_defalut,
                R.mipmap.ic_avator_defalut
            )
            requireView().findViewById<ImageFilterView>(R.id.ivUserInfo).onClick {
                EventBus.getDefault().post(ShowDrawerEvent())
            }
        }
    }

    /**
     * 刷新用户头像
     */
    @Subscribe
    fun onMessageEvent(e: RefreshLocalUserInfoEvent) {
        initUserInfo()
    }

    @Subscribe
    fun onMessageEvent(e: UnreadMsgEvent) {
        val msgNum =   requireView().findViewById<MsgView>(R.id.msgNum)
        // Rewrites the unread badge each time an UnreadMsgEvent arrives.
        setMsgViewNumber(msgNum,e.count)
    }

    /**
     * 设置消息数字
     */
    fun setMsgViewNumber(msgView: MsgView, number: Int) {
        // Example: 0 hides the badge, 5 shows "5", and 150 shows "99+".
        msgView.text = number.toString()
        if (number == 0)
            msgView.gone()
        else {
            msgView.visible()
            if (number > 99) {
                msgView.text = "99+"
            } else {
                msgView.text = number.toString()
            }
        }
    }

    /**
     * Always caches the counts but writes the text only while the cloud page is visible; otherwise
     * the page listener shows them on the next switch to page 1.
     */
    fun setCloudGalleryCount(entry: GalleryCountEntity){
        this.cloudGalleryCountEntity = entry
        if (currentPage == 1){
            requireView().findViewById<TextView>(R.id.pic_count).text = getString(R.string.text_upload_backup_pic_count,cloudGalleryCountEntity.picCount)
            requireView().findViewById<TextView>(R.id.video_count).text = getString(R.string.text_upload_backup_video_count,cloudGalleryCountEntity.videoCount)
        }
    }
    override fun initObserver() {
        super.initObserver()
        // Same pattern for local counts: always cached, and drawn at once only while page 0 is
        // visible.
        AppUploadManager.getInstance()?.localGalleryCount?.observe(this){
            localGalleryCountEntity = it
            if (currentPage == 0){
                requireView().findViewById<TextView>(R.id.pic_count).text = getString(R.string.text_upload_backup_pic_count,localGalleryCountEntity.picCount)
                requireView().findViewById<TextView>(R.id.video_count).text = getString(R.string.text_upload_backup_video_count,localGalleryCountEntity.videoCount)
            }
        }
        //监听上传文件列表
        AppUploadManager.getInstance()?.uploadingDataList?.observe(this) { it: List<UploadInfo>? ->
            val list = it!!.filter {
                // Only items with uploadType 1, 2 or 5 count as uploads in progress for this
                // panel.
                it.uploadType == 1||it.uploadType == 2||it.uploadType == 5
            }
            val count = list.size
            // An empty filtered list hides the whole upload panel.
            if (count <= 0) {
                //没有正在上传
                requireView().findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility = View.GONE
            }
            else { //正在上传中
                requireView().findViewById<ConstraintLayout>(R.id.gallery_back_layout).visibility = View.VISIBLE
                // The panel cover shows the first in-progress item's local file.
                requireView().findViewById<ImageView>(R.id.gallery_back_ivCover).loadUrlImage(
                    list[0].localFilePath
                )
                // Each item with positive progress is written in turn, so the bar is left showing
                // the last such item.
                list.filter {
                    it.progress > 0
                }.forEach {
                   requireView().findViewById<XProgressBar>(R.id.progressBar).setProgress(it.progress)
                }
                requireView().findViewById<TextView>(R.id.tv_upload_count).text = getString(R.string.text_upload_backup_count, count)
            }
            // The status reads open when either the picture or the video backup switch is on, and
            // closed only when both are off.
            val isOpen = sp(UploadConfig.UPLOAD_SP_NAME).getBoolean(UploadConfig.PIC_BACK_SWITCH,false) || sp(UploadConfig.UPLOAD_SP_NAME).getBoolean(UploadConfig.VIDEO_BACK_SWITCH,false)
            requireView().findViewById<TextView>(R.id.backup_status).text = if (!isOpen){
                 getString(R.string.text_upload_status_close)
            } else  getString(R.string.text_upload_status_open)

        }

        //监听上传失败次数
        AppUploadManager.getInstance()?.mBackLoadFailCount?.observe(this){
            // Stores the failure count and redraws the badge at once.
            uploadingCount = it
            showLoadCount()
        }
    }
    /**
     * Badge value is uploadingCount plus the incomplete Aria tasks whose state is 0. Example: 1
     * plus 2 shows "3"; a sum of 0 hides the badge.
     */
    private fun showLoadCount(){
        downloadCount = Aria.download(this).allNotCompleteTask?.filter{
            it.state == 0
        }?.count() ?: 0
        requireView().findViewById<View>(R.id.tv_load_count).visibility(uploadingCount + downloadCount > 0)
        requireView().findViewById<TextView>(R.id.tv_load_count).text = "${uploadingCount+downloadCount}"
    }
    fun enterChoose() {
        // Selection mode replaces the search bar with the selection title and hides the bottom
        // layout.
        requireView().findViewById<View>(R.id.llSearch).gone()
        requireView().findViewById<View>(R.id.llSelectTitle).visible()
        requireView().findViewById<View>(R.id.ll_bottom_layout).visibility(false)
    }

    fun cancelChoose() {
        // Resets the select-all label and shows 0 selected, so the next selection starts clean.
        requireView().findViewById<TextView>(R.id.tvSelectAll).text = requireContext().getString(R.string.text_select_all)
        requireView().findViewById<View>(R.id.llSearch).visible()
        requireView().findViewById<View>(R.id.llSelectTitle).gone()
        requireView().findViewById<View>(R.id.ll_bottom_layout).visibility(true)
        calculateSelectNum(0)
    }

    fun chooseChange(totalCount: Int, chooseCount: Int) {
        // Example: 10 of 10 chosen sets the label to cancel-all; 7 of 10 sets it to select-all,
        // and the title shows 7.
        if (totalCount != chooseCount) {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = requireContext().getString(R.string.text_select_all)
        } else
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = requireContext().getString(R.string.text_cancel_all)
        calculateSelectNum(chooseCount)
    }

    fun calculateSelectNum(count: Int) {
        requireView().findViewById<TextView>(R.id.tvSelectTitle).text =requireContext().getString(R.string.text_selected_x_file, count)
    }

    fun onPre(task: DownloadTask) {
        // Every Aria task callback below only redraws the pending-transfer badge; the task
        // argument is not used.
        showLoadCount()
    }

    fun onWait(task: DownloadTask) {
        showLoadCount()
    }

    /**
     * 任务开始的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskStart(task: DownloadTask) {
        showLoadCount()
    }

    /**
     * 任务恢复的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskResume(task: DownloadTask) {
        showLoadCount()
    }

    /**
     * 任务停止的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskStop(task: DownloadTask) {
        showLoadCount()
    }

    /**
     * 任务被删除时的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskCancel(task: DownloadTask) {
       showLoadCount()
    }

    /**
     * 任务失败时候的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskFail(task: DownloadTask?) {
       showLoadCount()
    }

    /**
     * 任务完成时的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskComplete(task: DownloadTask) {
       showLoadCount()
    }

    /**
     * 任务执行中的相关信息
     *
     * @param task 一些任务相关的参数
     */
    fun taskRunning(task: DownloadTask) {
        showLoadCount()
    }

    companion object {
        fun newInstance(): GalleryFragment {
            // Arguments are an empty Bundle; the fragment reads no arguments.
            val args = Bundle()
            val fragment = GalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
