/*
 * Three business error codes; each constant holds the number that an answer carries.
 */
package com.lannerio.clouddisk.config

/**
 * Business error codes in the server's answers that the phone-binding screens turn into their own
 * messages.
 */
enum class ErrorCode(val value: Int) {
    PHONE_BINDING(10001),
    PHONE_ERROR(10002),
    VERIFY_CODE_ERROR(10003)
}
