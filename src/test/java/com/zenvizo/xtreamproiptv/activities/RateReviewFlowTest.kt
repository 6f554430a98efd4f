/*
 * Robolectric tests of RateReviewActivity, reached from the About menu. The positive button opens
 * the store page directly. The negative button runs the Play in-app review flow through the
 * screen's reviewManager field, which the tests replace with FakeReviewManager. A successful flow
 * must start nothing, and a failed one must open the store page exactly once; storeOpenings drains
 * every recorded start, so duplicate openings are counted.
 */
package com.zenvizo.xtreamproiptv.activities

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.android.play.core.tasks.Task
import com.google.android.play.core.tasks.Tasks
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Panel

@RunWith(RobolectricTestRunner::class)
class RateReviewFlowTest {

    /** About's "rate us" row (position 3) starts the review screen. */
    private fun openFromAbout(): RateReviewActivity {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Calls the menu listener directly with index 3, the rate-us row.
        app.listeners.AboutMenuListener(about).onIndexSelected(3)
        val started = shadowOf(about).nextStartedActivity
        assertEquals(RateReviewActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(RateReviewActivity::class.java, started).setup().get()
    }

    private fun storeOpenings(screen: Activity): List<Intent> =
        generateSequence { shadowOf(screen).nextStartedActivity }.toList()

    @Test
    fun rateUsButtonOpensTheStorePage() {
        val screen = openFromAbout()
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        // single fails if there is no opening or more than one.
        val store = storeOpenings(screen).single()
        // A market URI with this app's package id.
        assertEquals("market://details?id=${screen.packageName}", store.dataString)
    }

    @Test
    fun successfulReviewFlowOpensNoStorePage() {
        val screen = openFromAbout()
        screen.reviewManager = FakeReviewManager(screen)
        screen.findViewById<Button>(R.id.btn_negative).performClick()
        Panel.waitFor { true }
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun failedReviewFlowFallsBackToTheStorePageOnce() {
        val screen = openFromAbout()
        screen.reviewManager = object : FakeReviewManager(screen) {
            override fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void> =
                Tasks.b(IllegalStateException("review flow failed"))
        }
        screen.findViewById<Button>(R.id.btn_negative).performClick()
        Panel.waitFor { true }
        // Drains the main looper so the task's failure listener has run before the openings are
        // counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(1, storeOpenings(screen).size)
    }
}
