/*
 * Robolectric tests of DetailsActivity. Setup signs in, fetches the subject list from Harness's
 * server, marks the first subject selected and opens the screen with the list as extras, then
 * waits for two chapter rows. The tests check progress labels and tabs, the rows behind each
 * chapter's test, video and practice buttons, rows staying with the chapter that asked while
 * others bind, and the empty state.
 */
package app.ralvotia

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.ui.activity.DetailsActivity
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private lateinit var details: DetailsActivity
    private lateinit var chapters: RecyclerView

    @Before
    fun openMathematics() {
        Harness.signIn()
        // The user_id comes from the stored login answer.
        val subjects = Gson().fromJson(Harness.post(AppConstant.BASE_URL_PARENT + AppConstant.GETALLSUBJECT,
            "user_id" to Utils.getUser().result[0].user_id), BeanGetAllSubject::class.java)
        // Marks the subject that "pos" 0 points at as selected before the list is passed in.
        subjects.result[0].isSelected = true
        // BeanGetAllSubject is Serializable, which lets it travel as an Intent extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("pos", 0).putExtra("data", subjects)
        details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
        chapters = details.findViewById(R.id.rvDetails)
        // The chapters load asynchronously, so this waits until both are laid out.
        Harness.waitFor("the chapters") { chapters.childCount == 2 }
    }

    /**
     * Always the first chapter's view; the !! fails if that chapter has scrolled off.
     */
    private fun chapter() = chapters.findViewHolderForAdapterPosition(0)!!.itemView
    private fun rows() = chapter().findViewById<RecyclerView>(R.id.rvItems)
    private fun row(i: Int, id: Int) = rows().getChildAt(i).findViewById<TextView>(id)

    /** A chapter button; the row rebinds on the next frame, as on a phone, before the stand-in may answer. */
    private fun press(id: Int) = synchronized(Harness.server) {
        // The click runs while holding the server's lock.
        chapter().findViewById<View>(id).performClick()
        // Runs the main looper 50ms ahead, so the frame that rebinds the row runs before the lock
        // is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Waits for the chapter's rows, opening its dropdown to show them. */
    private fun shown(count: Int) {
        // Waits for the row count first, then for the rows to be laid out once they are visible.
        Harness.waitFor("$count rows") { rows().adapter?.itemCount == count }
        // The dropdown toggles, so it is clicked until the rows show, which may need no clicks at
        // all.
        while (rows().visibility != View.VISIBLE) chapter().findViewById<View>(R.id.dropdown).performClick()
        Harness.waitFor("$count rows laid out") { rows().childCount == count }
    }

    @Test
    fun chaptersShowProgressAndTabs() {
        // The empty state stays hidden while there are chapters.
        assertEquals(View.GONE, details.findViewById<View>(R.id.rltLayout).visibility)
        assertEquals("Rational Numbers", chapter().findViewById<TextView>(R.id.tvTitle).text.toString())
        // The first chapter's test label and progressBar2 both read 100, while practice reads 0.
        assertEquals("100%", chapter().findViewById<TextView>(R.id.tvTotalTest).text.toString())
        assertEquals(100, chapter().findViewById<ProgressBar>(R.id.progressBar2).progress)
        assertEquals(0, chapter().findViewById<ProgressBar>(R.id.progressBar3).progress)
        assertEquals("0%", chapter().findViewById<TextView>(R.id.tvTotalPractice).text.toString())
        val tabs = chapter().findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("Test", "Video", "Practice"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The second chapter's video label also reads 0%.
        assertEquals("0%", chapters.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvTotalVideo).text.toString())
    }

    @Test
    fun testVideoAndPracticeRowsOfAChapter() {
        // rrMiddle asks for the chapter's tests, and one row comes back.
        press(R.id.rrMiddle)
        shown(1)
        assertEquals("Rational numbers test", row(0, R.id.objectTest).text.toString())
        assertEquals("80%", row(0, R.id.tvProgress).text.toString())
        // Built from today's date in d-MMM form, for example "5-Mar".
        assertEquals(SimpleDateFormat("d-MMM").format(Date()), row(0, R.id.tvTime).text.toString())
        // A second dropdown click hides the rows again.
        chapter().findViewById<View>(R.id.dropdown).performClick()
        assertEquals(View.GONE, rows().visibility)

        // rrMiddle1 asks for videos, and two rows come back whose image block is hidden.
        press(R.id.rrMiddle1)
        shown(2)
        assertEquals("Fractions explained", row(0, R.id.objectTest).text.toString())
        assertEquals(View.GONE, rows().getChildAt(0).findViewById<View>(R.id.llImage).visibility)

        // rrMiddle2 asks for practices, and since there are none the screen shows a toast instead
        // of rows.
        press(R.id.rrMiddle2)
        Harness.waitFor("the empty toast") { Harness.lastToast() == "No Learning Progress" }
    }

    @Test
    fun aChapterGetsItsOwnRowsWhileLaterChaptersBind() {
        // The first chapter gets id 11 and the rest get 92 to 96, all with zero progress. For
        // example, it = 3 gives id "93" and name "Chapter 3".
        val chapter = """{"id":"%s","chapter_name":"%s","test":{"attempt":"0"},"video":{"view":"0"},"practice":{"attempt":"0"}}"""
        details.onSuccess(AppConstant.GETUSERPROGRESS, """{"result":[${(1..6).joinToString(",") { chapter.format(if (it == 1) "11" else "9$it", "Chapter $it") }}]}""")
        Harness.waitFor("the chapters") { chapters.findViewHolderForAdapterPosition(0) != null }
        // While the lock is held, the first chapter asks for its tests and the list scrolls three
        // chapter heights, so later chapters bind before the answer can arrive.
        synchronized(Harness.server) {
            press(R.id.rrMiddle)
            chapters.scrollBy(0, 3 * chapter().height)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Gives the answer time to arrive after the lock is released.
        Thread.sleep(500)
        chapters.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        shown(1)
        assertEquals("Rational numbers test", row(0, R.id.objectTest).text.toString())
        // Every other visible chapter's row list must have no adapter, so only the chapter that
        // asked got rows. With no other chapters visible, the list would be empty and the check
        // would fail.
        assertEquals(listOf(null), (1 until chapters.childCount).map { chapters.getChildAt(it).findViewById<RecyclerView>(R.id.rvItems).adapter }.distinct())
    }

    @Test
    fun noChaptersShowsTheEmptyState() {
        // An empty result makes the rltLayout empty state visible.
        details.onSuccess(AppConstant.GETUSERPROGRESS, """{"result":[]}""")
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.rltLayout).visibility)
    }
}
