/*
 * Shows a contact screen that sends feedback messages and places a phone call to a number fetched
 * from the server. ApiController reports each request through the ResponseListener callbacks here,
 * and the tag decides the handling: GETAPPCONTENT fills phoneNumber, and SENDFEEDBACK shows a
 * toast and closes the screen. The call button first needs the CALL_PHONE permission. After a
 * grant, the call uses whatever phoneNumber holds at that moment. Failure, error and no-connection
 * results only show their message as a toast.
 */
package app.ralvotia.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanSendFeedBack
import app.ralvotia.model.BeanTermCondition
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils

import kotlinx.android.synthetic.main.activity_contact_us.*

import java.util.ArrayList
import java.util.HashMap

class ContactUsActivity : AppCompatActivity(), ResponseListener {
    lateinit var apiController: ApiController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)


        // This activity is passed both as the context and as the listener that receives the
        // results of every request.
        apiController = ApiController(this, this)

        // The reply fills phoneNumber; until it arrives, phoneNumber stays empty and a call says
        // the number is not available.
        apiController.makeCallGET(AppConstant.GETAPPCONTENT)




        btnSend.background = RoundView(resources.getColor(R.color.colorPrimary), Utils.getRadius(100f))

        btnSend.setOnClickListener {


            // A message made only of spaces counts as empty. A message that passes is sent
            // untrimmed.
            if (enterMessage.text.toString().trim().isEmpty()) {
                Utils.showToast(this, "Please enter message", AppConstant.errorColor)

            } else {
                val map: HashMap<String, String> = HashMap()

                val user = Utils.getUser()
                val userdata = user.result
                // This expects the stored user to have at least one result entry. Its user_id is
                // sent as parent_id.
                val id=userdata[0].user_id

                map["parent_id"]=id
                map["message"]=enterMessage.text.toString()
                apiController.makeCall(AppConstant.SENDFEEDBACK, map)


            }

        }

        ivBack.setOnClickListener {
            finish()
        }

        callUsConst.setOnClickListener {
            // Whether or not a rationale should be shown, both branches make the same request with
            // code 1. onRequestPermissionsResult matches that code.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) !=
                PackageManager.PERMISSION_GRANTED
            ) {

                // Permission is not granted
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

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        1
                    )
                }
            } else {
                // Permission has already been granted
                phonecall(phoneNumber)
            }
        }
    }

    /**
     * This is the log tag used in phonecall.
     */
    private val TAG = "ContactUsActivitylog"

    var phoneNumber: String = ""
    /**
     * An empty number stops here with a toast, so no call intent starts.
     */
    private fun phonecall(phoneNumber: String) {
        Log.d(TAG, "phonecall: $phoneNumber")
        if (phoneNumber.isEmpty()) {
            Utils.showToast(this, "Currently Not Available", AppConstant.errorColor)
            return
        }
        // ACTION_CALL dials right away instead of opening the dialer, which is why CALL_PHONE is
        // checked first.
        val inCall = Intent(Intent.ACTION_CALL)
        inCall.data = Uri.parse("tel:$phoneNumber")
        startActivity(inCall)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {

            // grantResults is empty if the request was interrupted, so the size check comes before
            // reading index 0.
            1 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission has been granted

                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CALL_PHONE
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // This checks the permission again before the call. phoneNumber may still be
                    // empty if the content reply has not arrived.
                    phonecall(phoneNumber)
                }
            }
        }
    }


    /**
     * This is only assigned when the GETAPPCONTENT reply arrives.
     */
    lateinit var data: MutableList<BeanTermCondition.Result>
    /**
     * The tag says which request this response belongs to. Tags other than the two below are
     * ignored.
     */
    override fun onSuccess(tag: String, response: String) {
        if (tag == AppConstant.SENDFEEDBACK) {
            val sendFeedBack = apiController.parseJson(response, BeanSendFeedBack::class.java)
            Utils.showToast(this, "Feedback sent Successfully", AppConstant.errorColor)

            finish()

        } else if (tag == AppConstant.GETAPPCONTENT) {
            // This takes contact_no from the first result as the phone number. It expects at least
            // one result, since an empty list makes data[0] throw.
            val bean = apiController.parseJson(response, BeanTermCondition::class.java)
            data = ArrayList()
            data.addAll(bean.result)

            phoneNumber=data[0].contact_no
        }
    }

    /**
     * Failure, error and no-connection all show the message they receive, with the same color.
     */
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
