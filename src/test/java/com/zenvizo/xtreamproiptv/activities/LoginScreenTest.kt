/*
 * Robolectric tests of LoginActivity's form: the empty-field check, the password visibility toggle
 * and the check that stops a complete form before any server request. Each test builds a fresh
 * activity with screen(), clicks its views, then inspects field errors, dialogs and started
 * activities.
 */
package com.zenvizo.xtreamproiptv.activities

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.velbevel.plumeottpro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The login screen the splash opens: its form checks and the package gate in front of the server calls. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    private fun screen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun firstEmptyFieldIsRefusedWithItsError() {
        val a = screen()
        a.findViewById<EditText>(R.id.et_name).setText("Home")
        a.findViewById<EditText>(R.id.et_p2).setText("alice123")
        // Name and password are filled but the username is left empty, so that is the field that
        // must be flagged.
        a.findViewById<android.view.View>(R.id.btn_positive).performClick()
        val user = a.findViewById<EditText>(R.id.et_p1)
        assertEquals(a.getString(R.string.required), user.error?.toString())
        // An animation on the field shows it was animated as a warning, while the filled name
        // field gets no error and no dialog opens.
        assertNotNull(user.animation)
        assertNull(a.findViewById<EditText>(R.id.et_name).error)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun eyeTogglesThePassword() {
        val a = screen()
        val pass = a.findViewById<EditText>(R.id.et_p2)
        // The password starts masked, and each click on the eye flips it between masked and plain
        // text.
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
        a.findViewById<android.view.View>(R.id.ic_eyes).performClick()
        assertFalse(pass.transformationMethod is PasswordTransformationMethod)
        a.findViewById<android.view.View>(R.id.ic_eyes).performClick()
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun filledFormStopsAtThePackageGate() {
        val a = screen()
        a.findViewById<EditText>(R.id.et_name).setText("Home")
        a.findViewById<EditText>(R.id.et_p1).setText("alice")
        a.findViewById<EditText>(R.id.et_p2).setText("alice123")
        a.findViewById<android.view.View>(R.id.btn_positive).performClick()
        // Runs queued main-thread work, so any posted dialog or navigation would have happened
        // before the checks.
        ShadowLooper.idleMainLooper()
        // isPackageVerified compares this app's id with the stored one of another package: no request, no loader
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(a).nextStartedActivity)
        // The activity stays open on the form.
        assertFalse(a.isFinishing)
    }
}
