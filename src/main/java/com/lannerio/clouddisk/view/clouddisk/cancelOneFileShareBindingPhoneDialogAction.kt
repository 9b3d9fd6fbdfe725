/*
 * A private callback that takes no arguments and whose empty body returns Unit without side
 * effects.
 */
package com.lannerio.clouddisk.view.clouddisk

private val cancelOneFileShareBindingPhoneDialogAction: () -> Unit = {

}
