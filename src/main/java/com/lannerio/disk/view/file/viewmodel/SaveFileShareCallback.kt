/*
 * Fills in the share description on a save-share reply, using the user's text if the params have
 * it or a fixed default if not, then posts the entity with the caller's type.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.ShareEntity

internal class SaveFileShareCallback(
    private val model: FileViewModel,
    private val params: HashMap<String, Any?>,
    private val type: String
) : (ShareEntity?) -> Unit {
    override fun invoke(response: ShareEntity?) {
        if (params.containsKey("shareContent")) {
            // A key that is present but holds a non-String value yields null here.
            response?.shareContent = params["shareContent"] as? String
        } else {
            //如果用户没有输入分享描述，则生成默认的分享描述
            response?.shareContent = "示例网盘分享文件"
        }

        // A null response skips both assignments above but is still posted.
        model.saveFileShareLiveData.postValue(response to type)
    }
}
