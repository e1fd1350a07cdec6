/*
 * Shows a student's progress in one subject at a time: a horizontal subject list, topics learned,
 * total time spent, a topic list and a line chart of minutes spent per day. On start it requests
 * the subject list. That response fills the list, colors the view from the first subject's color
 * pair and requests that subject's data, and each tap on a subject repeats the coloring and the
 * data request. All responses come back through onSuccess, keyed by tag, and the chart is drawn
 * only when the data response has graph points. The fields subject, position, startColor and
 * endColor are shared: clickButton sets the colors that getDataSet reads, and position picks the
 * subject whose colors and details are used.
 */
package app.ralvotia.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.model.BeanGetSubjectData
import app.ralvotia.network.ApiController
import app.ralvotia.ui.activity.DetailsActivity
import app.ralvotia.ui.adapters.SubjectAdapter
import app.ralvotia.ui.adapters.SubjectLearningList
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.RecyclerTouchListener
import app.ralvotia.util.Utils

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_subject.*

import java.io.Serializable
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class SubjectFragment : Fragment(), ResponseListener {

    /**
     * Topics of the subject shown now, from the last GETSUBJECTDATA response; they fill the topic
     * list and decide what a tap on detailLayout does.
     */
    lateinit var data: List<BeanGetSubjectData.TopicBean>
    var subjectId: String? = null
    private var lineEntries: List<Entry> = ArrayList()
    private var lineDataSet: LineDataSet? = null
    lateinit var bean: List<BeanGetAllSubject.ResultBean>
    var pic = intArrayOf(R.drawable.math, R.drawable.physics_new, R.drawable.lab, R.drawable.biology)
    /**
     * Parsed GETALLSUBJECT response with each subject's id, name and color_plat_code, a
     * comma-separated pair whose first part becomes startColor and second part endColor.
     */
    var subject: BeanGetAllSubject? = null
    /**
     * Index into subject.result of the subject shown; it starts at 0, so the first response shows
     * the first subject.
     */
    var position = 0
    var pos = 0
    var value: String? = null
    /**
     * Set by clickButton from the selected subject's color pair and read when the chart line is
     * styled, so clickButton has to run before the chart is drawn for the line to match the
     * subject.
     */
    var startColor: Int = 0
    var endColor: Int = 0

    lateinit var apiController: ApiController
    val list = ArrayList<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_subject, container, false)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The controller reports every response to this fragment's listener methods, so it has to
        // exist before getAllSubject makes its call.
        apiController = ApiController(requireActivity(), this)

        getAllSubject()


        // data is set only by a GETSUBJECTDATA response, so a tap before it arrives does nothing.
        // An empty topic list shows a message instead of opening details.
        detailLayout.setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            if (data.size == 0) {
                Snackbar.make(requireView(),"Student is yet to take tests for this subject",Snackbar.LENGTH_LONG).show()
            } else {
            var intent = Intent(requireActivity(), DetailsActivity::class.java)
            // "pos" carries the selected index and "data" the whole subject response, so
            // DetailsActivity gets every subject along with which one is selected.
            intent.putExtra("pos", position)
            intent.putExtra("data", subject as Serializable);
            startActivity(intent)}
        }

    }

    private fun getAllSubject() {
        val hashMap = HashMap<String, String>()
        // Sends user_id from the first result of the stored user.
        hashMap["user_id"] = Utils.getUser().result.get(0).user_id;

        apiController.makeCall(AppConstant.GETALLSUBJECT, hashMap);
    }

    // Call function from onSuccess
    fun getValueChart( colorValue: Int, startColor: Int, endColor: Int, position: Int, graphData: List<BeanGetSubjectData.GraphBean>, time: String, days: Int) {
        // The X axis runs from day 1 to days, and each point's X is a day of the month.
        line_chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
        line_chart.getXAxis().setAxisMaximum(days.toFloat())
        line_chart.getXAxis().setAxisMinimum(1f)

        val yAxis: YAxis = line_chart.getAxisLeft()
        // Rounds up to the next hundred and is only logged: time "62" gives 100.
        val roundedValue = Math.ceil(time.toInt() / 100.0) * 100
        Log.d("homelog", "getValue: " + roundedValue.roundToInt() + " spendtime " + time)
        // Keep a minimum range of 10 on the Y axis
        if (time.toInt() < 10) {
            // Time "4" gives a Y range of 0 to 10; time "62" takes the else branch and gives 0 to
            // 62.
            yAxis.axisMaximum = 10f
        } else {
            yAxis.axisMaximum = time.toFloat()
        }
        yAxis.axisMinimum = 0f
        getDataSet(graphData)

    }


