/*
 * Runs a contacts-backup screen. It asks for the contacts permission group, loads the phone's
 * contacts through the view model, and shows the local count, the cloud count and the time of the
 * latest cloud backup. Tapping backup checks the network and a non-empty contact list, then sends
 * the list as encrypted JSON with its count and the device brand. When the save result arrives,
 * the history is reloaded and a success screen opens with the same list. Three view-model LiveData
 * observers write every result into views found by id, and @Subscribe handlers refresh the avatar
 * and an unread-message badge.
 */
package com.lannerio.clouddisk.view.contacts

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arialyy.aria.util.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.RefreshLocalUserInfoEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.event.UnreadMsgEvent
import com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity
import com.lannerio.clouddisk.ui.contacts.ContactsHistoryFragment
import com.lannerio.clouddisk.viewmodel.ContactsViewModel
import com.lannerio.clouddisk.widget.tablayout.widget.MsgView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

import androidx.constraintlayout.utils.widget.ImageFilterView

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ContactsFragment : BaseLazyFragment() {

    companion object {
        /**
         * The arguments bundle stays empty because the fragment takes no parameters.
         */
        fun newInstance(): ContactsFragment {
            val args = Bundle()
            val fragment = ContactsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Declared lateinit, so reading it before it is assigned throws.
     */
    @BindViewModel
    lateinit var mViewModel: ContactsViewModel

    override fun onInitAttribute(attribute: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(attribute)
        // Every view looked up by id below comes from this layout, and no title bar is requested.
        attribute.mContentLayoutId = R.layout.fragment_contacts_layout
        attribute.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // This button only asks for permission; the permission and backup panels switch over in
        // checkPermission.
        this.view?.findViewById<Button>(R.id.btnSetting)?.onClick(action = {
            requestPermission()
        })
        this.view?.findViewById<ImageView>(R.id.ivHistory)?.onClick(action = {
            startParentActivity(ContactsHistoryFragment::class.java)
        })
        this.view?.findViewById<TextView>(R.id.tvSearch)?.onClick(action = {
            IntentBuilder.Builder()
                .setClass(activity, CloudDiskSearchActivity::class.java)
                .startActivity()
        })

        this.view?.findViewById<LinearLayout>(R.id.llLocalNum)?.onClick(action = {
            startParentActivity(LocalContactsDetailFragment::class.java)
        })
        // Passes the first cached history entry, or null when the history is empty or not loaded
        // yet.
        this.view?.findViewById<LinearLayout>(R.id.llCloudNum)?.onClick(action = {
            IntentBuilder.Builder()
                .putExtra(
                    "KEY_DATA",
                    mViewModel.contactsHistoryLiveData?.value?.getOrNull(0)
                )
                .startParentActivity(this, CloudContactsDetailFragment::class.java)
        })

        // The guards run in order. With no network, a toast shows and the handler stops. With an
        // empty or unloaded local list, a different toast shows and it stops. Only after both pass
        // is the progress shown, so neither early return leaves it open.
        this.view?.findViewById<LinearLayout>(R.id.llBackupToCloud)?.onClick(action = {
            if (!NetUtils.isConnected(requireContext())) {
                showToast(getString(R.string.text_network_not_connected_tip))
                return@onClick
            }

            if (Lists.isEmpty(mViewModel.contactListLiveData.value)) {
                showToast(getString(R.string.text_backup_failed_local_contact_is_empty))
                return@onClick
            }

            val params = HashMap<String, Any>()
            params["contacts"] = AESUtils.encrypt(mViewModel.contactListLiveData.value?.toJson(), "AES_KEY_16_CHARS")!!
            params["count"] = mViewModel.contactListLiveData.value?.size ?: 0
            params["deviceBrand"] = "${Build.BRAND} ${Build.MODEL}"

            showProgress()
            mViewModel.saveContactsBackup(params)
        })
        this.view?.findViewById<LinearLayout>(R.id.llRestoreToPhone)?.onClick(action = {
            startParentActivity(ContactsHistoryFragment::class.java)
        })
    }

    /**
     * The history is fetched again on every resume, so the cloud count and last time are current
     * when the user comes back from another screen.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getContactsHistory()
    }

    override fun initObserver() {
        super.initObserver()
        // This observer also dismisses the progress opened by the backup click. Only the first
        // history entry is shown, and an empty list leaves the previous texts unchanged.
        mViewModel.contactsHistoryLiveData.observe(this) {
            dismissProgress()
            it.firstOrNull()?.apply {
                requireView().findViewById<TextView>(R.id.tvCloudNum).text =
                    "${this.count}"

                // ctime is multiplied by 1000 before formatting; for example, a ctime of 5 is
                // formatted as 5000.
                requireView().findViewById<TextView>(R.id.tvLastTime).text =
                    "${(this.ctime * 1000).toDateString(this@ContactsFragment.getTimeFormatStringYMDHM())}"
            }
        }

        // Any emitted value is handled as a completed save. The progress ends, the history is
        // reloaded so the counts update, and the local list is copied into an ArrayList so it can
        // travel in the intent as Serializable.
        mViewModel.saveContactsBackupLiveData.observe(this) {
            dismissProgress()
            mViewModel.getContactsHistory()

            IntentBuilder.Builder()
                .putExtra(
                    "KEY_DATA", Lists.listToArrayList(mViewModel.contactListLiveData.value) as Serializable
                )
                .startParentActivity(this, ContactBackupSuccessFragment::class.java)
        }

        mViewModel.contactListLiveData.observe(this) {
            // A null list shows 0.
            requireView().findViewById<TextView>(R.id.tvLocalNum).text = "${it?.size ?: 0}"
        }
    }

    /**
     * Requests the whole contacts group. Only a full grant runs checkPermission again. A denial
     * flagged never opens the permission settings page for the group instead.
     */
    fun requestPermission() {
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
                        XXPermissions.startPermissionActivity(baseActivity, Permission.Group.CONTACTS)
                    }
                }
            })
    }

    /**
     * Sets the two panels as opposites. Without the grant, only the permission prompt shows. With
     * it, only the backup panel shows and the contacts are loaded.
     */
    fun checkPermission() {
        requireView().findViewById<View>(R.id.llContactsPermission).visibility(!XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS))
        requireView().findViewById<View>(R.id.llBackup).visibility(XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS))

        if (XXPermissions.isGranted(baseActivity, Permission.Group.CONTACTS)) {
            mViewModel.getAllContacts(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with request code 1025 re-reads the permission state, whatever resultCode
        // holds.
        if (requestCode == 1025) {
            checkPermission()
        }
    }

    /**
     * Runs on the lazy first load. It sets the panels and loads contacts, posts
     * CloudDiskFileChengeEvent(false), sets a light-font status bar with keyboard handling, and
     * then draws the avatar.
     */
    override fun lazyLoad() {
        checkPermission()
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(false)
            .init()

        initUserInfo()
    }

    /**
     * The user is stored as a JSON string. If parsing gives null, no avatar is loaded and no click
     * handler is attached. The default image shows while loading and on error.
     */
    private fun initUserInfo() {
        var user = GlobalSetting.getUser()
        val item = Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
        item?.apply {
            requireView().findViewById<ImageView>(R.id.ivUserInfo)
                .loadUrlImage(
                    url = this.fullAvator,
                    placeholder = R.mipmap.ic_avator_defalut,
                    error = R.mipmap.ic_avator_defalut
                )

            // Tapping the avatar posts ShowDrawerEvent.
            requireView().findViewById<ImageFilterView>(R.id.ivUserInfo).onClick(action = {
                EventBus.getDefault().post(ShowDrawerEvent())
            })
        }
    }

    @Subscribe
    fun onMessageEvent(event: RefreshLocalUserInfoEvent) {
        // Re-reads the stored user so a changed avatar is shown again.
        initUserInfo()
    }

    @Subscribe
    fun onMessageEvent(event: UnreadMsgEvent) {
        setMsgViewNumber(requireView().findViewById(R.id.msgNum), event.count)
    }

    /**
     * A count of 0 hides the badge, 1 to 99 shows the number itself, and anything above 99 is
     * capped, so 150 shows "99+". The first setText is overwritten whenever the badge is visible.
     */
    fun setMsgViewNumber(msgView: MsgView, number: Int) {
        msgView.setText(number.toString())
        if (number == 0) {
            msgView.gone()
        } else {
            msgView.visible()
            if (number > 99) {
                msgView.setText("99+")
            } else {
                msgView.setText(number.toString())
            }
        }
    }
}
