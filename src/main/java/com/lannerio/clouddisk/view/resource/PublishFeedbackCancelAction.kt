/*
 * A single stateless object, so every caller shares the same no-op.
 */
package com.lannerio.clouddisk.view.resource

/**
 * No-op callback passed where a () -> Unit is required; invoking it has no effect.
 */
object PublishFeedbackCancelAction : () -> Unit {
    override fun invoke() {
    }
}
