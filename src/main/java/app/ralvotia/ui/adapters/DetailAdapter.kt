/*
 * Shows one row per chapter with its test, video and practice percentages and progress bars, and
 * lets each row load a detailed learning list from the API. Tapping one of a row's three round
 * buttons selects the matching tab, then getLearningProgress sends a request whose type comes from
 * that tab. The reply comes back through onSuccess, which puts an ItemDetailPagerAdapter into the
 * inner RecyclerView of the row that asked. The fields requested, recyclerView, result, type and
 * pos are shared by all rows, so only the latest request and reply are kept.
 */
package app.ralvotia.ui.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.model.BeanGetUserProgress
import app.ralvotia.model.BeanUserLearning
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import com.google.android.material.tabs.TabLayout

/**
 * The bean entries are the rows, tabList holds string resource ids used as tab labels, and pos
 * indexes list.result to pick the gradient colours.
 */
class DetailAdapter(private val activity: Activity, private val bean: MutableList<BeanGetUserProgress.ResultBean>, private val tabList: ArrayList<Int>, var pos: Int, private val list: BeanGetAllSubject) : RecyclerView.Adapter<DetailAdapter.ItemHolder>(), ResponseListener {


    /**
     * The controller is given this adapter as its listener, so every reply ends up in onSuccess,
     * onFailure, onError or onNoConnection below.
     */
    private var apiController: ApiController = ApiController(activity, this)
    /**
     * One flag is shared by all rows, so it only holds the state of the last dropdown tap.
     */
    var value:Boolean=false
    /**
     * This is only assigned in onSuccess, so reading it before the first successful reply throws.
     */
    lateinit var result: MutableList<BeanUserLearning.ResultBean>
    /**
     * This is true when the last reply had an empty result, and here it only decides which log
     * line onBindViewHolder writes.
     */
    var checkResult:Boolean=false
    /**
     * This is the inner list of the row that made the latest request, and onSuccess fills it.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * The value -1 means no request has been sent yet, so no position matches it in
     * onBindViewHolder.
     */
    var requested:Int=-1
    var type:String=""
    private val TAG="DetailAdapterlog"



    override fun getItemCount(): Int {
        return bean.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_details, parent, false)
        return ItemHolder(v)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {


        if (bean.isNotEmpty()) {
            holder.tvTitle.text = bean[position].chapter_name
            // A null attempt becomes "0" and is stored back in the bean, so parseInt gets a number
            // on this bind and on later ones. For example, "45" shows "45%" and sets the bar to
            // 45.
            if(null==bean[position].test.attempt) bean[position].test.attempt="0"
            holder.tvTotalTest.text = bean[position].test.attempt + "%"
            holder.tvTotalVideo.text = bean[position].video.view + "%"
            holder.tvTotalPractice.text = bean[position].practice.attempt + "%"
            holder.progressBar1.progress = Integer.parseInt(bean[position].test.attempt)
            holder.progressBar2.progress = Integer.parseInt(bean[position].video.view)
            holder.progressBar3.progress = Integer.parseInt(bean[position].practice.attempt)

        }

        // onSuccess fills the list of the row that made the request, also once that row rebinds.
        if (position == requested) recyclerView = holder.rvItems


        // This sets pos to the first selected subject before clickButton reads it.
        getColor(list,pos)

        clickButton(pos, holder)

        // Recycled holders still carry tabs from earlier binds, so they are cleared before being
        // added again.
        if (holder.tab.tabCount >= 1) {
            holder.tab.removeAllTabs()
        }
        for (i in tabList.indices) {

            holder.tab.addTab(holder.tab.newTab().setText(tabList[i]))
        }


        if (checkResult) {
            Log.d(TAG, "onBindViewHolder:resultzero ")
            
        } else {
            Log.d(TAG, "onBindViewHolder:resultelse ")
        }

        holder.dropdown.setOnClickListener {


            // Each row opens and closes its own list; the arrow turns while it is open.
            value = holder.rvItems.visibility != View.VISIBLE
            holder.dropdown.rotation = if (value) 180f else 0f

            Log.d(TAG, "onBindViewHolder:value "+value)

            if (value) {
                holder.rvItems.visibility = View.VISIBLE
            } else {
                holder.rvItems.visibility = View.GONE

            }
        }

        // The tab is selected first because getLearningProgress reads the selected tab to choose
        // the type. Then notifyItemChanged rebinds the row, and since requested now equals
        // position, recyclerView is pointed at this holder again.
        holder.rrMiddle.setOnClickListener {
            holder.tab.getTabAt(0)!!.select()
            getLearningProgress(position, holder)
            notifyItemChanged(position)
        }


        holder.rrMiddle1.setOnClickListener {
            holder.tab.getTabAt(1)!!.select()
            getLearningProgress(position, holder)
            notifyItemChanged(position)
        }
        holder.rrMiddle2.setOnClickListener {
            holder.tab.getTabAt(2)!!.select()
            getLearningProgress(position, holder)
            notifyItemChanged(position)
        }


    }

