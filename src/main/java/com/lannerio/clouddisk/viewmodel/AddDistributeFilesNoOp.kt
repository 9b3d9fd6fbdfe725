/*
 * An action that does nothing, matching the action type AddDistributeFilesCallback expects, for
 * when no follow-up is wanted.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 无操作回调
 */
internal object AddDistributeFilesNoOp : () -> Unit {
    override fun invoke() {

    }
}
