/*
 * Keeps a grid of PhotoEntity items that ends with an "add photo" tile, and returns the picked
 * entries. The tile is a PhotoEntity("") entry; the code recognises it by an empty cid. The tile
 * stays last until maxCount entries are held, and is restored when a delete frees a slot. addPhoto
 * and the delete button in convert keep that layout, and getPhotoData filters the tile out.
 * Tapping the tile calls mAddPicAction.
 */
package com.lannerio.clouddisk.ui.common

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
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

class AddImageViewHolder : BaseViewHolder {

    private var adapter: AddImageViewHolder.PhotoAdapter
    val maxCount: Int
    val rowCount: Int
    /**
     * Called when the add tile is tapped; taps do nothing while this is null.
     */
    var mAddPicAction: Action0? = null
    val activity: AppCompatActivity?
    val view: View

    constructor(activity: AppCompatActivity?, view: View, maxCount: Int, rowcount: Int) : super(view) {
        this.activity = activity
        this.maxCount = maxCount
        this.rowCount = rowcount
        this.view = view

        // rowCount is assigned first, because the adapter's init computes tile size from it.
        adapter = PhotoAdapter(R.layout.item_photo_del_layout, Lists.newArrayList())
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(view.context, rowCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // An entry with an empty cid is shown as the "add photo" tile
        adapter.addData(PhotoEntity(""))
    }

    /**
     * While there is room, the entry goes before the trailing tile. At maxCount the last entry,
     * normally the tile, is removed and the new entry is appended. With maxCount 2, [tile] becomes
     * [p1, tile], and adding p2 then gives [p1, p2].
     */
    fun addPhoto(imagePath: PhotoEntity): AddImageViewHolder {
        if (adapter.data.size >= maxCount) {
            adapter.remove(adapter.data.size - 1)
            adapter.addData(imagePath)
        } else {
            adapter.addData(adapter.data.size - 1, imagePath)
        }
        return this
    }

    /**
     * Only entries with a non-empty cid are kept, so the add tile never appears in the result.
     */
    fun getPhotoData(): List<PhotoEntity> {
        val pathList: MutableList<PhotoEntity> = ArrayList()
        for (path in adapter.data) {
            if (!TextUtils.isEmpty(path.cid)) {
                pathList.add(path)
            }
        }
        return pathList
    }

    fun setAddPicAction(addPicAction: Action0?): AddImageViewHolder {
        mAddPicAction = addPicAction
        return this
    }


    internal inner class PhotoAdapter(layoutResId: Int, data: MutableList<PhotoEntity>) :
        BaseQuickAdapter<PhotoEntity, BaseViewHolder>(layoutResId, data) {

        private var mMaxImageWidth = 0f

        init {
            val context: Context = BaseApp.context
            // Each tile is square, sized so rowCount columns fit the screen width minus an 18dp
            // margin, each less photo_space. For example, width 720px, margin 36px, 2 columns and
            // 8px spacing give 684 / 2 - 8 = 334px.
            mMaxImageWidth =
                (context.resources.displayMetrics.widthPixels - dp2px(18)) / rowCount -
                        context.resources.getDimension(R.dimen.photo_space)
        }

        override fun convert(helper: BaseViewHolder, path: PhotoEntity) {
            val lp = helper.itemView.layoutParams
            // GridLayoutManager, set in the holder's constructor, is what makes this cast valid.
            val layoutParams = lp as androidx.recyclerview.widget.GridLayoutManager.LayoutParams
            layoutParams.height = mMaxImageWidth.toInt()
            layoutParams.width = mMaxImageWidth.toInt()
            // An empty cid marks the add tile: it shows the add icon and hides the delete button.
            if (TextUtils.isEmpty(path.cid)) {
                val iv_path: ImageView = helper.getView(R.id.icon)
                val del: ImageView = helper.getView(R.id.del)
                del.visibility = View.GONE
                iv_path.setImageResource(R.drawable.vector_photo_add)
                iv_path.scaleType = ImageView.ScaleType.FIT_CENTER
                iv_path.setOnClickListener {
                    if (mAddPicAction != null) {
                        mAddPicAction!!.call()
                    }
                }
            } else {
                val iv_path: ImageView = helper.getView(R.id.icon)
                val del: ImageView = helper.getView(R.id.del)
                iv_path.scaleType = ImageView.ScaleType.FIT_XY
                // The image is fetched from the entity's full URL, with the default mipmap passed
                // twice to loadUrl.
                iv_path.loadUrl(path.getFullUrl(), R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                del.visibility = View.VISIBLE
                del.tag = path
                del.setOnClickListener {
                    remove(helper.layoutPosition)
                    // After removing the tapped item, this restores the add tile in two cases. The
                    // first is when the list became empty, which happens when maxCount is 1. The
                    // second is when exactly maxCount - 1 entries remain and the last has a cid,
                    // so the grid had been full. With maxCount 2, deleting p1 from [p1, p2] gives
                    // [p2, tile].
                    if (adapter.data.size == 0) {
                        adapter.addData(PhotoEntity(""))
                    } else if (adapter.data.size == maxCount - 1 && !TextUtils.isEmpty(adapter.data[adapter.data.size - 1].cid)) {
                        adapter.addData(maxCount - 1, PhotoEntity(""))
                    }
                }
                iv_path.setOnClickListener {
                    val imgUrl = Lists.newArrayList<PhotoEntity>()
                }
            }
        }
    }

    companion object {
        /**
         * The view is inflated unattached, wrapped in a holder, and then appended to parent.
         */
        fun createPhotoView(context: BaseActivity?, parent: ViewGroup, maxCount: Int, rowCount: Int):AddImageViewHolder{
            var view =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_photo_list_layout, parent, false)
            val addImageViewHolder = AddImageViewHolder(context, view,maxCount,rowCount)
            parent.addView(view)
            return addImageViewHolder
        }
    }
}
