/*
 * Caches the views of one balance card, found by id once at creation so binding avoids repeated
 * lookups. Ids come from three R classes; one missing from the inflated layout leaves its field
 * null until use fails.
 */
package com.cyrelio.wallet.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lannerio.clouddisk.release.R

class BalanceHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView1 = view.findViewById<TextView>(R.id.textView1)
    val textView2 = view.findViewById<TextView>(R.id.textView2)
    val tvTitle = view.findViewById<TextView>(com.fn.sdk.R.id.tvTitle)
    val tvBalance = view.findViewById<TextView>(R.id.tvBalance)
    val tvCNYAmount = view.findViewById<TextView>(com.lannerio.clouddisk.R.id.tvCNYAmount)
    val tvUseable = view.findViewById<TextView>(R.id.tvUseable)
    val tvFreeze = view.findViewById<TextView>(R.id.tvFreeze)
    val imageView2 = view.findViewById<ImageView>(com.lannerio.clouddisk.R.id.imageView2)
}