/**
 * Builds 100 labels, "0min" through "99min", from the loop counter alone.
 */
private fun getyAxisLabel(graph: List<BeanGetSubjectData.GraphBean>?): ArrayList<String> {
    val yA = ArrayList<String>()
    for (i in 0..99) {
        yA.add("$i"+"min")

    }

    return yA
    }


    /**
     * Turns each graph point into an Entry whose X is the day of the month of its date and whose Y
     * is its spend_time in whole minutes, then styles the chart with the selected subject's colors
     * and sets the data.
     */
    private fun getDataSet(graph: List<BeanGetSubjectData.GraphBean>): List<Entry> {
        val lineEntries: MutableList<Entry> = ArrayList()
        for (i in 0 until graph.size) {

            // Points with a null or empty date add no entry.
            if (graph.get(i).date == null || graph.get(i).date.isEmpty()){

            } else {
                val date = graph.get(i).date

                // The date is read as "yyyy-MM-dd hh:mm:ss" and rewritten as "d-MMM", and the part
                // before the dash is kept, so a date on the 7th gives X 7. Text in any other form
                // makes parse throw ParseException.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                val date1 = inputFormat.parse(date)
                val outputFormat = SimpleDateFormat("d-MMM")
                val outputDateStr = outputFormat.format(date1)
                var output: String = outputDateStr
                val args = output.split("-").toTypedArray()
                // spend_time is seconds ending in "sec": "150sec" gives 150 / 60 = 2.5, which
                // roundToInt turns into 3. Text that is not a number after the suffix is removed
                // throws NumberFormatException.
                value = graph.get(i).spend_time.replace("sec", "")

                val minutes: Double = value!!.toDouble() / 60
                Log.d("subjectlog", "setData: " + (minutes).roundToInt().toFloat())
                lineEntries.add(Entry(args[0].toFloat(), (minutes).roundToInt().toFloat()))


            }
        }



        // The pair is split on commas. split[0] colors the X grid and left axis text, and split[1]
        // colors the value text, X axis line, left grid and X text. A pair with fewer than two
        // parts, or a part Color.parseColor cannot read, throws.
        var colorCode = subject!!.result.get(position).color_plat_code


        var split = colorCode.split(",");
        // Create data set
        val dataSet = LineDataSet(lineEntries, "")
        dataSet.setDrawIcons(false)
        // Line and circles use endColor, which clickButton set from the same pair.
        dataSet.setColor(endColor)
        dataSet.setCircleColor(endColor)
        dataSet.setLineWidth(4f)
        dataSet.setCircleRadius(6f)
        dataSet.setDrawCircleHole(false)
        dataSet.setValueTextSize(12f)
        dataSet.setDrawValues(false)
        dataSet.setValueTextColor(Color.parseColor( split[1]))

        dataSet.setDrawFilled(true)

        dataSet.setFormLineWidth(1f)
        dataSet.setFormSize(15f)

        dataSet.setDrawFilled(true)


        // Create LineData object
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        dataSets.add(dataSet)
        val lineData = LineData(dataSets)

// Set the LineData object to the chart
        line_chart.setData(lineData)


        // Only the left axis shows labels, so the Y values read on one side.
        line_chart.getAxisRight().setDrawLabels(false)
        line_chart.axisRight.setDrawAxisLine(false)

        line_chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
        line_chart.getDescription().setEnabled(false)
        line_chart.getLegend().setEnabled(false)

        line_chart.getXAxis().setDrawGridLines(false);
        line_chart.getXAxis().setAxisLineColor(Color.parseColor(split[1]))
        line_chart.getAxisLeft().setDrawAxisLine(false);
        line_chart.getXAxis().setGridColor(Color.parseColor(split[0]))
        line_chart.getAxisLeft().setGridColor(Color.parseColor(split[1]))
        line_chart.getAxisLeft().setTextColor(Color.parseColor(split[0]))
        line_chart.getXAxis().setTextColor(Color.parseColor(split[1]))
        // Dragging, touch and pinch zoom are all off, so the chart is display only.
        line_chart.setDragEnabled(false);
        line_chart.setTouchEnabled(false)
        line_chart.setPinchZoom(false);

        // The X animation lasts 1 ms and the Y animation 1500 ms, so the line appears to rise from
        // the axis.
        line_chart.animateXY(1,1500)

        return this.lineEntries

    }

    /**
     * Parses the color pair of the subject at position into startColor and endColor, which
     * getDataSet reuses, and paints the detail area and both icons with a gradient between them.
     */
    private fun clickButton(position: Int) {

        var colorCode = subject!!.result.get(position).color_plat_code

        var split = colorCode.split(",");
        startColor = Color.parseColor(split[0])
        endColor = Color.parseColor(split[1])
        // The 50 dp radius is turned into pixels by dipToPixels; at a density of 2 it is 100 px.
        var cornerRadius: Int = 50;
        val bgDrawable = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT,
            intArrayOf(
                startColor,
                endColor
            )
        )
        bgDrawable.setCornerRadius(dipToPixels(requireActivity(),cornerRadius.toFloat()));
        bgDrawable.shape = GradientDrawable.RECTANGLE;

        // detailLayout gets its own gradient with no corner radius set.
        detailLayout.background = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT,
            intArrayOf(
                startColor,
                endColor
            )
        );

        // Both icons share the one drawable instance, so they keep the same colors and corners.
        ivAlarm.background = bgDrawable;
        ivBulk.background = bgDrawable;

    }

    /**
     * Converts dip to pixels
     */
    private fun dipToPixels(context: Context, dipValue: Float): Float {
        // applyDimension multiplies the dip value by the display density taken from the metrics.
        val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
    }


