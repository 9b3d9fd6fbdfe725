/*
 * A RecyclerView adapter over a fixed list of timeline steps that builds each row's marker in
 * code. Every bind creates a new oval GradientDrawable sized to markerSize and coloured from
 * markerColor, then sets the marker view's width and height to that size. Of the attributes, only
 * markerSize, markerColor and lineWidth are read here.
 */
package com.lannerio.clouddisk.view.digital

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.digital.model.OrderStatus
import com.lannerio.clouddisk.view.digital.model.TimeLineModel
import com.lannerio.clouddisk.view.digital.model.TimelineAttributes

/**
 * Rows of the order status timeline: a marker in the attributes' colour (hollow for steps not
 * reached), the step's text and its time.
 */
class TimeLineAdapter(
    private val feedList: List<TimeLineModel>,
    private val attributes: TimelineAttributes
) : RecyclerView.Adapter<TimeLineAdapter.TimeLineViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_timeline, parent, false)
        return TimeLineViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeLineViewHolder, position: Int) {
        val model = feedList[position]
        holder.message.text = model.message
        holder.date.text = model.date
        // Visibility is set on every bind, so a recycled row whose date was hidden shows it again
        // when the new date is not empty.
        holder.date.visibility = if (model.date.isEmpty()) View.GONE else View.VISIBLE
        val marker = GradientDrawable()
        marker.shape = GradientDrawable.OVAL
        marker.setSize(attributes.markerSize, attributes.markerSize)
        // INACTIVE gets only a stroke of lineWidth, leaving the oval hollow; COMPLETED and ACTIVE
        // are filled alike.
        if (model.status == OrderStatus.INACTIVE) {
            marker.setStroke(attributes.lineWidth, attributes.markerColor)
        } else {
            marker.setColor(attributes.markerColor)
        }
        holder.marker.background = marker
        holder.marker.layoutParams = holder.marker.layoutParams.apply {
            width = attributes.markerSize
            height = attributes.markerSize
        }
    }

    override fun getItemCount() = feedList.size

    class TimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val marker: View = itemView.findViewById(R.id.timeline_marker)
        val message: TextView = itemView.findViewById(R.id.text_timeline_title)
        val date: TextView = itemView.findViewById(R.id.text_timeline_date)
    }
}
