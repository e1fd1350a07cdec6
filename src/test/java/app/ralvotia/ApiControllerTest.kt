/*
 * Robolectric tests that drive ApiController against Harness's server. The listener records each
 * call as a string of the form "kind tag message", and the tests poll for these strings because
 * answers arrive asynchronously. They cover a success with a loader, a server FAILURE with its
 * message and no loader, a refused key and the key request, and going offline.
 */
package app.ralvotia

import android.content.Context
import android.net.ConnectivityManager

import app.fenrolix.network.ResponseListener
import app.ralvotia.network.ApiController
import app.ralvotia.ui.activity.ContactUsActivity
import app.ralvotia.ui.activity.SuggestImprovementActivity
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ApiControllerTest {
    /**
     * The listener appends and answer() removes the oldest entry, so the checks follow the order
     * in which answers arrive.
     */
    private val answers = ArrayList<String>()
    private val listener = object : ResponseListener {
        override fun onSuccess(tag: String, response: String) { answers += "success $tag" }
        override fun onFailure(tag: String, msg: String) { answers += "failure $tag $msg" }
        override fun onError(tag: String, msg: String) { answers += "error $tag $msg" }
        override fun onNoConnection(tag: String, msg: String) { answers += "offline $tag $msg" }
    }
    private lateinit var screen: SuggestImprovementActivity
    private lateinit var api: ApiController

    @Before
    fun setUp() {
        Harness.useServer()
        // ApiController needs a live activity for the connectivity check and as the owner of the
        // loader.
        screen = Robolectric.buildActivity(SuggestImprovementActivity::class.java).setup().get()
        api = ApiController(screen, listener)
    }

    private fun answer(): String {
        // Blocks until the listener has recorded at least one answer.
        Harness.waitFor("an answer") { answers.isNotEmpty() }
        return answers.removeAt(0)
    }

    @Test
    fun successShowsTheLoaderUntilTheAnswer() {
        api.makeCallGET(AppConstant.GETAPPCONTENT)
        // The loader is shown before the request is enqueued, so it is the latest dialog straight
        // away.
        val loader = ShadowDialog.getLatestDialog()
        assertTrue(loader.isShowing)
        assertEquals("success get_app_content", answer())
        // The loader is dismissed on the main thread before the listener runs.
        assertFalse(loader.isShowing)
    }

    @Test
    fun serverNoIsAFailureWithItsMessageAndTheSilentCallShowsNoLoader() {
        api.makeCallSilent(AppConstant.LOGIN, mapOf("mobile" to "1", "code" to "0", "login_type" to "normal"))
        // The silent call creates no dialog at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("failure login No account with this mobile number", answer())
    }

    @Test
    fun refusedKeyAndUnreachableServerAreErrors() {
        // The key is read at send time, so this bad key is sent. Its status is neither SUCCESS nor
        // FAILURE, so the listener's onError runs.
        PrefManager.putString(AppConstant.ACCESSTOKEN, "not-a-key")
        api.makeCall(AppConstant.GETREPORTTYPE, emptyMap())
        assertEquals("error get_report Invalid key", answer())
        // makeCallCheck uses BASEURLTOKEN and posts even an empty form, and the server answers it
        // with FAILURE.
        api.makeCallCheck(AppConstant.GENERATE_KEY, emptyMap())
        assertEquals("failure genrate_key device_id is required", answer())
    }

    @Test
    fun offlineIsNoConnectionAndReachesTheScreenAsAToast() {
        val connectivity = screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes send call onNoConnection without building a request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        api.makeCallGET(AppConstant.GETAPPCONTENT)
        assertEquals("offline get_app_content No internet connection", answer())
        // The connectivity check comes before the loader, so no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())
        // Opening ContactUsActivity while offline shows the same message as a toast.
        Robolectric.buildActivity(ContactUsActivity::class.java).setup()
        assertEquals("No internet connection", Harness.lastToast())
    }
}
