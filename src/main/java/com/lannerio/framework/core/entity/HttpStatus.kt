package com.lannerio.framework.core.entity

/**
 * A failed request: the server's code (or 500 for a local error) and the message to show.
 */
data class HttpStatus(val code: Int, val message: String)
