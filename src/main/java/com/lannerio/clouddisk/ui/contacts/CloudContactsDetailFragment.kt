/*
 * Shows a list of contacts taken from the intent, either from a history entry whose encrypted
 * contacts text is decrypted and parsed as JSON, or from a contact list passed in directly. Both
 * sources go through handleData, which drops nameless contacts, tags each with an upper-cased
 * first letter and sorts by it. The adapter, a sticky-header divider, a vertical scroll helper and
 * the letter index view are wired together: the divider asks the adapter where each letter group
 * starts, the helper uses the divider's header height, and the index view scrolls to a letter's
 * first row. When neither source is present, an empty state is shown instead.
 */
package com.lannerio.clouddisk.ui.contacts

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.baseadapter.BGADivider
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener
import cn.bingoogolapple.baseadapter.BGARVVerticalScrollHelper
import com.lannerio.clouddisk.view.contacts.CharacterParser
import com.lannerio.clouddisk.view.contacts.RecyclerIndexAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.event.FinishContactsHistoryEvent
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
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_cloud_contacts_layout.*
import org.greenrobot.eventbus.EventBus

class CloudContactsDetailFragment : BaseViewModelFragment() ,
    BGAOnRVItemClickListener{

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_cloud_contacts_layout
            mTitleText = getString(R.string.text_cloud_contacts)
        }
    }

    /**
     * Both are assigned in initView; the sticky delegate reads the scroll helper only when it is
     * called, so the helper may be created after the divider is added.
     */
    lateinit var mAdapter: RecyclerIndexAdapter
    lateinit var mRecyclerViewScrollHelper: BGARVVerticalScrollHelper
    override fun initView(view: View) {
        super.initView(view)
        // Either extra may be absent, and each one that is present fills the header and the list
        // in turn.
        val adapterHistory = intent.getParcelableExtra<ContactsHistoryEntity>("KEY_DATA")
        val adapterList = intent.getParcelableArrayListExtra<ContactsEntity>("KEY_LIST")

        mAdapter = RecyclerIndexAdapter(recyclerView)
        indexView.setTipTv(tvTip)
        recyclerView.adapter = mAdapter
        mAdapter.setOnRVItemClickListener(this)
        // Tapping a row's action dials its first number only; a null or empty phone list does
        // nothing.
        mAdapter.setAction1 {
            it.phones?.let { phone->
                if(phone.size>0){
                    PhoneUtil.callPhones(activity,phone[0])
                }
            }
        }

        val sticky = object : BGADivider.StickyDelegate() {
            override fun isCategoryFistItem(position: Int): Boolean {
                return mAdapter.isCategory(position)
            }

            override fun getCategoryName(position: Int): String {
                // A contact without a group gets an empty header label.
                return mAdapter.getItem(position).group?:""
            }

            override fun getFirstVisibleItemPosition(): Int {
                return mRecyclerViewScrollHelper.findFirstVisibleItemPosition()
            }
        }
        recyclerView.addItemDecoration(
            BGADivider.newBitmapDivider()
                .setStartSkipCount(0)
                .setMarginLeftResource(R.dimen.size_level3)
                .setMarginRightResource(R.dimen.size_level9)
                .setDelegate(sticky)
        )
        // The helper reads the divider's header height whenever it asks, so the value follows what
        // the divider has measured.
        mRecyclerViewScrollHelper =
            BGARVVerticalScrollHelper.newInstance(
                recyclerView,
                object : BGARVVerticalScrollHelper.SimpleDelegate() {
                    override fun getCategoryHeight(): Int {
                        return sticky.categoryHeight
                    }
                })

        // Only the first character of the chosen index entry is looked up, and -1 means no contact
        // falls under that letter, so the list stays where it is.
        indexView.setDelegate { _, category ->
            val position = mAdapter.getPositionForCategory(category[0])
            if (position != -1) {
                mRecyclerViewScrollHelper.smoothScrollToPosition(position)
            }
        }

        if (adapterHistory != null) {
            tvCloudNum.text = adapterHistory.count.toString()
            tvTime.text = getString(
                R.string.text_via_update,
                adapterHistory.deviceBrand,
                adapterHistory.ctime.times(1000).toDateString(getTimeFormatStringYMDHM())
            )
            val decryptStr = AESUtils.decrypt(adapterHistory.contacts, "AES_KEY_16_CHARS")
            // If decryption returns null, Gson is skipped and the null list makes handleData
            // return null.
            val entityList: List<ContactsEntity>? = if (decryptStr==null) null else Gson().fromJson(decryptStr, object : TypeToken<List<ContactsEntity>>() {}.type)
            // The header and list groups are shown only for a non-empty result, and the empty
            // group otherwise.
            llTop.visibility(Lists.isNotEmpty(entityList))
            groupHasData.visibility(Lists.isNotEmpty(entityList))
            groupEmpty.visibility(Lists.isEmpty(entityList))
            mAdapter.setData(handleData(entityList))

        }


        if(adapterList!=null){
            tvCloudNum.text = adapterList.size.toString()
            // A list passed in directly is labelled with this device's brand and model and the
            // current time.
            tvTime.text = getString(
                R.string.text_via_update,
                Build.BRAND+" "+Build.MODEL,
                Calendar.getInstance().timeInMillis.toDateString(getTimeFormatStringYMDHM())
            )
            handleData(adapterList)
            mAdapter.setData(handleData(adapterList))
        }

        // With no history entry and an empty or missing list, only the empty state is shown, and
        // its button closes this screen.
        if(Lists.isEmpty(adapterList)&&adapterHistory==null){
            llTop.visibility(false)
            groupHasData.visibility(false)
            groupEmpty.visibility(true)
            tvGoBackup.onClick {
                finish()
            }
        }

        tvBack.onClick {
            // The event is posted before the history screen is opened again, then this screen
            // finishes.
            EventBus.getDefault().post(FinishContactsHistoryEvent())
            startParentActivity(ContactsHistoryFragment::class.java)
            finish()
        }
    }


    /**
     * Returns null for null input. Entries are edited in place by setting group, and sortedBy is
     * stable, so contacts sharing a letter keep their input order. For example, a name spelled
     * "zhang" by getSelling is put under "Z".
     */
    fun handleData(list: List<ContactsEntity> ?): List<ContactsEntity>? {
        val characterParser  = CharacterParser.getInstance()
        return list?.filter {
            // Nameless contacts are dropped first so the spelling below starts from a non-empty
            // name, since substring(0, 1) needs at least one character.
            !TextUtils.isEmpty(it.name)
        }?.map {
            //把每一个汉字转为拼音
            val selling=characterParser.getSelling(it.name)
            // 首字母转大写
            val sortString=selling.substring(0, 1).uppercase(Locale.getDefault())
            it.group=sortString
            characterParser.getSelling(it.name).substring(0, 1).printJson()
            it.printJson()
            it
        }?.sortedBy {
            it.group
        }
    }

    /**
     * Row clicks do nothing here, and dialing goes through the row action instead.
     */
    override fun onRVItemClick(parent: ViewGroup?, itemView: View?, position: Int) {
    }
}
