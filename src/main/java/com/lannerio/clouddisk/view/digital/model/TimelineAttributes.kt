/*
 * orientation is declared outside the constructor, so equals, hashCode, copy and toString leave it
 * out, and each new instance starts at VERTICAL. TimeLineAdapter reads the marker size, the marker
 * colour and the line width.
 */
package com.lannerio.clouddisk.view.digital.model

/**
 * How the order status timeline draws its markers and lines (sizes in px, colours as ints).
 */
data class TimelineAttributes(
    var markerSize: Int,
    var markerColor: Int,
    var markerInCenter: Boolean,
    var markerLeftPadding: Int,
    var markerTopPadding: Int,
    var markerRightPadding: Int,
    var markerBottomPadding: Int,
    var linePadding: Int,
    var lineWidth: Int,
    var startLineColor: Int,
    var endLineColor: Int,
    var lineStyle: Int,
    var lineOrientation: Int,
    var lineDashWidth: Int,
    var lineDashGap: Int
) {
    var orientation = Orientation.VERTICAL
}
