/*
 * Suspends on the repository's resourceConfig call, which takes no parameters, and returns its
 * result unchanged.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun requestResourceConfig(model: BBSViewModel) = model.repository.resourceConfig()
