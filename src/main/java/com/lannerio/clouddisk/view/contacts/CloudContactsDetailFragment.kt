/*
 * Shows backed-up contacts in a list grouped by first letter, with sticky letter headers and a
 * side letter index that scrolls the list. The data comes from one of two intent extras: a history
 * record whose contacts field is AES-decrypted and parsed from JSON, or a plain contact list. Both
 * paths go through handleData, which fills each entry's group, before mAdapter.setData. The sticky
 * divider delegate and the index delegate both read mAdapter and mRecyclerViewScrollHelper only
 * when the list draws or the index is touched. This is why the helper can be assigned after the
 * divider is attached.
 */
package com.lannerio.clouddisk.view.contacts

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGADivider
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import cn.bingoogolapple.baseadapter.BGARVVerticalScrollHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.event.FinishContactsHistoryEvent
import com.lannerio.clouddisk.ui.contacts.ContactsHistoryFragment
import com.lannerio.clouddisk.widget.IndexView
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.PhoneUtil
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Locale

class CloudContactsDetailFragment : BaseViewModelFragment(), BGAOnRVItemClickListener {

    /**
     * 联系人列表的adapter
     */
    lateinit var mAdapter: RecyclerIndexAdapter
    /**
     * Assigned below, after the divider is attached; it supplies the first visible position for
     * sticky headers and does the smooth scrolling for the letter index.
     */
    lateinit var mRecyclerViewScrollHelper: BGARVVerticalScrollHelper

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_contacts_layout
        ba.mTitleText = getString(R.string.text_cloud_contacts)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Either extra, both or neither may be present; when both are present, the KEY_LIST branch
        // calls setData last, so its list is the one shown.
        val contactsHistoryEntity =
            intent.getParcelableExtra<ContactsHistoryEntity>("KEY_DATA")
        val contactsEntityList =
            intent.getParcelableArrayListExtra<ContactsEntity>("KEY_LIST")

        mAdapter = RecyclerIndexAdapter(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<IndexView>(R.id.indexView)
            .setTipTv(requireView().findViewById<TextView>(R.id.tvTip))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)
        mAdapter.setOnRVItemClickListener(this)

        // Only the first phone number is dialled; a null or empty phone list does nothing.
        mAdapter.setAction1 {
            it.phones?.let { listPhone ->
                if (listPhone.size > 0) {
                    PhoneUtil.callPhones(activity, listPhone[0])
                }
            }
        }

        val stickyDelegate: BGADivider.StickyDelegate =
            object : BGADivider.StickyDelegate() {
                // A header is drawn above any position the adapter reports as the first item of
                // its group.
                override fun isCategoryFistItem(position: Int): Boolean {
                    return mAdapter.isCategory(position)
                }

                override fun getCategoryName(position: Int): String {
                    return mAdapter.getItem(position).group ?: ""
                }

                override fun getFirstVisibleItemPosition(): Int {
                    return mRecyclerViewScrollHelper.findFirstVisibleItemPosition()
                }
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            BGADivider.newBitmapDivider()
                .setStartSkipCount(0)
                .setMarginLeftResource(R.dimen.size_level3)
                .setMarginRightResource(R.dimen.size_level9)
                .setDelegate(stickyDelegate)
        )

        // The sticky delegate dereferences this lateinit field, so it must be set before the list
        // first draws, which happens after initView returns.
        mRecyclerViewScrollHelper = BGARVVerticalScrollHelper.newInstance(
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            object : BGARVVerticalScrollHelper.SimpleDelegate() {
                override fun getCategoryHeight(): Int {
                    return stickyDelegate.categoryHeight
                }
            })

