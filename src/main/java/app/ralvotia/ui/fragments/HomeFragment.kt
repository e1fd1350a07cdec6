/*
 * Builds a home dashboard that summarizes a child's learning activity and offers a WhatsApp
 * enquiry button. When the view is created, it sends two requests through ApiController: one for
 * app content and one for the user's data. Both replies come back to onSuccess, which routes them
 * by tag. The app-content reply sets phoneNumber, which the enquiry click handler reads later. The
 * user-data reply fills in the name, last visit, time spent, topic counts, two lists and avatar
 * images, and draws the line chart through getValue and then setData when there are graph points.
 * It also writes the avatar index back into the user JSON saved in PrefManager. Failures, errors
 * and loss of connection show a toast with the message.
 */
package app.ralvotia.ui.fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanGetUserData
import app.ralvotia.model.BeanTermCondition
import app.ralvotia.network.ApiController
import app.ralvotia.ui.adapters.HomeAdapter
import app.ralvotia.ui.adapters.FenrolixCornerVideoAdapter
import app.ralvotia.util.AppConstant
import app.ralvotia.util.CircleImageView
import app.ralvotia.util.PrefManager
import app.ralvotia.util.Utils

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * Implements ResponseListener, so the ApiController created in onViewCreated calls back into this
 * fragment for every request it makes.
 */
class HomeFragment : Fragment(), ResponseListener {
    private val TAG = "HomeFragmentlog"
    /**
     * Set in onViewCreated before either request is sent, and used again in onSuccess to parse
     * each reply.
     */
    lateinit var apiController: ApiController
    var time: String? = null
    /**
     * A field, not a local, so it keeps the last graph point's stripped spend_time between setData
     * calls.
     */
    var value: String? = null

    /**
     * Replaced on each app-content reply and read only there, to take the WhatsApp number from its
     * first entry.
     */
    lateinit var data: MutableList<BeanTermCondition.Result>
    /**
     * Starts empty, so the enquiry button reports "Currently Not Available" until the app-content
     * reply sets it, or for good if that request fails.
     */
    var phoneNumber: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this as the listener routes both the app-content and user-data replies to
        // onSuccess, told apart by their tag.
        apiController = ApiController(requireActivity(), this)
        // The order of the two replies is not fixed, so nothing here depends on phoneNumber being
        // set before the user data arrives.
        apiController.makeCallGET(AppConstant.GETAPPCONTENT)

        // The profile picture is loaded only when a stored user exists. onSuccess later replaces
        // this image with the chosen avatar drawable.
        if (Utils.getUser() != null) {
            Log.d(TAG, "onViewCreated: ${Utils.getUser().result[0].user[0].profile}")
            Utils.loadImage(
                activity,
                Utils.getUser().result[0].user[0].profile,
                requireView().findViewById(R.id.ivProfile)
            )
        }

        // Reads phoneNumber at click time, not at setup, so a number that arrives after the view
        // is built is still used.
        requireView().findViewById<LinearLayout>(R.id.llEnquireNow).setOnClickListener {
            Log.d(TAG, "viewClicks:phoneNumber $phoneNumber")
            if(phoneNumber.isEmpty()){
                Utils.showToast(
                    activity,
                    "Currently Not Available",
                    AppConstant.errorColor
                )
            }else{
                // The Intent is limited to the WhatsApp package, so it opens the chat there
                // instead of in a browser. The app is checked first so that startActivity has
                // something to handle it.
                if (appInstalledOrNot("com.whatsapp")){
                    // The number goes in unchanged as the phone query parameter of the send link.
                    val url =
                        ("https://api.whatsapp.com/send?" + "phone=" + phoneNumber)
                    val i = Intent(Intent.ACTION_VIEW)
                    i.setPackage("com.whatsapp")
                    i.data = Uri.parse(url)
                    startActivity(i)
                }else{
                    Utils.showToast(
                        activity,
                        "Whatsapp Not Installed",
                        AppConstant.errorColor
                    )
                }
            }

        }


        // Must run after apiController is assigned above. Unlike the image load, it reads the
        // stored user's first result without a null check.
        getUserData()
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that exception
     * becomes false. Any successful lookup becomes true.
     */
    private fun appInstalledOrNot(packageName: String): Boolean {
        val pm: PackageManager = requireActivity().packageManager
        var app_installed: Boolean
        app_installed = try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return app_installed
    }

    private fun getUserData() {
        val map: MutableMap<String, String> = HashMap()
        // The user id is taken from the first user of the first result in the stored user object.
        map["user_id"] = Utils.getUser().result[0].user_id
        apiController.makeCall(AppConstant.GETUSERDATA, map)
    }

