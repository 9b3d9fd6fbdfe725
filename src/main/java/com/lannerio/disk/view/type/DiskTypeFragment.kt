/*
 * A category screen for the disk, loaded lazily. It shows the user's avatar and a row of
 * proportion bars, one for each file category, with a list of category cards below. The first
 * lazyLoad and every pull-to-refresh both call mViewModel.categoryStat with empty parameters. The
 * result comes back through categoryStatLiveData. The observer then sizes each bar through
 * setWeight and rebuilds the adapter's list. Tapping a card opens DiskTypeListFragment with that
 * card's entity.
 */
package com.lannerio.disk.view.type

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.disk.entity.CategoriesEntity
import com.lannerio.disk.entity.FileTypeCollectEntity
import com.lannerio.disk.entity.TypeCategoriesStatEntity
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

/**
 *
 *@description: 网盘 分类
 */
class DiskTypeFragment : BaseLazyFragment() {

    /**
     * The annotation is expected to fill this lateinit field before lazyLoad or a refresh uses it.
     */
    @BindViewModel
    lateinit var mViewModel: FileTypeViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_file_type_layout
    }

    /**
     * Set in initView so that the observer can swap in new data later. It stays null until then.
     */
    var mAdapter: BaseQuickAdapter<FileTypeCollectEntity, BaseViewHolder>? = null

    override fun initView(view: View) {
        super.initView(view)
        // Each card shows the icon resource and name chosen in the observer. A tap passes the
        // whole entity under "KEY_DATA" to the list screen, opened in the parent activity.
        val adapter = KotlinAdapter.Builder<FileTypeCollectEntity>(R.layout.item_file_collection_layout)
            .addBindView { holder, item ->
                holder.getView<ImageView>(R.id.imageView).setImageResource(item.resId)
                holder.setText(R.id.textView1, item.name)
            }
            .onItemClick { holder, item ->
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .startParentActivity(this, DiskTypeListFragment::class.java)
            }
            .create()
        requireView()!!.findViewById<RecyclerView>(R.id.recyclerView).run {
            this.adapter = adapter
        }
        // Kept under the BaseQuickAdapter type so that setNewInstance can be called on it from the
        // observer.
        mAdapter = adapter as BaseQuickAdapter<FileTypeCollectEntity, BaseViewHolder>
        // 加载头像
        GlobalSetting.user.run {
            // The stored user is a JSON string parsed into a UserEntity. The default avatar serves
            // as both the placeholder and the error image.
            val mEntity: UserEntity = Gson().fromJson<UserEntity>(this, object : TypeToken<UserEntity>(){}.type)
            requireView()!!.findViewById<ImageFilterView>(R.id.ivAvator).loadUrlImage(mEntity.getFullAvator(),R.mipmap.ic_avator_defalut,R.mipmap.ic_avator_defalut)
        }
        requireView()!!.findViewById<ImageFilterView>(R.id.ivAvator).onClick {
        }
        requireView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                //刷新
                mViewModel.categoryStat(HashMap())
            }
            isEnableRefresh = true //是否启用下拉刷新功能
            isEnableLoadMore = false //是否启用上拉加载功能
        }
    }

    override fun lazyLoad() {
        mViewModel.categoryStat(HashMap())
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.apply {
            categoryStatLiveData.observe(this@DiskTypeFragment){ data: TypeCategoriesStatEntity? ->
                requireView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // A null result leaves the old cards and bars as they are.
                if (data != null) {
                    // This list is built fresh on every result, so cards never pile up across
                    // refreshes.
                    val dataList : MutableList<FileTypeCollectEntity> = ArrayList()
                    requireView()!!.findViewById<CardView>(R.id.cvProportion).visible()
                    data.data?.forEach {
                        //it = CategoriesEntity
                        when(it.category){
                            "book" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvTxt),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_txt,it.suffixes))
                            }
                            "office" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvOffice),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_office,it.suffixes))
                            }
                            "audio" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvMusic),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_music,it.suffixes))
                            }
                            "image" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvImage),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_image,it.suffixes))
                            }
                            "video" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvVideo),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_video,it.suffixes))
                            }
                            "other" -> {
                                setWeight(requireView()!!.findViewById<TextView>(R.id.tvOther),it)
                                dataList.add(FileTypeCollectEntity(it.name,it.category,R.mipmap.ic_file_collection_other,it.suffixes))
                            }
                        }
                    }
                    // set New Data List
                    mAdapter?.run {
                        // Replaces the whole list with the cards from this result.
                        setNewInstance(dataList)
                    }
                }
            }
        }
    }


    // 所占权重百分比  并赋值比例文字
    fun setWeight(textView: TextView,item: CategoriesEntity){
        // Zero width plus a weight makes the bars share the row in proportion to totalSize. For
        // example, totalSize values of 300 and 100 with the other bars at 0 give 3/4 and 1/4 of
        // the row. A null totalSize becomes weight 0, so that bar takes no space.
        textView.layoutParams = LinearLayoutCompat.LayoutParams(0, dp2px(77)).apply {
            this.weight = item.totalSize?.toFloat() ?: 0f
        }
        // The server's ratio text is shown unchanged, and null shows as empty.
        textView.text = item.sizeRatio ?: ""
    }

    override fun error(message: String) {
        super.error(message)
        // Stops the refresh on failure, so the pull-to-refresh spinner does not keep spinning.
        requireView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    companion object {
        // 获取 实例
        fun newInstance(): DiskTypeFragment = DiskTypeFragment().apply {
            val bundle = Bundle()
            arguments = bundle
        }
    }

}
