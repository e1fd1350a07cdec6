/*
 * Completes sign-in with a parent code and offers a call to a contact number. onCreate fetches app
 * content, shows the mobile or email being signed in, and on connect sends a LOGIN request built
 * from intent extras and the typed code. onSuccess either stores the login reply and opens
 * HomeActivity, or keeps the first content entry's contact number. The call button checks
 * CALL_PHONE and requests it with code 1 if needed, and phonecall dials only once a number is
 * known.
 */
package app.ralvotia.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanTermCondition
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_parent_code.*

class ParentCode : AppCompatActivity(), ResponseListener {

    private val TAG = "ParentCodelog"
    lateinit var apiController: ApiController

    var phoneNumber: String = ""
    // Context used for the permission check and the toasts.
    private val activity: ParentCode = this

    lateinit var data: MutableList<BeanTermCondition.Result>
    var boolean_call = false

    override fun onCreate(savedInstanceState: Bundle?) {

        Utils.setStatusBar(this, R.color.white)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_code)


        ivBack.setOnClickListener {
            finish()
        }


        apiController = ApiController(this, this)
        // Rounded button background in colorPrimary, with a radius from Utils.getRadius(100f).
        btnConnect.background = RoundView(
            resources.getColor(R.color.colorPrimary),
            Utils.getRadius(100f)
        )

        var loginType = intent.getStringExtra("login_type")
        var editEmail = intent.getStringExtra("editEmail")

        // The first entry of this content supplies phoneNumber. Until it arrives, phoneNumber is
        // "" and tvCall says the number is not available.
        apiController.makeCallGET(AppConstant.GETAPPCONTENT)

        // A "social" login shows the email, or "" if it is absent; any other type shows the mobile
        // extra, and a missing one becomes the text "null" through the concatenation.
        val code = if (loginType == "social") {
            editEmail?: ""
        } else {
            intent.getStringExtra("mobile")+""
        }


        // Keeps the email field of the request at "" instead of "null" when no email extra was
        // given.
        if (editEmail == null) {
            editEmail = ""
        }

        tvNumber.text = code

        btnConnect.setOnClickListener {
            // An empty code only shows a toast and sends nothing.
            if (etParentCode.text.length == 0) {
                Utils.showToast(this, "Enter Parent Code", AppConstant.errorColor)
            } else {

                val body = HashMap<String, String>().also {
                    it["mobile"] = intent.getStringExtra("mobile") + ""
                    it["code"] = findViewById<EditText>(R.id.etParentCode).text.toString()
                    // The "code" extra gets a leading "+", so "91" becomes "+91"; a missing
                    // loginType is sent as "null".
                    it["country_code"] = "+" + intent.getStringExtra("code")
                    it["login_type"] = "$loginType"
                    it["email"] = editEmail.toString()
                }

                Log.d(TAG, "onCreate: " + body.keys)

                apiController.makeCall(AppConstant.LOGIN, body)
            }

        }

        tvCall.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Both branches request CALL_PHONE with code 1, and the call then happens in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CALL_PHONE
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        1
                    )
                } else {
                    // No explanation needed; request the permission.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        1
                    )

                }
            } else {

                phonecall()

            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            requestCode == 1 -> {
                // Calls only when the first result is a grant; a cancelled request delivers an
                // empty array and does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CALL_PHONE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        phonecall()
                    }
                }
                return
            }
        }
    }

    private fun phonecall() {
        if (phoneNumber.isEmpty()) {
            Utils.showToast(activity, "Currently Not Available", AppConstant.errorColor)
            return
        }
        // ACTION_CALL places the call directly, which is why CALL_PHONE is checked first.
        startActivity(
            Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:$phoneNumber")
            )
        )
    }

    override fun onSuccess(tag: String, response: String) {
        Log.d("parentlog", "onSuccess: " + Gson().toJson(response))
        when (tag) {
            AppConstant.LOGIN -> {
                // The raw reply string is stored as the user info, and the logged-in flag is set
                // before leaving.
                PrefManager.putString(AppConstant.USER_INFO, response)
                PrefManager.putBoolean(AppConstant.ISLOGGEDIN,true)
                startActivity(Intent(this, HomeActivity::class.java))
                // Finishes this activity and those below it in the task, so back does not return
                // to this screen.
                finishAffinity()
            }

            AppConstant.GETAPPCONTENT -> {
                val result =
                    apiController.parseJson(response, BeanTermCondition::class.java)
                // Each reply replaces data, and an empty result makes data[0] throw.
                data = ArrayList()
                data.addAll(result.result)
                phoneNumber = data[0].contact_no
            }
        }

    }

    // Failures, errors and lost connections all show the message as a toast in errorColor.
    override fun onFailure(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }

    override fun onError(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }

}
