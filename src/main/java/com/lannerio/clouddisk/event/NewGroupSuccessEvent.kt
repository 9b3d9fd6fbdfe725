/*
 * Data holder carrying one nullable group id string, so null is an allowed value.
 */
package com.lannerio.clouddisk.event

data class NewGroupSuccessEvent(val groupId: String?)
