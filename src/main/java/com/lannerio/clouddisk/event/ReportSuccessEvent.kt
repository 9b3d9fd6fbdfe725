/*
 * Carries ids of an article, comment, message or user, plus a list position defaulting to -1.
 */
package com.lannerio.clouddisk.event

data class ReportSuccessEvent(val articleId: Int = 0, val commentId: Long = 0,val messageId:Int=0, val refuseUserId: String? = null, val position: Int = -1)
