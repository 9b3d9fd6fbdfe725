/*
 * Shows a popup tied to a text view where the user picks what to search: file, resource or user.
 * Each choice sets the activity's type label, passes its index to the activity, closes the popup,
 * hides the result area and sets the scroll view's visibility from that area's new state.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility

/**
 * The activity is kept so the click handlers can reach its views; the anchor may be null and goes
 * straight to the superclass with the popup layout.
 */
class SearchTypeTip(val activity: CloudDiskSearchActivity,attachTV: TextView?) : TransformersTip(attachTV, R.layout.dialog_search_type_layout) {
    override fun initView(contentView: View) {

        contentView.findViewById<TextView>(R.id.tvFile).onClick{
            activity.findViewById<TextView>(R.id.tvType).setText(R.string.text_file)
            // Indexes are 0 for file, 1 for resource and 2 for user.
            activity.setCurrentSelect(0)
            dismissTip()
            activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(false)
            // Reads the result area after the hide step above, so moving this line earlier would
            // use its old state.
            activity.findViewById<NestedScrollView>(R.id.searchScrollView).visibility(activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility != View.VISIBLE)
        }
        contentView.findViewById<TextView>(R.id.tvResource).onClick{
            activity.findViewById<TextView>(R.id.tvType).setText(R.string.text_resource)
            activity.setCurrentSelect(1)
            dismissTip()
            activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(false)
            activity.findViewById<NestedScrollView>(R.id.searchScrollView).visibility(activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility != View.VISIBLE)
        }

        contentView.findViewById<TextView>(R.id.tvUser).onClick{
            activity.findViewById<TextView>(R.id.tvType).setText(R.string.text_user)
            activity.setCurrentSelect(2)
            dismissTip()
            activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(false)
            // the scroll view is shown whenever the search result area is hidden
            activity.findViewById<NestedScrollView>(R.id.searchScrollView).visibility(activity.findViewById<ConstraintLayout>(R.id.clSearchResult).visibility != View.VISIBLE)
        }
    }
}
