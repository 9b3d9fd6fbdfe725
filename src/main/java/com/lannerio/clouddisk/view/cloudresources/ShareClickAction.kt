/*
 * Handles the share tap for a resource post, running the whole flow through
 * MemberVerifier.process. The stored user JSON is parsed into a UserEntity. Without a phone
 * number, a tip dialog offers to bind one. Otherwise a share dialog appears, and the chosen option
 * starts a share request through the fragment's view model.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.kernel.config.GlobalSetting

class ShareClickAction(
    private val fragment: CloudResourcesDetailFragment
) : (TextView) -> Unit {

    override fun invoke(p1: TextView) {
        MemberVerifier.process(fragment.baseActivity as FragmentActivity) {
            val userInfo = GlobalSetting.user
            val user = Gson().fromJson<UserEntity>(userInfo, ShareUserTypeToken().type)
            // TextUtils.isEmpty treats a null phone the same as an empty one, so both lead to the
            // binding prompt.
            if (TextUtils.isEmpty(user.phone)) {
                DialogUtils.showTipDialog(
                    fragment.baseActivity as FragmentActivity,
                    fragment.getString(R.string.text_tip),
                    fragment.getString(R.string.text_binding_phone_first),
                    shareBindingPhoneCancelAction,
                    mActionSure = ShareBindingPhoneAction(fragment)
                )
            } else {
                DialogUtils.showBBSFileShareDialog(
                    fragment.baseActivity as AppCompatActivity,
                ) {
                    fragment.showProgress()
                    // The chosen option's type selects the share kind. The article id and title
                    // are null when no post is loaded, and progress shows before the request.
                    fragment.mViewModel.resourceShare(
                        hashMapOf(
                            Pair("articleId", fragment.currentBbsEntry?.id),
                            Pair("shareContent", fragment.currentBbsEntry?.title)
                        ),
                        type = it.type
                    )
                }
            }
        }
    }
}
