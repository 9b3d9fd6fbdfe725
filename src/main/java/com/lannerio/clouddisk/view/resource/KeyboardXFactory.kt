package com.lannerio.clouddisk.view.resource

import com.lannerio.framework.core.utils.keyboardx.KeyboardX

/**
 * Creates the KeyboardX instance used by BBSDetailFragment.
 */
internal object KeyboardXFactory {
    /**
     * Each call creates a new KeyboardX instance.
     */
    operator fun invoke(): KeyboardX = KeyboardX()
}
