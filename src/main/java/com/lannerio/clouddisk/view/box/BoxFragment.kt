/*
 * Shows a cloud-disk folder browser whose data comes from DiskViewModel. Loading a folder is a
 * two-step chain: getFolderList fills folderListLiveData, whose observer replaces both adapters'
 * data and then calls getFileList, whose result is appended, so folders come before files.
 * Navigation state is searchParentId plus two maps, folder id to name and folder id to parent id,
 * which onDiskBack walks upward. Selection lives in mCheckStates keyed by adapter position and is
 * shared by the list and grid adapters; showControlView switches the bulk-action bar and clears
 * that state when hiding it. Uploads and downloads become Aria tasks, picker results arrive in
 * onActivityResult, and EventBus events jump to a folder or deliver shared content.
 */
package com.lannerio.clouddisk.view.box

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.annotations.Download
import com.arialyy.annotations.Upload
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.Action1
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FileTypeEntity
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UploadExtEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.sharetoapp.BaseShareData
import com.lannerio.clouddisk.utils.sharetoapp.ShareToMe
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.DialogFragmentInterface
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.putBoolean
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.utils.EncryptUtils
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.UrlUtil
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * A lazily loaded list fragment that also receives WeChat share callbacks, all of which have empty
 * bodies here.
 */
