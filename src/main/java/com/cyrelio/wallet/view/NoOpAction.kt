/*
 * Shared do-nothing callback, passed where a dialog needs an action with no effect.
 */
package com.cyrelio.wallet.view

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
