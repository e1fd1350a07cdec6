/*
 * Collects a name, email and suggestion and posts them to the server under the ADDSUGGESTION tag.
 * Checks run in order, and the first failing check shows a toast and stops the submission. A
 * successful response closes the screen, while every other callback leaves the form open with the
 * message shown.
 */
package app.ralvotia.ui.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import kotlinx.android.synthetic.main.activity_suggest_improvement.*

import java.util.HashMap

class SuggestImprovementActivity : AppCompatActivity(), ResponseListener {
    lateinit var apiController: ApiController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggest_improvement)

        ivBack.setOnClickListener {
            finish()
        }
        apiController = ApiController(this, this)

        btnSend.setOnClickListener {
            // Checks run in this order: name present, email present, email well-formed, suggestion
            // present. The email is trimmed only for the validity check.
            if (etFullName.text == null || etFullName.length() == 0) {
                Utils.showToast(this, "Please enter full name", AppConstant.errorColor)

            } else if (etEmailAddress.text == null || etEmailAddress.length() == 0) {
                Utils.showToast(this, "Please enter email address", AppConstant.errorColor)

            } else if (!Utils.isValidEmail(etEmailAddress.text.toString().trim())) {
                Utils.showToast(this, "Please enter valid email", AppConstant.errorColor)
            } else if (etTellUs.text == null || etTellUs.length() == 0) {
                Utils.showToast(this, "Please enter your suggestion", AppConstant.errorColor)

            } else {
                val body = HashMap<String, String>()
                // Takes the id from the first entry of the stored user's result list, so a user
                // with at least one result must be saved before this screen is used.
                body.put("parent_id", Utils.getUser().result[0].id)
                body.put("name", etFullName.text.toString())
                // The email is sent untrimmed, exactly as typed, unlike the trimmed value used for
                // validation.
                body.put("email", etEmailAddress.text.toString())
                body.put("suggestion", etTellUs.text.toString())
                Log.d("signuplog", "onCreate:84 " + body)
                apiController.makeCall(AppConstant.ADDSUGGESTION, body)


            }

        }

    }

    /**
     * The tag is ignored because this screen issues only the ADDSUGGESTION request.
     */
    override fun onSuccess(tag: String, response: String) {
        Utils.showToast(this, "Suggestion send successfully", AppConstant.successColor)
        finish()
    }

    override fun onFailure(tag: String, msg: String) {
        Utils.showToast(this, msg, AppConstant.errorColor)

    }

    override fun onError(tag: String, msg: String) {
        Utils.showToast(this, msg, AppConstant.errorColor)

    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(this, msg, AppConstant.errorColor)

    }
}
