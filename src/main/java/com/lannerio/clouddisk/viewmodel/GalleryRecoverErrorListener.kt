/*
 * Forwards each recover failure unchanged to the error callback supplied at construction.
 */
package com.lannerio.clouddisk.viewmodel

internal class GalleryRecoverErrorListener(private val errorListener: (Throwable) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        errorListener.invoke(throwable)
    }
}
