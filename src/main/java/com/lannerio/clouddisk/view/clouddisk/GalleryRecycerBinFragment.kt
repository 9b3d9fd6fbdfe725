/*
 * Shows the gallery entries that sit in the trash as a paged list and lets the user pick entries
 * to recover or delete for good. initView wires the list, paging and buttons, and each refresh or
 * load-more asks mViewModel.galleryTrashAll for one page of 20. The galleryTrashData observer then
 * replaces or appends rows and clears the selection. Selection lives only in
 * mViewModel.mCheckStates, keyed by adapter position. The row toggles, select-all, finish and
 * bottom-menu actions all read or write it, and the visibility of llSelectTitle marks whether
 * selection mode is on.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.common.image.ImageDownloadCoverLoader
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.LogUtils
import net.mikaelzero.mojito.Mojito

class GalleryRecycerBinFragment : BaseLazyListFragment() {

    /**
     * Its mCheckStates map (adapter position to checked flag) is the single selection store; every
     * handler below reads or writes it by position, not by entry id.
     */
    @BindViewModel
    lateinit var mViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_gallery_recycler_bin_layout
        ba.mHasTitle = false
    }

    /**
     * Intentionally empty; the first load is started by autoRefresh at the end of initView's
     * refresh setup.
     */
    override fun lazyLoad() {

    }

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        // Rows are drawn by handleBind and taps go to onItemClicked, which decides between
        // toggling selection and opening the file.
        listAdapter = KotlinAdapter.Builder<CloudGalleryEntry>(R.layout.item_disk_list_layout)
            .addBindView({ holder, item ->
                handleBind(holder, item, 1)
            }).onItemClick({ holder, item ->
                onItemClicked(holder, item)
            }).create()

        mSuperRefreshManager?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
            setEnableRefresh(true)
            setOnRefreshListener {
                // Resetting to page 1 makes the observer replace the list instead of appending to
                // it.
                currentPage = 1
                mViewModel.galleryTrashAll(hashMapOf(
                    "pageSize" to 20,
                    "pageNum" to currentPage,
                ))
            }
            setOnLoadMoreListener {
                // The page number is bumped before the request, because the observer reads
                // currentPage to choose between append and replace.
                currentPage = currentPage + 1
                mViewModel.galleryTrashAll(hashMapOf(
                    "pageSize" to 20,
                    "pageNum" to currentPage,
                ))
            }
            // Triggers the refresh listener above, so page 1 is requested as soon as the view is
            // built.
            autoRefresh()
        }

        // init control tools
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The button's current label doubles as its state: showing "select all" means nothing
            // is fully selected yet.
            if(TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text, getString(R.string.text_select_all))){
                requireView().findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_cancel_all))
                // Marks every index from 0 to size-1, so with 5 rows keys 0..4 become true and
                // getSelectedNum then matches the row count.
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
                // After clearing, every get(index, false) in handleBind returns false, so all rows
                // redraw unchecked.
                mViewModel.mCheckStates.clear()
            }
            calculateSelectNum()
            listAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")
        }
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // Leaves selection mode: restores the label, drops all checks, redraws rows and hides the
        // control bar.
        requireView().findViewById<TextView>(R.id.tvFinish).onClick {
            requireView().findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            hiddenControlView()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).let {
            controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout3)
                .addBindView({ holder, item ->
                    holder.getView<TextView>(R.id.tvAppName).text = item.title
                    holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
                }).onItemClick({ holder, item ->
                    if(item.title == getString(R.string.text_recovery)){
                        // Gathers the entries whose position is checked; positions line up with
                        // listAdapter.data indexes because both come from the same list.
                        val list = arrayListOf<CloudGalleryEntry>()
                        listAdapter?.data?.forEachIndexed { index, src ->
                            if(mViewModel.mCheckStates.get(index, false)){
                                list.add(src)
                            }
                        }
                        showProgress()
                        // On success the bar is hidden and autoRefresh reloads page 1, whose
                        // observer clears mCheckStates so stale positions are not reused; the
                        // failure callback does nothing.
                        mViewModel.galleryRecover(
                            hashMapOf("ids" to list.map { it.id }), {
                                showToast(getString(R.string.text_restore_success))
                                hiddenControlView()
                                mSuperRefreshManager?.autoRefresh()
                            }, {})
                    }else if(item.title == getString(R.string.text_delete)){
                        val list = arrayListOf<CloudGalleryEntry>()
                        listAdapter?.data?.forEachIndexed { index, src ->
                            if(mViewModel.mCheckStates.get(index, false)){
                                list.add(src)
                            }
                        }
                        showProgress()
                        // Same collection of checked entries as recovery, but sent as ids to
                        // galleryDelete instead.
                        mViewModel.galleryDelete(
                            hashMapOf("ids" to list.map { it.id }), {
                                showToast(getString(R.string.text_delete_sccess))
                                hiddenControlView()
                                mSuperRefreshManager?.autoRefresh()
                            }, {})
                    }
                }).create()
            // The click handler tells these entries apart by comparing titles with the same string
            // resources, so a title here must match one of those strings to do anything.
            controlMenuAdapter?.setNewInstance(mutableListOf(
                FunctonMenuEntity(getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery),
                FunctonMenuEntity(getString(R.string.text_delete), R.mipmap.ic_gallery_bottom_delete),
            ))
            it.adapter = controlMenuAdapter
        }
    }

    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    var listAdapter: BaseQuickAdapter<CloudGalleryEntry, BaseViewHolder>? = null

    /**
     * Chooses the icon from the file type derived from the name. Images load the full file URL
     * with a 10% thumbnail first. Videos load the thumb URL and show the play overlay. The time is
     * built from fileCreatedAt times 1000 (seconds to milliseconds, so 60 becomes 60000).
     */
    private fun handleBind(
        holder: BaseViewHolder, item: CloudGalleryEntry, type: Int) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val ivPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivPlay.gone()
        // file type 2: image, 3: video
        if (FilesUtil.getFileType(item.fileName) == 2) {
            Glide.with(ivIcon.context).load(item.getFileUrl())
                .thumbnail(0.1f)
                .into(ivIcon)
        } else if (FilesUtil.getFileType(item.fileName) == 3) {
            Glide.with(ivIcon.context).load(item.getThumbUrl()).thumbnail(0.1f).into(ivIcon)
            ivPlay.visible()
        }
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
            .setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
            .setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))
            .setText(R.id.tvTime, item.fileCreatedAt.times(1000).toDateString(getTimeFormatStringYMDHM()).toString())
            .setGone(R.id.ivLock, true)
        // The select box shows on every row, whether or not selection mode is on.
        holder.setGone(R.id.ivSelect, false)
        LogUtils.error("zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates.get(holder.layoutPosition, false)}")
        holder.getView<ImageView>(R.id.ivSelect).also {
            it.onClick { onSelectClick(holder, item) }
            // The icon reflects mCheckStates at this holder's position, so it is only correct
            // after notifyDataSetChanged rebinds the row.
            it.setImageResource(if(mViewModel.mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected)
        }
    }

    /**
     * In selection mode a row tap toggles its check; otherwise it tries to open the file.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: CloudGalleryEntry) {
        if(isControlViewShown()){
            onSelectClick(holder, item)
            return
        }

        val fileType = FilesUtil.getFileType(item.fileName)
        // only image (2), video (3) and audio (4) can be opened here
        if (fileType != 2 &&
            fileType != 3 &&
            fileType != 4
        ) {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip), getString(R.string.text_only_local_download_tip))
        } else {
            handleOpenFile(holder, item)
        }
    }

    /**
     * Type 3 opens the video screen and type 4 an audio player dialog. Type 2 opens a viewer over
     * only the image entries, so the start index counts images, not rows. With rows [video, image
     * A, image B], tapping B gives index 1.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: CloudGalleryEntry){
        when (FilesUtil.getFileType(item.fileName)) {
            3 -> {
                ShowDetailVideoActivity.startActivity(this, item.getFileUrl())
            }
            4 -> {
                DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity, item.fileName ?: "", item.getFileUrl())
            }
            2 -> {
                val list = Lists.listToArrayList(listAdapter?.let { it.data?.filter { FilesUtil.getFileType(it.fileName) == 2 } })
                list.forEachIndexed { index, src ->
                    if(src === item) {
                        Mojito.start(baseActivity)
                            .urls(list.map { it.getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(ImageDownloadCoverLoader())
                            .views(holder.getView(R.id.ivIcon))
                            .start()
                    }
                }
            }
        }
    }

    /**
     * Each page result clears the selection. Page 1 replaces the list and toggles the empty view,
     * while later pages append. Load-more stays enabled only when a page is non-empty and has
     * exactly 20 items. finish() runs even for a null result, so the refresh and load-more
     * indicators always stop.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.galleryTrashData.observe(this) {
            it?.apply {
                mViewModel.mCheckStates.clear()
                when (currentPage) {
                    1 -> {
                        listAdapter?.setNewInstance(it.toMutableList())
                        mSuperRefreshManager?.setEmptyVisibility(isEmpty())
                    }
                    else -> {
                        listAdapter?.addData(it)
                    }
                }
                // Any result also leaves selection mode, matching the cleared checks above.
                hiddenControlView()
                //加载分页时，如果请求条数不够， 说明没有更多数据
                mSuperRefreshManager?.setEnableLoadMore(isNotEmpty() && it.size == 20)
            }
            mSuperRefreshManager?.finish()
        }
    }


    /**
     * Swaps the normal header (back button and title) for the selection header and shows the
     * bottom menu.
     */
    private fun showControlView(){
        requireView().findViewById<View>(R.id.llSelectTitle).visible()
        requireView().findViewById<View>(R.id.ivBack).gone()
        requireView().findViewById<View>(R.id.tvTitle).gone()
        requireView().findViewById<View>(R.id.recyclerViewMenu).visible()
    }

    /**
     * The exact reverse of showControlView; it is also called on each page load and after a
     * successful recover or delete.
     */
    fun hiddenControlView(){
        requireView().findViewById<View>(R.id.llSelectTitle).gone()
        requireView().findViewById<View>(R.id.ivBack).visible()
        requireView().findViewById<View>(R.id.tvTitle).visible()
        requireView().findViewById<View>(R.id.recyclerViewMenu).gone()
    }

    /**
     * Selection mode has no separate flag; it is read from whether llSelectTitle is visible.
     */
    fun isControlViewShown() : Boolean {
        return requireView().findViewById<View>(R.id.llSelectTitle).visibility == View.VISIBLE
    }

    /**
     * Flips this position's check and then redraws every row. The label becomes "cancel all" only
     * when the selected count equals the row count (3 of 3 checked), and the control bar shows
     * while at least one row is checked.
     */
    fun onSelectClick(holder: BaseViewHolder, item: CloudGalleryEntry){
        mViewModel.mCheckStates.put(holder.layoutPosition, !(mViewModel.mCheckStates).get(holder.layoutPosition, false))
        listAdapter?.notifyDataSetChanged()
        if(!(mViewModel.getSelectedNum() == listAdapter?.data?.size)){
            requireView().findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_select_all))
        }else{
            requireView().findViewById<TextView>(R.id.tvSelectAll).setText(getString(R.string.text_cancel_all))
        }
        if(mViewModel.getSelectedNum() > 0){
            showControlView()
        }else{
            hiddenControlView()
        }
        calculateSelectNum()
    }

    /**
     * Writes the current selected count into the selection header's text_selected_x_file string.
     */
    fun calculateSelectNum(){
        requireView().findViewById<TextView>(R.id.tvSelectTitle).setText(getString(R.string.text_selected_x_file, mViewModel.getSelectedNum()))
    }


}
