/*
 * Restores contacts from a backup record passed in as a parcelable extra. The record's contacts
 * field is decrypted and parsed with Gson into a contact list, entries with empty names are
 * dropped, and the rest are inserted in the background. On success the screen opens
 * ContactRestoreSuccessFragment with the restored count and closes, while a failure goes through
 * error(), which also closes. A 100-second CountDownTimer drives the percentage text until the
 * screen closes or the view is destroyed.
 */
package com.lannerio.clouddisk.ui.contacts

import android.app.Activity
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.arialyy.aria.util.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ContactsHistoryEntity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.PhoneUtil
import kotlinx.android.synthetic.main.fragment_contact_restoring_layout.*

class ContactRecoveryFragment : BaseViewModelFragment() {

    companion object {
        /**
         * The record goes under "KEY_DATA", the same key initView reads it back from.
         */
        fun start(context: Activity?, item: ContactsHistoryEntity) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", item)
                .startParentActivity(context, ContactRecoveryFragment::class.java)
        }
    }

    var countDownTimer: CountDownTimer? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_contact_restoring_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Without a connection the screen closes before any data is read or the timer is created.
        if (!NetUtils.isConnected(requireContext())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            finish()
            return
        }
        val data: ContactsHistoryEntity? = intent.getParcelableExtra("KEY_DATA")
        data?.run {
            val decryptStr = AESUtils.decrypt(this.contacts, "AES_KEY_16_CHARS")
            // A failed decrypt yields a null list, so nothing is inserted and the finish below
            // runs.
            val list: List<ContactsEntity>? = if (decryptStr == null) null
            else Gson().fromJson(decryptStr, object : TypeToken<List<ContactsEntity>>() {}.type)
            if (list != null) {
                // TextUtils.isEmpty is true for null and "", so contacts with either kind of name
                // are skipped.
                val filteredList = list.filter { !TextUtils.isEmpty(it.name) }
                // When the insert is done its result screen takes over, and a failure is shown;
                // the timer only shows that the restore is under way.
                runInBackground({
                    PhoneUtil.insertContacts(baseActivity, filteredList)
                    runOnUI {
                        IntentBuilder.Builder().putExtra("KEY_DATA", filteredList.size)
                            .startParentActivity(baseActivity, ContactRestoreSuccessFragment::class.java)
                        finish()
                    }
                }, { runOnUI { error(getString(R.string.text_operate_failure)) } })
            }
            if (list == null) finish()
        }
        if (data == null) {
            finish()
        }
        // Ticks once per second for 100 seconds, so each second advances the shown percentage by
        // one.
        countDownTimer = object : CountDownTimer(100 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division gives whole seconds left: with 63,000 ms remaining this shows
                // "37%".
                tvProgress.text = "${(100 - millisUntilFinished / 1000)}%"
            }

            override fun onFinish() {
                finish()
            }

        }.apply { start() }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops further ticks from writing to tvProgress after the view is gone.
        countDownTimer?.cancel()
    }

    override fun error(message: String) {
        super.error(message)
        finish()
    }
}