class BoxFragment : BaseLazyListFragment(), OnWeChatShareListener {
    companion object {

        /**
         * The arguments Bundle is attached empty; nothing in this class reads values from it.
         */
        fun newInstance(): BoxFragment {
            val bundle = Bundle()
            val fragment = BoxFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var IS_FRIST: Boolean = false

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Drives the bulk-action grid in recyclerViewFunction; its data is menuList, which
     * onSelectClick clears and refills on every selection tap.
     */
    var menuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Each adapter gets its own footer inflation (footerView1 for listAdapter, footerView2 for
     * gridAdapter), because one View can only have one parent.
     */
    var footerView1: View? = null
    var footerView2: View? = null
    var fileAdapter: FileTypeListAdapter? = null
    var fileTypeList: RecyclerView? = null
    private var ivSort: ImageView? = null
    private var ivNewFile: ImageView? = null
    private var ivCloseCloud: ImageView? = null

    /**
     * Both adapters always receive the same entries in initObserver, so a position means the same
     * file in either; the bulk actions read gridAdapter.data even in list mode and rely on this.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var gridAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    /**
     * Maps folder id to its display name, kept in insertion order; "0" stands for the root and is
     * the key used when navigation is reset by an event.
     */
    val naviMap = LinkedHashMap<String, String>()
    /**
     * Maps folder id to its parent id; onDiskBack reads it to climb one level, and a missing key
     * is treated as the root "0".
     */
    val naviParentIdMap = LinkedHashMap<String, String>()

    /**
     * 0 means list layout and 1 means grid layout; the value is saved under KEY_SHOW_STYLE and
     * read back in initView, with grid as the default.
     */
    var showStyle: Int = 1
    /**
     * Keys are adapter positions, not file ids, so any reload that changes the data must clear it;
     * toggling a row off leaves its key stored with false instead of removing it.
     */
    var mCheckStates: SparseBooleanArray = SparseBooleanArray()
    /**
     * Delegates.notNull throws if these are read before onAttach assigns them, so no menu can be
     * built before the fragment is attached.
     */
    var menuDownLoad: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuShare: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuRename: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuDelete: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuCopy: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuMove: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()
    var menuCopyCID: FunctonMenuEntity by Delegates.notNull<FunctonMenuEntity>()

    /**
     * The category chips shown in fileTypeList; a clicked chip's position indexes this list to
     * find the type id sent to the server.
     */
    private var fileTypeEntitys = mutableListOf<FileTypeEntity>()
    val menuList = mutableListOf<FunctonMenuEntity>()

    // Searches by file name at most once per second; an empty key reloads the folder
    val onFilterCheckedChange: (String?) -> Unit = throttleLatest(1000L, Dispatchers.Main) { key: String? ->
        LogUtils.error("search key :" + key)
        if (TextUtils.isEmpty(key)) {
            getFolderList()
        } else {
            mViewModel.cloudSearch(hashMapOf(Pair("fileName", key)))
        }
    }

    /**
     * Menu entries are created here because getString needs an attached context; the menu click
     * handler later dispatches on these titles, so each title resource must stay distinct.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        menuDownLoad = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg)
        menuShare = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_selector)
        menuRename = FunctonMenuEntity(getString(R.string.text_rename), R.mipmap.ic_rename_15_selector)
        menuDelete = FunctonMenuEntity(getString(R.string.text_delete), R.mipmap.ic_delete_15_selector)
        menuCopy = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_selector)
        menuMove = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_selector)
        menuCopyCID = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
    }

    /**
     * Binds the header views and fills the category grid; called from initView before the adapters
     * and listeners are created.
     */
    fun initFileType() {
        fileTypeList = findViewById<RecyclerView>(R.id.fileTypeList)
        ivSort = findViewById<ImageView>(R.id.ivSort)
        ivNewFile = findViewById<ImageView>(R.id.ivNewFile)
        ivCloseCloud = findViewById<ImageView>(R.id.ivCloseCloud)
        // Type id -1 is the "all" chip with an empty label; getFileTypeData treats -1 as a plain
        // folder listing rather than a category query.
        val allTypeEntity = FileTypeEntity(-1, "", R.mipmap.file_type_all)
        val imageEntity = FileTypeEntity(2, getString(R.string.text_image), R.mipmap.file_type_pic)
        val videoEntity = FileTypeEntity(3, getString(R.string.text_video), R.mipmap.file_type_video)
        val docEntity = FileTypeEntity(1, getString(R.string.text_doc), R.mipmap.file_type_office)
        val musicEntity = FileTypeEntity(4, getString(R.string.text_music), R.mipmap.file_type_music)
        val appEntity = FileTypeEntity(10, getString(R.string.text_app), R.mipmap.file_type_apk)
        val otherEntity = FileTypeEntity(5, getString(R.string.text_other), R.mipmap.file_type_other)
        fileTypeEntitys.clear()
        fileTypeEntitys.add(allTypeEntity)
        fileTypeEntitys.add(imageEntity)
        fileTypeEntitys.add(videoEntity)
        fileTypeEntitys.add(docEntity)
        fileTypeEntitys.add(musicEntity)
        fileTypeEntitys.add(appEntity)
        fileTypeEntitys.add(otherEntity)
        // Four columns, so the seven chips wrap onto two rows of four and three.
        fileTypeList?.layoutManager = GridLayoutManager(activity, 4)
        fileAdapter = FileTypeListAdapter(context, R.layout.item_file_type_list_view)
        fileTypeList?.adapter = fileAdapter
        fileAdapter?.setList(fileTypeEntitys)
        // The position indexes fileTypeEntitys, the same list handed to setList, so positions and
        // entries line up.
        fileAdapter?.setOnItemClickListener { _, _, position ->
            getFileTypeData(fileTypeEntitys[position].id)
        }
        // showStyleGrid and showStyleList update showStyle before it is stored, so the persisted
        // value is always the style just switched to.
        ivSort?.setOnClickListener {
            if (showStyle == 0) {
                showStyleGrid()
            } else {
                showStyleList()
            }
            sp().putInt("KEY_SHOW_STYLE", showStyle)
        }
        // Creating the folder is finished by BoxFragmentAddFolderCallback; the addFolderSuccess
        // observer then reloads the current folder.
        ivNewFile?.setOnClickListener {
            baseActivity?.apply {
                DialogUtils.showInputDialog(this, getString(R.string.text_new_folder), getString(R.string.text_new_folder), confirmAction = BoxFragmentAddFolderCallback(this@BoxFragment))
            }
        }
        // Closing the bar goes through showControlView(false), which also clears every selection.
        ivCloseCloud?.setOnClickListener {
            showControlView(false)
        }
    }
    /**
     * The active category filter, -1 when none; the pull-to-refresh listener reads it to repeat
     * the same category query.
     */
    var searchType = -1
    /**
     * Example: fileType 3 sends fileCategory with the token, fileType 3 and the current order key;
     * -1 falls back to getFolderList for the open folder.
     */
    fun getFileTypeData(fileType: Int) {
        searchType = fileType
        val searchName = when (fileType) {
            2 -> getString(R.string.text_image)
            3 -> getString(R.string.text_video)
            4 -> getString(R.string.text_music)
            1 -> getString(R.string.text_doc)
            10 -> getString(R.string.text_app)
            5 -> getString(R.string.text_other)
            else -> {
            }
        }
        if (searchType == -1) {
            getFolderList()
        } else {
            mViewModel.fileCategory(hashMapOf(Pair("token", GlobalSetting.token), Pair("fileType", searchType), Pair("order", getSearchFormat())))
        }
        // The search box is emptied because the refresh listener checks the search text before the
        // category, so stale text would override the chosen category on the next refresh.
        requireView().findViewById<XEditText>(R.id.etSearch).setText("")
    }


    /**
     * Scans entries in ascending key order and returns the first position whose stored flag equals
     * value, or -1 if none matches. Example: after toggling 2 on and 5 on it returns 2. Because
     * toggled-off keys stay stored as false, a search for false can also match.
     */
    fun getKeyByValue(value: Boolean): Int {
        mCheckStates.apply {
            for (i in 0 until size()) {
                val key = keyAt(i)
                if (value == valueAt(i)) {
                    return key
                }
            }
        }
        return -1;
    }

    /**
     * Request codes passed to PictureSelector and startActivityForResult and matched again in
     * onActivityResult.
     */
    val FILE_GALLERY = 9997
    val PHOTO_GALLERY = 9999

    /**
     * Id of the folder currently shown, "0" for the root; it is sent as parentId by every folder
     * and file query and captured into each upload.
     */
    var searchParentId: String = "0"

    /**
     * Supplies the content layout to the base fragment and turns off its title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_box_layout
        ba.mHasTitle = false
    }

    /**
     * Counts only true flags, because size() also includes rows that were toggled off. Example:
     * toggle 1 on, 1 off, 3 on gives size 2 but a count of 1.
     */
    fun getSelectedNum(): Int {
        mCheckStates.apply {
            var num = 0
            for (i in 0 until size()) {
                if (valueAt(i)) {
                    num++
                }
            }
            return num
        }
    }

    /**
     * Returns true as soon as one checked position in the grid data is a folder (isFolder == 1),
     * false if none is.
     */
    fun isContainsFolder(): Boolean {
        gridAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mCheckStates.get(index, false) && fileEntity.isFolder == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Opens a tip-style popup anchored to ivMore; the gravity and offset values are passed
     * straight to the builder, and touching outside dismisses it.
     */
    fun showMoreDialog() {
        val ivMore = requireView().findViewById<ImageView>(R.id.ivMore)
        val builder = BoxFragmentMoreDialog(this, ivMore)
        builder.setBgColorRes(R.color.background_color)
                .setTipGravity(272)
                .setArrowGravity(257)
                .setTipOffsetXDp(-20)
                .setTipOffsetYDp(6)
                .setRadiusDp(7)
                .setArrowHeightDp(6)
                .setBackgroundDimEnabled(false)
                .setDismissOnTouchOutside(true)
                .show()
    }

    /**
     * Toggles one row and refreshes it in both adapters, shows or hides the action bar, updates
     * the select-all label and count, then rebuilds the action menu. The menu depends only on the
     * row just tapped: a folder gets five actions without share and copy-CID, a file gets all
     * seven.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        val fileEntity = gridAdapter?.getItem(position)
        mCheckStates.put(position, !mCheckStates.get(position, false))
        gridAdapter?.notifyItemChanged(position)
        listAdapter?.notifyItemChanged(position)
        // indexOfValue(true) > -1 means at least one row is still checked; when the last one is
        // unchecked, showControlView(false) clears all selection state.
        showControlView(mCheckStates.indexOfValue(true) > -1)
        val selectTotalNum = getSelectedNum()
        // Compared with the list adapter's size: for example, 4 rows with 4 checked switches the
        // label to cancel-all, and 3 of 4 restores select-all.
        val isSelectAll = listAdapter?.data?.size == selectTotalNum
        if (!isSelectAll) {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
            requireView().findViewById<TextView>(R.id.tvSelectAll).setTextColor(color(R.color.Grey_86320))
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
            requireView().findViewById<TextView>(R.id.tvSelectAll).setTextColor(color(R.color.Grey_99999))
        }
        calculateSelectNum()
        menuList.clear()
        if (item.isFolder == 1) {
            menuList.add(menuDownLoad)
            menuList.add(menuRename)
            menuList.add(menuDelete)
            menuList.add(menuCopy)
            menuList.add(menuMove)
            menuAdapter?.setList(menuList)
        } else {
            menuList.add(menuDownLoad)
            menuList.add(menuShare)
            menuList.add(menuRename)
            menuList.add(menuDelete)
            menuList.add(menuCopy)
            menuList.add(menuMove)
            menuList.add(menuCopyCID)
            menuAdapter?.setList(menuList)
        }
    }

    /**
     * Writes the current count of checked rows into the selection title through a format string.
     */
    fun calculateSelectNum() {
        val selectTotalNum = getSelectedNum()
        requireView().findViewById<TextView>(R.id.tvSelectTitle).text = getString(R.string.text_selected_x_file, selectTotalNum)
    }

    /**
     * Hiding clears mCheckStates and redraws both adapters so no row keeps a checked look; in
     * either case the upload button and the action group swap visibility and a
     * HiddenBottomBarEvent carrying the inverse of isShown is posted.
     */
    fun showControlView(isShown: Boolean) {
        if (!isShown) {
            mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            gridAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")
        }
        requireView().findViewById<View>(R.id.ivUpload).visibility(!isShown)
        requireView().findViewById<View>(R.id.group).visibility(isShown)
        EventBus.getDefault().post(HiddenBottomBarEvent(!isShown))
    }

    /**
     * Selection mode is read from the action group's visibility, so that view is the single source
     * of truth that onItemClicked and the scroll listener consult.
     */
    fun isControlViewShown(): Boolean {
        return requireView().findViewById<Group>(R.id.group).visibility == View.VISIBLE
    }

    /**
     * Builds every listener and adapter. initFileType must run first because later code reads
     * fileTypeList, and both adapters must exist before the saved layout style is applied further
     * down.
     */
    override fun initView(view: View) {
        super.initView(view)
        initFileType()
        // Registering with Aria lets the @Upload and @Download annotated onComplete methods of
        // this fragment receive task events.
        Aria.upload(this).register()
        Aria.download(this).register()
        requireView().findViewById<XEditText>(R.id.etSearch).clearFocus()
        // Unlocks the disk when the typed text equals GlobalSetting.diskPassword, hiding llLock
        // and clearing the field; lazyAlwaysLoad decides whether llLock is shown in the first
        // place.
        requireView().findViewById<Button>(R.id.button).onClick {
            if (TextUtils.equals(requireView().findViewById<EditText>(R.id.etPassword).text.toString(), GlobalSetting.diskPassword)) {
                requireView().findViewById<View>(R.id.llLock).gone()
                requireView().findViewById<EditText>(R.id.etPassword).setText("")
            } else {
                showToast(getString(R.string.text_password_not_correct))
            }
        }
        footerView2 = View.inflate(requireContext(), R.layout.footer_cloud_disk_layout, null)
        footerView1 = View.inflate(requireContext(), R.layout.footer_cloud_disk_layout, null)
        // The list adapter binds with type 1 (flat background colors) and the grid adapter with
        // type 2 (drawable backgrounds); both route taps to onItemClicked with the holder's
        // current position.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
                .addBindView { holder: BaseViewHolder, item: FileEntity ->
                    handleBind(holder, item, 1)
                }
                .onItemClick { holder: BaseViewHolder, item: FileEntity ->
                    onItemClicked(holder.layoutPosition, item)
                }
                .create()
        listAdapter?.setFooterView(footerView1!!)
        gridAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_grid_layout)
                .addBindView { holder: BaseViewHolder, item: FileEntity ->
                    handleBind(holder, item, 2)
                }
                .onItemClick { holder: BaseViewHolder, item: FileEntity ->
                    onItemClicked(holder.layoutPosition, item)
                }
                .create()
        gridAdapter?.setFooterView(footerView2!!)
        requireView().findViewById<ImageView>(R.id.ivMore).onClick {
            showMoreDialog()
        }
        // The same object serves as click and move listener; the first drag hides the upload tip
        // and saves a flag under CLOUD_DISK_UPLOAD_TIP_GONE.
        requireView().findViewById<DragView>(R.id.ivUpload).setOnDragViewClickListener(object : DragView.OnDragViewClickListener, DragView.OnDragViewMoveListener {
            override fun onDragViewClick(view: View) {
                showSelectFileDialog()
            }

            override fun onDragViewMove(view: View?) {
                if (requireView().findViewById<View>(R.id.ttllUploadTipContainer).visibility == View.VISIBLE) {
                    requireView().findViewById<View>(R.id.ttllUploadTipContainer).gone()
                    sp().putBoolean("CLOUD_DISK_UPLOAD_TIP_GONE", true)
                }
            }
        })
        // Both the back icon and the navigation title go up one folder level.
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            onDiskBack()
        }
        requireView().findViewById<TextView>(R.id.tvNavigation).onClick {
            onDiskBack()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).onClick {
            showControlView(false)
        }
        // Chooses by the current label text: select-all marks every index of the list data as
        // true, cancel-all clears the map; the action bar's visibility is not changed here.
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            if (TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text, getString(R.string.text_select_all))) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                mCheckStates.clear()
            }
            gridAdapter?.notifyDataSetChanged()
            listAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")
        }
        // The dialog offers four fixed labels; the chosen one is written into tvSortingType, which
        // getSearchFormat maps to an order key, before the folder is reloaded.
        requireView().findViewById<TextView>(R.id.tvSortingType).onClick {
            val sortingTypeList = Lists.newArrayList("按修改时间由近到远", "按文件大小由小到大", "按文件类型", "按文件名")
            val oldSelected = requireView().findViewById<TextView>(R.id.tvSortingType).text.toString()

            showSortingTypeDialog(sortingTypeList, oldSelected) {
                requireView().findViewById<TextView>(R.id.tvSortingType).text = it
                getFolderList()
            }
            // Runs right after the dialog opens, not after a choice, so the action bar closes even
            // if the sheet is dismissed without picking.
            showControlView(false)
        }
        requireView().findViewById<ImageView>(R.id.ivTansfer).onClick {
            startParentActivity(TransferListTabFragment::class.java)
            showControlView(false)
        }
        // mSuperRefreshManager comes from the base list fragment; the saved style is restored
        // here, with grid as the default when nothing was stored.
        mSuperRefreshManager?.apply {
            showStyle = this@BoxFragment.sp().getInt("KEY_SHOW_STYLE", 1)
            if (showStyle == 1) {
                showStyleGrid()
            } else {
                showStyleList()
            }
            emptyIcon.setImageResource(R.mipmap.ic_disk_no_data)
            setEnableRefresh(true)

            // Refresh repeats whatever query is active: text search takes priority, then the
            // category filter, and only otherwise the plain folder listing.
            setOnRefreshListener { refreshLayout: RefreshLayout ->
                if (!TextUtils.isEmpty(requireView().findViewById<XEditText>(R.id.etSearch).textEx)) {
                    mViewModel.cloudSearch(hashMapOf(Pair("fileName", requireView().findViewById<XEditText>(R.id.etSearch).text.toString())))
                } else if (searchType != -1) {
                    mViewModel.fileCategory(hashMapOf(Pair("token", GlobalSetting.token), Pair("fileType", searchType), Pair("order", getSearchFormat())))
                } else {
                    getFolderList()
                }
            }

            // Bottom-bar events from scrolling are skipped in selection mode, since
            // showControlView already manages the bar there.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (isControlViewShown()) return
                    when {
                        dy < 0 -> {
                            EventBus.getDefault().post(HiddenBottomBarEvent(true))
                        }
                        dy > 0 -> {
                            EventBus.getDefault().post(HiddenBottomBarEvent(false))
                        }
                    }
                }
            })
        }


        // The chosen category is handled by BoxFragmentTypeSelectListener, which receives this
        // fragment.
        requireView().findViewById<ImageView>(R.id.ivClassify).onClick {
            ClassifyDialogFragment.newInstance(BoxFragmentDismissListener(), BoxFragmentTypeSelectListener(this))
                    .show(requireActivity())
        }
        // On the keyboard's search action this hides the keyboard, drops any category filter and
        // its label, then searches by text or reloads the folder when the box is empty; returning
        // true consumes the action, and any other action returns false.
        requireView().findViewById<XEditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().findViewById<XEditText>(R.id.etSearch).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    searchType = -1
                    requireView().findViewById<TextView>(R.id.tvClassify).setText("")
                    if (TextUtils.isEmpty(requireView().findViewById<XEditText>(R.id.etSearch).text.toString())) {
                        getFolderList()
                    } else {
                        mViewModel.cloudSearch(hashMapOf(Pair("fileName", requireView().findViewById<XEditText>(R.id.etSearch).text.toString())))
                    }
                    return true
                }
                return false
            }
        })
        requireView().findViewById<ImageView>(R.id.ivScan).onClick {
            ScanQrcodeActivity.start(baseActivity, 1009)
        }

        // Six columns, so a file's seven actions wrap onto a second row.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFunction).layoutManager = GridLayoutManager(activity, 6)
        // Actions are matched by comparing the tapped title with getString results, which is why
        // menu titles come from the same resources used in onAttach.
        menuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                .setNewData(menuList)
                .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                    holder.setText(com.lannerio.framework.R.id.tvAppName, item.title)
                    holder.setImageResource(R.id.tvAppImg, item.drawableResId)
                }
                .onItemClick { _: BaseViewHolder, item: FunctonMenuEntity ->
                    when (item.title) {
                        // Collects checked rows; any checked folder aborts the whole action with a
                        // toast before anything starts, because return@onItemClick leaves the
                        // click lambda. The remaining files each get a download task, then the
                        // transfer list opens with KEY_TYPE 1.
                        getString(R.string.text_download) -> {
                            val tempMap = arrayListOf<FileEntity>()
                            gridAdapter?.data?.forEachIndexed { index, entity ->
                                if (mCheckStates.get(index, false)) {
                                    if (entity.isFolder == 1) {
                                        showToast(getString(R.string.text_folder_cannot_download))
                                        return@onItemClick
                                    }
                                    tempMap.add(entity)
                                }
                            }
                            tempMap.filter {
                                it.isFolder == 0
                            }.forEach {
                                download(it)
                            }
                            IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", 1)
                                    .startParentActivity(this, TransferListTabFragment::class.java)
                        }
                        // Sends the checked entries as JSON with type "clouds" and the entry list
                        // under "data"; the saveShareLiveData observer dismisses the progress and
                        // opens the share sheet.
                        getString(R.string.text_share) -> {
                            val mList = arrayListOf<FileEntity>()
                            gridAdapter?.data?.forEachIndexed { index, entity ->
                                if (mCheckStates.get(index, false)) {
                                    mList.add(entity)
                                }
                            }
                            val map = hashMapOf<String, Any>(Pair("type", "clouds"), Pair("data", mList))
                            showProgress()
                            mViewModel.saveShare(map.toJson(), 0)
                        }
                        // Renames the first checked position in ascending order only; with nothing
                        // checked the bar is closed instead. The dialog starts from the name
                        // without its suffix.
                        getString(R.string.text_rename) -> {
                            baseActivity?.let { baseActivity ->
                                if (getKeyByValue(true) > -1) {
                                    gridAdapter?.data?.get(getKeyByValue(true))?.let { entity ->
                                        DialogUtils.showInputDialog(baseActivity, getString(R.string.text_rename), entity.fileNameWithoutSuffix.orEmpty()) { newName: String ->
                                            rename(entity, newName)
                                        }
                                    }
                                } else {
                                    showControlView(false)
                                }
                            }
                        }
                        // The empty lambda is the cancel action; checked rows are collected only
                        // when the user confirms, then deleted and the bar closed.
                        getString(R.string.text_delete) -> {
                            DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip),
                                    getString(R.string.text_delete_file_tip),
                                    {},
                                    mActionSure = {
                                        val deleteList = arrayListOf<FileEntity>()
                                        gridAdapter?.data?.forEachIndexed { index, entity ->
                                            if (mCheckStates.get(index, false)) {
                                                deleteList.add(entity)
                                            }
                                        }
                                        delete(deleteList)
                                        showControlView(false)
                                    })
                        }
                        // Move passes an extra argument 1 to the destination picker while copy
                        // omits it; both close the bar, which clears the selection.
                        getString(R.string.text_move) -> {
                            val mList = arrayListOf<FileEntity>()
                            gridAdapter?.data?.forEachIndexed { index, entity ->
                                if (mCheckStates.get(index, false)) {
                                    mList.add(entity)
                                }
                            }
                            SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(mList), 1)
                            showControlView(false)
                        }
                        getString(R.string.text_copy) -> {
                            val mList = arrayListOf<FileEntity>()
                            gridAdapter?.data?.forEachIndexed { index, entity ->
                                if (mCheckStates.get(index, false)) {
                                    mList.add(entity)
                                }
                            }
                            SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(mList))
                            showControlView(false)
                        }
                        // Each checked row replaces the clipboard in turn, so with several
                        // selected only the last one in position order remains, and a toast
                        // appears once per row.
                        getString(R.string.text_copy_cid) -> {
                            gridAdapter?.data?.forEachIndexed { index, entity ->
                                if (mCheckStates.get(index, false)) {
                                    val clip = ClipData.newPlainText(null, entity.fileCid.toString())
                                    activity?.getClipboardManager()?.setPrimaryClip(clip)
                                    showToast(R.string.text_copy_success)
                                }
                            }
                            showControlView(false)
                        }
                        else -> {
                        }
                    }
                }
                .create();
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFunction).adapter = menuAdapter
    }

    /**
     * Swaps both the layout manager and the adapter; the list and grid adapters hold the same
     * data, so switching loses no rows.
     */
    internal fun showStyleList() {
        showStyle = 0
        mSuperRefreshManager?.setLayoutManager(LinearLayoutManager(requireContext()))
        mSuperRefreshManager?.setAdapter(listAdapter)
    }

    /**
     * Grid mode uses two columns.
     */
    internal fun showStyleGrid() {
        showStyle = 1
        mSuperRefreshManager?.setLayoutManager(GridLayoutManager(requireContext(), 2))
        mSuperRefreshManager?.setAdapter(gridAdapter)
    }


    /**
     * Does nothing at the root. Otherwise it moves to the parent recorded in naviParentIdMap.
     * Example: root -> A (parent "0") -> B (parent A); back from B shows A with naviMap's name for
     * A, back again reaches "0", restores the root title, hides the back icon and shows the
     * categories.
     */
    private fun onDiskBack() {
        if (!TextUtils.equals(searchParentId, "0")) {
            LogUtils.error("zz searchParentId:" + searchParentId)
            LogUtils.json(naviMap)
            searchParentId = naviParentIdMap.get(searchParentId) ?: "0"
            if (naviMap.containsKey(searchParentId)) {
                requireView().findViewById<TextView>(R.id.tvNavigation).text = naviMap.get(searchParentId).toString()
                fileTypeList?.visibility = View.GONE
            }
            if (TextUtils.equals(searchParentId, "0")) {
                requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_disk)
                requireView().findViewById<View>(R.id.ivBack).gone()
                fileTypeList?.visibility = View.VISIBLE
            }
            // Reloading and clearing the search box and selection follow the id change, because
            // the query reads searchParentId and positions from the old folder no longer apply.
            getFolderList()
            requireView().findViewById<XEditText>(R.id.etSearch).setText("")
            showControlView(false)
            mCheckStates.clear()
        }
    }

    /**
     * Hides both adapters' footers and stores CLOUD_DISK_FOOTER_GONE so the choice persists.
     */
    private fun hiddenFooter() {
        footerView1?.gone()
        footerView2?.gone()
        sp().putBoolean("CLOUD_DISK_FOOTER_GONE", true)
    }

    /**
     * Returns the text after the last '/'; with no slash lastIndexOf gives -1, so the whole string
     * comes back. Example: "a/b/c.txt" gives "c.txt".
     */
    fun getFileName(fileUrl: String): String {
        return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
    }

    /**
     * Builds the save path inside a fixed subfolder of the public Downloads directory; mkdir
     * creates only that one level. A null fileName becomes the text "null" through toString.
     */
    fun getFilePath(netFile: FileEntity): String {
        val filePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!filePath.exists()) {
            filePath.mkdir()
        }
        val file = File(filePath, netFile.fileName.toString())
        return file.absolutePath.apply { LogUtils.error("文件保存路径：$this") }
    }

    /**
     * Images load fileUrl and videos load previewUrl, both as a 10% thumbnail with fileIcon as
     * placeholder and error image. Other types clear any pending Glide request first, since a
     * recycled row may still have a load that would overwrite the plain icon.
     */
    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        //如果是图片，则不显示文件图标，而是显示图片
        if (item.fileType == FileEntity.FILE_TYPE_IMAGE) {
            Glide.with(ivIcon.context).load(item.fileUrl).thumbnail(0.1f).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
        } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) {
            Glide.with(ivIcon.context).load(item.previewUrl).thumbnail(0.1f).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
            ivVideoPlay.gone()
        } else {
            Glide.with(ivIcon.context).clear(ivIcon)
            ivIcon.setImageResource(item.fileIcon)
            ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))
        // ptime is multiplied by 1000 to turn seconds into the milliseconds the date formatter
        // expects.
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, (item.ptime * 1000).toDateString(this.getTimeFormatStringYMDHM()).toString())
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)
        LogUtils.error("zz adapter position : " + holder.layoutPosition + "   --> " + mCheckStates.get(holder.layoutPosition, false))
        // The click reads holder.layoutPosition when tapped, not when bound, so it stays correct
        // after rows shift.
        holder.getView<ImageView>(R.id.ivSelect).onClick {
            onSelectClick(holder.layoutPosition, item)
        }
        // The check icon and background come from mCheckStates at bind time, which is why every
        // selection change calls notifyItemChanged or notifyDataSetChanged.
        holder.getView<ImageView>(R.id.ivSelect).setImageResource(if (mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected);
        if (type == 2) {
            holder.itemView.setBackgroundResource(if (mCheckStates.get(holder.layoutPosition, false)) R.drawable.corner_6dp_disk_item_bg_selected_selector else R.drawable.corner_6dp_disk_item_bg_selector);

        } else {
            holder.itemView.setBackgroundColor(resources.getColor(if (mCheckStates.get(holder.layoutPosition, false)) R.color.color_item_bg2 else R.color.color_item_bg));
        }
    }

    /**
     * In selection mode a tap only toggles the row. Otherwise folders are entered, images, videos
     * and audio open in viewers, and other types show a tip dialog; the search box is cleared
     * after every non-selection tap.
     */
    private fun onItemClicked(position: Int, item: FileEntity) {
        if (isControlViewShown()) {
            onSelectClick(position, item)
            return
        } else {
            when {
                item.isFolder == 1 -> {
                    requireView().findViewById<View>(R.id.ivBack).visible()
                    fileTypeList?.visibility = View.GONE
                    // A null id falls back to "0", the root; the name and parent id are recorded
                    // so onDiskBack can later return from this folder.
                    searchParentId = item.id ?: "0"
                    naviMap.put(item.id ?: "0", item.fileName.orEmpty())
                    val tempNaviMap = naviMap.toJson()
                    LogUtils.json(tempNaviMap)
                    naviParentIdMap.put(item.id ?: "0", item.parentId ?: "0")
                    requireView().findViewById<TextView>(R.id.tvNavigation).text = item.fileName.toString()
                    getFolderList()
                    mCheckStates.clear()
                }
                item.fileType == FileEntity.FILE_TYPE_IMAGE
                        || item.fileType == FileEntity.FILE_TYPE_VIDEO
                        || item.fileType == FileEntity.FILE_TYPE_AUDIO -> {
                    handleOpenFile(item)
                }
                else -> {
                    DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip),
                            getString(R.string.text_only_local_download_tip))
                }
            }
        }
        requireView().findViewById<XEditText>(R.id.etSearch).setText("")
    }

    /**
     * For images the viewer gets every image URL in the current data plus the tapped one's index,
     * found by id. Example: data [img1, doc, img2]; tapping img2 opens [img1, img2] at index 1.
     */
    fun handleOpenFile(entity: FileEntity) {
        when (entity.fileType) {
            FileEntity.FILE_TYPE_IMAGE -> {
                val mImagelist = Lists.listToArrayList(gridAdapter?.data?.filter {
                    it.fileType == FileEntity.FILE_TYPE_IMAGE
                })
                mImagelist.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(entity.id, fileEntity.id)) {
                        mImagelist.map {
                            it.fileUrl
                        }.run {
                            ShowDetailImagesFragment.start(this@BoxFragment, Lists.listToArrayList<String>(this), index)
                        }
                    }
                }
            }
            //跳转视频播放页面
            FileEntity.FILE_TYPE_VIDEO -> {
                ShowDetailVideoActivity.startActivity(this, entity)
            }
            //弹窗播放音频
            FileEntity.FILE_TYPE_AUDIO -> {
                DialogUtils.showAudioPlayerDialog(baseActivity, entity.fileName.orEmpty(), entity.fileUrl)
            }
        }
    }

    /**
     * The string template turns a null url into the text "null" before parsing.
     */
    fun startBrowser(url: String?) {
        val uri = Uri.parse("$url")//加载网络地址
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    // folderList/fileList post nothing; the 2 calls fill the folderListLiveData/fileListLiveData observed below
    fun getFolderList() {
        // A linked map keeps parentId ahead of order in the request parameters; the result reaches
        // the folderListLiveData observer.
        mViewModel.folderList2(linkedMapOf(Pair("parentId", searchParentId), Pair("order", getSearchFormat())))
    }

    /**
     * Called from the folder-list observer so files are requested only after folders have replaced
     * the adapter data.
     */
    fun getFileList() {
        mViewModel.fileList2(hashMapOf(Pair("parentId", searchParentId), Pair("order", getSearchFormat())))
    }

    /**
     * Maps the visible sorting label to the server's order key; any text other than the four
     * labels gives an empty string.
     */
    fun getSearchFormat(): String {
        val searchFormat = when (requireView().findViewById<TextView>(R.id.tvSortingType).text.toString()) {
            "按修改时间由近到远" -> "time"
            "按文件大小由小到大" -> {
                "size"
            }
            "按文件类型" -> {
                "filetype"
            }
            "按文件名" -> {
                "name"
            }
            else -> {
                ""
            }
        }
        return searchFormat
    }

    /**
     * The first lazy load lists the current folder (the root at start) and marks the fragment as
     * loaded.
     */
    override fun lazyLoad() {
        getFolderList()
        hasLoaded = true
    }

    /**
     * The lock overlay is shown only when both a disk password and a token are set; the greeting
     * uses the nickname parsed from the stored user JSON.
     */
    override fun lazyAlwaysLoad() {
        requireView().findViewById<View>(R.id.llLock).visibility(!TextUtils.isEmpty(GlobalSetting.diskPassword) && !TextUtils.isEmpty(GlobalSetting.token))
        requireView().findViewById<TextView>(R.id.tvDiskWellcome).text = getString(R.string.text_x_wellcome_to_back,
                GlobalSetting.user.fromJson<UserEntity>().nickname)
    }

    /**
     * Observers tie each view-model result to the adapters; the folder-list observer starts the
     * file request, so the two lists always arrive in folder-then-file order.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            mCheckStates.clear()
            getFileList()
            // toMutableList gives each adapter its own list, so the later addData calls do not add
            // entries twice to one shared list.
            listAdapter?.setNewInstance(it?.toMutableList())
            gridAdapter?.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.finishRefresh()
        }

        mViewModel.fileListLiveData.observe(this) {
            listAdapter?.addData(it)
            gridAdapter?.addData(it)
            // The empty view is decided only after files are appended, because a folder result
            // alone cannot tell whether the folder is empty.
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(gridAdapter?.data))
        }
        // A successful create or rename reloads the current folder, which also dismisses the
        // progress shown by the request.
        mViewModel.addFolderSuccess.observe(this) {
            dismissProgress()
            getFolderList()
        }
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getFolderList()
        }

        // Selection is cleared before reloading because the deleted rows' positions would
        // otherwise point at other files.
        mViewModel.deleteAllSuccess.observe(this) {
            showToast(getString(R.string.text_delete_success_tip))
            mCheckStates.clear()
            dismissProgress()
            getFolderList()
        }

        // Search and category results replace both adapters' data in one step; unlike folder
        // loading, no file request follows.
        mViewModel.cloudFileListLiveData.observe(this) {
            listAdapter?.setNewInstance(it?.toMutableList())
            gridAdapter?.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(listAdapter?.data))
            mSuperRefreshManager?.finish()
        }

        // The second value of the result pair is the share string shown and copied from the share
        // sheet; null becomes empty.
        mViewModel.saveShareLiveData.observe(this) {
            dismissProgress()
            showShareDialog(it.second.orEmpty())
        }

        mIpfsViewModel.findProvidersSuccess.observe(this) {
            dismissProgress()
        }

    }

    /**
     * Shows the labels in a bottom sheet, marks the one equal to selectedItem and hides the
     * divider on the first row; picking a row dismisses the sheet and passes its label to done.
     */
    private fun showSortingTypeDialog(list: MutableList<String>, selectedItem: String, done: Action1<String>) {
        var selectedIten = selectedItem
        val sortingTypeDialog = LayoutInflater.from(requireContext()).inflate(R.layout.sorting_type_dialog_bottom_layout, null)
        val recycleView = sortingTypeDialog.findViewById<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView)
        val sortingTypeDialogBottom = BottomSheetDialog(requireContext())
        recycleView.layoutManager = LinearLayoutManager(requireContext())
        val sortListAdapter = KotlinAdapter.Builder<String>(R.layout.item_sorting_type_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder: BaseViewHolder, item: String ->
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item)
                    holder.setGone(R.id.ivSelected, selectedIten != item)
                    holder.setGone(R.id.dialog_bottom_line, holder.layoutPosition == 0)
                }
                .onItemClick { holder: BaseViewHolder, item: String ->
                    sortingTypeDialogBottom.dismiss()
                    done.call(item)
                }
                .create()
        recycleView.adapter = sortListAdapter
        sortListAdapter.setNewData(list)
        sortingTypeDialogBottom.setContentView(sortingTypeDialog);
        // design_bottom_sheet is the Material bottom-sheet container; clearing its background lets
        // the inflated layout's own background show.
        val parent = sortingTypeDialogBottom.window?.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)
        sortingTypeDialogBottom.show()
    }

    /**
     * Offers three upload sources with staggered bounce-in animations of 1000, 1200 and 1400 ms:
     * media through PictureSelector, any file through the system picker, and an external
     * data-migration web page.
     */
    private fun showSelectFileDialog() {
        val sortingTypeDialog = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_file_type_llayout, null)
        val sheetDialog = BottomSheetDialog(requireContext())
        val textView1 = sortingTypeDialog.findViewById<View>(R.id.textView1)
        YoYo.with(Techniques.BounceInUp)
                .duration(1000)
                .playOn(textView1)
        textView1.onClick {
            PictureSelector.create(this@BoxFragment)
                    .openGallery(PictureMimeType.ofAll())
                    .forResult(PHOTO_GALLERY)
            sheetDialog.cancel()
        }
        val textView2 = sortingTypeDialog.findViewById<View>(R.id.textView2)
        YoYo.with(Techniques.BounceInUp)
                .duration(1200)
                .playOn(textView2)
        textView2.onClick {
            // Below API 19 the picker is GET_CONTENT for any openable type; from 19 it is
            // ACTION_PICK on external MediaStore files, and if nothing resolves that intent a
            // GET_CONTENT intent with CommonKey.FILE_GALLERY is started instead.
            val intent = if (Build.VERSION.SDK_INT < 19) {
                Intent(Intent.ACTION_GET_CONTENT)
                        .apply {
                            type = "*/*"
                            addCategory(Intent.CATEGORY_OPENABLE)
                        }
            } else {
                Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Files.getContentUri("external")
                )
            }
            val queryIntentActivities = requireActivity().packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
            )

            if (queryIntentActivities.size != 0)
                startActivityForResult(
                        intent, FILE_GALLERY
                )
            else {
                val wrapperIntent = Intent(Intent.ACTION_GET_CONTENT)
                        .apply {
                            type = "*/*"
                            addCategory(Intent.CATEGORY_OPENABLE)
                        }
                startActivityForResult(
                        wrapperIntent, CommonKey.FILE_GALLERY
                )
            }
            sheetDialog.cancel()
        }
        val textView3 = sortingTypeDialog.findViewById<View>(R.id.textView3)
        YoYo.with(Techniques.BounceInUp)
                .duration(1400)
                .playOn(textView3)
        // Signs the request: each parameter becomes "key=value", the list is sorted, joined with
        // "&", run through HMAC-SHA1 and the lowercased result added as "sign". Example: userid
        // 42, timestamp 123 gives "timestamp=123&userid=42".
        textView3.onClick {
            val nowTime = Calendar.getInstance().timeInMillis
            val user = GlobalSetting.user.fromJson<UserEntity>()
            val param = hashMapOf<String, Any?>(Pair("userid", user.id), Pair("timestamp", nowTime))
            val list = ArrayList<String>()
            param.forEach { k, v ->
                list.add("$k=$v")
            }
            list.sort()
            val signStr = IdsUtil.toString(list, "&")
            val sign = EncryptUtils.encryptHmacSHA1ToString(signStr, "<HMAC_SIGN_KEY>")
            param["sign"] = sign.lowercase()
            val url = UrlUtil.getUrlParam(AppConfig.migrationOutDataUrl, param)
            X5WebViewActivity.startWebView(requireActivity(), url, "外部数据迁移")
            sheetDialog.cancel()
        }

        sortingTypeDialog.findViewById<View>(com.lannerio.clouddisk.release.R.id.ivClose).onClick {
            sheetDialog.cancel()
        }
        sheetDialog.setContentView(sortingTypeDialog);
        val parent = sheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)
        sheetDialog.show()
    }


    /**
     * Sends the entry's id, parent, type and folder flag with the new name; renameSuccess
     * dismisses the progress and reloads.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(hashMapOf(Pair("token", GlobalSetting.token), Pair("id", fileEntity.id), Pair("parentId", fileEntity.parentId)
                , Pair("fileType", fileEntity.fileType), Pair("isFolder", fileEntity.isFolder), Pair("rename", rename)))
    }

    /**
     * Sends all selected ids in one request with the token; the deleteAllSuccess observer toasts,
     * clears selection and reloads.
     */
    fun delete(deleteList: List<FileEntity>) {
        showProgress()
        mViewModel.deleteAll(hashMapOf(Pair("ids", deleteList.map {
            it.id
        }),
                Pair("token", GlobalSetting.token)))
    }

    /**
     * A null result intent, as from a cancelled picker, is ignored. For media, items with mime
     * code 2 (the code's video case) first fetch a frame CID and upload from its callback, while
     * others upload their compressed or chosen path right away.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == PHOTO_GALLERY) {
            // 图片、视频、音频选择
            val selectList = PictureSelector.obtainMultipleResult(data)
            var containsVideo = false
            selectList?.forEach {
                if (PictureMimeType.getMimeType(it.mimeType) == 2) {
                    containsVideo = true
                    // Prefers realPath; if it is empty, path is used when present, then
                    // androidQToPath. Example: realPath "", path "", androidQToPath "/x" gives
                    // "/x".
                    val filePath = if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.path)) it.path else if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.androidQToPath)) it.androidQToPath else it.realPath
                    showProgress()
                    mIpfsViewModel.getVideoFrameFileCid(filePath) {
                        dismissProgress()
                        upload(filePath, it.cid_2)
                        IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 0)
                                .startParentActivity(this, TransferListTabFragment::class.java)
                    }
                } else {
                    if (it.isCompressed) {
                        upload(it.compressPath)
                        LogUtils.error("filePath: " + it.compressPath)
                    } else {
                        val filePath = if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.path)) it.path else if (TextUtils.isEmpty(it.realPath) && !TextUtils.isEmpty(it.androidQToPath)) it.androidQToPath else it.realPath
                        upload(filePath)
                        LogUtils.error("filePath: " + filePath)
                    }
                }
            }
            // The transfer list is opened here only without videos, because each video opens it
            // from its own CID callback.
            if (!containsVideo) {
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", 0)
                        .startParentActivity(this, TransferListTabFragment::class.java)
            }
        } else if (requestCode == FILE_GALLERY) {
            // 文件选择
            val data = data.data
            // The chosen document's path is resolved from the returned Uri; the transfer list
            // opens first and a null path is simply skipped.
            val filePath = PhotoUtil.getChooseFileResultPath(
                    activity,
                    data
            )
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 0)
                    .startParentActivity(this, TransferListTabFragment::class.java)
            //上传到网盘并保存文件目录
            LogUtils.error("filePath: $filePath")
            filePath?.let {
                upload(it)
            }
        }
    }


    //上传
    fun upload(filePath: String?, frameImgCid: String? = null) {
        // A null path or no network stops before any task is created, the latter with a toast.
        if (filePath == null) {
            return;
        }
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast("网络未连接，请联网再试")
            return
        }
        val target = Aria.upload(requireActivity())
                .load(filePath) //文件路径
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        // searchParentId is captured now, so the upload targets the folder open when it started
        // even if the user navigates afterwards.
        val extendStr = UploadExtEntity(filePath, searchParentId, frameImgCid).toJson()
        option.setAttachment("local");
        // The extend field wraps the disk upload type around the path, folder id and optional
        // frame CID; the task posts to a fixed local URL and the path is also recorded with
        // OfflineUploadManager.
        target.setExtendField(FileUploadExtendsEntity(CommonKey.FILE_UPLOAD_TYPE_DISK, extendStr).toJson())
                .setUploadUrl("http://127.0.0.1:5001/api/v0/add?stream-channels=true&progress=false&cid-version=1")
                .ignoreFilePathOccupy()
                .option(option)
                .create()
        OfflineUploadManager.getInstance().addUpload(filePath)
    }


    /**
     * Downloads from the IPFS gateway as /ipfs/<cid> with the URL-encoded name as filename, saves
     * to getFilePath and stores the whole entry as JSON in the task's extend field.
     */
    private fun download(file: FileEntity) {
        val target = Aria.download(context)
                .load(AppConfig.ipfsGateway + "/ipfs/" + file.fileCid + "?filename=" + file.fileName.urlEncode())
                .setFilePath(getFilePath(file), true)
                .setExtendField(file.toJson())

        val option = HttpOption()
        option.setRequestType(RequestEnum.GET)
        option.addHeader("Content-Type", "text/plain")
        target
                .option(option)
                .create()
    }

    /**
     * Hands the file to IpfsViewModel.upload; any exception is caught and its message printed to
     * standard output.
     */
    private fun uploadLocal(filePath: String) {
        try {   //添加本地文件
            mIpfsViewModel.upload(java.io.File(filePath))
        } catch (e: java.lang.Exception) {
            val message = e.message
            println(message)
        }
    }

    /**
     * Jumps to the folder named in the event and resets navigation so that folder hangs off the
     * root: naviMap "0" holds its name and going back from it reaches "0". The title always ends
     * as event.folderName, since the last assignment overwrites the earlier one.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshFileListEvent) {
        searchParentId = event.parentId
        if (TextUtils.equals(searchParentId, "0")) {
            requireView().findViewById<TextView>(R.id.tvNavigation).text = getString(R.string.text_my_disk)
        } else {
            requireView().findViewById<View>(R.id.ivBack).visible()
            fileTypeList?.visibility = View.GONE
        }
        naviMap.clear()
        naviParentIdMap.clear()
        naviMap.put("0", event.folderName)
        naviParentIdMap.put("0", "0")
        requireView().findViewById<TextView>(R.id.tvNavigation).text = event.folderName.toString()
        mCheckStates.clear()
        getFolderList()
    }

    //下载完成
    @Download.onTaskComplete
    fun onComplete(task: DownloadTask) {
        LogUtils.error("-->下载完成")
    }

    //上传完成
    @Upload.onTaskComplete
    fun onComplete(task: UploadTask) {
        LogUtils.error("-->上传完成")
    }

    /**
     * The adapter's initial menuList data is replaced by the three share entries; only copy-link
     * acts, copying sid to the clipboard, while every tap dismisses the sheet.
     */
    fun showShareDialog(sid: String) {
        val sortingTypeDialog = LayoutInflater.from(requireContext()).inflate(R.layout.share_dialog_bottom_layout, null)
        val sheetDialog = BottomSheetDialog(requireContext())
        sortingTypeDialog.findViewById<View>(com.lannerio.clouddisk.release.R.id.ivClose).onClick {
            sheetDialog.dismiss()
        }
        val recyclerView = sortingTypeDialog.findViewById<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(getActivity(), 3)
        val shareAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                .setNewData(menuList)
                .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                    val ivIcon = holder.getView<TextView>(com.lannerio.framework.R.id.tvAppName)
                    ivIcon.compoundDrawablePadding = dp2px(10)
                    ivIcon.textSize = 13f
                    ivIcon.setTextColor(resources.getColor(R.color.color_title_color))
                    ivIcon.text = item.title
                    holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
                }
                .onItemClick { _: BaseViewHolder, item: FunctonMenuEntity ->
                    sheetDialog.dismiss()
                    when (item.title) {
                        getString(R.string.text_copy_url) -> {
                            activity?.getClipboardManager()?.setPrimaryClip(ClipData.newPlainText(null, sid))
                            showToast(R.string.text_copy_success)
                        }
                        else -> {
                        }
                    }
                }
                .create()
        val list = mutableListOf<FunctonMenuEntity>()
        list.add(FunctonMenuEntity(getString(R.string.text_wechat_friends), R.drawable.vector_wechat_37))
        list.add(FunctonMenuEntity(getString(R.string.text_copy_url), R.drawable.vector_copy_link_37))
        list.add(FunctonMenuEntity(getString(R.string.text_qrcode), R.drawable.vector_create_qrcode_37))
        shareAdapter.setNewInstance(list)
        recyclerView.adapter = shareAdapter

        sheetDialog.setContentView(sortingTypeDialog)
        val parent = sheetDialog.window?.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)
        sheetDialog.show();
    }

    /**
     * A received Intent is handled as shared content, then the main screen is switched to tab 0.
     */
    @Subscribe
    fun onMessage(event: Intent) {
        checkHandleShare(event)
        EventBus.getDefault().post(SelectMainTabEvent(0))
    }

    /**
     * Defaults to this.intent; only the single-image and single-video cases start an upload, and
     * the video case fetches a frame CID before uploading.
     */
    private fun checkHandleShare(intent: Intent = this.intent) {
        ShareToMe.handleShareToMe(activity, intent, object : ShareToMe.ShareCallBack {
            override fun callType(type: String?) {
            }

            override fun onSuccess(baseShareData: BaseShareData) {
                LogUtils.error("接收到的内容：" + baseShareData.toJson())
                baseShareData.apply {
                    when (this.dataType) {
                        BaseShareData.ShareDataType.SHARE_MULTIPLE_IMAGES_DATA -> {
                            multipleImagesData
                        }
                        BaseShareData.ShareDataType.SHARE_MULTIPLE_VIDEO_DATA -> {
                            multipleVideosData
                        }
                        BaseShareData.ShareDataType.SHARE_IMG_DATA -> {
                            imageData.path.apply {
                                IntentBuilder.Builder()
                                        .putExtra("KEY_TYPE", 0)
                                        .startParentActivity(this@BoxFragment, TransferListTabFragment::class.java)
                                upload(this)
                            }
                        }
                        BaseShareData.ShareDataType.SHARE_VIDEO_DATA -> {
                            videoData.path.apply {
                                mIpfsViewModel.getVideoFrameFileCid(this) {
                                    dismissProgress()
                                    upload(this, it.cid_2)
                                    IntentBuilder.Builder()
                                            .putExtra("KEY_TYPE", 0)
                                            .startParentActivity(this@BoxFragment, TransferListTabFragment::class.java)
                                }
                            }
                        }
                    }
                }
            }

            override fun onError(errorType: String?) {
            }
        })
    }

    /**
     * The WeChat share callbacks required by OnWeChatShareListener all have empty bodies, so share
     * results cause no UI change here.
     */
    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }
}
