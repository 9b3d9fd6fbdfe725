/*
 * Exercises dynamicDao of the app's AppDatabase for post drafts. A draft is inserted and read back
 * with its defaults, then marked unpublishable through its status. It is then replaced by id, and
 * finally records are deleted both by id and by entity.
 */
package com.lannerio.clouddisk.database

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.database.entity.DynamicRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Post drafts through AppDatabase's dynamicDao, as the publish screen and the article callbacks use it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DynamicDaoTest {

    @Test
    fun draftsAreSavedMarkedReplacedAndDeleted() {
        // Running under App supplies App.context, which the database instance is built from.
        val dao = AppDatabase.getInstance(App.context).dynamicDao()
        val id = dao.insert(DynamicRecord(accesstory = "cid1,cid2", accesstoryType = 2, text = "draft", userId = "u1"))
        val saved = dao.getById(id)!!
        // Fields left unset come back with their defaults: status 0 and itemType 22.
        assertEquals(listOf("cid1,cid2", 2, "draft", "u1", 0, 22), saved.run { listOf(accesstory, accesstoryType, text, userId, status, itemType) })
        assertTrue(dao.getCanPublishList()!!.any { it.id == id })

        // a failed publish marks the draft 2: it leaves the publishable list
        dao.updateStatusById(id, 2)
        assertEquals(2, dao.getById(id)!!.status)
        assertTrue(dao.getCanPublishList()!!.none { it.id == id })
        // A null id matches no row, so the status stays 2.
        dao.updateStatusById(null, 0)
        assertEquals(2, dao.getById(id)!!.status)

        // saving a record with the same id overwrites it
        assertEquals(id, dao.insert(saved.copy(text = "edited")))
        assertEquals(listOf("edited", 0), dao.getById(id)!!.run { listOf(text, status) })
        assertTrue(dao.getAllList()!!.any { it.id == id })

        dao.deleteById(id)
        assertNull(dao.getById(id))
        // A record with only its text set also gets an id, and deleting it by entity removes it.
        val other = dao.insert(DynamicRecord(text = "other"))
        dao.delete(dao.getById(other)!!)
        assertNull(dao.getById(other))
    }
}
