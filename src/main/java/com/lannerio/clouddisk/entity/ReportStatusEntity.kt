/*
 * Holds mutable report review state: status defaults to -1, the three IDs to 0, and refuseUserId
 * to null.
 */
package com.lannerio.clouddisk.entity

data class ReportStatusEntity (var status: Int = -1, //审核状态
                               var articleId: Int = 0,
                               var commentId: Int = 0,
                               var messageId: Int = 0,
                               var refuseUserId: String? = null) {}
