package com.lannerio.clouddisk.viewmodel

internal class RebindPhoneVerifyCodePost(
        private val viewModel: UserViewModel,
        private val params: HashMap<String, Any?>
) : (Any?) -> Unit {

    /**
     * The response body is ignored; only the params map decides the posted value, so "type" must
     * be an Int.
     */
    override fun invoke(haveWay: Any?) {
        // A missing "type" counts as 1; a non-Int value posts null
        viewModel.rebindPhoneVerifyCodeLiveData.postValue((params["type"] ?: 1) as? Int)
    }
}
