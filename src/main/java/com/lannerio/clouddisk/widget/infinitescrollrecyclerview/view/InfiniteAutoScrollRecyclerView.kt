/*
 * Scrolls a RecyclerView of users by posting a Runnable that moves it two pixels and posts itself
 * again every 16 ms. The running flag gates the loop. startScrolling sets it only when the adapter
 * holds data. stopScrolling, a finger going down, or detaching from the window clears it and
 * removes the pending step.
 */
package com.lannerio.clouddisk.widget.infinitescrollrecyclerview.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.widget.infinitescrollrecyclerview.adapter.UserInfiniteAutoScrollAdapter

/**
 * A vertical list of users that scrolls by itself without end; a touch stops it until
 * startScrolling is called again.
 */
class InfiniteAutoScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val userAdapter = UserInfiniteAutoScrollAdapter(R.layout.item_online_user_layout)
    private var running = false
    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            // 2 px every 16 ms is about 125 px per second.
            scrollBy(0, SPEED_PX)
            postDelayed(this, FRAME_MS)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = userAdapter
    }

    /** Shows [list] from its start and scrolls it. */
    fun startScrolling(list: List<UserEntity>) {
        userAdapter.notifyData(list)
        startScrolling()
    }

    /** Goes on scrolling the list it holds. */
    fun startScrolling() {
        // Removing any pending step first keeps repeated calls from running two loops, which would
        // double the speed.
        removeCallbacks(step)
        running = userAdapter.datas.isNotEmpty()
        if (running) postDelayed(step, FRAME_MS)
    }

    fun stopScrolling() {
        running = false
        removeCallbacks(step)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (e?.action == MotionEvent.ACTION_DOWN) stopScrolling()
        return super.onTouchEvent(e)
    }

    override fun onDetachedFromWindow() {
        // Stops the loop so the Runnable does not keep posting after the view leaves the window.
        stopScrolling()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SPEED_PX = 2
        private const val FRAME_MS = 16L
    }
}
