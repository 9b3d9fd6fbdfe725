/*
 * Holds a no-argument callback with an empty body, so calling it has no effect.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

val deleteCancelAction: () -> Unit =
    {}
