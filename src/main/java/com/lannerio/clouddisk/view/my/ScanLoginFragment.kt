/*
 * Asks the user to approve or cancel a login identified by a code passed in the intent. The start
 * function stores the code and a name as extras. initView reads the code back and wires each
 * button to show progress and send the matching UserViewModel request. initObserver watches the
 * two success LiveData values, hides the progress and closes the screen, so progress stays visible
 * until a success value arrives.
 */
package com.lannerio.clouddisk.view.my

import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder

class ScanLoginFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_scan_login_loayout
            mTitleText = getString(R.string.text_scan_login_confirm)
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        val code = intent.getStringExtra("KEY_CODE")
        intent.getStringExtra("KEY_VALUE_NAME")
        requireView().findViewById<Button>(R.id.btnLogin).onClick {
            showProgress()
            // A missing code is sent as an empty string, and the same value goes to both the
            // approve and cancel requests.
            mViewModel.pcLoginAuth(code ?: "")
        }

        requireView().findViewById<Button>(R.id.btnCancel).onClick {
            showProgress()
            mViewModel.pcLoginCancel(code ?: "")
        }

    }


    override fun initObserver() {
        super.initObserver()
        mViewModel.pcLoginAuthSuccessLiveData.observe(this, Observer {
            dismissProgress()
            finish()
        })

        mViewModel.pcLoginCancelSuccessLiveData.observe(this, Observer {
            dismissProgress()
            finish()
        })

    }


    companion object {
        fun start(activity: AppCompatActivity?, uuid: String?, name: String?) {
            // These extra keys must match the ones initView reads.
            IntentBuilder.Builder().putExtra("KEY_CODE", uuid).putExtra("KEY_VALUE_NAME", name)
                .startParentActivity(activity, ScanLoginFragment::class.java)
        }
    }
}
