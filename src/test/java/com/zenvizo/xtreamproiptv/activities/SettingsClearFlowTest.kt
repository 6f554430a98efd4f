package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import app.data.AppPreferences
import app.data.StreamDatabaseHelper
import app.ui.dialog.StreamLauncher
import com.velbevel.plumeottpro.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import support.Panel

@RunWith(RobolectricTestRunner::class)
class SettingsClearFlowTest {

    private fun openSettings(from: android.app.Activity) =
        Robolectric.buildActivity(SettingActivity::class.java, Intent(from, SettingActivity::class.java)).setup().get()

    @Test
    fun streamFormatAndHideCountsAreStoredRestoredAndUsedInTheLiveUrl() {
        val import = Panel.signInAndImport()
        val settings = openSettings(import)
        settings.findViewById<RadioButton>(R.id.radio_m3u8).performClick()
        settings.findViewById<CheckBox>(R.id.checkboxHideCounts).performClick()
        assertTrue(StreamLauncher.getLiveUrl("101").endsWith("live/alice/alice123/101.m3u8"))
        assertTrue(AppPreferences.prefs!!.getBoolean("hideItemCounts", false))
        settings.findViewById<RadioButton>(R.id.radio_default_stream).performClick()
        assertTrue(StreamLauncher.getLiveUrl("101").endsWith("/alice/alice123/101"))
        val again = openSettings(import)
        assertTrue(again.findViewById<RadioButton>(R.id.radio_default_stream).isChecked)
        assertTrue(again.findViewById<CheckBox>(R.id.checkboxHideCounts).isChecked)
    }

    private fun favourites(type: String): Int {
        val db = StreamDatabaseHelper.getInstance().readableDatabase
        return db.rawQuery("SELECT * FROM table_favorite WHERE stream_type=?", arrayOf(type)).use { it.count }
    }

    @Test
    fun clearingMovieFavouritesLeavesSeriesFavourites() {
        val import = Panel.signInAndImport()
        val helper = StreamDatabaseHelper.getInstance()
        for ((id, type) in listOf("201" to "movie", "301" to "series")) {
            helper.insertStreams(arrayListOf(StreamDataModel().apply { streamId = id; seriesId = id; streamType = type; name = "n$id" }),
                "favourite", false)
        }
        assertEquals(1, favourites("movie"))
        val clear = Robolectric.buildActivity(ClearActivity::class.java, Intent(import, ClearActivity::class.java)).setup().get()
        clear.onItemSelected(clear.buildDeleteItem(4, clear.getString(R.string.delete_movie_fav), "movie"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(0, favourites("movie"))
        assertEquals(1, favourites("series"))
    }
}
