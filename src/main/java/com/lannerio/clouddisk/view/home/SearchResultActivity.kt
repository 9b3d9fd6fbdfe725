/*
 * Reads the query and type extras sent by the search screen and shows them in a
 * SearchResultListFragment placed in the container view; the cancel button just closes the screen.
 */
package com.lannerio.clouddisk.view.home

import android.widget.TextView

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity

class SearchResultActivity : BaseViewModelActivity() {
    lateinit var fragment: SearchResultListFragment

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_page_search
            mHasTitle = false
        }
    }

    override fun initView() {
        val intent = intent
        val searchPara = intent.getStringExtra(CommonKey.KEY_SEARCH_INFO)
        // A missing type defaults to 0, the same value the text and history searches send.
        val searchType = intent.getIntExtra(CommonKey.KEY_SEARCH_TYPE, 0)
        findViewById<TextView>(R.id.btcancel).setOnClickListener {
            finish()
        }
        fragment = SearchResultListFragment.newInstance(searchPara, searchType)
        // replace swaps out any fragment already in the container; commitAllowingStateLoss lets
        // the commit run even after state is saved, though the change may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
    }

}
