/*
 * Base fragment that builds its screen from a BaseAttribute configuration. onCreateView creates
 * the attribute and lets subclasses adjust it in onInitAttribute. It then resolves the content
 * layout, either given directly or derived from the class name, and inflates it alone or nested
 * inside a toolbar layout's content frame. onViewCreated fills the title bar through a
 * BaseUIFactory (back button, title text, background), calls initView and initData, and registers
 * with EventBus. Title-bar helpers add right buttons and a subtitle, progress calls go to the
 * hosting BaseUIActivity, and the delegated MainScope is cancelled in onDestroy.
 */
package com.lannerio.framework.core.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.lannerio.framework.R
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.inflate
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.print
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.camelToUnderline
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.view.BaseUIFactory
import com.lannerio.framework.core.view.BaseUIProvider
import com.lannerio.framework.core.view.SimpleBaseUIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements CoroutineScope by delegating to one MainScope per instance, so launched coroutines
 * run on the main dispatcher until onDestroy cancels the scope; the scope is never recreated, so
 * coroutines launched after that are cancelled at once.
 */
abstract class BaseUIFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * Created fresh in every onCreateView call; reading it earlier, for example through
     * getLayoutResId, throws because the lateinit is still unset.
     */
    protected lateinit var mBaseAttribute: BaseAttribute

    /**
     * Built lazily by initBaseUIFactory, and only when the attribute asks for a title; while it is
     * null, every factory-dependent helper returns null or a zero margin.
     */
    private var mBaseUIFactory: BaseUIFactory? = null

    /**
     * Title bar found by mTitleLayoutId inside the inflated view; the title text, back button,
     * subtitle and right buttons are all added to it.
     */
    protected var mRelativeLayoutTitle: RelativeLayout? = null

    /**
     * Set only by addTextInTitle; stays null when mAddTitleText is false, which also skips the
     * factory's onTitleCreated call and makes updateTitle do nothing.
     */
    private var mTextViewTitle: TextView? = null

    protected var mButtonBack: View? = null

    private var mTextViewSubTitle: TextView? = null

    /**
     * Records views added by addViewInTitleRight so removeAllRightButton detaches only those,
     * leaving the back button and title in place.
     */
    private val rightButtonList: MutableList<View> = mutableListOf()

    /**
     * Pool handed in through setPool; the base class only stores it for subclasses.
     */
    protected var mPool: RecyclerView.RecycledViewPool? = null

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Returns only the explicit id from the attribute, which is 0 when the layout is derived from
     * the class name; onCreateView uses initContentView instead.
     */
    @LayoutRes
    open fun getLayoutResId(): Int {
        return mBaseAttribute.mContentLayoutId
    }

    /**
     * A null title clears the text to an empty string.
     */
    protected fun updateTitle(title: String?) {
        mTextViewTitle?.text = title ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and its end marker follows it, so the span covers
        // the framework's creation work.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.lannerio.framework.core.base.BaseUIFragment",
            container
        )

        mBaseAttribute = BaseAttribute()
        // The default onInitAttribute reads the host activity's intent, so the fragment must be
        // attached at this point.
        onInitAttribute(mBaseAttribute)
        // A result of 0 means there is neither an explicit id nor a name-derived layout; the
        // tracing span is closed before the throw so it is not left open.
        if (initContentView() <= 0) {
            val e = Throwable("layout must set")
            NBSFragmentSession.fragmentOnCreateViewEnd(
                this.javaClass.name,
                "com.lannerio.framework.core.base.BaseUIFragment"
            )
            throw e
        }

        val view: View? =
            if (mBaseAttribute.mHasTitle) {
                // With a title, the toolbar wrapper is inflated against the container, and the
                // content layout is inflated separately and added to its mContentLayout frame.
                // When container is null, the whole let yields null and no view is returned.
                container?.let { parent ->
                    inflate(
                        parent,
                        R.layout.activity_with_toolbar_layout,
                        false
                    ).also {
                        val contentLayout = it?.findViewById<FrameLayout>(R.id.mContentLayout)
                        val contentView = inflate(this@BaseUIFragment, initContentView(), null, false)
                        contentLayout?.addView(contentView)
                    }
                }
            } else {
                // Without a title, the content layout is the root view; the container supplies
                // only layout params, since attachToRoot is false.
                inflater.inflate(initContentView(), container, false)
            }

        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.lannerio.framework.core.base.BaseUIFragment"
        )
        return view
    }

    /**
     * The title bar is assembled before initView, so subclasses can already use
     * mRelativeLayoutTitle and mButtonBack there; initData runs after the views exist, and
     * EventBus registration comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initContentAttribute(view)
        initView(view)
        initData()

        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.name,
            "com.lannerio.framework.core.base.BaseUIFragment"
        )
        super.onResume()
        ("fragment---->" + javaClass.simpleName).print()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.name,
            "com.lannerio.framework.core.base.BaseUIFragment"
        )
    }


    @Subscribe
    open fun onMessageEvent(e: Byte) {

    }

    override fun onPause() {
        // Passes whether the fragment is currently visible to the pause tracing call before
        // super.onPause.
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(this.javaClass.name, isVisible())
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(
                this.javaClass.name,
                "com.lannerio.framework.core.base.BaseUIFragment"
            )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.name,
            "com.lannerio.framework.core.base.BaseUIFragment"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the delegated MainScope together with every coroutine launched from this fragment.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    open fun onBackPressed(): Boolean {
        return true
    }

    open fun initView(view: View) {

    }

    open fun initData() {

    }

    /**
     * requireActivity throws IllegalStateException when the fragment is detached, and that also
     * applies to onInitAttribute, which reads this property.
     */
    val intent: Intent get() {
        return requireActivity().intent
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T : View?> findViewById(id: Int): T {
        // Returns null through an unchecked cast when there is no view yet or after onDestroyView;
        // otherwise it delegates to the root view's lookup.
        val view = view ?: return null as T
        return view.findViewById(id)
    }

    private fun initContentAttribute(view: View) {
        // Without a title, a view with mTitleLayoutId is hidden if the content layout contains
        // one, and nothing else is built. With a title, the factory is created first because the
        // back button and its layout params depend on it.
        if (!mBaseAttribute.mHasTitle) {
            if (mBaseAttribute.mTitleLayoutId != 0) {
                view.findViewById<View>(mBaseAttribute.mTitleLayoutId)?.let { gone(it) }
            }
            return
        }
        initBaseUIFactory()
        mRelativeLayoutTitle = view.findViewById(mBaseAttribute.mTitleLayoutId)
        // The attribute's color is applied first; a positive factory color or drawable further
        // down overrides it.
        if (mBaseAttribute.mTitleLayoutBgColorRes > 0) {
            mRelativeLayoutTitle?.setBackgroundColor(resources.getColor(mBaseAttribute.mTitleLayoutBgColorRes))
        }
        if (mBaseAttribute.mAddBackButton) {
            mButtonBack = onCreateBackButton()
            // onCreateBackButton may return null when there is no factory button, and then no
            // click handler or view is added.
            if (mButtonBack != null) {
                mButtonBack?.onClick {
                    // The click reaches the host only when it is a BaseUIActivity.
                    baseActivity?.onBackPressed()
                }
                mRelativeLayoutTitle?.addView(
                    mButtonBack,
                    onCreateBackButtonLayoutParams()
                )
            }
        }
        if (mBaseAttribute.mAddTitleText) {
            // A non-null mTitleText takes precedence over mTitleTextStringId.
            if (mBaseAttribute.mTitleText == null) {
                addTextInTitle(mBaseAttribute.mTitleTextStringId)
            } else {
                addTextInTitle(mBaseAttribute.mTitleText!!)
            }
        }
        // The factory is told about the title only when a title text view was added.
        mTextViewTitle?.let { mBaseUIFactory?.onTitleCreated(activity!!, mButtonBack, it) }
        mBaseUIFactory?.let {
            val titleBackagegroundColorRes = it.getTitleBackagegroundColorRes()
            if (titleBackagegroundColorRes > 0) {
                mRelativeLayoutTitle?.setBackgroundColor(resources.getColor(titleBackagegroundColorRes))
            }

            // The drawable is applied after the color, so a factory that returns both ends up with
            // the drawable as the background.
            val titleBackagegroundDrawbleRes = it.getTitleBackagegroundDrawbleRes()
            if (titleBackagegroundDrawbleRes > 0) {
                mRelativeLayoutTitle?.setBackgroundResource(titleBackagegroundDrawbleRes)
            }
        }
    }

    // Without an explicit layout id, derives one from the class name: XxxFragment -> fragment_xxx or fragment_xxx_layout
    private fun initContentView(): Int {
        if (mBaseAttribute.mContentLayoutId != 0) {
            return mBaseAttribute.mContentLayoutId
        }
        // With mSetContentView false and no explicit id, this falls through to 0, and onCreateView
        // throws.
        if (mBaseAttribute.mSetContentView) {
            val clsName = this.javaClass.name
            val index = clsName.lastIndexOf(".")
            if (index != -1) {
                // Example: UserInfoFragment gives fragmentUserInfo; if camelToUnderline yields
                // fragment_user_info, that layout is looked up first, then
                // fragment_user_info_layout, and 0 comes back when both are missing. replaceFirst
                // drops the first "Fragment" anywhere, so FragmentListFragment gives
                // fragmentListFragment.
                val layoutName =
                    "fragment" + clsName.substring(index + 1).replaceFirst("Fragment".toRegex(), "")
                val layoutNameByConvert = layoutName.camelToUnderline()
                val id = resources.getIdentifier(
                    layoutNameByConvert,
                    "layout",
                    requireContext().packageName
                )
                if (id != 0) {
                    return id
                }
                val finalLayoutName: String
                finalLayoutName = layoutNameByConvert + "_layout"
                val finalId = resources.getIdentifier(
                    finalLayoutName,
                    "layout",
                    requireContext().packageName
                )
                return finalId

            }
        }
        return 0
    }

    /**
     * Delegates to the factory by default, so it returns null when no factory was created.
     */
    protected open fun onCreateBackButton(): View? {
        return mBaseUIFactory?.createTitleBackButton()
    }

    /**
     * Receives clicks from every view added through addViewInTitleRight.
     */
    protected open fun onTitleRightButtonClicked(v: View) {

    }

    /**
     * Both overloads store the new view in mTextViewTitle, so a second call replaces that
     * reference while the earlier view stays in the bar.
     */
    protected fun addTextInTitle(nResId: Int) {
        val textView = onCreateTitleTextView(nResId).also {
            mTextViewTitle = it
        }
        mRelativeLayoutTitle?.addView(
            textView,
            onCreateTitleTextViewLayoutParams()
        )
    }

    protected fun addTextInTitle(strText: String) {
        val textView = onCreateTitleTextView(strText)
        mTextViewTitle =textView
        mRelativeLayoutTitle?.addView(
            textView,
            onCreateTitleTextViewLayoutParams()
        )
    }


    /**
     * The mTitleTextLayoutId layout must have a TextView root or the cast throws. An exception
     * from setText, such as for id 0 or a missing string, is swallowed, leaving the layout's own
     * text.
     */
    protected fun onCreateTitleTextView(nResId: Int): TextView {
        val textView = LayoutInflater.from(activity)
            .inflate(mBaseAttribute.mTitleTextLayoutId, null) as TextView
        try {
            textView.setText(nResId)
        } catch (ignored: Exception) {
        }
        return textView
    }


    protected fun onCreateTitleTextView(strText: String): TextView {
        val textView = LayoutInflater.from(activity)
            .inflate(mBaseAttribute.mTitleTextLayoutId, null) as TextView
        textView.text = strText
        return textView
    }


    /**
     * Full-size params make the title text cover the whole bar; buttons added later are drawn
     * above it.
     */
    protected fun onCreateTitleTextViewLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Margins come from the factory and default to 0 when there is none; the button is pinned to
     * the left edge.
     */
    protected fun onCreateBackButtonLayoutParams(): RelativeLayout.LayoutParams {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.leftMargin =
            mBaseUIFactory?.getTitleBackButtonLeftMargin() ?: 0
        layoutParams.topMargin =
            mBaseUIFactory?.getTitleBackButtonTopMargin() ?: 0
        layoutParams.bottomMargin =
            mBaseUIFactory?.getTitleBackButtonBottomMargin() ?: 0
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        return layoutParams
    }

    /**
     * Adds 15dp of bottom padding to the title and 24dp of top padding to the subtitle, both
     * full-size in the bar, so the two texts stack vertically. The subtitle is returned so the
     * caller can set its text.
     */
    protected fun addSubTitle(): TextView {
        mTextViewTitle?.let{
            it.setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                dp2px(15)
            )
        }

        val textView = LayoutInflater.from(activity)
            .inflate(R.layout.textview_subtitle, null) as TextView
        mRelativeLayoutTitle?.addView(
            textView,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        textView.setPadding(
            textView.paddingLeft, dp2px(24),
            textView.paddingRight, textView.paddingBottom
        )
        mTextViewSubTitle = textView
        return textView
    }

    /**
     * Returns null when there is no factory (a title-less fragment); otherwise the new button is
     * recorded for removal and its clicks are forwarded.
     */
    protected fun addImageButtonInTitleRight(resId: Int): View? {
        return mBaseUIFactory?.let {
            addViewInTitleRight(
                it.createTitleRightImageButton(resId), RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                (mBaseUIFactory?.getTitleRightImageButtonTopMargin() ?: 0),
                (mBaseUIFactory?.getTitleRightImageButtonRightMargin() ?: 0)
            )
        }
    }

    protected fun addTextButtonInTitleRight(textId: Int): View? {
        return mBaseUIFactory?.let {
            addViewInTitleRight(
                it.createTitleRightTextButton(textId),
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (mBaseUIFactory
                    ?.getTitleRightTextButtonTopMargin() ?: 0),
                (mBaseUIFactory
                    ?.getTitleRightTextButtonRightMargin() ?: 0)
            )
        }
    }

    protected fun addTextButtonInTitleRight(text: String): View? {
        return mBaseUIFactory?.let {
            addViewInTitleRight(
                it.createTitleRightTextButton(text),
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (mBaseUIFactory
                    ?.getTitleRightTextButtonTopMargin() ?: 0),
                (mBaseUIFactory
                    ?.getTitleRightTextButtonRightMargin() ?: 0)
            )
        }
    }

    /**
     * Removes only the views recorded in rightButtonList, then empties the list.
     */
    protected fun removeAllRightButton() {
        rightButtonList.forEachIndexed { index, view ->
            mRelativeLayoutTitle?.removeView(view)
        }
        rightButtonList.clear()
    }

    /**
     * Width and height take LayoutParams values such as WRAP_CONTENT. Each view gets only
     * ALIGN_PARENT_RIGHT, so where several buttons sit is set by their margins alone.
     */
    protected fun addViewInTitleRight(
        v: View, width: Int, height: Int,
        nTopMargin: Int, nRightMargin: Int
    ): View {
        val lp = RelativeLayout.LayoutParams(width, height)
        lp.topMargin = nTopMargin
        lp.rightMargin = nRightMargin
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        mRelativeLayoutTitle?.addView(v, lp)
        v.onClick {
            onTitleRightButtonClicked(it)
        }
        rightButtonList.add(v)
        return v
    }

    /**
     * Extras from the bundle, when given, are copied onto the builder before starting from the
     * current activity.
     */
    fun startParentActivity(clazz: Class<out Fragment>, bundle: Bundle? = null){
        val builder = IntentBuilder.Builder()
        bundle?.let {
            builder.putExtras(it)
        }
        builder.startParentActivity(activity,clazz)

    }

    /**
     * Each pair becomes an extra keyed by first.toString(), with the second value serialized by
     * toJson; a null pair yields the key "null" and a null value.
     */
    fun <K, V> startParentActivity(clazz: Class<out Fragment>, vararg params : Pair<K, V>?){
        val builder = IntentBuilder.Builder()
        params.forEach {
            builder.putExtra(it?.first.toString(),it?.second?.toJson())
        }
        builder.startParentActivity(activity,clazz)
    }

    fun startActivity(clazz: Class<out Activity>) {
        IntentBuilder.Builder()
            .setClass(requireContext(), clazz)
            .startActivity()
    }

    /**
     * Null when detached or when the host is any other activity type; the progress calls and the
     * back-button click all go through it.
     */
    val baseActivity: BaseUIActivity? get() {
        return if (activity is BaseUIActivity) activity as BaseUIActivity else null }

    /**
     * Runs once. The class from BaseUIProvider must have a constructor that takes a Context; any
     * reflection failure prints the stack trace and falls back to SimpleBaseUIFactory, as does an
     * unset class. activity!! throws when detached.
     */
    protected fun initBaseUIFactory() {
        if (mBaseUIFactory == null) {
            val baseUIFactoryClass: Class<*>? = BaseUIProvider.baseUIFactoryClass
            if (baseUIFactoryClass != null) {
                try {
                    val ui = baseUIFactoryClass.getDeclaredConstructor(
                        Context::class.java
                    )
                    mBaseUIFactory = ui.newInstance(activity) as BaseUIFactory
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    mBaseUIFactory = SimpleBaseUIFactory(activity!!)
                }
            } else {
                mBaseUIFactory = SimpleBaseUIFactory(activity!!)
            }
        }
    }


    /**
     * Shows progress at 0f on a BaseUIActivity host and does nothing otherwise.
     */
    open fun showProgress() {
        baseActivity?.showProgress(0f)
    }

    /** As showProgress(), with the progress passed on to the activity's bar. */
    open fun showProgress(progress: Float) {
        baseActivity?.showProgress(progress)
    }

    open fun dismissProgress() {
        baseActivity?.dismissProgress()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        NBSFragmentSession.setUserVisibleHint(
            visible,
            this.javaClass.name
        )
        super.setUserVisibleHint(visible)
    }

    open fun setPool(pool: RecyclerView.RecycledViewPool?) {
        mPool = pool
    }


    /**
     * Extras override the defaults only when present, so an absent EXTRA_HAS_TITLE keeps mHasTitle
     * true. The title bar id and text layout are always set here, so an override has to call super
     * or set them itself.
     */
    protected open fun onInitAttribute(ba: BaseAttribute) {
        if (intent.hasExtra("EXTRA_HAS_TITLE")) ba.mHasTitle = intent.getBooleanExtra("EXTRA_HAS_TITLE", true)
        if (intent.hasExtra("EXTRA_ADD_BACK_BUTTON")) ba.mAddBackButton =
            intent.getBooleanExtra("EXTRA_ADD_BACK_BUTTON", false)
        ba.mTitleLayoutId = R.id.viewTitle
        ba.mTitleTextLayoutId = R.layout.textview_title
    }

    /**
     * Defaults describe a title bar with a back button and title text, plus a layout derived from
     * the class name; 0 in an id field means unset.
     */
    class BaseAttribute {
        var mHasTitle: Boolean = true

        var mAddBackButton: Boolean = true

        var mSetContentView: Boolean = true

        var mAddTitleText: Boolean = true

        var mContentLayoutId : Int = 0

        var mTitleLayoutBgColorRes: Int = 0

        var mTitleLayoutId : Int = 0

        var mTitleText: String? = null

        var mTitleTextStringId: Int = 0

        var mTitleTextLayoutId : Int = 0
    }

}
