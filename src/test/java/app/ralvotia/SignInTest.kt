package app.ralvotia

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import app.ralvotia.ui.activity.AuthActivity
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.activity.ParentCode
import app.ralvotia.ui.activity.SignUp
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.Utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Typed view lookup on SignUp, so calls read as v<EditText>(id).
     */
    private fun <T : View> SignUp.v(id: Int) = findViewById<T>(id)

    @Test
    fun introNextWalksThreePagesThenGetStartedOpensSignUp() {
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        val pager = auth.findViewById<ViewPager>(R.id.introPager)
        val next = auth.findViewById<View>(R.id.llNext)
        val indicators = auth.findViewById<LinearLayout>(R.id.indicators)
        // The button label is bound after setup, so it is awaited before the first click.
        Harness.waitFor("the bound label") { auth.findViewById<TextView>(R.id.tvNext).text.toString() == "Next" }
        next.performClick()
        Harness.waitFor("page 2") { pager.currentItem == 1 }
        assertEquals(auth.getString(R.string.introTitle1), auth.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The indicator for the current page, the second one after one click, uses the
        // capsule_primary background.
        assertEquals(R.drawable.capsule_primary, shadowOf(indicators.getChildAt(1).background).createdFromResId)
        next.performClick()
        Harness.waitFor("page 3") { pager.currentItem == 2 }
        // On the last page the label becomes "Get Started" and Skip is hidden. The next click
        // opens SignUp and finishes the intro.
        assertEquals(auth.getString(R.string.introSUbTitle2), auth.findViewById<TextView>(R.id.tvSubTitle).text.toString())
        assertEquals("Get Started", auth.findViewById<TextView>(R.id.tvNext).text.toString())
        assertEquals(View.INVISIBLE, auth.findViewById<View>(R.id.tvSkip).visibility)
        next.performClick()
        assertEquals(SignUp::class.java.name, Harness.nextStarted(auth).component!!.className)
        assertTrue(auth.isFinishing)
    }

    @Test
    fun introSkipOpensSignUpAlsoAfterRotation() {
        // a rotation recreates the screen; the kept view model must act on the new one
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().recreate().get()
        auth.findViewById<View>(R.id.tvSkip).performClick()
        assertEquals(SignUp::class.java.name, Harness.nextStarted(auth).component!!.className)
        assertTrue(auth.isFinishing)
    }

    @Test
    fun phoneSignUpChecksThenOpensParentCodeWithExtras() {
        Harness.useServer()
        val signUp = Robolectric.buildActivity(SignUp::class.java).setup().get()
        signUp.v<View>(R.id.btnContinue).performClick()
        assertEquals("Please enter mobile number", Harness.lastToast())
        signUp.v<EditText>(R.id.etMobileNumber).setText("5550001111")
        signUp.v<View>(R.id.btnContinue).performClick()
        // An unknown mobile number stays on SignUp with a toast. The seeded number opens
        // ParentCode with the number, login type "normal" and country code "91".
        Harness.waitFor("the unknown-account toast") { Harness.lastToast() == "No account with this mobile number" }
        signUp.v<EditText>(R.id.etMobileNumber).setText(Harness.MOBILE)
        signUp.v<View>(R.id.btnContinue).performClick()
        val intent = Harness.nextStarted(signUp)
        assertEquals(ParentCode::class.java.name, intent.component!!.className)
        assertEquals(Harness.MOBILE, intent.getStringExtra("mobile"))
        assertEquals("normal", intent.getStringExtra("login_type"))
        assertEquals("91", intent.getStringExtra("code"))
    }

    @Test
    fun emailToggleChecksEmailThenOpensParentCodeAsSocial() {
        Harness.useServer()
        val signUp = Robolectric.buildActivity(SignUp::class.java).setup().get()
        // The toggle hides the mobile row, shows the email field and relabels itself. Toggling
        // again brings the mobile row back.
        signUp.v<View>(R.id.loginWithEmailtxt).performClick()
        assertEquals(View.GONE, signUp.v<View>(R.id.llMobile).visibility)
        assertEquals(View.VISIBLE, signUp.v<View>(R.id.editEmail).visibility)
        assertEquals("Login with phone number", signUp.v<TextView>(R.id.loginWithEmailtxt).text.toString())
        signUp.v<EditText>(R.id.editEmail).setText("not-an-email")
        signUp.v<View>(R.id.btnContinue).performClick()
        assertEquals("Please enter valid email", Harness.lastToast())
        signUp.v<EditText>(R.id.editEmail).setText(Harness.EMAIL)
        signUp.v<View>(R.id.btnContinue).performClick()
        val intent = Harness.nextStarted(signUp)
        // An email sign-in is passed on as login type "social", with the address under
        // "editEmail".
        assertEquals("social", intent.getStringExtra("login_type"))
        assertEquals(Harness.EMAIL, intent.getStringExtra("editEmail"))
        signUp.v<View>(R.id.loginWithEmailtxt).performClick()
        assertEquals(View.VISIBLE, signUp.v<View>(R.id.llMobile).visibility)
    }

    @Test
    fun wrongParentCodeFailureStillLeadsToParentCode() {
        val signUp = Robolectric.buildActivity(SignUp::class.java).setup().get()
        signUp.onFailure(AppConstant.LOGIN, "Please Enter Correct Parent Code")
        assertEquals(ParentCode::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
        assertTrue(signUp.isFinishing)
    }

    /**
     * Signs in for a key and user data, then clears the login flag so ParentCode starts as a
     * signed-out screen with the given extras.
     */
    private fun parentCode(vararg extras: Pair<String, String>): ParentCode {
        Harness.signIn()
        PrefManager.putBoolean(AppConstant.ISLOGGEDIN, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), ParentCode::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(ParentCode::class.java, intent).setup().get()
    }

    @Test
    fun parentCodeConnectChecksCodeThenStoresUserAndOpensHome() {
        val screen = parentCode("mobile" to Harness.MOBILE, "code" to "91", "login_type" to "normal", "email" to "")
        assertEquals(Harness.MOBILE, screen.findViewById<TextView>(R.id.tvNumber).text.toString())
        // Clearing the stored user lets the last checks show that a successful connect stores it
        // again.
        PrefManager.putString(AppConstant.USER_INFO, "")
        screen.findViewById<View>(R.id.btnConnect).performClick()
        assertEquals("Enter Parent Code", Harness.lastToast())
        screen.findViewById<EditText>(R.id.etParentCode).setText("000000")
        screen.findViewById<View>(R.id.btnConnect).performClick()
        Harness.waitFor("the wrong-code toast") { Harness.lastToast() == "Please Enter Correct Parent Code" }
        screen.findViewById<EditText>(R.id.etParentCode).setText(Harness.PARENT_CODE)
        screen.findViewById<View>(R.id.btnConnect).performClick()
        assertEquals(HomeActivity::class.java.name, Harness.nextStarted(screen).component!!.className)
        assertTrue(PrefManager.getBoolean(AppConstant.ISLOGGEDIN))
        assertEquals("21", Utils.getUser().result[0].user_id)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun parentCodeShowsEmailForSocialCallsWithPermissionAndGoesBack() {
        // For a social login the screen shows the email in the number field.
        val screen = parentCode("mobile" to "", "login_type" to "social", "editEmail" to Harness.EMAIL)
        assertEquals(Harness.EMAIL, screen.findViewById<TextView>(R.id.tvNumber).text.toString())
        Harness.waitFor("the contact number") { screen.phoneNumber.isNotEmpty() }
        // Without CALL_PHONE the first tap requests the permission instead of calling. After it is
        // granted, the tap starts a call to the fetched number.
        screen.findViewById<View>(R.id.tvCall).performClick()
        assertFalse(shadowOf(screen).nextStartedActivity.action == Intent.ACTION_CALL)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.findViewById<View>(R.id.tvCall).performClick()
        val call = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+911800000111", call.data.toString())
        // Back only finishes the screen, leaving the user signed out.
        screen.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(screen.isFinishing)
        assertFalse(PrefManager.getBoolean(AppConstant.ISLOGGEDIN))
    }
}
