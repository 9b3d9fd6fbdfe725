/*
 * Walks a resource's detail page the way a person reaches it, and checks laid-out views rather
 * than view-model state. The server is filled first: an author account, a published resource, and
 * a comment posted under it with the author's token. Only then is the user signed in and the
 * launcher started. seen polls findText over the laid-out tree until the text is shown, then
 * requires a nonzero size. tapLabel climbs from that view to a clickable ancestor. Each new
 * screen, the main one and then the detail, is taken with nextScreen.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.ui.LauncherActivity
import com.lannerio.stubserver.ResourcesApi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A resource's detail as a person sees it: from the start, the resources tab, the row, the post over its comments. */
@RunWith(RobolectricTestRunner::class)
class LayoutsResourcesTest : ServerJobTest() {
    /**
     * Each idle moves the main looper 20 ms on.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The view showing [text] on the laid-out [root], checked shown with a size. */
    private fun seen(root: View, text: String): View {
        var view: View? = null
        until("\"$text\" shown") {
            view = findText(root.laidOut(), text)
            view?.isShown == true
        }
        // isShown only checks visibility up the parent chain, so the size check catches a view
        // that is visible but laid out at zero width or height. The text is the assertion's
        // message.
        assertTrue(text, view!!.width > 0 && view!!.height > 0)
        return view!!
    }

    /** A tap on the row or button that holds [text]. */
    private fun tapLabel(root: View, text: String) {
        var view: View = seen(root, text)
        // The view holding the text need not be clickable itself. The climb stops at the first
        // clickable ancestor, the row or button that takes the tap.
        while (!view.isClickable) view = view.parent as View
        tap(view)
    }

    @Test
    fun aResourcesDetailShowsThePostAndItsCommentsOnTheScreen() {
        launchedBefore()
        val author = account()
        // A resource in category 1 with price 0 and no files, published under the author's id.
        val id = ResourcesApi.of(server).publish(author["id"].asString, 1, "a movie", "the text", 0, null)
        // parentId 0 makes this a top-level comment under the resource, which the detail's comment
        // list should show.
        post("/cmsprovider/v2.1/discuss/addComment", mapOf("articleId" to id, "content" to "a great one", "parentId" to 0), author["token"].asString)
        signedIn()

        // The launcher leads on to the main screen, which nextScreen then takes.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val main = nextScreen()
        tapLabel(main.window.decorView, main.getString(R.string.text_main_tab_3))
        tapLabel(main.window.decorView, "a movie")

        val detail = nextScreen().window.decorView
        seen(detail, "a movie")
        seen(detail, author["nickname"].asString)
        seen(detail, "a great one")
        val comments = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // The comment list must be shown and take more than half the detail's height.
        assertTrue(comments.isShown && comments.height > detail.height / 2)
        seen(detail, main.getString(R.string.text_comment_tip))
    }
}
