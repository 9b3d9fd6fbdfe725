/*
 * Hosts the main screen: a non-swipeable ViewPager of five fragments, switched by a bottom bar,
 * with a draggable upload button that is visible only on page 1. initView builds the pager and
 * wires its listeners. The last selected page is kept in defaultPosition and restored when the
 * pager is set up. Upload choices open pickers or the camera with request codes 1 to 5;
 * onActivityResult turns each result into UploadBaseData paths, and onFileListResult posts them as
 * an UploadFileEvent for the folder open in FileFragment. Finished Aria downloads are saved as
 * transfer records and announced with DownloadSuccessEvent.
 */
package com.lannerio.clouddisk.view.main

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.common.CommonKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.album.AlbumBean
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.FileCategoryEvent
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.event.LogoutEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.view.aichat.AiChatTabFragment
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesTabFragment
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.home.HomeFragment
import com.lannerio.clouddisk.view.my.MyFragment
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.clouddisk.widget.bottombar.BottomBar
import com.lannerio.clouddisk.widget.bottombar.OnTabSelectListener
import com.lannerio.disk.event.DownloadSuccessEvent
import com.lannerio.disk.event.UploadFileEvent
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.NoSwipeViewPager
import com.lannerio.kernel.config.GlobalSetting
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * mFileViewModel and startParentActivity, used below, come from BaseMainActivity.
 */
class MainActivity : BaseMainActivity() {

    /**
     * Index of the last selected pager page, read and written through the Preference delegate
     * under KEY_DEFAULT_FLAG, with 0 as the default. onPageSelected writes it, and setupViewPager
     * reads it to choose the starting page and tab.
     */
    var defaultPosition by Preference(KEY_DEFAULT_FLAG, 0)

