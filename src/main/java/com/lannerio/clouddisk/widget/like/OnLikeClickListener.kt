/*
 * A fun interface: a lambda of (isLike, position) can implement it.
 */
package com.lannerio.clouddisk.widget.like

/**
 * A list item's like button was tapped: [isLike] is whether the item was liked before the tap.
 */
fun interface OnLikeClickListener {
    fun onClick(isLike: Boolean, position: Int)
}
