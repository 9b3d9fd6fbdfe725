/*
 * Requests child comments from the repository for the given params; the returned list's element
 * type allows nulls.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.framework.core.entity.HttpResponse

 internal suspend fun IpfsViewModel.getChildCommentListRequest(params: HashMap<String, Any?>): HttpResponse<List<CommentEntry?>> {
    return repository.getCommentChildList(params)
 }
