/*
 * A private callback that takes no arguments and has an empty body, so calling it has no effect.
 */
package com.lannerio.clouddisk.view.clouddisk

private val cancelDeleteDialogAction: () -> Unit = {

}
