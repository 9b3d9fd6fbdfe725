/*
 * Has no fields, so receivers can act only on the event's type.
 */
package com.lannerio.clouddisk.event

class SaveBBSFileSuccessEvent
