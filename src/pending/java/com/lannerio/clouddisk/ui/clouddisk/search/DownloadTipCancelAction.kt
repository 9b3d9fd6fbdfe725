/*
 * Provides a no-argument callback whose empty body makes invoking it do nothing.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

val downloadTipCancelAction: () -> Unit = {

}
