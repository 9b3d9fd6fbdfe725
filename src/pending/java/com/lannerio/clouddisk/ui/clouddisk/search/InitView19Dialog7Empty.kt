package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Does nothing; satisfies a callback slot.
 */
val InitView19Dialog7Empty: () -> Unit =
    {}
