/*
 * Runs a chat screen with an assistant, where the adapter shows mViewModel.messageList. Questions
 * go from the send button into onMessageEvent and then to the view model. Each messageLiveData
 * emission redraws the list, scrolls down and starts a one-second poll. The poll (startTimer) and
 * a tap on a voice icon (playAiChatAudio) each step through a message's audioBase64Map under keys
 * "0", "1", … and play each Base64 clip in turn. They keep separate counters, and onDestroyView
 * stops the poll and both players.
 */
package com.lannerio.clouddisk.view.aichat

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.XXPermissions
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.AiChatEntity
import com.lannerio.clouddisk.entity.AiChatRecomendEntity
import com.lannerio.clouddisk.event.InitIflyEvent
import com.lannerio.clouddisk.event.SendAiChatEvent
import com.lannerio.clouddisk.utils.MediaManager
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.clouddisk.view.aichat.viewmodel.AiChatViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.RxTimerUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AiChatFragment : BaseLazyListFragment() {

    /**
     * Sets the layout and a default title. initView replaces the title when the passed assistant
     * entity has a name.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_ai_chat_layout
        ba.mTitleText = getString(R.string.text_loong_chat)
    }

    @BindViewModel
    lateinit var mViewModel: AiChatViewModel

    var mAdapter: AiChatAdapter? = null

    var id: String? = null

    var recomend: AiChatRecomendEntity? = null

    var timerUtil = RxTimerUtil.newInstance()

    private var layoutManager: LinearLayoutManager? = null

    override fun initView(view: View) {
        super.initView(view)

        mAdapter = AiChatAdapter()
        mAdapter?.setNewInstance(mViewModel.messageList)

        // KEY_ID names an existing chat whose history is loaded. KEY_DATA carries the assistant
        // whose avatar, name, id and enableOutputVoice flag are used below.
        id = intent.getStringExtra("KEY_ID")
        recomend = intent.getParcelableExtra("KEY_DATA")
        recomend?.let {
            val avatarUrl = it.getAvatarUrl()
            mAdapter?.setAssistantIcon(avatarUrl)
            updateTitle(it.name ?: getString(R.string.text_loong_chat))
        }

        mSuperRefreshManager?.let {
            it.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
                .also { manager -> layoutManager = manager }
            it.getRecyclerView()?.isFocusableInTouchMode = false
            it.getRecyclerView()?.requestFocus()
            it.adapter = mAdapter
            it.setEnableRefresh(false)
            it.getRecyclerView().setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the start of a drag hides the soft keyboard. Settling and idle states
                    // leave it alone.
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        val imm = recyclerView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(recyclerView.windowToken, 0)
                    }
                }
            })
            it.setOnRefreshListener {
                currentPage++
            }

        }

        // Sending goes through MemberVerifier.process first. The raw text is passed on, and
        // onMessageEvent trims it.
        requireView().findViewById<ImageView>(R.id.ivSend).onClick {
            MemberVerifier.process(baseActivity) {
                onMessageEvent(SendAiChatEvent(requireView().findViewById<EditText>(R.id.etContent).text.toString()))
            }
        }
        // History loads only for a non-empty id. The progress shown here is dismissed in the
        // chatMessagesLiveData observer.
        if (!id.isNullOrEmpty()) {
            showProgress()
            mViewModel.chatId = id ?: ""
            mViewModel.chatMessages(id ?: "")
        }
        requireView().findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // TextUtils.isEmpty does not trim, so whitespace-only text still shows the send icon.
            // Clearing the field in onMessageEvent hides it again.
            override fun afterTextChanged(s: Editable) {
                requireView().findViewById<ImageView>(R.id.ivSend).visibility(!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etContent).text.toString()))
            }
        })
        baseActivity?.setCannotHideInputViews(listOf(requireView().findViewById<LinearLayout>(R.id.linearLayout)))
        requireView().findViewById<ImageView>(R.id.ivVoice).onClick {
            // Both permissions must be granted. If either is refused, nothing happens. Otherwise
            // InitIflyEvent is posted before the keyboard is hidden and the recognizer dialog
            // opens.
            XXPermissions.with(baseActivity).permission(
                listOf("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
            ).request { _, allGranted ->
                if (!allGranted) {
                    return@request
                } else {
                    EventBus.getDefault().post(InitIflyEvent())
                    hideKeyboard()
                    IFlyRecognizerDialog.newInstance().show(baseActivity)
                }
            }
        }
        mAdapter?.setVoiceClickAction { item, iv ->
            playAiChatAudio(item, iv)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Every emission redraws the whole list, scrolls to the end and restarts the poll,
        // whatever text it carries.
        mViewModel.messageLiveData.observe(this) { text ->
            mAdapter?.notifyDataSetChanged()
            mSuperRefreshManager?.getRecyclerView()?.smoothScrollToPosition(mAdapter!!.itemCount)
            startTimer()
        }

        // Ends the loading state started in initView and hands the loaded entries to the view
        // model to append.
        mViewModel.chatMessagesLiveData.observe(this) { entityList ->
            dismissProgress()
            mViewModel.addAllToChat(entityList)
        }
    }

    /**
     * Key of the next clip the poll should play. The player's completion callback advances it, and
     * it goes back to 0 when a sequence ends.
     */
    var audioPlayPosition = 0

    /**
     * 上一条播放的audio的位置，
     * 播的时候赋值，在timer里面判断
     * 播完的时候置-1
     */
    var lastAudioPlayPosition = -1

    /**
     * Example: the last message has isAutoPlay true and map {"0":a, "1":b, "2":"end"}. The first
     * tick plays a and sets lastAudioPlayPosition to 0, and later ticks skip while a plays. When a
     * finishes, the position becomes 1 and the next tick plays b. After b, key "2" holds "end", so
     * auto-play is cleared, both counters reset and the timer is cancelled.
     */
    fun startTimer() {
        timerUtil.interval(1000L) {
            // 每秒检查最后一条消息是否有待自动播放的音频片段

            val lastItem =
                if (mAdapter == null || mAdapter?.data == null)
                    null
                else
                    mAdapter?.data?.lastOrNull()


            val audioBase64Map = lastItem?.audioBase64Map

            if (audioBase64Map != null) {
                // A missing key means that clip is not in the map yet. The tick does nothing and
                // the poll tries again a second later.
                if (audioBase64Map.containsKey(audioPlayPosition.toString()) && lastItem?.isAutoPlay == true) {
                    if (!TextUtils.isEmpty(audioBase64Map[audioPlayPosition.toString()]) && !TextUtils.equals(
                            audioBase64Map[audioPlayPosition.toString()],
                            "end"
                        )
                    ) {
                        // Stops the same clip from being started again on every tick while it is
                        // still playing.
                        if (lastAudioPlayPosition != audioPlayPosition) {
                            lastAudioPlayPosition = audioPlayPosition
                            AudioPlayerUtils.newInstance().playBase64(audioBase64Map[audioPlayPosition.toString()]!!) {
                                audioPlayPosition++
                            }
                        }
                    } else {
                        // End of the sequence: clearing isAutoPlay makes later ticks skip this
                        // message. Both counters are reset for the next reply.
                        mAdapter?.data?.lastOrNull()?.isAutoPlay = false
                        audioPlayPosition = 0
                        lastAudioPlayPosition = -1
                        timerUtil.cancel()
                    }
                }
            }
        }
    }

    var audioPlayPositionClick = 0

    var animationDrawable: AnimationDrawable? = null

    /**
     * Plays the clip at audioPlayPositionClick and calls itself from the completion callback, so
     * clips chain one after another. Example: with map {"0":a, "1":"end"}, a tap plays a, then
     * index 1 holds "end", so the icon resets and the counter returns to 0. If there is no map, or
     * the key is missing, the audio_path branch runs instead.
     */
    fun playAiChatAudio(item: AiChatEntity, iv: ImageView?) {

        iv?.setImageResource(R.drawable.voice_left)
        animationDrawable = iv?.drawable as AnimationDrawable

        // 按点击的位置逐段播放base64音频片段
        val audioBase64Map = item.audioBase64Map
        if (audioBase64Map != null && audioBase64Map.containsKey(audioPlayPositionClick.toString())) {
            if (!TextUtils.isEmpty(audioBase64Map[audioPlayPositionClick.toString()]) && !TextUtils.equals(audioBase64Map[audioPlayPositionClick.toString()], "end")) {
                animationDrawable?.start()
                AudioPlayerUtils.newInstance().playBase64(audioBase64Map[audioPlayPositionClick.toString()]!!) {
                    audioPlayPositionClick++
                    // 播放下一条
                    playAiChatAudio(item, iv)
                }
            } else {
                iv?.setImageResource(R.mipmap.icon_voice_left3)
                // Clears isAutoPlay on the newest message, not on the tapped item. This stops the
                // poll from also playing that message.
                mAdapter?.data?.lastOrNull()?.isAutoPlay = false
                audioPlayPositionClick = 0
            }
        } else {
            if (!TextUtils.isEmpty(item.audio_path)) {
                // A tap while MediaManager is playing pauses it instead of starting the tapped
                // item.
                if (MediaManager.isPlaying()) {
                    MediaManager.pause()
                    iv?.setImageResource(R.mipmap.icon_voice_left3)
                } else {
                    animationDrawable?.start()
                    MediaManager.playSound(
                        item.audio_path,
                        MediaPlayer.OnCompletionListener {
                            iv?.setImageResource(R.mipmap.icon_voice_left3)
                        }
                    ) {
                        animationDrawable?.start()
                    }
                }
            }
        }
    }

    /**
     * Stops the one-second poll, the MediaManager player and the Base64 clip player when the view
     * goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timerUtil.cancel()
        MediaManager.release()
        AudioPlayerUtils.newInstance().stop()
    }

    /**
     * Called by EventBus and also directly by the send button. Characters at or below a space are
     * trimmed from both ends. Even an empty result is added as a "user" message, the field is
     * cleared, and the request runs in the background.
     */
    @Subscribe
    fun onMessageEvent(event: SendAiChatEvent) {
        val question = event.content.trim { it <= ' ' }
        mViewModel.addToChat(question, "user")
        scrollToBottom()
        requireView().findViewById<EditText>(R.id.etContent).setText("")
        runInBackground {
            sendMessage(question)
        }
    }

    /**
     * enableOutputVoice equal to 1 selects the audio reply request. Without an assistant entity,
     * the text request is sent with id 0.
     */
    fun sendMessage(question: String) {
        if (recomend?.enableOutputVoice == 1) {
            mViewModel.sendAudioMessage(
                question,
                recomend?.id
                    ?: 0
            )
        } else {
            mViewModel.sendMessage(question, recomend?.id ?: 0)
        }
    }

    /**
     * Jumps without animation to the last index. An empty or missing list leaves the position
     * unchanged.
     */
    internal fun scrollToBottom() {
        val itemCount = mAdapter?.data?.size ?: 0 // 确保不为 null
        if (itemCount > 0) {
            mSuperRefreshManager?.getRecyclerView()?.scrollToPosition(itemCount - 1)
        }
    }


    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun lazyLoad() {

    }

    fun playNextAudio() {
    }

}
