/*
 * Lists trashed files in a pull-to-refresh list and lets the user restore them or delete them for
 * good. FileViewModel.selectModel holds the mode: in mode 1 each row's more button opens a dialog
 * that acts on that one file, and a long press switches to mode 2. In mode 2, taps toggle checks
 * kept in mViewModel.mCheckStates by adapter position, and a bottom menu acts on every checked
 * file. A refresh calls getTrashFiles, and the list arrives through trashFilesLiveData. Recover
 * and delete results come back through their own observers, which clear the selection, return to
 * mode 1 and reload. Several methods look up views with requireView, so they only work once the
 * fragment's view exists.
 */
package com.lannerio.clouddisk.view.file

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils

class RecycleBinFragment: BaseLazyListFragment() {

    /**
     * lateinit, so reading this before it is assigned throws UninitializedPropertyAccessException;
     * nearly every method here reads it.
     */
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Built in initView; stays null before that, so the safe calls elsewhere do nothing until
     * then.
     */
    var mAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Feeds the bottom menu's RecyclerView; its two entries are rebuilt on every changeControlMenu
     * call.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Sets the content layout that holds every view ID looked up below, such as clMenu and
        // recyclerViewMenu.
        ba.mContentLayoutId = R.layout.fragment_recycle_bin_layout
        ba.mTitleTextStringId = R.string.text_recycle_bin

    }


    /**
     * position is the adapter layout position, which counts header rows, so it matches the keys
     * written by select-all and read by getSelectedData.
     */
    fun onSelectClick(position: Int, item: FileEntity) {

        // In mode 1 a row tap does nothing; only mode 2 toggles checks.
        if (mViewModel.selectModel == 2) {
            mViewModel.mCheckStates.put(position, !mViewModel.mCheckStates.get(position, false))
            mAdapter?.notifyDataSetChanged()
            changeControlMenu()
            // Unchecking the last checked row leaves multi-select and hides the bottom menu.
            if (mViewModel.selectedNum == 0) { //单选 多选模式切换
                backToSingleSelectModel()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mAdapter = KotlinAdapter
            .Builder<FileEntity>(R.layout.item_file_list_layout)
            .addBindView { helper: BaseViewHolder, item: FileEntity ->
                helper.setText(R.id.fileName, item.fileName)

                // Folders show only the time, while files show size and time, for example "size ·
                // time".
                if (item.isFolder == 1) {
                    helper.setText(R.id.tvTime, item.getTime().toString())
                } else {
                    helper.setText(R.id.tvTime, "${item.getFileSize_2()} · ${item.getTime()}")
                }
                val ivPic = helper.getView<ImageView>(R.id.ivIcon)
                val ivVideoPlay = helper.getView<ImageView>(R.id.ivVideoPlay)
                // Rows are recycled, so the play icon and scale type are reset on every bind
                // before the file type sets them again.
                ivVideoPlay.gone()
                ivPic.scaleType = ImageView.ScaleType.CENTER_CROP
                if (item.fileType == FileEntity.FILE_TYPE_IMAGE) {
                    Glide.with(ivPic.getContext())
                        .load(
                            SelfGlideUrl(
                                url = item.getPreviewImageUrl(),
                                cacheKey = item.getPreviewUnique()
                            )
                        )
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivPic)
                } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) {
                    // The play overlay shows for videos and is hidden again in onLoadFailed if the
                    // preview cannot load.
                    ivVideoPlay.visible()
                    Glide.with(ivPic.getContext())
                        .load(
                            SelfGlideUrl(
                                url = item.getPreviewUrl(),
                                cacheKey = item.getPreviewUnique()
                            )
                        )
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                ivVideoPlay.gone()
                                // Returning false lets Glide go on to show the error drawable.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        })
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivPic)
                } else {
                    Glide.with(ivPic.getContext())
                        .load(item.getPreviewUrl())
                        .thumbnail(0.1f)
                        .error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivPic)
                    // Generic file icons are fitted inside the view rather than cropped.
                    ivPic.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                // Passing false makes the more button visible.
                helper.setGone(R.id.ivMore, false)
                val ivMore = helper.getView<ImageView>(R.id.ivMore)
                // Guards against a row layout that has no more button.
                if (ivMore == null) return@addBindView
                when(mViewModel.selectModel){
                    1->{
                        ivMore.setImageResource(R.mipmap.ic_more)
                        ivMore.onClick{
                            // Each dialog action sends only this row's id, and the progress
                            // indicator stays up until the matching LiveData observer dismisses
                            // it.
                            DialogUtils.showRecycleBinOperationDialog(
                                baseActivity as AppCompatActivity,
                                { //恢复操作
                                    showProgress()
                                    mViewModel.recoverDelete(hashMapOf("ids" to mutableListOf(item.id)))
                                },
                                {
                                    //彻底删除
                                    showProgress()
                                    mViewModel.confirmDelete(hashMapOf("ids" to mutableListOf(item.id)))
                                }
                            )
                        }
                    }
                    else->{
                        ivMore.onClick{
                            onSelectClick(helper.layoutPosition, item)
                        }
                        // In mode 2 the more button becomes a checkbox image showing this row's
                        // state in mCheckStates.
                        ivMore.setImageResource(if(mViewModel.mCheckStates.get(helper.layoutPosition, false))  R.drawable.vector_selected else R.drawable.vector_unselected)
                    }
                }


            }
            .onItemClick { helper: BaseViewHolder, item: FileEntity ->
            onSelectClick(helper.layoutPosition, item)
            }
            .onItemLongClick { helper: BaseViewHolder, item: FileEntity ->
                mViewModel.selectModel = 2
                // The long press enters mode 2 and shows the menu first, so onSelectClick then
                // toggles the pressed row.
                showControlView(true)
                onSelectClick(helper.layoutPosition, item)
            }
            .create()
        mAdapter = mAdapter
        val recyclerViewRec = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        controlMenuAdapter = KotlinAdapter
            .Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
            .addBindView { helper, item: FunctonMenuEntity ->
                helper.getView<TextView>(R.id.tvAppName).text = item.title
                helper.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
            }
            .onItemClick { helper, item: FunctonMenuEntity ->
                val title = item.title
                // The action is chosen by comparing the entry's title with the localized strings
                // that changeControlMenu used to build it.
                if(title == getString(com.lannerio.clouddisk.R.string.text_recovery)){
                    val selected = getSelectedData()
                    showProgress()
                    // Sends the ids of all checked rows in one request.
                    mViewModel.recoverDelete(hashMapOf("ids" to selected.map { it.id?: "" }))
                }else if(title == getString(com.lannerio.clouddisk.R.string.text_completely_delete)){
                    val selected = getSelectedData()
                    showProgress()
                    mViewModel.confirmDelete(hashMapOf("ids" to selected.map { it.id?: "" }))
                }
            }
            .create()
        // Fills the bottom menu and the selected count before the adapter is attached.
        changeControlMenu()

        recyclerViewRec.adapter = controlMenuAdapter
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick{
            val tv = requireView().findViewById<TextView>(R.id.tvSelectAll)
            // The label's current text decides the direction. "Select all" checks every row at
            // index plus header count, and "Cancel all" clears every check.
            if(TextUtils.equals(tv.text, getString(R.string.text_select_all))){
                tv.text = getString(R.string.text_cancel_all)
                mAdapter?.data?.forEachIndexed { index, entity ->
                    mViewModel.mCheckStates.put(index + (mAdapter?.headerLayoutCount?:0), true)
                }
            }else{
                tv.text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }
            mAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        requireView().findViewById<ImageView>(R.id.ivClose).onClick{
            backToSingleSelectModel()
        }
        // Attaching the adapter and starting autoRefresh here is what triggers the first load,
        // because lazyLoad is empty.
        mSuperRefreshManager?.let {
            it.setAdapter(mAdapter)
            it.setOnRefreshListener {
                getTrashFiles()
            }
            it.setEnableRefresh(true)
            it.setEnableLoadMore(false)
            it.autoRefresh()
        }
    }

     fun showControlView(isShow: Boolean){
        // Hiding the menu also drops every check, so rows redraw with no selection.
        if(!isShow){
            mViewModel.mCheckStates.clear()
            mAdapter?.notifyDataSetChanged()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clMenu).visibility(isShow)
    }
    fun isControlViewShown(): Boolean{
        return requireView().findViewById<ConstraintLayout>(R.id.clMenu).isVisible()
    }
    override fun lazyLoad() {

    }

    /**
     * Walks the data with the same header offset as select-all; with one header, data index 0 is
     * read from key 1.
     */
    private fun getSelectedData(): MutableList<FileEntity> {
        val list = arrayListOf<FileEntity>()
        mAdapter?.data?.forEachIndexed { index, fileEntity ->
            if(mViewModel.mCheckStates.get(index + (mAdapter?.headerLayoutCount?:0), false)){
                list.add(fileEntity)
            }
        }
        return list
    }

    /**
     * Resets the checks and the mode before hiding the menu, so rows redraw as mode 1 with more
     * icons.
     */
    private fun backToSingleSelectModel() {
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        mAdapter?.notifyDataSetChanged()
        showControlView(false)
    }

    fun getTrashFiles() {
        // The search key may be null when no search is active; sort options come from the view
        // model.
        mViewModel.trashFiles(hashMapOf(
            "fileName" to mViewModel.searchKeyLiveData.value,
            "sortFlag" to mViewModel.sortFlag,
            "sortType" to mViewModel.sortMethod,
        ))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.trashFilesLiveData.observe(this) {
            mSuperRefreshManager?.finishRefresh()
            // The empty view shows when the result is null or empty, for example after deleting
            // the last trashed file.
            mSuperRefreshManager?.setEmptyVisibility(it==null ||it.isEmpty())
            mAdapter?.setNewInstance(it?.toMutableList())

        }
        mViewModel.recoverDeleteLiveData.observe(this) {
            dismissProgress()
            // Recovery changes the trash contents, so the selection is cleared, the mode reset and
            // the list fetched again.
            mViewModel.mCheckStates.clear()
            showToast(getString(R.string.text_recover_success))
            backToSingleSelectModel()
            getTrashFiles()
        }
        mViewModel.confirmDeleteLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            // Same cleanup as after a recovery, showing the delete message instead.
            showToast(getString(R.string.text_delete_sccess))
            backToSingleSelectModel()
            getTrashFiles()
        }
    }

    fun changeControlMenu() {
        // Refreshes the "selected x files" label from the view model's selectedNum.
        requireView().findViewById<TextView>(R.id.tvSelectNum).text = getString(R.string.text_selected_x_file,  mViewModel.selectedNum)
        val deleteMenu = FunctonMenuEntity(getString(R.string.text_completely_delete), R.mipmap.ic_delete_15_mutil)
        val driverMenu = FunctonMenuEntity( getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery )
        // Recovery comes first and delete second, so recovery takes the left cell.
        val listMenu = arrayListOf(driverMenu, deleteMenu)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager = GridLayoutManager(context, 2)
        controlMenuAdapter?.setNewInstance(listMenu)
        // The final span count equals the number of entries, so both sit side by side in one row.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager = GridLayoutManager(context, listMenu.size)
        // The select-all label reads "cancel all" when the checked count equals the data size, so,
        // for example, checking all three of three rows changes it.
        requireView().findViewById<TextView>(R.id.tvSelectAll).setText(
            if(getSelectedData().size == mAdapter?.data?.size)
                R.string.text_cancel_all
            else
                R.string.text_select_all
        )

    }
}
