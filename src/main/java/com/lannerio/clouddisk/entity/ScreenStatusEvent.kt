/*
 * Carries a ClingPlayState, which is PLAY when none is given.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.screen.cling.entity.ClingPlayState

data class ScreenStatusEvent(
    val status: ClingPlayState = ClingPlayState.PLAY
)
