/*
 * Holds a private callback that takes no arguments and does nothing when invoked.
 */
package com.lannerio.clouddisk.view.clouddisk

private val cancelBindingPhoneDialogAction: () -> Unit = {

}
