/*
 * Serves a fixed list of fragments to a ViewPager: getItem and getCount read that list, and
 * getPageTitle reads titles by the same index.
 */
package com.lannerio.framework.core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fixed fragments with optional tab titles. Only the page shown is resumed, so
 * BaseLazyFragment pages load when first shown.
 */
class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A null or short titles list gives a null title instead of throwing, so two titles for three
     * pages leave the third untitled.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
