/*
 * Stateless supplier that always returns an empty string as default text.
 */
package com.lannerio.clouddisk.viewmodel

internal object EmptyArticleText : () -> String {
    override fun invoke(): String = ""
}
