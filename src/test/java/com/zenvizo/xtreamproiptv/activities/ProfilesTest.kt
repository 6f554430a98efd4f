package com.zenvizo.xtreamproiptv.activities

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.data.MultiUserDatabase
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.MultiUserDBModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.Panel

/** The profile list: an Xtream profile from a login and an M3U one; deleting with confirmation. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {

    @Test
    fun listsSavedProfilesAndDeletesOnlyTheConfirmedOne() {
        val login = Robolectric.buildActivity(nigolActivity::class.java).setup().get()
        Panel.signIn(login)
        val db = MultiUserDatabase(login)
        db.insertUser(MultiUserDBModel().apply {
            name = "Playlist"; username = "playlist"; password = "playlist"
            url = Panel.url + "get.php?username=alice&password=alice123&type=m3u_plus"; type = "xtream code m3u"
        })
        val list = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        val m3u = db.getUsers().first { it.type == "xtream code m3u" }
        list.deleteProfile(m3u.userId)
        assertEquals(2, db.getUsers().size)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(listOf("alice"), db.getUsers().map { it.username })
    }
}
