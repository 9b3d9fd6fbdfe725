/*
 * Shows a fixed, non-refreshing list of three legal documents and opens the matching web page in
 * WebViewActivity when one is tapped. initView builds the adapter, installs it on the refresh
 * manager from BaseLazyListFragment and fills it at once, so lazyLoad has nothing left to fetch.
 * The page language follows the system locale and is chosen once, when the view is built.
 */
package com.lannerio.clouddisk.view.my

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.jokar.multilanguages.library.MultiLanguage
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import java.util.Locale

class AgreementPolicyFragment : BaseLazyListFragment() {
    /**
     * Created in initView and null until then.
     */
    var mAdapter: BaseQuickAdapter<Int, BaseViewHolder>? = null
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_agreement_policy
    }

    override fun initView(view: View) {
        super.initView(view)
        val systemLocal = MultiLanguage.getSystemLocal(requireContext())
        // Only an English system locale yields "en"; any other language, or a null locale, falls
        // back to "zh", so fr_FR gives "zh".
        val language = if (systemLocal?.language == Locale.ENGLISH.language) "en" else "zh"
        mAdapter = KotlinAdapter.Builder<Int>(
            R.layout.item_line_1
        )
            .addBindView { holder, itemsBean ->
                holder.getView<TextView>(R.id.textView)
                    .setText(itemsBean)
            }
            .onItemClick { holder, itemsBean ->
                when (itemsBean) {
                    R.string.text_service_item -> {
                        WebViewActivity.startWebView(
                            requireContext(),
                            "https://www.cloud-site.example/agreement/index.html?type=serviceTerms&lang=$language"
                        )
                    }
                    R.string.text_privacy_policy -> {
                        WebViewActivity.startWebView(
                            requireContext(),
                            "https://www.cloud-site.example/agreement/index.html?type=privacyPolicy&lang=$language"
                        )
                    }
                    R.string.text_disclaimer -> {
                        WebViewActivity.startWebView(
                            requireContext(),
                            "https://www.cloud-site.example/agreement/index.html?type=disclaimers&lang=$language"
                        )
                    }
                }
            }
            .create()
        // With no refresh manager the adapter is built but never attached or filled.
        mSuperRefreshManager?.let { mSuperRefreshManager ->
            mSuperRefreshManager.setLayoutManager(LinearLayoutManager(requireContext()))
            mSuperRefreshManager.setAdapter(mAdapter)
            // Refresh is off because the three entries are fixed and never reloaded.
            mSuperRefreshManager.setEnableRefresh(false)
            mAdapter?.setNewInstance(
                mutableListOf(
                    R.string.text_service_item,
                    R.string.text_privacy_policy,
                    R.string.text_disclaimer
                )
            )
        }

    }

    /**
     * Left empty because initView already supplies all the data.
     */
    override fun lazyLoad() {
    }

}
