/*
 * Suspends on the repository's userSearch call with a map whose values may be null, returning its
 * result directly.
 */
package com.lannerio.clouddisk.viewmodel

import java.util.HashMap

internal suspend fun requestUserSearch(model: BBSViewModel, params: HashMap<String, Any?>) = model.repository.userSearch(params)
