/*
 * Builds and at once shows a bottom-anchored detail dialog for one BillEntity, with one function
 * per layout. Each function runs the same TDialog builder sequence: pick a layout, set bottom
 * gravity and full screen width, allow closing by a tap outside, copy bill fields into numbered
 * text views when the view is bound, and register ivClose so its click dismisses the dialog.
 * Nothing is kept between calls, so each call adds a new dialog through the activity's fragment
 * manager.
 */
package com.cyrelio.wallet.view

import android.view.Gravity

import com.fn.sdk.R
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.framework.core.base.BaseActivity
import com.timmy.tdialog.TDialog

object IntegralDialogs {

     /**
      * Uses the recharge layout, which binds five values into textView1 to textView5 in this
      * order: id, date part, time part, payment method and amount. It reads nothing from
      * billDetail.
      */
     fun showRechargeBillDialog(activity: BaseActivity, bill: BillEntity) {
        TDialog.Builder(activity.supportFragmentManager)
            .setLayoutRes(com.lannerio.clouddisk.R.layout.dialog_integral_recharge_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder!!.setText(com.lannerio.clouddisk.release.R.id.textView1, bill.id.toString())
                // Each value goes through toString(), so a null field shows the literal text null
                // rather than an empty view.
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView2, bill.timeYMD.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView3, bill.timeHMS.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView4, bill.payMethod.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView5, bill.amount.toString())
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // ivClose is the only id registered above and comes from com.fn.sdk.R, so
                    // every layout used here needs a view with that id for the close button to
                    // work.
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

   /**
    * Fills six views rather than five, and puts billDetail's category and userName ahead of the
    * date, time and amount.
    */
   fun showTransferBillDialog(activity: BaseActivity, bill: BillEntity) {
        TDialog.Builder(activity.supportFragmentManager)
            .setLayoutRes(com.lannerio.clouddisk.R.layout.dialog_integral_transfer_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder!!.setText(com.lannerio.clouddisk.release.R.id.textView1, bill.id.toString())
                // When billDetail is null, the safe call yields null and toString() writes the
                // text null into both the category view and the user name view.
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView2, bill.billDetail?.category.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView3, bill.billDetail?.userName.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView4, bill.timeYMD.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView5, bill.timeHMS.toString())
                // The amount is shown in its raw toString() form, with no currency or number
                // formatting applied here.
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView6, bill.amount.toString())
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }

            }
            .create()
            .show()
    }

     /**
      * Binds exactly the same six values as showTransferBillDialog and differs only in the layout
      * it inflates, so any change to the bound fields has to be made in both.
      */
     fun showTransferReceiveBillDialog(activity: BaseActivity, bill: BillEntity) {
        TDialog.Builder(activity.supportFragmentManager)
            .setLayoutRes(com.lannerio.clouddisk.R.layout.dialog_integral_transfer_layout2)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder!!.setText(com.lannerio.clouddisk.release.R.id.textView1, bill.id.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView2, bill.billDetail?.category.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView3, bill.billDetail?.userName.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView4, bill.timeYMD.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView5, bill.timeHMS.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView6, bill.amount.toString())
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }

            }
            .create()
            .show()
    }

   /**
    * Repeats the six-field binding with the award layout, and the same null rule for billDetail
    * applies.
    */
   fun showAwardBillDialog(activity: BaseActivity, bill: BillEntity) {
        TDialog.Builder(activity.supportFragmentManager)
            .setLayoutRes(com.lannerio.clouddisk.R.layout.dialog_integral_award_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder!!.setText(com.lannerio.clouddisk.release.R.id.textView1, bill.id.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView2, bill.billDetail?.category.toString())
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.textView3, bill.billDetail?.userName.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView4, bill.timeYMD.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView5, bill.timeHMS.toString())
                viewHolder.setText(com.lannerio.clouddisk.R.id.textView6, bill.amount.toString())
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }

            }
            .create()
            .show()
    }
}
