/*
 * Adds voice dictation to a chat screen. When the view is built, a speech recognizer is created
 * and configured, and tapping the voice icon clears earlier fragments and starts listening. The
 * listener shows progress toasts and sends each result to the input field. JSON results go through
 * printResult, which keys fragments by their "sn" value and rewrites the field with all of them
 * joined. Plain results are appended to a shared buffer instead. The recognizer is cancelled and
 * destroyed when the view is torn down.
 */
package com.lannerio.clouddisk.view.aichat

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.speech.util.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import org.json.JSONException
import org.json.JSONObject

open class BaseAiChatFragment : BaseLazyListFragment() {
    val TAG = "zzz"
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * A LinkedHashMap keeps fragments in the order they first arrived, so joining its values
     * rebuilds the text in spoken order, and a repeated key replaces its text in place.
     */
    private val mResults: HashMap<String, String> = LinkedHashMap<String, String>()
    private val language = "zh_cn"
    private var resultType = "json"
    /**
     * Collects plain-text results only; unlike mResults, it is not cleared when a new dictation
     * starts.
     */
    private val buffer = StringBuffer()
    private var mEngineType = "cloud"      // 引擎类型

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_ai_chat_layout
        ba.mTitleText = getString(R.string.text_loong_chat)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The recognizer has to exist before the click handler below can call startListening on
        // it.
        resetVoiceRecognize()

        requireView().findViewById<ImageView>(R.id.ivVoice).onClick {
            // 开始听写
            mResults.clear()
            // ret is null when no recognizer was created, and null != 0, so that case also shows
            // the failure toast.
            ret = speechRecognizer?.startListening(mRecognizerListener)
            if (ret != 0) {
                showToast("听写失败,错误码：$ret,请点击网址https://www.xfyun.cn/document/error-code查询解决方案")
            }
        }
    }

    fun resetVoiceRecognize() {
        speechRecognizer = SpeechRecognizer.createRecognizer(
            requireContext()
        ) { }
        // This block runs only when createRecognizer returned a non-null object; otherwise the
        // elvis branch logs the null case.
        speechRecognizer?.run {
            // 清空参数
            this.setParameter("params", null)
            // 设置听写引擎
            this.setParameter("engine_type", mEngineType)
            // 设置返回结果格式
            this.setParameter("result_type", resultType)
            // 设置语言
            this.setParameter("language", language)
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            this.setParameter("vad_bos", "4000")
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            this.setParameter("vad_eos", "1000")
            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            this.setParameter("asr_ptt", "0")
            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            this.setParameter("audio_format", "wav")
            this.setParameter(
                "asr_audio_path",
                Environment.getExternalStorageDirectory().absolutePath + "/msc/iat.wav"
            )
            Log.d(TAG, "语音识别对象完成初始化")
        } ?: run {
            Log.d(TAG, "语音识别对象 == null")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // cancel ends any session still in progress before destroy releases the recognizer.
        speechRecognizer?.cancel()
        speechRecognizer?.destroy()
    }

    /**
     * Counts onResult calls for the println below and is never reset.
     */
    private var flg = 0
    private val mRecognizerListener: RecognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray) {
            showToast("当前正在说话，音量大小：$volume")
            Log.d(TAG, "返回音频数据：" + data.size)
        }

        override fun onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showToast("开始说话")
        }

        override fun onError(error: SpeechError) {
            showToast(error.getPlainDescription(true))
        }

        override fun onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showToast("结束说话")
        }

        // isLast is not checked, so each partial result updates the input field as soon as it
        // arrives.
        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            Log.d(TAG, results.resultString)
            println(this@BaseAiChatFragment.flg++)
            // resultType is set to "json" above, so the plain branch runs only if that value is
            // changed.
            if (resultType.equals("json")) printResult(results)
            else if (resultType.equals("plain")) {
                val text = results.resultString
                buffer.append(text ?: "")
                requireView().findViewById<EditText>(R.id.etContent).setText(buffer.toString())
                // Moves the cursor to the end so the newest text stays visible.
                requireView().findViewById<EditText>(R.id.etContent).setSelection(requireView().findViewById<EditText> (R.id.etContent).length())
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
        }
    }

    /**
     * Example: fragments with sn 1 "你好" and sn 2 "世界" show "你好世界", and a later result that again
     * has sn 1 replaces only the first part.
     */
    fun printResult(results: RecognizerResult) {
        val text: String = JsonParser.parseIatResult(results.resultString)
        var sn: String? = null
        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If the JSON fails to parse, sn stays null and the fragment is stored under the key
        // "null"; a missing sn field gives an empty key, because optString returns "".
        mResults.put(sn ?: "null", text)
        val resultBuffer = StringBuffer()
        for (key in mResults.keys) {
            resultBuffer.append(mResults[key])
        }
        requireView().findViewById<EditText>(R.id.etContent).setText(resultBuffer.toString())
        requireView().findViewById<EditText>(R.id.etContent).setSelection(requireView().findViewById<EditText> (R.id.etContent).length())
    }

    /**
     * Holds the return code of the last startListening call, which is checked against 0.
     */
    var ret: Int? = 0      // 函数调用返回值

    override fun lazyLoad() {
    }
}