/**
 * Requests the data of subject id using the user's user[0].id; the response reaches onSuccess
 * under the GETSUBJECTDATA tag.
 */
private fun subjectData(onSuccess: String, id: String) {

    val hashMap = HashMap<String, String>()
    hashMap["user_id"] = Utils.getUser().result.get(0).user.get(0).id;
    hashMap["subject_id"] = id
Log.d("subjectlog", "subjectData:user_id "+Utils.getUser().result.get(0).user.get(0).id+" subid "+id+" map "+hashMap)
    apiController.makeCall(AppConstant.GETSUBJECTDATA, hashMap);

}


override fun onSuccess(tag: String, response: String) {
    // Responses that arrive after the fragment is detached are dropped, because the handling below
    // touches views and requireActivity.
    if (isAdded) {

        if (tag == AppConstant.GETSUBJECTDATA) {
            val getSubjectData = Gson().fromJson(response, BeanGetSubjectData::class.java)
            // data is assigned before any view is filled, so a detail tap after this point sees
            // the new topics.
            data = getSubjectData.topic
            val topic_deatils = getSubjectData.topic_deatils
            val spend_time = getSubjectData.spend_time
            val graph = getSubjectData.graph
            val max_time = getSubjectData.max_time
            var maxDays = getSubjectData.max_days
            // Shows topics learned over the total, such as "3/10".
            tvNumber.text =  topic_deatils.topic_learn + "/" + topic_deatils.total_topic

            // spend_time is a whole number of seconds; 3725 splits into 1 hour, 2 minutes and 5
            // seconds.
            var totalSeconds: Int = spend_time.toInt()

            var hours = totalSeconds / 3600
            var minutes = (totalSeconds % 3600) / 60
            var seconds = totalSeconds % 60

            var timeString: String = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            Log.d("subjectlog", "onSuccess: " + timeString)

            var time: String = ""
            var validate: String = ""
            // The largest nonzero unit is chosen: 3725 s gives Hours, 125 s gives Min, 45 s gives
            // Sec, and 0 s gives "0 Sec".
            if (hours == 0) {

                if (minutes == 0) {
                    validate = seconds.toString()
                    time = "Sec"

                } else {
                    validate = minutes.toString()
                    time = "Min"
                }
            } else {
                validate = hours.toString()
                time = "Hours"
            }
            // Minutes and hours go up by one when anything is left below them, so 3725 s and
            // 3660 s give "2 Hours" and 3600 s gives "1 Hours". Seconds are shown as they are.
            var calTime = ""
            if (time != "Sec" && (seconds != 0 || time == "Hours" && minutes != 0)) {
                calTime = (Integer.valueOf(validate) + 1).toString()
            } else {
                calTime = validate
            }

            tvMinute.text = calTime + " " + time
            // The learning heading is hidden when there are no topics.
            if (data.size == 0) {
                tvLearningOpportunities.visibility = View.GONE
            } else tvLearningOpportunities.visibility = View.VISIBLE

            // A new layout manager and adapter are set on every data response, replacing the
            // previous subject's list.
            recyclerView.setLayoutManager(LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false))
            recyclerView.setAdapter(SubjectLearningList(requireActivity(), data))
            recyclerView.adapter!!.notifyDataSetChanged()
            if (getSubjectData.graph.size > 0) {
                // The points are in minutes, so chartMinutes holds the total in whole minutes whatever unit
                // tvMinute shows. It is passed as getValueChart's time argument, which sets the Y
                // maximum. maxDays is passed as its days argument, which sets the X maximum.
                var chartMinutes = ""
                if (hours == 0) {
                    if (minutes == 0) {
                        chartMinutes = (totalSeconds / 60).toString()
                        tvMin.setText("Minutes")
                    } else {
                        chartMinutes = minutes.toString()
                        tvMin.setText("Minutes")
                    }
                } else {
                    // 3725 s gives 62 here. 125 s takes the minutes branch and gives 2, and
                    // anything under 60 s gives 0.
                    chartMinutes = (totalSeconds / 60).toString()
                    tvMin.setText("Minutes")
                }

                var color = "#0084F9"
                getValueChart(Color.parseColor(color), startColor, endColor, position, graph, chartMinutes, maxDays)
            }
        } else if (tag == AppConstant.GETALLSUBJECT) {

            subject = apiController.parseJson(response, BeanGetAllSubject::class.java)
            setSubjetAdapter(subject!!.result)

            Log.d("subjectfrag", "onSuccess: " + subject!!.result.size)

            // An empty subject list leaves the name, colors and data untouched, and no data
            // request is made.
            if (subject!!.result.size > 0) {
                vwSubject.setText(subject!!.result.get(position).name)
                subjectData("",  subject!!.result.get(position).id)
                // With the first entry marked, the loop below sets position to 0 whenever the list
                // is not empty; on an empty list position keeps its value.
                subject!!.result.get(0).isSelected = true
                clickButton(position)
            }


            for (i in 0 until subject!!.result.size) {
                if (subject!!.result.get(i).isSelected) {
                    position = i
                    break
                }
            }


        }
    }

}


