/*
 * A private callback that takes an ImageView, ignores it and does nothing.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.widget.ImageView

private val emptyImageClickAction: (ImageView) -> Unit = {

}
