/*
 * A TransformersTip popup anchored to the given view that inflates the type layout and wires its
 * three entries to select. Each pick writes straight into the activity's views and currentSelect,
 * so the next search reads the new type.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import android.view.View
import android.widget.TextView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility

/**
 * Popup below the type label that picks what the search looks for: files (0), resources (1) or
 * users (2). A pick sets the label and the activity's currentSelect, closes the popup and goes
 * back from the results to the history view.
 */
internal class TypeTipDialog(private val activity: CloudDiskSearchActivity, anchor: View) :
    TransformersTip(anchor, R.layout.dialog_search_type_layout) {

    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.tvFile).onClick { select(0, R.string.text_file) }
        contentView.findViewById<TextView>(R.id.tvResource).onClick { select(1, R.string.text_resource) }
        contentView.findViewById<TextView>(R.id.tvUser).onClick { select(2, R.string.text_user) }
    }

    private fun select(type: Int, label: Int) {
        activity.findViewById<TextView>(R.id.tvType).setText(label)
        activity.currentSelect = type
        // The tip closes before the activity's panels are switched. Picking the type already
        // chosen still resets the screen to history.
        dismissTip()
        activity.findViewById<View>(R.id.clSearchResult).visibility(false)
        activity.findViewById<View>(R.id.searchScrollView).visibility(true)
    }
}
