/*
 * No-op callback for places that require a () -> Unit.
 */
package com.lannerio.clouddisk.view.home

/**
 * 空回调，不做任何处理
 */
internal object FirstEmptyAction : () -> Unit {
    override fun invoke() {
    }

}
