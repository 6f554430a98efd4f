/*
 * Robolectric tests for the About screen and the screens it leads to, plus the dashboard's in-app
 * update. The About list is a RecyclerView of ProfileAdapter rows; tapRow lays it out, finds the
 * row by its label text and clicks it, then returns the next started intent. Whether the
 * other-apps row appears depends on an activity that resolves a market search intent. The update
 * test swaps a FakeAppUpdateManager into the dashboard's manager and walks the fake through
 * accept, download and install.
 */
package com.zenvizo.xtreamproiptv.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.category.MainMenuActionListener
import app.ui.category.ProfileFragment
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.Panel

@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    /**
     * The getter fetches the application on each read, so it follows the current test's
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openDashboard(): DashboardActivity {
        val import = Panel.signInAndImport()
        // The dashboard is built from the intent the import screen started, the same way a
        // signed-in user reaches it.
        return Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(import).nextStartedActivity).setup().get()
    }

    /** Taps the About row labelled [label]; returns the intent it started, if any. */
    private fun AboutActivity.tapRow(label: Int): Intent? {
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView attached to no window lays nothing out. Measuring and laying it out at
        // 1000 by 3000 makes every row bind, so findViewHolderForAdapterPosition returns holders
        // instead of null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.text).text == getString(label) }
            .findViewById<View>(R.id.rlOuter).performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun AboutActivity.labels(): List<String> =
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as app.adapters.ProfileAdapter).list.map { it.label!! }

    @Test
    fun aboutFromTheMenuRunsItsRowsAndLinks() {
        val dashboard = openDashboard()
        // Menu index 6 starts AboutActivity, and the next line builds it from that started intent.
        MainMenuActionListener(ProfileFragment.instance!!).onIndexSelected(6)
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        // The version label is the version string followed by "-1.4".
        assertEquals(about.getString(R.string.version) + "-1.4", about.findViewById<TextView>(R.id.tv_app_version).text)
        // No store app on the phone: no "other applications" row.
        assertFalse(about.labels().contains(about.getString(R.string.other_application)))

        assertEquals("https://app-download.example/app", about.tapRow(R.string.get_app_tv)!!.dataString)
        val share = about.tapRow(R.string.recommended_to_friends)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text must contain a store details link; the rest of the text is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com/store/apps/details"))
        assertEquals(AppUpdateActivity::class.java.name, about.tapRow(R.string.check_update)!!.component?.className)
        about.tapRow(R.string.help_support)
        // Help and support opens a dialog and not an activity, so its title is read from the
        // latest dialog.
        assertEquals(about.getString(R.string.help), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)

        about.findViewById<View>(R.id.ivGram).performClick()
        assertEquals("https://www.instagram.com/example_profile/", shadowOf(about).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.ivTele).performClick()
        assertEquals("https://t.me/example_support", shadowOf(about).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.ivSkype).performClick()
        // The support icon first shows a dialog, and only its positive button copies the address
        // to the clipboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        val clip = (about.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!
        assertEquals("support@app.example", clip.getItemAt(0).text)
    }

    @Test
    fun otherAppsRowShowsWithAStoreAndOpensTheStorePages() {
        val store = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store.app"; name = "store.app.Main" } }
        // Registering an activity for the market search intent makes the store look installed,
        // which is what adds the other-apps row.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:")), store)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val started = about.tapRow(R.string.other_application)!!
        // OtherAppActivity is built from the intent the row started, so it runs as it would after
        // the tap.
        val other = Robolectric.buildActivity(OtherAppActivity::class.java, started).setup().get()
        other.findViewById<View>(R.id.tvInstallMediaPlayer).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mediaplayer", shadowOf(other).nextStartedActivity.dataString)
        other.findViewById<View>(R.id.tvInstallDiary).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.diary", shadowOf(other).nextStartedActivity.dataString)
    }

    /** Nothing starts the terms screen (registered in the manifest): it shows the bundled page. */
    @Test
    fun termsShowTheBundledPageAndHideTheProgressAtFull() {
        // The bundled asset must exist and contain the heading before the page is loaded from it.
        assertTrue(app.assets.open("terms_and_conditions.html").reader().readText().contains("Terms and Conditions"))
        val terms = Robolectric.buildActivity(TermsConditionActivity::class.java).setup().get()
        val web = terms.findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(web).lastLoadedUrl)
        val progress = terms.findViewById<View>(R.id.include_progress_bar)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        // At 60 percent the progress view stays visible; only 100 hides it.
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)
    }

    /** The dashboard's in-app update, with Play's fake update manager standing in for the store. */
    @Test
    fun dashboardUpdateFlowRunsAndRestartCompletesTheUpdate() {
        val dashboard = openDashboard()
        val manager = dashboard.updateManager!!
        // The fake reports an update with version code 2. The dashboard's update manager is
        // registered as its listener so it hears the install states.
        val fake = FakeAppUpdateManager(dashboard).apply { setUpdateAvailable(2); registerListener(manager) }
        manager.appUpdateManager = fake
        // Install-state changes go to the manager through the registered listener.
        UpdateChecker.check(manager)
        // The fake's confirmation appears after the check runs asynchronously, so the test polls
        // for it.
        Panel.waitFor { fake.isConfirmationDialogVisible }
        // These calls walk the fake through accepting, starting and finishing the download. A
        // downloaded state should make the manager show its snackbar.
        fake.userAcceptsUpdate(); fake.downloadStarts(); fake.downloadCompletes()
        Panel.waitFor { manager.snackbar != null }
        // Clicking the snackbar action asks to complete the update, which the fake shows as its
        // install splash screen.
        manager.snackbar!!.view.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(fake.isInstallSplashScreenVisible)
    }
}
