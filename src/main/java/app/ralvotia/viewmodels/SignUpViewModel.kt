/*
 * Checks that a mobile number was entered and, if so, has ApiController make the login call with
 * that number and a fixed code.
 */
package app.ralvotia.viewmodels

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.ViewModel

import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import com.hbb20.CountryCodePicker

import java.lang.ref.WeakReference

class SignUpViewModel(activity: Activity) : ViewModel() {
    // Held weakly, so a view model kept across a configuration change lets the old activity go.
    private val activity = WeakReference(activity)
    var mobileNo: String? = null
    lateinit var cPicker: CountryCodePicker
    /**
     * Must be assigned by the caller before continueClick runs, or reading it throws.
     */
    lateinit var apiController: ApiController

    fun continueClick() {
        // Catches null as well as empty, so the mobileNo!! below does not throw.
        if (TextUtils.isEmpty(mobileNo)) {
            Utils.showToast(activity.get(), "Mobile is missing*",  AppConstant.errorColor)
            return
        }
        apiController.makeCall(
            AppConstant.LOGIN,
            mapOf(
                "mobile" to mobileNo!!,
                "code" to "11111"
            )
        )

    }
}
