/*
 * Shows how many contacts are on the phone and in the latest cloud backup, and lets the user back
 * up or restore them. Once the fragment first becomes visible, lazyLoad checks the contacts
 * permission and, if it is granted, fills contactListLiveData with local contacts. Each onResume
 * fetches the backup history into contactsHistoryLiveData, whose first entry sets the cloud count
 * and time. A backup click sends an encrypted payload through saveContactsBackup, and that
 * result's observer refreshes the history and opens the success screen. Event bus handlers refresh
 * the avatar and the unread badge.
 */
package com.lannerio.clouddisk.ui.contacts

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.arialyy.aria.util.NetUtils
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.event.UnreadMsgEvent
import com.lannerio.clouddisk.ui.clouddisk.search.CloudDiskSearchActivity
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.clouddisk.widget.tablayout.widget.MsgView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import kotlinx.android.synthetic.main.fragment_contacts_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

/**
 * 联系人页面
 */
class ContactsFragment : BaseLazyFragment() {

    /**
     * Every click handler and observer goes through this view model, so as a lateinit it must be
     * assigned before initView or initObserver run.
     */
    @BindViewModel
    lateinit var mViewModel: ContactsViewModel

    companion object {
        /**
         * The arguments bundle is set but empty, so the fragment reads nothing from it.
         */
        fun newInstance(): ContactsFragment {
            val args = Bundle()

            val fragment = ContactsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_contacts_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        btnSetting.onClick {
            requestPermission()
        }

        ivHistory.onClick {
            startParentActivity(ContactsHistoryFragment::class.java)
        }

        tvSearch.onClick {
            IntentBuilder.Builder().setClass(activity, CloudDiskSearchActivity::class.java).startActivity()
        }

        llLocalNum.onClick {
            startParentActivity(LocalContactsDetailFragment::class.java)
        }


        // getOrNull(0) passes null instead of throwing when the history is empty or not yet
        // loaded.
        llCloudNum.onClick {

            IntentBuilder
                .Builder()
                .putExtra("KEY_DATA", mViewModel.contactsHistoryLiveData?.value?.getOrNull(0))
                .startParentActivity(this, CloudContactsDetailFragment::class.java)

        }

        llBackupToCloud.onClick {
            // The backup stops with a toast when there is no network or when no local contacts are
            // loaded. An empty list also covers the case where permission was never granted.
            if (!NetUtils.isConnected(this.requireContext())) {
                showToast(getString(R.string.text_network_not_connected_tip))
                return@onClick
            }
            if (Lists.isEmpty(mViewModel.contactListLiveData.value)) {
                showToast(getString(R.string.text_backup_failed_local_contact_is_empty))
                return@onClick
            }
            val map = HashMap<String, Any?>()

            // The contact list is serialized to JSON and encrypted with AESUtils before upload.
            // The count falls back to 0 when the list is null, and the device field joins BRAND
            // and MODEL with a space.
            map["contacts"] = AESUtils.encrypt(mViewModel.contactListLiveData.value?.toJson(), "AES_KEY_16_CHARS")
            map["count"] = mViewModel.contactListLiveData.value?.size ?: 0
            map["deviceBrand"] = Build.BRAND + " " + Build.MODEL


            // This progress is dismissed by the saveContactsBackupLiveData observer, or earlier by
            // any history update.
            showProgress()
            mViewModel.saveContactsBackup(map)
        }

        llRestoreToPhone.onClick {
            startParentActivity(ContactsHistoryFragment::class.java)
        }
    }


    override fun onResume() {
        super.onResume()
        // The history is fetched again on every resume, so the cloud count is current after
        // returning from the history or restore screens.
        mViewModel.getContactsHistory()
    }

    override fun initObserver() {
        super.initObserver()

        // Only the first entry is displayed, and an empty list leaves the old texts in place.
        // ctime is treated as seconds: 1700000000 becomes 1700000000000 ms before formatting.
        mViewModel.contactsHistoryLiveData.observe(this) { list ->

            dismissProgress()

            list.firstOrNull()?.let {
                tvCloudNum.text = it.count.toString()
                tvLastTime.text =
                    (it.ctime * 1000L).toDateString(
                        getTimeFormatStringYMDHM()
                    ).toString()
            }

        }

        // After a successful save, the history is fetched again so the cloud count updates. The
        // local contacts are then handed to the success screen as an ArrayList.
        mViewModel.saveContactsBackupLiveData.observe(this) {

            dismissProgress()

            mViewModel.getContactsHistory()

            IntentBuilder.Builder()
                .putExtra("KEY_DATA", Lists.listToArrayList(mViewModel.contactListLiveData.value))
                .startParentActivity(this, ContactBackupSuccessFragment::class.java)

        }

        mViewModel.contactListLiveData.observe(this) {
            // A null list is shown as 0.
            tvLocalNum.text = (it?.size ?: 0).toString()
        }

    }


    fun requestPermission() {

        // A partial grant does nothing, because only a full grant of the contacts group reruns
        // checkPermission. A permanent denial opens the permission settings page, and an ordinary
        // denial is ignored.
        XXPermissions.with(this)
            .permission(Permission.Group.CONTACTS)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        checkPermission()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        XXPermissions.startPermissionActivity(baseActivity, Permission.Group.CONTACTS)
                    }
                }
            })
    }


    fun checkPermission() {

        // The permission prompt and the backup panel are always toggled opposite each other. Local
        // contacts load only when the permission is granted.
        llContactsPermission.visibility(!XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS))
        llBackup.visibility(XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS))

        if (XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS)) {
            mViewModel.getAllContacts(activity)
        }
    }

    //系统Intent回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When a result arrives with request code 1025, the permission state is read again, so the
        // panels match whatever the user changed.
        if (requestCode == 1025) {
            checkPermission()
        }

    }


    override fun lazyLoad() {

        // Runs once on first visibility. It checks the permission, posts
        // CloudDiskFileChengeEvent(false), sets light status-bar text and loads the avatar.
        checkPermission()

        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))

        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(false)
            .init()
        initUserInfo()
    }

    private fun initUserInfo() {
        val user = GlobalSetting.getUser()

        // The stored user JSON is parsed into UserEntity. When parsing yields null, the avatar and
        // its click handler are left unchanged.
        val userEntity = Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)

        userEntity?.let {

            ivUserInfo.loadUrlImage(it.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
            ivUserInfo.onClick {
                EventBus.getDefault().post(ShowDrawerEvent())
            }
        }


    }


    @Subscribe
    fun onMessageEvent(e: RefreshLocalUserInfoEvent) {

        // Reruns initUserInfo so the avatar reflects updated stored user data.
        initUserInfo()

    }


    @Subscribe
    fun onMessageEvent(e: UnreadMsgEvent) {

        setMsgViewNumber(msgNum, e.count)

    }

    /**
     * A count of 0 hides the badge. Counts from 1 to 99 are shown exactly, and anything larger
     * shows "99+", so 150 displays as "99+".
     */
    fun setMsgViewNumber(msgView: MsgView, number: Int) {
        msgView.text = number.toString()
        if (number == 0) {
            msgView.gone()
        } else {
            msgView.visible()
            if (number > 99) {
                msgView.text = "99+"
            } else {
                msgView.text = number.toString()
            }
        }

    }
}
