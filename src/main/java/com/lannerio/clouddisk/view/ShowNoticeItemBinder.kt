/*
 * Binds one notice title row, styled as selected when its position equals the shared index.
 * Binding the selected row also copies its title into the shared description view. It then starts
 * a Glide file download, and ShowNoticeImageTarget shows the result in the shared image view, so
 * each rebind of that row reloads the image.
 */
package com.lannerio.clouddisk.view

import android.graphics.Color
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.framework.core.entity.SelfGlideUrl
import kotlin.jvm.internal.Ref

class ShowNoticeItemBinder(
  private val index: Ref.IntRef,
  private val tvDes: Ref.ObjectRef<TextView?>,
  private val activity: MainActivity,
  private val img: Ref.ObjectRef<SubsamplingScaleImageView?>
) : (BaseViewHolder, NoticeEntity) -> Unit {
  public override fun invoke(holder: BaseViewHolder, item: NoticeEntity) {
    holder.setText(R.id.textView, item.title)
    val tv = holder.getView<TextView>(R.id.textView)
    // Changing index.element alone restyles nothing; rows change only when the adapter rebinds
    // them.
    val isSelected = index.element == holder.layoutPosition
    if (isSelected) {
      tv.paint.setFakeBoldText(true)
      tv.setBackgroundResource(R.drawable.notice_item_selected_bg)
      tv.setTextColor(Color.parseColor("#fff07724"))
      // tvDes must be set before a selected row binds, or the !! throws.
      tvDes.element!!.text = item.title
      Glide.with(activity)
        .asFile()
        .load(SelfGlideUrl(item.getFileUrl(), item.getFileUrl()))
        .into(ShowNoticeImageTarget(item, activity, img))
    } else {
      // Unselected rows reset bold, background and color, because a recycled holder may still
      // carry the selected styling.
      tv.paint.setFakeBoldText(false)
      tv.setBackgroundResource(R.drawable.notice_item_unselected_bg)
      tv.setTextColor(activity.resources.getColor(R.color.color_333333))
    }
  }
}
