/*
 * Shows a grid of picked photos followed by an "add" tile, with at most maxCount tiles. The add
 * tile is a FileEntity with an empty fileCid. addPhoto inserts before that tile, or replaces the
 * last tile once the grid is full. Each photo's delete button removes its tile and brings the add
 * tile back when needed. getPhotoData skips entries with an empty fileCid, so the add tile is
 * never returned.
 */
package com.lannerio.clouddisk.ui.common

import android.text.TextUtils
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
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl

class AddPhotoViewHolder(
    val activity: AppCompatActivity?,
    val view: View,
    val maxCount: Int,
    val rowCount: Int
) : BaseViewHolder(view) {

    private var adapter = PhotoAdapter(R.layout.item_photo_del_layout, Lists.newArrayList())
    var mAddPicAction: Action0? = null

    init {
        view.findViewById<RecyclerView>(R.id.list).run {
            layoutManager = GridLayoutManager(view.context, rowCount)
            adapter = this@AddPhotoViewHolder.adapter
            isNestedScrollingEnabled = false
            // Seeds the add tile; the index math in addPhoto and the delete handler assumes it is
            // last whenever the grid is not full.
            this@AddPhotoViewHolder.adapter.addData(FileEntity())
        }
    }

    /**
     * With maxCount 3, [A, +] has size 2, so B goes in at index 1, giving [A, B, +]; the next call
     * sees size 3, drops the last item and appends C, giving [A, B, C].
     */
    fun addPhoto(photo: FileEntity): AddPhotoViewHolder {
        val itemCount = adapter.data.size
        if (itemCount >= maxCount) {
            adapter.remove(itemCount - 1)
            adapter.addData(photo)
        } else {
            adapter.addData(itemCount - 1, photo)
        }
        return this
    }

    /**
     * Keeps only entries whose fileCid is non-empty, dropping the add tile wherever it sits.
     */
    fun getPhotoData(): List<FileEntity> {
        return mutableListOf<FileEntity>().apply {
            adapter.run {
                for (entity in data) {
                    if (!TextUtils.isEmpty(entity.fileCid)) {
                        add(entity)
                    }
                }
            }
        }
    }

    fun setAddPicAction(mAddPicAction: Action0?): AddPhotoViewHolder {
        this.mAddPicAction = mAddPicAction
        return this
    }

    /**
     * Redraws every tile so the add tile switches between its white and vector icons.
     */
    var isAddImgWhite = false
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    companion object {
        /**
         * 创建相册视图
         * @param maxCount 最大选择数量
         * @param rowCount 图片排列数量
         */
        fun createPhotoView(
            context: BaseActivity?,
            parent: ViewGroup,
            maxCount: Int,
            rowCount: Int
        ): AddPhotoViewHolder {
            val inflate = LayoutInflater.from(context).inflate(
                R.layout.view_photo_list_layout, parent, false
            )
            // The holder is built before the view is attached; the caller gets the holder back and
            // the view goes at the end of parent.
            val holder = AddPhotoViewHolder(context, inflate, maxCount, rowCount)
            parent.addView(inflate)
            return holder
        }
    }

    inner class PhotoAdapter(
        layoutResId: Int,
        data: MutableList<FileEntity>?
    ) : BaseQuickAdapter<FileEntity, BaseViewHolder>(layoutResId, data) {
        private var maxImageWidth = 0f

        init {
            val resources = BaseApp.context.resources
            // Square tile side: on a 1080 px screen where 32dp is 96 px, with rowCount 3, it is
            // (1080 - 96) / 3 = 328 px minus photo_space.
            maxImageWidth = (resources.displayMetrics.widthPixels - 32.dp2px()) / rowCount -
                    resources.getDimension(R.dimen.photo_space)
        }

        override fun convert(helper: BaseViewHolder, item: FileEntity) {
            val layoutParams =
                helper.itemView.layoutParams as GridLayoutManager.LayoutParams
            layoutParams.width = maxImageWidth.toInt()
            layoutParams.height = maxImageWidth.toInt()
            if (TextUtils.isEmpty(item.fileCid)) {
                val imageView = helper.getView<ImageView>(R.id.icon)
                val delIcon = helper.getView<ImageView>(R.id.del)
                delIcon.visibility = View.GONE
                if (isAddImgWhite) {
                    imageView.setImageResource(R.mipmap.ic_add_photo_white)
                } else {
                    imageView.setImageResource(R.drawable.vector_photo_add)
                }
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // mAddPicAction is read at click time, so an action set after binding still fires.
                imageView.setOnClickListener { mAddPicAction?.call() }
            } else {

                val imageView = helper.getView<ImageView>(R.id.icon)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // The default image shows both while loading and on error.
                imageView.loadUrl(item.getFileUrl(), R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                val imageDelView = helper.getView<ImageView>(R.id.del)
                imageDelView.visibility = View.VISIBLE
                imageDelView.tag = item
                imageDelView.setOnClickListener {
                    // Uses the position at click time, since earlier deletions can shift this tile
                    // after it was bound.
                    remove(helper.layoutPosition)
                    // An empty list only occurs when maxCount is 1; this branch also keeps the
                    // next check from reading data[-1].
                    if (data.size == 0) {
                        addData(FileEntity())
                    } else if (data.size == maxCount - 1
                        && !TextUtils.isEmpty(data[data.size - 1].fileCid)
                    ) {
                        // Covers a grid that was full of photos: with maxCount 3, deleting B from
                        // [A, B, C] leaves [A, C], and the add tile is appended at index 2. From
                        // [A, B, +] the last item is the add tile, so nothing is added.
                        addData(maxCount - 1, FileEntity())
                    }
                }
                // Only builds an empty list; no preview is opened
                imageView.setOnClickListener {
                    val builder = Lists.newArrayList<Object>()
                }
            }
        }
    }
}
