/*
 * Suspending UserViewModel extension that calls repository.bindPhoneList, which takes no
 * parameters.
 */
package com.lannerio.clouddisk.viewmodel

internal suspend fun UserViewModel.bindPhoneListRequest() = repository.bindPhoneList()
