/*
 * Closes the wallet screen by finishing the host activity when the image is tapped.
 */
package com.cyrelio.wallet.view

import android.widget.ImageView

class CloseButtonClick(private val host: WalletMainActivity) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        host.finish()
    }
}
