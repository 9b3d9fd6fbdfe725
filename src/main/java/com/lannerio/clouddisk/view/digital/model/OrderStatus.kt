/*
 * TimeLineAdapter draws INACTIVE as a hollow marker and both other values filled.
 */
package com.lannerio.clouddisk.view.digital.model

/**
 * Where an order step stands on the order status timeline.
 */
enum class OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}