    /**
     * spendtime is the total in whole minutes, the unit of the points, and toInt throws on
     * anything else. The left axis top is never below 10, so a small total still has headroom.
     * For example, "4" gives a maximum of 10 and "45" gives 45.
     */
    fun getValue(
        graphdata: MutableList<BeanGetUserData.GraphBean>, basicDetail: BeanGetUserData.BasicDetailsBean,
        spendtime: String
    ) {
        val leftAxis = requireView().findViewById<LineChart>(R.id.graph).getAxisLeft()
        // Only logs the total rounded up to a multiple of 100. For example, "145" gives ceil(1.45)
        // × 100 = 200. The axis does not use this value.
        Log.d("homelog", "getValue: ${(Math.ceil(spendtime.toInt()/100.0)*100).roundToInt()}" +  " spendtime " + spendtime)
        if(spendtime.toInt() < 10){
            leftAxis.setAxisMaximum(10f)
        }else{
            leftAxis.setAxisMaximum(spendtime.toFloat())

        }

        // The axis starts at zero, so bar heights can be compared against an empty baseline.
        leftAxis.setAxisMinimum(0.0f)
        // The axis limits are set before setData attaches the data, so the chart is first drawn
        // with this range.
        setData(graphdata,basicDetail)
    }


    /**
     * Builds one entry per graph item. The x value is the day of the month and the y value is the
     * spend time in rounded minutes. The chart is then styled and given the data.
     */
    private fun setData(
        graphdata: MutableList<BeanGetUserData.GraphBean>,
        basicDetail: BeanGetUserData.BasicDetailsBean
    ): java.util.ArrayList<Entry> {
        var entries = java.util.ArrayList<Entry>()
        var loopto: Int = graphdata.lastIndex
        // 0..lastIndex covers every item. An empty list has lastIndex −1, so the loop body never
        // runs.
        for (i in 0..loopto) {

            val oldDateString = graphdata[i].date
            // The date must match this pattern or parse throws ParseException. Only the day is
            // used after that.
            val inputFormatter = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
            val test = inputFormatter.parse(oldDateString)
            // "d-MMM" writes the day without a leading zero, so splitting on "-" gives a clean
            // number. For example, day 07 becomes "7" and then 7f. The month is dropped.
            val outputFormatter = SimpleDateFormat("d-MMM")
            val newDateString: String = outputFormatter.format(test)
            val dateSplit = newDateString.split("-")
            Log.e("","msg"+value)
            var value1 = (graphdata[i].spend_time)
            value = value1.replace("sec", "")
            var value1Minute: Double = (value!!.toDouble() /60)
            Log.d(TAG, "setData: ${Math.round(value1Minute).toFloat()}")
            entries.add(Entry(dateSplit[0].toFloat(), Math.round(value1Minute).toFloat()))
        }
        // The empty label leaves nothing to show, and the legend is turned off below anyway.
        val set1 = LineDataSet(entries, "")

        set1.setDrawIcons(true)
        set1.setColor(Color.parseColor("#1DA430"));
        set1.setCircleColor(Color.parseColor("#1DA430"));
        set1.setCircleHoleColor(Color.parseColor("#1DA430"));
        set1.setLineWidth(4f);
        set1.setCircleRadius(6f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(12f);
        set1.setDrawValues(true);
        set1.valueTextColor = Color.parseColor("#E6E6E6");
        set1.setDrawFilled(true);
        set1.formLineWidth = 1f;
        set1.formSize = 15f;
        // The drawable fills the area under the line. It only shows because filling is turned on
        // for this set.
        set1.fillDrawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.chart_fill)
        val dataSets = java.util.ArrayList<ILineDataSet?>()
        dataSets.add(set1) // add the data sets

        // create a data object with the data sets
        val data = LineData(dataSets)
        set1.setDrawIcons(true);

        set1.setCircleRadius(6f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(12f);
        set1.setDrawValues(true);

        set1.setDrawFilled(true);
        set1.formLineWidth = 1f;
        set1.formSize = 15f;
        requireView().findViewById<LineChart>(R.id.graph).setData(data)

        // Hiding the right axis labels and line leaves the left axis, whose range getValue set, as
        // the only value scale.
        requireView().findViewById<LineChart>(R.id.graph).axisRight.setDrawLabels(false)
        requireView().findViewById<LineChart>(R.id.graph).axisRight.setDrawAxisLine(false)
        requireView().findViewById<LineChart>(R.id.graph).xAxis.position = XAxis.XAxisPosition.BOTTOM;
        requireView().findViewById<LineChart>(R.id.graph).description.isEnabled = false;
        requireView().findViewById<LineChart>(R.id.graph).legend.isEnabled = false;
        requireView().findViewById<LineChart>(R.id.graph).xAxis.setDrawGridLines(false);
        requireView().findViewById<LineChart>(R.id.graph).axisLeft.setDrawGridLines(false);
        requireView().findViewById<LineChart>(R.id.graph).xAxis.axisLineColor =
            Color.parseColor("#000000");
        requireView().findViewById<LineChart>(R.id.graph).axisLeft.setDrawAxisLine(false);
        requireView().findViewById<LineChart>(R.id.graph).xAxis.gridColor = Color.parseColor("#000000");
        requireView().findViewById<LineChart>(R.id.graph).axisLeft.gridColor = Color.parseColor("#000000");
        requireView().findViewById<LineChart>(R.id.graph).axisRight.gridColor =
            Color.parseColor("#000000");
        requireView().findViewById<LineChart>(R.id.graph).axisLeft.textColor = Color.parseColor("#000000");
        requireView().findViewById<LineChart>(R.id.graph).xAxis.textColor = Color.parseColor("#000000");
        // Touch, drag and pinch zoom are all off, so the chart is a static picture.
        requireView().findViewById<LineChart>(R.id.graph).isDragEnabled = (false);
        requireView().findViewById<LineChart>(R.id.graph).setTouchEnabled(false);
        requireView().findViewById<LineChart>(R.id.graph).setPinchZoom(false);
        requireView().findViewById<LineChart>(R.id.graph).axisLeft.textColor = Color.BLACK;
        requireView().findViewById<LineChart>(R.id.graph).xAxis.textColor = Color.BLACK;
        requireView().findViewById<LineChart>(R.id.graph).legend.textColor = Color.BLACK;
        // The x range runs from day 1 to max_days, which matches the day-of-month x values built
        // above.
        requireView().findViewById<LineChart>(R.id.graph).xAxis.setAxisMaximum(basicDetail.max_days);

        requireView().findViewById<LineChart>(R.id.graph).xAxis.setAxisMinimum(1f);
        // The X animation takes 1 ms and the Y animation 1500 ms, so the points appear at once and
        // then rise from the baseline.
        requireView().findViewById<LineChart>(R.id.graph).animateXY(1, 1500);

        return entries
    }

    override fun onSuccess(tag: String, response: String) {
        // A reply can arrive after the fragment is detached. Then requireView and requireActivity
        // would throw, so the reply is dropped.
        if (isAdded) {
            if (tag == AppConstant.GETUSERDATA) {
                val json = apiController.parseJson(response, BeanGetUserData::class.java)
                val data_all = json.basic_details
                val graph = json.graph
                val topic_deatils = json.topic_deatils
                val spend_time = json.spend_time
                val topic = json.topic
                val fenrolixVideosData = json.fenrolix_corner
                // The heading appears only when there are videos, but the adapter below is set
                // either way.
                if (fenrolixVideosData.size != 0) {

                    requireView().findViewById<TextView>(R.id.fenrolixVideosTxt)
                        .visibility = View.VISIBLE
                }
                requireView().findViewById<RecyclerView>(R.id.rvTeesasplaces).apply {
                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                     requireView().findViewById<RecyclerView>(R.id.rvTeesasplaces).adapter = FenrolixCornerVideoAdapter(fenrolixVideosData, requireActivity())

                }
                // A null or empty avatar index becomes 0. Any other value is parsed, and text that
                // is not a number throws. The result is later used as an index into the
                // Utils.getAvatar list.
                var my_number = 0
                if (data_all.avatar_index.isNullOrEmpty()) {
                    my_number = 0
                } else {
                    my_number = data_all.avatar_index.toInt()
                }
                // The index is stored as a string on the user object. The updated object is turned
                // into JSON with Gson and saved under AppConstant.USER_INFO.
                Utils.getUser().result.get(0).user.get(0).avatar_index = (my_number.toString())
                val userdata = Utils.getUser()
                userdata.result.get(0).user.get(0).avatar_index = (my_number.toString())
                val gson = Gson()
                PrefManager.putString(
                    AppConstant.USER_INFO,
                    gson.toJson(userdata)
                )
                Log.e(tag,"dffdfs "+Utils.getUser().result.get(0).user.get(0).avatar_index +" avatarindex "+my_number)
                requireView().findViewById<TextView>(R.id.tvName).text =
                    (data_all.name)
                // "0000-00-00" marks a user who has never visited. Both this line and the day
                // calculation below check for it.
                if(data_all.last_visit=="0000-00-00"){
                    requireView().findViewById<TextView>(R.id.tvCourse).text =
                        "Not visited yet"
                }else{
                    requireView().findViewById<TextView>(R.id.tvCourse).text =
                        "Last Visited on " + data_all.last_visit
                }
                requireView().findViewById<TextView>(R.id.tvGreetings).text =
                    (data_all.class_name)
                requireView().findViewById<TextView>(R.id.ebookTxt).text = data_all.name +
                        " should try out our E-books and attend fenrolix live classes to deepen understanding and build confidence in learning"

                // Each space-separated word gets its first letter capitalized and the rest left as
                // is. So "fenrolix live classes" becomes "Fenrolix Live Classes", which is why the
                // search below looks for the capitalized phrase.
                val statement = requireView().findViewById<TextView>(R.id.ebookTxt).text
                val words = statement.split(" ")
                var newStr = ""
                for (word in words) {
                    newStr += word.capitalize() + " "
                }
                newStr = newStr.trimEnd()

                var ss1 = SpannableStringBuilder(newStr)
                // Capitalizing does not change the length, so 0 to name.length still covers
                // exactly the name at the start.
                ss1.setSpan(StyleSpan(Typeface.BOLD), 0, data_all.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                var startEbook = ss1.indexOf("E-books")
                // 7 is the length of "E-books" and 12 is the length of "Live Classes", so each
                // span covers exactly the matched phrase.
                var endEbook = startEbook + 7
                ss1.setSpan(
                    StyleSpan(Typeface.BOLD), startEbook, endEbook,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                var startlive = ss1.indexOf("Live Classes")
                var endlive = startlive + 12
                ss1.setSpan(
                    StyleSpan(Typeface.BOLD), startlive, endlive,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )

                // Today is formatted in the device's zone and then parsed again as UTC midnight,
                // the same way as the stored date, so only the calendar days are compared.
                val dateNow = Date()
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val now: String = formatter.format(dateNow)
                var last_visit = data_all.last_visit
                var days = ""
                // A user who has never visited gets no day count, so days stays empty in the
                // reminder text.
                if (data_all.last_visit == "0000-00-00"){

                }else{
                    var format = SimpleDateFormat("yyyy-MM-dd")
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    val date1: Date = format.parse(now)
                    val date2: java.util.Date = format.parse(last_visit)
                    // Both dates are parsed in UTC with the same day-only format, so the difference
                    // is a whole number of days in milliseconds, daylight saving or not. For
                    // example, 3 days is 259200000 ms, which gives "for 3 Days", while 1 day gives
                    // "for 1 Day". A difference of 0 means the child visited today, so the reminder
                    // text and its card are hidden.
                    val difference = date1.getTime() - date2.getTime()
                    if (difference.toInt() == 0) {
                        requireView().findViewById<TextView>(R.id.visitLearningPageTxt).visibility = View.GONE
                        requireView().findViewById<CardView>(R.id.visitingTextCardView).visibility = View.GONE
                    } else if (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) == 1L) {

                        // Exactly one day uses the singular "Day". Every other non-zero count uses
                        // "Days".
                        days = "for " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + " Day"
                    } else {
                        days = "for " + TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + " Days"
                    }
                    Log.d(TAG, "onSuccess:time cal ${TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)}")
                }


                // ebookTxt was given plain text above only so it could be read back and
                // capitalized. This replaces it with the bold version.
                requireView().findViewById<TextView>(R.id.ebookTxt).setText(ss1);


                // The text is set even when the reminder was hidden for a same-day visit. With no
                // visit, days is empty and leaves two spaces in a row.
                requireView().findViewById<TextView>(R.id.visitLearningPageTxt).text =
                    data_all.name + " hasn't visited learning pages " + days + "\nPlease encourage them to use the fenrolix learning app daily" +
                            "\nAs this routine helps them to prepare for better exams"

                val statement1 = requireView().findViewById<TextView>(R.id.visitLearningPageTxt).text
                val words1 = statement1.split(" ")
                var newStr1 = ""
                for (word in words1) {
                    newStr1 += word.capitalize() + " "
                }
                newStr1 = newStr1.trimEnd()
                var ss2 = SpannableStringBuilder(newStr1)
                ss2.setSpan(StyleSpan(Typeface.BOLD), 0, data_all.name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requireView().findViewById<TextView>(R.id.visitLearningPageTxt).setText(ss2);
                // parenttxt keeps its text from the layout. Here it is only capitalized, not
                // trimmed, and then bolded.
                val statement2 = requireView().findViewById<TextView>(R.id.parenttxt).text
                val words2 = statement2.split(" ")
                var newStr2 = ""

                for (word in words2) {
                    newStr2 += word.capitalize() + " "
                }

                Log.d(TAG, "onSuccess:newStr $newStr2")
                var ss3 = SpannableStringBuilder(newStr2)
                // The search includes the leading space, and 10 is the length of " Subscribe", so
                // the bold range covers the space and the word.
                var start = ss3.indexOf(" Subscribe")
                var end = start + 10
                ss3.setSpan(
                    StyleSpan(Typeface.BOLD), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                );
                requireView().findViewById<TextView>(R.id.parenttxt).setText(ss3);
                // spend_time is in seconds. For example, 3725 splits into 1 hour, 2 minutes and 5
                // seconds, which prints as "01:02:05".
                val totalSecs = spend_time.toInt()
                val hours = totalSecs / 3600;
                val minutes = (totalSecs % 3600) / 60;
                val seconds = totalSecs % 60;
                val time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                Log.d(TAG, "onSuccess: $time")
                var Minute = ""
                var changeHoursName = ""
                // Picks the largest unit that is not zero. For example, 45 seconds shows as "45
                // Sec" and 125 seconds shows as "2 Min" before rounding.
                if (hours == 0) {
                    if (minutes == 0) {
                        Minute = seconds.toString()
                        changeHoursName = "Sec"
                    } else {
                        Minute = minutes.toString()
                        changeHoursName = "Min"
                    }
                } else {
                    Minute = hours.toString()
                    changeHoursName = "Hours"
                }
// Since && binds before ||, Min or Hours round up when seconds are left over, and Hours also round
// up when minutes are left over. So 125 seconds shows "3 Min", 3725 shows "2 Hours", and 3600
// stays "1 Hours".
if (changeHoursName != "Sec" && (seconds != 0 || changeHoursName == "Hours" && minutes != 0)){
    Minute = (Minute.toInt() + 1).toString()
}

                requireView().findViewById<TextView>(R.id.tvMinute).text =
                    Minute + " " + changeHoursName
                // Shows topics learned over total topics, as the server sends them.
                requireView().findViewById<TextView>(R.id.tvBulkNumber).text =
                    topic_deatils.topic_learn + "/" + topic_deatils.total_topic

                // An empty topic list shows the no-data message, but the adapter is still set with
                // the empty list.
                if(topic.size==0){
                    requireView().findViewById<TextView>(R.id.nodataforlearning).visibility = View.VISIBLE
                }
                requireView().findViewById<RecyclerView>(R.id.rvSummary).apply {
                    layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rvSummary).adapter = HomeAdapter(
                        requireActivity(), topic
                    )
                }
                // The graph is drawn only when it has points. Its points are in minutes, so its
                // axis maximum is the total in whole minutes and its label says so, whatever unit
                // tvMinute shows.
                if (json.graph.size > 0) {
                    // In every branch Min equals totalSecs / 60, truncated. For example, 3725
                    // gives "62" and 45 gives "0", which getValue raises to a maximum of 10.
                    // tvMinute, by contrast, rounds up.
                    var Min = ""
                    if (hours == 0) {
                        if (minutes == 0) {
                            Min = (totalSecs / 60).toString()
                            requireView().findViewById<TextView>(R.id.tvMin).text = "Minutes"
                        } else {
                            Min = minutes.toString()
                            requireView().findViewById<TextView>(R.id.tvMin).text = "Minutes"
                        }
                    } else {
                        Min = (totalSecs / 60).toString()
                        requireView().findViewById<TextView>(R.id.tvMin).text = "Minutes"
                    }
                    // getValue sets the left axis range from Min and then draws the points through
                    // setData.
                    getValue(graph, data_all, Min)
                }
                // my_number must be a valid index into the avatar list. This drawable replaces the
                // profile image loaded in onViewCreated.
                requireView().findViewById<CircleImageView>(R.id.ivProfile).setImageDrawable(Utils.getAvatar(
                    activity
                )[my_number].image)
                requireView().findViewById<ImageView>(R.id.ivProfileSummary).setImageDrawable(Utils.getAvatar(
                    activity
                )[my_number].image)

            } else if (tag == AppConstant.GETAPPCONTENT) {
                // The first result must exist, because its whatsapp field becomes the number the
                // enquiry button uses.
                val data = apiController.parseJson(response, BeanTermCondition::class.java)

                this.data = java.util.ArrayList()
                this.data.addAll((data.result))
                phoneNumber = this.data[0].whatsapp


            }
        }
    }

    /**
     * Failures, errors and lost connections are handled the same way for both requests: a toast
     * with the message, and no retry.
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
