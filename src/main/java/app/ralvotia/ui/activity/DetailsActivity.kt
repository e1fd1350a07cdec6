/*
 * Shows a subject's chapter progress for the current user in a vertical list. onCreate reads the
 * subject list and the chosen index from the intent, then getUserProgress sends the subject and
 * user ids under the GETUSERPROGRESS tag. onSuccess parses the reply, builds a DetailAdapter over
 * it and shows the empty-state layout only when nothing came back.
 */
package app.ralvotia.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.model.BeanGetUserProgress
import app.ralvotia.model.BeanUserLearning
import app.ralvotia.network.ApiController
import app.ralvotia.ui.adapters.DetailAdapter
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils
import kotlinx.android.synthetic.main.activity_details.*

class DetailsActivity : AppCompatActivity(), ResponseListener {
    private val TAG = "DetailsActivitylog"
    // String resource ids in the order test, video, practice, handed to DetailAdapter as they are.
    private val navLabels = ArrayList<Int>()
    private lateinit var bean: MutableList<BeanGetUserProgress.ResultBean>
    lateinit var apiController: ApiController
    lateinit var list: BeanGetAllSubject
    // Index into list.result that picks the subject whose id is sent; DetailAdapter also receives
    // it.
    private var pos = 0
    var data: String? = null

    var adapter: ArrayAdapter<String>? = null
    lateinit var result: List<BeanUserLearning.ResultBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.setStatusBar(this, R.color.white)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_details)


        // Must exist before getUserProgress runs, since that call uses it; this activity is the
        // listener that receives the replies.
        apiController = ApiController(this, this)

        navLabels.add(R.string.test)
        navLabels.add(R.string.video)
        navLabels.add(R.string.practice)


        // A missing "pos" extra falls back to 0, while a missing or differently typed "data" extra
        // makes the cast throw.
        pos = intent.getIntExtra("pos", 0)
        list = intent.getSerializableExtra("data") as BeanGetAllSubject

        getUserProgress(list, pos)


    }


    private fun getUserProgress(list: BeanGetAllSubject, pos: Int) {
        val map = HashMap<String, String>()
        // Both ids come from positional lookups, the subject at pos and the first user entry, so
        // an out-of-range pos or an empty user result throws here.
        map["subject_id"] = list.result.get(pos).id
        map["user_id"] = Utils.getUser().result.get(0).user_id
        Log.d("TAGdetail1","subId: "+list.result.get(pos).id+"/////"+Utils.getUser().result.get(0).user_id)
        apiController.makeCall(AppConstant.GETUSERPROGRESS,map)

    }

    override fun onSuccess(tag: String, response: String) {

        // Only replies to this request are handled; any other tag is ignored.
        if (tag.equals(AppConstant.GETUSERPROGRESS)){

            val result = apiController.parseJson(response, BeanGetUserProgress::class.java)


            bean = result.result

            rvDetails.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvDetails.adapter = DetailAdapter(this, bean, navLabels, pos,list)


            if (bean.size == 0) {
                rltLayout.visibility = View.VISIBLE
            } else {
                rltLayout.visibility = View.GONE
            }
            Log.d("TAGdetail2","subName: "+bean.getOrNull(0)?.chapter_name+"/////"+bean.size)
        }

    }

    // Failures, errors and lost connections all end in the same error toast, and the list is left
    // unchanged.
    override fun onFailure(tag: String, msg: String) {
        Utils.showToast(this,msg, AppConstant.errorColor)
    }

    override fun onError(tag: String, msg: String) {
        Utils.showToast(this,msg, AppConstant.errorColor)
    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(this,msg, AppConstant.errorColor)
    }

}
