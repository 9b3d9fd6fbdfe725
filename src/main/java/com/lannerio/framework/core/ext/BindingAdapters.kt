/*
 * Data-binding adapters that map XML attributes to view visibility and HTML-rendered text.
 * visibleUnless and goneUnless are inverses: true shows the view with the first and hides it with
 * the second.
 */
package com.lannerio.framework.core.ext

import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

@BindingAdapter("visibleUnless")
fun bindVisibleUnless(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("goneUnless")
fun bindGoneUnless(view: View, gone: Boolean) {
    view.visibility = if (gone) View.GONE else View.VISIBLE
}

@BindingAdapter("htmlText")
fun bindHtmlText(view: TextView, html: String) {
    // The flag-taking Html.fromHtml overload exists only from API 24, so fromN() picks between it
    // and the single-argument form.
    view.text = if (fromN()) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
        html
    )
}
