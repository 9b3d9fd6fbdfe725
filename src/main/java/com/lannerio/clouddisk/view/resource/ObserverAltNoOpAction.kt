package com.lannerio.clouddisk.view.resource

/**
 * Empty action for paths that do not require side effects.
 */
internal object ObserverAltNoOpAction {
    /**
     * Returns Unit with no side effect.
     */
    operator fun invoke() = Unit
}
