package com.lannerio.clouddisk.view.clouddisk

/**
 * Empty handler: no action beyond closing the dialog.
 */
private val CloudDiskFragmentShowOneFileDialog1_2_2_1_4: () -> Unit = {

}
