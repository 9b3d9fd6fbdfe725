package com.lannerio.clouddisk.view.contacts

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGADivider
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import cn.bingoogolapple.baseadapter.BGARVVerticalScrollHelper
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.clouddisk.widget.IndexView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.utils.PhoneUtil
import kotlinx.android.synthetic.main.fragment_cloud_contacts_layout.*

/**
 * 通讯录
 */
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

    // Builds the list, its sticky headers and the index bar, then starts loading contacts; the
    // progress shown here is only dismissed when the observer at the end of this chain receives
    // the list.
    override fun initView(view: View) {
        super.initView(view)
        mAdapter = RecyclerIndexAdapter(recyclerView)
        indexView.setTipTv(tvTip)
        llTop.gone()
        recyclerView.adapter = mAdapter
        mAdapter.setOnRVItemClickListener(this)
        // Dials only the first number of the tapped contact, and does nothing when the contact has
        // no phones.
        mAdapter.setAction1 {
            it.phones.let {
                if (it != null && it.isNotEmpty()) {
                    PhoneUtil.callPhones(
                        activity,
                        it[0]
                    )
                }
            }
        }
        // Supplies the sticky-header divider with group boundaries and labels taken from the
        // adapter, so headers follow the groups that handleData assigns.
        val delegate: BGADivider.StickyDelegate = object : BGADivider.StickyDelegate() {
            override fun isCategoryFistItem(position: Int): Boolean {
                return mAdapter.isCategory(position)
            }

            override fun getCategoryName(position: Int): String? {
                // A missing group is shown as an empty header label instead of null.
                return if (mAdapter.getItem(position).group == null) "" else mAdapter.getItem(position).group
            }

            // This reads mRecyclerViewScrollHelper, which is only assigned a few lines below, so
            // the divider must not ask for it before initView has finished.
            override fun getFirstVisibleItemPosition(): Int {
                return mRecyclerViewScrollHelper.findFirstVisibleItemPosition()
            }
        }
        recyclerView.addItemDecoration(BGADivider.newBitmapDivider().setStartSkipCount(0)
            .setMarginLeftResource(R.dimen.size_level3)
            .setMarginRightResource(R.dimen.size_level9)
            .setDelegate(delegate))
        // The scroll helper uses the divider's header height so that a smooth scroll to a group
        // leaves its first row below the sticky header.
        mRecyclerViewScrollHelper = BGARVVerticalScrollHelper.newInstance(recyclerView,
            object : BGARVVerticalScrollHelper.SimpleDelegate() {
                override fun getCategoryHeight(): Int {
                    return delegate.getCategoryHeight()
                }
            })
        // Only the first character of the touched index word is matched against the groups; a
        // result of -1 means no contact starts with it, and the list stays where it is.
        indexView.setDelegate { _: IndexView, touchWord: String ->
            val position: Int =
                mAdapter.getPositionForCategory(touchWord[0])
            if (position != -1) {
                mRecyclerViewScrollHelper.smoothScrollToPosition(position)
            }
        }
        tvBack.gone()
        showProgress()
        mViewModel.getAllContacts(requireActivity())
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.contactListLiveData.observe(this){
            dismissProgress()
            // The raw contact list is regrouped and sorted before it reaches the adapter.
            mAdapter.setData(handleData(it))
        }
    }

    // Drops contacts with empty names, sets each group to the uppercased first character of
    // getSelling's result for the name, and sorts by group; sortedBy is stable, so contacts keep
    // their incoming order within a group. Null input returns null.
    fun handleData(data: List<ContactsEntity>?): List<ContactsEntity>? {
        val characterParser = CharacterParser.getInstance()
        return data?.filter {
            !TextUtils.isEmpty(it.name)
        }?.map {
            val group = characterParser.getSelling(it.name).substring(
                0, 1
            ).toUpperCase()
            it.group = group
            it
        }?.sortedBy { it.group }
    }

    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
        // do nothing...
    }

}
