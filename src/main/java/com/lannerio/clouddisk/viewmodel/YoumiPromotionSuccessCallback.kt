/*
 * Success handler that receives an HttpStatus and takes no action on it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpStatus

private object YoumiPromotionSuccessCallback : (HttpStatus) -> Unit {
    override fun invoke(it: HttpStatus) {

    }
}
