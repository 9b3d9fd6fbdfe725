/*
 * Pairs a mutable QR code string with a request code that defaults to zero.
 */
package com.lannerio.clouddisk.entity

data class QrcodeEvent (var qrcode: String, var requestCode: Int = 0) {}