    /**
     * This builds chapter_id, user_id and type, and records which row is waiting for the reply.
     * For example, tab 1 sends type "video". If no tab is selected, the map has no type key.
     */
    private fun getLearningProgress(position: Int, holder: ItemHolder) {

        val map: HashMap<String, String> = hashMapOf()

        requested = position
        recyclerView = holder.rvItems
        map["chapter_id"] = bean[position].id
        map["user_id"] = Utils.getUser().result[0].user_id


        if (holder.tab.selectedTabPosition == 0) {

            map["type"] = "test"

        } else if (holder.tab.selectedTabPosition == 1) {
            map["type"] = "video"

        } else if (holder.tab.selectedTabPosition == 2) {

            map["type"] = "practice"

        }
        Log.d(TAG, "getLearningProgress: "+map)
        apiController.makeCallSilent(AppConstant.GETUSERLEARNING, map)
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tab: TabLayout = itemView.findViewById(R.id.tab)
        val tvTitle=itemView.findViewById<TextView>(R.id.tvTitle)
        val rvItems=itemView.findViewById<RecyclerView>(R.id.rvItems)
        val tvTotalTest=itemView.findViewById<TextView>(R.id.tvTotalTest)
        val tvTotalVideo=itemView.findViewById<TextView>(R.id.tvTotalVideo)
        val tvTotalPractice=itemView.findViewById<TextView>(R.id.tvTotalPractice)
        val rrMiddle=itemView.findViewById<RelativeLayout>(R.id.rrMiddle)
        val rrMiddle1=itemView.findViewById<RelativeLayout>(R.id.rrMiddle1)
        val rrMiddle2=itemView.findViewById<RelativeLayout>(R.id.rrMiddle2)
        val dropdown=itemView.findViewById<ImageView>(R.id.dropdown)
        val progressBar1=itemView.findViewById<ProgressBar>(R.id.progressBar1)
        val progressBar2=itemView.findViewById<ProgressBar>(R.id.progressBar2)
        val progressBar3=itemView.findViewById<ProgressBar>(R.id.progressBar3)









    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {


        return position
    }


    /**
     * This scans list.result and stores the index of the first entry with isSelected in this.pos.
     * If none is selected, pos keeps its value.
     */
    private fun getColor(list: BeanGetAllSubject, pos: Int) {

        for (i in 0 until list.result.size) {
            if (list.result[i].isSelected) {
                this.pos = i
                break
            }
        }

    }

    /**
     * color_plat_code holds two colour strings joined by a comma, for example "#FF0000,#0000FF".
     * These form a gradient running from bottom-right to top-left, and the first colour also tints
     * the tab indicator.
     */
    private fun clickButton(pos: Int, holder: ItemHolder) {
        Log.d(TAG, "clickButton:pos "+pos)
        val s = list.result[pos].color_plat_code

        val split = s.split(",")
        val color1=Color.parseColor(split[0])
        val color2=Color.parseColor(split[1])

        // Create a GradientDrawable with BR_TL orientation and set the colors
        val gd = GradientDrawable(GradientDrawable.Orientation.BR_TL, intArrayOf(color1, color2))

        // The 50dp radius is converted to pixels, and the shape is then set to an oval. The same
        // drawable object backs all three buttons.
        gd.cornerRadius = dipToPixels(activity, 50f)
        gd.shape = GradientDrawable.OVAL

        holder.rrMiddle.setBackground(gd);
        holder.rrMiddle1.setBackground(gd);
        holder.rrMiddle2.setBackground(gd);
        holder.tab.setSelectedTabIndicatorColor(color1)


    }

    /**
     * The dp value is multiplied by the screen density, so on a density of 2.0, 50f gives 100
     * pixels.
     */
    private fun dipToPixels(context: Context, dipValue: Float): Float {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
    }

    /**
     * Only GETUSERLEARNING replies are handled. Each one gets a new layout manager and adapter on
     * the requesting row's list, and an empty result also shows a toast.
     */
    override fun onSuccess(tag: String, response: String) {

        Log.d(TAG, "onSuccess: "+response)

        if (tag == AppConstant.GETUSERLEARNING) {

            val progress = apiController.parseJson(response, BeanUserLearning::class.java)


            result=progress.result

            type=progress.type


            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = ItemDetailPagerAdapter(activity, pos, result, list,type)
            if(result.size==0){

                checkResult=true
                Utils.showToast(activity, "No Learning Progress", AppConstant.errorColor)
            }else  checkResult=false


        }

    }

    /**
     * Failure, error and no-connection replies all show the message in a toast using the error
     * colour.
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
