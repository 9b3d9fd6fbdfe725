package com.lannerio.clouddisk.view.resource

/**
 * No-op action for the comment dialog.
 */
internal object CommentDialogEmptyAction {
    /**
     * Returns Unit without touching the dialog, for callbacks that must be supplied.
     */
    operator fun invoke() = Unit
}
