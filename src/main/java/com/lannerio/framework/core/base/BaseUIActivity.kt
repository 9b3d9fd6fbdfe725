/*
 * Abstract activity base that builds its screen in onCreate from a BaseAttribute configuration
 * that subclasses adjust in onInitAttribute. The content layout is set (found from the class name
 * when no id is given) and, when a title is wanted, wrapped in a toolbar layout whose bar gets a
 * back button, title text and right-side buttons made by a BaseUIFactory. A hidden loading overlay
 * is attached to the window decor view and toggled by showProgress and dismissProgress, and a
 * connection prompt can be added on demand. The activity is also a main-thread coroutine scope
 * that is cancelled in onDestroy.
 */
package com.lannerio.framework.core.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lannerio.framework.R
import com.lannerio.framework.core.ext.camelToUnderline
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.print
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.view.BaseUIFactory
import com.lannerio.framework.core.view.BaseUIProvider
import com.lannerio.framework.core.view.SimpleBaseUIFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
Description	:Activity基类，使用时从此派生出自己的Activity类
 */
abstract class BaseUIActivity : BaseActivity(), CoroutineScope by MainScope()  {

    /**
     * Settings read while onCreate builds the screen; changing them after initContentAttribute has
     * run does not rebuild the views already made.
     */
    class BaseAttribute {
        var mSetContentView = true
        /**
         * Zero means the layout is looked up by class name in initContentView.
         */
        var mContentLayoutId = 0
        var mHasTitle = true
        var mTitleLayoutId = 0
        var mAddTitleText = true
        var mTitleTextLayoutId = 0
        var mTitleTextStringId = R.string.app_name
        /**
         * When non-null this text is used and mTitleTextStringId is ignored.
         */
        var mTitleText: String? = null
        var mAddBackButton = true
    }
    /**
     * Assigned at the start of onCreate, before onInitAttribute, so it must not be read earlier.
     */
    protected lateinit var mBaseAttribute: BaseAttribute
    protected var mTextViewTitle: TextView? = null
    private var mViewConnecting: View? = null
    private var mViewNormal: View? = null
    private var mViewPromptConnection: View? = null
    private var mButtonBack: View? = null
    private var mImageViewPromptConnection: ImageView? = null

    /**
     * Inflated at most once by initProgressLayout; stays null until then, and the progress calls
     * do nothing while it is null.
     */
    var mProgressView: View? = null
    private var mBaseUIFactory: BaseUIFactory? = null
    private var mRelativeLayoutTitle: RelativeLayout? = null
    private var mTextViewSubTitle: TextView? = null
    /**
     * Only views added through addViewInTitleRight are tracked here, which is what lets
     * removeAllRightButton detach them; rightButtonList gives read-only access.
     */
    private val rightButtons = mutableListOf<View>()
    val rightButtonList: List<View>
        get() = rightButtons

    /**
     * The order matters: attributes must be set before the content view is chosen, setContentView
     * must run before initContentAttribute calls findViewById, and subclasses get onAttach,
     * initView and initData only after the title bar and progress overlay exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseAttribute = BaseAttribute()
        onInitAttribute(mBaseAttribute)
        initContentView()
        initContentAttribute()
        onAttach()
        initView()
        initData()
    }

    /**
     * 当屏幕上的activity切换时调用
     */
    override fun onResume() {
        super.onResume()
        "activity---->${this.javaClass.simpleName}".print()
    }

    private fun initContentAttribute() {
        // The UI factory is created only in this branch, so without a title the factory-based
        // helpers return null.
        if (mBaseAttribute.mHasTitle) {
            initBaseUIFactory()

            mRelativeLayoutTitle = findViewById(mBaseAttribute.mTitleLayoutId)

            if (mBaseAttribute.mAddBackButton) {
                mButtonBack = onCreateBackButton()
                mButtonBack?.let {
                    it.onClick {
                        onBackPressed()
                    }
                    // The back button is added only when the factory returns a view; its click
                    // simply calls onBackPressed.
                    mRelativeLayoutTitle?.addView(mButtonBack, onCreateBackButtonLayoutParams())
                }
            }

            if (mBaseAttribute.mAddTitleText) {
                val titleText = mBaseAttribute.mTitleText
                if (titleText == null) {
                    addTextInTitle(mBaseAttribute.mTitleTextStringId)
                } else {
                    addTextInTitle(titleText)
                }
            }
            // The factory is told only when the title text was added; if mAddTitleText is false,
            // mTextViewTitle is still null here and this call is skipped.
            mTextViewTitle?.let { mBaseUIFactory?.onTitleCreated(this, mButtonBack, it) }
            // Both checks run, so if the factory gives a colour and a drawable the drawable,
            // applied second, replaces the colour.
            mBaseUIFactory?.let {
                if (it.titleBackagegroundColorRes > 0) {
                    mRelativeLayoutTitle?.setBackgroundColor(resources.getColor(it.titleBackagegroundColorRes))
                }
                if (it.titleBackagegroundDrawbleRes > 0) {
                    mRelativeLayoutTitle?.setBackgroundResource(it.titleBackagegroundDrawbleRes)
                }
            }
        } else {
            // Without a title the content layout is set directly, so a view with the title id is
            // hidden only if that layout happens to contain one.
            val viewTitle = findViewById<View>(mBaseAttribute.mTitleLayoutId)
            if (viewTitle != null) {
                viewTitle.visibility = View.GONE
            }
        }
        // The progress overlay is added whether or not there is a title.
        initProgressLayout()
    }

