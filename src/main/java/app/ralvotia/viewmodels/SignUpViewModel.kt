package app.ralvotia.viewmodels

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.ViewModel

import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import com.hbb20.CountryCodePicker

/**
 * apiController and cPicker are lateinit. continueClick throws if apiController was never
 * assigned.
 */
class SignUpViewModel(private val activity: Activity) : ViewModel() {
    var mobileNo: String? = null
    lateinit var cPicker: CountryCodePicker
    lateinit var apiController: ApiController

    fun continueClick() {
        // Returns early for both null and empty input, so the !! below cannot fail.
        if (TextUtils.isEmpty(mobileNo)) {
            Utils.showToast(activity, "Mobile is missing*",  AppConstant.successColor)
            return
        }
        // Sends the mobile number with a fixed code value to the login endpoint.
        apiController.makeCall(
            AppConstant.LOGIN,
            mapOf(
                "mobile" to mobileNo!!,
                "code" to "11111"
            )
        )

    }
}
