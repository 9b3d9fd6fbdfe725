package com.lannerio.clouddisk.view.resource

/**
 * Empty action for paths that do not require side effects.
 */
internal object ViewNoOpAction {
    /**
     * Returns Unit with no side effect.
     */
    operator fun invoke() = Unit
}
