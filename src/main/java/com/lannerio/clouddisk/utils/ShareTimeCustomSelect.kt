/*
 * Click handler for the custom expiry option. It marks the custom check, returns to the share
 * layout and opens a date picker. The share is changed only when a date is set: an earlier day
 * gets a toast, any other day sets shareDays and both time labels. Cancelling the picker leaves
 * them as they were.
 */
package com.lannerio.clouddisk.utils

import android.app.DatePickerDialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.printError
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.TimeUtil
import java.util.Calendar

internal class ShareTimeCustomSelect(
    private val ivShareTime30: ImageView,
    private val ivShareTime99: ImageView,
    private val ivShareTimeCustom: ImageView,
    private val tvShareTo: TextView,
    private val llShare: LinearLayout,
    private val llShareTimeSelect: LinearLayout,
    private val activity: AppCompatActivity,
    private val share: OnShareEntity,
    private val tvTime: TextView,
    private val tvShareTime: TextView
) : Function1<LinearLayout, Unit> {
    override fun invoke(it: LinearLayout) {
        ivShareTime30.gone()
        ivShareTime99.gone()
        ivShareTimeCustom.visible()
        tvShareTo.setText(R.string.text_share)
        llShare.visible()
        llShareTimeSelect.gone()
        val listener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val text = "$year-${month + 1}-$day"
            text.printError()
            val now = Calendar.getInstance()
            // ca starts at the current instant and only its date fields are replaced, so it keeps
            // the current time of day.
            val ca = Calendar.getInstance()
            ca[Calendar.YEAR] = year
            ca[Calendar.MONTH] = month
            ca[Calendar.DATE] = day
            val diffMillis = ca.timeInMillis - now.timeInMillis
            // Because ca has the current time of day and is created after now, picking today gives
            // a small non-negative difference and is accepted; only earlier days are rejected.
            if (diffMillis < 0) {
                val string = activity.getString(R.string.text_only_select_dates_after_the_current_date)
                showToast(string)
                return@OnDateSetListener
            }
            // Whole days until the picked date, counting the current one
            share.shareDays = (diffMillis / 86400000).toInt() + 1
            tvTime.text = activity.getString(R.string.text_x_valid, text)
            tvShareTime.text = activity.getString(R.string.text_x_valid, text)
        }
        // The picker opens on the values from TimeUtil, and DatePickerDialog reads the month
        // argument as zero-based.
        val year = TimeUtil.getCurrentYear()
        val month = TimeUtil.getCurrentMonth()
        val day = TimeUtil.getCurrentDay()
        val dialog = DatePickerDialog(
            activity,
            R.style.MyDatePickerDialogTheme,
            listener, year, month, day
        )
        dialog.show()
    }
}
