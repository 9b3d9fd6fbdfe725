/*
 * Works with the device's dialler and contacts provider. getAllContacts reads the provider's data
 * rows and folds them into one ContactsEntity per contact. insertContacts writes each entity back
 * as a new raw contact with its name, number and e-mail rows in one batch. Reading and writing
 * need the contacts permissions, and a null context makes each call do nothing.
 */
package com.lannerio.framework.core.utils

import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import com.lannerio.framework.core.entity.ContactsEntity

/**
 * The device's phone and contacts: dial a number, read all contacts, write contacts back.
 */
object PhoneUtil {

    /** Opens the dialler with [phone] filled in. */
    @JvmStatic
    fun callPhones(context: Context?, phone: String?) {
        context ?: return
        // ACTION_DIAL only fills in the dialler and needs no call permission. A null phone opens
        // the dialler empty.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone ?: ""}"))
        // Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Every contact with its numbers and e-mail addresses, by display name. */
    @JvmStatic
    fun getAllContacts(context: Context?): MutableList<ContactsEntity> {
        val byId = LinkedHashMap<Long, ContactsEntity>()
        val resolver = (context ?: return mutableListOf()).contentResolver
        // The query returns one row per data item, sorted by display name. The indexes 0, 1 and 2
        // follow the projection order.
        resolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
            null, null, ContactsContract.Data.DISPLAY_NAME
        )?.use { c ->
            while (c.moveToNext()) {
                // The LinkedHashMap keeps first-seen order, which is display-name order. The entry
                // is made before the null check, so a contact whose values are all null still
                // comes back, empty.
                val entity = byId.getOrPut(c.getLong(0)) { ContactsEntity() }
                val value = c.getString(2) ?: continue
                // DATA1 holds the name, number or address for these three kinds. Other kinds are
                // skipped.
                when (c.getString(1)) {
                    StructuredName.CONTENT_ITEM_TYPE -> entity.name = value
                    Phone.CONTENT_ITEM_TYPE -> (entity.phones ?: mutableListOf<String>().also { entity.phones = it }).add(value)
                    Email.CONTENT_ITEM_TYPE -> (entity.emails ?: mutableListOf<String>().also { entity.emails = it }).add(value)
                }
            }
        }
        return byId.values.toMutableList()
    }

    /** Adds each contact as a new device contact. */
    @JvmStatic
    fun insertContacts(context: Context?, contacts: List<ContactsEntity>?) {
        val resolver = (context ?: return).contentResolver
        contacts?.forEach { contact ->
            val ops = arrayListOf(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            )
            fun data(mime: String, value: String?, extra: Pair<String, Int>? = null) {
                // Back reference 0 fills RAW_CONTACT_ID with the id the first operation inserts,
                // which is why the raw contact must come first.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, mime)
                    .withValue(ContactsContract.Data.DATA1, value)
                    .apply { extra?.let { withValue(it.first, it.second) } }
                    .build())
            }
            data(StructuredName.CONTENT_ITEM_TYPE, contact.name)
            contact.phones?.forEach { data(Phone.CONTENT_ITEM_TYPE, it, Phone.TYPE to Phone.TYPE_MOBILE) }
            contact.emails?.forEach { data(Email.CONTENT_ITEM_TYPE, it, Email.TYPE to Email.TYPE_HOME) }
            // Each contact is its own batch, so a failing batch stops the loop with earlier
            // contacts already saved. Nothing checks for duplicates.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops)
        }
    }
}
