/*
 * Suspends on the repository's submitFeedback call with a map whose values may be null, returning
 * its result directly.
 */
package com.lannerio.clouddisk.viewmodel

import java.util.HashMap

internal suspend fun requestSubmitFeedback(model: BBSViewModel, params: HashMap<String, Any?>) = model.repository.submitFeedback(params)
