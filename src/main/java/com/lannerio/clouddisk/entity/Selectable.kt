/*
 * Declares a single getItem contract whose string result may be null.
 */
package com.lannerio.clouddisk.entity

interface Selectable {
    fun getItem(): String?
}
