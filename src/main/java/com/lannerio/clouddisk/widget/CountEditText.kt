/*
 * An EditText that copies every TextWatcher added to it into its own list, so
 * clearTextChangedListeners can detach them all at once; removal keeps that list in step with the
 * framework's registrations.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

class CountEditText : AppCompatEditText {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    // 存储用户设置的监听器队列
    private var mListeners: MutableList<TextWatcher>? = null

    /*
     * 拦截并保存用户添加的监听器，
     * 添加到super中
     */
    override fun addTextChangedListener(watcher: TextWatcher) {
        // The list is null until the first add and becomes null again after clearing.
        if (mListeners == null) {
            mListeners = ArrayList()
        }
        mListeners!!.add(watcher)
        super.addTextChangedListener(watcher)
    }

    /*
     * 保证与addTextChangedListener对称
     * 删除监听
     */
    override fun removeTextChangedListener(watcher: TextWatcher) {
        if (mListeners != null) {
            // indexOf finds only the first match, so a watcher added twice needs two removals to
            // leave the list.
            val i = mListeners!!.indexOf(watcher)
            if (i >= 0) {
                mListeners!!.removeAt(i)
            }
        }
        super.removeTextChangedListener(watcher)
    }

    /*
     * 方便清空所有监听
     */
    fun clearTextChangedListeners() {
        if (mListeners != null) {
            for (watcher in mListeners!!) {
                // Calling super skips the overridden remove, which would change the list while
                // this loop is iterating over it.
                super.removeTextChangedListener(watcher)
            }
            mListeners!!.clear()
            mListeners = null
        }
    }
}
