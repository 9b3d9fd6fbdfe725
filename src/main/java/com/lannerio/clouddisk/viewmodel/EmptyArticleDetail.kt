/*
 * Stateless supplier that always returns null, usable as an empty default.
 */
package com.lannerio.clouddisk.viewmodel

internal object EmptyArticleDetail : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
