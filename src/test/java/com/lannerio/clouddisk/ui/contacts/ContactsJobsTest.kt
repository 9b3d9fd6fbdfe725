/*
 * Walks the contacts backup flow from the My tab against the stub server: backing up the phone's
 * contacts, listing backups, restoring one, and refusing to back up an empty phone. PhoneContacts
 * answers as the contacts provider. The app's reads and its restore writes both go through its
 * rows list, which the tests seed and inspect. contactsScreen opens ContactsActivity through the
 * tools row. started turns each intent an activity queues into the next FragmentParentActivity
 * screen. Backups are checked on the server side by decrypting what the app uploaded.
 */
package com.lannerio.clouddisk.ui.contacts

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.MyFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.utils.AESUtils
import com.lannerio.framework.core.utils.PhoneUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** From the My tab: back the phone's contacts up, see the history, restore a backup. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest : ServerJobTest() {
    /**
     * Assigned in setUp, so each test gets a fresh provider and rows never carry over.
     */
    private lateinit var phone: PhoneContacts

    /** The phone's contacts: the host has no contacts provider, so the test installs this small one. */
    class PhoneContacts : ContentProvider() {
        /** Data rows: contact id, MIME type, value. */
        val rows = mutableListOf<Triple<Long, String, String?>>()
        /**
         * Both insert and add draw from this counter, so every contact, seeded or restored, gets a
         * distinct id. After adding two contacts, the next raw_contacts insert gets 3.
         */
        private var nextRaw = 1L

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // A raw_contacts insert only hands out a new id and stores nothing. The data inserts
            // that follow are expected to carry that id as RAW_CONTACT_ID.
            if (uri.path!!.startsWith("/raw_contacts")) return Uri.withAppendedPath(uri, (nextRaw++).toString())
            rows.add(Triple(values!!.getAsLong(ContactsContract.Data.RAW_CONTACT_ID),
                values.getAsString(ContactsContract.Data.MIMETYPE), values.getAsString(ContactsContract.Data.DATA1)))
            // The returned URI ends in the new row count.
            return Uri.withAppendedPath(uri, rows.size.toString())
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Selection, projection and sort are ignored: every query returns all rows in
            // insertion order, with the raw contact id under CONTACT_ID.
            val c = MatrixCursor(arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1))
            rows.forEach { c.addRow(arrayOf(it.first, it.second, it.third)) }
            return c
        }

        fun names() = rows.filter { it.second == StructuredName.CONTENT_ITEM_TYPE }.map { it.third }

        /**
         * One contact becomes a name row and a phone row under the same id, which is how query
         * reports it.
         */
        fun add(name: String, number: String) {
            val id = nextRaw++
            rows.add(Triple(id, StructuredName.CONTENT_ITEM_TYPE, name))
            rows.add(Triple(id, Phone.CONTENT_ITEM_TYPE, number))
        }
    }

    @Before
    fun setUp() {
        // Registering under ContactsContract.AUTHORITY makes the app's content resolver calls for
        // contacts reach this provider.
        phone = Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        // The permissions are granted on the application, so the app's runtime permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
            "android.permission.WRITE_SETTINGS"
        )
    }

    /** The contacts backup screen, opened from the My tab's tools. */
    private fun contactsScreen(): ContactsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Index 4 is the My tab; false switches to it without the scroll animation.
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(4, false)
        idle()
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
        val tools = my.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // the tools list's page is not drawn yet: laid out at a phone's size
        tools.laidOut()
        var row: View = findText(tools, main.getString(R.string.text_contacts_backup))!!
        // Climbs from the matching text view up to the row that is a direct child of the list,
        // since that row is the view that takes the tap.
        while (row.parent != tools) row = row.parent as View
        row.tap()
        idle()
        // The next started intent must target ContactsActivity. That same intent then builds the
        // screen, so the screen gets whatever extras the tool row set.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ContactsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ContactsActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun started(from: Activity): FragmentActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Reads the backup history from the server. The !! makes a missing data field fail the test at
     * once.
     */
    private fun backups() = runBlocking { ServiceFactory.apiService.getContactsHistory().data }!!

    private fun namesIn(backup: String?): List<String?> =
        Gson().fromJson<List<ContactsEntity>>(AESUtils.decrypt(backup, "AES_KEY_16_CHARS"), object : TypeToken<List<ContactsEntity>>() {}.type)
            .map { it.name }

    @Test
    fun backUpThePhonesContactsAndSeeTheHistory() {
        phone.add("Ann", "5550101")
        phone.add("Bob", "5550102")
        signedIn()
        val screen = contactsScreen()
        // Waits until the screen counts both seeded contacts before starting the backup.
        until { screen.findViewById<TextView>(R.id.tvLocalNum).text.toString() == "2" }

        screen.findViewById<View>(R.id.llBackupToCloud).tap()
        // peekNextStartedActivity leaves the intent queued, so started can take it next.
        until { shadowOf(screen).peekNextStartedActivity() != null }
        val done = started(screen)
        assertEquals(ContactBackupSuccessFragment::class.java, done.fragmentClass())
        // Stored encrypted as the app sends it; decrypted, the phone's two contacts.
        assertEquals(2, backups()[0].count)
        assertEquals(listOf("Ann", "Bob"), namesIn(backups()[0].contacts))
        until { screen.findViewById<TextView>(R.id.tvCloudNum).text.toString() == "2" }

        screen.findViewById<View>(R.id.ivHistory).tap()
        idle()
        val history = started(screen)
        assertEquals(ContactsHistoryFragment::class.java, history.fragmentClass())
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter?.itemCount == 1 }
        // The history row shows the backup's contact count.
        assertEquals("2", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvNumber)).text.toString())
    }

    @Test
    fun restoreABackupPutsTheContactsBackOnThePhone() {
        signedIn()
        // A backup made earlier on another phone.
        val saved = listOf(ContactsEntity().apply { name = "Cleo"; phones = mutableListOf("5550199") })
        // Saves the backup straight through the API, in the same encrypted JSON form that namesIn
        // reads back.
        runBlocking {
            ServiceFactory.apiService.saveContactsBackup(hashMapOf(
                "contacts" to AESUtils.encrypt(Gson().toJson(saved), "AES_KEY_16_CHARS"), "count" to 1, "deviceBrand" to "Old phone"))
        }
        val screen = contactsScreen()
        screen.findViewById<View>(R.id.llRestoreToPhone).tap()
        idle()
        val history = started(screen)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.adapter?.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvRestore).tap()
        idle()
        val restoring = started(history)
        assertEquals(ContactRecoveryFragment::class.java, restoring.fragmentClass())
        // The restore writes through the provider, so waiting on its rows shows the name arrived.
        // PhoneUtil.getAllContacts then reads it back through the app's own reader.
        until { phone.names() == listOf("Cleo") }
        assertEquals(listOf("Cleo"), PhoneUtil.getAllContacts(restoring).map { it.name })
        // Once they are in, the result screen says how many came back, and the progress screen closes.
        until { shadowOf(restoring).peekNextStartedActivity() != null }
        val done = started(restoring)
        assertEquals(ContactRestoreSuccessFragment::class.java, done.fragmentClass())
        // The expected text is the format string filled with 1, the number of contacts restored.
        assertTrue(shown(done).contains(done.getString(R.string.text_retore_x_contects_this_time, 1)))
        assertTrue(restoring.isFinishing)
    }

    @Test
    fun anEmptyPhoneHasNothingToBackUp() {
        signedIn()
        val screen = contactsScreen()
        screen.findViewById<View>(R.id.llBackupToCloud).tap()
        idle()
        // With no rows, the app refuses with a toast and uploads nothing, so the history stays
        // empty.
        assertEquals(screen.getString(R.string.text_backup_failed_local_contact_is_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(backups().isEmpty())
    }
}
