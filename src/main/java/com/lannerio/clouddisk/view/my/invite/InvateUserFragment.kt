/*
 * A screen fragment that supplies only its title string and content layout to the base class, and
 * adds no view logic of its own.
 */
package com.lannerio.clouddisk.view.my.invite

import android.view.View

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment

class InvateUserFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mTitleTextStringId = R.string.text_invate_friends
            mContentLayoutId = R.layout.fragment_invate_user_layout
        }
    }

    /**
     * Only defers to the base setup.
     */
    override fun initView(view: View) {
        super.initView(view)
    }
}
