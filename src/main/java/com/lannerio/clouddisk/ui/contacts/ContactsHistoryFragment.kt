/*
 * Shows the user's cloud contact backups as a refreshable list, the local contact count, and a
 * restore action for each backup. After initView sets the adapter, a refresh calls
 * getContactsHistory, and the contactsHistoryLiveData observer stops the refresh and loads the
 * rows. Local contacts are read only when the contacts permission was already granted, and they
 * fill the local count. A restore first uploads an encrypted backup of the local contacts when
 * they are loaded, then opens ContactRecoveryFragment.
 */
package com.lannerio.clouddisk.ui.contacts

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.arialyy.aria.util.NetUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.event.FinishContactsHistoryEvent
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.IntentBuilder
import org.greenrobot.eventbus.Subscribe

class ContactsHistoryFragment : BaseLazyListFragment() {

    companion object {
        /**
         * The arguments Bundle is always empty, so the fragment needs no inputs.
         */
        fun newInstance(): ContactsHistoryFragment {
            val args = Bundle()
            val fragment = ContactsHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @BindViewModel
    lateinit var mViewModel: ContactsViewModel

    /**
     * Stays null until initView builds it, so later uses go through safe calls.
     */
    var mAdapter: BaseQuickAdapter<ContactsHistoryEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_historical_backup)
        ba.mContentLayoutId = R.layout.fragment_contacts_backup_history_layout
    }

    /**
     * Left empty because the first load comes from autoRefresh in initView.
     */
    override fun lazyLoad() {
    }

    /**
     * Never asks for the permission; without an earlier grant the local list stays unset and the
     * count never updates.
     */
    fun checkPermission() {
        if (XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS)) {
            //申请过权限,去读取联系人
            mViewModel.getAllContacts(activity)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // ctime is multiplied by 1000 before formatting, which treats it as seconds; for example
        // 1,700,000,000 becomes 1,700,000,000,000 ms.
        mAdapter = KotlinAdapter.Builder<ContactsHistoryEntity>(R.layout.item_contacts_backup_history_layout)
            .addBindView { holder, item ->
                holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, item.ctime.times(1000).toDateString(holder.getTimeFormatStringYMDHM()))
                holder.setText(com.lannerio.clouddisk.release.R.id.tvNumber, item.count.toString())
                holder.setText(R.id.tvBranch, getString(R.string.text_backup_x_phone, item.deviceBrand))
                holder.getView<TextView>(R.id.tvRestore).onClick {
                    // Restore runs only in onGranted; a denial does nothing.
                    XXPermissions.with(requireActivity()).permission(Permission.WRITE_SETTINGS).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (!NetUtils.isConnected(requireContext())) {
                                this.getString(R.string.text_network_not_connected_tip).showToast()
                                return
                            }
                            // Back up the current local contacts before restoring the selected record
                            mViewModel.contactListLiveData.value?.let {
                                // With no network the handler returns before this point, so
                                // neither the backup nor the restore runs; `!!` throws if
                                // encryption returns null.
                                val map = HashMap<String, Any>()
                                map["contacts"] = AESUtils.encrypt(it.toJson(), "AES_KEY_16_CHARS")!!
                                map["count"] = mViewModel.contactListLiveData.value?.size ?: 0
                                map["deviceBrand"] = Build.BRAND + " " + Build.MODEL
                                mViewModel.saveContactsBackup(map)
                            }
                            // Runs whether or not a local backup was sent, because the backup
                            // depends on the local list being loaded.
                            ContactRecoveryFragment.start(baseActivity, item)
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        }

                    })
                }
            }.onItemClick { holder, item ->
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .startParentActivity(this, CloudContactsDetailFragment::class.java)
            }.create()
        // Does nothing when mSuperRefreshManager is null, so no history is requested.
        mSuperRefreshManager?.let {
            it.emptyIcon.setImageResource(R.mipmap.ic_disk_no_data)
            it.setEnableRefresh(true)
            it.setOnRefreshListener { refreshLayout -> mViewModel.getContactsHistory() }
            it.recyclerView.adapter = mAdapter
            // Fires the refresh listener, which requests the history; the observer in initObserver
            // then ends the refresh.
            it.autoRefresh()
        }
        checkPermission()

        // A null list shows 0.
        mViewModel.contactListLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tvLocalNum).text = (it?.size ?: 0).toString()
        }
    }

    override fun initObserver() {
        super.initObserver()

        // Each emission replaces all rows instead of appending, so pull-to-refresh does not
        // duplicate entries.
        mViewModel.contactsHistoryLiveData.observe(this) {
            mSuperRefreshManager?.finishRefresh()
            mAdapter?.setNewInstance(it?.toMutableList())
        }
    }

    /**
     * Closes the host when a FinishContactsHistoryEvent is posted, so other screens can dismiss
     * this list.
     */
    @Subscribe
    public fun onMessageEvent(e: FinishContactsHistoryEvent) {
        finish()
    }
}
