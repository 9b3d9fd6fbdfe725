/*
 * Shows the signed-in user's invite code and a QR code for an invite link, then lets the user turn
 * the invite card into an image and share, copy or save it. initView reads the stored user, builds
 * the link once and reuses it in every click handler. The screen has two states: the card with a
 * generate button, and the captured image with share options and a cancel button in the title bar.
 * cancelClicked returns to the first state, and it runs on every resume and when that title button
 * is tapped.
 */
package com.lannerio.clouddisk.view.my

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toBitmap
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.visible
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class InvateFriendsFragment : BaseViewModelFragment(), OnWeChatShareListener {


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_invate_friends_layout
        ba.mTitleTextStringId = R.string.text_invate_friends

    }

    override fun initView(view: View) {
        super.initView(view)

       // Start in the card state, with the button shown and the group hidden.
       requireView().findViewById<TextView>(R.id.button).visible()
        requireView().findViewById<Group>(R.id.group).gone()

        val user = GlobalSetting.getUser()
        // The user is stored as a JSON string and parsed with Gson into a UserEntity.
        val entity = Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity?>() {}.type)

        // Only the nickname is URL-encoded; the invite code goes into the query as it is.
        val url = AppConfig.invateFriendsH5Url + "?code=${entity.inviterCode}&name=${entity.nickname.urlEncode()}"

        requireView().findViewById<TextView>(R.id.tvInviteCode).text = getString(R.string.invate_code,entity.inviterCode)
        // Encoding runs synchronously on this thread, with a side of 350 dp converted to pixels. A
        // null result shows a failure toast and closes the screen.
        val bitmap: Bitmap? = QRCodeEncoder.syncEncodeQRCode(url, 350.dp2px(), Color.BLACK)
        if (bitmap != null) {
            requireView().findViewById<ImageFilterView>(R.id.ivQrCode).setImageBitmap(bitmap)
        } else {
            Toast.makeText(requireContext(), getString(R.string.text_create_qrcode_fail), Toast.LENGTH_SHORT).show();
            this@InvateFriendsFragment.finish()
        }

       // Switches to the image state. The group is shown first so the capture includes it, and the
       // card layout is hidden only after its bitmap is taken.
       requireView().findViewById<TextView>(R.id.button).onClick {
           requireView().findViewById<Group>(R.id.group).visible()
           requireView().findViewById<TextView>(R.id.button).gone()
           // Render the invite card into an image after the group has been shown
           requireView().findViewById<TextView>(R.id.button).postDelayed({
               // The card layout is drawn into a bitmap and shown in imageView, which is where the
               // save handler later reads its drawable from.
               val toBitmap = FilesUtil.viewToBitmap(requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout))
               requireView().findViewById<ImageView>(R.id.imageView).setImageBitmap(toBitmap)
               // This title button is the one onTitleRightButtonClicked handles to return to the
               // card state.
               addTextButtonInTitleRight(R.string.text_cancel)
               requireView().findViewById<LinearLayout>(R.id.llShare).visible()
               requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout).gone()
            }, 3)

        }


        // Shares the link as a web page to a WeChat chat, decoding the app logo again on each tap
        // for the thumbnail.
        requireView().findViewById<LinearLayout>(R.id.llWeChat).onClick {
            val bitMap =
                BitmapFactory.decodeResource(this@InvateFriendsFragment.requireContext().resources, R.mipmap.ic_logo)
            WeChatHelper.getInstance(requireContext()).shareWebPage(
                bitMap, Scene.Session, url,
                getString(R.string.app_name),
                "加入我们，畅享无限容量",
                this@InvateFriendsFragment
            )
        }

        // Posts the same web page to Moments; here the title and description arguments are passed
        // in the opposite order from the chat share.
        requireView().findViewById<LinearLayout>(R.id.llMoment).onClick {
            val bitMap =
                BitmapFactory.decodeResource(this@InvateFriendsFragment.requireContext().resources, R.mipmap.ic_logo)
            WeChatHelper.getInstance(requireContext()).shareWebPage(
                bitMap, Scene.Timeline, url,
                "加入我们，畅享无限容量",
                getString(R.string.app_name),
                this@InvateFriendsFragment
            )
        }

        // Copies a fixed message with the link appended to the clipboard, then confirms with a
        // toast.
        requireView().findViewById<LinearLayout>(R.id.llCopyLink).onClick {
            "示例网盘好友邀请,邀请链接:${url}".copy()
            getString(R.string.text_copy_success)?.showToast()
        }

        requireView().findViewById<LinearLayout>(R.id.llDownload).onClick {
            // Storage read permission is requested first; saving and the toast happen only in
            // onGranted, so this handler takes no action on a denial.
            XXPermissions.with(baseActivity)
                .permission(
                    listOf(
                        Permission.READ_EXTERNAL_STORAGE
                    )
                )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, all: Boolean) {
                        // Saves whatever imageView currently shows, which is the card captured by
                        // the generate step.
                        FilesUtil.saveBitmapToAlbum(
                            baseActivity, requireView().findViewById<ImageView>(R.id.imageView).drawable.toBitmap()
                        )
                        getString(R.string.text_save_success_and_to_see)?.showToast()
                    }
                })
        }
    }

    /**
     * Resetting here means any captured image is dropped whenever the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        cancelClicked()
    }

    override fun onTitleRightButtonClicked(v: View) {
        cancelClicked()
    }

    /**
     * Share results from WeChat arrive in these callbacks; none of them changes the screen.
     */
    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {

    }
    /**
     * Undoes the generate step: clears the image, restores the button and the card, hides the
     * group and the share row, and removes the title button.
     */
    private fun cancelClicked() {
        requireView().findViewById<ImageView>(R.id.imageView).setImageBitmap(null)
        requireView().findViewById<TextView>(R.id.button).visible()
        requireView().findViewById<Group>(R.id.group).gone()
        requireView().findViewById<LinearLayout>(R.id.llShare).gone()
        requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayout).visible()
        removeAllRightButton()
    }
}
