/*
 * Posts the delete-IPFS-distribute result, null included, to deleteIpfsDistributeData, and
 * broadcasts no event.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 接口返回回调
 */
internal class DeleteIpfsDistributeCallback(
    private val viewModel: IpfsViewModel
) : (String?) -> Unit {
    override fun invoke(result: String?) {

        viewModel.deleteIpfsDistributeData.postValue(result)
    }
}
