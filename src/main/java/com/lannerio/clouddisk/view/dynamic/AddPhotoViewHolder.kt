/*
 * Builds an editable photo grid: the holder lays a RecyclerView out as a grid and fills it through
 * PhotoAdapter, which shows entries with a cid as removable thumbnails and an entry with an empty
 * cid as the add button. Callers add photos with addPhoto, handle the add button through
 * setAddPicAction, and read the chosen photos with getPhotoData, which drops the placeholder.
 * addPhoto and the delete handler keep the placeholder last while there is room, so for a maxCount
 * of 1 or more the list never exceeds maxCount entries.
 */
package com.lannerio.clouddisk.view.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action0
import com.lannerio.clouddisk.entity.PhotoEntity
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl

class AddPhotoViewHolder(val activity: AppCompatActivity?, val view: View, val maxCount:Int, val rowCount:Int) :
    BaseViewHolder(view) {

    private var adapter: PhotoAdapter

    init {
        val list = view.findViewById<RecyclerView>(R.id.list)
        // rowCount is used as the span count, that is, the number of columns.
        list.layoutManager = GridLayoutManager(view.context, rowCount)
        adapter = PhotoAdapter(R.layout.item_photo_del_layout, Lists.newArrayList())
        list.adapter = adapter
        // With nested scrolling off, an enclosing scroll container moves the grid as part of its
        // own content.
        list.isNestedScrollingEnabled = false
        // An entry with an empty cid acts as the "add photo" button
        adapter.addData(PhotoEntity(""))
    }

    /**
     * Example with maxCount 3: [A, add] inserts B before the placeholder, giving [A, B, add].
     * Adding C then finds size 3, drops the last entry (the placeholder) and appends C, giving [A,
     * B, C]. Once the grid is full, each further photo replaces the last photo.
     */
    fun addPhoto(photo: PhotoEntity): AddPhotoViewHolder {
        with(adapter) {
            val size = data.size
            if (size >= maxCount) {
                remove(size - 1)
                addData(photo)
            } else {
                addData(size - 1, photo)
            }
        }
        return this
    }

    fun getPhotoData(): List<PhotoEntity> {
        return adapter.data.filter { !it.cid.isNullOrEmpty() }
    }

    fun setAddPicAction(action: Action0?): AddPhotoViewHolder {
        mAddPicAction = action
        return this
    }

    var mAddPicAction: Action0? = null

    inner class PhotoAdapter(layoutResId: Int, data: MutableList<PhotoEntity>?) :
        BaseQuickAdapter<PhotoEntity, BaseViewHolder>(layoutResId, data) {

        private var maxImageWidth: Float

        init {
            val resources = BaseApp.context.resources
            // Side length of each square cell: screen width less 18 dp, split across rowCount
            // columns, minus photo_space. For example, width 1080 px with 18 dp as 54 px and 3
            // columns gives 1026 / 3 = 342 px, minus the spacing.
            maxImageWidth = (resources.displayMetrics.widthPixels - 18.dp2px()) /
                    rowCount - resources.getDimension(R.dimen.photo_space)
        }

        override fun convert(helper: BaseViewHolder, item: PhotoEntity) {
            val params = helper.itemView.layoutParams as GridLayoutManager.LayoutParams
            params.width = maxImageWidth.toInt()
            params.height = maxImageWidth.toInt()
            if (item.cid.isNullOrEmpty()) {
                val icon = helper.getView<ImageView>(R.id.icon)
                val del = helper.getView<ImageView>(R.id.del)
                del.visibility = View.GONE
                icon.setImageResource(R.drawable.vector_photo_add)
                icon.scaleType = ImageView.ScaleType.FIT_CENTER
                icon.setOnClickListener {
                    if (mAddPicAction != null) {
                        mAddPicAction?.call()
                    }
                }
            } else {
                val icon = helper.getView<ImageView>(R.id.icon)
                val del = helper.getView<ImageView>(R.id.del)
                icon.scaleType = ImageView.ScaleType.FIT_XY
                icon.loadUrl(item.getFullUrl(), R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                del.visibility = View.VISIBLE
                del.tag = item
                // Deleting restores the add entry. An emptied list gets a new placeholder. A list
                // that was full (size now maxCount - 1, with a real photo last) gets one appended,
                // so with maxCount 3, deleting B from [A, B, C] gives [A, C, add].
                del.setOnClickListener {
                    this.remove(helper.layoutPosition)
                    if (this.data.size == 0) {
                        adapter.addData(PhotoEntity(""))
                    } else if (this.data.size == (maxCount - 1) && !this.data[this.data.size - 1].cid.isNullOrEmpty()) {
                        this.addData(maxCount - 1, PhotoEntity(""))
                    }
                }
                icon.setOnClickListener {
                    val mediums = Lists.newArrayList<Any>()
                }
            }
        }
    }

    companion object {
        fun createPhotoView(context: BaseActivity?, parent: ViewGroup, maxCount: Int, rowCount: Int): AddPhotoViewHolder {
            // The layout is inflated without attaching it, so the holder wraps the layout's own
            // root view; the view is then added to parent explicitly.
            val view = LayoutInflater.from(context).inflate(R.layout.view_photo_list_layout, parent, false)
            val holder = AddPhotoViewHolder(context, view, maxCount, rowCount)
            parent.addView(view)
            return holder
        }
    }
}
