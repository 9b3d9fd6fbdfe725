package com.lannerio.clouddisk.view.clouddisk

/**
 * Empty handler: the dialog closes with no extra action.
 */
private val CloudDiskFragmentShowOneFileDialog1_2_2_1_10: () -> Unit = {

}
