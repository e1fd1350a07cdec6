package app.ralvotia

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.ui.activity.DetailsActivity
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.fragments.ActivityFragment
import app.ralvotia.ui.fragments.HomeFragment
import app.ralvotia.ui.fragments.ProfileFragment
import app.ralvotia.ui.fragments.SubjectFragment
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.Utils

import com.github.mikephil.charting.charts.LineChart

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.util.Date

/**
 * Each test starts signed in as the seeded parent whose child is named asha, in Class 8.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var home: HomeActivity

    @Before
    fun signedIn() {
        Harness.signIn()
        // Signing in first matters because USER_INFO and ISLOGGEDIN must already be stored when
        // HomeActivity is created and reads them.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    private fun visibility(id: Int) = home.findViewById<View>(id).visibility
    /**
     * The count is -1 when a list has no adapter yet, so wait conditions can poll before the
     * fragment binds without a null failure.
     */
    private fun count(id: Int) = home.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1
    private fun tab(id: Int): Fragment {
        home.findViewById<View>(id).performClick()
        // A click only queues the fragment change, so the helper waits until the fragment in
        // flContainer has built its view.
        Harness.waitFor("the tab") { home.supportFragmentManager.findFragmentById(R.id.flContainer)?.view != null }
        return home.supportFragmentManager.findFragmentById(R.id.flContainer)!!
    }
    /**
     * Walks the whole view tree to find a TextView with exactly this text, for messages such as a
     * snackbar whose view has no known id.
     */
    private fun textShown(view: View, text: String): Boolean =
        view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { textShown(view.getChildAt(it), text) }

    @Test
    fun tabsSwitchFragmentIconUnderlineAndLabel() {
        val tabs = listOf(R.id.clHome, R.id.clBookmark, R.id.clNotification, R.id.clMore)
        val icons = listOf(R.id.ivHome, R.id.ivBookmark, R.id.ivNotification, R.id.ivMore)
        val lines = listOf(R.id.vHome, R.id.vBookmark, R.id.vNotification, R.id.vMore)
        val labels = listOf(R.id.tvHome, R.id.tvBookmark, R.id.tvNotification, R.id.tvMore)
        val active = listOf(R.drawable.ic_home_act, R.drawable.ic_subject_act, R.drawable.ic_activity_act, R.drawable.ic_profille_act)
        val idle = listOf(R.drawable.ic_home, R.drawable.ic_subject, R.drawable.ic_activity, R.drawable.user)
        val kinds = listOf(HomeFragment::class.java, SubjectFragment::class.java, ActivityFragment::class.java, ProfileFragment::class.java)
        // Going from 3 down to 0 makes the first click move away from the home tab the activity
        // opens on, and the last click return to it.
        for (selected in 3 downTo 0) {
            assertEquals(kinds[selected], tab(tabs[selected]).javaClass)
            for (i in 0..3) {
                val on = i == selected
                // Only the selected tab shows its _act icon, its underline and a hidden label;
                // every other tab shows its plain icon and label with the underline hidden.
                assertEquals((if (on) active else idle)[i], shadowOf(home.findViewById<ImageView>(icons[i]).drawable).createdFromResId)
                assertEquals(if (on) View.VISIBLE else View.INVISIBLE, visibility(lines[i]))
                assertEquals(if (on) View.INVISIBLE else View.VISIBLE, visibility(labels[i]))
            }
        }
    }

    @Test
    fun homeSummaryFillsViewsListsChartAndAvatar() {
        // The name is checked in lower case as sent, while the e-book prompt at the end
        // capitalises it as Asha.
        Harness.waitFor("the summary") { text(R.id.tvName) == "asha" && count(R.id.rvSummary) > 0 }
        assertEquals("Class 8", text(R.id.tvGreetings))
        assertEquals("Last Visited on " + LocalDate.now(), text(R.id.tvCourse))
        assertEquals(View.GONE, visibility(R.id.visitingTextCardView))
        // 3800 s is 1 h 3 min 20 s: the largest unit, plus one for the leftover seconds
        assertEquals("2 Hours", text(R.id.tvMinute))
        // the chart's points are minutes, so its top is the total in minutes
        assertEquals("Minutes", text(R.id.tvMin))
        assertEquals(63f, home.findViewById<LineChart>(R.id.graph).axisLeft.axisMaximum)
        // Topics learned over total topics, taken from the seeded summary.
        assertEquals("4/4", text(R.id.tvBulkNumber))
        assertEquals(4, count(R.id.rvSummary))
        assertEquals(2, count(R.id.rvTeesasplaces))
        assertEquals(View.VISIBLE, visibility(R.id.fenrolixVideosTxt))
        assertTrue(text(R.id.ebookTxt).startsWith("Asha Should Try Out Our E-books"))
        // The chart's x values are days of the month. For the seeded last four days, any day that
        // falls in the previous month is dropped, so near a month's start fewer points are
        // expected.
        val days = (0..3).map { LocalDate.now().minusDays(it.toLong()) }.filter { it.month == LocalDate.now().month }
        val points = home.findViewById<LineChart>(R.id.graph).data.dataSets[0].entries
        assertEquals(days.map { it.dayOfMonth.toFloat() }.sorted(), points.map { it.x })
        // The stored avatar_index "1" shows avatar_2, while an empty index further down shows
        // avatar_1.
        assertEquals(R.drawable.avatar_2, shadowOf(home.findViewById<ImageView>(R.id.ivProfileSummary).drawable).createdFromResId)
        assertEquals("1", Utils.getUser().result[0].user[0].avatar_index)
    }

    @Test
    fun homeTimeAndDayRules() {
        // The home tab's fragment is found by the tag "home", which lets the test call its
        // onSuccess directly.
        val fragment = home.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        Harness.waitFor("the summary") { count(R.id.rvSummary) > 0 }
        fun answer(lastVisit: String, seconds: Int) = fragment.onSuccess(AppConstant.GETUSERDATA,
            """{"basic_details":{"name":"ravi","class_name":"Class 7","last_visit":"$lastVisit","avatar_index":"","max_days":31},
            "graph":[],"topic_deatils":{"topic_learn":"0","total_topic":"5"},"spend_time":"$seconds","topic":[],"fenrolix_corner":[]}""")
        // 125 s is 2 min 5 s, so the leftover seconds round it up to "3 Min". A last visit three
        // days ago also shows the not-visited message and the empty-learning view.
        answer(LocalDate.now().minusDays(3).toString(), 125)
        assertEquals("3 Min", text(R.id.tvMinute))
        assertTrue(text(R.id.visitLearningPageTxt), text(R.id.visitLearningPageTxt).startsWith("Ravi Hasn't Visited Learning Pages For 3 Days"))
        assertEquals(View.VISIBLE, visibility(R.id.nodataforlearning))
        // 3600 s is exactly one hour with nothing left over, so nothing is added and it reads "1
        // Hours". One day back uses the singular "Day".
        answer(LocalDate.now().minusDays(1).toString(), 3600)
        assertEquals("1 Hours", text(R.id.tvMinute))
        assertTrue(text(R.id.visitLearningPageTxt).contains("For 1 Day\n"))
        // Under a minute the seconds show as they are, and the date "0000-00-00" means the child
        // never visited.
        answer("0000-00-00", 45)
        assertEquals("45 Sec", text(R.id.tvMinute))
        assertEquals("Not visited yet", text(R.id.tvCourse))
        assertEquals(R.drawable.avatar_1, shadowOf(home.findViewById<ImageView>(R.id.ivProfileSummary).drawable).createdFromResId)
    }

    @Test
    fun enquireNowOpensWhatsAppOrExplainsWhyNot() {
        val fragment = home.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        Harness.waitFor("the contact number") { fragment.phoneNumber.isNotEmpty() }
        home.findViewById<View>(R.id.llEnquireNow).performClick()
        assertEquals("Whatsapp Not Installed", Harness.lastToast())
        // Once a package named com.whatsapp is installed, the same click opens a send link for the
        // fetched number instead of the not-installed toast.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        home.findViewById<View>(R.id.llEnquireNow).performClick()
        val open = shadowOf(home).nextStartedActivity
        assertEquals("com.whatsapp", open.`package`)
        assertEquals("https://api.whatsapp.com/send?phone=911800000111", open.data.toString())
        // Clearing the number by hand selects the third branch.
        fragment.phoneNumber = ""
        home.findViewById<View>(R.id.llEnquireNow).performClick()
        assertEquals("Currently Not Available", Harness.lastToast())
    }

    @Test
    fun subjectsLoadAndTappingASubjectReloadsThenDetailsOpen() {
        tab(R.id.clBookmark)
        // The subject tab first loads the first subject, Mathematics, with three topic rows and
        // two subjects in the side list.
        Harness.waitFor("the subject data") { text(R.id.vwSubject) == "Mathematics" && count(R.id.recyclerView) > 0 }
        assertEquals("3/3", text(R.id.tvNumber))
        // 3320 s is 55 min 20 s
        assertEquals("56 Min", text(R.id.tvMinute))
        assertEquals(3, count(R.id.recyclerView))
        assertEquals(2, count(R.id.rvSubject))
        assertNotNull(home.findViewById<LineChart>(R.id.line_chart).data)
        // Tapping the second subject stores its id "2" and reloads the tab for Science. The
        // details click afterwards then passes position 1 and the whole subject list.
        Harness.tapRow(home.findViewById(R.id.rvSubject), 1)
        Harness.waitFor("Science") { text(R.id.vwSubject) == "Science" && text(R.id.tvNumber) == "1/1" }
        assertEquals("2", PrefManager.getString("subjectId"))
        assertEquals(1, count(R.id.recyclerView))
        home.findViewById<View>(R.id.detailLayout).performClick()
        val details = shadowOf(home).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals(1, details.getIntExtra("pos", -1))
        assertEquals("Science", (details.getSerializableExtra("data") as BeanGetAllSubject).result[1].name)
    }

    @Test
    fun subjectWithNoTopicsSaysSoAndTimeRules() {
        val fragment = synchronized(Harness.server) {
            (tab(R.id.clBookmark) as SubjectFragment).also { home.findViewById<View>(R.id.detailLayout).performClick() }
        }
        Harness.waitFor("the subject data") { count(R.id.recyclerView) > 0 }
        // Feeds a GETSUBJECTDATA answer with no topics and one graph point of 5400 s for today.
        fun answer(seconds: Int) = fragment.onSuccess(AppConstant.GETSUBJECTDATA,
            """{"topic":[],"topic_deatils":{"topic_learn":"0","total_topic":"2"},"spend_time":"$seconds",
            "graph":[{"date":"${LocalDate.now()} 00:00:00","spend_time":"5400sec"}],"max_time":"0","max_days":31}""")
        // 7200 s is exactly two hours, and the chart's top is 7200 / 60 = 120 minutes.
        answer(7200)
        assertEquals("2 Hours", text(R.id.tvMinute))
        assertEquals("Minutes", text(R.id.tvMin))
        assertEquals(120f, home.findViewById<LineChart>(R.id.line_chart).axisLeft.axisMaximum)
        // 61 s is 1 min 1 s, which rounds up to "2 Min". With an empty topic list the
        // learning-opportunities heading is hidden.
        answer(61)
        assertEquals("2 Min", text(R.id.tvMinute))
        assertEquals(View.GONE, visibility(R.id.tvLearningOpportunities))
        // With no topics, the details click shows a snackbar instead of starting DetailsActivity.
        home.findViewById<View>(R.id.detailLayout).performClick()
        Harness.waitFor("the snackbar") { textShown(home.window.decorView, "Student is yet to take tests for this subject") }
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // A real reload for Science brings one topic back, and the heading shows again.
        Harness.tapRow(home.findViewById(R.id.rvSubject), 1)
        Harness.waitFor("Science") { text(R.id.tvNumber) == "1/1" && count(R.id.recyclerView) == 1 }
        assertEquals(View.VISIBLE, visibility(R.id.tvLearningOpportunities))
    }

    @Test
    fun answersAfterLeavingATabChangeNothing() {
        // Both fragments are kept after their tabs are left, so their callbacks can be called once
        // they are no longer shown.
        val subjects = tab(R.id.clBookmark) as SubjectFragment
        val profile = tab(R.id.clMore) as ProfileFragment
        tab(R.id.clHome)
        // Late answers of each kind, an error, a failure and even a successful class update, must
        // neither start an activity nor replace the home fragment.
        subjects.onError(AppConstant.GETSUBJECTDATA, "timeout")
        profile.onFailure(AppConstant.GETUSERALLCLASS, "No classes")
        profile.onSuccess(AppConstant.UPDATECLASS, """{"status":"1","message":"Class updated"}""")
        assertEquals(null, shadowOf(home).nextStartedActivity)
        assertEquals(HomeFragment::class.java, home.supportFragmentManager.findFragmentById(R.id.flContainer)!!.javaClass)
    }

    @Test
    fun recentActivityListsTimesColoursAndRatingsOrSaysEmpty() {
        val fragment = tab(R.id.clNotification) as ActivityFragment
        Harness.waitFor("the activity list") { count(R.id.rvActivity) > 0 }
        // The seed gives five recent-activity rows, so the empty-state layout stays hidden.
        assertEquals(5, count(R.id.rvActivity))
        assertEquals(View.GONE, visibility(R.id.rltLayout))
        val list = home.findViewById<RecyclerView>(R.id.rvActivity)
        Harness.waitFor("rows") { list.childCount >= 3 }
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<View>(id)
        assertEquals("Mathematics | Learn", (row(0, R.id.tvMath) as TextView).text.toString())
        // A row from today shows its clock time. The third row, from yesterday, shows a day-month
        // date instead.
        assertEquals("10:05 AM", (row(0, R.id.tvTime) as TextView).text.toString())
        assertEquals(5f, (row(0, R.id.rating) as RatingBar).rating)
        assertEquals(SimpleDateFormat("d-MMM").format(Date(System.currentTimeMillis() - 86_400_000)), (row(2, R.id.tvTime) as TextView).text.toString())
        assertNotNull(row(0, R.id.viewBackColor).background)
        // An empty result list switches to the empty-state layout.
        fragment.onSuccess(AppConstant.RECENTLEARNTOPIC, """{"result":[]}""")
        assertEquals(View.VISIBLE, visibility(R.id.rltLayout))
    }
}
