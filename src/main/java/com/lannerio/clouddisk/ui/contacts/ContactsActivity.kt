/*
 * Main contacts screen showing how many contacts are on the device and in the newest cloud backup,
 * with entry points to back up, restore and browse history. checkPermission decides whether the
 * permission prompt or the backup panel is shown and, once access is granted, loads local
 * contacts. onResume reloads backup history. Observers fill the counts and last-backup time from
 * the view model's LiveData, and a successful save refreshes history and opens the success screen.
 */
package com.lannerio.clouddisk.ui.contacts

import android.content.Context
import android.content.Intent
import android.os.Build
import com.arialyy.aria.util.NetUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.IntentBuilder
import java.io.Serializable
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_contacts_layout.*

class ContactsActivity : BaseViewModelActivity() {

    companion object {
        fun startActivity(context: Context) {
            IntentBuilder.Builder()
                .setClass(context, ContactsActivity::class.java)
                .startActivity()
        }
    }

    @BindViewModel
    lateinit var mViewModel: ContactsViewModel

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_contacts_layout
        ba.mHasTitle = false
    }

    override fun initView() {
        // This runs first so the panels match the current grant, and local contacts start loading
        // before any click.
        checkPermission()
        ivBack.onClick { onBackPressed() }
        btnSetting.onClick { requestPermission() }
        ivHistory.onClick { startParentActivity(ContactsHistoryFragment::class.java) }
        llLocalNum.onClick { startParentActivity(LocalContactsDetailFragment::class.java) }
        llCloudNum.onClick {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mViewModel.contactsHistoryLiveData?.value?.getOrNull(0))
                .startParentActivity(this@ContactsActivity, CloudContactsDetailFragment::class.java)
        }
        llBackupToCloud.onClick {
            // Both guards return only from the click lambda, leaving the screen open with a toast.
            if (!NetUtils.isConnected(this)) {
                showToast(getString(R.string.text_network_not_connected_tip))
                return@onClick
            }
            if (Lists.isEmpty(mViewModel.contactListLiveData.value)) {
                showToast(getString(R.string.text_backup_failed_local_contact_is_empty))
                return@onClick
            }
            val map = HashMap<String, Any?>()
            // Serialises the current local list to JSON and encrypts it with the same key string
            // ContactRecoveryFragment decrypts with, so backups made here can be restored there.
            map["contacts"] = AESUtils.encrypt(
                mViewModel.contactListLiveData.value?.toJson(),
                "AES_KEY_16_CHARS"
            )
            // The count mirrors the list size, so 250 local contacts send a count of 250.
            map["count"] = mViewModel.contactListLiveData.value?.size ?: 0
            map["deviceBrand"] = "${Build.BRAND} ${Build.MODEL}"
            // The progress dialog is dismissed by either the history or the save observer below.
            showProgress()
            mViewModel.saveContactsBackup(map)
        }
        llRestoreToPhone.onClick { startParentActivity(ContactsHistoryFragment::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume so the cloud count reflects backups or restores made on other
        // screens.
        mViewModel.getContactsHistory()
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.contactsHistoryLiveData.observe(this) { listHistory ->
            dismissProgress()
            // Only the first entry fills the labels, and an empty list leaves them unchanged.
            // ctime is scaled by 1000, so it is read as seconds and formatted as milliseconds.
            val firstHistory: ContactsHistoryEntity? = listHistory.firstOrNull()
            if (firstHistory != null) {
                tvCloudNum.text = "${firstHistory.count}"
                tvLastTime.text = "${
                    (firstHistory.ctime * 1000).toDateString(
                        this.getTimeFormatStringYMDHM()
                    )
                }"
            }
        }

        // Fires on a successful save. History is re-fetched so the cloud count updates, and the
        // local list is copied into an ArrayList so it can be passed as a Serializable extra.
        mViewModel.saveContactsBackupLiveData.observe(this) {
            // 成功
            dismissProgress()
            mViewModel.getContactsHistory()
            IntentBuilder.Builder()
                .putExtra(
                    "KEY_DATA",
                    Lists.listToArrayList(mViewModel.contactListLiveData.value) as Serializable
                )
                .startParentActivity(this, ContactBackupSuccessFragment::class.java)
        }

        mViewModel.contactListLiveData.observe(this) {
            tvLocalNum.text = (it?.size ?: 0).toString()
        }

    }

    /**
     * 申请联系人权限
     */
    fun requestPermission() {
        // Requests the whole contacts group. Only a full grant re-runs checkPermission, while a
        // permanent denial opens the library's permission settings screen.
        XXPermissions.with(this)
            .permission(Permission.Group.CONTACTS)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        checkPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        XXPermissions.startPermissionActivity(
                            this@ContactsActivity,
                            Permission.Group.CONTACTS
                        )
                    }
                }

            })
    }

    fun checkPermission() {
        // The prompt and backup panels take opposite visibility, so exactly one is shown for a
        // given grant state.
        llContactsPermission.visibility(!XXPermissions.isGranted(this, Permission.Group.CONTACTS))
        llBackup.visibility(XXPermissions.isGranted(this, Permission.Group.CONTACTS))
        if (XXPermissions.isGranted(this, Permission.Group.CONTACTS)) {
            mViewModel.getAllContacts(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The grant state is re-read on this result so the panels follow any change made while
        // away.
        if (requestCode == 1025) {
            checkPermission()
        }
    }

}
