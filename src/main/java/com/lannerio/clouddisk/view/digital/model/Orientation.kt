/*
 * TimelineAttributes holds one of these, starting at VERTICAL.
 */
package com.lannerio.clouddisk.view.digital.model

/**
 * Which way the order status timeline runs.
 */
enum class Orientation {
    VERTICAL,
    HORIZONTAL
}
