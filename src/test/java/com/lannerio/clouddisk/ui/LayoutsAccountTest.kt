/*
 * Checks on laid-out view trees that the account-side screens show their strings at a real size.
 * It also checks that tapping what holds a label opens the expected next screen. The helpers find
 * a label's TextView and climb to its nearest clickable ancestor. They also measure and lay out a
 * TDialog's window at a phone size before looking inside it. mainScreen goes from the launcher to
 * the main screen by idling until something is started; myTab and openFromMyTab build on it, so
 * most cases start from the My tab. The wallet case also drives the older wallet screen, whose
 * tabs decide which bills list opens and what the balance shows.
 */
package com.lannerio.clouddisk.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyrelio.wallet.view.IncomeAndExpenditureFragment
import com.cyrelio.wallet.view.WalletMainActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.ui.contacts.ContactsActivity
import com.lannerio.clouddisk.ui.contacts.ContactsJobsTest
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.ModifyGenderFragment
import com.lannerio.clouddisk.view.my.MyFragment
import com.lannerio.clouddisk.view.my.setting.SettingFragment
import com.lannerio.clouddisk.view.my.setting.SwitchLanguageFragment
import com.lannerio.clouddisk.view.my.vip.MemberCenterFragment
import com.lannerio.clouddisk.view.wallet.BillListFragment
import com.lannerio.clouddisk.view.wallet.PointsBillListFragment
import com.lannerio.clouddisk.view.wallet.WalletFragment
import com.lannerio.disk.view.PersonalCenterFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The guide, the My tab, settings, profile, contacts backup, wallet and the start-up dialogs show their words where a finger can tap them. */
@RunWith(RobolectricTestRunner::class)
class LayoutsAccountTest : ServerJobTest() {
    /**
     * Labels are read from the app's resources, so the checks follow whatever strings the current
     * locale gives.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** The label, shown with a size in [root] (laid out). */
    private fun shown(root: View, label: String): TextView {
        // A missing label fails with its text in the message.
        val text = findText(root, label) ?: throw AssertionError("\"$label\" is not on the screen")
        // isShown needs the view and every ancestor to be visible. A zero width or height means
        // the view takes no room even though it is in the tree.
        assertTrue("\"$label\" shown with a size", text.isShown && text.width > 0 && text.height > 0)
        return text
    }

    /** What a person taps for this label: the row or button holding it, with a size. */
    private fun labelled(root: View, label: String): View {
        var v: View = shown(root, label)
        // Climbs parents until a clickable view is reached. Reaching the root, whose parent is not
        // a View, fails the test.
        while (!v.isClickable) v = v.parent as? View ?: throw AssertionError("\"$label\" is on nothing to tap")
        assertTrue("what holds \"$label\" has a size", v.width > 0 && v.height > 0)
        return v
    }

    private fun Activity.laid(): View = window.decorView.laidOut()

    /**
     * By default the whole window is searched; pass a page to keep labels elsewhere from matching.
     */
    private fun Activity.tapLabel(label: String, root: View = laid()) = tap(labelled(root, label))