    protected fun initProgressLayout() {
        if (mProgressView == null) {
            // The decor view is passed only so layout params are resolved; attachToRoot is false
            // and the view is added explicitly on the next lines.
            mProgressView = layoutInflater.inflate(R.layout.loading_layout, window.decorView as ViewGroup, false)
            // An empty click listener makes the overlay consume taps so views underneath are not
            // reached while it is shown.
            mProgressView?.setOnClickListener { }
            (window.decorView as? ViewGroup)?.addView(mProgressView)
            // The overlay starts hidden until showProgress is called.
            dismissProgress()
        }
    }

    protected fun addConnectionPromptView() {
        // The first call inflates the prompt, shows its normal state and hides its connecting
        // state, then adds it full width at its own height; later calls just make it visible
        // again.
        if (mViewPromptConnection == null) {
            mViewPromptConnection = layoutInflater.inflate(R.layout.prompt_connection, window.decorView as ViewGroup, false)
            mViewConnecting = mViewPromptConnection?.findViewById(R.id.viewConnecting)
            mViewNormal = mViewPromptConnection?.findViewById(R.id.viewNormal)
            mViewConnecting?.gone()
            mViewNormal?.visible()
            addContentView(mViewPromptConnection, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            mViewPromptConnection?.visibility = View.VISIBLE
        }
        // The animation is restarted on every call, including when the prompt was only re-shown.
        startUnConnectionAnimation()
    }

    protected fun removeConnectionPromptView() {
        // The prompt is only hidden, not removed, so addConnectionPromptView can reuse it.
        mViewPromptConnection?.gone()
    }

    /**
     * 播放未连接提示动画
     */
    protected open fun startUnConnectionAnimation() {
        // Plays only when the prompt exists and its normal view is visible; the background is
        // cleared and set again from the animation-list resource so start runs on a newly inflated
        // drawable.
        if (mViewPromptConnection != null && mViewNormal!!.visibility == View.VISIBLE) {
            mImageViewPromptConnection = mViewPromptConnection!!.findViewById(R.id.iv)
            mImageViewPromptConnection?.setBackgroundDrawable(null)
            mImageViewPromptConnection?.setBackgroundResource(R.drawable.animlist_prompt_connection)
            val drawable = mImageViewPromptConnection?.background
            (drawable as AnimationDrawable).start()
        }
    }

    /**
     * 显示进度条
     */
    fun showProgress(progress: Float = -1f) {
        // Looks up the bar inside the overlay; when the overlay has not been inflated both calls
        // are skipped.
        val bar = mProgressView?.findViewById<View>(R.id.loadingView) as ProgressBar?
        bar?.visible()
        mProgressView?.visible()
    }

    /**
     * 隐藏进度条
     */
    fun dismissProgress() {
        mProgressView?.let {
            val bar = it.findViewById<View>(R.id.loadingView) as ProgressBar?
            bar?.visible()
        }
        // Hiding the whole overlay also stops it from consuming clicks.
        mProgressView?.gone()
        LogUtils.error("dismissProgress")
    }


    /**
     * Example of the lookup: for com.a.LoginActivity the simple name becomes Login, the resource
     * name is built from activityLogin through camelToUnderline, and if no such layout exists the
     * same name with _layout appended is tried.
     */
    private fun initContentView() {
        // 未设置布局时，根据类名查找对应的布局资源
        if (mBaseAttribute.mContentLayoutId == 0 && mBaseAttribute.mSetContentView) {
            val clazzName = javaClass.name
            val lastIndex = clazzName.lastIndexOf(".")
            if (lastIndex != -1) {
                val clazzSimpleName = clazzName.substring(lastIndex + 1).replaceFirst("Activity".toRegex(), "")
                val resName = StringBuilder("activity").append(clazzSimpleName).toString().camelToUnderline()
                // getIdentifier returns 0 when no resource matches, which sends the lookup to the
                // suffixed name.
                val layoutId = resources.getIdentifier(resName, "layout", packageName)
                if (layoutId != 0) {
                    mBaseAttribute.mContentLayoutId = layoutId
                } else {
                    val suffixedResName = StringBuilder(resName).append("_layout").toString()
                    val suffixedLayoutId = resources.getIdentifier(suffixedResName, "layout", packageName)
                    mBaseAttribute.mContentLayoutId = suffixedLayoutId
                }
            }
        }

        // Also thrown when mSetContentView is false and no id was given, because the lookup is
        // skipped then.
        if (mBaseAttribute.mContentLayoutId == 0) {
            throw Throwable("layout must set")
        }

        if (mBaseAttribute.mHasTitle) {
            setContentView(R.layout.activity_with_toolbar_layout)
            // No parent is passed, so the layout_ attributes on the content's root view are not
            // applied when it is added to the frame.
            val view = layoutInflater.inflate(mBaseAttribute.mContentLayoutId, null, false)
            findViewById<FrameLayout>(R.id.mContentLayout).addView(view)
        } else {
            setContentView(mBaseAttribute.mContentLayoutId)
        }
    }

    /**
     * 创建返回按钮
     */
    protected fun onCreateBackButton(): View? {
        // Returns null whenever the factory has not been created.
        return mBaseUIFactory?.createTitleBackButton()
    }

    /**
     * 添加title的文字
     */
    protected fun addTextInTitle(nResId: Int) {
        // Each call replaces the mTextViewTitle reference; a view from an earlier call stays in
        // the bar.
        mTextViewTitle = onCreateTitleTextView(nResId)

        mRelativeLayoutTitle?.addView(mTextViewTitle, onCreateTitleTextViewLayoutParams())
    }

    /**
     * 添加title的文字
     */
    protected fun addTextInTitle(strText: String) {
        mTextViewTitle = onCreateTitleTextView(strText)

        mRelativeLayoutTitle?.addView(mTextViewTitle, onCreateTitleTextViewLayoutParams())
    }

    /**
     * 创建标题文字
     */
    protected fun onCreateTitleTextView(nResId: Int): TextView {
        // The root of mTitleTextLayoutId must be a TextView or the cast throws; that id is set in
        // the default onInitAttribute.
        val view = LayoutInflater.from(this).inflate(mBaseAttribute.mTitleTextLayoutId, null) as TextView
        try {
            view.setText(nResId)
        } catch (e: Exception) {
        }

        return view
    }

    /**
     * 创建标题文字
     */
    protected fun onCreateTitleTextView(strText: String): TextView {
        val view = LayoutInflater.from(this).inflate(mBaseAttribute.mTitleTextLayoutId, null) as TextView
        view.text = strText

        return view
    }

    /**
     * title的文字布局属性
     */
    protected fun onCreateTitleTextViewLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
    }