    companion object {

        // Starts MainActivity with NEW_TASK and CLEAR_TASK, so every activity already in the task
        // is cleared and this one becomes the only one. NEW_TASK also lets a non-activity context
        // make the call.
        fun reStart(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        // Key for defaultPosition; if it changes, the stored index is no longer found and the
        // start page falls back to 0.
        private const val KEY_DEFAULT_FLAG = "sp_main_menu_defult_posiotion_flag_com.lannerio.clouddisk.release"
    }

    /**
     * super runs first so that the base defaults are set before the layout id and the no-title
     * flag replace them.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_main_layout
        ba.mHasTitle = false
    }

    override fun initView() {
        super.initView()
        // The user is stored as a JSON string, so it is parsed with Gson before its dialog flags
        // are checked; both dialogs below can appear on the same start.
        val userStr = GlobalSetting.user
        val user = Gson().fromJson<UserEntity>(
            userStr,
            object : TypeToken<UserEntity?>() {}.type
        )
        if (user.isShouldShowJoinMemberDialog) {
            DialogUtils.showVipTipDialog(this) {
                IntentBuilder.Builder().startParentActivity(this, MemberCenterFragment::class.java)
            }
        }
        // newUser is cleared and written back to GlobalSetting before the dialog shows, so the
        // experience dialog appears only once for the stored user.
        if (user.newUser) {
            user.newUser = false
            GlobalSetting.user = user.toJson()
            DialogUtils.showVipExperienceTipDialog(this)
        }
        // Registers this activity with Aria so that its @Download annotated callbacks, such as
        // taskComplete, receive download events.
        Aria.download(this).register()

        findViewById<BottomBar>(R.id.bottomBar).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelected(tabId: Int) {
                // Maps bottom-bar tab ids to pager indexes in the same order as the fragments
                // list, e.g. navigation_4 gives 3, the AI chat page; any other id, including the
                // first tab, gives 0.
                val tabPosition = when (tabId) {
                    R.id.navigation_2 -> 1
                    R.id.navigation_3 -> 2
                    R.id.navigation_4 -> 3
                    R.id.navigation_5 -> 4
                    else -> 0
                }
                findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem = tabPosition
            }
        })
        findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The upload button is shown only on page 1, the file page, because onFileListResult
            // posts uploads only while that page is current; the index is also stored for the next
            // setup.
            override fun onPageSelected(position: Int) {
                findViewById<DragView>(R.id.ivUpload).visibility(position == 1)
                defaultPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The order of this list fixes the page indexes that the tab mapping, the
        // FileCategoryEvent handler and onFileListResult depend on; index 1 must stay
        // FileFragment.
        val fragments = mutableListOf<BaseLazyFragment>()
        fragments.add(HomeFragment.newInstance())
        fragments.add(FileFragment.newInstance())
        fragments.add(CloudResourcesTabFragment.newInstance())
        fragments.add(AiChatTabFragment.newInstance())
        fragments.add(MyFragment.newInstance())
        setupViewPager(findViewById(R.id.viewPager), fragments)

        // The listener object also implements the move interface, but only the click listener is
        // set here, and onDragViewMove does nothing.
        findViewById<DragView>(R.id.ivUpload).setOnDragViewClickListener(object : DragView.OnDragViewClickListener, DragView.OnDragViewMoveListener {
            override fun onDragViewClick(view: View) {
                DialogUtils.showUploadDialog(this@MainActivity) {
                    when (it) {
                        // Each upload type first passes MemberVerifier.process. The numbers 1 to 4
                        // passed to PhotoUtil are the request codes that onActivityResult branches
                        // on, and selectFile uses 5.
                        CommonKey.UPLOAD_TYPE_IMAGE -> {
                            //上传图片
                            MemberVerifier.process(this@MainActivity) {
                                PhotoUtil.selectImageOrVideo(this@MainActivity, PictureMimeType.ofImage(), false, 1, 99, false)
                            }

                        }
                        CommonKey.UPLOAD_TYPE_VIDEO -> {
                            //上传视频
                            MemberVerifier.process(this@MainActivity) {
                                PhotoUtil.selectImageOrVideo(this@MainActivity, PictureMimeType.ofVideo(), false, 2, 99, false)
                            }
                        }
                        CommonKey.UPLOAD_TYPE_TAKE_PHOTO -> {
                            //拍照
                            MemberVerifier.process(this@MainActivity) {
                                PhotoUtil.useCamera(this@MainActivity, PictureMimeType.ofImage(), false, 3)
                            }
                        }
                        CommonKey.UPLOAD_TYPE_TAKE_VIDEO -> {
                            //拍视频
                            MemberVerifier.process(this@MainActivity) {
                                PhotoUtil.useCamera(this@MainActivity, PictureMimeType.ofVideo(), false, 4)
                            }
                        }
                        CommonKey.UPLOAD_TYPE_FILE -> {
                            //选择文件
                            MemberVerifier.process(this@MainActivity) {
                                selectFile()
                            }
                        }
                    }
                }
            }

            override fun onDragViewMove(view: View?) {

            }
        })
    }

    /**
     * Ties the adapter, the off-screen limit and the restored position to the pager.
     */
    private fun setupViewPager(viewPager: ViewPager, fragments: List<Fragment>) {
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // The limit equals the page count (5), so every fragment stays loaded and FileFragment
        // keeps its view model while other pages are shown.
        viewPager.offscreenPageLimit = fragments.size
        // The restored index is set on the pager and the bottom bar together so that both show the
        // same page.
        viewPager.currentItem = defaultPosition
        findViewById<BottomBar>(R.id.bottomBar).selectTabAtPosition(defaultPosition, true)
    }

    @Subscribe
    fun onMessage(event: LogoutEvent) {
        // Any LogoutEvent closes this activity.
        finish()
    }

    @Subscribe
    fun onMessageEvent(event: FileCategoryEvent) {
        // A category event always jumps to the file page, index 1, and keeps the bottom bar in
        // step with it.
        findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem = 1
        findViewById<BottomBar>(R.id.bottomBar).selectTabAtPosition(1, true)
    }

    @Subscribe
    fun onMessage(event: HiddenBottomBarEvent) {
        // Hides or shows the bottom bar and the upload button together. Selecting another page
        // later sets the upload button again from the page index.
        findViewById<BottomBar>(R.id.bottomBar).visibility(event.isShow)
        findViewById<DragView>(R.id.ivUpload).visibility(event.isShow)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null result intent is handled; the branch is picked by requestCode, and codes
        // other than 1 to 5 are ignored.
        if (data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 1) {
                val paths = arrayListOf<UploadBaseData>()
                selectList?.let {
                    // For compressed items, compressPath is used directly and the item skips the
                    // realPath fallback below.
                    for (each in selectList) {
                        // 压缩、裁剪、原图开启了，出来的地址有所不同，压缩和裁剪地址为compressPath、cutPath，原图模式为realPath
                        if (each.isCompressed) {
                            val data = UploadBaseData()
                            data.path = each.compressPath
                            data.date = System.currentTimeMillis()
                            paths.add(data)
                            com.lannerio.framework.core.utils.LogUtils.error("filePath: " + each.compressPath)
                            continue
                        }
                        // The fallback order is realPath, then path, then androidQToPath. For
                        // example, an empty realPath with an empty path and androidQToPath
                        // "/a.jpg" gives "/a.jpg". If all three are empty, the empty realPath is
                        // still added.
                        var realPath = each.realPath
                        if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.path)) {
                            realPath = each.path
                        } else if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.androidQToPath)) {
                            realPath = each.androidQToPath
                        }
                        com.lannerio.framework.core.utils.LogUtils.error("filePath: $realPath")
                        val data = UploadBaseData()
                        data.path = realPath
                        data.date = System.currentTimeMillis()
                        paths.add(data)
                    }
                }
                onFileListResult(paths)
            } else if (requestCode == 2) {
                // Video picks have no compressed check, so every item goes through the realPath
                // fallback.
                val paths = arrayListOf<UploadBaseData>()
                selectList?.let {
                    for (each in selectList) {
                        var realPath = each.realPath
                        if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.path)) {
                            realPath = each.path
                        } else if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.androidQToPath)) {
                            realPath = each.androidQToPath
                        }
                        val data = UploadBaseData()
                        data.path = realPath
                        data.date = System.currentTimeMillis()
                        paths.add(data)
                        com.lannerio.framework.core.utils.LogUtils.error("filePath: $realPath")
                    }
                }
                onFileListResult(paths)
            } else if (requestCode == 3) {
                // Camera photos are handled the same way as image picks, including the
                // compressPath shortcut.
                val paths = arrayListOf<UploadBaseData>()
                selectList?.let {
                    for (each in selectList) {
                        // 压缩、裁剪、原图开启了，出来的地址有所不同，压缩和裁剪地址为compressPath、cutPath，原图模式为realPath
                        if (each.isCompressed) {
                            val data = UploadBaseData()
                            data.path = each.compressPath
                            data.date = System.currentTimeMillis()
                            paths.add(data)
                            com.lannerio.framework.core.utils.LogUtils.error("filePath: " + each.compressPath)
                            continue
                        }
                        var realPath = each.realPath
                        if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.path)) {
                            realPath = each.path
                        } else if (TextUtils.isEmpty(each.realPath) && !TextUtils.isEmpty(each.androidQToPath)) {
                            realPath = each.androidQToPath
                        }
                        com.lannerio.framework.core.utils.LogUtils.error("filePath: $realPath")
                        val data = UploadBaseData()
                        data.path = realPath
                        data.date = System.currentTimeMillis()
                        paths.add(data)
                    }
                }
                onFileListResult(paths)
            } else if (requestCode == 4) {
                // Camera videos also take compressPath when an item is marked compressed.
                val paths = arrayListOf<UploadBaseData>()
                selectList?.let {
                    for (each in selectList) {
                        // 压缩、裁剪、原图开启了，出来的地址有所不同，压缩和裁剪地址为compressPath、cutPath，原图模式为realPath
                        if (each.isCompressed) {
                            val data = UploadBaseData()
                            data.path = each.compressPath
                            data.date = System.currentTimeMillis()
                            paths.add(data)
                            com.lannerio.framework.core.utils.LogUtils.error("filePath: " + each.compressPath)
                            continue
                        }
                        var realPath = each.realPath
                        if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.path)) {
                            realPath = each.path
                        } else if (TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(each.androidQToPath)) {
                            realPath = each.androidQToPath
                        }
                        com.lannerio.framework.core.utils.LogUtils.error("filePath: $realPath")
                        val data = UploadBaseData()
                        data.path = realPath
                        data.date = System.currentTimeMillis()
                        paths.add(data)
                    }
                }
                onFileListResult(paths)
            } else if (requestCode == 5) {
                // Results from the system file chooser carry URIs rather than PictureSelector
                // items; each URI is turned into a path by PhotoUtil.
                val paths = Lists.newArrayList<UploadBaseData>()
                // A multi-selection arrives as clipData and takes priority; a single pick arrives
                // as data.data. URIs that resolve to no path are skipped, so the list may end up
                // empty.
                if (data.clipData != null) {
                    for (i in 0 until data.clipData!!.itemCount) {
                        val item: ClipData.Item = data.clipData!!.getItemAt(i)
                        val uri = item.uri
                        val fileName = PhotoUtil.getChooseFileResultPath(this, uri)
                        if (fileName != null) {
                            val uploadBaseData = UploadBaseData()
                            uploadBaseData.path = fileName
                            uploadBaseData.date = System.currentTimeMillis()
                            paths.add(uploadBaseData)
                        }
                    }
                } else if (data.data != null) {
                    val uri: Uri = data.data!!
                    val fileName = PhotoUtil.getChooseFileResultPath(this, uri)
                    if (fileName != null) {
                        val uploadBaseData = UploadBaseData()
                        uploadBaseData.path = fileName
                        uploadBaseData.date = System.currentTimeMillis()
                        paths.add(uploadBaseData)
                    }
                }
                onFileListResult(paths)
            }
        }
    }

    /**
     * Every branch ends here. An empty list is ignored, so a cancelled or unresolved pick starts
     * no upload.
     */
    private fun onFileListResult(paths: ArrayList<UploadBaseData>) {
        if (paths.isEmpty()) {
            return
        }
        // The upload event is posted only while the file page is current; on any other page the
        // paths are dropped.
        if (findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem == 1) {
            // Takes the target folder from FileFragment's view model; if any step in the chain is
            // null, the event uses the id "0" and the my-disk label.
            val selectedFolderId = (findViewById<NoSwipeViewPager>(R.id.viewPager).adapter as? FragmentAdapter)
                ?.getItem(1)?.let {
                    (it as? FileFragment)
                }?.mViewModel?.searchParentId
            val currentFolder = (findViewById<NoSwipeViewPager>(R.id.viewPager).adapter as? FragmentAdapter)
                ?.getItem(1)?.let {
                    (it as? FileFragment)
                }?.mViewModel?.navigableList?.lastOrNull()?.fileName ?: getString(R.string.text_my_disk)
            // The event carries the folder id, the folder's display name and the paths. After
            // posting, the transfer screen opens to show the new tasks.
            EventBus.getDefault().post(
                UploadFileEvent(selectedFolderId ?: "0", currentFolder, paths)
            )
            showToast(getString(R.string.text_add_upload_task_success))
            startParentActivity(TransferTabFragment::class.java)
            return
        }
    }

    /**
     * Asks for any openable file on versions below KitKat, or for a MediaStore pick of external
     * files on later ones, and reports back with request code 5.
     */
    fun selectFile() {
        val getAlbum = Intent(Intent.ACTION_GET_CONTENT)
        getAlbum.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)//设置多选
        // 目前只选择任意文件
        val pickIntent: Intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下低版本
            Intent(Intent.ACTION_GET_CONTENT)
                .apply {
                    type = "*/*" // 任意文件
                    addCategory(Intent.CATEGORY_OPENABLE) // 能选中的文件必须来自文件流
                }
        } else {
            Intent(Intent.ACTION_PICK,
                MediaStore.Files.getContentUri("external"))
        }
        // 判断是否有app能响应PICK事件，没有则直接用ACTION_GET_CONTENT
        val resInfo = packageManager.queryIntentActivities(pickIntent,
            PackageManager.MATCH_DEFAULT_ONLY)
        // If no activity can handle the PICK intent, the same intent is turned into GET_CONTENT
        // with multiple selection, any MIME type and openable files only. Only this fallback sets
        // EXTRA_ALLOW_MULTIPLE on the intent that is launched.
        if (resInfo.size == 0) {
            pickIntent.apply {
                action = Intent.ACTION_GET_CONTENT
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)//设置多选
                type = "*/*" // 任意文件
                addCategory(Intent.CATEGORY_OPENABLE) // 能选中的文件必须来自文件流
            }
        }
        startActivityForResult(pickIntent, 5)
    }

    /**
     * Called by Aria through MainActivity$$DownloadListenerProxy when a download finishes.
     */
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        // Only tasks whose extra string contains "{" are treated as carrying JSON metadata; tasks
        // without it are not recorded, scanned or announced.
        if (task.entity.str != null && task.entity.str.contains("{")) {
            try {
                // The string is first read as a FileEntity. A non-null result is logged and saved
                // as a transfer record stamped with the current time and the current user id.
                val entity: FileEntity? = Gson().fromJson(task.entity.str, object: TypeToken<FileEntity?>() {}.type)
                if (entity != null) {
                    LogUtils.json(entity)
                    // Both parse paths use the same transferType value, 2, for completed
                    // downloads.
                    mFileViewModel.transferAdd(TransferRecord(
                        fileName = entity.fileName,
                        fileCid = entity.fileCid,
                        userId = GlobalSetting.userId,
                        fileSize = entity.fileSize,
                        fileType = entity.fileType,
                        ptime = System.currentTimeMillis(),
                        transferType = 2,
                        localPath = entity.localFilePath
                    ))
                }
            } catch (e: Exception) {
                // Runs only when the FileEntity parse throws; the same fields are then read from
                // an AlbumBean, and a second failure is ignored.
                try {
                    val entity: AlbumBean? = Gson().fromJson(task.entity.str, object: TypeToken<AlbumBean?>() {}.type)
                    if (entity != null) {
                        LogUtils.json(entity)
                        mFileViewModel.transferAdd(TransferRecord(
                            fileName = entity.fileName,
                            fileCid = entity.fileCid,
                            userId = GlobalSetting.userId,
                            fileSize = entity.fileSize,
                            fileType = entity.fileType,
                            ptime = System.currentTimeMillis(),
                            transferType = 2,
                            localPath = entity.localFilePath
                        ))
                    }
                } catch (e: Exception) {
                }

            }
            // Runs whatever the parse outcome: the downloaded file is passed to
            // FilesUtil.updatePhotoMedia, and a DownloadSuccessEvent is posted.
            val fileEntity = task.entity.filePath
            FilesUtil.updatePhotoMedia(File(fileEntity), this)
            EventBus.getDefault().post(DownloadSuccessEvent())
        }
    }
}
