package app.ralvotia

import android.content.Intent
import android.os.Looper

import app.ralvotia.network.ApiController
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.activity.ParentCode
import app.ralvotia.ui.activity.SignUp
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.viewmodels.ParentCodeViewModel
import app.ralvotia.viewmodels.SignUpViewModel

import kotlinx.android.synthetic.main.activity_sign_up.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    @Test
    fun signUpContinueChecksMobileThenLogsInWithItsFixedCode() {
        Harness.useServer()
        val signUp = Robolectric.buildActivity(SignUp::class.java).setup().get()
        val model = SignUpViewModel(signUp)
        model.apiController = ApiController(signUp, signUp)
        model.cPicker = signUp.cPicker
        model.continueClick()
        assertEquals("Mobile is missing*", Harness.lastToast())
        model.mobileNo = Harness.MOBILE
        model.continueClick()
        // "11111" is not the parent code: the answer leads to ParentCode, as SignUp's own login does
        assertEquals(ParentCode::class.java.name, Harness.nextStarted(signUp).component!!.className)
    }

    @Test
    fun parentCodeModelSendsCodeCountsDownAndSignsIn() {
        Harness.server
        val intent = Intent(RuntimeEnvironment.getApplication(), ParentCode::class.java).putExtra("mobile", Harness.MOBILE)
        val screen = Robolectric.buildActivity(ParentCode::class.java, intent).create().get()
        val model = ParentCodeViewModel(screen)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertEquals("Otp sent to ${Harness.MOBILE}", Harness.lastToast())
        looper.idleFor(Duration.ofMillis(1000))
        assertTrue(model.resendText.value!!.matches(Regex("2\\d Sec")))
        assertFalse(model.isResendCode.get())
        looper.idleFor(Duration.ofSeconds(30))
        assertTrue(model.isResendCode.get())
        model.codeSent()
        assertFalse(model.isResendCode.get())
        looper.idle()

        model.onConnect()
        assertEquals("Type otp code", Harness.lastToast())
        model.parentCode.value = "000000"
        model.onConnect()
        looper.idle()
        assertNull(shadowOf(screen).nextStartedActivity)
        model.parentCode.value = Harness.SMS_CODE
        model.onConnect()
        looper.idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(PrefManager.getBoolean(AppConstant.ISLOGGEDIN))
    }
}
