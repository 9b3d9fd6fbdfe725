/*
 * Shows a list of cloud files of one type and lets the user pick from it, then reports the choice
 * through an EventBus SelectedFileListEvent carrying the files and the type. start passes the type
 * and the selection limit as intent extras, which initView reads before initData requests the
 * list. Results arrive through cloudFileListLiveData in initObserver. With a limit of 1 a tap
 * posts the file and finishes at once. Otherwise taps toggle entries in mCheckStates, which is
 * keyed by adapter position, and the title confirm button posts whatever getSelect collects.
 */
package com.lannerio.clouddisk.view.dynamic

import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.SelectedFileListEvent
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMD
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus

//选择文件
class SelectCloudFileFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Sets the title shown in the fragment's title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = "私人文件"
    }

    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    //文件类型
    var type: Int = 2
    //支持的最大选择数量
    var maxNumber = 1
    //记录item选中状态
    var mCheckStates = SparseBooleanArray()

    override fun initView(view: View) {
        super.initView(view)
        // The extras written by start replace the field defaults, and each falls back to 1 when
        // absent.
        maxNumber = intent.getIntExtra("KEY_DATA", 1)
        type = intent.getIntExtra("KEY_TYPE", 1)
        val adapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, itemData ->
                handleBind(holder, itemData)
            }
            .onItemClick { holder, itemData ->
                onItemClicked(holder.layoutPosition)
            }
            .create()
        this.mSuperRefreshManager?.setAdapter(adapter)
        this.listAdapter = adapter
        // Only multi-select needs a confirm button, because single-select finishes on the first
        // tap.
        if (maxNumber != 1) {
            addTextButtonInTitleRight(R.string.text_btn_confirm)
        }
    }


    /**
     * Returns the key of the first entry whose stored flag equals checked, in ascending key order.
     * Returns -1 if no entry matches, including when the map is empty.
     */
    fun getKeyByValue(checked: Boolean): Int {
        var index = -1
        for (i in 0 until mCheckStates.size()) {
            val key: Int = mCheckStates.keyAt(i)
            val value: Boolean = mCheckStates.valueAt(i)
            if (checked == value) {
                index = key
                break
            }
        }
        return index
    }

    override fun onTitleRightButtonClicked(v: View) {
        // An empty selection shows a prompt and keeps the screen open.
        if (Lists.isEmpty(getSelect())) {
            getString(R.string.text_select_please).showToast()
            return
        }
        // getSelect is rebuilt here, so the event carries the current checked items in list order
        // before the host closes.
        EventBus.getDefault().post(SelectedFileListEvent(getSelect(), type))
        finish()
    }

    /**
     * Walks the adapter data by index and keeps rows whose position is checked; with checks at 0
     * and 3, it returns items 0 and 3 in that order.
     */
    fun getSelect(): ArrayList<FileEntity> {
        var selectList = ArrayList<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, it ->
            if (mCheckStates.get(index, false)) {
                selectList.add(it)
            }
        }
        return selectList
    }

    private fun onItemClicked(position: Int) {
        // 先取出点击的Item实体，后使用
        val data = listAdapter?.getItem(position)

        // Single-select skips mCheckStates entirely and sends just the tapped file.
        if (maxNumber == 1) {
            EventBus.getDefault().post(SelectedFileListEvent(Lists.newArrayList(data), type))
            finish()
        } else {
            // The limit only blocks new checks: with maxNumber 3 and three checked, tapping an
            // unchecked row shows the toast, while tapping a checked one still unchecks it.
            if (!mCheckStates.get(position, false) && Lists.getLength(getSelect()) >= maxNumber) {
                ("最多选择" + maxNumber + "条").showToast()
                return
            }
            //更新当前点击ImageView状态
            mCheckStates.put(position, !mCheckStates.get(position, false))
            // Rebinding the row makes handleBind redraw its icon and background from the new
            // state.
            listAdapter?.notifyItemChanged(position)
        }
    }

    private fun handleBind(holder: BaseViewHolder, itemData: FileEntity) {
        val iv = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        // The scale type is reset on every bind because recycled holders may keep CENTER_INSIDE
        // from a non-media row.
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        if (itemData.fileType == FileEntity.FILE_TYPE_IMAGE) {//图片
            // Images load their file URL and videos their preview URL, each with a 0.1 thumbnail
            // and the file icon as placeholder and fallback.
            Glide.with(iv.context).load(itemData.fileUrl).thumbnail(0.1f)
                .error(itemData.fileIcon).placeholder(itemData.fileIcon)
                .into(iv)
        } else if (itemData.fileType == FileEntity.FILE_TYPE_VIDEO) {//视频
            Glide.with(iv.context).load(itemData.previewUrl).thumbnail(0.1f)
                .error(itemData.fileIcon).placeholder(itemData.fileIcon)
                .into(iv)
            ivVideoPlay.gone()
        } else {
            iv.setImageResource(itemData.fileIcon)
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, itemData.fileName)
        holder.setText(
            com.lannerio.clouddisk.release.R.id.tvTime,
            (itemData.ptime * 1000).toDateString(getTimeFormatStringYMD()) + " " + itemData.fileSize_2
        )
        holder.setGone(R.id.ivLock, true)
        // The check icon is hidden in single-select mode, where a tap selects immediately.
        holder.setGone(R.id.ivSelect, maxNumber == 1)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // Tapping the icon goes through the same path as tapping the row, so the limit and toggle
        // rules match.
        ivSelect.onClick {
            onItemClicked(holder.layoutPosition)
        }
        //根据当前点击ViewImg的状态更新对应的资源文件；
        ivSelect.setImageResource(
            if (mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected
        )
        // Icon and background are both read from the same position, so a checked row gets the
        // selected image and background together.
        holder.itemView.setBackgroundResource(if (mCheckStates.get(holder.layoutPosition, false)) R.drawable.corner_6dp_disk_item_bg_selected_selector else R.drawable.corner_6dp_disk_item_bg_selector)

    }

    override fun initData() {
        super.initData()
        // Requests the files of the chosen type ordered by time; the reply is delivered to the
        // observer registered in initObserver.
        mViewModel.fileCategory(
            hashMapOf(
                "token" to GlobalSetting.token,
                "fileType" to type,
                "order" to "time"
            )
        )
    }

    /**
     * Left empty because the list request is made in initData.
     */
    override fun lazyLoad() {
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.cloudFileListLiveData.observe(this, {
            // Replaces the whole list, and the empty view is shown when the result is null or has
            // no items.
            listAdapter?.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(listAdapter?.data))
        })
    }

    companion object {
        /**
         * @param type  //文件类型
         * @param maxNumber  //最大选择数量
         */
        fun start(fragment: Fragment, type: Int, maxNumber: Int = 1) {
            // The extra keys must match the ones read in initView.
            IntentBuilder.Builder()
                .putExtra("KEY_TYPE", type)
                .putExtra("KEY_DATA", maxNumber)
                .startParentActivity(fragment, SelectCloudFileFragment::class.java)
        }
    }
}
