/*
 * Cancel status callback that discards every HttpStatus it receives.
 */
package com.lannerio.uploadmanager

import com.lannerio.framework.core.entity.HttpStatus

internal object CancelStatusIgnore : (HttpStatus) -> Unit {
    override fun invoke(status: HttpStatus) {}
}
