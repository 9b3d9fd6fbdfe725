/*
 * Data class holding two optional strings, both null by default and compared by value.
 */
package com.lannerio.framework.core.event

data class ShareEvent(var extractionCode: String? = null, var shareId: String? = null)
