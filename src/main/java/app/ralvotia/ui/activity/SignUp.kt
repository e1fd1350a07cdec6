/*
 * Starts a login or sign-up by mobile number or by email, then opens ParentCode with what was
 * entered. A text link switches between the two inputs, and the same link text later decides which
 * input is checked and which login_type is sent. onSuccess opens ParentCode only for a login_type
 * of normal or social. onFailure also opens ParentCode for one exact server message and closes
 * this screen. Other failures only show a toast.
 */
package app.ralvotia.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.DataBean
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils
import app.ralvotia.viewmodels.SignUpViewModel
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUp : AppCompatActivity(), ResponseListener {
    // Holds the last parsed login reply; only onSuccess sets it.
    var apiResponse: DataBean? = null
    private lateinit var signupViewModel: SignUpViewModel

    private val activity = this@SignUp
    private lateinit var apiController: ApiController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, R.color.white)
        setContentView(R.layout.activity_sign_up)
        apiController = ApiController(activity, this)
        btnContinue.background = RoundView(ContextCompat.getColor(this, R.color.colorPrimary), Utils.getRadius(100.0F))
        // The link names the mode it switches to, so text containing "email" means the mobile
        // input is showing. A tap in mobile mode hides the mobile row, shows the email field and
        // relabels the link to offer phone number; a tap in email mode does the reverse.
        loginWithEmailtxt.setOnClickListener {
            if (loginWithEmailtxt.text.contains("email")) {
                llMobile.visibility = View.GONE
                editEmail.visibility = View.VISIBLE
                titleDescreption.text = resources.getString(R.string.titleDesc, "email")
                loginWithEmailtxt.text = resources.getString(R.string.loginWith, "phone number")
            } else if (loginWithEmailtxt.text.contains("phone")) {
                llMobile.visibility = View.VISIBLE
                editEmail.visibility = View.GONE
                titleDescreption.text = resources.getString(R.string.titleDesc, "phone number")
                loginWithEmailtxt.text = resources.getString(R.string.loginWith, "email")
            }
        }
        btnContinue.setOnClickListener {
            // Mobile mode: only checks that the number is not empty, then sends login_type normal
            // along with whatever the hidden email field holds.
            if (loginWithEmailtxt.text.contains("email")) {
                if (etMobileNumber.text.isEmpty()) {
                    Utils.showToast(this, "Please enter mobile number", AppConstant.errorColor)
                } else {
                    val data = HashMap<String, String>()
                    data["mobile"] = etMobileNumber.text.toString()
                    data["code"] = "0"
                    // The request gets the picker code with a "+" prefix, but the extras passed to
                    // ParentCode carry it without one.
                    data["country_code"] = "+" + cPicker.selectedCountryCode
                    data["login_type"] = "normal"
                    data["email"] = editEmail.text.toString()

                    apiController.makeCall(AppConstant.LOGIN, data)
                }
            } else {
                // Email mode: the trimmed text is validated, but the untrimmed text is sent, and
                // login_type is social.
                if (!Utils.isValidEmail(editEmail.text.toString().trim())) {
                    Utils.showToast(this, "Please enter valid email", AppConstant.errorColor)
                } else {
                    val data = HashMap<String, String>()
                    data["mobile"] = etMobileNumber.text.toString()
                    data["code"] = "0"
                    data["country_code"] = "+" + cPicker.selectedCountryCode
                    data["login_type"] = "social"
                    data["email"] = editEmail.text.toString()

                    apiController.makeCall(AppConstant.LOGIN, data)
                }
            }

        }
    }

    override fun onSuccess(tag: String, response: String) {
        // The first result's login_type picks the branch; a value other than normal or social
        // opens nothing and leaves this screen showing.
        apiResponse = apiController.parseJson(response, DataBean::class.java)
        Log.d("signuplog", "onSuccess:110 " + apiResponse!!.result[0].login_type)
        if (apiResponse!!.result[0].login_type == "normal") {
            val i = Intent(this, ParentCode::class.java)
            i.putExtra("mobile", etMobileNumber.text.toString())
            i.putExtra("code", cPicker.selectedCountryCode)
            i.putExtra("email", editEmail.text.toString())
            i.putExtra("login_type", "normal")
            // This screen stays on the back stack here, unlike the failure path, which calls
            // finish.
            startActivity(i)
        } else if (apiResponse!!.result[0].login_type == "social") {
            val i = Intent(this, ParentCode::class.java)
            i.putExtra("mobile", etMobileNumber.text.toString())
            i.putExtra("code", cPicker.selectedCountryCode)
            i.putExtra("email", editEmail.text.toString())
            // Only the social branch adds the editEmail extra, which repeats the email value.
            i.putExtra("login_type", "social")
            i.putExtra("editEmail", editEmail.text.toString())
            startActivity(i)
        }

    }

    override fun onFailure(tag: String, msg: String) {
        Log.d("signuplog", "onFailure:135 " + msg)
        // The failure carries no parsed reply, so the login type comes from the current link text,
        // using the same rule as the continue button.
        var loginType = ""
        if (loginWithEmailtxt.text.contains("email")) {
            loginType = "normal"
        } else {
            loginType = "social"
        }
        // Only this exact message routes on to ParentCode and closes this screen; any other text,
        // even a near match, only shows a toast.
        if (msg == "Please Enter Correct Parent Code") {
            val i = Intent(this, ParentCode::class.java)
            i.putExtra("mobile", etMobileNumber.text.toString())
            i.putExtra("code", cPicker.selectedCountryCode)
            i.putExtra("email", editEmail.text.toString())
            i.putExtra("login_type", loginType)
            i.putExtra("editEmail", editEmail.text.toString())
            startActivity(i)
            finish()
        } else {
            Utils.showToast(activity, msg, AppConstant.errorColor)
        }
    }

    // Transport-level errors just show the message; the screen stays open so the user can retry.
    override fun onError(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }
}
