/*
 * Builds a search screen with a text box, a row of media-category tabs and a row of past-search
 * tabs, each of which opens SearchResultActivity through the two-argument search with a query
 * string and a type id. Typed text is mirrored into searchPara on every edit. The keyboard's
 * search action, or a QrcodeEvent with request code 1005, runs the no-argument search, which
 * checks searchPara, starts the results screen and then adds the query to the history string.
 * initHistory rebuilds the history row from that string, so it is rerun after every change to it.
 */
package com.lannerio.clouddisk.view.home

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.nex3z.flowlayout.FlowLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IdsUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchActivity : BaseViewModelActivity() {
    /**
     * Current query, kept trimmed by the text watcher and overwritten by a scanned code; the
     * no-argument search reads it.
     */
    var searchPara: String = ""

    /**
     * Whole search history as one string, read and written through the Preference delegate under
     * "browser_search_key"; IdsUtil converts it to and from a list.
     */
    var searchHistory: String by Preference("browser_search_key", "")

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_search_layout
            mHasTitle = false
        }
    }

    override fun initView() {
        initContentTab()
        initSearch()
        initHistory()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        val ivClearHistory = findViewById<ImageView>(R.id.ivClearHistory)
        ivClearHistory.setOnClickListener {
            searchHistory = ""
            // Rebuilding right after clearing keeps the history row in step with the cleared
            // value.
            initHistory()
        }
    }


    private fun initSearch() {
        val edtsearch = findViewById<EditText>(R.id.etSearch)
        // Only IME_ACTION_SEARCH is consumed (returns true); other actions return false so their
        // default handling still runs.
        edtsearch.setOnEditorActionListener { _, actionId, _ ->
            //隐藏软键盘
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edtsearch.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                search()
                return@setOnEditorActionListener true
            }
            false
        }
        edtsearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimmed on each edit, so "  cat " becomes "cat"; the clear icon shows only while
                // the result is non-empty, so whitespace-only text hides it.
                searchPara = edtsearch.text.trim().toString()
                Log.d("SearchActivity", "content =$searchPara")
                val ivClear = findViewById<ImageView>(R.id.ivClear)
                ivClear.visibility(!TextUtils.isEmpty(searchPara))
            }

        })

        val ivClear = findViewById<ImageView>(R.id.ivClear)
        ivClear.setOnClickListener {
            // setText("") fires afterTextChanged, which resets searchPara and hides this icon.
            edtsearch.setText("")
        }
        edtsearch.requestFocus()

    }

    @Subscribe
    fun onMessageEvent(e: QrcodeEvent) {
        // Only events tagged 1005 are handled; the scanned code replaces the query without
        // touching the text box, and removeAllStickyEvents clears every sticky event on the
        // default bus.
        if (e.requestCode == 1005) {
            EventBus.getDefault().removeAllStickyEvents()
            searchPara = e.qrcode
            search()
        }
    }

    private fun search() {
        // A blank query, such as "   " from a scan (typed text is already trimmed), shows a toast
        // and neither navigates nor records history.
        if (searchPara.isNullOrBlank()) {
            Toast.makeText(this, getString(R.string.text_input_search_content_tip), Toast.LENGTH_LONG).show()
            return
        }
        search(searchPara, 0)
        searchPara?.let {
            val history = IdsUtil.getList(searchHistory)
            // Duplicates are skipped, so with history ["dog"] searching "dog" leaves it unchanged,
            // while searching "cat" makes it ["dog", "cat"] before it is written back.
            if (!history.contains(it)) {
                history.add(searchPara)
                searchHistory = IdsUtil.toString(history)
            }
        }
        initHistory()
    }

    private fun initContentTab() {
        val ftLabels = findViewById<FlowLayout>(R.id.tagFound)
        val mediaTypes = resources.getStringArray(R.array.mediatype)
        val mediaIds = resources.getIntArray(R.array.mediaIds)
        var i = 0
        // Each tab's tag is the mediaIds entry at the same index, so mediaIds needs at least as
        // many entries as mediatype or the loop throws.
        for (media in mediaTypes) {
            val tv = buildTab(media)
            tv.tag = mediaIds[i]
            ftLabels.addView(tv)
            i++
        }
    }

    private fun buildTab(text: String): TextView {
        val textView = TextView(this)
        textView.text = text
        textView.setTextColor(resources.getColor(R.color.color_title_color, null))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // 10dp horizontal and 5dp vertical padding, converted to pixels and truncated to Int.
        textView.setPadding(Utils.dpToPx(this, 10f).toInt(), Utils.dpToPx(this, 5f).toInt(), Utils.dpToPx(this, 10f).toInt(), Utils.dpToPx(this, 5f).toInt())
        textView.setOnClickListener {
            it as TextView
            searchPara = findViewById<EditText>(R.id.etSearch).text.trim().toString()
            // Opens results with empty info and the tab's id as the type; the cast needs the Int
            // tag set in initContentTab.
            search("", it.tag as Int)
        }
        return textView
    }

    private fun buildHistoryTab(text: String): TextView {
        val textView = TextView(this)
        textView.text = text
        textView.setTextColor(resources.getColor(R.color.color_title_color, null))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setPadding(Utils.dpToPx(this, 10f).toInt(), Utils.dpToPx(this, 5f).toInt(), Utils.dpToPx(this, 10f).toInt(), Utils.dpToPx(this, 5f).toInt())
        textView.setOnClickListener {
            it as TextView
            // Searches the tab's text with type 0 without changing searchPara or the stored
            // history.
            search(it.text as String, 0)
        }
        return textView
    }

    private fun initHistory() {
        val ftLabels = findViewById<FlowLayout>(R.id.tagHistory)
        // Old tabs are removed first so repeated calls don't duplicate them.
        ftLabels.removeAllViews()
        val history = IdsUtil.getList(searchHistory)
        for (media in history) {
            val tv = buildHistoryTab(media)
            ftLabels.addView(tv)
        }
    }

    /**
     * Every navigation to the results screen goes through here; info and type travel as extras
     * that SearchResultActivity reads back.
     */
    private fun search(info: String, type: Int) {
        val intent = Intent(this, SearchResultActivity::class.java)
        intent.putExtra(CommonKey.KEY_SEARCH_INFO, info)
        intent.putExtra(CommonKey.KEY_SEARCH_TYPE, type)
        startActivity(intent)
    }

}
