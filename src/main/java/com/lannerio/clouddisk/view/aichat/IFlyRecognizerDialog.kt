/*
 * Runs a bottom-sheet push-to-talk dictation dialog on the iFlytek SpeechRecognizer and hands the
 * result to the chat screen. onViewCreated builds and configures the recognizer through
 * resetVoiceRecognize, then a touch listener on the voice button starts listening on press and
 * stops on release. JSON results reach printResult, which appends the parsed text to etResult.
 * Send posts that text as a SendAiChatEvent on EventBus and dismisses. Three layout groups act as
 * screen states: group3 when idle or empty, group2 while listening, group1 when text is ready. The
 * NBS tracing calls bracket each lifecycle override, and onDestroyView releases the recognizer.
 */
package com.lannerio.clouddisk.view.aichat

import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.speech.util.JsonParser
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.lannerio.clouddisk.event.SendAiChatEvent
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class IFlyRecognizerDialog : BottomSheetDialogFragment() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    //语音听写对象
    private var mSpeechRecognizer: SpeechRecognizer? = null

    private val TAG = this::class.java.simpleName

    companion object {

        /**
         * The empty Bundle makes arguments non-null even though no values are passed.
         */
        fun newInstance() = IFlyRecognizerDialog().apply {
            arguments = Bundle()
        }
    }

    /**
     * 获取BottomSheetDialog的Behavior
     */
    fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        // Finds the Material bottom sheet container inside the dialog; returns null when there is
        // no dialog yet or the view is absent.
        return dialog?.findViewById<View>(com.lannerio.clouddisk.R.id.design_bottom_sheet)
            ?.let {
                BottomSheetBehavior.from(it)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)

        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, com.lannerio.clouddisk.R.style.DialogFragmentStyle)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog",
            container
        )

        val view = inflater.inflate(
            com.lannerio.clouddisk.R.layout.dialog_ifly_recognizer_layout,
            container,
            false
        )
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog"
        )
        return view
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog"
        )
        super.onStart()

        // Throws if the fragment is not attached, since activity is force-unwrapped.
        activity!!.windowManager

        /**
         * 设置对话框动画
         */
        dialog!!.window!!.apply {
            setWindowAnimations(com.lannerio.clouddisk.R.style.BottomDialog_AnimationStyle)
        }

        /**
         * 禁止下滑隐藏
         */
        getBottomSheetBehavior()?.apply {
            // The sheet cannot be swiped away, so the dialog closes only through ivClose, send, or
            // a startListening failure.
            isHideable = false
        }
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog"
        )
    }

    lateinit var tvLanguageChange: TextView
    /**
     * onEndOfSpeech reads this to decide whether to open a new listening session or finish.
     */
    private var isActionDown = false // 是否手指按在按钮上
    /**
     * A LinkedHashMap keeps insertion order, so values concatenate in the order the segments
     * arrived.
     */
    private val mResults: HashMap<String, String> = LinkedHashMap()
    lateinit var etResult: EditText
    lateinit var ivClose: ImageView
    lateinit var ivVoiceWave: ImageFilterView
    lateinit var ivVoiceButton: ImageView
    lateinit var tvTip: TextView
    lateinit var tvClear: TextView
    lateinit var tvSend: TextView
    lateinit var group1: Group
    lateinit var group2: Group
    lateinit var group3: Group

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvLanguageChange = view.findViewById(com.lannerio.clouddisk.R.id.tvLanguageChange)
        etResult = view.findViewById(com.lannerio.clouddisk.R.id.etResult)
        ivClose = view.findViewById(com.fn.sdk.R.id.ivClose)
        ivVoiceWave = view.findViewById(com.lannerio.clouddisk.R.id.ivVoiceWave)
        ivVoiceButton = view.findViewById(com.lannerio.clouddisk.R.id.ivVoiceButton)
        tvTip = view.findViewById(com.lannerio.clouddisk.release.R.id.tvTip)
        tvClear = view.findViewById(com.lannerio.clouddisk.release.R.id.tvClear)
        tvSend = view.findViewById(com.lannerio.clouddisk.release.R.id.tvSend)
        group1 = view.findViewById(com.lannerio.clouddisk.release.R.id.group1)
        group2 = view.findViewById(com.lannerio.clouddisk.release.R.id.group2)
        group3 = view.findViewById(com.lannerio.clouddisk.R.id.group3)
        ivClose.onClick {
            dismiss()
        }
        // Returns the dialog to the idle state: text and buffer emptied, only group3 visible.
        tvClear.onClick {
            // 清空结果字符串
            buffer.setLength(0)
            etResult.setText("")
            group3.visible()
            group2.gone()
            group1.gone()
            etResult.gone()
        }
        tvSend.onClick {
            // Empty text makes the tap a no-op, so an empty message is never posted.
            if (etResult.text.toString().isNotEmpty()) {
                EventBus.getDefault().post(SendAiChatEvent(etResult.text.toString()))
                dismiss()
            }

        }
        tvLanguageChange.onClick {
        }

        // The recognizer must exist before the first touch. requireContext is safe here because
        // the view is attached.
        resetVoiceRecognize()
        // Returning true consumes every event, so the button gets no normal click handling.
        // ACTION_MOVE falls through unhandled.
        ivVoiceButton.setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            // monitor state
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    isActionDown = true
                    startSpeeching()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isActionDown = false
                    stopSpeeching()
                }
            }
            true
        }
    }

    private var startTime: Long = 0 //开始时间
    private var endTime: Long = 0 //结束时间
    private fun startSpeeching() {
        // Start time feeds the short-press check in stopSpeeching. It is reset each time a session
        // restarts.
        startTime = SystemClock.elapsedRealtime()
        //修改对话框主题颜色(修改了mic和音量波的颜色)
        mSpeechRecognizer?.setParameter("msc.skin", "default")
        group3.gone()
        group2.visible()
        group1.gone()
        etResult.visible()

        // 不显示听写对话框
        ret = mSpeechRecognizer?.startListening(mRecognizerListener)
        // If mSpeechRecognizer is null, ret becomes null, which is also not 0, so the toast shows
        // "null" and the dialog closes.
        if (ret != 0) {
            showToast("初始化失败,错误码：$ret")
            dismiss()
        }
    }

    private fun stopSpeeching() {
        // 说话结束，显示转写的文本
        if (etResult.text.isNotEmpty()) {
            // Text from an earlier session counts too, so a release with prior text shows the
            // result state.
            group3.gone()
            group2.gone()
            group1.visible()
            etResult.visible()
        } else {
            // 清空结果字符串
            buffer.setLength(0)
            etResult.setText("")
            group3.visible()
            group2.gone()
            group1.gone()
            etResult.gone()
        }

        endTime = SystemClock.elapsedRealtime()
        // For example, press at 1000 ms and release at 1400 ms gives 400 < 500, and with empty
        // text the toast appears.
        if (endTime - startTime < 500 && etResult.text.isEmpty()) showToast("说话时间太短")
        // 不再监听声音，并不是停止录音
        mSpeechRecognizer?.stopListening()
    }

    /**
     * 识别控制
     */
    private val mRecognizerListener: RecognizerListener = object : RecognizerListener {
        override fun onBeginOfSpeech() {}
        // VAD_EOS ends a session after 1000 ms of silence even while the finger is down.
        // Restarting here lets a long press continue across pauses.
        override fun onEndOfSpeech() {
            // 此回调表示：检测到了最后的端点，已经进入识别过程，不再接受语音输入
            if (isActionDown) {
                startSpeeching()
            } else {
                stopSpeeching()
            }
        }

        override fun onResult(
            results: RecognizerResult,
            isLast: Boolean
        ) {

            Log.d(TAG, results.resultString)

            // resultType starts as "json" and nothing in this class reassigns it, so results go
            // through printResult.
            if (resultType == "json") {
                printResult(results)
            } else if (resultType == "plain") {
                buffer.append(results.resultString ?: "")
                view!!.findViewById<EditText>(com.lannerio.clouddisk.R.id.etContent).setText(buffer.toString())
                view!!.findViewById<EditText>(com.lannerio.clouddisk.R.id.etContent).setSelection(
                    view!!.findViewById<EditText>(com.lannerio.clouddisk.R.id.etContent).length()
                )
            }
        }

        override fun onError(error: SpeechError) {
            // The range is inclusive, so codes 20001, 20002 and 20003 all show the network toast.
            // Other codes show the SDK's own description.
            if (error.errorCode in 20001..20003) {
                showToast("网络异常")
            } else {
                showToast(error.getPlainDescription(true))
            }
        }

        override fun onEvent(
            eventType: Int,
            arg1: Int,
            arg2: Int,
            obj: Bundle?
        ) {
        }

        override fun onVolumeChanged(
            volume: Int,
            data: ByteArray
        ) {
            // Integer division rounds the raw volume to the nearest step: 7 gives 9/5 = 1, 13
            // gives 3, and 30 gives 6, which setVolume then caps at 5.
            val lastVolume: Int = (volume + 2) / 5
            setVolume(lastVolume)
            Log.d(
                TAG,
                "当前正在说话，音量大小：$lastVolume"
            )
            Log.d(TAG, "返回音频数据：" + data.size)
        }
    }

    //设置音量
    private fun setVolume(volume: Int) {
        // 音量最大按5计算
        val finalVolume = if (volume > 5) 5 else volume

        // The cast assumes ivVoiceWave's parent is a ConstraintLayout.
        val layoutParams = ivVoiceWave.layoutParams as ConstraintLayout.LayoutParams

        // Each step adds 2 dp to the 70 dp base, so volume 3 gives 76 dp and the cap of 5 gives 80
        // dp, in both width and height.
        layoutParams.height = dp2px(70) + dp2px(2 * finalVolume)
        layoutParams.width = dp2px(70) + dp2px(2 * finalVolume)
        ivVoiceWave.layoutParams = layoutParams

    }

    /**
     * Nullable because startListening is called through a safe call.
     */
    var ret: Int? = 0 // 函数调用返回值
    private val language = "zh_cn" //识别语言
    private var resultType = "json" //结果类型

    private var mEngineType = SpeechConstant.TYPE_CLOUD

    /**
     * Segments are keyed by the "sn" value in the result JSON. If parsing throws, the key falls
     * back to "null"; optString gives "" when the field is absent.
     */
    fun printResult(results: RecognizerResult) {
        var text: String = JsonParser.parseIatResult(results.resultString)
        var sn: String? = null
        // 读取json结果中的sn字段
        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mResults[sn ?: "null"] = text
        val resultBuffer = StringBuffer()
        for (key in mResults.keys) {
            resultBuffer.append(mResults[key])
        }
        // After clearing, the map holds only the current segment on each call, so resultBuffer
        // equals this call's text.
        mResults.clear()

        // Appends rather than replaces, so "你好" followed by a segment "世界" yields "你好世界". The
        // cursor then moves to the end.
        etResult.setText(etResult.text.toString() + resultBuffer)
        etResult.setSelection(etResult.length())

        // 有识别结果时显示结果界面
        if (etResult.text.isNotEmpty()) {
            group3.gone()
            group2.gone()
            group1.visible()
            etResult.visible()
        }
    }

    /**
     * Accumulates plain-type results. The clear button and an empty release reset it alongside
     * etResult.
     */
    private val buffer = StringBuffer()


    override fun onDestroyView() {
        super.onDestroyView()
        // cancel then destroy releases the recognizer with the view. The next onViewCreated builds
        // a new one through resetVoiceRecognize.
        mSpeechRecognizer?.run {
            cancel()
            destroy()
        }

    }

    fun show(activity: FragmentActivity?) {
        // A null activity makes this a no-op. The tag passed is the fragment's current tag, which
        // is null before it is first added.
        activity?.let { show(it.supportFragmentManager, tag) }
    }

    // 重置语音识别对象
    fun resetVoiceRecognize() {
        // The init callback ignores its result code, so initialization failure surfaces only
        // through startListening's return value.
        mSpeechRecognizer =
            SpeechRecognizer.createRecognizer(
                requireContext()
            ) { }
        mSpeechRecognizer?.run {
            // 清空参数
            setParameter(SpeechConstant.PARAMS, null)
            // 设置听写引擎
            setParameter(SpeechConstant.ENGINE_TYPE, mEngineType)
            // 设置返回结果格式
            setParameter(SpeechConstant.RESULT_TYPE, resultType)

            // 设置语言
            setParameter(SpeechConstant.LANGUAGE, language)

            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            setParameter(
                SpeechConstant.AUDIO_FORMAT,
                "wav"
            )
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            setParameter(SpeechConstant.VAD_BOS, "4000")
            setParameter("asr_ptt", "1")
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            setParameter(SpeechConstant.VAD_EOS, "1000")
            // Audio for each session is written to msc/iat.wav under external storage, in the wav
            // format set above.
            setParameter(
                SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory()
                    .absolutePath + "/msc/iat.wav"
            )
            Log.d(TAG, "语音识别对象完成初始化")
        } ?: run {
            Log.d(TAG, "语音识别对象 == null")
        }
    }

    override fun onResume() {
        // The resume, pause and visibility overrides only wrap the super calls with NBS session
        // begin, end and visibility calls.
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.lannerio.clouddisk.view.aichat.IFlyRecognizerDialog"
        )
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(
            isVisibleToUser,
            javaClass.name
        )

        super.setUserVisibleHint(isVisibleToUser)
    }

}
