/*
 * Shows a list of digital collection categories and reports the one the user picks. initView
 * builds the adapter and RecyclerView, initData asks IpfsViewModel for the categories, and
 * initObserver puts each non-null result into the adapter. Tapping a row marks its radio button,
 * posts a SelectPublishTypeEvent with that entry on the default EventBus, and closes the fragment.
 */
package com.lannerio.clouddisk.view.digital

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalTypeEntry
import com.lannerio.clouddisk.event.SelectPublishTypeEvent
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.EventBus

class PublishDigitalCollectionTypeSelectFragment : BaseLazyListFragment() {


    /**
     * Set by the BindViewModel annotation; initData starts the category request on it and
     * initObserver reads the reply from it.
     */
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    companion object {
        fun newInstance(): PublishDigitalCollectionTypeSelectFragment {
            val args = Bundle()
            val fragment = PublishDigitalCollectionTypeSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // The screen uses its own layout with the ivBack button and the recycler_view list, and
        // has no built-in title.
        ba.mContentLayoutId = R.layout.fragment_publish_digital_collection_type_select_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // Each row shows only the entry name; a tap goes to onItemClick with the row's holder and
        // entry.
        listAdapter = KotlinAdapter.Builder<DigitalTypeEntry>(R.layout.item_digital_type_select)
            .addBindView(this::handleBind)
            .onItemClick(this::onItemClick)
            .create()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).let {
            // The divider is one unit thick, and showLastDivider also draws one under the last
            // row.
            it.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(it.context)
                    .colorResId(R.color.color_recycle_view_divider)
                    .size(1)
                    .showLastDivider()
                    .build()
            )
        }
    }

    private fun handleBind(vh: BaseViewHolder, item: DigitalTypeEntry) {
        vh.setText(R.id.tv_type_name, item.name)
    }

    private fun onItemClick(vh: BaseViewHolder, item: DigitalTypeEntry) {
        vh.getView<RadioButton>(R.id.radioButton).isChecked = true
        // The event is posted before finish(), so any subscriber gets the chosen entry as this
        // screen closes.
        EventBus.getDefault().post(SelectPublishTypeEvent(item))
        finish()
    }


    /**
     * Null until initView assigns it, and the observer's ?. skips any result that arrives while it
     * is null.
     */
    var listAdapter: BaseQuickAdapter<DigitalTypeEntry, BaseViewHolder>? = null

    override fun initData() {
        super.initData()
        // Only starts the request; the list comes back later through categoryListSuccess.
        mIpfsViewModel.digitalCategoryList()
    }

    override fun initObserver() {
        super.initObserver()
        mIpfsViewModel.categoryListSuccess.observe(this) {
            if (it != null) {
                // setNewInstance swaps in a mutable copy of the whole list, and a null emission is
                // ignored so the shown list stays.
                listAdapter?.setNewInstance(it.toMutableList())
            }
        }

    }

    /**
     * Left empty because the data load runs in initData.
     */
    override fun lazyLoad() {
    }

}
