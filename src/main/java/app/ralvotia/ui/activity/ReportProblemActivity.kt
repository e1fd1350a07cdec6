/*
 * Fetches a list of report types from the server, shows them as a list where one row can be
 * picked, and sends the picked type's id with the typed text as a report. onCreate starts the type
 * request and wires the send button. The reply reaches onSuccess, which builds the list through
 * setReportType; a row tap stores the chosen id in reportTypeId, which the send button checks
 * before posting. The only tags sent are GETREPORTTYPE and ADDREPORT. Each failure callback shows
 * its message as an error toast.
 */
package app.ralvotia.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanReportType
import app.ralvotia.network.ApiController
import app.ralvotia.ui.adapters.ReportTypeAdapter
import app.ralvotia.util.AppConstant
import app.ralvotia.util.RecyclerTouchListener
import app.ralvotia.util.Utils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_report_problem.*

class ReportProblemActivity : AppCompatActivity(), ResponseListener {

    lateinit var apiController: ApiController
    // Empty means no type chosen yet; only a row tap in setReportType fills it, and the send
    // button refuses to post while it is empty.
    var reportTypeId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_problem)
        ivBack.setOnClickListener { finish() }
        apiController = ApiController(this, this)
        // The reply comes back to onSuccess under this tag, and no row can be picked until it has
        // built the list.
        apiController.makeCallGET(AppConstant.GETREPORTTYPE)
        btnSend.setOnClickListener {
            if (reportTypeId.isEmpty()) {
                Utils.showToast(this, "Please select report type", AppConstant.errorColor)
            } else if (etReport.text.isEmpty()) {
                Utils.showToast(this, "Please write your report", AppConstant.errorColor)
            } else {
                val data = HashMap<String, String>()
                // parent_id is the id of the first entry in the stored user's result list.
                data["parent_id"] = Utils.getUser().result[0].id
                data["report_id"] = reportTypeId
                data["report_data"] = etReport.text.toString()
                // The reply to this call falls into the else branch of onSuccess, which reports
                // success and closes the screen.
                apiController.makeCall(AppConstant.ADDREPORT, data)
            }
        }
    }

    private fun setReportType(resultBean: MutableList<BeanReportType.ResultBean>) {
        rvReportType.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvReportType.adapter = ReportTypeAdapter(this@ReportProblemActivity, resultBean)
        // Row taps are caught by a touch listener on the RecyclerView, not by the adapter, so
        // selection state lives in the shared resultBean list.
        rvReportType.addOnItemTouchListener(RecyclerTouchListener(this@ReportProblemActivity, rvReportType, object : RecyclerTouchListener.ClickListener {

            override fun onClick(view: View?, position: Int) {

                // Leaves exactly one row flagged: with four rows and a tap on position 2, only
                // index 2 ends up selected and the rest are set false.
                for (i in resultBean.indices) {
                    if (i == position) {
                        resultBean[position]?.isSelected = position == i
                    } else {
                        resultBean[i]?.isSelected = false
                    }

                }
                // A fresh adapter over the same list makes the rows redraw with the new selection
                // flags.
                rvReportType.adapter = ReportTypeAdapter(this@ReportProblemActivity, resultBean)
                reportTypeId = resultBean[position]?.id!!
            }
        }))
    }

    override fun onSuccess(tag: String, response: String) {
        // Any tag other than GETREPORTTYPE, which here can only be ADDREPORT, is treated as a sent
        // report.
        if (tag == AppConstant.GETREPORTTYPE) {
            val resultBean = Gson().fromJson(response, BeanReportType::class.java).result
            setReportType(resultBean)
        } else {
            Utils.showToast(this@ReportProblemActivity, "Report send successfully", AppConstant.successColor)
            finish()
        }
    }

    override fun onFailure(tag: String, msg: String) {
        Utils.showToast(this@ReportProblemActivity, msg, AppConstant.errorColor)
    }

    override fun onError(tag: String, msg: String) {
        Utils.showToast(this@ReportProblemActivity, msg, AppConstant.errorColor)
    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(this@ReportProblemActivity, msg, AppConstant.errorColor)
    }

}
