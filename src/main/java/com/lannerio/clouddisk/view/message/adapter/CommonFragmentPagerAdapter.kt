/*
 * Serves fragments from a fixed list by position, resuming only the page on screen; a null list
 * gives a count of zero, so no page is requested.
 */
package com.lannerio.clouddisk.view.message.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments (the chat screen's emotion and function panels).
 */
class CommonFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>?) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0
}
