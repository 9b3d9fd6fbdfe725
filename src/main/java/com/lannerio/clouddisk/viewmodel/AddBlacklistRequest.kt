/*
 * Suspending UserViewModel extension that forwards the params map unchanged to
 * repository.addBlacklist.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun UserViewModel.addBlacklistRequest(params: java.util.HashMap<String, Any>) = repository.addBlacklist(params)
