/*
 * Shows the signed-in user's profile, read from Utils.getUser(), and lets the user switch class,
 * open the contact, suggestion and problem-report screens, or log out. When the view is created,
 * it builds the UI and sends a GETUSERALLCLASS request through ApiController. The fragment is its
 * own ResponseListener, so onSuccess stores the returned classes and fills the spinner. Picking a
 * different spinner entry sends UPDATECLASS with that class's class_id, and a successful update
 * restarts the app at HomeActivity. Failures of any request only show a toast with the message.
 */
package app.ralvotia.ui.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanGetUserAllClass
import app.ralvotia.network.ApiController
import app.ralvotia.ui.activity.ContactUsActivity
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.ui.activity.ReportProblemActivity
import app.ralvotia.ui.activity.SignUp
import app.ralvotia.ui.activity.SuggestImprovementActivity
import app.ralvotia.util.AppConstant
import app.ralvotia.util.CircleImageView
import app.ralvotia.util.PrefManager
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap

class ProfileFragment : Fragment(), ResponseListener {

    lateinit var apiController: ApiController
    /**
     * Holds the classes from the latest GETUSERALLCLASS response. Spinner positions index it
     * directly because setSpinner adds names in the same order. Reading it before that response
     * arrives throws, as the lateinit is still uninitialized.
     */
    lateinit var data: List<BeanGetUserAllClass.ResultBean>
    val list: MutableList<String> = ArrayList<String>()
    var adapter: ArrayAdapter<String>? = null
    var isCurrent: String? = null
    var isFirstCall = false
    var selectedPosition: Int = 1
    /**
     * Starts at 0, so the setSelection(0, false) in setSpinner, or any callback for position 0
     * before the user changes it, returns early and sends no UPDATECLASS. Example: the user picks
     * entry 2, the field becomes 2, and a later callback for 2 is ignored.
     */
    private var mLastSpinnerPosition = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CardView>(R.id.rltSchoolName).background =
            RoundView(
                Color.parseColor("#FFFFFF"),
                Utils.getRadius(100f),
                true,
                Color.parseColor("#A7A7A7"),
            )
        // Must be created before getUserAllClass, which uses it. Passing this routes every
        // response to the ResponseListener methods below.
        apiController = ApiController(requireActivity(), this)
        getUserAllClass()
        // The date row is set only when last_visit is present; otherwise tvDate keeps its layout
        // text.
        if (Utils.getUser().result[0].user[0].last_visit != null && Utils.getUser().result[0].user[0].last_visit.isNotEmpty()) {
            val inputPattern = "yyyy-MM-dd"
            val outputPattern = "dd MMM yyyy"
            // Both formats use the default locale, so the month abbreviation follows the device
            // language. parse throws if last_visit does not match yyyy-MM-dd.
            val inputFormat = SimpleDateFormat(inputPattern)
            val outputFormat = SimpleDateFormat(outputPattern)
            val date = Utils.getUser().result[0].user[0].last_visit?.let { inputFormat.parse(it) }
            val outputDate = outputFormat.format(date)
            requireView().findViewById<TextView>(R.id.tvDate).text = outputDate
        }
        //image
        // avatar_index is a string used as a position in the avatar list. A non-numeric value or
        // one outside the list throws here.
        requireView().findViewById<CircleImageView>(R.id.ivProfile).setImageDrawable(
            Utils.getAvatar(
                activity
            )[Utils.getUser().result[0].user[0].avatar_index.toInt()].image
        )

        requireView().findViewById<TextView>(R.id.tvName).text = Utils.getUser().result[0].user[0].name
        requireView().findViewById<TextView>(R.id.tvPro).text = Utils.getUser().result[0].user[0].name
        requireView().findViewById<TextView>(R.id.tvEmail).text =
            Utils.getUser().result[0].user[0].email
        // Prefixes a plus sign only when a mobile number exists, so a null or empty value shows as
        // blank rather than a lone plus.
        requireView().findViewById<TextView>(R.id.tvRegisterNumber).text =
            if (Utils.getUser().result[0].mobile != null && Utils.getUser().result[0].mobile != "") "+" + Utils.getUser().result[0].mobile else ""
        requireView().findViewById<TextView>(R.id.tvCake).text = Utils.getUser().result[0].user[0].birthday
        requireView().findViewById<TextView>(R.id.tvLocation).text =
            Utils.getUser().result[0].user[0].location_name
        requireView().findViewById<TextView>(R.id.tvParentCode).text = Utils.getUser().result[0].code

