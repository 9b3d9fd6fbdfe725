/*
 * A RecyclerView decoration that sets each item's offsets from its adapter position and the list's
 * orientation.
 */
package com.lannerio.clouddisk.tools

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a gap of [space] pixels after every item but the last: to the right in a horizontal
 * list (the tag rows), below it otherwise.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION means the view is not bound to an adapter position. Neither it nor the last
        // item gets a gap, so a list of 3 items gets gaps after positions 0 and 1 only.
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) return
        val manager = parent.layoutManager
        // Only a horizontal LinearLayoutManager, or a subclass of it, takes the right gap. Every
        // other manager gets the bottom gap.
        if (manager is LinearLayoutManager && manager.orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space
        } else {
            outRect.bottom = space
        }
    }
}
