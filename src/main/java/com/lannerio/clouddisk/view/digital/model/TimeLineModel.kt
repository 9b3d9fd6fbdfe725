package com.lannerio.clouddisk.view.digital.model

/**
 * One step of the order status timeline: its text, its time and how far the order got.
 */
data class TimeLineModel(
    var message: String,
    var date: String,
    var status: OrderStatus
)
