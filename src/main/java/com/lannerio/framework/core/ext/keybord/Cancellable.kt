package com.lannerio.framework.core.ext.keybord

/**
 * Something that can be cancelled.
 */
interface Cancellable {

	/**
	 * Becomes true once cancel() has run; later cancel() calls must do nothing.
	 */
	val isCancelled: Boolean

	/**
	 * *Must be* idempotent.
	 */
	fun cancel()

}
