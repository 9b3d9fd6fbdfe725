/*
 * Suspends on the repository's resBlackList call with a map whose values must be non-null,
 * returning its result directly.
 */
package com.lannerio.clouddisk.viewmodel

import java.util.HashMap

internal suspend fun requestResBlackList(model: BBSViewModel, params: HashMap<String, Any>) = model.repository.resBlackList(params)