        // 对字母索引右侧View设置监听，用于根据索引返回的RecyclerView滑动到指定的位置
        requireView().findViewById<IndexView>(R.id.indexView)
            .setDelegate(IndexView.Delegate { _, newCategoryName ->
                val position = mAdapter.getPositionForCategory(newCategoryName[0])
                // -1 means no item starts with that letter, so the list stays where it is; only
                // the first character of the index name is matched.
                if (position != -1) {
                    // 将列表滑动到 newCategoryName 开头的item条目位置
                    mRecyclerViewScrollHelper.smoothScrollToPosition(position)
                }
            })
        contactsHistoryEntity?.let { data ->
            requireView().findViewById<TextView>(R.id.tvCloudNum).text = data.count.toString()
            // ctime is multiplied by 1000 before formatting, so a stored 90 becomes 90000
            // milliseconds.
            requireView().findViewById<TextView>(R.id.tvTime).text = getString(
                R.string.text_via_update,
                data.deviceBrand,
                (data.ctime * 1000).toDateString(getTimeFormatStringYMDHM())
            )
            // A null decrypt result leaves list null, which shows the empty group and passes null
            // to the adapter through handleData.
            val decodeText = AESUtils.decrypt(data.contacts, "AES_KEY_16_CHARS")

            val list: List<ContactsEntity>? = decodeText?.let {
                // A TypeToken subclass keeps the List<ContactsEntity> element type, which would
                // otherwise be erased at runtime, so Gson builds ContactsEntity objects.
                val type = object : TypeToken<List<ContactsEntity>>() {

                }.type
                Gson().fromJson<List<ContactsEntity>>(it, type)
            }

            requireView().findViewById<View>(R.id.groupHasData).visibility(Lists.isNotEmpty(list))
            requireView().findViewById<View>(R.id.groupEmpty).visibility(Lists.isEmpty(list))

            mAdapter.setData(list.handleData())
        }

        contactsEntityList?.let { data ->
            requireView().findViewById<TextView>(R.id.tvCloudNum).text = data.size.toString()
            // For a freshly passed list there is no stored record, so the header shows this
            // device's brand and model and the current time.
            requireView().findViewById<TextView>(R.id.tvTime).text = getString(
                R.string.text_via_update,
                Build.BRAND + " " + Build.MODEL,
                (Calendar.getInstance().timeInMillis).toDateString(getTimeFormatStringYMDHM())
            )

            val toList: List<ContactsEntity> = data
            toList.handleData()

            mAdapter.setData(toList.handleData())
        }

        // With no data from either extra, only the empty state is shown, and its button just
        // closes this screen.
        if (Lists.isEmpty(contactsEntityList) && contactsHistoryEntity == null) {
            requireView().findViewById<View>(R.id.groupHasData).visibility(false)
            requireView().findViewById<View>(R.id.groupEmpty).visibility(true)

            requireView().findViewById<TextView>(R.id.tvGoBackup).onClick {
                finish()
            }
        }

        // Posting first lets any screen already listening for FinishContactsHistoryEvent react
        // before ContactsHistoryFragment is opened again.
        requireView().findViewById<TextView>(R.id.tvBack).onClick {
            EventBus.getDefault().post(FinishContactsHistoryEvent())
            startParentActivity(ContactsHistoryFragment::class.java)
            finish()
        }
    }

    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
    }

    /**
     * Drops entries with a null or empty name, then sets each group to the upper-cased first
     * character of getSelling(name). A name whose getSelling result starts with "w" gets group
     * "W". It then sorts by group, keeping the input order within a letter. Entries are changed in
     * place, and a null receiver returns null.
     */
    fun List<ContactsEntity>?.handleData(): List<ContactsEntity>? {
        val characterParser = CharacterParser.getInstance()
        return this?.filter {
            !TextUtils.isEmpty(it.name)
        }?.map { data ->
            data.group = characterParser.getSelling(data.name).substring(0, 1).uppercase(Locale.getDefault())
            characterParser.getSelling(data.name).substring(0, 1).printJson()
            data.printJson()
            data
        }?.sortedBy {
            it.group
        }
    }
}
