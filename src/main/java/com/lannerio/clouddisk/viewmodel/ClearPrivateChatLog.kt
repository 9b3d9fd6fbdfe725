/*
 * Clears the stored private chat log whenever invoked; the reply argument is ignored.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.database.MsgDatabase

internal class ClearPrivateChatLog : (Any?) -> Unit {

    override fun invoke(reply: Any?) {
        MsgDatabase.instance.privateChatLogDao().deleteAll()
    }

}