    /**
     * 返回按钮的布局属性
     */
    protected fun onCreateBackButtonLayoutParams(): RelativeLayout.LayoutParams {
        // Pinned to the left edge at full bar height, with margins from the factory or 0 when
        // there is none.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.leftMargin = mBaseUIFactory?.titleBackButtonLeftMargin ?: 0
        layoutParams.topMargin = mBaseUIFactory?.titleBackButtonTopMargin ?: 0
        layoutParams.bottomMargin = mBaseUIFactory?.titleBackButtonBottomMargin ?: 0
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        return layoutParams
    }

    /**
     * 添加副标题
     * @return 返回副标题的TextView
     */
    protected fun addSubTitle(): TextView {
        // The title gets 15dp of bottom padding and the subtitle 24dp of top padding; both fill
        // the bar, so the padding is what separates them vertically.
        mTextViewTitle?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, dp2px(15))
        }

        /*添加副标题*/
        val subTitle = LayoutInflater.from(this).inflate(R.layout.textview_subtitle, null) as TextView
        mRelativeLayoutTitle?.addView(subTitle, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        subTitle.setPadding(subTitle.paddingLeft, dp2px(24), subTitle.paddingRight, subTitle.paddingBottom)
        subTitle.setShadowLayer(1f, 0f, -2f, Color.parseColor("#171717"))
        mTextViewSubTitle = subTitle
        return subTitle
    }

    /**
     * 在标题右边添加图片按钮
     */
    protected fun addImageButtonInTitleRight(resId: Int): View? {
        // Returns null without a factory, otherwise the button after it has been added and
        // tracked.
        return mBaseUIFactory?.let {
            val view = it.createTitleRightImageButton(resId)
            addViewInTitleRight(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    it.titleRightImageButtonTopMargin, it.titleRightImageButtonRightMargin)
        }
    }

    /**
     * 在标题右边添加文本按钮
     */
    protected fun addTextButtonInTitleRight(textId: Int): View? {
        return mBaseUIFactory?.let {
            val view = it.createTitleRightTextButton(textId)
            addViewInTitleRight(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                    it.titleRightTextButtonTopMargin, it.titleRightTextButtonRightMargin)
        }
    }

    /**
     * 在标题右边添加文本按钮
     */
    protected fun addTextButtonInTitleRight(text: String): View? {
        return mBaseUIFactory?.let {
            val view = it.createTitleRightTextButton(text)
            addViewInTitleRight(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                    it.titleRightTextButtonTopMargin, it.titleRightTextButtonRightMargin)
        }
    }

    /**
     * Views added to the bar by other means are left in place.
     */
    fun removeAllRightButton() {
        for (view in rightButtons) {
            mRelativeLayoutTitle?.removeView(view)
        }
        rightButtons.clear()
    }

    /**
     * 向标题右侧添加View
     * @return 返回传入进来的View
     */
    protected fun addViewInTitleRight(v: View, width: Int, height: Int, nTopMargin: Int, nRightMargin: Int): View {
        val params = RelativeLayout.LayoutParams(
                width,
                height
        )
        params.topMargin = nTopMargin
        params.rightMargin = nRightMargin
        // Every right view is aligned only to the parent's right edge, so several buttons share
        // that position unless their margins differ.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        mRelativeLayoutTitle?.addView(v, params)

        // The clicked view is passed on, so subclasses can tell buttons apart by identity.
        v.onClick {
            onTitleRightButtonClicked(v)
        }

        rightButtons.add(v)
        return v
    }

    /**
     * 标题右边按钮被点击
     */
    protected open fun onTitleRightButtonClicked(v: View) {

    }

    /**
     * 打开一个Activity
     */
    protected fun startActivity(clazz: Class<*>, name: String, value: Boolean) {
        // Starts the activity with a single boolean extra under the given name.
        startActivity(Intent(this, clazz).putExtra(name, value))
    }

    override fun onDestroy() {
        // Coroutines launched in this scope are cancelled before the activity finishes tearing
        // down.
        cancel()
        super.onDestroy()
    }

    protected fun updateTitle(title: String?) {
        // Null is shown as an empty string; nothing happens when no title text view was created.
        mTextViewTitle?.text = title ?: ""
    }

    /**
     * Hook that runs after the title bar and progress overlay are built and before initView.
     */
    open fun onAttach() {

    }

    abstract fun initView()
    abstract fun initData()

    /**
     * 初始化title属性
     */
    protected open fun onInitAttribute(ba: BaseAttribute) {
        // Intent extras override the defaults only when present; subclasses that override this
        // without calling super must set mTitleLayoutId and mTitleTextLayoutId themselves, since
        // both are 0 otherwise.
        if (intent.hasExtra("EXTRA_HAS_TITLE")) {
            ba.mHasTitle = intent.getBooleanExtra("EXTRA_HAS_TITLE", true)
        }
        if (intent.hasExtra("EXTRA_ADD_BACK_BUTTON")) {
            ba.mAddBackButton = intent.getBooleanExtra("EXTRA_ADD_BACK_BUTTON", false)
        }
        ba.mTitleLayoutId = R.id.viewTitle
        ba.mTitleTextLayoutId = R.layout.textview_title
    }

    /**
     * Creates the factory once: a class registered in BaseUIProvider is built through its Context
     * constructor, and a missing constructor or any other failure falls back to
     * SimpleBaseUIFactory.
     */
    protected fun initBaseUIFactory() {
        if (mBaseUIFactory == null) {
            val uiFactoryClazz = BaseUIProvider.baseUIFactoryClass
            if (uiFactoryClazz == null) {
                mBaseUIFactory = SimpleBaseUIFactory(this)
            } else {
                try {
                    val con = uiFactoryClazz.getDeclaredConstructor(Context::class.java)
                    mBaseUIFactory = con.newInstance(this) as BaseUIFactory
                } catch (e: Exception) {
                    e.printStackTrace()
                    mBaseUIFactory = SimpleBaseUIFactory(this)
                }
            }
        }
    }
}
