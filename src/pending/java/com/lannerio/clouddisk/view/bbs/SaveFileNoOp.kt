/*
 * Parameterless callback that does nothing when invoked.
 */
package com.lannerio.clouddisk.view.bbs

object SaveFileNoOp: () -> Unit {
    override fun invoke() {

    }
}
