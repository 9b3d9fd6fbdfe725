/*
 * Holds a vertical list of picked photos that ends in an "add" slot, capped at maxCount entries.
 * The add slot is a FileEntity with an empty fileCid. addPhoto inserts new photos before that
 * slot, or replaces it once the list already holds maxCount entries, and getPhotoData filters
 * every such entry out. The inner adapter draws the slot as a tips text that fires mAddPicAction,
 * and draws real photos with a delete button. Deleting a photo puts the add slot back when it is
 * missing. createPhotoView inflates the layout, wraps it and attaches it to the parent.
 */
package com.lannerio.clouddisk.view.common

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.lannerio.framework.core.ext.visibility

class AddCastPhotoViewHolder(
    val activity: AppCompatActivity?,
    val view: View,
    val maxCount: Int,
    val rowCount: Int
) : BaseViewHolder(view) {
    private var adapter: PhotoAdapter = PhotoAdapter(R.layout.item_cast_photo_del_layout, Lists.newArrayList())
    var mAddPicAction:Action0? = null

    init {
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@AddCastPhotoViewHolder.adapter
            isNestedScrollingEnabled = false
        }
        // The list starts with just the add slot, so the user has something to tap before any
        // photo exists.
        adapter.addData(FileEntity())
    }

    fun addPhoto(photo: FileEntity): AddCastPhotoViewHolder {
        // With maxCount 3, [A,B,+] has size 3, so "+" is removed and C appended, giving [A,B,C].
        // [A,+] has size 2, so C goes in at index 1, giving [A,C,+].
        if (adapter.data.size >= maxCount) {
            adapter.remove(adapter.data.size - 1)
            adapter.addData(photo)
        } else {
            adapter.addData(adapter.data.size - 1, photo)
        }
        return this@AddCastPhotoViewHolder
    }

    /**
     * 所有图片的地址[FileEntity]
     */
    fun getPhotoData(): List<FileEntity> {
        // Any entity without a fileCid is dropped here, not just the add slot.
        return adapter.data.toList().filter {
            !TextUtils.isEmpty(it.fileCid)
        }
    }

    /**
     * The action is read at click time, so it can be set after rows are already bound.
     */
    fun setAddPicAction(action:Action0?):AddCastPhotoViewHolder{
        mAddPicAction = action
        return this@AddCastPhotoViewHolder
    }

    inner class PhotoAdapter(layoutResId: Int, data: MutableList<FileEntity>?) :
        BaseQuickAdapter<FileEntity, BaseViewHolder>(layoutResId, data) {

        /**
         * Width per column is screen width minus 18dp, integer-divided by rowCount, then minus
         * photo_space. For example, (1080 − 54) / 3 = 342.
         */
        private var maxImageWidth: Float = let {
            val resources = BaseApp.context.resources
            val oneItemWidth: Float =
                ((resources.displayMetrics.widthPixels - dp2px(18)) / rowCount).toFloat()
            val marginPading: Float = resources.getDimension(R.dimen.photo_space)
            oneItemWidth - marginPading
        }

        override fun convert(holder: BaseViewHolder, item: FileEntity) {
            // An empty fileCid marks the add slot, which shows only the tips text and hides the
            // image and the delete button.
            if (TextUtils.isEmpty(item.fileCid)) {
                val imageView = holder.getView<ImageView>(R.id.icon)
                val imgDel = holder.getView<ImageView>(R.id.del)
                val tvTips = holder.getView<TextView>(com.lannerio.clouddisk.release.R.id.tv_tips)

                tvTips.visibility(true)
                imgDel.visibility = View.GONE
                imageView.visibility(false)
                tvTips.setOnClickListener {
                    mAddPicAction?.call()
                }

            } else {
                val imageView = holder.getView<ImageView>(R.id.icon)
                imageView.visibility(true)
                val imgDel = holder.getView<ImageView>(R.id.del)
                val tvTips = holder.getView<TextView>(com.lannerio.clouddisk.release.R.id.tv_tips)

                tvTips.visibility(false)

                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.loadUrl(
                    item.fileUrl,
                    placeholder = R.mipmap.ic_img_default,
                    error = R.mipmap.ic_img_default
                )


                imgDel.visibility = View.VISIBLE
                imgDel.tag = item
                imgDel.setOnClickListener {
                    // The row is removed by its current layout position, not by the position it
                    // had when it was bound.
                    remove(holder.layoutPosition)

                    if (data.size == 0) {
                        addData(FileEntity())
                    } else if (data.size == maxCount-1) {
                        if(!TextUtils.isEmpty(data[data.size-1].fileCid)){
                            addData(maxCount-1,FileEntity())
                        }
                    }
                }

                imageView.setOnClickListener {
                    val images: List<String> = Lists.newArrayList()
                }
            }

        }
    }


    companion object {
        /**
         * 生成图片适配器的新实例
         *
         * @param context 父activity
         * @param parent 父视图，是生成的具体适配器视图实例的容器
         * @param maxCount 最大的图片张数
         * @param rowCount 一行的图片数量
         */
        fun createPhotoView(
            context: BaseActivity?,
            parent: ViewGroup,
            maxCount: Int,
            rowCount: Int
        ): AddCastPhotoViewHolder {
            val holder = AddCastPhotoViewHolder(
                context, LayoutInflater.from(context).inflate(
                    R.layout.view_photo_list_layout, parent, false
                ), maxCount, rowCount
            )
            // The view is inflated unattached and then added here, so the parent gets it exactly
            // once.
            parent.addView(holder.view)
            return holder
        }
    }
}
