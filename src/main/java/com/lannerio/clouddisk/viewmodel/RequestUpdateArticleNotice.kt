/*
 * Suspends on the repository's updateArticleNotice call with a map whose values must be non-null,
 * returning its result.
 */
package com.lannerio.clouddisk.viewmodel

import java.util.HashMap

internal suspend fun requestUpdateArticleNotice(model: BBSViewModel, params: HashMap<String, Any>) = model.repository.updateArticleNotice(params)
