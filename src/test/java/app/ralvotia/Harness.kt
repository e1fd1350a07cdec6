package app.ralvotia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.Settings
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import apiserver.ApiServer
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import java.time.Duration

import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The API stand-in, started once for the run, and what the tests need to drive the app against it. */
object Harness {
    const val MOBILE = "9876543210"
    const val EMAIL = "parent@example.com"
    const val PARENT_CODE = "482913"
    const val SMS_CODE = "246810"

    val server: ApiServer by lazy {
        ApiServer(0, "stubs/apiserver/seed.json").also {
            System.setProperty("remoteconfig.parent_api_base_url", "http://127.0.0.1:${it.port()}/Parent_v1/")
            System.setProperty("firebase.auth.test_code", SMS_CODE)
        }
    }

    /** A device id, as a phone has (Robolectric starts without one), for the splash's key request. */
    fun device() {
        server
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /** Points the app at the stand-in and stores a key, as the splash would, before anything reads AppConstant. */
    fun useServer() {
        server
        PrefManager.putString("url", System.getProperty("remoteconfig.parent_api_base_url")!!)
        val key = post(AppConstant.BASEURLTOKEN + "genrate_key", "device_id" to "test")
        PrefManager.putString("access_token", Regex("\"token\":\"([^\"]+)\"").find(key)!!.groupValues[1])
    }

    /** A request to the stand-in, outside the app, with the stored key. */
    fun post(url: String, vararg kv: Pair<String, String>): String {
        val form = FormBody.Builder().apply { kv.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(url).post(form).header("access_token", PrefManager.getString("access_token")).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    /** Stores a key and the login answer as the splash and ParentCode do. */
    fun signIn() {
        useServer()
        val user = post(AppConstant.BASE_URL_PARENT + "login", "mobile" to MOBILE, "code" to PARENT_CODE, "login_type" to "normal")
        PrefManager.putString(AppConstant.USER_INFO, user)
        PrefManager.putBoolean(AppConstant.ISLOGGEDIN, true)
    }

    /** Runs the main looper until cond holds, while answers come back from the stand-in. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun lastToast(): String? = ShadowToast.getLatestToast()?.let { (it.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

    /** A tap on a row, as RecyclerTouchListener reads it. */
    fun tapRow(list: RecyclerView, position: Int) {
        val row = list.layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next activity that `from` started, waiting for it. */
    fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        waitFor("an activity after ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }
}
