/*
 * Data holder for one integer status, which defaults to ClingStateBroadcastReceiver.PLAY_ACTION
 * when omitted.
 */
package com.lannerio.clouddisk.event

import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver

data class ClingStateEvent(val status: Int = ClingStateBroadcastReceiver.PLAY_ACTION)
