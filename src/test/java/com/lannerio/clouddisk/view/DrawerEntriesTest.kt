/*
 * Tests the drawer of the older MainActivity, which lives in this package and so needs no import.
 * setUp makes a server account and writes its token, id and a serialized UserEntity into
 * GlobalSetting, which serves as the app's session. The private post sends direct server calls
 * with that same token. mainWithDrawerOpen is the shared start: it builds the main screen, moves
 * to the gallery tab, taps its avatar and pumps the drawer until it reports open. The first test
 * taps every entry in a fixed order and checks each started intent's fragment class. The second
 * test compares the login token that two web pages receive.
 */
package com.lannerio.clouddisk.view

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.ActivityWebViewActivity
import com.lannerio.clouddisk.view.clouddisk.CloudDiskCollectionFragment
import com.lannerio.clouddisk.view.clouddisk.CloudDiskRecycerBinFragment
import com.lannerio.clouddisk.view.clouddisk.GalleryRecycerBinFragment
import com.lannerio.clouddisk.view.message.MessageRecordFragment
import com.lannerio.clouddisk.view.my.black.BlackListTabFragment
import com.lannerio.clouddisk.view.my.setting.AboutFragment
import com.lannerio.clouddisk.view.my.setting.FeedbackFragment
import com.lannerio.clouddisk.view.my.setting.SettingFragment
import com.lannerio.clouddisk.view.resource.BBSCollectListFragment
import com.lannerio.clouddisk.view.resource.MySharedResourceListFragment
import com.lannerio.clouddisk.view.resource.QuestionFeedbackListFragment
import com.lannerio.clouddisk.view.wallet.WalletFragment
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The older main screen's drawer, opened from its gallery tab; each entry opens its screen. */
@RunWith(RobolectricTestRunner::class)
class DrawerEntriesTest : ServerJobTest() {
    /**
     * Shared by the app's session and by direct posts, so both act as the same user; the second
     * test also expects it back from the invite page.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        val user = account()
        token = user["token"].asString
        GlobalSetting.token = token
        GlobalSetting.userId = user["id"].asString
        // The session user is only id and nickname, serialized as JSON.
        GlobalSetting.user = Gson().toJson(UserEntity(id = user["id"].asString, nickname = user["nickname"].asString))
    }

    private fun post(path: String, body: Map<String, Any?>) = post(path, body, token)

    /**
     * Advances the main looper's clock by 20 ms, so callbacks posted with short delays also run,
     * not only those already due.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun mainWithDrawerOpen(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Page 1 is the gallery tab; selecting it makes the pager create and attach its fragment.
        pager.currentItem = 1
        idle()
        // requireView below works only if getItem returns the fragment instance already attached
        // by the pager.
        val gallery = (pager.adapter as FragmentAdapter).getItem(1)
        tap(gallery.requireView().findViewById<View>(R.id.ivUserInfo))
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // the drawer slides in as frames are drawn; the host's drawing is this computeScroll
        until("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
        return main
    }

    @Test
    fun theGalleryTabAvatarOpensTheDrawerAndEachEntryItsScreen() {
        // a file in the disk's recycle bin, for the recycle bin entry to show
        val file = post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to "old.txt", "parentId" to "0", "fileCid" to "cid-old", "fileSize" to 10))["data"].asJsonObject["id"].asString
        // Deleting moves the file into the recycle bin, so the bin's list has exactly one entry to
        // show.
        post("/cmsprovider/v1.2/cloud/fileDel", mapOf("ids" to listOf(file)))

        val main = mainWithDrawerOpen()

        // linkedMapOf keeps insertion order, so entries are tapped in this order, and a failure
        // points at the first entry that broke.
        val entries = linkedMapOf(
            R.id.llRecycleBin to CloudDiskRecycerBinFragment::class.java,
            R.id.llGalleryRecycleBin to GalleryRecycerBinFragment::class.java,
            R.id.llCollect to CloudDiskCollectionFragment::class.java,
            R.id.llCollectBBS to BBSCollectListFragment::class.java,
            R.id.llSetting to SettingFragment::class.java,
            R.id.llFeedback to FeedbackFragment::class.java,
            R.id.llQuestionFeedback to QuestionFeedbackListFragment::class.java,
            R.id.llAboutUs to AboutFragment::class.java,
            R.id.llMyShareResouse to MySharedResourceListFragment::class.java,
            R.id.llWallet to WalletFragment::class.java,
            R.id.llMessage to MessageRecordFragment::class.java,
            R.id.llBlackList to BlackListTabFragment::class.java,
        )
        // Keyed by fragment class, so the recycle bin's activity can be looked up after the loop.
        val opened = mutableMapOf<Class<*>, FragmentActivity>()
        for ((id, screen) in entries) {
            tap(main.findViewById<View>(id))
            // nextStartedActivity consumes the intent; null means the tap started nothing, and the
            // message names the entry by its resource name.
            val intent = shadowOf(main).nextStartedActivity ?: throw AssertionError("entry ${main.resources.getResourceEntryName(id)} opened nothing")
            // FragmentParentActivity reads the fragment class to host from the KEY_FRAGMENT extra.
            assertEquals(screen, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
            // Building every activity runs each entry's fragment, so any screen that fails to
            // start fails the test here, though only the bin is checked further.
            opened[screen] = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
        }
        // the recycle bin shows what the server holds in the user's trash
        val bin = opened[CloudDiskRecycerBinFragment::class.java]!!.supportFragmentManager.fragments
            .filterIsInstance<CloudDiskRecycerBinFragment>().single()
        // The adapter or its data is null until the list loads; the bin must hold exactly the one
        // deleted file.
        until("the trash listed") { bin.listAdapter?.data?.map { it.fileName } == listOf("old.txt") }

        // the PC-login entry opens the scanner
        tap(main.findViewById<View>(R.id.tvPcLogin))
        // Checked by class name suffix, with no import of the scanner class.
        assertTrue(shadowOf(main).nextStartedActivity!!.component!!.className.endsWith("ScanQrcodeActivity"))
    }

    @Test
    fun theInviteEntrysPageGetsTheLoginTokenAndTheCooperationPageDoesNot() {
        val main = mainWithDrawerOpen()
        // Taps an entry, builds the web page from its intent, and finds the one X5WebView among
        // the content layout's direct children, whose first child is the actual WebView.
        fun page(entry: Int): ActivityWebViewActivity {
            tap(main.findViewById<View>(entry))
            val page = Robolectric.buildActivity(ActivityWebViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            val content = page.findViewById<ViewGroup>(R.id.mContentLayout)
            val x5 = (0 until content.childCount).map(content::getChildAt).filterIsInstance<X5WebView>().single()
            val web = x5.getChildAt(0) as WebView
            // the browser engine reports the page it starts
            web.webViewClient.onPageStarted(web, web.url, null)
            return page
        }
        // what the page's script gets from js.getToken()
        assertEquals(token, page(R.id.llInvate).getToken())
        // The cooperation page gets an empty string, not the token.
        assertEquals("", page(R.id.llCooperation).getToken())
    }
}
