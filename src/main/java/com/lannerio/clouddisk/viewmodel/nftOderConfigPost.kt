/*
 * Hands the config entity to nftOderConfig through postValue, so it can be called off the main
 * thread.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.NftConfigEntity

fun WalletViewModel.nftOderConfigPost(entity: NftConfigEntity) {
    nftOderConfig.postValue(entity)
}
