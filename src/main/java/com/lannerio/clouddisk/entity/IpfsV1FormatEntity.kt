/*
 * Holds a formatted value, a CID string and an error message, each nullable.
 */
package com.lannerio.clouddisk.entity

class IpfsV1FormatEntity(var Formatted: String?, var CidStr: String?, var ErrorMsg: String?) {
}
