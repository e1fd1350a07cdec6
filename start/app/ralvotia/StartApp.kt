package app.ralvotia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText

import app.ralvotia.ui.activity.SplashActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start (README): launches the manifest's launcher activity against the API stand-in, follows each
 * activity the app opens, prints its name and saves a PNG of each screen under target/start/. It signs
 * in as the seed's parent the way a user would, then starts the app again, now signed in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var shot = 0

    @Test
    fun start() {
        Harness.device()
        val auth = follow(launch(Intent()))
        auth.findViewById<View>(R.id.tvSkip).performClick()
        val signUp = follow(open(auth))
        signUp.findViewById<EditText>(R.id.etMobileNumber).setText(Harness.MOBILE)
        signUp.findViewById<View>(R.id.btnContinue).performClick()
        val parentCode = follow(open(signUp))
        parentCode.findViewById<EditText>(R.id.etParentCode).setText(Harness.PARENT_CODE)
        parentCode.findViewById<View>(R.id.btnConnect).performClick()
        val home = follow(open(parentCode))
        for ((tab, name) in listOf(R.id.clBookmark to "subjects", R.id.clNotification to "activity", R.id.clMore to "profile")) {
            home.findViewById<View>(tab).performClick()
            save(home, name)
        }
        println("-- started again, signed in")
        follow(launch(Intent()))
    }

    private fun launch(intent: Intent): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        save(splash)
        return splash
    }

    private fun open(from: Activity): Activity {
        val intent = Harness.nextStarted(from)
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity that `from` opens, shown once its answers have come. */
    private fun follow(from: Activity): Activity {
        val next = if (from is SplashActivity) open(from) else from
        save(next)
        return next
    }

    private fun save(activity: Activity, tab: String = "") {
        val end = System.currentTimeMillis() + 1500
        Harness.waitFor("the screen to settle") { System.currentTimeMillis() > end }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/%02d-%s.png".format(++shot, activity.javaClass.simpleName + if (tab.isEmpty()) "" else "-$tab"))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} $tab -> ${file.path}")
    }
}