/**
 * Fills the horizontal subject list. A tap selects the subject, recolors the view, stores its id
 * and requests its data.
 */
private fun setSubjetAdapter(bean: List<BeanGetAllSubject.ResultBean>) {
    rvSubject.setLayoutManager(LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false))
    rvSubject.setAdapter(SubjectAdapter(requireActivity(), bean))
    rvSubject.addOnItemTouchListener(
        RecyclerTouchListener(
            requireActivity(),
            rvSubject
        ) { view, position ->
            for (i in 0 until bean.size) {
                // Exactly the tapped item ends up selected, so the adapter highlights one subject.
                if (i == position) {
                    bean[position].setSelected(position == i)
                } else {
                    bean[i].setSelected(false)
                }
            }
            // The old chart is cleared right away; if the new response has no graph points, the
            // chart stays empty.
            line_chart.clear()
            vwSubject.setText(subject!!.result.get(position).name)
            rvSubject.getAdapter()!!.notifyDataSetChanged()
            // position is updated before clickButton and before the response arrives, so the
            // colors, the chart styling and the details intent all follow the tapped subject.
            this@SubjectFragment.position = position
            clickButton(position)
            // The tapped subject's id is saved in PrefManager under "subjectId".
            PrefManager.putString("subjectId", bean[position].id)

                // This is the same request subjectData makes, but it takes user_id from the first
                // result instead of user[0].id.
                val hashMap = java.util.HashMap<String, String>()
                hashMap["user_id"] = Utils.getUser().result.get(0).user_id
                hashMap["subject_id"] = subject!!.result.get(position).id
                Log.d("subjectlog", "subjectData:user_id 353 "+Utils.getUser().result.get(0).user.get(0).id+" subid "+id+" map "+hashMap)
                apiController.makeCall(AppConstant.GETSUBJECTDATA, hashMap);

        })
}



/**
 * Failures, errors and lost connections all show the message in the same error toast, unless the
 * fragment has been detached by then.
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
