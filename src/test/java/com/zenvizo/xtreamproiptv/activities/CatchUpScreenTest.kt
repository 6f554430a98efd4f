/*
 * Opens the catch-up screen for stream 101 after Panel.signInAndImport, waits for programmes,
 * binds the first row by hand and clicks its card. That click is expected to start
 * StreamPlayerActivity with a url extra that begins with the stored server url and ends in a
 * timeshift path for that stream. The test then inserts one external player row straight into
 * ExternalPlayerDatabase and long-presses the first laid-out row, expecting a popup window to be
 * showing.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.ExternalPlayerDatabase
import app.data.UserPrefs
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.player.StreamPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.Panel

@RunWith(RobolectricTestRunner::class)
class CatchUpScreenTest {

    @Test
    fun catchUpListsArchivedProgrammesAndPlaysTheTimeshiftUrl() {
        Panel.signInAndImport()
        val intent = Intent(RuntimeEnvironment.getApplication(), CatchUpActivity::class.java).putExtra("stream_id", "101")
        val screen = Robolectric.buildActivity(CatchUpActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        Panel.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out the list gives it child views, so getChildAt(0) below finds a
        // row for the long press.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = screen.epgAdapter!!
        // A holder created and bound by hand gives a clickable row without depending on what the
        // list has laid out.
        val holder = first.createViewHolder(list, first.getItemViewType(0))
        first.bindViewHolder(holder, 0)
        holder.itemView.findViewById<View>(R.id.card_outer).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, started.component?.className)
        val url = started.getStringExtra("url")!!
        val base = UserPrefs.prefs!!.getString("url", "")
        // The pattern expects the account segments, a number of digits, a start time shaped like
        // yyyy-MM-dd:HH-mm and then 101.ts at the end; the url itself serves as the failure
        // message.
        assertTrue(url, Regex("""timeshift/alice/alice123/\d+/\d{4}-\d\d-\d\d:\d\d-\d\d/101\.ts$""").containsMatchIn(url))
        assertTrue(url, url.startsWith(base!!))
        // A long press offers the saved external players for the same programme.
        ExternalPlayerDatabase(screen).writableDatabase.execSQL("INSERT INTO table_external_player(appname, packagename) VALUES ('Video', 'org.example.videoplayer')")
        list.getChildAt(0).findViewById<View>(R.id.card_outer).performLongClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(popup.isShowing)
    }
}
