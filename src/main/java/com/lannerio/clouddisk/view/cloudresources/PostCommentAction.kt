/*
 * Posts a top-level comment on the current article from the fragment's etInput field. Checks run
 * in order: phone bound, then text present, then length; each failure stops with a dialog or a
 * toast. Only when all pass does postComment get the article id, the text and parentId 0.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting

/**
 * Sends a top-level comment. A bound phone is required first; empty text and text over 200
 * characters are rejected with a toast.
 */
internal class PostCommentAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    val user = GlobalSetting.user
    // A null or empty stored user makes fromJson return null, so reading phone then throws.
    val userEntity = Gson().fromJson<UserEntity>(user, CommentUserTypeToken().type)
    // With no phone, the user is prompted to bind one and nothing is posted.
    if (TextUtils.isEmpty(userEntity.phone)) {
      DialogUtils.showTipDialog(
        fragment.baseActivity as FragmentActivity,
        fragment.getString(R.string.text_tip),
        fragment.getString(R.string.text_binding_phone_first), commentBindingPhoneCancelAction,
        mActionSure = CommentBindingPhoneAction(fragment)
      )
    } else {
      // The field is looked up again at each step, so the fragment must still have its view;
      // requireView throws otherwise.
      if (fragment.requireView().findViewById<XEditText>(R.id.etInput).text.isNullOrEmpty()) {
        showToast(fragment.getString(R.string.text_please_input_comments))
      } else {
        // Exactly 200 characters is accepted; 201 is rejected.
        if ((fragment.requireView().findViewById<XEditText>(R.id.etInput)?.text?.length ?: 0) > 200) {
          showToast(fragment.getString(R.string.text_comment_text_too_long))
        } else {
          // The article id comes from currentBbsEntry and is sent as null when there is none. The
          // input field is not cleared here.
          fragment.mIpfsViewModel.postComment(
            hashMapOf(
              "articleId" to fragment.currentBbsEntry?.id,
              "content" to fragment.requireView().findViewById<XEditText>(R.id.etInput).text.toString(),
              "parentId" to 0
            )
          )
        }
      }
    }
  }
}
