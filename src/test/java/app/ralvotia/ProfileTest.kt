package app.ralvotia

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.ui.activity.ContactUsActivity
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.activity.ReportProblemActivity
import app.ralvotia.ui.activity.SignUp
import app.ralvotia.ui.activity.SuggestImprovementActivity
import app.ralvotia.ui.fragments.ProfileFragment
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun signedIn() = Harness.signIn()

    @After
    fun backToClass8() {
        Harness.post(AppConstant.BASE_URL_PARENT + AppConstant.UPDATECLASS, "user_id" to "21", "class_id" to "8")
    }

    private fun profile(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.clMore).performClick()
        Harness.waitFor("the classes") { home.findViewById<Spinner>(R.id.spinner_services)?.adapter?.count == 2 }
        return home
    }

    private fun <T : Activity> open(type: Class<T>) = Robolectric.buildActivity(type).setup().get()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Waits for the exact toast, so a check that fails with a different message times out instead
     * of passing.
     */
    private fun Activity.send(toast: String) {
        findViewById<View>(R.id.btnSend).performClick()
        Harness.waitFor("\"$toast\"") { Harness.lastToast() == toast }
    }

    @Test
    fun profileShowsTheUserAndAnotherClassRestartsHome() {
        val home = profile()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        assertEquals("asha", text(R.id.tvPro))
        assertEquals("asha@example.com", text(R.id.tvEmail))
        // The registered number is shown with a leading plus.
        assertEquals("+9876543210", text(R.id.tvRegisterNumber))
        assertEquals(Harness.PARENT_CODE, text(R.id.tvParentCode))
        assertEquals("Pune", text(R.id.tvLocation))
        assertEquals(R.drawable.avatar_2, shadowOf(home.findViewById<ImageView>(R.id.ivProfile).drawable).createdFromResId)
        val spinner = home.findViewById<Spinner>(R.id.spinner_services)
        assertEquals("Class 8", spinner.selectedItem)
        val fragment = home.supportFragmentManager.findFragmentByTag("profile") as ProfileFragment
        fragment.onSuccess(AppConstant.GETUSERALLCLASS, Harness.post(AppConstant.BASE_URL_PARENT + AppConstant.GETUSERALLCLASS, "user_id" to "21"))
        assertEquals(2, spinner.adapter.count)
        spinner.setSelection(1)
        Harness.waitFor("the update") { Harness.lastToast() == "Grade Updated" }
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
        val classes = Harness.post(AppConstant.BASE_URL_PARENT + AppConstant.GETUSERALLCLASS, "user_id" to "21")
        assertTrue(classes, classes.contains("{\"class_id\":\"9\",\"name\":\"Class 9\",\"is_current\":\"1\"}"))
    }

    @Test
    fun signOutAsksThenKeepsOnlyTokenAndUrl() {
        val home = profile()
        val token = PrefManager.getString(AppConstant.ACCESSTOKEN)
        // The first sign-out is cancelled from the sheet, which keeps the login. The second is
        // confirmed.
        home.findViewById<View>(R.id.cardsigOut).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(sheet.isShowing)
        assertTrue(PrefManager.getBoolean(AppConstant.ISLOGGEDIN))
        home.findViewById<View>(R.id.cardsigOut).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        // Confirming clears the login flag and the stored user, but keeps the access token and the
        // API url, then opens SignUp.
        assertFalse(PrefManager.getBoolean(AppConstant.ISLOGGEDIN))
        assertEquals("", PrefManager.getString(AppConstant.USER_INFO))
        assertEquals(token, PrefManager.getString(AppConstant.ACCESSTOKEN))
        assertEquals(System.getProperty("remoteconfig.parent_api_base_url"), PrefManager.getString("url"))
        assertEquals(SignUp::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun contactUsChecksAndSendsTheMessageAndCalls() {
        val contact = open(ContactUsActivity::class.java)
        // A message of only spaces counts as empty.
        contact.type(R.id.enterMessage, "   ")
        contact.send("Please enter message")
        contact.type(R.id.enterMessage, "Please call me about maths")
        contact.send("Feedback sent Successfully")
        assertEquals("Please call me about maths", Harness.server.feedback.last()["message"])
        assertEquals("21", Harness.server.feedback.last()["parent_id"])
        assertTrue(contact.isFinishing)
        // The call is placed only once CALL_PHONE is granted, and the number is fetched
        // separately, hence the wait.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.CALL_PHONE)
        Harness.waitFor("the contact number") { contact.phoneNumber.isNotEmpty() }
        contact.findViewById<View>(R.id.callUsConst).performClick()
        val call = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+911800000111", call.data.toString())
    }

    @Test
    fun suggestionChecksFieldsInOrderThenSendsAndCloses() {
        val suggest = open(SuggestImprovementActivity::class.java)
        // Each send shows only the first failing check: name, then missing email, then malformed
        // email, then suggestion.
        suggest.send("Please enter full name")
        suggest.type(R.id.etFullName, "Meera")
        suggest.send("Please enter email address")
        suggest.type(R.id.etEmailAddress, "meera@")
        suggest.send("Please enter valid email")
        suggest.type(R.id.etEmailAddress, "meera@example.com")
        suggest.send("Please enter your suggestion")
        suggest.type(R.id.etTellUs, "A weekly report")
        suggest.send("Suggestion send successfully")
        assertEquals(mapOf("parent_id" to "7", "name" to "Meera", "email" to "meera@example.com", "suggestion" to "A weekly report"),
            Harness.server.suggestions.last())
        assertTrue(suggest.isFinishing)
    }

    @Test
    fun reportListsTypesSelectsOneChecksThenSendsAndCloses() {
        val report = open(ReportProblemActivity::class.java)
        val types = report.findViewById<RecyclerView>(R.id.rvReportType)
        Harness.waitFor("the report types") { types.childCount == 3 }
        assertEquals("Progress looks wrong", types.getChildAt(1).findViewById<TextView>(R.id.tvReportType).text.toString())
        // Sending before any type is chosen is refused.
        report.send("Please select report type")
        // Tapping the second row rebinds the list, so the icons are read only after the rows
        // return. Only the tapped row shows ic_check.
        Harness.tapRow(types, 1)
        Harness.waitFor("the new rows") { types.childCount == 3 }
        val icons = (0..2).map { shadowOf(types.getChildAt(it).findViewById<ImageView>(R.id.icCheckUncheck).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_uncheck, R.drawable.ic_check, R.drawable.ic_uncheck), icons)
        report.send("Please write your report")
        report.type(R.id.etReport, "Chapter progress stays at 0%")
        report.send("Report send successfully")
        // The chosen row's report id "2" is what gets posted, together with the typed text.
        assertEquals("2", Harness.server.reports.last()["report_id"])
        assertEquals("Chapter progress stays at 0%", Harness.server.reports.last()["report_data"])
        assertTrue(report.isFinishing)
    }
}