    /** A shown TDialog's window, laid out at the width it was given on the phone. */
    private fun window(dialog: TDialog): View = dialog.dialog!!.window!!.let { w ->
        w.decorView.apply {
            // The window's own width is used only when it is a positive pixel count, e.g. 800
            // gives exactly 800. MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall back to 1080, and
            // the height may use up to 1920.
            measure(View.MeasureSpec.makeMeasureSpec(w.attributes.width.takeIf { it > 0 } ?: 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            // Laying out at the origin gives every child real positions and sizes, which shown()
            // and labelled() check.
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    private fun FragmentActivity.dialogWith(id: Int): TDialog {
        dialogView(id)
        // Several TDialogs can sit in the fragment manager. The last one still added that holds
        // the id is taken, so a dismissed dialog is never matched.
        return supportFragmentManager.fragments.filterIsInstance<TDialog>().last { it.isAdded && it.view?.findViewById<View>(id) != null }
    }

    /** From the start with a stored token: the launcher opens the main screen after its two seconds (more when a splash ad was asked for and failed). */
    private fun mainScreen(): MainActivity {
        launchedBefore()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var intent: Intent? = null
        // Each round idles two seconds and then checks whether the launcher started something, so
        // a longer wait just takes more rounds.
        until("the main screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            intent = shadowOf(launcher).nextStartedActivity
            intent != null
        }
        // Building the main screen from the launcher's intent hands it the same extras the
        // launcher passed.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The main screen on its My tab; the tab's page. */
    private fun myTab(): Pair<MainActivity, View> {
        val main = mainScreen()
        // Page 4 is the My tab; false skips the smooth scroll, so the page changes at once.
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(4, false)
        idle()
        main.laid()
        // The tab's own view is returned as the root, so labels on other pages can't match.
        return main to main.fragment<MyFragment>().requireView()
    }

    private fun openFromMyTab(label: String): FragmentActivity {
        val (main, page) = myTab()
        main.tapLabel(label, page)
        // The screen the tap started, built by nextScreen.
        return nextScreen()
    }

    @Test
    fun theGuideTurnsToItsThirdPageWhereStartNowOpensThePrivacyDialog() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The Banner turns every 3 s: the third page at 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500))
        // After 6.5 s of looper time the third page is showing, where the start-now label can be
        // tapped.
        launcher.tapLabel(text(R.string.text_experience_now))
        // The privacy dialog is found by its btnSure button; its agree label must be on something
        // tappable.
        labelled(window(launcher.dialogWith(R.id.btnSure)), text(R.string.text_privacy_agree))
    }

    @Test
    fun afterTheMainScreenStartsTheWelcomeAndMembershipDialogsSayWhatTheyAre() {
        signedIn()
        val main = mainScreen()
        // The welcome dialog, found by ivClose, is closed before the membership dialog is looked
        // for.
        val welcome = window(main.dialogWith(R.id.ivClose))
        shown(welcome, text(R.string.labels_account_welcome))
        tap(labelled(welcome, text(R.string.text_close)))
        val vip = window(main.dialogWith(R.id.ivVipTip))
        shown(vip, text(R.string.labels_account_vip_tip))
        tap(labelled(vip, text(R.string.join_member)))
        // Joining from the membership dialog opens the member center.
        assertEquals(MemberCenterFragment::class.java, nextScreen().fragmentClass())
    }

    @Test
    fun theOlderMainScreensLoginDialogShowsTheKeyToKeep() {
        val login = Robolectric.buildActivity(com.lannerio.clouddisk.view.LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.tapLabel(text(R.string.text_create_key))
        val main = nextScreen()
        val dialog = window(main.dialogWith(R.id.loginSaveText))
        labelled(dialog, text(R.string.labels_account_save_qrcode))
        labelled(dialog, text(R.string.text_copy))
        // The key shown ends with the token stored at login, so the dialog displays the key that
        // signs the account in.
        assertTrue(dialog.findViewById<TextView>(R.id.tvPrivateKey).text.endsWith(GlobalSetting.token!!))
    }

    @Test
    fun theMyTabsRowsShowTheirNamesAndSettingsOpens() {
        signedIn()
        val (main, page) = myTab()
        // These rows only need to be tappable with a size; only Settings is tapped.
        listOf(R.string.labels_account_used_space, R.string.labels_account_check_update, R.string.text_help_and_feedback,
            R.string.text_about_us).forEach { labelled(page, text(it)) }
        main.tapLabel(text(R.string.text_setting), page)
        assertEquals(SettingFragment::class.java, nextScreen().fragmentClass())
    }

    @Test
    fun settingsRowsShowTheirWordsAndLanguageOpens() {
        signedIn()
        val settings = openFromMyTab(text(R.string.text_setting))
        listOf(R.string.text_binding_phone, R.string.text_real_name_authentication, R.string.labels_account_clear_cache,
            R.string.labels_account_cancel_account, R.string.labels_account_logout).forEach { labelled(settings.laid(), text(it)) }
        settings.tapLabel(text(R.string.text_laguage_switch))
        assertEquals(SwitchLanguageFragment::class.java, nextScreen().fragmentClass())
    }

    @Test
    fun thePersonalCenterShowsItsRowsAndGenderOpens() {
        val me = signedIn()
        // The My tab shows the signed-in user's nickname, and tapping it opens the personal
        // center.
        val center = openFromMyTab(me.nickname!!)
        assertEquals(PersonalCenterFragment::class.java, center.fragmentClass())
        listOf(R.string.labels_account_nickname, R.string.labels_account_introduction, R.string.text_copy,
            R.string.labels_account_logout).forEach { labelled(center.laid(), text(it)) }
        center.tapLabel(text(R.string.labels_account_gender))
        val gender = nextScreen()
        assertEquals(ModifyGenderFragment::class.java, gender.fragmentClass())
        labelled(gender.laid(), text(R.string.text_female))
    }

    @Test
    fun contactsBackupBacksUpAndTheHistoryRowShowsRestore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS")
        // One contact is on the phone, so the backup has something to send.
        Robolectric.setupContentProvider(ContactsJobsTest.PhoneContacts::class.java, ContactsContract.AUTHORITY).add("Ann", "13800000000")
        signedIn()
        val contacts = openFromMyTab(text(R.string.text_contacts_backup))
        assertTrue(contacts is ContactsActivity)
        labelled(contacts.laid(), text(R.string.text_local_contacts))
        contacts.tapLabel(text(R.string.labels_account_backup_to_cloud))
        // Polls the stub server until one backup is stored.
        until("the backup") { runBlocking { ServiceFactory.apiService.getContactsHistory().data }?.size == 1 }
        // Takes the screen the backup started off the queue, so the next nextScreen is the one the
        // restore tap opens.
        nextScreen()
        contacts.tapLabel(text(R.string.labels_account_restore_to_phone))
        val history = nextScreen()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // The history loads asynchronously; its one row must be there before its restore label is
        // checked.
        until("the history") { list.adapter?.itemCount == 1 }
        labelled(history.laid(), text(R.string.text_recovery))
    }

    @Test
    fun theWalletsRowsShowTheirWordsAndTheOlderWalletsTabsTurn() {
        signedIn()
        val wallet = openFromMyTab(text(R.string.my_assets))
        assertTrue(wallet is WalletMainActivity)
        val screen = wallet.laid()
        labelled(screen, text(R.string.deposit_withdraw_cash))
        labelled(screen, text(R.string.labels_account_show_all))
        // These two are icons without a label, so they are checked for visibility and size
        // directly.
        listOf(R.id.ivSetting, R.id.ivUpload).map { wallet.findViewById<View>(it) }.forEach { assertTrue(it.isShown && it.width > 0 && it.height > 0) }
        wallet.tapLabel(text(R.string.labels_account_income_and_expenditure))
        assertEquals(IncomeAndExpenditureFragment::class.java, nextScreen().fragmentClass())

        // The older wallet runs in FragmentParentActivity, which is told under KEY_FRAGMENT which
        // fragment to host.
        val olderScreen = Robolectric.buildActivity(FragmentParentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            FragmentParentActivity::class.java).putExtra(FragmentParentActivity.KEY_FRAGMENT, WalletFragment::class.java)).setup()
        val older = olderScreen.get()
        // Switches to the points tab.
        older.tapLabel(text(R.string.score_account))
        labelled(older.laid(), text(R.string.text_withdraw_deposit))
        // the bills follow the tab: points bills on the points tab, cash bills on the cash tab
        older.tapLabel(text(R.string.labels_account_bills))
        assertEquals(PointsBillListFragment::class.java, nextScreen().fragmentClass())
        // back on the points tab, the reloaded balance is not shown there as cash
        val loaded = older.fragment<WalletFragment>().mViewModel.balanceLiveData
        val before = loaded.value
        // Pausing and resuming reloads the balance.
        olderScreen.pause().resume()
        // !== compares identity, so a new value counts even when it equals the old one.
        until("the reloaded balance") { loaded.value != null && loaded.value !== before }
        // On the points tab, balance, usable and frozen all show "0" instead of the cash figures.
        assertEquals(listOf("0", "0", "0"), listOf(R.id.tvBalance, R.id.tvUseable, R.id.tvFreeze).map { older.findViewById<TextView>(it).text.toString() })
        older.tapLabel(text(R.string.cash_account))
        older.tapLabel(text(R.string.labels_account_bills))
        // Back on the cash tab, the same bills row opens the cash bill list.
        assertEquals(BillListFragment::class.java, nextScreen().fragmentClass())
    }
}
