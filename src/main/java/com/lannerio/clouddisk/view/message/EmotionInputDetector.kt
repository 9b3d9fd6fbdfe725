/*
 * A chaining helper: with creates it for an activity, and each bind or set call stores a view or
 * installs a listener and returns the same detector; build then sets resize mode and hides the
 * keyboard. The panel, keyboard and voice text are kept apart: opening the panel hides the
 * keyboard and voice text, tapping the field closes the panel and reopens the keyboard, and voice
 * mode hides the field and the panel. Every view is optional and reached through safe calls, so an
 * unbound one is skipped.
 */
package com.lannerio.clouddisk.view.message

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.clouddisk.event.SendMsgEvent
import org.greenrobot.eventbus.EventBus

/**
 * Joins the chat input bar: the text field and keyboard, the panel below it (page 0 emotions,
 * page 1 functions), the voice toggle and the send button, which posts the typed text as a
 * [SendMsgEvent].
 */
class EmotionInputDetector private constructor(private val activity: Activity) {

    companion object {
        @JvmStatic
        fun with(activity: Activity) = EmotionInputDetector(activity)
    }

    private val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private var emotionLayout: View? = null
    private var viewPager: ViewPager? = null
    private var contentView: View? = null
    private var editText: EditText? = null
    private var addButton: View? = null
    private var sendButton: View? = null
    private var voiceText: View? = null

    fun setEmotionView(view: View) = apply { emotionLayout = view }

    fun setViewPager(pager: ViewPager) = apply { viewPager = pager }

    fun bindToContent(view: View) = apply { contentView = view }

    fun bindToEditText(et: EditText) = apply {
        editText = et
        et.requestFocus()
        // Returning false lets the field handle the touch as usual after the panel is closed.
        et.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && emotionLayout?.visibility == View.VISIBLE) {
                hideEmotionLayout(true)
            }
            false
        }
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The send button takes the add button's place while there is text.
                val hasText = !s.isNullOrEmpty()
                sendButton?.visibility = if (hasText) View.VISIBLE else View.GONE
                addButton?.visibility = if (hasText) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * The emotion button is not stored; it only toggles page 0.
     */
    fun bindToEmotionButton(button: View) = apply { button.setOnClickListener { togglePage(0) } }

    fun bindToAddButton(button: View) = apply {
        addButton = button
        button.setOnClickListener { togglePage(1) }
    }

    fun bindToSendButton(button: View) = apply {
        sendButton = button
        button.setOnClickListener {
            val text = editText?.text?.toString() ?: ""
            // Blank text, such as only spaces, is neither sent nor cleared. Other text is posted
            // unchanged, spaces kept, and the field is then emptied, which swaps the add button
            // back in.
            if (text.isNotBlank()) {
                EventBus.getDefault().post(SendMsgEvent(MessageEntity.MSG_TYPE_TEXT, MessageContentEntity(content = text)))
                editText?.setText("")
            }
        }
    }

    fun bindToVoiceButton(button: View) = apply {
        button.setOnClickListener {
            // Switches between typing and hold-to-talk.
            val toVoice = voiceText?.visibility != View.VISIBLE
            // The panel closes without reopening the keyboard, because the branch below decides
            // that.
            hideEmotionLayout(false)
            if (toVoice) {
                hideSoftInput()
                editText?.visibility = View.GONE
                voiceText?.visibility = View.VISIBLE
            } else {
                voiceText?.visibility = View.GONE
                editText?.visibility = View.VISIBLE
                showSoftInput()
            }
        }
    }

    fun bindToVoiceText(view: View) = apply { voiceText = view }

    fun build() = apply {
        // SOFT_INPUT_ADJUST_RESIZE makes the window shrink for the keyboard, so the input bar
        // stays above it.
        activity.window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        hideSoftInput()
    }

    /** Shows the panel on [page], or closes it (back to the keyboard) when it already shows that page. */
    private fun togglePage(page: Int) {
        // For example, with the panel on page 0, tapping emotion again closes it and shows the
        // keyboard, while tapping add switches to page 1 and keeps the panel open.
        if (emotionLayout?.visibility == View.VISIBLE && viewPager?.currentItem == page) {
            hideEmotionLayout(true)
            return
        }
        voiceText?.visibility = View.GONE
        editText?.visibility = View.VISIBLE
        viewPager?.currentItem = page
        hideSoftInput()
        emotionLayout?.visibility = View.VISIBLE
    }

    fun hideEmotionLayout(showSoftInput: Boolean) {
        // Does nothing when the panel is not visible, so the keyboard is not opened in that case
        // either.
        if (emotionLayout?.visibility == View.VISIBLE) {
            emotionLayout?.visibility = View.GONE
            if (showSoftInput) showSoftInput()
        }
    }

    fun showSoftInput() {
        editText?.requestFocus()
        // The request is posted to the field's queue so that it runs after the focus request has
        // been handled.
        editText?.post { imm.showSoftInput(editText, 0) }
    }

    fun hideSoftInput() {
        // The field's window token is used when a field is bound, and the content view's
        // otherwise; with neither bound, the token is null.
        imm.hideSoftInputFromWindow((editText ?: contentView)?.windowToken, 0)
    }
}
