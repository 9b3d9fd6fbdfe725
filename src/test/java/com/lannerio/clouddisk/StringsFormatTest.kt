/*
 * Checks that the wallet screen fills its format strings with the amounts it computes. The test
 * sets a balance on the stub server and makes a withdrawal through the server's own API. It then
 * walks from the My tab to My assets and reads the texts. Navigation goes as a user's would:
 * tapping the row in MyFragment's list and building the screen that tap starts.
 */
package com.lannerio.clouddisk

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Format strings as the screens fill them: the text shows the argument its code passes. */
@RunWith(RobolectricTestRunner::class)
class StringsFormatTest : ServerJobTest() {

    /** My tab -> My assets: the wallet's month totals read as sentences with the amounts the bills add up to. */
    @Test
    fun theWalletTotalsShowTheirAmounts() {
        launchedBefore()
        val user = signedIn()
        server.store().setBalances(user.id, 12345, 0)
        // The pay password is set first, so the withdrawal below can give it.
        post("/cmsprovider/v2.3/user/createPayPassword", mapOf("password" to "123456"), user.token)
        // This 2000 withdrawal is the one the expense line is expected to show as "20.00".
        post("/wallet/wallet/v1/password-withdraw", mapOf("payPassword" to "123456", "amount" to 2000, "bankName" to "ICBC"), user.token)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Page 4 is the fifth tab, MyFragment; false skips the scroll animation.
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(4, false)
        idle()
        // The list is laid out at phone size so its rows exist to be searched.
        val tools = main.fragment<MyFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView).laidOut()
        var row: View = findText(tools, main.getString(R.string.my_assets))!!
        // Climbs from the text to the list's direct child, the row that takes the click.
        while (row.parent != tools) row = row.parent as View
        row.tap()
        val wallet = nextScreen()

        val expense = wallet.getString(R.string.text_expend, "20.00")
        // Waits for the expense sentence, since the totals arrive from the server after the screen
        // opens; on timeout it reports what was shown.
        until({ shown(wallet) }) { expense in shown(wallet) }
        assertTrue(expense, "20.00" in expense)
        val income = wallet.findViewById<TextView>(R.id.tvIncome)
        assertEquals(wallet.getString(R.string.text_income, "0.00"), income.text.toString())
        // Widths above zero show that both totals were laid out with room for their text.
        assertTrue("0.00" in income.text && income.width > 0 && wallet.findViewById<View>(R.id.tvExpense).width > 0)
    }
}
