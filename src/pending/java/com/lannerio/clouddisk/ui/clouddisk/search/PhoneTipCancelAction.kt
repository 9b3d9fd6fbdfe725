/*
 * Holds an empty no-argument callback; invoking it changes nothing and returns Unit.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

val phoneTipCancelAction: () -> Unit =
    {

    }
