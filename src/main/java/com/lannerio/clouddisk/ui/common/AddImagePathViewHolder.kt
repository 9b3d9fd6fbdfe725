/*
 * Shows a grid of picked image paths that ends with an "add photo" tile, and hands back the chosen
 * paths. PhotoAdapter's list holds path strings, with one empty string standing for that tile; the
 * tile sits last while there is room and is dropped once maxCount entries are held. addPhoto fills
 * the list, and the delete button in convert removes entries and restores the tile. photoData
 * reads the list back, and tapping the tile runs mAddPicAction.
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
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrl

class AddImagePathViewHolder : BaseViewHolder {
    private var adapter: PhotoAdapter
    val maxCount: Int
    val rowCount: Int
    /**
     * Run when the add tile is tapped; while it is null, taps on the tile do nothing.
     */
    var mAddPicAction: Action0? = null
    val activity: AppCompatActivity?
    val view: View

    constructor(activity: AppCompatActivity?, view: View, maxCount: Int, rowcount: Int) : super(view) {
        this.activity = activity
        this.maxCount = maxCount
        this.rowCount = rowcount
        this.view = view

        // rowCount must already be set here, because PhotoAdapter's init reads it to size the
        // tiles.
        adapter = PhotoAdapter(R.layout.item_photo_del_layout, Lists.newArrayList())
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(view.context, rowCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // An empty path is shown as the "add photo" tile
        adapter.addData("")
    }

    /**
     * Inserts the path just before the add tile, or replaces the tile once the list has reached
     * maxCount. With maxCount 3, [""] becomes ["a", ""], and ["a", "b", ""] becomes ["a", "b",
     * "c"] with no tile left.
     */
    fun addPhoto(imagePath: String): AddImagePathViewHolder {
        if (adapter.data.size >= maxCount) {
            adapter.remove(adapter.data.size - 1)
            adapter.addData(imagePath)
        } else {
            adapter.addData(adapter.data.size - 1, imagePath)
        }
        return this
    }

    /**
     * Skips the empty tile entry, so nothing picked gives an empty list.
     */
    val photoData: List<String>
        get() {
            val pathList: MutableList<String> = ArrayList()
            for (path in adapter.data) {
                if (!TextUtils.isEmpty(path)) {
                    pathList.add(path)
                }
            }
            return pathList
        }

    fun setAddPicAction(addPicAction: Action0?): AddImagePathViewHolder {
        mAddPicAction = addPicAction
        return this
    }


    internal inner class PhotoAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

        private var mMaxImageWidth = 0f

        init {
            val context: Context = BaseApp.context
            // The side of each square tile is the screen width less an 18dp margin, split over
            // rowCount columns, less photo_space. For example, 1080px, a 54px margin, 3 columns
            // and 10px spacing give 1026 / 3 - 10 = 332px.
            mMaxImageWidth =
                (context.resources.displayMetrics.widthPixels - dp2px(18)) / rowCount -
                        context.resources.getDimension(R.dimen.photo_space)
        }

        override fun convert(helper: BaseViewHolder, path: String) {
            val lp = helper.itemView.layoutParams
            // The cast holds because the list's layout manager is a GridLayoutManager.
            val layoutParams = lp as androidx.recyclerview.widget.GridLayoutManager.LayoutParams
            layoutParams.height = mMaxImageWidth.toInt()
            layoutParams.width = mMaxImageWidth.toInt()
            // An empty path draws the add tile, with its delete button hidden.
            if (TextUtils.isEmpty(path)) {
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
                iv_path.loadUrl(path, R.mipmap.ic_img_default, R.mipmap.ic_img_default)
                del.visibility = View.VISIBLE
                del.tag = path
                del.setOnClickListener {
                    remove(helper.layoutPosition)
                    // Puts the add tile back after a delete. It is re-added when the list is
                    // empty, as after deleting the only photo when maxCount is 1. It is also
                    // re-added when size is maxCount - 1 and the last entry is a photo, meaning
                    // the grid was full. With maxCount 3, deleting "b" from ["a", "b", "c"] leaves
                    // ["a", "c", ""].
                    if (adapter.data.size == 0) {
                        adapter.addData("")
                    } else if (adapter.data.size == maxCount - 1 && !TextUtils.isEmpty(adapter.data[adapter.data.size - 1])) {
                        adapter.addData(maxCount - 1, "")
                    }
                }
                iv_path.setOnClickListener {
                    val imgUrl = Lists.newArrayList<String>()
                }
            }
        }
    }

    companion object {
        /**
         * Inflates without attaching, then adds the view as parent's last child and returns its
         * holder.
         */
        fun createPhotoView(context: BaseActivity?, parent: ViewGroup, maxCount: Int, rowCount: Int):AddImagePathViewHolder{
            var view =
                LayoutInflater.from(context)
                    .inflate(R.layout.view_photo_list_layout, parent, false)
            val addImageViewHolder = AddImagePathViewHolder(context, view,maxCount,rowCount)
            parent.addView(view)
            return addImageViewHolder
        }
    }
}
