/*
 * Asks the repository to delete one comment and returns its response, whose payload type is left
 * open.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class DelCommentRequest(private val viewModel: BBSViewModel, private val commentId: Long) {
    suspend operator fun invoke(): HttpResponse<*> {
        // The only key sent is commentId; for example, commentId 42 gives {commentId=42}.
        val params = hashMapOf<String, Any>(
                "commentId" to commentId
        )
        return viewModel.repository.delComment(params)
    }
}
