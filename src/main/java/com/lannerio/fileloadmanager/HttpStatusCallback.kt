/*
 * A shared callback taking an HttpStatus whose invoke ignores the status entirely.
 */
package com.lannerio.fileloadmanager

import com.lannerio.framework.core.entity.HttpStatus

internal object HttpStatusCallback : (HttpStatus) -> Unit{
    override fun invoke(status: HttpStatus) {

    }
}
