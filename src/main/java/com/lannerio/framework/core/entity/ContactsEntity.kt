package com.lannerio.framework.core.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A phone contact as read from, and written back to, the device's contacts; [group] is the index
 * letter the contact lists sort under.
 */
@Parcelize
data class ContactsEntity(
    var name: String? = null,
    var phones: MutableList<String>? = null,
    var emails: MutableList<String>? = null,
    var group: String? = null
) : Parcelable
