/*
 * Lets the user browse cloud-disk folders and pick one file. Folder navigation is kept in the view
 * model as a breadcrumb list (navigableList) with the current searchParentId. Every navigation
 * change follows the same order: update the view model, redraw the breadcrumb adapter, then call
 * getFileList. getFileList asks the view model for the current folder's contents, and the
 * filesLiveData observer fills the list with folders followed by files. Picking a non-folder posts
 * the entity on EventBus and closes the screen.
 */
package com.lannerio.clouddisk.ui.chat

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.visible
import org.greenrobot.eventbus.EventBus

class SelectDiskFileFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: FileViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Both adapters are built in initView. Navigation code calls notifyDataSetChanged on
     * naviAdapter instead of giving it a new list, because it was handed mViewModel.navigableList
     * once at setup.
     */
    var naviAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_select_disk_file_layout
        ba.mTitleText = getString(R.string.select_disk_file)
    }

    override fun onResume() {
        super.onResume()
        // Runs one second after each resume. The root view must be focusable in touch mode and
        // hold focus, otherwise the key listener receives no events.
        view?.postDelayed({
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            view?.setOnKeyListener { _, keyCode, event: KeyEvent ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            // Back is consumed only below the top folder. When searchParentId is
                            // "0" the listener returns false, so the host handles back normally.
                            if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
                                onDiskBack()
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                return@setOnKeyListener false
            }
        }, 1000)
    }

    /**
     * The view model pops the breadcrumb first, so the redraw and getFileList both see the parent
     * folder's id.
     */
    private fun onDiskBack() {
        mViewModel.backToNavigation()
        naviAdapter?.notifyDataSetChanged()
        getFileList()
    }

    override fun initView(view: View) {
        super.initView(view)

        listAdapter = KotlinAdapter.Builder<FileEntity>(mLayoutId = R.layout.item_file_list_layout)
            .addBindView { holder, item ->
                holder.setText(R.id.fileName, item.fileName)
                // A folder shows only its time. A file shows size and time, for example "12 MB ·
                // <time>".
                if (item.isFolder == 1) {
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, item.time.toString())
                } else {
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, "${item.fileSize_2} · ${item.time}")
                }
                val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
                // Rows are recycled, so each bind hides the play badge and restores CENTER_CROP
                // before the file-type branches change them.
                ivVideoPlay.gone()
                ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                if (item.fileType == 2) {//图片
                    val previewUrl = SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique);
                    Glide.with(ivIcon.context).load(previewUrl).thumbnail(0.1f).error(item.fileIcon)
                        .placeholder(item.fileIcon).into(ivIcon)
                } else if (item.fileType == 3) {//视频
                    ivVideoPlay.visible()
                    val previewUrl = SelfGlideUrl(item.getPreviewUrl(), item.previewUnique);
                    // If the video preview fails, the listener hides the play badge. Both
                    // callbacks return false, so Glide still applies the error icon and the loaded
                    // image itself.
                    Glide.with(ivIcon.context).load(previewUrl).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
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
                            return false
                        }
                    }).thumbnail(0.1f).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
                } else {
                    Glide.with(ivIcon.context).load(item.getPreviewUrl()).thumbnail(0.1f).error(item.fileIcon)
                        .placeholder(item.fileIcon)
                        .into(ivIcon)
                    // Files that are neither images nor videos show their icon centered without
                    // cropping.
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                // The trailing icon is hidden for folders. Files show it with the unselected
                // drawable.
                holder.getView<ImageView>(R.id.ivMore)?.let {
                    if (item.isFolder == 1) {
                        it.gone()
                    } else {
                        it.visible()
                        it.setImageResource(R.drawable.vector_unselected)
                    }
                }
            }
            .onItemClick({ holder, item ->
                onItemClicked(holder, item)
            })
            .create()


        naviAdapter = KotlinAdapter.Builder<FileEntity>(mLayoutId = R.layout.item_text_layout)
            .addBindView { holder, item ->
                val position = holder.layoutPosition
                val fileName = item.fileName
                // The first breadcrumb shows the bare name, and later ones are prefixed, giving
                // for example "root", "/ docs", "/ photos".
                holder.setText(com.lannerio.clouddisk.release.R.id.textView1, if (position == 0) "$fileName" else "/ $fileName")
            }
            .onItemClick({ holder, item ->
                mViewModel.jumpToNavigation(item)
                naviAdapter?.notifyDataSetChanged()
                getFileList()
            })
            .create()
        naviAdapter?.setNewInstance(mViewModel.navigableList)

        // Pull-to-refresh reloads the current folder and paging is disabled. autoRefresh triggers
        // the first load, because lazyLoad is empty.
        mSuperRefreshManager?.apply {
            setAdapter(listAdapter as RecyclerView.Adapter<*>)
            setOnRefreshListener {
                getFileList()
            }
            setEnableRefresh(true)
            setEnableLoadMore(false)
            autoRefresh()
        }

        this.view?.findViewById<RecyclerView>(R.id.rvNavigation)?.adapter = naviAdapter


    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        if (item.isFolder == 1) {
            // While searchParentId is "-1", folder taps are ignored and no navigation happens.
            if (TextUtils.equals(mViewModel.searchParentId, "-1")) {
                return
            }
            // addNavigation pushes the folder and updates searchParentId. Its return value is only
            // logged here.
            printJson(mViewModel.addNavigation(item), "====")
            naviAdapter?.notifyDataSetChanged()
            getFileList()
        } else {
            // The picked FileEntity goes to subscribers on the default EventBus, and the screen
            // then closes.
            EventBus.getDefault().post(item)
            finish()
        }
    }

    /**
     * Builds the request from the view model's current state. fileName is the search key
     * LiveData's current value and can be null when no key has been set.
     */
    fun getFileList() {
        mViewModel.getFiles(
            hashMapOf(
                "parentId" to mViewModel.searchParentId,
                "sortFlag" to mViewModel.sortFlag,
                "sortType" to mViewModel.sortMethod,
                "fileName" to mViewModel.searchKeyLiveData.value
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Only a true emission is handled: it stops the refresh spinner and replaces the list. The
        // list puts folders first, then files, and either part is skipped when null.
        mViewModel.filesLiveData.observe(this) {
            if (it) {
                view?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                val newArrayList = Lists.newArrayList<FileEntity>()
                mViewModel.filesLiveData.folders?.let { newArrayList.addAll(it) }
                mViewModel.filesLiveData.files?.let { newArrayList.addAll(it) }
                listAdapter?.setNewInstance(newArrayList)
            }
        }
    }

    override fun lazyLoad() {

    }
}
