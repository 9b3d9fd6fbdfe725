package com.lannerio.clouddisk.utils

import android.content.ClipData
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.hrb.library.MiniMusicView
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.BuildConfig
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.internal.Ref

object DialogUtils {
    /**
     * 不支持预览格式，删除图库图片提示
     */
    fun showDeleteGalleryTipDialog(
        mActivity: AppCompatActivity?, function: (() -> Unit)? = null,
        function1: (() -> Unit)? = null, isCancelableOutside: Boolean = true
    ): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_delete_gallery_photo_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity!!, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .addOnClickListener(R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    function?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    function1?.invoke()
                }
                tDialog.dismiss()
            }.create().show()

    /**
     * 获取时间总长，格式化00:00
     */
    fun getGapTime(time: Long): String? {
        // Formats the value as a java.util.Date in the device's default time zone, so it only
        // reads as mm:ss where that zone's offset is a whole number of hours; minutes wrap at 60,
        // so 3,725,000 ms shows "02:05" and the hour is dropped.
        return try {
            val formatter: DateFormat =
                SimpleDateFormat("mm:ss", Locale.CHINA)
            formatter.format(time)
        } catch (e: Exception) {
            ""
        }
    }
}
