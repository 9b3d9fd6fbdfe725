/*
 * Hub screen for digital collections that inflates its own layout without the framework title bar
 * and turns three views into navigation: two rows open other fragments inside a parent activity,
 * and the back image closes this screen. All wiring happens in initView, and the view lookups
 * there search the layout chosen in onInitAttribute.
 */
package com.lannerio.clouddisk.view.digital

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder

class DigitalCollectionManagerFragment : BaseLazyListFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_digital_collection_manager_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Looks up the view carrying the base class's title layout id and makes it visible; the
        // safe call skips this if no such view exists.
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        // Safe calls on the root view and on each lookup mean a missing row is simply left unwired
        // rather than crashing.
        this.view?.findViewById<ConstraintLayout>(R.id.llMineCollection)?.onClick {
            IntentBuilder.Builder().startParentActivity(
                this,
                MineDigitalCollectionFragment::class.java
            )
        }

        this.view?.findViewById<ConstraintLayout>(R.id.llCollectionOrder)?.onClick {
            IntentBuilder.Builder().startParentActivity(
                this,
                DigitalCollectionOrderFragment::class.java
            )
        }

        // Closing the screen goes through the framework's finish extension.
        this.view?.findViewById<ImageView>(R.id.ivBack)?.onClick {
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
