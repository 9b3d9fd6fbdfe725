/*
 * Wraps a callback so that cancel runs it once; later calls do nothing.
 */
package com.lannerio.framework.core.ext.keybord

class SafeCancellable(call: () -> Unit) :
    Cancellable {

	private var call: (() -> Unit)? = call

	override val isCancelled: Boolean
		get() = call == null

	override fun cancel() {
		if (!isCancelled) {
            call!!()
			// Clearing the callback marks this as cancelled and releases the lambda.
			call = null
		}
	}

}
