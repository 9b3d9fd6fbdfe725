/*
 * Defines a private callback that takes no arguments and whose body performs no action.
 */
package com.lannerio.clouddisk.view.clouddisk

private val cancelOneFileBindingPhoneDialogAction: () -> Unit = {

}
