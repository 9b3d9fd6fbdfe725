/*
 * Shows the contents of a cloud-disk folder in a refreshable list or grid, with breadcrumb
 * navigation, search, sorting and category filtering, plus a multi-select mode whose bottom menu
 * runs download, share, collect, move, rename and delete actions. Each request goes through
 * FileViewModel, and the results come back through the LiveData observers registered in
 * initObserver. Those observers replace the adapter data, dismiss the progress indicator and
 * usually call getFileList again to reload. Selection state lives in the view model: mCheckStates
 * is keyed by adapter position including the header offset, and selectModel switches between 1
 * (single) and 2 (multi-select). backToSingleSelectModel resets both and hides the menu. EventBus
 * events from elsewhere trigger category filtering, a jump to a directory path or a plain reload,
 * and HiddenBottomBarEvent is posted to hide or show the bottom tab bar as multi-select starts and
 * ends.
 */
package com.lannerio.clouddisk.view.file

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.entity.enumeration.SortTypeEnum
import com.lannerio.clouddisk.event.FileCategoryEvent
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.event.RefreshFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.DialogFragmentInterface
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import kotlinx.coroutines.Dispatchers
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FileFragment : BaseLazyListFragment(), OnWeChatShareListener {

    /**
     * Holds the navigation path, search key, sort settings, display style, selection states and
     * every result LiveData this fragment observes, so every request here is made through it.
     */
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: FileViewModel

    /**
     * Used only by lazyLoad to request the used space size.
     */
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Adapter for the file rows. showStyle swaps its item layout between list and grid, and the
     * list observers replace its data wholesale.
     */
    var fileAdapter: KotlinFileAdapter<FileEntity>? = null

    /**
     * Breadcrumb adapter, backed directly by mViewModel.navigableList, so navigation changes in
     * the view model only need notifyDataSetChanged here.
     */
    var naviAdapter: BaseQuickAdapter<FileEntity,BaseViewHolder>? = null

    /**
     * Bottom menu for multi-select mode. changeControlMenu rebuilds its items after every
     * selection change.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity,BaseViewHolder>? = null

    /**
     * Uses fragment_file_layout as the content and turns off the base class title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_file_layout
        ba.mHasTitle = false
    }

    /** 过滤输入框的变化. */
    val onFilterInputChange = throttleLatest<String>(1500L, Dispatchers.Main) {
        // Posting the key wakes the distinctUntilChanged observer in initObserver, which reloads
        // the list. getFileList reads this same value as its fileName parameter. The wrapper
        // throttles calls to one per 1500 ms on the main dispatcher.
        mViewModel.searchKeyLiveData.postValue(it)
    }

    /**
     * Wires every view listener and builds the three adapters. fileAdapter and controlMenuAdapter
     * are created before showStyle and changeControlMenu run, because both of those dereference
     * them.
     */
    override fun initView(view: View) {
        super.initView(view)
        // The keyboard search action reloads immediately, without waiting for the throttle. Any
        // other IME action returns false, so the editor handles it normally.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                showProgress()
                currentPage = 1
                getFileList()
                true
            } else {
                false
            }
        }
        //文件列表适配器
        fileAdapter = KotlinFileAdapter.Builder<FileEntity>(R.layout.item_file_list_layout)
            .addBindView { holder: BaseViewHolder, item -> fileItemBind(holder, item) }
            .onItemClick { holder: BaseViewHolder, item -> onItemClicked(holder, item) }
            .onItemLongClick { holder: BaseViewHolder, item ->
                fileItemLongCick(holder, item)
            }
            .create()
        //导航适配器
        naviAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_text_layout)
            .addBindView { holder: BaseViewHolder, item -> holder.setText(R.id.text, item.fileName) }
            .onItemClick { holder: BaseViewHolder, item ->
                mViewModel.jumpToNavigation(item)
                // The adapter's data is mViewModel.navigableList itself, so after jumpToNavigation
                // the breadcrumb is just redrawn and the chosen directory is reloaded.
                naviAdapter?.notifyDataSetChanged()
                getFileList()
            }
            .create().apply {
                // BaseQuickAdapter.setNewInstance keeps the given list object, which is why
                // breadcrumb changes made through the view model show up without resetting the
                // data.
                setNewInstance(mViewModel.navigableList)
            }

        //排序点击
        requireView().findViewById<TextView>(R.id.tvSort).onClick {
            // The dialog gets the view model to change the sort settings. Its callback only
            // refreshes the sort label and arrow through setSortType.
            DialogUtils.showFileSorteDialog(baseActivity, mViewModel) { setSortType() }
        }

        requireView().findViewById<RecyclerView>(R.id.rvNavigation).adapter = naviAdapter
        //控制adpater
        val recyclerViewMenu = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        // Menu actions are matched by comparing the item title with localized strings. The titles
        // built in changeControlMenu must therefore use the same string resources, or a tap
        // matches no branch and does nothing.
        controlMenuAdapter=KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                .addBindView { holder, data ->
                    holder.setText(R.id.text,data.title)
                    holder.setImageResource(R.id.imageview,data.drawableResId)
                }
                .onItemClick { holder, data ->
                    when {
                        data.title==getString(R.string.text_download) -> {
                            val selectedData = getSelectedData()
                            // With nothing selected the tap is ignored.
                            if (Lists.isEmpty(selectedData)) return@onItemClick

                            //下载
                            val waitDownloadList= ArrayList<FileEntity>()
                            // mCheckStates keys include the header count, so index plus
                            // headerLayoutCount maps a data index to its key. For example, with
                            // one header, data index 0 is looked up at key 1.
                            for ((position,item) in fileAdapter?.data.orEmpty().withIndex()) {
                                if(!mViewModel.mCheckStates.get(position+(fileAdapter?.headerLayoutCount ?: 0), false)){
                                    continue
                                }
                                // A single selected folder aborts the whole download with a toast
                                // before anything is queued, because the return leaves
                                // onItemClick.
                                if(item.isFolder==1){
                                    getString(R.string.text_folder_cannot_download).showToast()
                                    return@onItemClick
                                }
                                waitDownloadList.add(item)
                            }

                            // Stays true only if no selected file shares its name with an
                            // unfinished Aria task. Only then does the fragment switch to the
                            // transfer screen.
                            var shouldJump=true
                            for (item in waitDownloadList.filter { it.isFolder==0 }){
                                // Clashes are detected only by comparing file names with Aria's
                                // unfinished tasks, not by path or ID.
                                var list=Aria.download(this@FileFragment).allNotCompleteTask?.filter {
                                    TextUtils.equals(it.fileName,item.fileName)
                                }
                                if(Lists.isNotEmpty(list)){
                                    shouldJump=false
                                    // On a clash the user is asked to confirm, and the download
                                    // starts only from the confirm action. The loop moves on to
                                    // the next file without waiting for the answer.
                                    DialogUtils.showTipDialog(baseActivity,
                                        getString(R.string.text_tip),
                                        getString(R.string.text_same_file_is_downloading_tip,item.fileName ?: ""),
                                        {},
                                        mActionSure = {
                                            download(item)
                                        }
                                    )
                                    continue
                                }
                                download(item)
                            }

                            //跳转到下载页面
                            if (shouldJump) {

                                // KEY_TYPE 1 is passed to the transfer screen opened after
                                // queueing.
                                IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", 1)
                                    .startParentActivity(this@FileFragment, TransferTabFragment::class.java)

                            }

                            // Selection is cleared right away, even while a clash dialog is still
                            // open. The dialog's confirm action captured its own item, so it does
                            // not depend on the selection.
                            backToSingleSelectModel()
                        }
                        data.title==getString(R.string.text_collection) -> {//收藏
                            val selectedData = getSelectedData()
                            if (Lists.isEmpty(selectedData)) return@onItemClick

                            showProgress()
                            // Sends the selected IDs under "ids". The fileCollectLiveData observer
                            // then dismisses the progress indicator and reloads.
                            mViewModel.fileCollect(hashMapOf("ids" to selectedData.map {
                                it.id
                            }))
                            backToSingleSelectModel()
                        }
                        data.title==getString(R.string.text_cancel_collection) -> {//取消收藏
                            val selectedData = getSelectedData()
                            if (Lists.isEmpty(selectedData)) return@onItemClick

                            showProgress()
                            // Uses the same "ids" shape as collecting. The
                            // fileCancelCollectLiveData observer dismisses the progress indicator
                            // and reloads.
                            mViewModel.fileCancelCollect(hashMapOf("ids" to selectedData.map {
                                it.id
                            }))
                            backToSingleSelectModel()
                        }
                        data.title==getString(R.string.text_move) -> {//移动
                            val selectedData = getSelectedData()
                            if (Lists.isEmpty(selectedData)) return@onItemClick
                            // Hands the selected entities to the destination picker as an
                            // ArrayList, with 1 as its third argument.
                            SelectDestinationFolderFragment.startActivity(baseActivity, Lists.listToArrayList(selectedData), 1)
                            backToSingleSelectModel()
                        }
                        data.title==getString(R.string.text_delete) -> {//删除
                            // The selection is read inside the confirm action, so it reflects what
                            // is checked when the user confirms. delete moves the items to the
                            // trash, and moveToTrashLiveData triggers the reload.
                            DialogUtils.showDeleteFileTipDialog(baseActivity,
                                mActionCancel = {
                                    //取消
                                },
                                mActionSure = {//确认删除
                                    //移动到回收站
                                    val selectedData = getSelectedData()
                                    delete(selectedData)
                                    backToSingleSelectModel()
                                })

                        }
                        // Marks every data row, offset by the header count, as checked.
                        // changeControlMenu then recomputes the counter, the menu items and the
                        // select-all label.
                        data.title==getString(R.string.text_select_all) -> {//全选
                            //默认选中全部
                            fileAdapter?.data?.forEachIndexed { index, any ->
                                mViewModel.mCheckStates.put(index + (fileAdapter?.headerLayoutCount ?: 0), true)
                            }
                            fileAdapter?.notifyDataSetChanged()
                            changeControlMenu()
                        }
                        data.title==getString(R.string.text_invert_selection) -> {//反选
                            // Flips each row's state. Rows never touched read as false and become
                            // checked.
                            fileAdapter?.data?.forEachIndexed { index, any ->
                                val position = index + (fileAdapter?.headerLayoutCount ?: 0)
                                val checked = mViewModel.mCheckStates.get(index + (fileAdapter?.headerLayoutCount ?: 0),false)
                                mViewModel.mCheckStates.put(position, !checked)
                            }
                            fileAdapter?.notifyDataSetChanged()
                            changeControlMenu()
                        }
                        data.title==getString(R.string.text_recovery) -> {//恢复选中项
                            val selectedData = getSelectedData()
                            // Null IDs are sent as empty strings. The recoverDeleteLiveData and
                            // confirmDeleteLiveData observers clear the selection, show a toast,
                            // leave multi-select and reload.
                            showProgress()
                            mViewModel.recoverDelete(hashMapOf("ids" to selectedData.map { it.id?:"" } ))
                        }
                        data.title==getString(R.string.text_completely_delete) -> {//完全删除
                            val selectedData = getSelectedData()
                            showProgress()
                            mViewModel.confirmDelete(hashMapOf("ids" to selectedData.map { it.id?:"" } ))
                        }
                        data.title==getString(R.string.text_rename) -> {//重命名
                            val selectedData = getSelectedData()
                            // Only the first selected item is renamed. For a non-folder with a
                            // suffix the suffix is added back, so entering "report" for suffix
                            // "pdf" sends "report.pdf". Folders and suffix-less files keep the
                            // name exactly as typed.
                            selectedData.firstOrNull()?.let {
                                DialogUtils.showRenameDialog(baseActivity,it.fileNameWithoutSuffix,it){ newName ->
                                    if(TextUtils.isEmpty(it.suffix)||it.isFolder!=0){
                                        rename(it,newName)
                                    }else{
                                        rename(it,"$newName.${it.suffix}")
                                    }
                                }
                            }
                        }
                        data.title==getString(R.string.text_share) -> {//分享
                            // Share runs behind MemberVerifier. The share content is the first
                            // selected file's name, all selected IDs are sent, and
                            // shareEntity.type goes along so the saveFileShareLiveData observer
                            // knows which share form was chosen.
                            MemberVerifier.process(baseActivity as FragmentActivity) {
                                val selectedData = getSelectedData()
                                DialogUtils.showShareDialog(baseActivity as AppCompatActivity) { shareEntity ->
                                    showProgress()
                                    mViewModel.saveFileShare(
                                        hashMapOf(
                                            "shareContent" to selectedData.firstOrNull()?.fileName.toString(),
                                            "encryptCode" to shareEntity.encryptCode.toString(),
                                            "shareDays" to shareEntity.shareDays,
                                            "ids" to selectedData.map { it.id }
                                        ),
                                        shareEntity.type
                                    )
                                }
                            }
                        }
                    }
                }
                .create()

        // Builds the initial menu for zero selected items before it is attached.
        changeControlMenu()
        recyclerViewMenu.adapter=controlMenuAdapter

        // Applies the stored list or grid style, which also attaches fileAdapter to the refresh
        // manager.
        showStyle()

        // Pull-to-refresh reloads the current directory or category. Load-more is turned off, so
        // only refresh triggers loads from this view.
        mSuperRefreshManager?.apply {
            setAdapter(fileAdapter)
            setOnRefreshListener {
                getFileList()
            }
            setEnableRefresh(true)
            setEnableLoadMore(false)
        }
        requireView().findViewById<ImageView>(R.id.ivClassify).onClick {
            baseActivity?.apply {
                // The dismiss listener does nothing. A selection in the category dialog goes to
                // onFileCategoryFilter.
                ClassifyDialogFragment.newInstance(
                    object : DialogFragmentInterface.DialogDismissListener {
                        override fun onDismiss(dialog: android.content.DialogInterface?) {
                        }
                    },
                    object : DialogFragmentInterface.DialogSelectListener<Int> {
                        override fun onClick(dialog: androidx.fragment.app.DialogFragment?, which: Int, data: Int?) {
                            // onFileCategoryFilter asserts the selected value is non-null, so a
                            // null selection throws.
                            onFileCategoryFilter(data)
                        }
                    }
                ).show(this as FragmentActivity)
            }
        }
        // Tapping the category label returns to plain directory listing, reloads and empties the
        // search box.
        requireView().findViewById<TextView>(R.id.tvClassify).onClick {
            backToFileModel()
            getFileList()
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
        }
        requireView().findViewById<ImageView>(R.id.ivTansfer).onClick {
            startParentActivity(TransferTabFragment::class.java)
        }

        // Uses its own label text as state. If it reads select-all, every row is checked and the
        // label becomes cancel-all. Otherwise every state is cleared. changeControlMenu afterwards
        // sets the label again from the real counts.
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            if(TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text,getString(R.string.text_select_all))){
                requireView().findViewById<TextView>(R.id.tvSelectAll).text=getString(R.string.text_cancel_all)
                //默认选中全部
                fileAdapter?.data?.forEachIndexed { index, any ->
                    mViewModel.mCheckStates.put(index + (fileAdapter?.headerLayoutCount ?: 0), true)
                }
            }else{
                requireView().findViewById<TextView>(R.id.tvSelectAll).text=getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }
            fileAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        // Close leaves multi-select and clears all checks.
        requireView().findViewById<ImageView>(R.id.ivClose).onClick {
            backToSingleSelectModel()
        }

        // Both add buttons leave category mode first, so the folder created under searchParentId
        // shows up in the directory listing that follows.
        requireView().findViewById<ImageView>(R.id.ivAdd).onClick {
            backToFileModel()
            showNewFolderDialog()
        }

        requireView().findViewById<ImageView>(R.id.ivShowMode).onClick {
            changeShowStyle()
        }

        // Shows the stored sort settings as soon as the view is built.
        setSortType()

        requireView().findViewById<EditText>(R.id.etSearch).apply{
            // Any edit leaves category mode before the throttled handler posts the new key,
            // because getFileList ignores the key while a category is set.
            afterTextChanged {
                backToFileModel()
                onFilterInputChange(it)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivNewFolder).onClick {
            backToFileModel()
            showNewFolderDialog()
        }

    }

    /**
     * searchType -1 is the value getFileList treats as normal directory listing. The label is
     * reset and its back icon removed, undoing what onFileCategoryFilter set.
     */
    private fun backToFileModel(){
        mViewModel.searchType = -1
        requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_file)
        requireView().findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
    }

    /**
     * A category chosen elsewhere arrives through EventBus and takes the same path as the dialog
     * selection.
     */
    @Subscribe
    fun onMessageEvent(e: FileCategoryEvent) {
        onFileCategoryFilter(e.fileType)

    }

    /**
     * Stores the category in searchType, sets the label from a fixed mapping, adds a back icon and
     * reloads. Because searchType is no longer -1, getFileList uses fileCategory.
     */
    private fun onFileCategoryFilter(data:Int?) {
        mViewModel.searchType = data!!

        // Values without a case, such as 1, fall back to the generic file label while searchType
        // still keeps the value.
        when (data) {
            10 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_app)
            }
            9 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_doc)
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_other)
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_music)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_video)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_image)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvClassify).setText(R.string.text_file)
            }

        }

        // The start drawable marks category mode. backToFileModel removes it.
        requireView().findViewById<TextView>(R.id.tvClassify).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_back_15_selector,0,0,0)
        getFileList()
    }

    /**
     * Installs the back key handler 1000 ms after resume. Back first leaves multi-select
     * (selectModel 2), then goes up one level when searchParentId is not the root "0". In any
     * other case it returns false so the activity handles back. Each resume installs the listener
     * again.
     */
    override fun onResume() {
        super.onResume()
        //按返回键，返回上一层导航
        view?.postDelayed({
            // A View's OnKeyListener only receives key events while the view has focus, so the
            // root view is made focusable and focused first.
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            view?.setOnKeyListener { v, keyCode, event ->
                if (event.action==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK) {
                    //处理事件
                    if(mViewModel.selectModel==2){
                        backToSingleSelectModel()
                        return@setOnKeyListener true
                    }
                    if(!TextUtils.equals(mViewModel.searchParentId, "0")){
                        onDiskBack()
                        return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }
        },1000)
    }

    /**
     * Mirrors the breadcrumb click. backToNavigation updates the shared navigation state, the
     * breadcrumb is redrawn and the resulting directory is loaded.
     */
    private fun onDiskBack() {
        mViewModel.backToNavigation()
        naviAdapter?.notifyDataSetChanged()
        getFileList()
    }

    /**
     * showStyle 0 means a linear list, and any other value a three-column grid. The mode icon
     * shows the style a tap switches to. The adapter is set again so the recycler rebinds its rows
     * with the new item layout.
     */
    fun showStyle(){
        if(mViewModel.showStyle==0){
            mSuperRefreshManager?.setLayoutManager(LinearLayoutManager(requireContext()))
            fileAdapter?.updateLayout(R.layout.item_file_list_layout)
            requireView().findViewById<ImageView>(R.id.ivShowMode).setImageResource(R.drawable.vector_file_show_grid)
        }else{
            mSuperRefreshManager?.setLayoutManager(GridLayoutManager(requireContext(),3))
            fileAdapter?.updateLayout(R.layout.item_file_grid_layout)
            requireView().findViewById<ImageView>(R.id.ivShowMode).setImageResource(R.drawable.vector_file_show_list)
        }
        mSuperRefreshManager?.setAdapter(fileAdapter)
        fileAdapter?.notifyDataSetChanged()
    }

    fun changeShowStyle(){
        // Toggles between 0 and 1. Any other stored value becomes 0.
        mViewModel.showStyle=if(mViewModel.showStyle==0) 1 else 0
        showStyle()
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // While the menu is shown, taps toggle selection instead of opening the item.
        if (isControlViewShown()) {
            onSelectClick(holder.layoutPosition, item)
            return
        }

        if(item.isFolder==1){
            //跳转对应目录
            mViewModel.addNavigation(item).printJson("====")
            naviAdapter?.notifyDataSetChanged()
            requireView().findViewById<EditText>(R.id.etSearch).setText("")
            getFileList()
        } else{
            // Opening a file is allowed only after MemberVerifier runs the callback.
            MemberVerifier.process(baseActivity as FragmentActivity) {
                handleOpenFile(holder, item)
            }
        }
    }

    /**
     * Records an access, then dispatches on item.type: 2 opens the image viewer, 3 the video
     * screen, 4 the audio dialog and 9 the PDF screen. Any other type opens in the document
     * preview when TBS supports the suffix, and otherwise only shows a tip.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        mViewModel.addAccessNum(item.id)
        when (item.type) {
            2 -> {
                //查看图片
                val imgFiles = fileAdapter?.data?.filter { it.fileType == FileEntity.FILE_TYPE_IMAGE }
                val imgList =
                    com.lannerio.apk.utils.Lists.listToArrayList(imgFiles)
                imgList.forEachIndexed { index, o ->
                    val file = o as FileEntity
                    if (TextUtils.equals(item.id, file.id)) {
                        Mojito.start(baseActivity as Context)
                            .urls(imgList.map { f -> (f as FileEntity).getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(ImageFileDownloadCoverLoader(imgList))
                            .views(holder.getView(com.lannerio.clouddisk.release.R.id.ivIcon))
                            .start()
                    }
                }

            }
            3 -> {
                //查看视频
                ShowDetailVideoGsyActivity.startActivity(this@FileFragment, item)
            }
            4 -> {
                //播放音乐
                val audioFiles = fileAdapter?.data?.filter { it.fileType == FileEntity.FILE_TYPE_AUDIO }
                val audioList =
                    com.lannerio.apk.utils.Lists.listToArrayList(audioFiles)
                audioList.forEachIndexed { index, o ->
                    val file = o as FileEntity
                    if (TextUtils.equals(item.id, file.id)) {
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity as AppCompatActivity,
                            audioList,
                            index
                        )
                    }
                }

            }
            9 -> {
                //查看pdf
                ShowPdfViewActivity.start(requireActivity(), item)
            }
            else -> {
                // TBS decides support from the suffix alone.
                if (TbsFileInterfaceImpl.canOpenFileExt(item.suffix)) {
                    //用x5开
                    DocumentPreviewActivity.start(requireActivity(), item)
                } else {
                    //暂时下载下来，不提供在线预览
                    DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip),
                        getString(R.string.text_only_local_download_tip)
                    )
                }
            }
        }
    }

    /**
     * Acts only in select model 2. The key is holder.layoutPosition, which already includes
     * headers and so matches the index plus headerLayoutCount keys used elsewhere. Unchecking the
     * last item leaves multi-select automatically once selectedNum reports zero.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        if(mViewModel.selectModel==2){
            mViewModel.mCheckStates.put(
                position,
                !mViewModel.mCheckStates.get(position, false)
            )
            fileAdapter?.notifyDataSetChanged()
            changeControlMenu()
            if(mViewModel.selectedNum==0){
                backToSingleSelectModel()
            }
        }
    }

    /**
     * Rebuilds navigation from a list of directories. It clears the path, resets to the root "0"
     * and adds each directory except one with ID "0" in the given order, then redraws, clears the
     * search and reloads.
     */
    @Subscribe
    fun onMessageEvent(e: JumpToDiskDirEvent) {
        mViewModel.navigableList.clear()
        mViewModel.searchParentId = "0"
        e.dirs?.filter { !TextUtils.equals(it.id,"0") }?.forEach {
            mViewModel.addNavigation(FileEntity(fileName = it.fileName, id = it.id))
        }

        naviAdapter?.notifyDataSetChanged()
        requireView().findViewById<EditText>(R.id.etSearch).setText("")
        getFileList()
    }

    /**
     * Long press enters select model 2, shows the menu, hides the bottom tab and toggles the
     * pressed row.
     */
    private fun fileItemLongCick(holder: BaseViewHolder, item: FileEntity) {
        mViewModel.selectModel=2
        showControlView(true)
        //隐藏底部tab
        EventBus.getDefault().post(HiddenBottomBarEvent(false))
        onSelectClick(holder.layoutPosition, item)
    }

    /**
     * Binds one row. Folders show only the time and files show size and time. Images load a
     * preview, videos load a preview with a play overlay, and other types load getPreviewUrl with
     * a centered icon. The more button depends on selectModel.
     */
    private fun fileItemBind(holder: BaseViewHolder, item: FileEntity) {
        holder.setText(R.id.fileName,item.fileName)
        if (item.isFolder==1){
            holder.setText(com.lannerio.clouddisk.release.R.id.tvTime,item.time.toString())
        }else{
            holder.setText(com.lannerio.clouddisk.release.R.id.tvTime,item.fileSize_2+" · "+item.time)
        }
        val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        // Rows are recycled, so the play icon and scale type are reset before each bind, and only
        // the video branch shows the icon again.
        ivVideoPlay.gone()
        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        if(item.fileType==FileEntity.FILE_TYPE_IMAGE){
            //加载预览图
            Glide.with(ivIcon.context)
                .load(SelfGlideUrl(item.getPreviewImageUrl(),item.previewUnique))
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)
        }else if(item.fileType==FileEntity.FILE_TYPE_VIDEO){
            ivVideoPlay.visible()
            Glide.with(ivIcon.context)
                .load(SelfGlideUrl(item.getPreviewUrl(),item.previewUnique))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its default handling, so the
                        // error drawable is still applied. The play icon stays only when the
                        // preview actually loads.
                        ivVideoPlay.gone()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        ivVideoPlay.visible()
                        return false
                    }
                })
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)
        }else{
            Glide.with(ivIcon.context)
                .load(item.getPreviewUrl())
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivIcon)
            // Other types use CENTER_INSIDE so their icon is not cropped.
            ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        holder.getView<ImageView>(R.id.ivMore)?.apply {
            if(mViewModel.selectModel==1){
                setImageResource(R.mipmap.ic_more)
                onClick {
                    showProgress()
                    // The detail result arrives in fileDetailLiveData, which opens the detail
                    // dialog.
                    mViewModel.fileDetail(hashMapOf("id" to item.id))
                }
            }else{
                // In multi-select the more button behaves like a long press, which toggles this
                // row.
                onClick {
                    fileItemLongCick(holder, item)
                }
                // Reads the check state with the same layoutPosition key that onSelectClick
                // writes.
                if(mViewModel.mCheckStates.get(holder.layoutPosition,false)){
                    setImageResource(R.drawable.vector_selected)
                }else{
                    setImageResource(R.drawable.vector_unselected)
                }
            }

        }
    }

    /**
     * Sets the label from the sortFlag value, showing empty text for an unknown flag. The arrow
     * points up only for ASC and down for every other method.
     */
    private fun setSortType() {
        requireView().findViewById<TextView>(R.id.tvSort).text =
            when (mViewModel.sortFlag) {
                SortFlagEnum.NAME.value -> getString(R.string.file_name)
                SortFlagEnum.SIZE.value -> getString(R.string.file_size)
                SortFlagEnum.COUNT.value -> getString(R.string.visit_times)
                SortFlagEnum.TIME.value -> getString(R.string.visit_time)
                SortFlagEnum.UPLOAD.value -> getString(R.string.text_upload_time)
                else -> ""
            }
        requireView().findViewById<ImageView>(R.id.ivSort).setImageResource(
            if (mViewModel.sortMethod == SortTypeEnum.ASC.value) {
                R.drawable.vector_sort_up
            } else {
                R.drawable.vector_sort_down
            }
        )
    }

    /**
     * Hiding clears every check state. The bottom bar event carries the inverse of isShow, so
     * showing the menu hides the tab bar.
     */
    fun showControlView(isShow:Boolean) {
        if(!isShow){
            mViewModel.mCheckStates.clear()
            fileAdapter?.notifyDataSetChanged()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clMenu).visibility(isShow)
        EventBus.getDefault().post(HiddenBottomBarEvent(!isShow))
    }

    /**
     * Menu visibility decides whether a tap selects or opens an item.
     */
    fun isControlViewShown(): Boolean {
       return requireView().findViewById<ConstraintLayout>(R.id.clMenu).isVisible()
    }

    /**
     * Returns checked rows in adapter order. For example, with one header and keys 1 and 3
     * checked, the data items at indexes 0 and 2 are returned.
     */
    private fun getSelectedData(): List<FileEntity> {
        val selectedData= ArrayList<FileEntity>()
        fileAdapter?.data?.forEachIndexed { index, any ->
            if(mViewModel.mCheckStates.get(index+(fileAdapter?.headerLayoutCount ?: 0),false)){
                selectedData.add(any)
            }
        }
        return selectedData
    }

    /**
     * Returns to select model 1, clears the checks, shows the bottom tab again, redraws and hides
     * the menu.
     */
    private fun backToSingleSelectModel(){
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel=1
        //显示底部tab
        EventBus.getDefault().post(HiddenBottomBarEvent(true))
        fileAdapter?.notifyDataSetChanged()
        showControlView(false)
    }

    /**
     * The first lazy load fetches the file list and the used space size.
     */
    override fun lazyLoad() {
        getFileList()
        mUserViewModel.usedSpaceSize()
    }

    /**
     * With searchType -1 it lists the current directory with sort settings and the search key.
     * Otherwise it lists by category using the token and searchType, ignoring the directory and
     * the search key.
     */
    fun getFileList(){
        if(mViewModel.searchType==-1){
            mViewModel.getFiles(
                hashMapOf(
                    "parentId" to mViewModel.searchParentId,
                    "sortFlag" to mViewModel.sortFlag,
                    "sortType" to mViewModel.sortMethod,
                    "fileName" to mViewModel.searchKeyLiveData.value
                )
            )
        }else{
            mViewModel.fileCategory(
                hashMapOf(
                    "token" to GlobalSetting.getToken(),
                    "fileType" to mViewModel.searchType
                )
            )
        }
    }

    /**
     * The dialog returns the new name. The keyboard is hidden 200 ms later, and the folder is
     * created under searchParentId. The addFolderSuccess observer reloads.
     */
    private fun showNewFolderDialog() {
        DialogUtils.showNewFolderDialog(baseActivity) {
            postDelay(200L) {
                //收起软键盘
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(requireView().windowToken, 0)
            }
            showProgress()
            mViewModel.addFolder(
                hashMapOf(
                    "fileName" to it,
                    "parentId" to mViewModel.searchParentId,
                    "token" to GlobalSetting.getToken()
                )
            )
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Copies the list into a new ArrayList, treats null as empty, toggles the empty view, sets
        // hasLoaded and dismisses progress.
        mViewModel.cloudFileListLiveData.observe(this) { list ->
            mSuperRefreshManager?.finishRefresh()

            val data= ArrayList<FileEntity>()
            list?.let { data.addAll(it) }
            fileAdapter?.setNewInstance(data)

            //显示空页面
            if (data.isEmpty()) {
               mSuperRefreshManager?.setEmptyVisibility(true)
            } else {
               mSuperRefreshManager?.setEmptyVisibility(false)
            }
            hasLoaded = true
            dismissProgress()
        }
        // filesLiveData emits a flag and exposes folders and files. Only true rebuilds the data,
        // with folders placed before files.
        mViewModel.filesLiveData.observe(this) {
            if (it) {
                mSuperRefreshManager?.finishRefresh()

                val data= ArrayList<FileEntity>()
                mViewModel.filesLiveData.folders?.let { data.addAll(it) }
                mViewModel.filesLiveData.files?.let { data.addAll(it) }
                fileAdapter?.setNewInstance(data)
                if (data.isEmpty()) {
                    mSuperRefreshManager?.setEmptyVisibility(true)
                } else {
                    mSuperRefreshManager?.setEmptyVisibility(false)
                }

                hasLoaded = true
                dismissProgress()
            }

        }
        mViewModel.addFolderSuccess.observe(this) {
            dismissProgress()
            getFileList()
        }
        // distinctUntilChanged stops a repeated identical key from reloading.
        mViewModel.searchKeyLiveData.distinctUntilChanged().observe(this) {
            getFileList()
        }

        mViewModel.fileCollectLiveData.observe(this){//收藏
            dismissProgress()
            getFileList()
        }

        mViewModel.renameSuccess.observe(this){//重命名成功
            dismissProgress()
            getFileList()
        }

        mViewModel.moveToTrashLiveData.observe(this){//移动到回收站成功
            dismissProgress()
            getFileList()
        }

        mViewModel.fileCancelCollectLiveData.observe(this){//取消收藏成功
            dismissProgress()
            getFileList()
        }

        // The trash list replaces the data but does not toggle the empty view or dismiss progress.
        mViewModel.trashFilesLiveData.observe(this){//回收站文件列表
            mSuperRefreshManager?.finishRefresh()
            fileAdapter?.setNewInstance(it?.toMutableList())
        }

        // The path names go to IdsUtil.toString with "/" as the separator argument. An entry with
        // an empty name shows the my-disk label instead. Actions picked in the dialog go to
        // handleFileDetailOperation.
        mViewModel.fileDetailLiveData.observe(this){//查看文件详情
            dismissProgress()
            it?.apply {
                DialogUtils.showFileDetailDialog(baseActivity as AppCompatActivity, it,
                    IdsUtil.toString(path?.map {
                        if(TextUtils.isEmpty(it.fileName)) getString(R.string.text_my_disk) else it.fileName
                    }, "/")
                ) { type, item ->
                    handleFileDetailOperation(type, item)
                }
            }
        }

        // Receives a pair of share data and the chosen form label, and branches by matching the
        // label against localized strings. A null share result does nothing beyond dismissing
        // progress.
        mViewModel.saveFileShareLiveData.observe(this){
            dismissProgress()
            val form=it.second
            val data=it.first
            data?.let {
                if (form==getString(R.string.text_wechat_friends)) {//微信好友
                        // For a chat with friends, the app name is the title and the share content
                        // the description. The moments branch passes these two the other way
                        // round.
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(
                                requireContext().resources,
                                R.mipmap.ic_logo
                            ),
                            Scene.Session,
                            data.link.toString(),
                            getString(R.string.app_name),
                            "${getString(R.string.text_share_content_)}${data.shareContent}",
                            this
                        )
                } else if (form==getString(R.string.text_wechat_moments)) {//微信朋友圈
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(
                                requireContext().resources,
                                R.mipmap.ic_logo
                            ),
                            Scene.Timeline,
                            data.link.toString(),
                            "${getString(R.string.text_share_content_)}${data.shareContent}",
                            getString(R.string.app_name),
                            this
                        )
                } else if (form==getString(R.string.text_encrypted_url)) {//加密链接
                    //复制到剪贴板
                    """
                            ${getString(R.string.text_sloong_share_file_)}${data.shareContent}
                            ${getString(R.string.text_extract_code)}${data.shareCode}
                            ${getString(R.string.text_link_)}${data.link}
                        """.trimIndent().copy()
                    getString(R.string.text_url_copy_success).showToast()
                } else if (form==getString(R.string.text_public_url)) { //公开链接
                    //复制到剪贴板
                    """
                            ${getString(R.string.text_sloong_share_file_)}${data.shareContent}
                            ${getString(R.string.text_link_)}${data.link}
                        """.trimIndent().copy()
                    getString(R.string.text_url_copy_success).showToast()
                } else if (form==getString(R.string.text_qrcode)) {//二维码
                    // The QR code screen gets the link to encode.
                    QrCodeFragment.startActivity(getActivity() as Activity, data.link)
                }
            }
        }

        // Restoring and permanent deletion both clear the checks, show a toast, leave multi-select
        // and reload.
        mViewModel.recoverDeleteLiveData.observe(this){//恢复成功
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_recover_success).showToast()
            backToSingleSelectModel()
            getFileList()
        }

        mViewModel.confirmDeleteLiveData.observe(this){//彻底删除成功
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_delete_sccess).showToast()
            backToSingleSelectModel()
            getFileList()
        }


    }

    /**
     * Runs the action chosen in the detail dialog for a single item. Its type is the localized
     * label of that action.
     */
    private fun handleFileDetailOperation(type: String, item: FileEntity) {
        when {
            type == getString(R.string.text_rename) -> {//重命名
                DialogUtils.showRenameDialog(baseActivity,item.fileNameWithoutSuffix,item){
                    postDelay(200L) {
                        //收起软键盘
                        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(requireView().windowToken, 0)
                    }

                    showProgress()
                    // Uses the same suffix rule as the menu rename: the suffix is added back only
                    // for non-folders that have one.
                    if(TextUtils.isEmpty(item.suffix)||item.isFolder!=0){
                        rename(item,it)
                    }else{
                        rename(item,"$it.${item.suffix}")
                    }
                }
            }
            type == getString(R.string.text_move) -> {//移动
                SelectDestinationFolderFragment.startActivity(this, arrayListOf(item), 1)
            }
            type == getString(R.string.text_delete) -> {//删除
                DialogUtils.showDeleteFileTipDialog(baseActivity as AppCompatActivity?,
                    mActionCancel = {
                        //取消
                    },
                    mActionSure = {//确认删除
                        //移动到回收站
                        delete(arrayListOf(item))
                        backToSingleSelectModel()
                    })

            }
            // Either label toggles based on the item's current collect flag. 1 cancels the
            // collection, and any other value collects the item.
            type == getString(R.string.text_collection) ||  type == getString(R.string.text_cancel_collection) -> {//收藏||取消收藏
                if(item.collect==1){
                    showProgress()
                    mViewModel.fileCancelCollect(hashMapOf("ids" to arrayListOf(
                        item.id
                    )))
                }else{
                    showProgress()
                    mViewModel.fileCollect(hashMapOf("ids" to arrayListOf(
                        item.id
                    )))
                }
            }
            // Unlike the menu download, this skips the name clash check and always opens the
            // transfer screen.
            type == getString(R.string.text_download) -> {//下载
                download(item)

                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(this@FileFragment, TransferTabFragment::class.java)
            }
            type == getString(R.string.text_share) -> {//分享
                MemberVerifier.process(baseActivity as FragmentActivity) {
                    // Besides MemberVerifier, sharing from details also reads the saved user JSON.
                    // Without a phone number it offers to open phone binding instead of the share
                    // dialog.
                    val userEntity =
                        Gson().fromJson<UserEntity>(
                            GlobalSetting.getUser(),
                            object : TypeToken<UserEntity?>() {}.type
                        )
                    if (TextUtils.isEmpty(userEntity.phone)) {//如果还没绑定手机，提示绑定手机号
                        DialogUtils.showTipDialog(baseActivity as FragmentActivity,
                            getString(R.string.text_tip),
                            getString(R.string.text_binding_phone_first),
                            mActionCancel = {
                                //取消绑定手机
                            },
                            mActionSure = {
                                //跳转到绑定手机
                                startParentActivity(BindingPhoneFragment::class.java)
                            }
                        )
                    } else {//弹分享对话框
                        DialogUtils.showShareDialog(baseActivity as AppCompatActivity) { shareEntity ->
                                showProgress()
                                mViewModel.saveFileShare(
                                        hashMapOf(
                                            "shareContent" to item.fileName.toString(),
                                            "encryptCode" to shareEntity.encryptCode.toString(),
                                            "shareDays" to shareEntity.shareDays,
                                            "ids" to arrayListOf(item.id)
                                        ),
                                    shareEntity.type
                                )
                        }
                    }
                }

            }

        }
    }

    /**
     * Sends the IDs under "fileIds", unlike the "ids" key used by collecting and restoring.
     * moveToTrashLiveData reloads.
     */
    fun delete(list:List<FileEntity>){
        showProgress()
        mViewModel.moveToTrash(hashMapOf("fileIds" to list.map {
            it.id
        }))
    }

    /**
     * Sends the full new name together with the entity's id, parentId, fileType and isFolder and
     * the token. renameSuccess reloads.
     */
    fun rename(fileEntity: FileEntity,rename:String){
        showProgress()
        mViewModel.rename(
            hashMapOf(
            "token" to GlobalSetting.getToken(),
            "id" to fileEntity.id,
            "parentId" to fileEntity.parentId,
            "fileType" to fileEntity.fileType,
            "isFolder" to fileEntity.isFolder,
            "rename" to rename
        ))
    }

    /**
     * Creates one Aria task per file. The URL comes from getFileUrl with commonDurationDays and 0,
     * the file is saved at localFilePath, and the entity JSON is stored as the extend field. The
     * request is a GET with a text/plain Content-Type header.
     */
    private fun download(it:FileEntity){
        Aria.download(context)
            .load(it.getFileUrl(GetwaySignUtil.commonDurationDays,0))     //读取下载地址
            .setFilePath(it.localFilePath,true) //设置文件保存的完整路径
            .setExtendField(it.toJson()) // 设置扩展字段
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type","text/plain")
            })
            .create()   //启动下载
    }

    /**
     * Returns true as soon as any checked row is a folder.
     */
    fun isContainsFolder():Boolean {
        fileAdapter?.data?.forEachIndexed { index, any ->
            if(mViewModel.mCheckStates.get(index+(fileAdapter?.headerLayoutCount ?: 0),false)&&any.isFolder==1){
                return true
            }
        }
        return false
    }

    /**
     * True when every checked row has collect 1. With nothing checked it stays true, so the menu
     * then offers cancel-collection.
     */
    fun isAllCollected():Boolean {
        var result=true
        fileAdapter?.data?.forEachIndexed { index, any ->
            if(mViewModel.mCheckStates.get(index+(fileAdapter?.headerLayoutCount ?: 0),false)){
                result = result&&any.collect==1
            }
        }
        return result
    }

    /**
     * Rebuilds the menu after each change. Download appears only when no folder is checked. Share
     * and rename appear only for exactly one item. Delete and move always appear, followed by
     * cancel-collection or collection.
     */
    fun changeControlMenu() {
        requireView().findViewById<TextView>(R.id.tvSelectNum).text=getString(R.string.text_selected_x_file,mViewModel.selectedNum)

        val download = FunctonMenuEntity(
            getString(R.string.text_download),
            R.drawable.vector_file_menu_download
        )
        val share = FunctonMenuEntity(
            getString(R.string.text_share),
            R.drawable.vector_file_menu_share
        )
        val delete = FunctonMenuEntity(
            getString(R.string.text_delete),
            R.drawable.vector_file_menu_delete
        )
        // Despite its name, this entry carries the cancel-collection title, and it is the one used
        // when every checked row is already collected.
        val collect = FunctonMenuEntity(
            getString(R.string.text_cancel_collection),
            R.drawable.vector_file_menu_collected
        )
        val unCollected = FunctonMenuEntity(
            getString(R.string.text_collection),
            R.drawable.vector_file_menu_collection
        )
        val move = FunctonMenuEntity(
            getString(R.string.text_move),
            R.drawable.vector_file_menu_move
        )
        val rename = FunctonMenuEntity(
            getString(R.string.text_rename),
            R.drawable.vector_file_menu_rename
        )
        val list:ArrayList<FunctonMenuEntity> = ArrayList()
        //包含文件夹时不显示下载按钮
        if(!isContainsFolder()){
            list.add(download)
        }

        //只选中一个时才显示分享和重命名
        if(mViewModel.selectedNum==1){
            list.add(share)
            list.add(rename)
        }
        list.add(delete)
        list.add(move)
        //选中项都已收藏时显示取消收藏
        if(isAllCollected()){
            list.add(collect)
        }else{
            list.add(unCollected)
        }

        controlMenuAdapter?.setNewInstance(list)
        val recyclerViewMenu = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        // The grid has at most 5 columns. For one checked file the menu holds 6 entries, giving 5
        // columns and a second row. For two files it holds 4 entries, giving 4 columns.
        recyclerViewMenu.layoutManager = GridLayoutManager(context,
            if(list.size<5) list.size else 5
        )
        val selectedData = getSelectedData()
        requireView().findViewById<TextView>(R.id.tvSelectAll).apply {
            // The label reads cancel-all whenever the selected count equals the data size.
            text=if(selectedData.size==fileAdapter?.data?.size){
                getString(R.string.text_cancel_all)
            }else{
                getString(R.string.text_select_all)
            }
        }

    }

    /**
     * A refresh requested elsewhere reloads the current directory or category.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshFileEvent) {
        getFileList()
    }

    /**
     * The WeChat share callbacks are implemented empty. The fragment is passed as the listener in
     * the share calls.
     */
    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): FileFragment {
            val args = Bundle()
            val fragment = FileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