        requireView().findViewById<ConstraintLayout>(R.id.cardContact).setOnClickListener {
            startActivity(Intent(activity, ContactUsActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.clSuggestImprovement).setOnClickListener {
            startActivity(Intent(activity, SuggestImprovementActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.clReportProblem).setOnClickListener {
            startActivity(Intent(activity, ReportProblemActivity::class.java))
        }

        requireView().findViewById<ConstraintLayout>(R.id.cardsigOut).setOnClickListener {
            bottomsheet()
        }
        // The listener is attached before the spinner has an adapter, so it only acts once
        // setSpinner has filled the spinner.
        requireView().findViewById<Spinner>(R.id.spinner_services).onItemSelectedListener = (object :
                AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mLastSpinnerPosition == position) {
                    return
                }
                mLastSpinnerPosition = position

                selectedPosition = position
                val param: MutableMap<String, String> = HashMap()
                param["user_id"] = Utils.getUser().result[0].user_id
                // The position maps to data by index: position 2 sends the class_id of the third
                // returned class.
                param["class_id"] = data[selectedPosition].class_id
                apiController.makeCall(AppConstant.UPDATECLASS, param)


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }

    private fun getUserAllClass() {
        val param: MutableMap<String, String> = HashMap()
        param["user_id"] = Utils.getUser().result[0].user_id
        isFirstCall = false
        apiController.makeCall(AppConstant.GETUSERALLCLASS, param)
    }

    private fun bottomsheet() {
        val dialogView: View = layoutInflater.inflate(R.layout.bottom_sheet_logout, null)
        val dialog = BottomSheetDialog(requireContext(), R.style.DialogStyle)
        dialogView.findViewById<Button>(R.id.btnYes)
            .setBackground(RoundView(Color.parseColor("#47B000"), Utils.getRadius(40f)))

        dialogView.findViewById<Button>(R.id.btnCancel).setBackground(
            RoundView(
                Color.parseColor("#FFFFFF"),
                Utils.getRadius(40f),
                true,
                Color.parseColor("#000000")
            )
        )
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        // Reads the access token and saved URL before PrefManager.clear() and writes them back
        // afterwards, so they survive while every other stored value is wiped.
        dialogView.findViewById<Button>(R.id.btnYes).setOnClickListener {
            val token = PrefManager.getString(AppConstant.ACCESSTOKEN)
            val url = PrefManager.getString(AppConstant.SaveURL)
            PrefManager.clear()
            PrefManager.putString(AppConstant.ACCESSTOKEN, token)
            PrefManager.putString(AppConstant.SaveURL, url)
            logout()
        }

        dialog.setContentView(dialogView)
        dialog.show()
    }

    private fun logout() {
        // Also wipes the separate userData preferences file. finishAffinity closes this task's
        // activities before SignUp is opened as the new entry point.
        requireActivity().getSharedPreferences("userData", 0).edit().clear().apply()
        requireActivity().finishAffinity()
        Utils.routeToActivity(Intent(activity, SignUp::class.java), activity)
    }

    /**
     * Dispatches on the tag passed to makeCall; tags not listed here are ignored.
     */
    override fun onSuccess(tag: String, response: String) {
        when (tag) {
            AppConstant.GETUSERALLCLASS -> {

                val result =
                    Gson().fromJson(response, BeanGetUserAllClass::class.java)
                data = result.result
                // Reads the first class, so an empty result list throws here.
                isCurrent = data[0].is_current
                // The view may be gone by the time the response arrives. data is still stored, but
                // the spinner is only built while the fragment is added.
                if (isAdded) setSpinner(result.result)
            }
            AppConstant.UPDATECLASS -> {
                // Nothing is restarted once the fragment has been detached.
                if (!isAdded) return
                Utils.showToast(activity,"Grade Updated", AppConstant.errorColor)
                // Starting HomeActivity and then finishing every activity in the task reopens the
                // app's screens with the updated class.
                startActivity(Intent(activity, HomeActivity::class.java))
                requireActivity().finishAffinity()

            }

        }
    }

    private fun setSpinner(result: List<BeanGetUserAllClass.ResultBean>) {
        // list is a field, so it is cleared before each successful GETUSERALLCLASS response
        // fills it again.
        list.clear()
        // Adds display names in result order, keeping spinner positions aligned with indices into
        // data. An empty result adds nothing.
        for (item in 0..result.size - 1) {
            list.add(result[item].name)
        }
        adapter = ArrayAdapter<String>(
            requireActivity(),
            android.R.layout.simple_spinner_item,
            android.R.id.text1
        )
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        adapter?.addAll(list)
        requireView().findViewById<Spinner>(R.id.spinner_services).adapter = adapter
        // Passing false skips the selection animation. Position 0 equals the starting
        // mLastSpinnerPosition, so this selection sends no update request.
        requireView().findViewById<Spinner>(R.id.spinner_services).setSelection(0,false)
    }

    /**
     * onFailure, onError and onNoConnection treat every tag the same way: a toast with the
     * message, leaving data and the spinner as they were.
     */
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
