/*
 * Shows the device's contacts as an alphabetised list with sticky group headers and a side index
 * bar. initView builds the adapter, divider and scroll helper, then shows progress and asks
 * ContactsViewModel to load all contacts. When the contact list arrives, the observer in
 * initObserver hides the progress and gives the adapter the list after handleData has filtered,
 * grouped and sorted it. The sticky headers, the scroll helper and the index bar all work from
 * each contact's group letter, so the list order and those letters must agree.
 */
package com.lannerio.clouddisk.ui.contacts

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import cn.bingoogolapple.baseadapter.BGADivider
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import cn.bingoogolapple.baseadapter.BGARVVerticalScrollHelper
import com.lannerio.clouddisk.view.contacts.CharacterParser
import com.lannerio.clouddisk.view.contacts.RecyclerIndexAdapter
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.utils.PhoneUtil
import kotlinx.android.synthetic.main.fragment_cloud_contacts_layout.*

class LocalContactsDetailFragment : BaseViewModelFragment(), BGAOnRVItemClickListener {

    @BindViewModel
    lateinit var mViewModel: ContactsViewModel

    lateinit var mAdapter: RecyclerIndexAdapter

    lateinit var mRecyclerViewScrollHelper: BGARVVerticalScrollHelper

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_contacts_layout
        ba.mTitleText = getString(R.string.text_local_contacts)
    }

    override fun initView(view: View) {
        super.initView(view)

        mAdapter = RecyclerIndexAdapter(recyclerView)

        indexView.setTipTv(tvTip)

        llTop.gone()

        recyclerView.adapter = mAdapter
        mAdapter.setOnRVItemClickListener(this);

        // Dials the contact's first number; an empty list opens the dialler with none. Contacts
        // whose phones list is null are ignored.
        mAdapter.setAction1 {
            it.phones?.run { PhoneUtil.callPhones(activity, firstOrNull()) }
        }

        // Headers are drawn at positions the adapter reports as a category's first item, labelled
        // with that item's group, or with an empty label when group is null.
        val stickyDelegate = object : BGADivider.StickyDelegate() {
            override fun isCategoryFistItem(position: Int): Boolean {
                return mAdapter.isCategory(position)
            }

            override fun getCategoryName(position: Int): String {
                return mAdapter.getItem(position).group?:""
            }

            override fun getFirstVisibleItemPosition(): Int {
                // mRecyclerViewScrollHelper is assigned only after this delegate is created, so
                // the delegate must not be asked for a position before that assignment.
                return mRecyclerViewScrollHelper.findFirstVisibleItemPosition();
            }
        }

        recyclerView.addItemDecoration(BGADivider.newBitmapDivider().setStartSkipCount(0).setMarginLeftResource(R.dimen.size_level3).setMarginRightResource(R.dimen.size_level9).setDelegate(stickyDelegate))
        mRecyclerViewScrollHelper = BGARVVerticalScrollHelper.newInstance(recyclerView, object : BGARVVerticalScrollHelper.SimpleDelegate() {
            override fun getCategoryHeight(): Int {
                return stickyDelegate.categoryHeight
            }
        })

        // Tapping the index bar looks up the first position of the category named by the tapped
        // string's first character; a null or -1 result means no contact has that group, so
        // nothing scrolls.
        indexView.setDelegate { indexView, s ->
            mAdapter.getPositionForCategory(s[0])?.run {
                if (this != -1) {
                    mRecyclerViewScrollHelper.smoothScrollToPosition(this)
                }
            }
        }

        tvBack.gone()
        showProgress()
        mViewModel.getAllContacts(requireActivity())
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.contactListLiveData.observe(this, Observer {
            dismissProgress()
            mAdapter.setData(handleData(it))
        })
    }

    // Drops contacts whose name is null or empty, sets each remaining contact's group in place to
    // the upper-cased first character of CharacterParser.getSelling's result, and sorts by that
    // group. sortedBy is stable, so contacts sharing a letter keep the view model's order; a null
    // input returns null.
    fun handleData(list: List<ContactsEntity>?): List<ContactsEntity>? {
        val characterParser = CharacterParser.getInstance()
        return list?.filter {
            !TextUtils.isEmpty(it.name)
        }?.map {
            val res = characterParser.getSelling(it.name)
            it.group = res.substring(0,1).toUpperCase()
            it
        }?.sortedBy {
            it.group
        }
    }

    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {

    }
}
