/*
 * Opens a tapped link from text with a view intent, offering a chooser of apps that can handle it.
 * If no installed activity resolves the intent, an error toast is shown instead.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.CustomClickUrlSpan
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast

/**
 * @Description 点击链接时通过浏览器选择器打开
 */
class UrlSpanLinkClickListener(
    private val url: URLSpan,
    private val fragment: CloudResourcesDetailFragment
) :
    CustomClickUrlSpan.OnLinkClickListener {
    override fun onLinkClick(view: View) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url.url)
        // fragment.activity!! throws when the fragment is not attached, and resolveActivity
        // returns null when nothing can open the URI.
        if (intent.resolveActivity(fragment.activity!!.packageManager) != null) {
            intent.resolveActivity(fragment.activity!!.packageManager)
            fragment.startActivity(
                Intent.createChooser(
                    intent, getString(R.string.text_select_browse_tip)
                )
            )
        } else {
            showToast(getString(R.string.text_url_error_tip))
        }
    }
}
