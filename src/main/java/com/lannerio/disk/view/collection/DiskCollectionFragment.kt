/*
 * Shows the user's collected files grouped by category, with a row of size-proportional bar
 * segments and a list of category cards. initView wires the back button, builds the card adapter,
 * loads the avatar from the stored user JSON and starts a refresh. Both the refresh listener and
 * lazyLoad ask the view model for category stats with an empty parameter map. The LiveData
 * observer turns each result into FileTypeCollectEntity cards, resizes the bar segments through
 * setWeight and replaces the adapter data. Tapping a card opens DiskCollectionListFragment in a
 * parent activity, passing the tapped entity under "KEY_DATA".
 */
package com.lannerio.disk.view.collection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.disk.entity.CategoriesEntity
import com.lannerio.disk.entity.FileTypeCollectEntity
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_file_collection_layout.*

class DiskCollectionFragment : BaseLazyFragment() {

    @BindViewModel
    lateinit var mViewModel: FileCollectionViewModel

    // Nullable until initView builds it, so the observer's safe call skips updates that arrive
    // before the view is set up.
    var mAdapter: BaseQuickAdapter<FileTypeCollectEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mHasTitle = false
            mContentLayoutId = R.layout.fragment_file_collection_layout
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        ivBack.onClick {
            finish()
        }
        mAdapter = KotlinAdapter.Builder<FileTypeCollectEntity>(R.layout.item_file_collection_layout)
            .addBindView{ holder, item ->
                holder.getView<ImageView>(R.id.imageView).setImageResource(item.resId)
                holder.getView<TextView>(R.id.textView2).let {
                    // The folder card hides its count-and-size line, although the text below is
                    // still assigned.
                    if (item.category == "folder") {
                        it.gone()
                    } else {
                        it.visible()
                    }
                    // Joins the formatted file count and the formatted total size with a
                    // full-width comma.
                    it.text = "${getString(R.string.text_d_files, item.totalCount)}，${item.totalSizeF}"
                }
                holder.setText(R.id.textView1, item.name)
            }
            .onItemClick { _, item ->
                 IntentBuilder.Builder()
                     .putExtra("KEY_DATA", item)
                     .startParentActivity(this, DiskCollectionListFragment::class.java);
            }
            .create()
        recyclerView.adapter = mAdapter
        // Re-parses the user JSON held in GlobalSetting each time the view is created; the avatar
        // URL comes from that parsed entity.
        val userEntity = Gson().fromJson<UserEntity>(GlobalSetting.user,
            object : TypeToken<UserEntity>() {}.type)
        ivAvator.loadUrlImage(
            url = userEntity.getFullAvator(),
            placeholder = R.mipmap.ic_avator_defalut,
            error = R.mipmap.ic_avator_defalut)
        ivAvator.onClick {

        }
        refreshLayout.run {
            setOnRefreshListener {
                mViewModel.collectionCategoryStat(hashMapOf())
            }
            setEnableRefresh(true)
            setEnableLoadMore(false)
            // SmartRefreshLayout's autoRefresh shows the spinner and fires the listener above,
            // which starts the first load.
            autoRefresh()
        }
    }

    override fun lazyLoad() {
        mViewModel.collectionCategoryStat(hashMapOf())
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.collectionCategoryStatLiveData.observe(this) {
            // Stops the spinner before the null check, so it also stops when the result is null.
            refreshLayout.finishRefresh()
            it ?: return@observe
            val list = mutableListOf<FileTypeCollectEntity>()
            // The folder card is added first, and only when at least one folder is collected;
            // category cards follow in the order the server returns them.
            if (it.folderCount > 0) {
                list.add(FileTypeCollectEntity(getString(R.string.text_folder), "folder", R.mipmap.ic_file_collection_folder))
            }
            // A null category list leaves at most the folder card. "subtitles" and any unlisted
            // category get no card, and their bar segment is left as it was.
            it.categories?.forEach { cate ->
                when(cate.category) {
                    "book" -> {
                        setWeight(tvTxt, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_txt,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                    "video" -> {
                        setWeight(tvVideo, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_video,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                    "image" -> {
                        setWeight(tvImage, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_image,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                    "audio" -> {
                        setWeight(tvMusic, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_music,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                    "subtitles" -> {
                    }
                    "office" -> {
                        setWeight(tvOffice, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_office,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                    "other" -> {
                        setWeight(tvOther, cate)
                        list.add(FileTypeCollectEntity(cate.name, cate.category, R.mipmap.ic_file_collection_other,  cate.suffixes, cate.totalSizeF, cate.totalCount))
                    }
                }
            }
            // Replaces the whole card list instead of appending to it.
            mAdapter?.setNewInstance(list)
        }
    }

    override fun error(message: String) {
        super.error(message)
        // Failed requests must also end the refresh, or the spinner keeps turning.
        refreshLayout.finishRefresh()
    }

    // Each segment gets zero width and a weight equal to its totalSize, so the row is split by
    // size: with image at 300 and video at 100 as the only weighted segments, image takes 3/4 of
    // the width. A null totalSize gives weight 0. The label shows sizeRatio, or stays empty when
    // it is null.
    fun setWeight(textView: TextView, item: CategoriesEntity) {
        val p = LinearLayoutCompat.LayoutParams(0, 77.dp2px())
        p.weight = item.totalSize?.toFloat() ?: 0f
        textView.layoutParams = p
        textView.text = item.sizeRatio ?: ""
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle, since the fragment reads no arguments.
         */
        fun newInstance(): DiskCollectionFragment {
            val args = Bundle()
            val fragment = DiskCollectionFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
