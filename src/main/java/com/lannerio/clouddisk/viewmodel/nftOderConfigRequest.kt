/*
 * Suspending call that takes no parameters and returns the result of repository.nftOderConfig().
 */
package com.lannerio.clouddisk.viewmodel

suspend fun WalletViewModel.nftOderConfigRequest() = repository.nftOderConfig()
