/*
 * Shows the app's start screen and then hands off to login or the main screen. On the first launch
 * it shows a three-image guide banner; the button on its last page asks for privacy consent. On
 * later launches it shows a splash screen, with an optional splash ad in the container. The stored
 * first-launch flag picks the branch in initView and decides whether onResume does anything.
 * GlobalSetting.isAgreePrivaceDialog decides whether consent is asked again. Every path that
 * continues past consent calls UMConfigure.init and then reaches launchMain, which picks the next
 * screen by whether a token is stored.
 */
package com.lannerio.clouddisk.ui

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.fn.sdk.api.splash.FnSplashAd
import com.fn.sdk.api.splash.FnSplashAdListener
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.event.AgreePrivaceDialogEvent
import com.lannerio.clouddisk.event.InitEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.view.banner.ImageAdapter
import com.lannerio.clouddisk.ui.login.LoginActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.umeng.commonsdk.UMConfigure
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.EventBus

class LauncherActivity : BaseViewModelActivity() {

    /**
     * Stored as a Preference under "APP_FIRST_LAUNCH" and true by default, so a fresh install sees
     * the guide; it is set to false only when the user agrees in the guide's privacy dialog.
     */
    var appFirstLaunch by Preference("APP_FIRST_LAUNCH", true)

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mHasTitle = false
            mContentLayoutId = R.layout.activity_launcher_layout
        }
    }

    override fun initView() {
        // The guide branch does no navigation by itself: it waits for the consent button. In the
        // splash branch with AppConfig.isLaunchShow, navigation waits for the ad's close or error
        // callback instead of onResume's timer.
        if (appFirstLaunch) {
            initBanner()
        } else {
            initLaunch()
            //App初始化相关
            EventBus.getDefault().post(InitEvent())
            if (AppConfig.isLaunchShow) {
                findViewById<FrameLayout>(R.id.container).visible()
                loadAd()
            }
        }
    }

    /**
     * 初始化Banner
     */
    private fun initBanner() {
        // initLaunch swaps these two groups the other way round, so each screen shows exactly one
        // of them.
        findViewById<Group>(R.id.group1).gone()
        findViewById<Group>(R.id.group2).visible()
        findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.color_04146b
            )
        )
        val imageUrls = Lists.newArrayList<Int>(
            R.mipmap.ic_guide_bg_1, R.mipmap.ic_guide_bg_2, R.mipmap.ic_guide_bg_3
        )
        findViewById<Banner<Int, ImageAdapter>>(R.id.banner).apply {
            setAdapter(ImageAdapter(imageUrls))
            addBannerLifecycleObserver(this@LauncherActivity)
            setIndicator(RectangleIndicator(this@LauncherActivity))
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Position 2 is the third and last of the three guide images, so the consent
                    // button appears only on the final page.
                    findViewById<TextView>(R.id.tvExperience).visibility(position == 2)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        findViewById<TextView>(R.id.tvExperience).onClick {
            // The first callback only finishes the activity and never navigates. The second
            // records consent, starts Umeng and leaves the guide.
            DialogUtils.showPrivacyProtocolDialog(this, {
                finish()
            }, {
                EventBus.getDefault().post(AgreePrivaceDialogEvent())
                GlobalSetting.isAgreePrivaceDialog = true
                UMConfigure.init(
                    this,
                    "YOUR_UMENG_APP_KEY",
                    "weibo",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    ""
                )
                // Clearing the flag before navigating sends the next start through initLaunch and
                // onResume's consent check instead of the guide.
                appFirstLaunch = false
                // launchMain posts InitEvent, on which App starts the ad SDK
                launchMain()
            })
        }
    }

    /**
     * 初始化开屏
     */
    private fun initLaunch() {
        findViewById<Group>(R.id.group2).gone()
        findViewById<Group>(R.id.group1).visible()
        findViewById<TextView>(R.id.tvExperience).gone()
        findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.black
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // On the first launch onResume does nothing, because the guide's button handles consent.
        // Later launches either continue at once with earlier consent or show the privacy dialog
        // again.
        if (!appFirstLaunch) {
            if (GlobalSetting.isAgreePrivaceDialog) {
                UMConfigure.init(
                    this,
                    "YOUR_UMENG_APP_KEY",
                    "weibo",
                    UMConfigure.DEVICE_TYPE_PHONE,
                    ""
                )
                if (!AppConfig.isLaunchShow) {
                    // Without a splash ad, the splash stays visible for 2000 ms before moving on.
                    // With an ad, loadAd's callbacks call launchMain instead.
                    findViewById<ImageView>(R.id.ivBg).postDelayed({
                        launchMain()
                    }, 2000L)
                }
            } else {
                DialogUtils.showPrivacyProtocolDialog(this, {
                    finish()
                }, {
                    GlobalSetting.isAgreePrivaceDialog = true
                    UMConfigure.init(
                        this,
                        "YOUR_UMENG_APP_KEY",
                        "weibo",
                        UMConfigure.DEVICE_TYPE_PHONE,
                        ""
                    )
                    launchMain()
                })
            }
        }
    }

    fun launchMain() {
        EventBus.getDefault().post(InitEvent())
        // TextUtils.isEmpty treats both null and "" as no token, and either one routes to
        // LoginActivity.
        if (TextUtils.isEmpty(GlobalSetting.token)) {
            IntentBuilder.Builder(this, LoginActivity::class.java).startActivity()
                .finishAfterTransition(this)
        } else {
            IntentBuilder.Builder(this, MainActivity::class.java).apply {
                // A launch Intent that carries a data URI is forwarded to MainActivity. CLEAR_TOP
                // with NEW_TASK removes any activities stacked above an existing MainActivity
                // before it receives the data.
                if (intent.data != null) {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                setData(intent.data)
            }.startActivity().finishAfterTransition(this)
        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back and Home key events, so these keys cannot leave the start
        // screen; the dialog's decline path is what finishes it.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * 加载开屏广告
     */
    private fun loadAd() {
        FnSplashAd().loadAd(
            this,
            findViewById(R.id.container),
            "YOUR_SPLASH_AD_ID",
            object : FnSplashAdListener {
                // On a load error the empty ad container is hidden, and the app falls back to the
                // same 2000 ms delayed navigation as the no-ad path.
                override fun onError(code: Int, s: String, detail: String) {
                    findViewById<FrameLayout>(R.id.container).gone()
                    findViewById<ImageView>(R.id.ivBg).postDelayed({
                        launchMain()
                    }, 2000L)
                }

                override fun onLoaded() {

                }

                override fun onExposure() {

                }

                override fun onClick() {

                }

                // Closing the ad is the normal signal to continue; the load, exposure and click
                // callbacks have no effect here.
                override fun onClose() {
                    launchMain()
                }

            })
    }
}
