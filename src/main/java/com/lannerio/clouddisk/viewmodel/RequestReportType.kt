/*
 * Suspends on the repository's reportType call with a map whose values may be null, returning its
 * result directly.
 */
package com.lannerio.clouddisk.viewmodel

import java.util.HashMap

internal suspend fun requestReportType(model: BBSViewModel, params: HashMap<String, Any?>) = model.repository.reportType(params)
