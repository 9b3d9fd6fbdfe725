/*
 * Screen with its own layout and no framework title bar, whose only interaction is a back button
 * that finishes it. It also declares a view model field that the framework injects.
 */
package com.lannerio.clouddisk.view.digital

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.visible

class DigitalCollectionRefundContentFragment : BaseLazyListFragment() {


    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_digital_collection_refund_content_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        // Unlike the safe-call lookups elsewhere, the layout must contain ivBack; requireView and
        // a missing view would throw here.
        requireView().findViewById<View>(R.id.ivBack).onClick {
            finish()
        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    /**
     * Empty override, so this hook does no work on this screen.
     */
    override fun lazyLoad() {
    }


}
