/*
 * Lets the user pick a collection number from a list passed in by the caller. KEY_DATA holds the
 * NftEntity items and KEY_ID holds the current selection. The items appear in a three-column grid,
 * and the cell whose dctId matches the selection is highlighted. A tap posts that entity on the
 * default EventBus and closes the screen, so the caller gets the choice through its subscriber.
 */
package com.lannerio.clouddisk.view.nft

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.lannerio.album.GridDecoration
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.NftEntity
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.setPadding
import org.greenrobot.eventbus.EventBus

class NftNoListFragment : BaseLazyListFragment(){

    /**
     * Read from the KEY_ID extra and compared with each item's dctId while binding.
     */
    var selectId: String? = null

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = "藏品编号"
    }

    override fun initView(view: View) {
        super.initView(view)
        selectId = intent.getStringExtra("KEY_ID")
        // The grid is set up only when KEY_DATA is present. Without it, the list gets no adapter.
        intent.getParcelableArrayListExtra<NftEntity>("KEY_DATA")?.let {
            mSuperRefreshManager?.apply {
                    recyclerView.setPadding(dp2px(12))
                    layoutManager = GridLayoutManager(activity, 3)
                    addItemDecoration(GridDecoration(3, dp2px(12), false))
                    adapter = KotlinAdapter.Builder<NftEntity>(R.layout.item_nft_no_layout)
                        .setNewData(intent.getParcelableArrayListExtra("KEY_DATA"))
                        .addBindView { helper, item ->
                            helper.setText(com.lannerio.clouddisk.release.R.id.tvName, "${item.dctId}")
                            // The background is set on every bind, so a recycled cell drops the
                            // highlight of its earlier item.
                            helper.getView<TextView>(com.lannerio.clouddisk.release.R.id.tvName).setBackgroundResource(
                                if (item.dctId == selectId) {
                                    R.drawable.corners_8_fce2c9_bg_f49336_border
                                } else {
                                    R.drawable.corners_8_white_bg
                                }
                            )
                        }
                        .onItemClick { helper, item ->
                            EventBus.getDefault().post(item)
                            // The item is posted before finish, so the subscriber receives the
                            // choice even though the screen closes right away.
                            finish()
                        }
                        .create()
                }
        }
    }

    /**
     * Left empty because all data arrives through the intent and is bound in initView.
     */
    override fun lazyLoad() {

    }
}
